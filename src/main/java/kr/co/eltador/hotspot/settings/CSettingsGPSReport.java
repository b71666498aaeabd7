/*
 * Runs a periodic SMS position report for a chosen number and period; subclasses supply the
 * preference keys, title, message text, log format type and a static sending flag. Starting checks
 * and saves the inputs, turns the device's GPS helper on and posts a runnable on the Handler. The
 * runnable sends at once if a fix is known, otherwise marks a send as pending, and then
 * reschedules itself every period. The broadcast receiver stores each valid fix in the class-wide
 * last fix, refreshes the screen and flushes a pending send. Each send result is written to the
 * report log database and mirrored into CAppMain's log list; stopping, leaving, or a disconnect or
 * finish broadcast ends the cycle.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CGPSDataDBManager;
import kr.co.eltador.hotspot.dto.CGpsLogListDTO;
import kr.co.eltador.hotspot.message.CMessageSendModule;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Position reports by SMS (CSettingsGPSTracker, CSettingsGPSEmergency): a number and a period in
 * minutes. While on, the screen asks the device for its position (GPS helper indications) and
 * sends a report every period, the first as soon as a fix is known; each report is logged in the
 * GPS report log (CGPSDataDBManager) as sent or failed. Off, or leaving the screen, stops it.
 */
public abstract class CSettingsGPSReport extends CActivity {

	private static final String TAG = "CSettingsGPSReport";

	/**
	 * Upper bound of the period field, one day in minutes; startReport refuses anything above it
	 * or below 1.
	 */
	public static final int MAX_PERIOD_MINUTES = 1440;

	/** The last fix the device reported, shared by the GPS screens. */
	private static DT_ap_09_gps_0F_gpshelper_in_01_indi s_LastFix = null;

	protected CSettingsSATPreference m_Preference = null;
	private EditText m_EditNumber;
	private EditText m_EditPeriod;
	private TextView m_tvPosition;
	private TextView m_tvState;
	private Button m_BtnStart;

	/**
	 * True between a successful startReport and stopReport; the runnable and the pending flush in
	 * the receiver act only while it is set.
	 */
	private boolean m_IsOn = false;
	/**
	 * Set when a report fell due before any fix was known, so the next valid fix sends at once
	 * instead of waiting a full period.
	 */
	private boolean m_IsPendingSend = false;
	private String m_Number = null;
	/**
	 * Period in milliseconds, computed in startReport and used as the delay between runnable runs.
	 */
	private long m_PeriodMs = 0;
	/**
	 * Bound to the looper of the thread that builds the activity, so the posted runnable runs on
	 * that UI thread.
	 */
	private final Handler m_Handler = new Handler();

	/** Send format type of the log: 0 tracker, 1 emergency. */
	protected abstract int getSendFormatType();

	protected abstract String getNumberKey();

	protected abstract String getPeriodKey();

	protected abstract int getTitleId();

	/** The report's text around the formatted position. */
	protected abstract String buildMessage(String position, String time);

	/** Sets the class's static "sending" flag. */
	protected abstract void setSending(boolean isSending);

	/** The message row, shown only by the emergency screen. */
	protected void onMessageClick() {
	}

	/**
	 * Synchronized on the class together with setLastFix, since the fix is shared by every report
	 * screen.
	 */
	public static synchronized DT_ap_09_gps_0F_gpshelper_in_01_indi getLastFix() {
		return s_LastFix;
	}

	static synchronized void setLastFix(DT_ap_09_gps_0F_gpshelper_in_01_indi fix) {
		s_LastFix = fix;
	}

	/** The last fix in the chosen coordinate format, or null without a fix. */
	public static String formatLastFix(CSettingsSATPreference preference) {
		DT_ap_09_gps_0F_gpshelper_in_01_indi fix = getLastFix();
		if (fix == null) {
			return null;
		}
		String format = preference.readItem("gps_format");
		// A missing format or the stored text "null" falls back to GPS_FORMAT1.
		if (TextUtils.isEmpty(format) || "null".equals(format)) {
			format = CSettingsGPSLocationCoordinates.GPS_FORMAT1;
		}
		return CSettingsGPSFormat.format(format, fix.getLatitude(), fix.getLatDirection(), fix.getLongitude(),
				fix.getLonDirection());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_report);
		m_Preference = CSettingsSATPreference.getInstance(this, null);

		((TextView) findViewById(R.id.gps_report_title)).setText(getTitleId());
		m_EditNumber = (EditText) findViewById(R.id.gps_number);
		m_EditPeriod = (EditText) findViewById(R.id.gps_period);
		m_tvPosition = (TextView) findViewById(R.id.gps_position);
		m_tvState = (TextView) findViewById(R.id.gps_state);
		m_BtnStart = (Button) findViewById(R.id.btn_gps_start);
		findViewById(R.id.gps_message_row).setVisibility(View.GONE);

		// readItem shows a missing value as an empty field rather than the text "null".
		m_EditNumber.setText(readItem(getNumberKey()));
		m_EditPeriod.setText(readItem(getPeriodKey()));

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// From Android 13 the receiver is registered as not exported, so other apps' broadcasts do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_Receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_Receiver, filter);
		}
		// Shows the off state and any fix already known from another GPS screen.
		showState();
	}

	protected String readItem(String key) {
		String value = m_Preference.readItem(key);
		// A missing key or the stored text "null" gives ""; any other value is returned as stored.
		return (value == null || "null".equals(value)) ? "" : value;
	}

	@Override
	protected void onDestroy() {
		// Stops a running cycle before the receiver goes, so no report is posted after teardown;
		// setSending(false) is repeated afterwards so the flag is cleared even when the report was
		// already off.
		stopReport();
		if (m_Receiver != null) {
			unregisterReceiver(m_Receiver);
			m_Receiver = null;
		}
		setSending(false);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Stopping here switches the GPS helper off as the screen closes; the later stopReport in
		// onDestroy then returns early.
		stopReport();
		finish();
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
		case R.id.title_area:
			onBackPressed();
			break;
		case R.id.gps_message_row:
			onMessageClick();
			break;
		case R.id.btn_gps_start:
			// The single button toggles, stopping while on and starting while off.
			if (m_IsOn) {
				stopReport();
			} else {
				startReport();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Refuses an empty or malformed number and a period outside 1..1440 minutes; otherwise saves
	 * both and starts.
	 */
	protected boolean startReport() {
		// Dashes, parentheses and spaces are stripped, so "(02) 555-0100" becomes "025550100"
		// before validation and saving.
		String number = m_EditNumber.getText().toString().replaceAll("[-\\(\\) ]", "");
		int period = 0;
		try {
			// Blank or non-numeric text becomes 0, which the range check below refuses.
			period = Integer.parseInt(m_EditPeriod.getText().toString().trim());
		} catch (NumberFormatException e) {
			period = 0;
		}
		if (number.length() == 0 || !CActivity.validationCheck(number)) {
			Toast.makeText(this, getString(R.string.GPS_ENTER_NUMBER), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (period < 1 || period > MAX_PERIOD_MINUTES) {
			Toast.makeText(this, getString(R.string.GPS_ENTER_PERIOD), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Only values that passed both checks are saved, so the fields reopen with the last
		// accepted settings.
		m_Preference.setItem(getNumberKey(), number);
		m_Preference.setItem(getPeriodKey(), String.valueOf(period));

		m_Number = number;
		// Minutes become milliseconds in long arithmetic: 15 gives 900000, and the maximum 1440
		// gives 86400000.
		m_PeriodMs = period * 60L * 1000L;
		m_IsOn = true;
		m_IsPendingSend = false;
		setSending(true);
		CommRill commRill = CAppMain.getCommRill();
		if (commRill != null) {
			// Asks the device for position indications with 1; stopReport sends 0 to end them.
			commRill.SetGPSHELPER(1);
		}
		// Posted without delay, so the first report goes out as soon as a fix is known.
		m_Handler.post(m_PeriodRunnable);
		showState();
		return true;
	}

	protected void stopReport() {
		if (!m_IsOn) {
			return;
		}
		m_IsOn = false;
		m_IsPendingSend = false;
		// Removes the queued run so no report fires after stopping.
		m_Handler.removeCallbacks(m_PeriodRunnable);
		setSending(false);
		CommRill commRill = CAppMain.getCommRill();
		if (commRill != null) {
			commRill.SetGPSHELPER(0);
		}
		showState();
	}

	private void showState() {
		m_tvState.setText(m_IsOn ? R.string.GPS_STATE_ON : R.string.GPS_STATE_OFF);
		m_BtnStart.setText(m_IsOn ? R.string.GPS_STOP : R.string.GPS_START);
		// The inputs are locked while on, so the fields show the number and period in use.
		m_EditNumber.setEnabled(!m_IsOn);
		m_EditPeriod.setEnabled(!m_IsOn);
		String position = formatLastFix(m_Preference);
		m_tvPosition.setText(position != null ? position : getString(R.string.GPS_NO_FIX));
	}

	private final Runnable m_PeriodRunnable = new Runnable() {
		@Override
		public void run() {
			// Guards a run that was already queued when the report stopped.
			if (!m_IsOn) {
				return;
			}
			if (getLastFix() != null) {
				sendReport();
			} else {
				// With no fix yet, the receiver sends as soon as one arrives; the schedule still
				// advances by one period.
				m_IsPendingSend = true;
			}
			// The schedule stays tied to these runs; a send triggered by the receiver does not
			// shift it.
			m_Handler.postDelayed(this, m_PeriodMs);
		}
	};

	private void sendReport() {
		// Cleared first, so a missing send module or fix drops this report without logging it
		// instead of leaving it pending.
		m_IsPendingSend = false;
		CMessageSendModule sendModule = CAppMain.getMessageSendModule();
		String position = formatLastFix(m_Preference);
		if (sendModule == null || position == null) {
			return;
		}
		// The message time is UTC with a US locale, so neither the device's time zone nor its
		// language changes its digits or layout.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		final String text = buildMessage(position, utc.format(new Date()) + " UTC");
		final int formatType = getSendFormatType();
		// The application context is kept because the send result may arrive after this activity
		// is gone.
		final Context appContext = getApplicationContext();
		CLogHelper.logd(TAG, "sendReport() " + m_Number + " : " + text);

		// The callback logs the number and message that the send module reports back.
		sendModule.send(m_Number, text, -1, new CMessageSendModule.OnSendResultListener() {
			@Override
			public void onSendResult(String number, String message, boolean isSuccess) {
				logReport(appContext, number, formatType, message, isSuccess);
			}
		});
	}

	/** Logs a report and brings CAppMain's report list up to date. */
	static void logReport(Context context, String number, int formatType, String message, boolean isSuccess) {
		// The log stamp is local time, unlike the UTC time inside the message.
		String local = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		CGPSDataDBManager manager = new CGPSDataDBManager(context);
		// Status 0 marks a sent report and 1 a failed one; a negative id means no row was added,
		// and nothing more is done.
		long listId = manager.addSendLog(number, formatType, message, local, isSuccess ? 0 : 1);
		CGpsLogListDTO dto = (listId >= 0) ? manager.getListDTO(listId) : null;
		// Released before the list update, whether or not a row was read back.
		manager.release();
		if (dto == null) {
			return;
		}
		// The list keeps one entry per log row: the older copy of this one is replaced.
		ArrayList<CGpsLogListDTO> list = CAppMain.getArrayListLogList();
		if (list != null) {
			synchronized (CAppMain.class) {
				// Walks backwards so that removing an entry does not skip the one after it.
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).getIndex() == listId) {
						list.remove(i);
					}
				}
			}
		}
		CAppMain.addArrayListLogList(dto);
	}

	private BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI".equals(action)) {
				DT_ap_09_gps_0F_gpshelper_in_01_indi fix = intent.getParcelableExtra("Data");
				// Only indications with status 0 count as a fix; others leave the last fix and the
				// screen unchanged.
				if (fix != null && fix.getStatus() == 0) {
					setLastFix(fix);
					showState();
					// A report that fell due without a fix goes out now, outside the periodic
					// schedule.
					if (m_IsOn && m_IsPendingSend) {
						sendReport();
					}
				}
			} else {
				// Either other registered action, a Bluetooth disconnect or an app finish, closes
				// the screen, and onDestroy then stops the report.
				finish();
			}
		}
	};
}
