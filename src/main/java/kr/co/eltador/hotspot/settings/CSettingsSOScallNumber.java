package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_19_sosnum_in_02_resp;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * SOS call number of the device. Opens with the stored number ("__sos_call_number_"), asks the
 * device for its current one (AT+SOSNUM?) and sets a new one on the device (AT+SOSNUM=); the
 * number the device took is stored under "sos_number", as the boot chain does.
 */
public class CSettingsSOScallNumber extends CActivity {

	private static final String TAG = "CSettingsSOScallNumber";

	private static final String KEY_SOS_NUMBER = "sos_number";
	private static final int REQ_PICK_CONTACT = 1;

	private static final int MSG_SOSNUM_RESPONSE = 1;
	private static final int MSG_BT_DISCONNECTED = 24577;

	private CEditText mNumber;
	private CProgress m_ProgressDialog = null;
	private boolean mIsSaving = false;
	private String mSavingNumber = null;

	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
			switch (msg.what) {
			case MSG_SOSNUM_RESPONSE: {
				DT_ap_04_me_control_and_status_19_sosnum_in_02_resp ret = (DT_ap_04_me_control_and_status_19_sosnum_in_02_resp) msg.obj;
				if (ret == null) {
					break;
				}
				if (ret.getValueOfReturn() == CommRill.Response_Common_Type.False) {
					// the device's current number (data line of the GET)
					if (!mIsSaving) {
						setNumber(ret.getSOSnumber());
						new CSettingDataDBManager().updateSettingData(CSettingsSOScallNumber.this, KEY_SOS_NUMBER, ret.getSOSnumber());
					}
				} else if (ret.getValueOfReturn() == CommRill.Response_Common_Type.True) {
					dismissProgress();
					if (mIsSaving) {
						mIsSaving = false;
						new CSettingDataDBManager().updateSettingData(CSettingsSOScallNumber.this, KEY_SOS_NUMBER, mSavingNumber);
						setResult(1);
						showResultNotiDialog(getString(R.string.SETTINGS_SAVED), 2000, true);
					}
				} else if (ret.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
					dismissProgress();
					mIsSaving = false;
					String cme = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					showResultNotiDialog(cme != null ? cme : getString(R.string.CME_ERROR), 2000, false);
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
			if ("_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(MSG_SOSNUM_RESPONSE, intent.getParcelableExtra("Data"));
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
		setContentView(R.layout.settings_sos_number);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mNumber = (CEditText) findViewById(R.id.sos_number_edit);
		setNumber(getIntent().getStringExtra("__sos_call_number_"));

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(m_BroadcastReceiver, filter);

		// The device's number is read once on open; the stored one is shown until it arrives.
		CAppMain.getCommRill().GetSOSNUM();
	}

	private void setNumber(String number) {
		if (number != null && !number.equals("null")) {
			mNumber.setText(number);
			mNumber.setSelection(number.length());
		}
	}

	private void save() {
		String number = mNumber.getText().toString().replace("-", "").trim();
		if (number.length() == 0 || !validationCheck(number)) {
			showResultNotiDialog(getString(R.string.st_invalid_number), 2000, false);
			return;
		}
		if (mIsSaving) {
			return;
		}
		mIsSaving = true;
		mSavingNumber = number;
		m_ProgressDialog = new CProgress(this, null, getString(R.string.topic_saving));
		CAppMain.getCommRill().ExecSOSNUM(number);
	}

	private void pickContact() {
		Intent i = new Intent(this, CContactsMain.class);
		i.putExtra("_calling_class", "CSettingsSOScallNumber");
		i.putExtra("__contact_mode", 1);
		i.putExtra("__contact_access", 1);
		startFullActivityForResult(i, REQ_PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_PICK_CONTACT && resultCode == 1 && data != null) {
			ArrayList<DT_SelectedItem> list = data.getParcelableArrayListExtra("__contact_pick_single_req");
			if (list != null && list.size() > 0) {
				setNumber(list.get(0).getNumber().replace("-", ""));
			}
		}
	}

	private void dismissProgress() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	private void hideKeypad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mNumber.getWindowToken(), 0);
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
		case R.id.sos_number_cancel:
			hideKeypad();
			finish();
			break;
		case R.id.sos_number_save:
			save();
			break;
		case R.id.sos_number_contact:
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
