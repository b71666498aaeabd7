package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.view.View;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_19_sosnum_in_02_resp;
import kr.co.eltador.util.CProgress;

/**
 * SOS call number of the device. Opens with the stored number ("__sos_call_number_"), asks the
 * device for its current one (AT+SOSNUM?) and sets a new one on the device (AT+SOSNUM=); the
 * number the device took is stored under "sos_number", as the boot chain does.
 */
public class CSettingsSOScallNumber extends CSettingsCallBase {

	private static final String TAG = "CSettingsSOScallNumber";

	private static final String KEY_SOS_NUMBER = "sos_number";

	private static final int MSG_SOSNUM_RESPONSE = 1;

	private boolean mIsSaving = false;
	private String mSavingNumber = null;

	public CSettingsSOScallNumber() {
		super(TAG);
	}

	@Override
	protected void onResponse(int what, Object data) {
		if (what != MSG_SOSNUM_RESPONSE || data == null) {
			return;
		}
		DT_ap_04_me_control_and_status_19_sosnum_in_02_resp ret = (DT_ap_04_me_control_and_status_19_sosnum_in_02_resp) data;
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
				showResult(getString(R.string.SETTINGS_SAVED), true);
			}
		} else if (ret.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
			mIsSaving = false;
			showResult(getCmeText(ret.getCmeError()), false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen(R.layout.settings_sos_number,
				"_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP");

		mNumber = (CEditText) findViewById(R.id.sos_number_edit);
		setNumber(getIntent().getStringExtra("__sos_call_number_"));

		// The device's number is read once on open; the stored one is shown until it arrives.
		CAppMain.getCommRill().GetSOSNUM();
	}

	private void save() {
		String number = getNumber();
		if (!checkNumber(number) || mIsSaving) {
			return;
		}
		mIsSaving = true;
		mSavingNumber = number;
		m_ProgressDialog = new CProgress(this, null, getString(R.string.topic_saving));
		CAppMain.getCommRill().ExecSOSNUM(number);
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
		case R.id.sos_number_cancel:
			onBackPressed();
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
}
