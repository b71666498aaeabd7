/*
 * Starts the app through AppHarness, takes the home activity from tab 0 and builds one text report
 * from home's carrier and region fields, the CBT connection flag, the static CIndicator fields,
 * the indicator icons that are visible, and the command list the device received, then prints it
 * to standard output. The only assertion is that CAppMain started, so the test passes whatever
 * home shows; it is meant to be read, not to check.
 */
package kr.co.eltador.hotspot;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.hotspot.home.CHomeMain;

/**
 * The start example: starts the app from its launcher (Splash -> CAppMain) under Robolectric,
 * with the device stand-in listening on 127.0.0.1, lets it connect and run the boot chain, and
 * prints what the first screen (home, tab 0) shows. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void startAndShowHome() {
		CAppMain main = AppHarness.start();
		assertNotNull("CAppMain did not start", main);
		CHomeMain home = AppHarness.tab(0);

		StringBuilder out = new StringBuilder("\n=== first screen (home) ===\n");
		out.append("carrier : ").append(text(home, R.id.network_carrier_name)).append('\n');
		out.append("region  : ").append(text(home, R.id.network_location_name)).append('\n');
		out.append("indicators:\n");
		out.append("  link        : ").append(kr.co.eltador.util.CBT.getInstance().isConnected() ? "connected" : "not connected").append('\n');
		out.append("  network     : ").append(satType(CIndicator.mSatTypeState)).append('\n');
		// Any signal value of 5 or less prints as a level; 6 or more prints "none".
		out.append("  signal      : ").append(CIndicator.mSignalState <= 5 ? "level " + CIndicator.mSignalState : "none").append('\n');
		// A negative battery level means no value was read yet, so -1 prints "unknown".
		out.append("  battery     : ").append(CIndicator.mBatteryLevel < 0 ? "unknown" : "level " + CIndicator.mBatteryLevel).append('\n');
		out.append("  new SMS     : ").append(CIndicator.mMsgState == 1 ? "yes" : "no").append('\n');
		out.append("  voice mail  : ").append(CIndicator.mVoiceMailState == 1 ? "yes" : "no").append('\n');
		out.append("  GPS fix req : ").append(CIndicator.mIsGpsFixRequire ? "yes" : "no").append('\n');
		out.append("  icons shown :");
		int[] ids = { R.id.img_indicator_network_state, R.id.img_indicator_signal, R.id.img_indicator_alert,
				R.id.img_indicator_GPS, R.id.img_indicator_Call, R.id.img_indicator_sms, R.id.img_indicator_bettery };
		for (int id : ids) {
			ImageView v = (ImageView) home.findViewById(id);
			// Icons missing from home's layout (null) or not VISIBLE are left out; each shown icon
			// is listed by its resource entry name, such as img_indicator_signal.
			if (v != null && v.getVisibility() == View.VISIBLE) {
				out.append(' ').append(home.getResources().getResourceEntryName(id));
			}
		}
		out.append('\n');
		out.append("device got: ").append(AppHarness.device.received()).append('\n');
		System.out.println(out);
	}

	private static String text(CHomeMain home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Labels the registration state; a value without a case, such as 1, prints as "state 1".
	 */
	private static String satType(int state) {
		switch (state) {
		case 0: return "registered (home)";
		case 5: return "registered (roaming)";
		case 2: return "searching";
		case 3: return "not registered";
		case 4: return "registration denied";
		case 6: return "alerting";
		default: return "state " + state;
		}
	}
}
