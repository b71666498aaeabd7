/*
 * Drives the app's start under Robolectric through AppHarness and checks what the user sees: the
 * boot chain ending on home, each tab's activity, the tab-change broadcast, and the notices for no
 * Wi-Fi, SIM problems, a refused connection, power loss, battery and module messages, and a denied
 * permission. Tests of a failing start set up the device in the first argument of AppHarness.start
 * and pass their own end condition and time limit, since the boot is not expected to end. Notices
 * are found with startedActivity polled through waitFor, and the ones that end the app are
 * confirmed by clicking info_ok and checking that CAppMain is finishing.
 */
package kr.co.eltador.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.eltador.hotspot.home.CHomeMain;
import kr.co.eltador.util.CBT;

/** The app's start: Splash -> CAppMain with its tabs, the boot chain over the stand-in, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void bootEndsAndHomeShowsCarrierAndRegion() {
		CAppMain main = AppHarness.start();
		assertNotNull(main);
		assertFalse("a view id asks for no window feature", main.getWindow().hasFeature(Window.FEATURE_PROGRESS));
		// Once start returns after the boot, CBT's init step must read None; another step here
		// means the chain stopped partway.
		assertEquals(CBT.InitStep.None, CBT.getInstance().getInitStep());
		CHomeMain home = AppHarness.tab(0);
		assertEquals(home.getString(R.string.NETWORK_NAME_THURAYA),
				((TextView) home.findViewById(R.id.network_carrier_name)).getText().toString());
		assertEquals(AppHarness.device.region,
				((TextView) home.findViewById(R.id.network_location_name)).getText().toString());
		// the chain's last step went out
		java.util.List<String> got = AppHarness.device.received();
		// The message prints the whole received list, so a failure shows which command came last
		// instead of AT+CLCC.
		assertEquals(got.toString(), "AT+CLCC", got.get(got.size() - 1));
	}

	@Test
	public void everyTabStartsItsScreen() {
		AppHarness.start();
		// Each of the five tabs must hold exactly the class listed at the same index of
		// CTabbar.TABBAR_CONTENT; a subclass would fail the equality.
		for (int i = 0; i < 5; i++) {
			Activity a = AppHarness.tab(i);
			assertNotNull("tab " + i, a);
			assertEquals(kr.co.eltador.hotspot.constants.CTabbar.TABBAR_CONTENT[i], a.getClass());
		}
	}

	@Test
	public void tabChangeBroadcastSwitchesTab() {
		CAppMain main = AppHarness.start();
		AppHarness.tab(4);
		Intent intent = new Intent(CAppMain.ACTION_CHAGE_TAB);
		intent.putExtra("index", CAppMain.TAB_MESSAGE_INDEX);
		main.sendBroadcast(intent);
		// Gives the broadcast time to reach CAppMain's receiver before the current tab is read.
		AppHarness.idle(100);
		assertEquals(CAppMain.TAB_MESSAGE_INDEX, main.mTabHost.getCurrentTab());
	}

	@Test
	public void noWifiOpensPairingScreen() {
		AppHarness.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the CHomeMain built next is expected to start InfoRequestPairing
		// during its setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(CHomeMain.class).setup();
		assertNotNull(AppHarness.startedActivity(InfoRequestPairing.class));
	}

	@Test
	public void simMissingShowsNoticeThatEndsApp() {
		// With no SIM the boot does not end, so start waits only until AT+CPIN? has been received,
		// for at most 20000 ms.
		CAppMain main = AppHarness.start(d -> d.simInserted = false,
				() -> AppHarness.device.received().contains("AT+CPIN?"), 20000);
		InfoSimNotInserted[] notice = new InfoSimNotInserted[1];
		// The one-element array lets the polled lambda hand out the activity it found; waitFor
		// gives up after 10 s.
		assertTrue(AppHarness.waitFor(() -> (notice[0] = AppHarness.startedActivity(InfoSimNotInserted.class)) != null, 10000));
		assertFalse(AppHarness.bootEnded());
		notice[0].findViewById(R.id.info_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(notice[0]).getResultCode());
		// The notice's result is passed by hand to the home activity registered as tab "0", as the
		// local activity manager does not deliver it here; RESULT_OK must make CAppMain finish.
		CHomeMain home = (CHomeMain) main.getLocalActivityManager().getActivity("0");
		home.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void powerSwitchOffShowsNoticeThatEndsApp() {
		CAppMain main = AppHarness.start();
		// The device sends an unsolicited line; the app must answer it with the power-off notice
		// without any request.
		AppHarness.device.push("+POWEROFF: 1");
		InfoPowerOff[] notice = new InfoPowerOff[1];
		assertTrue(AppHarness.waitFor(() -> (notice[0] = AppHarness.startedActivity(InfoPowerOff.class)) != null, 10000));
		notice[0].findViewById(R.id.info_ok).performClick();
		assertTrue(main.isFinishing());
		assertTrue(notice[0].isFinishing());
	}

	@Test
	public void moduleInfoPopupShowsTextAndClosesItself() {
		AppHarness.start();
		AppHarness.device.push("+WINFO: 13");
		kr.co.eltador.hotspot.dialog.CLowBattery[] popup = new kr.co.eltador.hotspot.dialog.CLowBattery[1];
		assertTrue(AppHarness.waitFor(() -> (popup[0] = AppHarness.startedActivity(kr.co.eltador.hotspot.dialog.CLowBattery.class)) != null, 10000));
		assertEquals(CAppMain.getCommRill().getWinfoString(13),
				((TextView) popup[0].findViewById(R.id.popup_text)).getText().toString());
		assertFalse(popup[0].isFinishing());
		// The popup must still be open right after it appears and be finishing after 3200 ms of
		// idle time, so it closes itself without a click.
		AppHarness.idle(3200);
		assertTrue(popup[0].isFinishing());
	}
	@Test
	public void splashWithoutPhoneStatePermissionDoesNotOpenTheApp() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The permission is denied before Splash starts, so Splash must ask for it; the answer
		// passed back with request code 1 is a denial, after which Splash finishes and CAppMain is
		// never started.
		shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertNotNull(shadowOf(splash).getLastRequestedPermission());
		splash.onRequestPermissionsResult(1, new String[] { android.Manifest.permission.READ_PHONE_STATE },
				new int[] { android.content.pm.PackageManager.PERMISSION_DENIED });
		assertTrue(splash.isFinishing());
		assertEquals(null, AppHarness.startedActivity(CAppMain.class));
	}

	/** Takes the activity of class cls that the app starts within 15 s (fails if none). */
	private static <T extends Activity> T shown(Class<T> cls) {
		// An Object array carries the result because a lambda can only capture effectively final
		// locals; cls.cast returns it typed.
		Object[] a = new Object[1];
		assertTrue(cls.getSimpleName() + " not shown",
				AppHarness.waitFor(() -> (a[0] = AppHarness.startedActivity(cls)) != null, 15000));
		return cls.cast(a[0]);
	}

	@Test
	public void deviceUnreachableAtStartShowsPairing() throws Exception {
		try {
			// The device stops before the app starts, and the end condition is always false with a
			// 500 ms limit, so start returns without waiting for a boot; the finally block
			// restarts the device even when an assertion fails.
			AppHarness.start(d -> d.stop(), () -> false, 500);
			assertNotNull(shown(InfoRequestPairing.class));
			assertFalse(AppHarness.bootEnded());
		} finally {
			AppHarness.device.start();
		}
	}

	@Test
	public void blockedSimShowsNoticeThatEndsApp() {
		// With puk1Tries at 0 the boot stops after the SIM query, so start waits for AT+CPIN?
		// rather than the boot's end.
		CAppMain main = AppHarness.start(d -> d.puk1Tries = 0,
				() -> AppHarness.device.received().contains("AT+CPIN?"), 20000);
		InfoSimBlocked notice = shown(InfoSimBlocked.class);
		assertFalse(AppHarness.bootEnded());
		notice.findViewById(R.id.info_ok).performClick();
		((CHomeMain) main.getLocalActivityManager().getActivity("0")).onActivityResult(0, shadowOf(notice).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void deviceRefusingTheAppShowsUnableToConnect() {
		// With asmtError set to 3, start waits up to 30 s for AT+ASMT=0,0 and the refusal it gets.
		CAppMain main = AppHarness.start(d -> d.asmtError = 3,
				() -> AppHarness.device.received().contains("AT+ASMT=0,0"), 30000);
		InfoUnableToConnect notice = shown(InfoUnableToConnect.class);
		assertFalse(AppHarness.bootEnded());
		notice.findViewById(R.id.info_ok).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void lowBatteryAndSatelliteDataOffShowPopups() {
		CAppMain main = AppHarness.start();
		// host: a locked screen, as the warning asks to dismiss it (with no callback, which
		// Robolectric's shadow only takes while locked)
		shadowOf((android.app.KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		// Lists the app's process as the only running one, with foreground importance, so any
		// check of the running processes finds the app in front.
		android.app.ActivityManager.RunningAppProcessInfo fg = new android.app.ActivityManager.RunningAppProcessInfo(
				main.getPackageName(), 1, new String[] { main.getPackageName() });
		fg.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((android.app.ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(java.util.List.of(fg));
		// Each pushed line must open a CLowBattery popup with its own text; the second also leaves
		// mIsWifiOn false.
		AppHarness.device.push("+BATCUT: 2");
		assertEquals(main.getString(R.string.NO_BATTERY_POPUP), popupText(shown(kr.co.eltador.hotspot.dialog.CLowBattery.class)));
		AppHarness.device.push("+CWPWR: 0");
		assertEquals(main.getString(R.string.SETTINGS_GMPRS_DISCONNECT), popupText(shown(kr.co.eltador.hotspot.dialog.CLowBattery.class)));
		assertFalse(main.mIsWifiOn);
	}

	private static String popupText(Activity popup) {
		return ((TextView) popup.findViewById(R.id.popup_text)).getText().toString();
	}

	@Test
	public void emptyBatteryShowsPowerOffNotice() {
		CAppMain main = AppHarness.start();
		// This battery line shows the power-off notice and finishes the home tab right away; only
		// the click on OK finishes CAppMain.
		AppHarness.device.push("+BATCUT: 1");
		InfoPowerOff notice = shown(InfoPowerOff.class);
		assertTrue(main.getLocalActivityManager().getActivity("0").isFinishing());
		notice.findViewById(R.id.info_ok).performClick();
		assertTrue(main.isFinishing());
	}
}
