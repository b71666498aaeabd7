package kr.co.eltador.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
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

	private CAppMain mMain;

	@Before
	public void setUp() {
		mMain = AppHarness.start();
	}

	@Test
	public void bootEndsAndHomeShowsCarrierAndRegion() {
		assertNotNull(mMain);
		assertEquals(CBT.InitStep.None, CBT.getInstance().getInitStep());
		CHomeMain home = AppHarness.tab(0);
		assertEquals(home.getString(R.string.NETWORK_NAME_THURAYA),
				((TextView) home.findViewById(R.id.network_carrier_name)).getText().toString());
		assertEquals(AppHarness.device.region,
				((TextView) home.findViewById(R.id.network_location_name)).getText().toString());
		// the chain's last step went out, and the registration it reported armed the second IMSI
		// read, sent once init completed
		java.util.List<String> got = AppHarness.device.received();
		assertTrue(got.toString(), got.contains("AT+CLCC"));
		assertEquals(got.toString(), 2, java.util.Collections.frequency(got, "AT+GIMI"));
	}

	@Test
	public void everyTabStartsItsScreen() {
		for (int i = 0; i < 5; i++) {
			Activity a = AppHarness.tab(i);
			assertNotNull("tab " + i, a);
			assertEquals(kr.co.eltador.hotspot.constants.CTabbar.TABBAR_CONTENT[i], a.getClass());
		}
	}

	@Test
	public void tabChangeBroadcastSwitchesTab() {
		AppHarness.tab(4);
		Intent intent = new Intent(CAppMain.ACTION_CHAGE_TAB);
		intent.putExtra("index", CAppMain.TAB_MESSAGE_INDEX);
		mMain.sendBroadcast(intent);
		AppHarness.idle(100);
		assertEquals(CAppMain.TAB_MESSAGE_INDEX, mMain.mTabHost.getCurrentTab());
	}

	@Test
	public void noWifiOpensPairingScreen() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(CHomeMain.class).setup();
		assertNotNull(AppHarness.startedActivity(InfoRequestPairing.class));
	}

	@Test
	public void simMissingShowsNoticeAndEndsApp() {
		AppHarness.device.push("+CME ERROR: 10");
		AppHarness.idle(1500);
		InfoSimNotInserted notice = AppHarness.startedActivity(InfoSimNotInserted.class);
		assertNotNull(notice);
		CHomeMain home = (CHomeMain) mMain.getLocalActivityManager().getActivity("0");
		home.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(mMain.isFinishing());
	}
}
