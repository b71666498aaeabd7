package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Pin_Counter;
import kr.co.eltador.hotspot.parceldata.DT_Services_Clck;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Turns the SIM PIN request at start on or off; either way the PIN is asked. On open the current
 * state is read from the device (the same facility query CSettingsChangeCodes sends). A change
 * the device takes is kept under CSettingsString.PIN1_CODE_ENABLE, whose SAVE_OK
 * (NUM_PIN1_CODE_ENABLE) the handler shows as CSettingsMain's does.
 */
public class CSettingsPinLock extends CActivity {
	private static final String TAG = "CSettingsPinLock";

	static final int MSG_FACILITY = 1;
	static final int MSG_PIN_COUNTER = 2;

	private static final int PENDING_NONE = 0;
	private static final int PENDING_STATUS = 1;
	private static final int PENDING_SET = 2;

	private int mPending = PENDING_NONE;
	/** Known PIN request state; null until the device answered. */
	private Boolean mPinEnabled = null;
	private boolean mRequested = false;
	private boolean mShowWrong = false;

	private TextView mState = null;
	private EditText mPinEdit = null;
	private Button mOkButton = null;
	private CProgress mProgress = null;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1);
			switch (msg.what) {
			case MSG_FACILITY:
				onFacility((DT_Services_Clck) msg.obj);
				break;
			case MSG_PIN_COUNTER:
				if (mShowWrong) {
					mShowWrong = false;
					showNotiMsg(String.format(getString(R.string.pin_wrong_tries_left),
							((DT_Pin_Counter) msg.obj).getPin1Count()), false);
				}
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
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_pin_lock);
		SetExitAfterDisconnect();

		mState = (TextView) findViewById(R.id.pin_lock_state);
		mPinEdit = (EditText) findViewById(R.id.pin_lock_edit);
		mOkButton = (Button) findViewById(R.id.pin_lock_btn_ok);
		mOkButton.setEnabled(false);
		((LinearLayout) findViewById(R.id.title_area)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		register();
		mPending = PENDING_STATUS;
		showProgress(getString(R.string.loading));
		CAppMain.getCommRill().GetNetServiceFacility(CommRill.Facility_Data_Type.SIM,
				CommRill.Facility_Barring_Type.Get_SIM_Pin1_Status);
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_SAT_PIN_COUNTER_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(m_BroadcastReceiver, filter);
	}

	private void unRegister() {
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	private void showState() {
		mState.setText(mPinEnabled ? R.string.pin_lock_state_on : R.string.pin_lock_state_off);
		mOkButton.setText(mPinEnabled ? R.string.pin_lock_turn_off : R.string.pin_lock_turn_on);
		mOkButton.setEnabled(true);
	}

	/** OK: with a PIN of 4 to 8 digits, asks the device for the opposite of the shown state. */
	private void sendChange() {
		if (mPinEnabled == null || mPending != PENDING_NONE)
			return;
		String pin = mPinEdit.getText().toString();
		if (!pin.matches("[0-9]{4,8}")) {
			showNotiMsg(getString(R.string.pin_too_short), false);
			return;
		}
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
			if (ret.getCmeError() == 16) {
				mShowWrong = true;
				CAppMain.getCommRill().GetPinCounter();
			} else if (ret.getCmeError() == 12) {
				showNotiMsg(getString(R.string.pin_blocked), false);
				Intent intent = new Intent(this, CSettingsPukCode.class);
				intent.putExtra("pin_mode", CSettingsChangeCodes.PIN_1_MODE);
				startActivity(intent);
				finish();
			} else {
				String err = CAppMain.getCommRill().getCmeString(ret.getCmeError());
				showNotiMsg(err != null ? err : getString(R.string.CME_ERROR), false);
			}
			break;
		default:
			break;
		}
	}

	private void showNotiMsg(String msg, boolean isSuccess) {
		CLogHelper.logi(TAG, "showNotiMsg() message = " + msg);
		CNotiDialog dialog = new CNotiDialog(this, msg, 1000, isSuccess);
		dialog.show();
	}

	private void showProgress(String msg) {
		dismissProgress();
		mProgress = new CProgress(this, null, msg);
	}

	private void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		unRegister();
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
		case R.id.pin_lock_btn_cancel:
			finish();
			break;
		case R.id.pin_lock_btn_ok:
			sendChange();
			break;
		}
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());
			if ("_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_".equals(intent.getAction())) {
				DT_Services_Clck ret = intent.getParcelableExtra("Data");
				if (ret != null)
					m_Handler.sendMessage(m_Handler.obtainMessage(MSG_FACILITY, ret));
			} else if ("_kr.co.eltador.hotspot.ACTION_SAT_PIN_COUNTER_".equals(intent.getAction())) {
				DT_Pin_Counter ret = intent.getParcelableExtra("Data");
				if (ret != null && ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
					m_Handler.sendMessage(m_Handler.obtainMessage(MSG_PIN_COUNTER, ret));
			} else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
		}
	};
}
