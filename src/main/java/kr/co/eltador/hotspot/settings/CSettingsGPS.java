/*
 * Shows the stored coordinate format, the last recorded position in that format and the emergency
 * message, and opens each GPS sub-screen. While it is in the foreground it turns the device's GPS
 * helper on in onResume and off in onPause. Neither call is made while a tracker or emergency
 * report is sending. Each helper indication with status 0 is saved through
 * CSettingsGPSReport.setLastFix and redrawn at once. The values are also redrawn on resume and
 * whenever any sub-screen returns. A Bluetooth-disconnect or app-finish broadcast closes the
 * screen.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;

/**
 * The GPS menu of the settings: tracker, emergency, coordinate format (with the current position
 * shown in it), emergency message and the report log. While it is in front it asks the device
 * for its position.
 */
public class CSettingsGPS extends CActivity {

	private static final int REQ_FORMAT = 1;
	private static final int REQ_MESSAGE = 2;

	private CSettingsSATPreference m_Preference = null;
	private TextView m_tvFormat;
	private TextView m_tvPosition;
	private TextView m_tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps);
		// The preference store that showValues reads for gps_format, the last fix and
		// gps_emergency_message.
		m_Preference = CSettingsSATPreference.getInstance(this, null);

		m_tvFormat = (TextView) findViewById(R.id.gps_format_value);
		m_tvPosition = (TextView) findViewById(R.id.gps_position_value);
		m_tvMessage = (TextView) findViewById(R.id.gps_message_value);

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// Android 13 and later need an exported flag; the receiver is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_Receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_Receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showValues();
		// The stored values are drawn before new positions are requested, so the last known fix
		// shows until a fresh one arrives.
		setGpsHelper(1);
	}

	@Override
	protected void onPause() {
		// Turned off before the activity pauses, so the helper runs only while this screen is in
		// front.
		setGpsHelper(0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(m_Receiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/** Left alone while a tracker or emergency report runs: those screens own the position requests. */
	private void setGpsHelper(int on) {
		// These static flags are set by the report screens (see setSending in
		// CSettingsGPSEmergency); when one is true, neither the on nor the off request is sent.
		if (CSettingsGPSTracker.g_CSettingGPSTracker_isSendGPSData || CSettingsGPSEmergency.g_CSettingsGPSEmergency_isSendGPSData) {
			return;
		}
		CommRill commRill = CAppMain.getCommRill();
		// When CAppMain has no CommRill yet, the request is skipped.
		if (commRill != null) {
			commRill.SetGPSHELPER(on);
		}
	}

	private void showValues() {
		String format = m_Preference.readItem("gps_format");
		// An empty value, or the literal text "null" stored in preferences, falls back to
		// GPS_FORMAT1.
		if (TextUtils.isEmpty(format) || "null".equals(format)) {
			format = CSettingsGPSLocationCoordinates.GPS_FORMAT1;
		}
		m_tvFormat.setText(format);
		// formatLastFix returns null when no fix has been stored, and GPS_NO_FIX is shown instead.
		String position = CSettingsGPSReport.formatLastFix(m_Preference);
		m_tvPosition.setText(position != null ? position : getString(R.string.GPS_NO_FIX));
		String message = m_Preference.readItem("gps_emergency_message");
		m_tvMessage.setText((message == null || "null".equals(message)) ? "" : message);
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
		case R.id.title_area:
			finish();
			break;
		case R.id.gps_tracker_row:
			startActivity(new Intent(this, CSettingsGPSTracker.class));
			break;
		case R.id.gps_emergency_row:
			startActivity(new Intent(this, CSettingsGPSEmergency.class));
			break;
		case R.id.gps_format_row:
			startActivityForResult(new Intent(this, CSettingsGPSLocationCoordinates.class), REQ_FORMAT);
			break;
		case R.id.gps_message_row:
			startActivityForResult(new Intent(this, CSettingsGPSSMSMessage.class), REQ_MESSAGE);
			break;
		case R.id.gps_log_row:
			startActivity(new Intent(this, CSettingsGPSLogList.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redrawn for every request and result code, including a cancelled sub-screen.
		showValues();
	}

	private final BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI".equals(intent.getAction())) {
				DT_ap_09_gps_0F_gpshelper_in_01_indi fix = intent.getParcelableExtra("Data");
				// Only indications with status 0 are kept; others leave the last fix and the
				// display unchanged.
				if (fix != null && fix.getStatus() == 0) {
					CSettingsGPSReport.setLastFix(fix);
					showValues();
				}
			} else {
				// Any other registered action, disconnect or app finish, closes the screen.
				finish();
			}
		}
	};
}
