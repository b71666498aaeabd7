package kr.co.eltador.hotspot.settings;

import java.util.Arrays;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Pin_Counter;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * What the code screens (PIN, PUK, PIN change, PIN lock, barring code, closed user group) share:
 * the screen with its OK/cancel buttons, the receiver that hands the device's replies to the
 * handler, the progress and result dialogs, the code checks and the PIN tries left.
 */
abstract class CSettingsCodeActivity extends CActivity {
	static final String ACTION_PIN_COUNTER = "_kr.co.eltador.hotspot.ACTION_SAT_PIN_COUNTER_";
	static final String ACTION_APP_FINISH = "_kr.co.eltador.hotspot.ACTION_APP_FINISH_";

	private final String mTag;
	/** Actions registered; the reply of the n-th (from 0) is sent to m_Handler with what n + 1. */
	private List<String> mActions = null;
	private int mOkId = 0;
	private int mCancelId = 0;
	/** PIN1 (or PUK1) or PIN2 (or PUK2): whose tries left are shown. */
	protected int mPinMode = CSettingsChangeCodes.PIN_1_MODE;
	/** The tries left of the PUK are shown, not those of the PIN. */
	private boolean mPukTries = false;
	/** The tries left are shown after a wrong code, not on the first count. */
	private boolean mShowWrong = false;

	/** Shows the tries left, where the screen has such a line. */
	private TextView mInfo = null;
	private CProgress mProgress = null;

	protected Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logd(mTag, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1);
			if (msg.obj instanceof DT_Pin_Counter)
				showTriesLeft((DT_Pin_Counter) msg.obj);
			else
				onMessage(msg);
		}
	};

	protected CSettingsCodeActivity(String tag) {
		mTag = tag;
	}

	/**
	 * A reply of a registered action (what = its place + 1) or another message sent to m_Handler.
	 * The PIN counter's replies do not come here: this class shows the tries left itself.
	 */
	protected abstract void onMessage(Message msg);

	/** The OK button. */
	protected abstract void onOk();

	/** Sets the layout; the title bar, setting_back and cancelId finish, okId calls onOk. */
	protected void initScreen(int layoutId, int okId, int cancelId) {
		setContentView(layoutId);
		SetExitAfterDisconnect();
		mOkId = okId;
		mCancelId = cancelId;
		((LinearLayout) findViewById(R.id.title_area)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Registers for the device replies of these actions, and for the app's finish. */
	protected void register(String... actions) {
		mActions = Arrays.asList(actions);
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction(action);
		filter.addAction(ACTION_APP_FINISH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(m_BroadcastReceiver, filter);
	}

	private void unRegister() {
		if (mActions != null && m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	/**
	 * For the screens of a SIM code: reads pin_mode, gives a PIN2 screen pin2TitleRes, and asks
	 * the tries left of its PIN (of its PUK with pukTries), shown in infoId.
	 */
	protected void initPinScreen(int titleId, int pin2TitleRes, int infoId, boolean pukTries, String resultAction) {
		mPinMode = getIntent().getIntExtra("pin_mode", CSettingsChangeCodes.PIN_1_MODE);
		mPukTries = pukTries;
		if (mPinMode == CSettingsChangeCodes.PIN_2_MODE)
			((TextView) findViewById(titleId)).setText(pin2TitleRes);
		mInfo = (TextView) findViewById(infoId);
		register(resultAction, ACTION_PIN_COUNTER);
		CAppMain.getCommRill().GetPinCounter();
	}

	/** True when every code matches regex; otherwise msgRes is shown. */
	protected boolean checkCodes(String regex, int msgRes, String... codes) {
		for (String code : codes) {
			if (!code.matches(regex)) {
				showNotiMsg(getString(msgRes), false);
				return false;
			}
		}
		return true;
	}

	/** True when the confirm field holds the new code; otherwise msgRes is shown. */
	protected boolean checkConfirm(String newCode, EditText confirm, int msgRes) {
		if (!newCode.equals(confirm.getText().toString())) {
			showNotiMsg(getString(msgRes), false);
			return false;
		}
		return true;
	}

	/** A wrong code: asks the tries left, shown with the wrong-code message once they come. */
	protected void askTriesLeft() {
		mShowWrong = true;
		CAppMain.getCommRill().GetPinCounter();
	}

	private void showTriesLeft(DT_Pin_Counter counter) {
		int left;
		if (mPinMode == CSettingsChangeCodes.PIN_2_MODE)
			left = mPukTries ? counter.getPuk2Count() : counter.getPin2Count();
		else
			left = mPukTries ? counter.getPuk1Count() : counter.getPin1Count();
		if (mShowWrong) {
			mShowWrong = false;
			showNotiMsg(String.format(getString(mPukTries ? R.string.pin_wrong_puk_tries_left
					: R.string.pin_wrong_tries_left), left), false);
		}
		if (mInfo != null)
			mInfo.setText(String.format(getString(R.string.pin_tries_left), left));
	}

	/** The PIN is blocked: the PUK screen takes over. */
	protected void openPuk(int pinMode, int bootMode) {
		showNotiMsg(getString(R.string.pin_blocked), false);
		Intent intent = new Intent(this, CSettingsPukCode.class);
		intent.putExtra("boot_mode", bootMode);
		intent.putExtra("pin_mode", pinMode);
		startActivity(intent);
		finish();
	}

	protected void showCmeError(int cmeError) {
		String err = CAppMain.getCommRill().getCmeString(cmeError);
		showNotiMsg(err != null ? err : getString(R.string.CME_ERROR), false);
	}

	protected void showNotiMsg(String msg, boolean isSuccess) {
		CLogHelper.logi(mTag, "showNotiMsg() message = " + msg);
		CNotiDialog dialog = new CNotiDialog(this, msg, 1000, isSuccess);
		dialog.show();
	}

	protected void showProgress(String msg) {
		dismissProgress();
		mProgress = new CProgress(this, null, msg);
	}

	protected void dismissProgress() {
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
		int id = view.getId();
		if (id == R.id.setting_back || id == mCancelId)
			finish();
		else if (id == mOkId)
			onOk();
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CLogHelper.logd(mTag, "onReceive() getAction = " + action);
			if (ACTION_APP_FINISH.equals(action)) {
				finish();
				return;
			}
			int what = mActions.indexOf(action) + 1;
			Parcelable ret = intent.getParcelableExtra("Data");
			if (what <= 0 || ret == null)
				return;
			if (ACTION_PIN_COUNTER.equals(action)
					&& ((DT_Pin_Counter) ret).getEndofdataType() != CommRill.End_of_data_Type.Not_end)
				return;
			m_Handler.sendMessage(m_Handler.obtainMessage(what, ret));
		}
	};
}
