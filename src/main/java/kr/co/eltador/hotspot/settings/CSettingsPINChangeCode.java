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
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_Pin_Counter;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Changes PIN1 (pin_mode 1) or PIN2 (pin_mode 2): the old PIN and the new PIN typed twice.
 * CSettingsChangeCodes opens it once the PIN request is known to be on. A wrong old PIN shows the
 * tries left; a PIN blocked by the last try opens the PUK screen.
 */
public class CSettingsPINChangeCode extends CActivity {
	private static final String TAG = "CSettingsPINChangeCode";

	static final int MSG_CHANGE_RESULT = 1;
	static final int MSG_PIN_COUNTER = 2;

	private int mPinMode = CSettingsChangeCodes.PIN_1_MODE;
	private boolean mWaitChange = false;
	private boolean mShowWrong = false;

	private EditText mOldEdit = null;
	private EditText mNewEdit = null;
	private EditText mConfirmEdit = null;
	private TextView mInfo = null;
	private CProgress mProgress = null;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
			switch (msg.what) {
			case MSG_CHANGE_RESULT:
				onChangeResult((DT_Common) msg.obj);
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
		setContentView(R.layout.settings_pin_change_code);
		SetExitAfterDisconnect();

		mPinMode = getIntent().getIntExtra("pin_mode", CSettingsChangeCodes.PIN_1_MODE);
		CLogHelper.logi(TAG, "onCreate() pin_mode = " + mPinMode);

		if (mPinMode == CSettingsChangeCodes.PIN_2_MODE)
			((TextView) findViewById(R.id.pin_change_title)).setText(R.string.pin2_change_title);
		mOldEdit = (EditText) findViewById(R.id.pin_change_old_edit);
		mNewEdit = (EditText) findViewById(R.id.pin_change_new_edit);
		mConfirmEdit = (EditText) findViewById(R.id.pin_change_confirm_edit);
		mInfo = (TextView) findViewById(R.id.pin_change_info);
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
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_");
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

	/** OK: old and new PIN of 4 to 8 digits, the new one typed the same twice. */
	private void sendChange() {
		String oldPin = mOldEdit.getText().toString();
		String newPin = mNewEdit.getText().toString();
		if (!oldPin.matches("[0-9]{4,8}") || !newPin.matches("[0-9]{4,8}")) {
			showNotiMsg(getString(R.string.pin_too_short), false);
			return;
		}
		if (!newPin.equals(mConfirmEdit.getText().toString())) {
			showNotiMsg(getString(R.string.pin_mismatch), false);
			return;
		}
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
			if (ret.getCmeError() == 16) {
				mShowWrong = true;
				CAppMain.getCommRill().GetPinCounter();
			} else if (ret.getCmeError() == 12 || ret.getCmeError() == 18) {
				showNotiMsg(getString(R.string.pin_blocked), false);
				Intent intent = new Intent(this, CSettingsPukCode.class);
				intent.putExtra("pin_mode", mPinMode);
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
		case R.id.pin_change_btn_cancel:
			finish();
			break;
		case R.id.pin_change_btn_ok:
			sendChange();
			break;
		}
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());
			if ("_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_".equals(intent.getAction())) {
				DT_Common ret = intent.getParcelableExtra("Data");
				if (ret != null)
					m_Handler.sendMessage(m_Handler.obtainMessage(MSG_CHANGE_RESULT, ret));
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
