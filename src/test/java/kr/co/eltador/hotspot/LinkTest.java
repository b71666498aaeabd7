package kr.co.eltador.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import kr.co.eltador.hotspot.home.CHomeMain;
import kr.co.eltador.hotspot.parceldata.DT_CWPWR;
import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.hotspot.parceldata.DT_IMEI;
import kr.co.eltador.hotspot.parceldata.DT_Revision_ID;
import kr.co.eltador.standin.DeviceStandIn;

/** The device link (SATPhoneService + CSvReceiver) as the app opens it at its start. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	private static final String A = "_kr.co.eltador.hotspot.";

	/** Broadcasts of the given actions, in order. */
	private final List<Intent> mGot = new CopyOnWriteArrayList<>();

	private CAppMain start(String... actions) {
		return AppHarness.start(d -> {
			IntentFilter f = new IntentFilter();
			for (String a : actions)
				f.addAction(A + a);
			RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					mGot.add(intent);
				}
			}, f, Context.RECEIVER_NOT_EXPORTED);
		}, AppHarness::bootEnded, 90000);
	}

	private Intent await(String action) {
		return await(action, 10000);
	}

	private Intent await(String action, long ms) {
		Intent[] found = new Intent[1];
		AppHarness.waitFor(() -> {
			for (Intent i : mGot)
				if (i.getAction().equals(A + action))
					return (found[0] = i) != null;
			return false;
		}, ms);
		assertTrue(action + " not broadcast; got " + mGot, found[0] != null);
		mGot.remove(found[0]);
		return found[0];
	}

	private boolean got(String action) {
		for (Intent i : mGot)
			if (i.getAction().equals(A + action))
				return true;
		return false;
	}

	/** The link comes up at the start; requests and replies cross it framed both ways (7E/7D escaped). */
	@Test
	public void connectsAtStartAndCarriesRequestsBothWays() {
		start("ACTION_BT_CONNECTED_", "ACTION_SAT_REVISION_ID_", "ACTION_SAT_IMEI_");
		DeviceStandIn d = AppHarness.device;
		await("ACTION_BT_CONNECTED_");
		assertTrue(AppHarness.bootEnded());
		assertTrue(d.isConnected());
		mGot.clear(); // the boot's own GGMR broadcast (no value read during the init step)

		// device -> app: a reply with 7E and 7D in its payload
		d.revision = "1.0~2}3";
		CAppMain.getCommRill().GetGGMR(null);
		assertEquals("1.0~2}3", ((DT_Revision_ID) await("ACTION_SAT_REVISION_ID_").getParcelableExtra("Data")).getVersion());
		CAppMain.getCommRill().GetGGSN(null);
		assertEquals(d.imei, ((DT_IMEI) await("ACTION_SAT_IMEI_").getParcelableExtra("Data")).getImei());

		// app -> device: the stand-in takes a frame only when its unescaped CRC checks
		CAppMain.getCommRill().ExecSOSNUM("+88~1}2");
		assertTrue(AppHarness.waitFor(() -> "+88~1}2".equals(d.sosNumber), 10000));
	}

	/** The reader drops a data frame whose CRC is wrong and takes the same frame with its CRC. */
	@Test
	public void readerChecksTheCrc() {
		start("ACTION_CWPWR");
		Object tcp = tcp();
		// the next sequence number, so that only the CRC decides
		int seq = ((Integer) ReflectionHelpers.getField(tcp, "prvCmdSeqNum") + 1) & 0x0F;
		byte[] payload = "\r\n+CWPWR: 1\r\n".getBytes(StandardCharsets.UTF_8);
		byte crc = DeviceStandIn.fcs(payload, 0, payload.length);
		feed(tcp, seq, payload, (byte) (crc ^ 0x55));
		AppHarness.idle(300);
		assertFalse(got("ACTION_CWPWR"));
		feed(tcp, seq, payload, crc);
		assertEquals(1, ((DT_CWPWR) await("ACTION_CWPWR").getParcelableExtra("Data")).getMode());
	}

	/** The service's running TCP link thread. */
	private static Object tcp() {
		Object service = ((org.robolectric.android.controller.ServiceController<?>) ReflectionHelpers
				.getStaticField(AppHarness.class, "sService")).get();
		return ReflectionHelpers.getField(service, "mTcpConnectedThread");
	}

	private static void feed(Object tcp, int seq, byte[] payload, byte crc) {
		byte[] f = new byte[payload.length + 4];
		f[0] = 0x7E;
		f[1] = (byte) seq;
		System.arraycopy(payload, 0, f, 2, payload.length);
		f[f.length - 2] = crc;
		f[f.length - 1] = 0x7E;
		ReflectionHelpers.callInstanceMethod(tcp, "extractMessage", ClassParameter.from(byte[].class, f),
				ClassParameter.from(int.class, f.length));
	}

	/** A +CME ERROR reply reaches the command's listener as that error. */
	@Test
	public void cmeErrorReachesTheListener() {
		start("ACTION_ME_RETURN_PIN1_");
		mGot.clear(); // the boot's SIM query
		AppHarness.device.pinEnabled = true;
		CAppMain.getCommRill().GetEnterPin1(false, false, "0000", null);
		assertEquals(16, ((DT_EnterPin) await("ACTION_ME_RETURN_PIN1_").getParcelableExtra("Data")).getCmeError());
	}

	/**
	 * The keep-alive holds the link; a device that goes away is retried at once, and reported as
	 * a lost link (the pairing notice) when it stays away past the reconnect limit.
	 */
	@Test
	public void keepAliveHoldsLinkAndLossIsRetriedThenReported() throws Exception {
		start("ACTION_BT_AUTO_CONNECT_START", "ACTION_BT_AUTO_CONNECT_FAIL");
		DeviceStandIn d = AppHarness.device;
		assertTrue(AppHarness.waitFor(() -> d.keepAlives > 0, 12000));
		AppHarness.idle(500);
		assertTrue((Boolean) ReflectionHelpers.getField(tcp(), "mIsKeepAliveResponse")); // its 0x90 came
		assertTrue(d.isConnected());
		assertFalse(got("ACTION_BT_AUTO_CONNECT_FAIL"));

		d.stop();
		try {
			await("ACTION_BT_AUTO_CONNECT_START", 3000); // at once, not at the keep-alive's second miss
			assertFalse(got("ACTION_BT_AUTO_CONNECT_FAIL"));
			await("ACTION_BT_AUTO_CONNECT_FAIL", 70000); // the retries end after 50 s
			assertTrue(AppHarness.waitFor(() -> AppHarness.startedActivity(InfoRequestPairing.class) != null, 5000));
		} finally {
			d.start();
		}
	}

	/**
	 * A link that drops while the device keeps listening: home shows the reconnecting progress
	 * with the indicators reset, the app reconnects, the boot runs again and home shows the device.
	 */
	@Test
	public void droppedLinkReconnectsAndBootsAgain() {
		start("ACTION_BT_AUTO_CONNECT_START", "ACTION_BT_AUTO_CONNECT_FAIL", "ACTION_COMPLETE_INIT_SETTING_");
		CHomeMain home = AppHarness.tab(0);
		AppHarness.device.indicator(1, 4); // battery
		assertTrue(AppHarness.waitFor(() -> CIndicator.mBatteryLevel == 4, 5000));
		mGot.clear();

		AppHarness.device.reset(); // the device restarts: the link drops, it keeps listening
		await("ACTION_BT_AUTO_CONNECT_START", 3000);
		AppHarness.idle(100);
		assertEquals(-1, CIndicator.mBatteryLevel);
		Dialog progress = ReflectionHelpers.getField(home, "m_ProgressDialog");
		assertTrue(progress.isShowing());
		assertEquals(home.getString(R.string.Auto_Reconnect_Popup),
				((TextView) progress.findViewById(R.id.uikit_progress_msg)).getText().toString());

		await("ACTION_COMPLETE_INIT_SETTING_", 30000);
		AppHarness.idle(200);
		assertFalse(progress.isShowing());
		assertTrue(AppHarness.device.isConnected());
		assertEquals(home.getString(R.string.NETWORK_NAME_THURAYA),
				((TextView) home.findViewById(R.id.network_carrier_name)).getText().toString());
		assertEquals(AppHarness.device.region,
				((TextView) home.findViewById(R.id.network_location_name)).getText().toString());
		assertFalse(got("ACTION_BT_AUTO_CONNECT_FAIL"));
	}

	/**
	 * The app closed while it reconnects: its reconnect ends with its service and makes no link
	 * when the device comes back; opened again, the app boots once and keeps its link.
	 */
	@Test
	public void appClosedWhileReconnectingLeavesTheDeviceToTheNextStart() throws Exception {
		start("ACTION_BT_AUTO_CONNECT_START");
		DeviceStandIn d = AppHarness.device;
		d.stop();
		try {
			await("ACTION_BT_AUTO_CONNECT_START", 3000);
			AppHarness.idle(1500); // a retry or two
			AppHarness.close();
		} finally {
			d.start();
		}
		AppHarness.idle(3000); // a retry a second would have found it
		assertFalse(d.isConnected());

		AppHarness.start();
		assertTrue(AppHarness.bootEnded());
		String first = d.received().get(0);
		AppHarness.idle(15000);
		assertTrue(d.isConnected());
		assertEquals(1, d.received().stream().filter(first::equals).count());
	}
}
