package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Unblocks a blocked PIN with the PUK and a new PIN typed twice. Opened by the start sequence
 * (boot_mode 1), by CSettingsPinCode when the last PIN try failed, and by CSettingsChangeCodes.
 * pin_mode 1 is the PIN1/PUK1 pair, 2 the PIN2/PUK2 pair; the device takes both through the
 * same PUK entry (it answers the SIM state it waits for). In the start sequence a right PUK
 * re-sends the boot PIN query so that CContactsMain goes on.
 */
public class CSettingsPukCode extends CSettingsCodeActivity {
	private static final String TAG = "CSettingsPukCode";

	static final int MSG_PUK_RESULT = 1;

	private int mBootMode = 0;
	private boolean mWaitEntry = false;

	private EditText mPukEdit = null;
	private EditText mNewPinEdit = null;
	private EditText mConfirmEdit = null;

	public CSettingsPukCode() {
		super(TAG);
	}

	@Override
	protected void onMessage(Message msg) {
		if (msg.what == MSG_PUK_RESULT)
			onPukResult((DT_EnterPin) msg.obj);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen(R.layout.settings_puk_code, R.id.puk_code_btn_ok, R.id.puk_code_btn_cancel);

		mBootMode = getIntent().getIntExtra("boot_mode", 0);
		mPukEdit = (EditText) findViewById(R.id.puk_code_edit);
		mNewPinEdit = (EditText) findViewById(R.id.puk_new_pin_edit);
		mConfirmEdit = (EditText) findViewById(R.id.puk_confirm_pin_edit);
		initPinScreen(R.id.puk_code_title, R.string.pin_puk2_title, R.id.puk_code_info, true,
				"_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_");
		CLogHelper.logi(TAG, "onCreate() boot_mode = " + mBootMode + " pin_mode = " + mPinMode);
	}

	/** OK: an 8-digit PUK and a new PIN of 4 to 8 digits, typed the same twice. */
	@Override
	protected void onOk() {
		String puk = mPukEdit.getText().toString();
		String newPin = mNewPinEdit.getText().toString();
		if (!checkCodes("[0-9]{8}", R.string.pin_puk_too_short, puk)
				|| !checkCodes("[0-9]{4,8}", R.string.pin_too_short, newPin)
				|| !checkConfirm(newPin, mConfirmEdit, R.string.pin_mismatch))
			return;
		mWaitEntry = true;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().GetEnterPin1(mBootMode == CSettingsChangeCodes.BOOT_SEQUENCE, false, puk, newPin);
	}

	private void onPukResult(DT_EnterPin ret) {
		if (!mWaitEntry)
			return;
		CLogHelper.logd(TAG, "onPukResult() " + ret.getEndofdataType() + " cme = " + ret.getCmeError());
		switch (ret.getEndofdataType()) {
		case End_of_data:
			mWaitEntry = false;
			dismissProgress();
			showNotiMsg(getString(R.string.pin_changed), true);
			if (mBootMode == CSettingsChangeCodes.BOOT_SEQUENCE)
				CAppMain.getCommRill().GetEnterPin1(true, true, null, null);
			finish();
			break;
		case CME_Error:
			mWaitEntry = false;
			dismissProgress();
			mPukEdit.setText("");
			if (ret.getCmeError() == 16)
				askTriesLeft();
			else if (ret.getCmeError() == 262)
				showNotiMsg(getString(R.string.pin_sim_blocked), false);
			else
				showCmeError(ret.getCmeError());
			break;
		default:
			break;
		}
	}
}
