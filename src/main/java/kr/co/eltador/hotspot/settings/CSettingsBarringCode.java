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

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Changes the network's call-barring code (4 digits, as CSettingsEnterBarringCode takes it):
 * the old code and the new one typed twice. A code the network takes is also kept under
 * CSettingsString.CALL_BARRING_CODE, where the barring screens read it.
 */
public class CSettingsBarringCode extends CActivity {
	private static final String TAG = "CSettingsBarringCode";

	static final int MSG_CHANGE_RESULT = 1;

	private boolean mWaitChange = false;
	private String mNewCode = null;

	private EditText mOldEdit = null;
	private EditText mNewEdit = null;
	private EditText mConfirmEdit = null;
	private CProgress mProgress = null;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
			if (msg.what == MSG_CHANGE_RESULT)
				onChangeResult((DT_Common) msg.obj);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_barring_code);
		SetExitAfterDisconnect();

		mOldEdit = (EditText) findViewById(R.id.barring_code_old_edit);
		mNewEdit = (EditText) findViewById(R.id.barring_code_new_edit);
		mConfirmEdit = (EditText) findViewById(R.id.barring_code_confirm_edit);
		((LinearLayout) findViewById(R.id.title_area)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(m_BroadcastReceiver, filter);
	}

	/** OK: old and new code of 4 digits, the new one typed the same twice. */
	private void sendChange() {
		String oldCode = mOldEdit.getText().toString();
		String newCode = mNewEdit.getText().toString();
		if (!oldCode.matches("[0-9]{4}") || !newCode.matches("[0-9]{4}")) {
			showNotiMsg(getString(R.string.pin_barring_too_short), false);
			return;
		}
		if (!newCode.equals(mConfirmEdit.getText().toString())) {
			showNotiMsg(getString(R.string.pin_barring_mismatch), false);
			return;
		}
		mNewCode = newCode;
		mWaitChange = true;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().ExecChangePassword("AB", oldCode, newCode);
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
			CSettingsSATPreference.getInstance(this, null).setItem(CSettingsString.CALL_BARRING_CODE, mNewCode);
			showNotiMsg(getString(R.string.pin_barring_changed), true);
			finish();
			break;
		case CME:
			mWaitChange = false;
			dismissProgress();
			mOldEdit.setText("");
			if (ret.getCmeError() == 16) {
				showNotiMsg(getString(R.string.INCORRECT_BARRINGCODE), false);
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
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
		case R.id.barring_code_btn_cancel:
			finish();
			break;
		case R.id.barring_code_btn_ok:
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
			} else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
		}
	};
}
