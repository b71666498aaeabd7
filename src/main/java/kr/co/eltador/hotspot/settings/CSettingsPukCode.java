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
 * Unblocks a blocked PIN with the PUK and a new PIN typed twice. Opened by the start sequence
 * (boot_mode 1), by CSettingsPinCode when the last PIN try failed, and by CSettingsChangeCodes.
 * pin_mode 1 is the PIN1/PUK1 pair, 2 the PIN2/PUK2 pair; the device takes both through the
 * same PUK entry (it answers the SIM state it waits for). In the start sequence a right PUK
 * re-sends the boot PIN query so that CContactsMain goes on.
 */
public class CSettingsPukCode extends CActivity {
	private static final String TAG = "CSettingsPukCode";

	static final int MSG_PUK_RESULT = 1;
	static final int MSG_PIN_COUNTER = 2;

	private int mBootMode = 0;
	private int mPinMode = CSettingsChangeCodes.PIN_1_MODE;
	private boolean mWaitEntry = false;
	private boolean mShowWrong = false;

	private EditText mPukEdit = null;
	private EditText mNewPinEdit = null;
	private EditText mConfirmEdit = null;
	private TextView mInfo = null;
	private CProgress mProgress = null;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
			switch (msg.what) {
			case MSG_PUK_RESULT:
				onPukResult((DT_EnterPin) msg.obj);
				break;
			case MSG_PIN_COUNTER:
				DT_Pin_Counter counter = (DT_Pin_Counter) msg.obj;
				int left = (mPinMode == CSettingsChangeCodes.PIN_2_MODE) ? counter.getPuk2Count() : counter.getPuk1Count();
				if (mShowWrong) {
					mShowWrong = false;
					showNotiMsg(String.format(getString(R.string.pin_wrong_puk_tries_left), left), false);
				}
				mInfo.setText(String.format(getString(R.string.pin_tries_left), left));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_puk_code);
		SetExitAfterDisconnect();

		mBootMode = getIntent().getIntExtra("boot_mode", 0);
		mPinMode = getIntent().getIntExtra("pin_mode", CSettingsChangeCodes.PIN_1_MODE);
		CLogHelper.logi(TAG, "onCreate() boot_mode = " + mBootMode + " pin_mode = " + mPinMode);

		if (mPinMode == CSettingsChangeCodes.PIN_2_MODE)
			((TextView) findViewById(R.id.puk_code_title)).setText(R.string.pin_puk2_title);
		mPukEdit = (EditText) findViewById(R.id.puk_code_edit);
		mNewPinEdit = (EditText) findViewById(R.id.puk_new_pin_edit);
		mConfirmEdit = (EditText) findViewById(R.id.puk_confirm_pin_edit);
		mInfo = (TextView) findViewById(R.id.puk_code_info);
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

	/** OK: an 8-digit PUK and a new PIN of 4 to 8 digits, typed the same twice. */
	private void sendPuk() {
		String puk = mPukEdit.getText().toString();
		String newPin = mNewPinEdit.getText().toString();
		if (!puk.matches("[0-9]{8}")) {
			showNotiMsg(getString(R.string.pin_puk_too_short), false);
			return;
		}
		if (!newPin.matches("[0-9]{4,8}")) {
			showNotiMsg(getString(R.string.pin_too_short), false);
			return;
		}
		if (!newPin.equals(mConfirmEdit.getText().toString())) {
			showNotiMsg(getString(R.string.pin_mismatch), false);
			return;
		}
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
			if (ret.getCmeError() == 16) {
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
		case R.id.puk_code_btn_cancel:
			finish();
			break;
		case R.id.puk_code_btn_ok:
			sendPuk();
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
					m_Handler.sendMessage(m_Handler.obtainMessage(MSG_PUK_RESULT, ret));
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
