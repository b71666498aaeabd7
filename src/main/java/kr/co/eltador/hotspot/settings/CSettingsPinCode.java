package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Asks for the SIM PIN while the start sequence waits on a SIM that wants it (CContactsMain
 * opens it with boot_mode 1, pin_mode 1). A right PIN re-sends the boot PIN query, so that
 * CContactsMain goes on with the start sequence; a wrong one shows the tries left, and a PIN
 * blocked by the last try opens the PUK screen.
 */
public class CSettingsPinCode extends CSettingsCodeActivity {
	private static final String TAG = "CSettingsPinCode";

	static final int MSG_PIN_RESULT = 1;

	private int mBootMode = 0;
	/** True from sending the PIN until its reply. */
	private boolean mWaitEntry = false;

	private EditText mPinEdit = null;

	public CSettingsPinCode() {
		super(TAG);
	}

	@Override
	protected void onMessage(Message msg) {
		if (msg.what == MSG_PIN_RESULT)
			onPinResult((DT_EnterPin) msg.obj);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen(R.layout.settings_pin_code, R.id.pin_code_btn_ok, R.id.pin_code_btn_cancel);

		mBootMode = getIntent().getIntExtra("boot_mode", 0);
		mPinEdit = (EditText) findViewById(R.id.pin_code_edit);
		initPinScreen(R.id.pin_code_title, R.string.pin2_code_title, R.id.pin_code_info, false,
				"_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_");
		CLogHelper.logi(TAG, "onCreate() boot_mode = " + mBootMode + " pin_mode = " + mPinMode);
	}

	/** OK: a PIN of 4 to 8 digits goes to the device. */
	@Override
	protected void onOk() {
		String pin = mPinEdit.getText().toString();
		if (!checkCodes("[0-9]{4,8}", R.string.pin_too_short, pin))
			return;
		mWaitEntry = true;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().GetEnterPin1(mBootMode == CSettingsChangeCodes.BOOT_SEQUENCE, false, pin, null);
	}

	private void onPinResult(DT_EnterPin ret) {
		if (!mWaitEntry)
			return;
		CLogHelper.logd(TAG, "onPinResult() " + ret.getEndofdataType() + " cme = " + ret.getCmeError());
		switch (ret.getEndofdataType()) {
		case End_of_data:
			mWaitEntry = false;
			dismissProgress();
			showNotiMsg(getString(R.string.pin_accepted), true);
			// The start sequence waits on the SIM state: asking it again lets CContactsMain go on.
			if (mBootMode == CSettingsChangeCodes.BOOT_SEQUENCE)
				CAppMain.getCommRill().GetEnterPin1(true, true, null, null);
			finish();
			break;
		case CME_Error:
			mWaitEntry = false;
			dismissProgress();
			mPinEdit.setText("");
			if (ret.getCmeError() == 12)
				openPuk(mPinMode, mBootMode);
			else if (ret.getCmeError() == 16)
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
