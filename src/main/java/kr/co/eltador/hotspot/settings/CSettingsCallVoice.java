package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.hotspot.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.hotspot.phone.OutgoingCallActivity;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Voice mail number. It is the SIM phonebook entry at index 1, which the boot chain stores under
 * "voice_mail". Save selects the SIM phonebook and writes index 1, then stores the number again;
 * Call dials it.
 */
public class CSettingsCallVoice extends CActivity {

	private static final String TAG = "CSettingsCallVoice";

	private static final String KEY_VOICE_MAIL = "voice_mail";
	private static final int VOICE_MAIL_INDEX = 1;
	private static final int REQ_PICK_CONTACT = 1;

	private static final int MSG_SELECT_PB_RESPONSE = 1;
	private static final int MSG_WRITE_PB_RESPONSE = 2;
	private static final int MSG_BT_DISCONNECTED = 24577;

	private CEditText mNumber;
	private CProgress m_ProgressDialog = null;
	/** Set while a save runs: the storage selection is answered once, then the number is written. */
	private boolean mIsSaving = false;
	private boolean mIsWritten = false;
	private String mSavingNumber = null;

	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
			switch (msg.what) {
			case MSG_SELECT_PB_RESPONSE: {
				DT_Selects_PB_Stroage ret = (DT_Selects_PB_Stroage) msg.obj;
				if (!mIsSaving || mIsWritten) {
					break;
				}
				if (ret != null && ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					mIsSaving = false;
					showNotiMsg(getString(R.string.SAVE_FAIL), false);
				} else {
					// Storage selected: write the number at the voice mail index
					mIsWritten = true;
					if (!CAppMain.getCommRill().SetMeWritePB(VOICE_MAIL_INDEX, mSavingNumber,
							getString(R.string.st_voice_mail_label), CmdSendInfo.Index_mother.Setting_Main)) {
						mIsSaving = false;
						showNotiMsg(getString(R.string.SAVE_FAIL), false);
					}
				}
				break;
			}
			case MSG_WRITE_PB_RESPONSE: {
				DT_Common ret = (DT_Common) msg.obj;
				if (!mIsSaving || ret == null) {
					break;
				}
				mIsSaving = false;
				switch (ret.getReturnValue()) {
				case True:
				case Data_True:
					new CSettingDataDBManager().updateSettingData(CSettingsCallVoice.this, KEY_VOICE_MAIL, mSavingNumber);
					showNotiMsg(getString(R.string.SETTINGS_SAVED), true);
					break;
				case CME:
					showNotiMsg(CAppMain.getCommRill().getCmeString(ret.getCmeError()), false);
					break;
				default:
					showNotiMsg(getString(R.string.SAVE_FAIL), false);
					break;
				}
				break;
			}
			case MSG_BT_DISCONNECTED:
				dismissProgress();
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
			if ("_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(MSG_SELECT_PB_RESPONSE, intent.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(MSG_WRITE_PB_RESPONSE, intent.getParcelableExtra("Data"));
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
		setContentView(R.layout.settings_call_voice);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mNumber = (CEditText) findViewById(R.id.voice_mail_edit);
		String stored = new CSettingDataDBManager().getSettingData(this, KEY_VOICE_MAIL);
		if (stored != null && !stored.equals("null")) {
			mNumber.setText(stored);
			mNumber.setSelection(stored.length());
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(m_BroadcastReceiver, filter);
	}

	private String getNumber() {
		return mNumber.getText().toString().replace("-", "").trim();
	}

	private void save() {
		String number = getNumber();
		if (number.length() == 0 || !validationCheck(number)) {
			showResultNotiDialog(getString(R.string.st_invalid_number), 2000, false);
			return;
		}
		if (mIsSaving) {
			return;
		}
		mIsSaving = true;
		mIsWritten = false;
		mSavingNumber = number;
		m_ProgressDialog = new CProgress(this, null, getString(R.string.topic_saving));
		CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Phonebook, CmdSendInfo.Index_mother.Setting_Main);
	}

	private void call() {
		String number = getNumber();
		if (number.length() == 0 || !validationCheck(number)) {
			showResultNotiDialog(getString(R.string.st_invalid_number), 2000, false);
			return;
		}
		Intent intent = new Intent(this, OutgoingCallActivity.class);
		intent.putExtra("_calling_class", "CSettingsCallVoice");
		intent.putExtra("__call_dial_name", getString(R.string.st_voice_mail_label));
		intent.putExtra("__call_dial_number", number);
		intent.putExtra("__call_dial_location", 0);
		intent.putExtra("__is_Saved_Calllog", false);
		intent.setData(Uri.fromParts("tel", number, null));
		startFullActivity(intent);
	}

	private void pickContact() {
		Intent i = new Intent(this, CContactsMain.class);
		i.putExtra("_calling_class", "CSettingsCallVoice");
		i.putExtra("__contact_mode", 1);
		i.putExtra("__contact_access", 1);
		startFullActivityForResult(i, REQ_PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_PICK_CONTACT && resultCode == 1 && data != null) {
			ArrayList<DT_SelectedItem> list = data.getParcelableArrayListExtra("__contact_pick_single_req");
			if (list != null && list.size() > 0) {
				String picked = list.get(0).getNumber().replace("-", "");
				mNumber.setText(picked);
				mNumber.setSelection(picked.length());
			}
		}
	}

	private void dismissProgress() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	private void showNotiMsg(String msg, boolean isSuccess) {
		dismissProgress();
		if (msg == null) {
			msg = getString(R.string.CME_ERROR);
		}
		showResultNotiDialog(msg, 2000, isSuccess);
	}

	private void hideKeypad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mNumber.getWindowToken(), 0);
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
		case R.id.voice_mail_cancel:
			hideKeypad();
			finish();
			break;
		case R.id.voice_mail_save:
			save();
			break;
		case R.id.voice_mail_call:
			call();
			break;
		case R.id.voice_mail_contact:
			pickContact();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		hideKeypad();
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
