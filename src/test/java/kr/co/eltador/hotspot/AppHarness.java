package kr.co.eltador.hotspot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import kr.co.eltador.standin.DeviceStandIn;

/**
 * The host's part for tests and the start example: the device stand-in on DeviceStandIn.HOST
 * (127.0.0.1 unless -Dstandin.host says otherwise; the app's server_ip points there), the
 * Robolectric settings a real phone would provide (SDK-sandbox flag, Wi-Fi as active network,
 * granted permissions, the service that startService names), and the launch Splash -> CAppMain.
 */
public class AppHarness {

	/** The running device stand-in (TCP 1500 / UDP 5004 on DeviceStandIn.HOST). */
	public static DeviceStandIn device;

	private static final long STEP_MS = 10;
	private static final long BOOT_WAIT_MS = 45000;

	private static volatile boolean sBootEnded;

	/** The service of the last start, stopped at the next one so its link threads end. */
	private static org.robolectric.android.controller.ServiceController<SATPhoneService> sService;

	/**
	 * Starts (or resets) the stand-in, does the host's part, launches Splash -> CAppMain and idles
	 * until the boot chain has ended (ACTION_COMPLETE_INIT_SETTING_).
	 */
	public static CAppMain start() {
		CAppMain main = start(null, () -> sBootEnded, BOOT_WAIT_MS);
		if (!sBootEnded) {
			// a boot that stalled on a loaded machine gets one more launch
			main = start(null, () -> sBootEnded, BOOT_WAIT_MS);
		}
		if (!sBootEnded) {
			java.util.List<String> got = device.received();
			throw new AssertionError("the boot did not end; the device's last commands: "
					+ got.subList(Math.max(0, got.size() - 6), got.size()));
		}
		return main;
	}

	/**
	 * start(), but preset is applied to the stand-in right after its reset (before Splash), and
	 * the wait is for until (up to ms) instead of the boot end.
	 */
	public static CAppMain start(java.util.function.Consumer<DeviceStandIn> preset, BooleanSupplier until, long ms) {
		if (device == null) {
			DeviceStandIn d = new DeviceStandIn();
			// another test run on this machine may hold the ports for a while
			long end = System.currentTimeMillis() + 120000;
			while (true) {
				try {
					d.start();
					break;
				} catch (java.io.IOException e) {
					d.stop();
					if (System.currentTimeMillis() > end) {
						throw new IllegalStateException("the device stand-in cannot listen on " + DeviceStandIn.HOST, e);
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
						throw new IllegalStateException(ie);
					}
				}
			}
			device = d;
		} else {
			if (sService != null) {
				// like the end of the old process: the service stops, with its link threads and
				// the link's timers (a re-init timer would otherwise reach into this start)
				SATPhoneService old = sService.get();
				try {
					sService.destroy();
				} catch (Throwable t) {
					// its receiver went with the old test's context; release the link's timers
					Object receiver = ReflectionHelpers.getField(old, "mReceiver");
					if (receiver != null) {
						ReflectionHelpers.callInstanceMethod(receiver, "release");
					}
				}
				sService = null;
			}
			device.reset();
			// the previous test's app sees its link drop now: let that pass before this app starts
			idle(1000);
			// a new process would start with no command pending from the old link, and no call
			// or in-call message screen open
			new CommRill(RuntimeEnvironment.getApplication()).CloseConnection();
			kr.co.eltador.hotspot.phone.OutgoingCallActivity.g_OutGoingCallsActivity = null;
			kr.co.eltador.hotspot.message.CMessageMain_Call.g_CMessageMain_Call = null;
		}
		if (preset != null) {
			preset.accept(device);
		}

		// SDK 35: LocalActivityManager fails inside ActivityThread unless this flag is off.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.POST_NOTIFICATIONS);
		setWifi(app);
		// a phone has free storage (else CIndicator reports the SMS memory full before the link is up)
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
		app.getSharedPreferences("sat_pref", Context.MODE_PRIVATE).edit().putString("server_ip", DeviceStandIn.HOST).commit();

		sBootEnded = false;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sBootEnded = true;
			}
		}, new IntentFilter("_kr.co.eltador.hotspot.ACTION_COMPLETE_INIT_SETTING_"), Context.RECEIVER_NOT_EXPORTED);

		Robolectric.buildActivity(Splash.class).setup();
		CAppMain main = startedActivity(CAppMain.class);
		// startService only records the intent under Robolectric: the host creates the service.
		Intent svc = shadowOf(app).getNextStartedService();
		sService = Robolectric.buildService(SATPhoneService.class, svc).create().startCommand(0, 1);
		if (!waitFor(until, ms)) {
			System.out.println("AppHarness.start: waited " + ms + " ms in vain; the device got " + device.received());
		}
		idle(200);
		return main;
	}

	/** True once the app's service stopped itself; the host then destroys it, as the system does. */
	public static boolean serviceStoppedItself() {
		if (sService == null || !shadowOf(sService.get()).isStoppedBySelf()) {
			return false;
		}
		sService.destroy();
		sService = null;
		return true;
	}

	/** Closes the app: CAppMain ends with its tabs, and the system destroys the service. */
	public static void close() {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(CAppMain.getAppMain());
		sService.destroy();
		sService = null;
	}

	/** True once ACTION_COMPLETE_INIT_SETTING_ came since the last start. */
	public static boolean bootEnded() {
		return sBootEnded;
	}

	/** Active network = connected Wi-Fi, with the Wi-Fi transport. */
	private static void setWifi(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
		shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
	}

	/** Idles the main looper in short steps: its clock moves ms, real time at least ms. */
	public static void idle(long ms) {
		// the looper's clock moves ms in all, while the app's own threads get at least ms
		for (long done = 0; done < Math.max(ms, 1); done += STEP_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Idles until cond holds or ms have passed; returns cond's last value. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			idle(STEP_MS);
		}
		return true;
	}

	/**
	 * Takes the started activities in order until one of class cls, and builds that one with its
	 * intent. Returns null when the app started none.
	 */
	public static <T extends Activity> T startedActivity(Class<T> cls) {
		Intent intent = startedIntent(cls);
		return intent == null ? null : Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Takes the started activities in order until one of class cls, and returns its intent (or null). */
	public static Intent startedIntent(Class<? extends Activity> cls) {
		idle(STEP_MS);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/** Switches CAppMain's TabHost to index and returns that tab's activity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(int index) {
		CAppMain main = CAppMain.getAppMain();
		main.mTabHost.setCurrentTab(index);
		idle(50);
		return (T) main.getLocalActivityManager().getActivity(String.valueOf(index));
	}
}
