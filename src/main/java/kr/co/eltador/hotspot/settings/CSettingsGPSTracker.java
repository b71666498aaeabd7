/*
 * Tracker form of the periodic SMS position report: it supplies its own preference keys, title,
 * log format type 0 and a plain message of position and UTC time, and keeps the live screen and
 * its sending flag in static fields.
 */
package kr.co.eltador.hotspot.settings;

import android.os.Bundle;

import kr.co.eltador.hotspot.R;

/**
 * GPS tracker: sends the position by SMS to a number at a period while it is on.
 */
public class CSettingsGPSTracker extends CSettingsGPSReport {

	public static CSettingsGPSTracker g_CSettingGPSTracker = null;
	public static boolean g_CSettingGPSTracker_isSendGPSData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g_CSettingGPSTracker = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this instance, so a newer tracker screen keeps its
		// reference.
		if (g_CSettingGPSTracker == this) {
			g_CSettingGPSTracker = null;
		}
	}

	@Override
	protected int getSendFormatType() {
		return 0;
	}

	@Override
	protected String getNumberKey() {
		return "gps_tracker_number";
	}

	@Override
	protected String getPeriodKey() {
		return "gps_tracker_period";
	}

	@Override
	protected int getTitleId() {
		return R.string.GPS_TRACKER;
	}

	@Override
	protected String buildMessage(String position, String time) {
		return position + " " + time;
	}

	@Override
	protected void setSending(boolean isSending) {
		g_CSettingGPSTracker_isSendGPSData = isSending;
	}
}
