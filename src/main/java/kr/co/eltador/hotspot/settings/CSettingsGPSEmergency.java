/*
 * The emergency variant of CSettingsGPSReport supplies its preference keys, title, send format
 * type 1 and message text. It also shows the message row, which opens CSettingsGPSSMSMessage. Two
 * static fields expose the live instance and whether it is sending, and CSettingsGPS reads the
 * sending flag before it switches the GPS helper.
 */
package kr.co.eltador.hotspot.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;

/**
 * GPS emergency: sends the emergency message (CSettingsGPSSMSMessage) with the position by SMS
 * to a number at a period while it is on.
 */
public class CSettingsGPSEmergency extends CSettingsGPSReport {

	public static CSettingsGPSEmergency g_CSettingsGPSEmergency = null;
	public static boolean g_CSettingsGPSEmergency_isSendGPSData = false;

	private static final int REQ_MESSAGE = 1;

	private TextView m_tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static reference is cleared in onDestroy only if it still points here, so a newer
		// instance is not cleared by an older one.
		g_CSettingsGPSEmergency = this;
		findViewById(R.id.gps_message_row).setVisibility(View.VISIBLE);
		m_tvMessage = (TextView) findViewById(R.id.gps_message);
		m_tvMessage.setText(readItem("gps_emergency_message"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (g_CSettingsGPSEmergency == this) {
			g_CSettingsGPSEmergency = null;
		}
	}

	@Override
	protected void onMessageClick() {
		startActivityForResult(new Intent(this, CSettingsGPSSMSMessage.class), REQ_MESSAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_MESSAGE && resultCode == RESULT_OK && data != null) {
			// Only an OK result carrying data updates the shown text, taken from the MESSAGE
			// extra.
			m_tvMessage.setText(data.getStringExtra("MESSAGE"));
		}
	}

	@Override
	protected int getSendFormatType() {
		// Type 1 is what CSettingsGPSLogList shows as an emergency row.
		return 1;
	}

	@Override
	protected String getNumberKey() {
		return "gps_emergency_number";
	}

	@Override
	protected String getPeriodKey() {
		return "gps_emergency_period";
	}

	@Override
	protected int getTitleId() {
		return R.string.GPS_EMERGENCY;
	}

	@Override
	protected String buildMessage(String position, String time) {
		String message = readItem("gps_emergency_message");
		// With the message "Help", position "N 37.56654, E 126.97796" and time T, the result is
		// "Help N 37.56654, E 126.97796 T"; an empty message gives no leading space.
		return (message.length() > 0 ? message + " " : "") + position + " " + time;
	}

	@Override
	protected void setSending(boolean isSending) {
		// Static, so CSettingsGPS sees it even from another screen.
		g_CSettingsGPSEmergency_isSendGPSData = isSending;
	}
}
