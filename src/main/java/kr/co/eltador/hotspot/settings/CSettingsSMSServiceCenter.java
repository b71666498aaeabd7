/*
 * An edit box for the service centre number, tied to two device exchanges run through
 * InnerHandler. A read (GetCSCA, answered by CSCA_IN_02_RESP) is started from onCreate, and a
 * write (SetCSCA, confirmed by CSCA_IN_03_NOTI) is started by onSave. mSavingNumber links the two
 * halves of a write: onSave sets it and the first notification uses it up, so a notification with
 * no save pending is ignored. Results are shown with showNotiMsg, which closes the progress and,
 * after a confirmed save, sets RESULT_OK and finishes once the message is dismissed.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_03_noti;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * SMS service centre number. The stored number ("service_center") shows first, then the device's
 * own (AT+CSCA?) replaces it. Save sends the edited number to the device (SetCSCA); when the device
 * confirms, it is stored (Utility.addCenter) and "saved" is shown. An empty or malformed number is
 * refused. The e-mail centre list opens from here.
 */
public class CSettingsSMSServiceCenter extends CActivity {
	private static final String TAG = "CSettingsSMSServiceCenter";

	/** The device keeps at most 20 digits (csca_out_04_set). */
	public static final int MAX_INPUT_NUMBER = 20;

	private static final int MSG_GET_CSCA = 1;
	private static final int MSG_GET_CSCA_RESP = 2;
	private static final int MSG_SET_CSCA_NOTI = 3;

	/** A request with no answer closes its progress after this long. */
	private static final int WAIT_TIME = 10000;

	private CEditText mEditNumber = null;
	private TextView mWordCount = null;
	private CProgress m_ProgressDialog = null;
	/**
	 * The number sent by the latest SetCSCA and not yet confirmed, or null when no save is
	 * waiting.
	 */
	private String mSavingNumber = null;

	private final InnerHandler m_Handler = new InnerHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate()");
		setContentView(R.layout.settings_sms_service_center);

		SetExitAfterDisconnect();
		registerReceiver();

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEditNumber = (CEditText) findViewById(R.id.service_center_save);
		mWordCount = (TextView) findViewById(R.id.service_center_word_count);
		mEditNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		// CTextWatcher limits the box to 20 characters. The count label is updated from
		// CEditText's own length callback.
		mEditNumber.addTextChangedListener(new CTextWatcher(this, mEditNumber, MAX_INPUT_NUMBER));
		mEditNumber.setOnTextChangeListener(new CEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged(View view, int length) {
				showCount(length);
			}
		});
		mEditNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the Done action and the Enter key save. For key events only ACTION_DOWN
				// saves, so one press does not save twice, and true consumes both the down and the
				// up event.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						onSave();
					return true;
				}
				return false;
			}
		});

		// The stored number shows at once, while the device's own number is still being read.
		String stored = new CSettingDataDBManager().getSettingData(this, "service_center");
		setNumber(stored);

		CDevice.showKeypad(this);
		sendHandleMessage(MSG_GET_CSCA, null);
	}

	private void setNumber(String number) {
		// A null value or the text "null" shows as an empty box. The cursor is then put at the end
		// and the count is refreshed.
		if (number == null || number.equals("null"))
			number = "";
		mEditNumber.setText(number);
		mEditNumber.setSelection(mEditNumber.getText().length());
		showCount(mEditNumber.getText().length());
	}

	private void showCount(int length) {
		// With 7 digits typed the word_count format gets the values 7 and 20.
		mWordCount.setText(String.format(getString(R.string.word_count), length, MAX_INPUT_NUMBER));
	}

	/** A service centre number: an optional leading '+' and digits only. */
	static boolean isValidNumber(String number) {
		// "+123" and "0123" pass. "+", "12-34" and "1 2" fail, because only the ends are trimmed
		// before this check.
		return number != null && number.matches("\\+?[0-9]+");
	}

	private void onSave() {
		String number = mEditNumber.getText().toString().trim();
		if (number.length() == 0) {
			showNotiMsg(getString(R.string.SETTINGS_INPUTEMPTY), false, false);
			return;
		}
		if (!isValidNumber(number)) {
			showNotiMsg(getString(R.string.uikit_invalid_number), false, false);
			return;
		}
		CDevice.hideKeypad(this);
		// Kept before sending, so the confirmation stores exactly the number that was sent, even
		// if the box is edited while waiting.
		mSavingNumber = number;
		showProgress(getString(R.string.topic_saving));
		CAppMain.getCommRill().SetCSCA(number);
	}

	private void showProgress(String msg) {
		dismissProgress();
		m_ProgressDialog = new CProgress(this, null, msg, false, false, WAIT_TIME);
	}

	private void dismissProgress() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	/**
	 * Every message closes the progress first. Only the confirmed-save path passes finishAfter
	 * true.
	 */
	private void showNotiMsg(String msg, boolean isSuccess, final boolean finishAfter) {
		dismissProgress();
		CNotiDialog dialog = new CNotiDialog(this, msg, 2000, isSuccess);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (finishAfter) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * A CME code without text from getCmeString falls back to the generic CME_ERROR string.
	 */
	private String cmeText(int cme) {
		String text = CAppMain.getCommRill().getCmeString(cme);
		return text != null ? text : getString(R.string.CME_ERROR);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		// The helper below sets the receiver to null, so a second call does not unregister it
		// again.
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btn_ok:
			onSave();
			break;
		case R.id.uikit_email_center:
			startFullActivity(new Intent(this, CSettingsSMSEmailCenter.class));
			break;
		default:
			break;
		}
	}

	private void sendHandleMessage(int what, Object obj) {
		m_Handler.sendMessage(m_Handler.obtainMessage(what, obj));
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(LocalReceiver, filter);
	}

	private void unregisterReceiver() {
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CLogHelper.logi(TAG, "onReceive " + action);
			if (action.equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP")) {
				sendHandleMessage(MSG_GET_CSCA_RESP, intent.getParcelableExtra("Data"));
			} else if (action.equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI")) {
				sendHandleMessage(MSG_SET_CSCA_NOTI, intent.getParcelableExtra("Data"));
			} else if (action.equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				finish();
			}
		}
	};

	static class InnerHandler extends Handler {
		private final WeakReference<CSettingsSMSServiceCenter> m_HandlerObj;

		InnerHandler(CSettingsSMSServiceCenter activity) {
			m_HandlerObj = new WeakReference<CSettingsSMSServiceCenter>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CSettingsSMSServiceCenter activity = m_HandlerObj.get();
			if (activity == null || activity.isFinishing())
				return;
			switch (msg.what) {
			case MSG_GET_CSCA:
				activity.showProgress(activity.getString(R.string.LOADING));
				CAppMain.getCommRill().GetCSCA();
				break;
			case MSG_GET_CSCA_RESP: {
				DT_ap_05_sms_and_cbs_04_csca_in_02_resp inData = (DT_ap_05_sms_and_cbs_04_csca_in_02_resp) msg.obj;
				// A reply without data is ignored and leaves the progress open.
				if (inData == null)
					break;
				// Only a reply ending in PROCESS is read. For any other ending the progress is
				// just closed.
				if (inData.getEndofdataType() == CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS) {
					if (inData.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
						activity.showNotiMsg(activity.cmeText(inData.getCmeError()), false, false);
					} else {
						// The data line carries the number; it also becomes the stored one.
						String number = inData.getServiceCenterNumber();
						activity.setNumber(number);
						Utility.addCenter(number, activity);
					}
				} else {
					activity.dismissProgress();
				}
				break;
			}
			case MSG_SET_CSCA_NOTI: {
				DT_ap_05_sms_and_cbs_04_csca_in_03_noti inData = (DT_ap_05_sms_and_cbs_04_csca_in_03_noti) msg.obj;
				// A notification with no save pending, or without data, changes nothing.
				if (inData == null || activity.mSavingNumber == null)
					break;
				String number = activity.mSavingNumber;
				// Cleared before the switch, so a second notification for the same save is
				// ignored.
				activity.mSavingNumber = null;
				switch (inData.getValueOfReturn()) {
				// True, Data_True and None all count as success: the number is stored, "saved" is
				// shown, and the screen returns RESULT_OK once the message is dismissed.
				case True:
				case Data_True:
				case None:
					Utility.addCenter(number, activity);
					activity.showNotiMsg(activity.getString(R.string.SETTINGS_SAVED), true, true);
					break;
				case CME:
					activity.showNotiMsg(activity.cmeText(inData.getCmeError()), false, false);
					break;
				// Any other return value keeps the screen open with the typed number, so the user
				// can try again.
				default:
					activity.showNotiMsg(activity.getString(R.string.SAVE_FAIL), false, false);
					break;
				}
				break;
			}
			}
		}
	}
}
