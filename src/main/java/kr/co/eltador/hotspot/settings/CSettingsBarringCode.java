/*
 * Checks the old and new barring codes, then sends a change-password request for facility "AB"
 * with a progress shown. The answer arrives as MSG_CHANGE_RESULT in onMessage and goes to
 * onChangeResult. On success the new code is saved and the screen closes. On a CME error the
 * old-code field is cleared so it can be typed again.
 */
package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Changes the network's call-barring code (4 digits, as CSettingsEnterBarringCode takes it):
 * the old code and the new one typed twice. A code the network takes is also kept under
 * CSettingsString.CALL_BARRING_CODE, where the barring screens read it.
 */
public class CSettingsBarringCode extends CSettingsCodeActivity {
	private static final String TAG = "CSettingsBarringCode";

	static final int MSG_CHANGE_RESULT = 1;

	private boolean mWaitChange = false;
	private String mNewCode = null;

	private EditText mOldEdit = null;
	private EditText mNewEdit = null;
	private EditText mConfirmEdit = null;

	public CSettingsBarringCode() {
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
		initScreen(R.layout.settings_barring_code, R.id.barring_code_btn_ok, R.id.barring_code_btn_cancel);

		mOldEdit = (EditText) findViewById(R.id.barring_code_old_edit);
		mNewEdit = (EditText) findViewById(R.id.barring_code_new_edit);
		mConfirmEdit = (EditText) findViewById(R.id.barring_code_confirm_edit);

		register("_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_");
	}

	/** OK: old and new code of 4 digits, the new one typed the same twice. */
	@Override
	protected void onOk() {
		String oldCode = mOldEdit.getText().toString();
		String newCode = mNewEdit.getText().toString();
		if (!checkCodes("[0-9]{4}", R.string.pin_barring_too_short, oldCode, newCode)
				|| !checkConfirm(newCode, mConfirmEdit, R.string.pin_barring_mismatch))
			return;
		// Kept here because the answer does not carry the code, and it is only saved once the
		// network accepts it.
		mNewCode = newCode;
		// Set before the request goes out, so the answer is never dropped by the check in
		// onChangeResult.
		mWaitChange = true;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().ExecChangePassword("AB", oldCode, newCode);
	}

	private void onChangeResult(DT_Common ret) {
		// Answers that arrive while no change is pending are ignored, for example a second answer
		// after the first one closed the progress.
		if (!mWaitChange)
			return;
		CLogHelper.logd(TAG, "onChangeResult() " + ret.getReturnValue() + " cme = " + ret.getCmeError());
		switch (ret.getReturnValue()) {
		case True:
		case Data_True:
			mWaitChange = false;
			dismissProgress();
			CSettingsSATPreference.getInstance(this, null).setItem(CSettingsString.CALL_BARRING_CODE, mNewCode);
			showNotiMsg(getString(R.string.pin_barring_changed), true);
			finish();
			break;
		case CME:
			mWaitChange = false;
			dismissProgress();
			mOldEdit.setText("");
			// CME 16 gets the incorrect-barring-code message, and other CME values get the generic
			// text.
			if (ret.getCmeError() == 16)
				showNotiMsg(getString(R.string.INCORRECT_BARRINGCODE), false);
			else
				showCmeError(ret.getCmeError());
			break;
		// Other return values keep the progress open and the request pending.
		default:
			break;
		}
	}
}
