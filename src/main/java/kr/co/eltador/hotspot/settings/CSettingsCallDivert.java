package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.dialog.InputDialog;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.hotspot.phone.TwelveKeyDialer;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Call divert per condition (unconditional, busy, no reply, not reachable): status, activate to a
 * number typed or picked in InputDialog (stored under "call_divert_number"), deactivate. The
 * requests are supplementary-service codes sent as USSD; the device answers through
 * ACTION_FORWARDING_USSD, which CIndicator also reads for the divert icon.
 */
public class CSettingsCallDivert extends CActivity implements InputDialog.OnInputActDeactListener {

	private static final String TAG = "CSettingsCallDivert";

	private static final byte USSD_TYPE_FORWARDING = 5;
	/** GSM service codes of the conditions in R.array.st_divert_conditions. */
	private static final String[] DIVERT_CODES = { "21", "67", "61", "62" };

	private static final int MSG_FORWARDING_RESULT = 1;
	private static final int MSG_BT_DISCONNECTED = 24577;

	private Spinner mCondition;
	private TextView mState;
	private InputDialog mInputDialog = null;
	private CProgress2 m_ProgressDialog2 = null;
	private boolean mIsRequesting = false;

	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
			switch (msg.what) {
			case MSG_FORWARDING_RESULT: {
				DT_ap_03_network_services_16_callforwarding ret = (DT_ap_03_network_services_16_callforwarding) msg.obj;
				if (ret == null || !mIsRequesting) {
					break;
				}
				if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
					String number = ret.getNumber();
					String text = (ret.isActive() && number != null && number.length() > 0)
							? getString(R.string.st_divert_on, number)
							: getString(R.string.st_divert_off);
					mState.setText(text);
					showResult(text, true);
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
					showResult(getString(R.string.st_done), true);
				} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
					String cme = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					showResult(cme != null ? cme : getString(R.string.CME_ERROR), false);
				}
				break;
			}
			case MSG_BT_DISCONNECTED:
				closeProgressDialog2();
				finish();
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "onReceive() " + intent.getAction());
			Message msg = null;
			if ("_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(MSG_FORWARDING_RESULT, intent.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(MSG_BT_DISCONNECTED);
			} else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_call_divert);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCondition = (Spinner) findViewById(R.id.divert_condition);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.st_divert_conditions,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCondition.setAdapter(adapter);
		mState = (TextView) findViewById(R.id.divert_state);

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(m_BroadcastReceiver, filter);
	}

	private String getServiceCode() {
		int pos = mCondition.getSelectedItemPosition();
		return DIVERT_CODES[Math.max(0, Math.min(pos, DIVERT_CODES.length - 1))];
	}

	private void sendCode(String code) {
		if (mIsRequesting) {
			return;
		}
		mIsRequesting = true;
		// CIndicator reads the kind of the last forwarding request to keep the divert icon right.
		TwelveKeyDialer.setCurUssdActivationType(TwelveKeyDialer.getUssdActivationType(code));
		Intent start = new Intent("_kr.co.eltador.hotspot.ACTION_USSD_START");
		start.putExtra("USSD_CALL_TYPE", USSD_TYPE_FORWARDING);
		sendBroadcast(start);
		if (CAppMain.getCommRill().ExecUSSD(code)) {
			closeProgressDialog2();
			m_ProgressDialog2 = new CProgress2(this, getString(R.string.SETTINGS_REQUEST), false, R.drawable.ic_satellite, true);
		} else {
			mIsRequesting = false;
		}
	}

	/** The number typed or picked in InputDialog, stored there under "call_divert_number". */
	@Override
	public void onDivertActResult(int actType) {
		mInputDialog = null;
		String number = new CSettingDataDBManager().getSettingData(this, "call_divert_number");
		number = number == null ? "" : number.replace("-", "").trim();
		if (number.length() == 0 || !validationCheck(number)) {
			showResultNotiDialog(getString(R.string.st_invalid_number), 2000, false);
			return;
		}
		sendCode("**" + getServiceCode() + "*" + number + "#");
	}

	@Override
	public void onActResult(int actType) {
	}

	/** The contact picker was started by InputDialog on this activity: its result goes back to the dialog. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mInputDialog != null && data != null) {
			mInputDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showResult(String msg, boolean isSuccess) {
		mIsRequesting = false;
		closeProgressDialog2();
		showResultNotiDialog(msg, 2000, isSuccess);
	}

	private void closeProgressDialog2() {
		if (m_ProgressDialog2 != null) {
			m_ProgressDialog2.dismiss();
			m_ProgressDialog2 = null;
		}
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.divert_activate:
			mInputDialog = new InputDialog(this, TYPE_DIVERT, InputDialog.TYPE.DIVERT, this);
			mInputDialog.show();
			break;
		case R.id.divert_deactivate:
			sendCode("##" + getServiceCode() + "#");
			break;
		case R.id.divert_status:
			sendCode("*#" + getServiceCode() + "#");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		closeProgressDialog2();
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
