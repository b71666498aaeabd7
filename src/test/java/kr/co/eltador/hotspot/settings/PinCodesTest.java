/*
 * Drives the PIN, PUK, barring-code and closed-user-group screens through AppHarness under
 * Robolectric, checking both what each screen shows and what the DeviceStandIn recorded in its
 * fields and in received(). Each test starts the app in one of two ways: normally, then opening
 * the settings tab with settings(); or with the PIN request already on, so the start sequence
 * stops at the PIN screen (startWithPin). Screens are then reached by tapping list rows with
 * SettingsTest.open, or by waiting for the next started activity with next. Device replies arrive
 * asynchronously, so results are polled with AppHarness.waitFor. The field dev must be taken from
 * AppHarness.device after every start.
 */
package kr.co.eltador.hotspot.settings;

import static kr.co.eltador.hotspot.settings.SettingsTest.click;
import static kr.co.eltador.hotspot.settings.SettingsTest.notice;
import static kr.co.eltador.hotspot.settings.SettingsTest.open;
import static kr.co.eltador.hotspot.settings.SettingsTest.text;
import static kr.co.eltador.hotspot.settings.SettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import kr.co.eltador.hotspot.AppHarness;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.phone.CIncomingCallsActivity;
import kr.co.eltador.standin.DeviceStandIn;

/**
 * PIN and code screens, each from the app's start with the
 * device stand-in: the PIN asked at start (and the PUK after a blocked PIN), the PIN request
 * on/off, changing PIN1 and the barring code, the closed user group; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PinCodesTest {

	/**
	 * Poll limit passed to AppHarness.waitFor for screen and device replies; the start sequence
	 * and the end of boot are given the longer 30000 instead.
	 */
	private static final long WAIT = 8000;

	/**
	 * Set from AppHarness.device after each start; sent() and the assertions read it, so it is
	 * null until settings, startWithPin or a direct start has run.
	 */
	private DeviceStandIn dev;

	/** Normal start, then the settings tab. */
	private CSettingsMain settings() {
		AppHarness.start();
		dev = AppHarness.device;
		// Tab index 4 is the one SettingsTest names TAB_SETTINGS, and its activity is
		// CSettingsMain.
		CSettingsMain main = AppHarness.tab(4);
		assertNotNull(main);
		return main;
	}

	/** Start with a SIM that asks for its PIN: returns the PIN screen the start sequence opens. */
	private CSettingsPinCode startWithPin() {
		// The first lambda sets pinEnabled before start so the SIM asks for its PIN. The start is
		// awaited only until the app has queried the PIN state with AT+CPIN?, not until boot ends,
		// so the test can act on the PIN screen while boot is still pending.
		AppHarness.start(d -> d.pinEnabled = true, () -> AppHarness.device.received().contains("AT+CPIN?"), 30000);
		dev = AppHarness.device;
		return next(CSettingsPinCode.class);
	}

	/**
	 * Waits up to WAIT for an activity of the given class to be started and returns it, failing
	 * with the class name otherwise; unlike SettingsTest.open it tolerates a screen that starts
	 * after a device reply.
	 */
	private static <T extends Activity> T next(Class<T> cls) {
		// A one-element array lets the lambda store the activity it found, since a lambda cannot
		// assign a local variable.
		@SuppressWarnings("unchecked")
		T[] got = (T[]) new Activity[1];
		AppHarness.waitFor(() -> (got[0] = AppHarness.startedActivity(cls)) != null, WAIT);
		assertNotNull(cls.getSimpleName() + " not started", got[0]);
		return got[0];
	}

	/**
	 * True when the latest notice dialog shows exactly the formatted resource; for example
	 * pin_wrong_tries_left with 2 is compared to that string formatted with 2, and a null notice
	 * gives false.
	 */
	private static boolean noticeIs(Activity a, int res, Object... args) {
		return a.getString(res, args).equals(notice());
	}

	/**
	 * Scans every command the device has received for one starting with prefix; used to prove that
	 * an input refused on the screen never reached the device.
	 */
	private boolean sent(String prefix) {
		for (String s : dev.received())
			if (s.startsWith(prefix))
				return true;
		return false;
	}

	/**
	 * Types the code and taps OK; click only idles briefly, so callers still wait for the device's
	 * answer.
	 */
	private static void enterPin(CSettingsPinCode pin, String code) {
		type(pin, R.id.pin_code_edit, code);
		click(pin, R.id.pin_code_btn_ok);
	}

	/**
	 * Opens row 15 of the settings list, the code-change menu, with the PIN request on and already
	 * verified; both flags are set on the device before the row is tapped.
	 */
	private CSettingsChangeCodes changeCodes() {
		CSettingsMain main = settings();
		dev.pinEnabled = true;
		dev.pinVerified = true;
		return open(main, R.id.setting_basic_list, 15, CSettingsChangeCodes.class);
	}

	/**
	 * Taps row 0 of the code menu, which starts CSettingsPINChangeCode, then waits until the info
	 * line reads 3 tries left, so the screen has its try count before the caller types anything.
	 */
	private CSettingsPINChangeCode pinChange() {
		CSettingsChangeCodes codes = changeCodes();
		((ListView) codes.findViewById(R.id.setting_network_list_view)).performItemClick(null, 0, 0);
		CSettingsPINChangeCode change = next(CSettingsPINChangeCode.class);
		assertTrue(AppHarness.waitFor(() -> text(change, R.id.pin_change_info)
				.equals(change.getString(R.string.pin_tries_left, 3)), WAIT));
		return change;
	}

	/**
	 * Fills the old, new and confirm fields in that order, then taps OK; the PIN change,
	 * barring-code and PUK screens all take the same three fields.
	 */
	private static void typeCodes(Activity a, int oldId, String oldCode, int newId, String newCode, int confirmId,
			String confirm, int okId) {
		type(a, oldId, oldCode);
		type(a, newId, newCode);
		type(a, confirmId, confirm);
		click(a, okId);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void rightPinAtStartLetsTheStartGoOn() {
		CSettingsPinCode pin = startWithPin();
		// Boot must still be pending while the PIN screen is up.
		assertFalse(AppHarness.bootEnded());
		// Waiting for 3 tries left makes sure the screen has read its count before the PIN is
		// entered.
		assertTrue(AppHarness.waitFor(() -> text(pin, R.id.pin_code_info).equals(pin.getString(R.string.pin_tries_left, 3)), WAIT));

		enterPin(pin, "1234");
		assertTrue(AppHarness.waitFor(AppHarness::bootEnded, 30000));
		assertTrue(dev.pinVerified);
		// The PIN reaches the device as AT+CPIN with the code in quotes.
		assertTrue(dev.received().contains("AT+CPIN=\"1234\""));
		assertTrue(pin.isFinishing());
	}

	@Test
	public void pinLockTurnedOnAndOff() {
		CSettingsMain main = settings();
		// Row 14 of the settings list opens the PIN request screen, which starts in the off state
		// here.
		CSettingsPinLock lock = open(main, R.id.setting_basic_list, 14, CSettingsPinLock.class);
		assertTrue(AppHarness.waitFor(() -> text(lock, R.id.pin_lock_state).equals(lock.getString(R.string.pin_lock_state_off)), WAIT));

		type(lock, R.id.pin_lock_edit, "1234");
		click(lock, R.id.pin_lock_btn_ok);
		// The same PIN field and OK button turn the request on here and off below; which one
		// happens follows the state currently shown.
		assertTrue(AppHarness.waitFor(() -> dev.pinEnabled, WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(lock, R.string.pin_code_enabled), WAIT));
		assertEquals(lock.getString(R.string.pin_lock_state_on), text(lock, R.id.pin_lock_state));

		type(lock, R.id.pin_lock_edit, "1234");
		click(lock, R.id.pin_lock_btn_ok);
		assertTrue(AppHarness.waitFor(() -> !dev.pinEnabled, WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(lock, R.string.SETTINGS_PINCODE_DISABLED), WAIT));
		// Turning it off also stores 0 under PIN1_CODE_ENABLE in the app's preferences.
		assertEquals("0", CSettingsSATPreference.getInstance(lock, null).readItem(CSettingsString.PIN1_CODE_ENABLE));
	}

	@Test
	public void pin1Changed() {
		CSettingsPINChangeCode change = pinChange();
		typeCodes(change, R.id.pin_change_old_edit, "1234", R.id.pin_change_new_edit, "5678",
				R.id.pin_change_confirm_edit, "5678", R.id.pin_change_btn_ok);
		// The device's PIN1 becomes 5678 through AT+CPWD with facility SC, the old code and the
		// new one, as the last assertion checks.
		assertTrue(AppHarness.waitFor(() -> "5678".equals(dev.pin1), WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(change, R.string.pin_changed), WAIT));
		assertTrue(dev.received().contains("AT+CPWD=\"SC\",\"1234\",\"5678\""));
	}

	@Test
	public void barringCodeChanged() {
		CSettingsChangeCodes codes = changeCodes();
		// Row 1 of the code menu opens the barring-code screen; 0000 is the old code the device
		// holds after start, which barringCodeWrongOldMismatchAndLength also relies on.
		CSettingsBarringCode barring = open(codes, R.id.setting_network_list_view, 1, CSettingsBarringCode.class);
		typeCodes(barring, R.id.barring_code_old_edit, "0000", R.id.barring_code_new_edit, "4321",
				R.id.barring_code_confirm_edit, "4321", R.id.barring_code_btn_ok);
		assertTrue(AppHarness.waitFor(() -> "4321".equals(dev.barringCode), WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(barring, R.string.pin_barring_changed), WAIT));
		// the barring screens read the code from here
		assertEquals("4321", CSettingsSATPreference.getInstance(barring, null).readItem(CSettingsString.CALL_BARRING_CODE));
	}

	@Test
	public void closedUserGroupShownAndSet() {
		CSettingsMain main = settings();
		// The device values are set before the screen opens, so the first read must show index 3,
		// the box checked and spinner position 2.
		dev.cugEnabled = 1;
		dev.cugIndex = 3;
		dev.cugInfo = 2;
		CSettingsClosedUserGroup cug = open(main, R.id.setting_basic_list, 16, CSettingsClosedUserGroup.class);
		assertTrue(AppHarness.waitFor(() -> "3".equals(text(cug, R.id.cug_index_edit)), WAIT));
		assertTrue(((CheckBox) cug.findViewById(R.id.cug_enable)).isChecked());
		assertEquals(2, ((Spinner) cug.findViewById(R.id.cug_info_spinner)).getSelectedItemPosition());

		type(cug, R.id.cug_index_edit, "7");
		((CheckBox) cug.findViewById(R.id.cug_enable)).setChecked(false);
		((Spinner) cug.findViewById(R.id.cug_info_spinner)).setSelection(1);
		click(cug, R.id.cug_btn_ok);
		// The set is expected on the wire as AT+CCUG=0,7,1, that is enabled 0, index 7 and info 1,
		// followed by a fresh AT+CCUG? read.
		assertTrue(AppHarness.waitFor(() -> dev.cugIndex == 7 && dev.cugEnabled == 0 && dev.cugInfo == 1, WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(cug, R.string.SETTINGS_SAVED), WAIT));
		// read back from the device after the set
		assertTrue(AppHarness.waitFor(() -> !((CheckBox) cug.findViewById(R.id.cug_enable)).isChecked()
				&& dev.received().lastIndexOf("AT+CCUG?") > dev.received().indexOf("AT+CCUG=0,7,1"), WAIT));

		// a refused set closes the progress and says why, instead of waiting for good
		assertTrue(AppHarness.waitFor(() -> ReflectionHelpers.getField(cug, "mProgress") == null, WAIT));
		// From here on the device has no SIM, so both the set below and the read on reopening must
		// fail, and each failure must show SIM not inserted.
		dev.simInserted = false;
		click(cug, R.id.cug_btn_ok);
		assertTrue(AppHarness.waitFor(() -> "SIM not inserted".equals(notice()), WAIT));
		assertNull(ReflectionHelpers.getField(cug, "mProgress"));
		// so does a refused read when the screen opens again
		cug.finish();
		// Reopening through row 16 triggers the screen's initial read, which is refused in the
		// same way.
		CSettingsClosedUserGroup again = open(main, R.id.setting_basic_list, 16, CSettingsClosedUserGroup.class);
		assertTrue(AppHarness.waitFor(() -> "SIM not inserted".equals(notice()), WAIT));
		assertNull(ReflectionHelpers.getField(again, "mProgress"));
	}

	// ------------------------------------------------------------------ rules

	/** Wrong PINs at start show the tries left; the third blocks the PIN, and the PUK unblocks it. */
	@Test
	public void wrongPinsAtStartBlockAndPukUnblocks() {
		CSettingsPinCode pin = startWithPin();
		// The first wrong PIN leaves 2 of the 3 tries, shown both as a notice and in the info
		// line.
		enterPin(pin, "1111");
		assertTrue(AppHarness.waitFor(() -> noticeIs(pin, R.string.pin_wrong_tries_left, 2), WAIT));
		assertEquals(pin.getString(R.string.pin_tries_left, 2), text(pin, R.id.pin_code_info));
		enterPin(pin, "12");                                   // too short: not sent
		assertTrue(noticeIs(pin, R.string.pin_too_short));
		assertFalse(sent("AT+CPIN=\"12\""));
		// Only PINs that reach the device cost a try: 3 goes to 2, then to 1, and the too-short 12
		// does not count.
		enterPin(pin, "2222");
		assertTrue(AppHarness.waitFor(() -> noticeIs(pin, R.string.pin_wrong_tries_left, 1), WAIT));
		enterPin(pin, "3333");
		// The third wrong PIN takes the count to 0, and the app then moves on to the PUK screen.
		assertTrue(AppHarness.waitFor(() -> dev.pin1Tries == 0, WAIT));

		CSettingsPukCode puk = next(CSettingsPukCode.class);
		// The PUK screen is started with boot_mode 1 while boot is still pending.
		assertEquals(1, puk.getIntent().getIntExtra("boot_mode", 0));
		assertFalse(AppHarness.bootEnded());
		typeCodes(puk, R.id.puk_code_edit, "87654321", R.id.puk_new_pin_edit, "4321",
				R.id.puk_confirm_pin_edit, "4321", R.id.puk_code_btn_ok);
		// One wrong PUK leaves 9 tries.
		assertTrue(AppHarness.waitFor(() -> noticeIs(puk, R.string.pin_wrong_puk_tries_left, 9), WAIT));
		typeCodes(puk, R.id.puk_code_edit, "12345678", R.id.puk_new_pin_edit, "4321",
				R.id.puk_confirm_pin_edit, "4322", R.id.puk_code_btn_ok);   // new PINs differ: not sent
		assertTrue(noticeIs(puk, R.string.pin_mismatch));
		// The right PUK with matching new PINs ends boot, sets PIN1 to 4321 and restores the PIN
		// try count to 3.
		typeCodes(puk, R.id.puk_code_edit, "12345678", R.id.puk_new_pin_edit, "4321",
				R.id.puk_confirm_pin_edit, "4321", R.id.puk_code_btn_ok);
		assertTrue(AppHarness.waitFor(AppHarness::bootEnded, 30000));
		assertEquals("4321", dev.pin1);
		assertEquals(3, dev.pin1Tries);
		// The pair that differed was never sent as AT+CPIN with the PUK and the new PIN.
		assertFalse(dev.received().contains("AT+CPIN=\"12345678\",\"4322\""));
	}

	/** A SIM that wants its PUK at start gets the PUK screen; a wrong PUK on the last try blocks the SIM. */
	@Test
	public void pukAtStartLastWrongTryBlocksSim() {
		// PIN tries at 0 and one PUK try left, so the start sequence opens the PUK screen straight
		// away.
		AppHarness.start(d -> { d.pinEnabled = true; d.pin1Tries = 0; d.puk1Tries = 1; },
				() -> AppHarness.device.received().contains("AT+CPIN?"), 30000);
		dev = AppHarness.device;
		CSettingsPukCode puk = next(CSettingsPukCode.class);
		// The info line shows the PUK tries through the pin_tries_left string, here 1.
		assertTrue(AppHarness.waitFor(() -> text(puk, R.id.puk_code_info).equals(puk.getString(R.string.pin_tries_left, 1)), WAIT));
		typeCodes(puk, R.id.puk_code_edit, "11112222", R.id.puk_new_pin_edit, "4321",
				R.id.puk_confirm_pin_edit, "4321", R.id.puk_code_btn_ok);
		// A wrong PUK on the last try leaves 0 PUK tries, keeps PIN1 at its start value 1234, and
		// boot never ends.
		assertTrue(AppHarness.waitFor(() -> noticeIs(puk, R.string.pin_sim_blocked), WAIT));
		assertEquals(0, dev.puk1Tries);
		assertEquals("1234", dev.pin1);
		assertFalse(AppHarness.bootEnded());
	}

	/** A new PIN typed two ways or too short is refused before the device; a wrong old PIN costs a try. */
	@Test
	public void pinChangeRefusesMismatchShortAndWrongOldPin() {
		CSettingsPINChangeCode change = pinChange();
		// Confirm 5679 differs from new 5678, so the screen refuses before sending.
		typeCodes(change, R.id.pin_change_old_edit, "1234", R.id.pin_change_new_edit, "5678",
				R.id.pin_change_confirm_edit, "5679", R.id.pin_change_btn_ok);
		assertTrue(noticeIs(change, R.string.pin_mismatch));
		typeCodes(change, R.id.pin_change_old_edit, "1234", R.id.pin_change_new_edit, "567",
				R.id.pin_change_confirm_edit, "567", R.id.pin_change_btn_ok);
		assertTrue(noticeIs(change, R.string.pin_too_short));
		// Neither refusal reached the device.
		assertFalse(sent("AT+CPWD"));

		// A wrong old PIN is sent and costs a try, 3 going to 2, and the screen stays open for
		// another attempt.
		typeCodes(change, R.id.pin_change_old_edit, "9999", R.id.pin_change_new_edit, "5678",
				R.id.pin_change_confirm_edit, "5678", R.id.pin_change_btn_ok);
		assertTrue(AppHarness.waitFor(() -> noticeIs(change, R.string.pin_wrong_tries_left, 2), WAIT));
		assertEquals("1234", dev.pin1);
		assertFalse(change.isFinishing());

		// that error is not the answer to a later call's reject: the ringing screen closes
		shadowOf((KeyguardManager) change.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		// Every media source gets a 1000 ms duration and no preparation delay before the call
		// comes in.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		dev.incomingCall("0088216654321");
		CIncomingCallsActivity[] in = new CIncomingCallsActivity[1];
		assertTrue(AppHarness.waitFor(() -> (in[0] = AppHarness.startedActivity(CIncomingCallsActivity.class)) != null, WAIT));
		// The reject must finish the ringing screen within WAIT.
		in[0].findViewById(R.id.rejectButton).performClick();
		assertTrue(AppHarness.waitFor(in[0]::isFinishing, WAIT));
	}

	/** The last wrong old PIN blocks it: the PUK screen follows. */
	@Test
	public void pinBlockedWhileChangingOpensPuk() {
		CSettingsPINChangeCode change = pinChange();
		// With one try left, the wrong old PIN below blocks PIN1.
		dev.pin1Tries = 1;
		typeCodes(change, R.id.pin_change_old_edit, "9999", R.id.pin_change_new_edit, "5678",
				R.id.pin_change_confirm_edit, "5678", R.id.pin_change_btn_ok);
		CSettingsPukCode puk = next(CSettingsPukCode.class);
		// The PUK screen gets pin_mode PIN_1_MODE, and the change screen finishes itself.
		assertEquals(CSettingsChangeCodes.PIN_1_MODE, puk.getIntent().getIntExtra("pin_mode", 0));
		assertTrue(change.isFinishing());
	}

	/** A blocked PIN found on opening its change opens the PUK screen and leaves no progress behind. */
	@Test
	public void blockedPinOpensPukAndClosesTheProgress() {
		CSettingsChangeCodes codes = changeCodes();
		// Tries go to 0 after the menu is open but before the row tap, so the tap finds PIN1
		// already blocked.
		dev.pin1Tries = 0;
		((ListView) codes.findViewById(R.id.setting_network_list_view)).performItemClick(null, 0, 0);
		next(CSettingsPukCode.class);
		// The menu's mProgress must be cleared once the PUK screen has started.
		assertNull(ReflectionHelpers.getField(codes, "mProgress"));
	}

	/** A wrong PIN changes no PIN request and shows the tries left. */
	@Test
	public void pinLockWithWrongPinStaysOff() {
		CSettingsMain main = settings();
		CSettingsPinLock lock = open(main, R.id.setting_basic_list, 14, CSettingsPinLock.class);
		assertTrue(AppHarness.waitFor(() -> text(lock, R.id.pin_lock_state).equals(lock.getString(R.string.pin_lock_state_off)), WAIT));
		// 9999 is wrong against the device's 1234, so one try is used and the request stays off.
		type(lock, R.id.pin_lock_edit, "9999");
		click(lock, R.id.pin_lock_btn_ok);
		assertTrue(AppHarness.waitFor(() -> noticeIs(lock, R.string.pin_wrong_tries_left, 2), WAIT));
		assertFalse(dev.pinEnabled);
		assertEquals(lock.getString(R.string.pin_lock_state_off), text(lock, R.id.pin_lock_state));
	}

	/** Wrong old barring code is reported; codes that differ or are not 4 digits are not sent. */
	@Test
	public void barringCodeWrongOldMismatchAndLength() {
		CSettingsChangeCodes codes = changeCodes();
		CSettingsBarringCode barring = open(codes, R.id.setting_network_list_view, 1, CSettingsBarringCode.class);
		// The mismatch here and the 3-digit code below are both caught on the screen before any
		// AT+CPWD.
		typeCodes(barring, R.id.barring_code_old_edit, "0000", R.id.barring_code_new_edit, "4321",
				R.id.barring_code_confirm_edit, "4322", R.id.barring_code_btn_ok);
		assertTrue(noticeIs(barring, R.string.pin_barring_mismatch));
		typeCodes(barring, R.id.barring_code_old_edit, "0000", R.id.barring_code_new_edit, "432",
				R.id.barring_code_confirm_edit, "432", R.id.barring_code_btn_ok);
		assertTrue(noticeIs(barring, R.string.pin_barring_too_short));
		assertFalse(sent("AT+CPWD"));

		// Old code 1111 is wrong, so the device keeps 0000 and the screen reports
		// INCORRECT_BARRINGCODE.
		typeCodes(barring, R.id.barring_code_old_edit, "1111", R.id.barring_code_new_edit, "4321",
				R.id.barring_code_confirm_edit, "4321", R.id.barring_code_btn_ok);
		assertTrue(AppHarness.waitFor(() -> noticeIs(barring, R.string.INCORRECT_BARRINGCODE), WAIT));
		assertEquals("0000", dev.barringCode);
	}

	/** An empty group index means the preferential group; anything but one digit is refused. */
	@Test
	public void closedUserGroupIndexRules() {
		CSettingsMain main = settings();
		CSettingsClosedUserGroup cug = open(main, R.id.setting_basic_list, 16, CSettingsClosedUserGroup.class);
		// Waits for the first AT+CCUG? read, whose answer fills the index field with 0.
		assertTrue(AppHarness.waitFor(() -> sent("AT+CCUG?") && "0".equals(text(cug, R.id.cug_index_edit)), WAIT));
		// x is not a digit, so it is refused before any AT+CCUG= set.
		type(cug, R.id.cug_index_edit, "x");
		click(cug, R.id.cug_btn_ok);
		assertTrue(noticeIs(cug, R.string.pin_cug_index_invalid));
		assertFalse(sent("AT+CCUG="));

		// An empty index with the group enabled reaches the device as index 10.
		type(cug, R.id.cug_index_edit, "");
		((CheckBox) cug.findViewById(R.id.cug_enable)).setChecked(true);
		click(cug, R.id.cug_btn_ok);
		assertTrue(AppHarness.waitFor(() -> dev.cugEnabled == 1 && dev.cugIndex == 10, WAIT));
	}
}
