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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.hotspot.parceldata.DT_Pin_Counter;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Asks for the SIM PIN while the start sequence waits on a SIM that wants it (CContactsMain
 * opens it with boot_mode 1, pin_mode 1). A right PIN re-sends the boot PIN query, so that
 * CContactsMain goes on with the start sequence; a wrong one shows the tries left, and a PIN
 * blocked by the last try opens the PUK screen.
 */
public class CSettingsPinCode extends CActivity {
	private static final String TAG = "CSettingsPinCode";

	static final int MSG_PIN_RESULT = 1;
	static final int MSG_PIN_COUNTER = 2;

	private int mBootMode = 0;
	private int mPinMode = CSettingsChangeCodes.PIN_1_MODE;
	/** True from sending the PIN until its reply. */
	private boolean mWaitEntry = false;
	/** The tries left are shown after a wrong PIN, not on the first count. */
	private boolean mShowWrong = false;

	private EditText mPinEdit = null;
	private TextView mInfo = null;
	private CProgress mProgress = null;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
			switch (msg.what) {
			case MSG_PIN_RESULT:
				onPinResult((DT_EnterPin) msg.obj);
				break;
			case MSG_PIN_COUNTER:
				DT_Pin_Counter counter = (DT_Pin_Counter) msg.obj;
				int left = (mPinMode == CSettingsChangeCodes.PIN_2_MODE) ? counter.getPin2Count() : counter.getPin1Count();
				if (mShowWrong) {
					mShowWrong = false;
					showNotiMsg(String.format(getString(R.string.pin_wrong_tries_left), left), false);
				}
				mInfo.setText(String.format(getString(R.string.pin_tries_left), left));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_pin_code);
		SetExitAfterDisconnect();

		mBootMode = getIntent().getIntExtra("boot_mode", 0);
		mPinMode = getIntent().getIntExtra("pin_mode", CSettingsChangeCodes.PIN_1_MODE);
		CLogHelper.logi(TAG, "onCreate() boot_mode = " + mBootMode + " pin_mode = " + mPinMode);

		if (mPinMode == CSettingsChangeCodes.PIN_2_MODE)
			((TextView) findViewById(R.id.pin_code_title)).setText(R.string.pin2_code_title);
		mPinEdit = (EditText) findViewById(R.id.pin_code_edit);
		mInfo = (TextView) findViewById(R.id.pin_code_info);
		((LinearLayout) findViewById(R.id.title_area)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		register();
		CAppMain.getCommRill().GetPinCounter();
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_");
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

	/** OK: a PIN of 4 to 8 digits goes to the device. */
	private void sendPin() {
		String pin = mPinEdit.getText().toString();
		if (!pin.matches("[0-9]{4,8}")) {
			showNotiMsg(getString(R.string.pin_too_short), false);
			return;
		}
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
			if (ret.getCmeError() == 12) {
				showNotiMsg(getString(R.string.pin_blocked), false);
				Intent intent = new Intent(this, CSettingsPukCode.class);
				intent.putExtra("boot_mode", mBootMode);
				intent.putExtra("pin_mode", mPinMode);
				startActivity(intent);
				finish();
			} else if (ret.getCmeError() == 16) {
				mShowWrong = true;
				CAppMain.getCommRill().GetPinCounter();
			} else if (ret.getCmeError() == 262) {
				showNotiMsg(getString(R.string.pin_sim_blocked), false);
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
		case R.id.pin_code_btn_cancel:
			finish();
			break;
		case R.id.pin_code_btn_ok:
			sendPin();
			break;
		}
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());
			if ("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_".equals(intent.getAction())) {
				DT_EnterPin ret = intent.getParcelableExtra("Data");
				if (ret != null)
					m_Handler.sendMessage(m_Handler.obtainMessage(MSG_PIN_RESULT, ret));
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
