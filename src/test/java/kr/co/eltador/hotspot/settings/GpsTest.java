package kr.co.eltador.hotspot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.eltador.hotspot.AppHarness;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CGPSDataDBManager;
import kr.co.eltador.hotspot.database.CGPSFreeDBManager;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.standin.DeviceStandIn;

/**
 * The GPS jobs from the settings tab with the device stand-in, then
 * the coordinate conversions they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {

	/**
	 * WAIT bounds each poll in ms; the constants after it are the settings tab index and the list
	 * rows for GPS and for GPS Free (the GPS Free row exists only after the start broadcast).
	 */
	private static final long WAIT = 8000;
	private static final int TAB_SETTINGS = 4;
	private static final int POS_GPS = 3;
	private static final int POS_GPS_FREE = 20;

	private DeviceStandIn dev;
	private CSettingsMain main;

	@Before
	public void setUp() {
		// A service left from an earlier test can report its lost link into this one and stop the
		// boot (see the tearDown): then the app is started once more.
		AppHarness.start(null, AppHarness::bootEnded, 20000);
		// The first start waits up to 20 s for the boot to end; if it has not ended, the app is
		// started once more.
		if (!AppHarness.bootEnded()) {
			AppHarness.start();
		}
		dev = AppHarness.device;
		synchronized (dev) {
			dev.lat = 37.5;
			dev.lon = -122.25;
		}
		CSettingsGPSReport.setLastFix(null);
		// a report left running by a failed test would turn the next start into a stop
		CSettingsGPSTracker.g_CSettingGPSTracker_isSendGPSData = false;
		CSettingsGPSEmergency.g_CSettingsGPSEmergency_isSendGPSData = false;
		main = AppHarness.tab(TAB_SETTINGS);
		assertNotNull(main);
	}

	/** The link is closed, so this app's service cannot report a lost link into the next test. */
	@After
	public void tearDown() {
		CAppMain app = CAppMain.getAppMain();
		if (app != null) {
			// Closing the link, then idling 300 ms, lets this app's service finish its shutdown
			// before the next test boots.
			app.closeDevice();
			AppHarness.idle(300);
		}
	}

	// ------------------------------------------------------------------ helpers

	private CSettingsGPS openGps() {
		((ListView) main.findViewById(R.id.setting_basic_list)).performItemClick(null, POS_GPS, POS_GPS);
		// Returns the activity of that class that the click started, or null, which fails here.
		CSettingsGPS gps = AppHarness.startedActivity(CSettingsGPS.class);
		assertNotNull(gps);
		return gps;
	}

	/**
	 * Clicks the given row on the host screen and returns the screen it started.
	 */
	private static <T extends Activity> T row(Activity host, int id, Class<T> cls) {
		host.findViewById(id).performClick();
		T screen = AppHarness.startedActivity(cls);
		assertNotNull(screen);
		return screen;
	}

	/** Hands a finished screen's result back to the screen that asked for it. */
	private static void returnResult(Activity host, Activity screen) {
		// Uses the screen's own launch intent, result code and result data, as if Android
		// delivered the finished screen's result to the host.
		shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Copies matching messages while holding the list's lock, so the caller never iterates the
	 * live list.
	 */
	private List<DeviceStandIn.Sms> sentTo(String number) {
		List<DeviceStandIn.Sms> out = new ArrayList<>();
		synchronized (dev.sentSms) {
			for (DeviceStandIn.Sms s : dev.sentSms) {
				if (s.number.equals(number)) {
					out.add(s);
				}
			}
		}
		return out;
	}

	/**
	 * Returns the detail row count of the last log row whose phone number matches, or 0 when the
	 * number has no row.
	 */
	private int logCount(String number) {
		CGPSDataDBManager m = new CGPSDataDBManager(main);
		Cursor c = m.getListCursor();
		int n = 0;
		while (c.moveToNext()) {
			if (number.equals(c.getString(c.getColumnIndex(CGPSDataDBManager.PHONE_NUMBER_COL)))) {
				n = c.getInt(c.getColumnIndex(CGPSDataDBManager.DETAIL_ROW_COUNT_COL));
			}
		}
		c.close();
		return n;
	}

	private static void advanceMinutes(int minutes) {
		// Moves the main looper's virtual clock forward, running any delayed task that falls due,
		// so minute-long periods pass at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
		AppHarness.idle(100);
	}

	/**
	 * Fills number and period and presses Start without waiting; the callers poll for the outcome.
	 */
	private CSettingsGPSTracker startTracker(CSettingsGPS gps, String number, String period) {
		CSettingsGPSTracker tracker = row(gps, R.id.gps_tracker_row, CSettingsGPSTracker.class);
		((EditText) tracker.findViewById(R.id.gps_number)).setText(number);
		((EditText) tracker.findViewById(R.id.gps_period)).setText(period);
		tracker.findViewById(R.id.btn_gps_start).performClick();
		return tracker;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void coordinateFormat_chosen_positionShownInIt() {
		CSettingsGPS gps = openGps();
		// 37.5, -122.25 shows as "N 37.50000, W 122.25000" in the default DD.ddddd format: a
		// negative longitude becomes W.
		assertTrue(AppHarness.waitFor(() -> text(gps, R.id.gps_position_value).equals("N 37.50000, W 122.25000"), WAIT));
		assertEquals("DD.ddddd", text(gps, R.id.gps_format_value));
		// Opening the GPS screen sends "AT+GPSHELPER=1" to the device.
		assertTrue(dev.received().contains("AT+GPSHELPER=1"));

		CSettingsGPSLocationCoordinates coords = row(gps, R.id.gps_format_row, CSettingsGPSLocationCoordinates.class);
		coords.findViewById(R.id.format3).performClick();
		coords.onBackPressed();
		returnResult(gps, coords);
		assertEquals("DD/MM/SS", text(gps, R.id.gps_format_value));
		// In DD/MM/SS, 0.5° is 30 minutes and 0.25° is 15, giving "N 37/30/00, W 122/15/00".
		assertEquals("N 37/30/00, W 122/15/00", text(gps, R.id.gps_position_value));

		// The choice is kept: the format screen shows it checked when opened again.
		coords = row(gps, R.id.gps_format_row, CSettingsGPSLocationCoordinates.class);
		// The stored format's check mark (type3) is the only one visible.
		assertEquals(android.view.View.VISIBLE, coords.findViewById(R.id.type3).getVisibility());
		assertEquals(android.view.View.GONE, coords.findViewById(R.id.type1).getVisibility());
	}

	@Test
	public void emergencyMessage_gsm7UpTo40_savedAndSent() {
		CSettingsGPS gps = openGps();
		CSettingsGPSSMSMessage msg = row(gps, R.id.gps_message_row, CSettingsGPSSMSMessage.class);
		EditText body = (EditText) msg.findViewById(R.id.edit_msg_body);
		body.setText("\u041f\u043e\u043c\u043e\u0449\u044c");
		// Text with characters outside the GSM 7-bit set is not accepted, leaving the field empty.
		assertEquals("", body.getText().toString());
		body.setText("MAYDAY MAYDAY vessel adrift 12 miles off cape");
		// The 45-character text is cut to the 40-character limit.
		assertEquals(40, body.getText().length());
		body.setText("MAYDAY need help");
		// "MAYDAY need help" is 16 characters, shown against the 40 limit.
		assertEquals("16/40", text(msg, R.id.number_word_count));
		msg.findViewById(R.id.btn_done).performClick();
		returnResult(gps, msg);
		assertEquals("MAYDAY need help", text(gps, R.id.gps_message_value));

		CSettingsGPSEmergency em = row(gps, R.id.gps_emergency_row, CSettingsGPSEmergency.class);
		assertEquals("MAYDAY need help", text(em, R.id.gps_message));
		((EditText) em.findViewById(R.id.gps_number)).setText("+8821600112");
		((EditText) em.findViewById(R.id.gps_period)).setText("5");
		em.findViewById(R.id.btn_gps_start).performClick();
		assertTrue(AppHarness.waitFor(() -> sentTo("+8821600112").size() == 1, WAIT));
		// The SMS is the message, a space, the position in the current format, then further text.
		assertTrue(sentTo("+8821600112").get(0).text.startsWith("MAYDAY need help N 37.50000, W 122.25000 "));
		assertTrue(CSettingsGPSEmergency.g_CSettingsGPSEmergency_isSendGPSData);
		em.onBackPressed();
		// Leaving the emergency screen stops its reporting.
		assertFalse(CSettingsGPSEmergency.g_CSettingsGPSEmergency_isSendGPSData);
	}

	@Test
	public void emergency_reportsWithMessageAtPeriod_loggedAsEmergency() {
		CSettingsSATPreference.getInstance(main, null).setItem("gps_emergency_message", "SOS adrift");
		CSettingsGPSEmergency em = row(openGps(), R.id.gps_emergency_row, CSettingsGPSEmergency.class);
		int period = 30;
		((EditText) em.findViewById(R.id.gps_number)).setText("+8821600777");
		((EditText) em.findViewById(R.id.gps_period)).setText(String.valueOf(period));
		em.findViewById(R.id.btn_gps_start).performClick();
		// The first report is sent and logged as soon as Start is pressed.
		assertTrue(AppHarness.waitFor(() -> logCount("+8821600777") == 1, WAIT));

		// timed in parts of the period: none after half of it, the next once it has passed
		advanceMinutes(period / 2);
		// After 15 of the 30 minutes, nothing more has been sent.
		assertEquals(1, sentTo("+8821600777").size());
		// A further 18 minutes brings the total to 33, past the period, so the second report is
		// logged.
		advanceMinutes(period / 2 + period / 10);
		assertTrue(AppHarness.waitFor(() -> logCount("+8821600777") == 2, WAIT));
		for (DeviceStandIn.Sms s : sentTo("+8821600777")) {
			assertTrue(s.text, s.text.startsWith("SOS adrift N 37.50000, W 122.25000 "));
		}
		Cursor c = new CGPSDataDBManager(main).getListCursor();
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(c.getColumnIndex(CGPSDataDBManager.SEND_FORMAT_TYPE_COL))); // emergency
		c.close();
		em.onBackPressed();
	}

	@Test
	public void tracking_reportsAtPeriodAndLogged_offStops() {
		CSettingsGPS gps = openGps();
		CSettingsGPSTracker tracker = startTracker(gps, "0088216999", "10");

		assertTrue(AppHarness.waitFor(() -> sentTo("0088216999").size() == 1, WAIT));
		assertTrue(sentTo("0088216999").get(0).text.startsWith("N 37.50000, W 122.25000 "));
		assertTrue(CSettingsGPSTracker.g_CSettingGPSTracker_isSendGPSData);
		assertTrue(AppHarness.waitFor(() -> logCount("0088216999") == 1, WAIT));

		// With a 10-minute period, 5 minutes sends nothing; 6 more (11 in all) sends the second
		// report.
		advanceMinutes(5);
		assertEquals(1, sentTo("0088216999").size());
		advanceMinutes(6);
		assertTrue(AppHarness.waitFor(() -> sentTo("0088216999").size() == 2, WAIT));
		assertTrue(AppHarness.waitFor(() -> logCount("0088216999") == 2, WAIT));

		// Pressing Start while tracking stops it, and the device's GPS helper is turned back to 0.
		tracker.findViewById(R.id.btn_gps_start).performClick();
		assertFalse(CSettingsGPSTracker.g_CSettingGPSTracker_isSendGPSData);
		assertTrue(AppHarness.waitFor(() -> dev.gpsHelper == 0, WAIT));
		advanceMinutes(25);
		// With tracking off, 25 more minutes send nothing; the period "10" stays stored.
		assertEquals(2, sentTo("0088216999").size());
		assertEquals("10", CSettingsSATPreference.getInstance(tracker, null).readItem("gps_tracker_period"));
	}

	@Test
	public void tracking_badNumberOrPeriod_refused() {
		CSettingsGPS gps = openGps();
		ShadowToast.reset();
		startTracker(gps, "", "10");
		// An empty number is refused with the number prompt; periods of 0 and 1441 are refused
		// with the period prompt, and nothing starts.
		assertTrue(ShadowToast.showedToast(gps.getString(R.string.GPS_ENTER_NUMBER)));
		ShadowToast.reset();
		startTracker(gps, "0012", "0");
		assertTrue(ShadowToast.showedToast(gps.getString(R.string.GPS_ENTER_PERIOD)));
		ShadowToast.reset();
		startTracker(gps, "0012", "1441");
		assertTrue(ShadowToast.showedToast(gps.getString(R.string.GPS_ENTER_PERIOD)));
		assertFalse(CSettingsGPSTracker.g_CSettingGPSTracker_isSendGPSData);
	}

	@Test
	public void reportLog_listsNumberAndOpensItsReports() {
		CSettingsGPS gps = openGps();
		CSettingsGPSTracker tracker = startTracker(gps, "0088216444", "60");
		assertTrue(AppHarness.waitFor(() -> logCount("0088216444") == 1, WAIT));
		// With SMS sending made to fail, the second report is still added to the log, raising its
		// count to 2.
		dev.smsFail = true;
		advanceMinutes(61);
		assertTrue(AppHarness.waitFor(() -> logCount("0088216444") == 2, WAIT));
		tracker.onBackPressed();

		CSettingsGPSLogList log = row(gps, R.id.gps_log_row, CSettingsGPSLogList.class);
		ListView lv = (ListView) log.findViewById(R.id.gps_loglist);
		// The log lists one row per number, with its report count in brackets.
		assertTrue(AppHarness.waitFor(() -> lv.getCount() == 1, WAIT));
		android.view.View r = lv.getAdapter().getView(0, null, lv);
		assertEquals("0088216444", ((TextView) r.findViewById(R.id.gps_log_name)).getText().toString());
		assertEquals("(2)", ((TextView) r.findViewById(R.id.gps_log_count)).getText().toString());

		lv.performItemClick(null, 0, 0);
		CSettingsGPSLogListDetail detail = AppHarness.startedActivity(CSettingsGPSLogListDetail.class);
		assertNotNull(detail);
		ListView dl = (ListView) detail.findViewById(R.id.setting_gps_loglist);
		// Header and footer views are subtracted, so only the report rows are counted.
		assertEquals(2, dl.getAdapter().getCount() - dl.getHeaderViewsCount() - dl.getFooterViewsCount());
		assertEquals("0088216444", text(detail, R.id.tv_title_name));
	}

	@Test
	public void gpsFree_slotSavedOnDeviceAndRestartedOnce() {
		ListView list = (ListView) main.findViewById(R.id.setting_basic_list);
		int rows = list.getCount();
		// The GPS Free start broadcast adds one row to the settings list.
		main.sendBroadcast(new Intent("_kr.co.eltador.hotspot.ACTION_GPS_FREE_START"));
		AppHarness.idle(100);
		assertEquals(rows + 1, list.getCount());
		list.performItemClick(null, POS_GPS_FREE, POS_GPS_FREE);
		CSettingsGPSFree free = AppHarness.startedActivity(CSettingsGPSFree.class);
		assertNotNull(free);

		((ListView) free.findViewById(R.id.setting_gps_free_list_view)).performItemClick(null, 2, 2);
		CSettingsUserSetting slot = AppHarness.startedActivity(CSettingsUserSetting.class);
		assertNotNull(slot);
		// a value too long for any coordinate is kept as typed
		((EditText) slot.findViewById(R.id.one_edit1)).setText("12345678901234567890123456");
		// The 26-character value stays in the field as typed; the dialog the option button opened
		// is dismissed.
		slot.findViewById(R.id.btn_option).performClick();
		assertEquals("12345678901234567890123456", text(slot, R.id.one_edit1));
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) slot.findViewById(R.id.one_edit1)).setText("12.34567");
		((EditText) slot.findViewById(R.id.one_edit2)).setText("45.67891");
		slot.findViewById(R.id.btn_option).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.uikit_select_list)).performItemClick(null, 0, 0);

		// Choosing the first option sends both values to the device, which then resets.
		assertTrue(AppHarness.waitFor(() -> dev.systemResets > 0, WAIT));
		AppHarness.idle(500);
		// After a further 500 ms there is still exactly one reset.
		assertEquals(1, dev.systemResets);
		assertEquals("12.34567", dev.gpsdc[0]);
		assertEquals("45.67891", dev.gpsdc[1]);
		assertEquals("3", new CSettingDataDBManager().getSettingData(slot, "cur_gps_free_setting"));
		Cursor c = new CGPSFreeDBManager().getGPSFreeDataByID(slot, 3);
		assertTrue(c.moveToFirst());
		// Column 1 of slot 3's database row holds the first coordinate.
		assertEquals("12.34567", c.getString(1));
		c.close();
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void utmAndMgrs_onTheEquator() {
		// Longitude 3° E is the central meridian of zone 31 (floor((3+180)/6)+1 = 31), so the
		// easting is 500000 and the northing on the equator is 0.
		assertEquals("31N 500000 0", CSettingsGPSFormat.utm(0, 3));
		assertEquals("31N EA 00000 00000", CSettingsGPSFormat.mgrs(0, 3));
		// Longitude -3° falls in zone 30 (floor(177/6)+1 = 30).
		assertEquals("30N WF 00000 00000", CSettingsGPSFormat.mgrs(0, -3));
		// South of the equator the northing is counted from 10 000 km.
		assertTrue(CSettingsGPSFormat.utm(-0.5, 3).matches("31M 500000 99\\d{5}"));
		// In GPS_FORMAT2, 0.5° is 0°30'00.00".
		assertEquals("S 0/30/00.00, E 3/00/00.00",
				CSettingsGPSFormat.format(CSettingsGPSLocationCoordinates.GPS_FORMAT2, 0.5, "S", 3, "E"));
		// In GPS_FORMAT4, 10.125° is 10° and 0.125×60 = 7.50 minutes.
		assertEquals("N 10/07.50, W 20/00.00",
				CSettingsGPSFormat.format(CSettingsGPSLocationCoordinates.GPS_FORMAT4, 10.125, "N", 20, "W"));
	}
}
