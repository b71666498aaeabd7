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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CCUG;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Closed user group as the device keeps it (DT_CCUG): on/off, the group index (0-9; empty means
 * the preferential group, index 10) and the info value (0-3: outgoing access and preferential
 * group suppressed or not). On open the device state is shown; OK sets it and reads it back.
 */
public class CSettingsClosedUserGroup extends CActivity {
	private static final String TAG = "CSettingsClosedUserGroup";

	static final int MSG_CCUG = 1;

	static final int CUG_INDEX_PREFERENTIAL = 10;

	private static final int PENDING_NONE = 0;
	private static final int PENDING_GET = 1;
	private static final int PENDING_SET = 2;

	private int mPending = PENDING_NONE;

	private CheckBox mEnable = null;
	private EditText mIndexEdit = null;
	private Spinner mInfoSpinner = null;
	private CProgress mProgress = null;

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
			if (msg.what == MSG_CCUG)
				onCcug((DT_CCUG) msg.obj);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_closed_user_group);
		SetExitAfterDisconnect();

		mEnable = (CheckBox) findViewById(R.id.cug_enable);
		mIndexEdit = (EditText) findViewById(R.id.cug_index_edit);
		mInfoSpinner = (Spinner) findViewById(R.id.cug_info_spinner);
		((LinearLayout) findViewById(R.id.title_area)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_CLOSED_USER_GROUP_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(m_BroadcastReceiver, filter);

		readCug();
	}

	private void readCug() {
		mPending = PENDING_GET;
		showProgress(getString(R.string.loading));
		CAppMain.getCommRill().GetCCUG();
	}

	/** OK: the index must be empty or 0 to 9. */
	private void sendCug() {
		String text = mIndexEdit.getText().toString().trim();
		int index = CUG_INDEX_PREFERENTIAL;
		if (text.length() > 0) {
			if (!text.matches("[0-9]")) {
				showNotiMsg(getString(R.string.pin_cug_index_invalid), false);
				return;
			}
			index = Integer.parseInt(text);
		}
		mPending = PENDING_SET;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().SetCCUG(mEnable.isChecked() ? 1 : 0, index, mInfoSpinner.getSelectedItemPosition());
	}

	private void onCcug(DT_CCUG ret) {
		CLogHelper.logd(TAG, "onCcug() pending = " + mPending + " " + ret.getEndofdataType());
		if (mPending == PENDING_GET) {
			mPending = PENDING_NONE;
			dismissProgress();
			if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
				mEnable.setChecked(ret.getMode() == 1);
				mIndexEdit.setText(ret.getIndex() >= 0 && ret.getIndex() < CUG_INDEX_PREFERENTIAL
						? String.valueOf(ret.getIndex()) : "");
				if (ret.getInfo() >= 0 && ret.getInfo() < mInfoSpinner.getCount())
					mInfoSpinner.setSelection(ret.getInfo());
			}
		} else if (mPending == PENDING_SET) {
			// The reply to a set carries no group data: read the device back and show it saved.
			readCug();
			showNotiMsg(getString(R.string.SETTINGS_SAVED), true);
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
		case R.id.cug_btn_cancel:
			finish();
			break;
		case R.id.cug_btn_ok:
			sendCug();
			break;
		}
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());
			if ("_kr.co.eltador.hotspot.ACTION_NET_CLOSED_USER_GROUP_".equals(intent.getAction())) {
				DT_CCUG ret = intent.getParcelableExtra("Data");
				if (ret != null)
					m_Handler.sendMessage(m_Handler.obtainMessage(MSG_CCUG, ret));
			} else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
		}
	};
}
