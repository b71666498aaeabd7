package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Changes PIN1 (pin_mode 1) or PIN2 (pin_mode 2): the old PIN and the new PIN typed twice.
 * CSettingsChangeCodes opens it once the PIN request is known to be on. A wrong old PIN shows the
 * tries left; a PIN blocked by the last try opens the PUK screen.
 */
public class CSettingsPINChangeCode extends CSettingsCodeActivity {
	private static final String TAG = "CSettingsPINChangeCode";

	static final int MSG_CHANGE_RESULT = 1;

	private boolean mWaitChange = false;

	private EditText mOldEdit = null;
	private EditText mNewEdit = null;
	private EditText mConfirmEdit = null;

	public CSettingsPINChangeCode() {
		super(TAG);
	}

	@Override
	protected void onMessage(Message msg) {
		if (msg.what == MSG_CHANGE_RESULT)
			onChangeResult((DT_Common) msg.obj);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen(R.layout.settings_pin_change_code, R.id.pin_change_btn_ok, R.id.pin_change_btn_cancel);

		mOldEdit = (EditText) findViewById(R.id.pin_change_old_edit);
		mNewEdit = (EditText) findViewById(R.id.pin_change_new_edit);
		mConfirmEdit = (EditText) findViewById(R.id.pin_change_confirm_edit);
		initPinScreen(R.id.pin_change_title, R.string.pin2_change_title, R.id.pin_change_info, false,
				"_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_");
		CLogHelper.logi(TAG, "onCreate() pin_mode = " + mPinMode);
	}

	/** OK: old and new PIN of 4 to 8 digits, the new one typed the same twice. */
	@Override
	protected void onOk() {
		String oldPin = mOldEdit.getText().toString();
		String newPin = mNewEdit.getText().toString();
		if (!checkCodes("[0-9]{4,8}", R.string.pin_too_short, oldPin, newPin)
				|| !checkConfirm(newPin, mConfirmEdit, R.string.pin_mismatch))
			return;
		mWaitChange = true;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().ExecChangePassword(mPinMode == CSettingsChangeCodes.PIN_2_MODE ? "P2" : "SC", oldPin, newPin);
	}

	private void onChangeResult(DT_Common ret) {
		if (!mWaitChange)
			return;
		CLogHelper.logd(TAG, "onChangeResult() " + ret.getReturnValue() + " cme = " + ret.getCmeError());
		switch (ret.getReturnValue()) {
		case True:
		case Data_True:
			mWaitChange = false;
			dismissProgress();
			showNotiMsg(getString(R.string.pin_changed), true);
			finish();
			break;
		case CME:
			mWaitChange = false;
			dismissProgress();
			mOldEdit.setText("");
			if (ret.getCmeError() == 16)
				askTriesLeft();
			else if (ret.getCmeError() == 12 || ret.getCmeError() == 18)
				openPuk(mPinMode, 0);
			else
				showCmeError(ret.getCmeError());
			break;
		default:
			break;
		}
	}
}
