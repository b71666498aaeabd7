package kr.co.eltador.hotspot.phone;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Satellite alerting: the network could not reach the phone with a call and asks the user to
 * move to open sky (ERINGI). The screen rings until the user confirms, the alert ends (ERINGF) or
 * the call itself comes in (CPhoneReceiver closes it then).
 * A plain Activity: CActivity.onResume would ask CPhoneReceiver to open this screen again.
 */
public class CAlertCallsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CAlertCallsActivity";

	public static Activity g_CAlertCallsActivity = null;

	private Sound mSound = null;
	private boolean mIsFind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_call);
		g_CAlertCallsActivity = this;

		mIsFind = getIntent().getBooleanExtra("ALERT_SATE_IS_FIND", false);
		CLogHelper.logd(TAG, "onCreate() ALERT_SATE_IS_FIND = " + mIsFind);

		TextView message = (TextView) findViewById(R.id.alert_message);
		message.setText(mIsFind ? R.string.ALERT_FIND_MESSAGE : R.string.SAT_Alerting);
		findViewById(R.id.btnAlertOk).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mAlertReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mAlertReceiver, filter);
		}

		mSound = Sound.getInstance(this);
		mSound.stop();
		mSound.playSound("sat_alerting");
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (Build.VERSION.SDK_INT < 27) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} else {
			setTurnScreenOn(true);
			setShowWhenLocked(true);
			keyguardManager.requestDismissKeyguard(this, null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onDestroy() {
		if (mAlertReceiver != null) {
			unregisterReceiver(mAlertReceiver);
			mAlertReceiver = null;
		}
		if (mSound != null) {
			mSound.stop();
		}
		g_CAlertCallsActivity = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// the alert is confirmed with the button
	}

	/** The user has seen the alert: the device stops alerting. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAlertOk) {
			CLogHelper.logd(TAG, "alert confirmed");
			mSound.stop();
			CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
			CAppMain.getCommRill().ExecERINGSTOP();
			finish();
		}
	}

	private BroadcastReceiver mAlertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() " + intent.getAction());
			// the alert is over or the link is gone
			mSound.stop();
			CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
			finish();
		}
	};
}
