package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Services_Clck;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Turns the SIM PIN request at start on or off; either way the PIN is asked. On open the current
 * state is read from the device (the same facility query CSettingsChangeCodes sends). A change
 * the device takes is kept under CSettingsString.PIN1_CODE_ENABLE, whose SAVE_OK
 * (NUM_PIN1_CODE_ENABLE) the handler shows as CSettingsMain's does.
 */
public class CSettingsPinLock extends CSettingsCodeActivity {
	private static final String TAG = "CSettingsPinLock";

	static final int MSG_FACILITY = 1;

	private static final int PENDING_NONE = 0;
	private static final int PENDING_STATUS = 1;
	private static final int PENDING_SET = 2;

	private int mPending = PENDING_NONE;
	/** Known PIN request state; null until the device answered. */
	private Boolean mPinEnabled = null;
	private boolean mRequested = false;

	private TextView mState = null;
	private EditText mPinEdit = null;
	private Button mOkButton = null;

	public CSettingsPinLock() {
		super(TAG);
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_FACILITY:
			onFacility((DT_Services_Clck) msg.obj);
			break;
		case CSettingsString.SAVE_OK:
			if (msg.arg1 == CSettingsString.NUM_PIN1_CODE_ENABLE) {
				showNotiMsg(getString(mPinEnabled != null && mPinEnabled ? R.string.pin_code_enabled
						: R.string.SETTINGS_PINCODE_DISABLED), true);
			}
			break;
		case CSettingsString.SAVE_FAIL:
			showNotiMsg(getString(R.string.SAVE_FAIL), false);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen(R.layout.settings_pin_lock, R.id.pin_lock_btn_ok, R.id.pin_lock_btn_cancel);

		mState = (TextView) findViewById(R.id.pin_lock_state);
		mPinEdit = (EditText) findViewById(R.id.pin_lock_edit);
		mOkButton = (Button) findViewById(R.id.pin_lock_btn_ok);
		mOkButton.setEnabled(false);

		register("_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_", ACTION_PIN_COUNTER);
		mPending = PENDING_STATUS;
		showProgress(getString(R.string.loading));
		CAppMain.getCommRill().GetNetServiceFacility(CommRill.Facility_Data_Type.SIM,
				CommRill.Facility_Barring_Type.Get_SIM_Pin1_Status);
	}

	private void showState() {
		mState.setText(mPinEnabled ? R.string.pin_lock_state_on : R.string.pin_lock_state_off);
		mOkButton.setText(mPinEnabled ? R.string.pin_lock_turn_off : R.string.pin_lock_turn_on);
		mOkButton.setEnabled(true);
	}

	/** OK: with a PIN of 4 to 8 digits, asks the device for the opposite of the shown state. */
	@Override
	protected void onOk() {
		if (mPinEnabled == null || mPending != PENDING_NONE)
			return;
		String pin = mPinEdit.getText().toString();
		if (!checkCodes("[0-9]{4,8}", R.string.pin_too_short, pin))
			return;
		mRequested = !mPinEnabled;
		mPending = PENDING_SET;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().ExecSetPinLock(mRequested, pin);
	}

	private void onFacility(DT_Services_Clck ret) {
		if (ret.isNoti() || mPending == PENDING_NONE)
			return;
		CLogHelper.logd(TAG, "onFacility() pending = " + mPending + " " + ret.getReturnValue());
		switch (ret.getReturnValue()) {
		case False: // the state line of the query; its OK follows
			if (mPending == PENDING_STATUS && ret.getDataType() == CommRill.Facility_Data_Type.SIM)
				mPinEnabled = ret.getBarringType() == CommRill.Facility_Call_State.SIM_Enabled_Pin;
			break;
		case True:
		case Data_True:
			if (mPending == PENDING_STATUS) {
				// the query ends here: only now may a change go out, or this OK would answer it
				mPending = PENDING_NONE;
				dismissProgress();
				if (ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
					mPinEnabled = ret.getBarringType() == CommRill.Facility_Call_State.SIM_Enabled_Pin;
				if (mPinEnabled != null)
					showState();
			} else if (mPending == PENDING_SET) {
				mPending = PENDING_NONE;
				dismissProgress();
				mPinEdit.setText("");
				mPinEnabled = mRequested;
				showState();
				CSettingsSATPreference.getInstance(this, m_Handler)
						.setItem(CSettingsString.PIN1_CODE_ENABLE, mPinEnabled ? "1" : "0");
			}
			break;
		case CME:
			mPending = PENDING_NONE;
			dismissProgress();
			mPinEdit.setText("");
			if (ret.getCmeError() == 16)
				askTriesLeft();
			else if (ret.getCmeError() == 12)
				openPuk(CSettingsChangeCodes.PIN_1_MODE, 0);
			else
				showCmeError(ret.getCmeError());
			break;
		default:
			break;
		}
	}
}
