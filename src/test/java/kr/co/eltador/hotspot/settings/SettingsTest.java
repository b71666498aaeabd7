/*
 * Runs the settings-tab screens under Robolectric against the DeviceStandIn from AppHarness, first
 * the normal jobs, then the input checks behind them. setUp starts the app and selects the
 * settings tab before every test, leaving the tab's activity in main and the device in dev.
 * Package-level static helpers drive screens by view id and read the latest dialog through
 * ShadowDialog; PinCodesTest imports them too. Device replies come back asynchronously, so results
 * are polled with AppHarness.waitFor instead of being read right after a tap.
 */
package kr.co.eltador.hotspot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import kr.co.eltador.app.custom.MySwitch;
import kr.co.eltador.hotspot.AppHarness;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.InfoRequestPairing;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.standin.DeviceStandIn;

/**
 * The settings tab's jobs, each from the app's start with the
 * device stand-in, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Poll limit passed to AppHarness.waitFor.
	 */
	private static final long WAIT = 8000;
	/**
	 * Index passed to AppHarness.tab; the activity it returns is CSettingsMain.
	 */
	private static final int TAB_SETTINGS = 4;

	private DeviceStandIn dev;
	private CSettingsMain main;

	@Before
	public void setUp() {
		// Every test begins from this start, so values such as SSID SAT_HOTSPOT and APN
		// sat.internet, which the rule tests expect to stay unchanged, are the values after start.
		AppHarness.start();
		dev = AppHarness.device;
		main = AppHarness.tab(TAB_SETTINGS);
		assertNotNull(main);
	}

	// ------------------------------------------------------------------ helpers

	/** Taps a row of a list and takes the screen the tap started. */
	static <T extends Activity> T open(Activity host, int listId, int pos, Class<T> cls) {
		// Clicks row pos, using pos as its id too, then returns the activity of cls that the tap
		// started, without waiting. The result is null when the tap started none, which
		// networkModeNeedsGmprsDetached relies on.
		ListView lv = (ListView) host.findViewById(listId);
		lv.performItemClick(null, pos, pos);
		return AppHarness.startedActivity(cls);
	}

	/** The text of the latest CNotiDialog (result notice), or null. */
	static String notice() {
		// Only a latest dialog that contains uikit_noti_msg counts; any other dialog, such as a
		// confirmation, gives null.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || d.findViewById(R.id.uikit_noti_msg) == null) {
			return null;
		}
		return ((TextView) d.findViewById(R.id.uikit_noti_msg)).getText().toString();
	}

	/** Presses OK (btn2) on the latest CDailogChooseType. */
	static void confirm() {
		// Fails if no dialog has been shown yet, then idles 50 as click does.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		AppHarness.idle(50);
	}

	static void click(Activity a, int id) {
		// Idles the harness 50 after the tap; anything that needs a device reply still needs
		// waitFor.
		a.findViewById(id).performClick();
		AppHarness.idle(50);
	}

	/**
	 * Sets the text directly, so any input filters on the field still apply: FIELD7NAME12 is kept
	 * as FIELD7NAME, and z is dropped from a MAC field.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void satDataSwitchFollowsDeviceAndIsRefusedDuringCall() {
		// SAT data starts off on the device, so the switch must show unchecked once it has read
		// the state.
		dev.wifiPower = 0;
		CSettingsSATData sat = open(main, R.id.setting_basic_list, 1, CSettingsSATData.class);
		MySwitch sw = (MySwitch) sat.findViewById(R.id.satdattoggle);
		assertTrue(AppHarness.waitFor(() -> sw.getVisibility() == View.VISIBLE, WAIT));
		// The extra idle lets a late reply arrive before the unchecked check.
		AppHarness.idle(1000);
		assertFalse(sw.isChecked());

		// The test waits for the device to report power 1 first, then for the switch and mIsWifiOn
		// to agree.
		sw.setChecked(true);
		assertTrue(AppHarness.waitFor(() -> dev.wifiPower == 1, WAIT));
		assertTrue(AppHarness.waitFor(() -> sw.isChecked() && CAppMain.getAppMain().mIsWifiOn, WAIT));

		sw.setChecked(false);
		assertTrue(AppHarness.waitFor(() -> dev.wifiPower == 0, WAIT));
		assertTrue(AppHarness.waitFor(() -> !sw.isChecked() && !CAppMain.getAppMain().mIsWifiOn, WAIT));
		AppHarness.idle(500);

		// With mIsGalaxySCall set, the switch refuses: it flips back, nothing reaches the device
		// and the Smart_Phone_Call notice shows. The finally clears this static flag so later
		// tests are unaffected.
		CAppMain.getAppMain().mIsGalaxySCall = true;
		try {
			sw.setChecked(true);
			AppHarness.idle(500);
			assertFalse(sw.isChecked());
			assertEquals(0, dev.wifiPower);
			assertEquals(sat.getString(R.string.Smart_Phone_Call), notice());
		} finally {
			CAppMain.getAppMain().mIsGalaxySCall = false;
		}
	}

	@Test
	public void macAddressOwnAndOtherDeviceSavedAndShown() {
		CSettingsSATData sat = open(main, R.id.setting_basic_list, 1, CSettingsSATData.class);
		AppHarness.idle(500);

		// the phone's own MAC, as the device sees it
		click(sat, R.id.maclayout);
		// startedActivity does not wait, so the 500 idle after it gives the MAC screen time to
		// load.
		CSettingsMacAddress mac = AppHarness.startedActivity(CSettingsMacAddress.class);
		AppHarness.idle(500);
		click(mac, R.id.my_phone);
		click(mac, R.id.mymac);
		// 17 characters is the colon form, six pairs and five colons, as in 02:AA:BB:CC:DD:EE.
		assertTrue(AppHarness.waitFor(() -> text(mac, R.id.mac_address).length() == 17, WAIT));
		click(mac, R.id.ok);
		assertTrue(AppHarness.waitFor(() -> dev.phoneMac.equals(dev.allowedMac), WAIT));
		assertTrue(AppHarness.waitFor(mac::isFinishing, WAIT));
		// The result is handed to sat by hand, since Robolectric does not deliver it when mac
		// finishes.
		shadowOf(sat).receiveResult(mac.getIntent(), shadowOf(mac).getResultCode(),
				shadowOf(mac).getResultIntent());
		assertEquals("02:AA:BB:CC:DD:EE", text(sat, R.id.mac));

		// another device's MAC (back on the SAT data screen first)
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(sat);
		// callActivityOnResume above puts sat back in the resumed state before the second tap.
		click(sat, R.id.maclayout);
		CSettingsMacAddress other = AppHarness.startedActivity(CSettingsMacAddress.class);
		AppHarness.idle(500);
		click(other, R.id.other_device);
		type(other, R.id.other_address, "0a1b2c3d4e5f");
		click(other, R.id.ok);
		// The typed lowercase 0a1b2c3d4e5f is stored on the device in upper case and without
		// colons.
		assertTrue(AppHarness.waitFor(() -> "0A1B2C3D4E5F".equals(dev.allowedMac), WAIT));
	}

	@Test
	public void wifiSettingsReadChangedSavedAndReadBack() {
		CSettingsWifiSettings wifi = open(main, R.id.setting_basic_list, 2, CSettingsWifiSettings.class);
		// The form fills from the device: SSID, then security as a spinner index, then password.
		assertTrue(AppHarness.waitFor(() -> text(wifi, R.id.satDataSSID).equals(dev.ssid), WAIT));
		Spinner sec = (Spinner) wifi.findViewById(R.id.security_spinner);
		assertEquals(dev.wifiSecurity, sec.getSelectedItemPosition());
		assertEquals(dev.wifiPassword, text(wifi, R.id.satDataPassword));

		type(wifi, R.id.satDataSSID, "MY_NET");
		sec.setSelection(1);
		type(wifi, R.id.satDataPassword, "secret99");
		click(wifi, R.id.wifi_done);
		// Saving asks for confirmation first, and confirm presses its OK.
		confirm();
		assertTrue(AppHarness.waitFor(() -> "MY_NET".equals(dev.ssid), WAIT));
		assertEquals(1, dev.wifiSecurity);
		assertEquals("secret99", dev.wifiPassword);

		// read back from the device
		type(wifi, R.id.satDataSSID, "");
		// Refresh re-reads the fields from the device, which overwrites the cleared SSID.
		click(wifi, R.id.wifi_refresh);
		assertTrue(AppHarness.waitFor(() -> text(wifi, R.id.satDataSSID).equals("MY_NET"), WAIT));
		assertEquals("secret99", text(wifi, R.id.satDataPassword));
	}

	@Test
	public void apnReadChangedAndSaved() {
		dev.wifiPower = 0;
		// Row 12 opens the APN screen; SAT data is off here, unlike satDataOnRefusedToChangeApn,
		// where it is on and the save does not happen.
		CSettingsGmPRS gmprs = open(main, R.id.setting_basic_list, 12, CSettingsGmPRS.class);
		assertTrue(AppHarness.waitFor(() -> text(gmprs, R.id.apnName).equals(dev.apn), WAIT));
		type(gmprs, R.id.apnName, "corp.sat.net");
		click(gmprs, R.id.btn_ok);
		assertTrue(AppHarness.waitFor(() -> "corp.sat.net".equals(dev.apn), WAIT));
	}

	@Test
	public void networkModeAutomaticManualAndCancel() {
		// The device starts in manual mode, so picking row 0, automatic, must change copsMode to
		// 0.
		dev.copsMode = 1;
		NetworkModeActivity mode = open(main, R.id.setting_basic_list, 10, NetworkModeActivity.class);
		((ListView) mode.findViewById(R.id.setting_network_list_view)).performItemClick(null, 0, 0);
		assertTrue(AppHarness.waitFor(() -> dev.copsMode == 0, WAIT));

		// manual: the operator list the device returns, then one picked
		mode = open(main, R.id.setting_basic_list, 10, NetworkModeActivity.class);
		CSettingsNetworkMode list = open(mode, R.id.setting_network_list_view, 1, CSettingsNetworkMode.class);
		ListView lv = (ListView) list.findViewById(R.id.setting_network_list_view);
		assertTrue(AppHarness.waitFor(() -> lv.getCount() == dev.operators.size(), WAIT));
		// Row 1 of the operator list is expected to be 90106; picking it sets manual mode and
		// finishes both screens.
		lv.performItemClick(null, 1, 1);
		assertTrue(AppHarness.waitFor(() -> dev.copsMode == 1 && "90106".equals(dev.operatorNumeric), WAIT));
		assertTrue(AppHarness.waitFor(list::isFinishing, WAIT));
		assertTrue(mode.isFinishing());

		// cancel: back leaves the list with a search cancel and changes nothing
		mode = open(main, R.id.setting_basic_list, 10, NetworkModeActivity.class);
		CSettingsNetworkMode again = open(mode, R.id.setting_network_list_view, 1, CSettingsNetworkMode.class);
		// No assertion here: the wait only lets the list load before back is pressed.
		AppHarness.waitFor(() -> ((ListView) again.findViewById(R.id.setting_network_list_view)).getCount() > 0, WAIT);
		assertFalse("a new list must not close at once", again.isFinishing());
		again.onBackPressed();
		AppHarness.idle(300);
		assertTrue(again.isFinishing());
		// 90106 is still the operator picked manually above.
		assertEquals("90106", dev.operatorNumeric);
	}

	@Test
	public void preferredNetworksAddEditAndList() {
		CSettingsPreference pref = open(main, R.id.setting_basic_list, 11, CSettingsPreference.class);
		ListView lv = (ListView) pref.findViewById(R.id.setting_preference_list_view);
		// The list shows PREFERENCE_LIST_MAX rows at the start, empty slots included.
		assertEquals(CSettingsPreference.PREFERENCE_LIST_MAX, lv.getCount());

		// add into the empty slot 2
		CSettingsPreferenceEdit edit = open(pref, R.id.setting_preference_list_view, 1, CSettingsPreferenceEdit.class);
		type(edit, R.id.network_name, "Orbit");
		type(edit, R.id.network_mcc_num, "901");
		type(edit, R.id.network_mnc_num, "06");
		click(edit, R.id.prefSave);
		assertTrue(AppHarness.waitFor(edit::isFinishing, WAIT));
		// Row 1 is stored as preference2, with name, MCC and MNC joined by @@##AND##@@. The device
		// gets AT+CPOL with index 2, format 2 and MCC and MNC run together, 90106.
		assertEquals("Orbit@@##AND##@@901@@##AND##@@06", new CSettingDataDBManager().getSettingData(pref, "preference2"));
		assertTrue(dev.received().stream().anyMatch(s -> s.startsWith("AT+CPOL=2,2,\"90106\"")));
		// Result code 1 is passed by hand before row 1's view is checked for the new name.
		shadowOf(pref).receiveResult(edit.getIntent(), 1, null);
		assertTrue(((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.setting_prefrence_list_tv))
				.getText().toString().contains("Orbit"));

		// edit it: the editor opens with the stored fields
		CSettingsPreferenceEdit edit2 = open(pref, R.id.setting_preference_list_view, 1, CSettingsPreferenceEdit.class);
		assertEquals("901", text(edit2, R.id.network_mcc_num));
		type(edit2, R.id.network_name, "Orbit+");
		click(edit2, R.id.prefSave);
		assertTrue(AppHarness.waitFor(edit2::isFinishing, WAIT));
		assertEquals("Orbit+@@##AND##@@901@@##AND##@@06", new CSettingDataDBManager().getSettingData(pref, "preference2"));
	}

	@Test
	public void bluetoothNameReadAndChanged() {
		CSettingsBTName bt = open(main, R.id.setting_basic_list, 19, CSettingsBTName.class);
		assertTrue(AppHarness.waitFor(() -> text(bt, R.id.btname).equals(dev.btName), WAIT));
		type(bt, R.id.btname, "");
		assertFalse("an empty name cannot be saved", bt.findViewById(R.id.btname_btn_ok).isEnabled());
		// The field keeps at most 10 characters: FIELD7NAME12 is cut to FIELD7NAME, and the
		// counter reads 10/10.
		type(bt, R.id.btname, "FIELD7NAME12");
		assertEquals("FIELD7NAME", text(bt, R.id.btname));
		assertEquals("10/10", text(bt, R.id.TextViewBluetoothNameLength));
		click(bt, R.id.btname_btn_ok);
		assertTrue(AppHarness.waitFor(() -> "FIELD7NAME".equals(dev.btName), WAIT));
		// the reply comes before the device restarts its link: the screen says saved
		String saved = bt.getString(R.string.SETTINGS_SAVED);
		// All shown dialogs are searched, not only the latest, since the saved notice need not be
		// the last dialog shown.
		assertTrue(AppHarness.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.uikit_noti_msg) != null
				&& saved.equals(((TextView) d.findViewById(R.id.uikit_noti_msg)).getText().toString())), WAIT));
	}

	@Test
	public void deviceInfoShownAndLicencesOpen() throws Exception {
		CSettingsDevInfo info = open(main, R.id.setting_basic_list, 18, CSettingsDevInfo.class);
		assertTrue(AppHarness.waitFor(() -> text(info, R.id.imei).equals(dev.imei), WAIT));
		// The firmware text is trimmed before it is compared to 2.3.0.
		assertEquals("2.3.0", text(info, R.id.fwver).trim());
		assertEquals(dev.model, text(info, R.id.model));
		assertTrue(text(info, R.id.appver).length() > 0);

		click(info, R.id.open_source_licenses);
		CSettingsLicenses lic = AppHarness.startedActivity(CSettingsLicenses.class);
		assertNotNull(lic);
		// The licences screen loads the HTML from res/raw through the android_res URL; the raw
		// file is then read whole, because the \A delimiter makes Scanner return everything as one
		// token.
		assertEquals("file:///android_res/raw/open_source_licenses.html",
				shadowOf((WebView) lic.findViewById(R.id.webView)).getLastLoadedUrl());
		try (InputStream in = lic.getResources().openRawResource(R.raw.open_source_licenses);
				Scanner sc = new Scanner(in, "UTF-8")) {
			String html = sc.useDelimiter("\\A").next();
			assertTrue(html.contains("support-compat") && html.contains("Apache License, Version 2.0"));
		}
	}

	@Test
	public void factoryResetClearsPreferencesAndResetsDevice() {
		// A third slot is stored first so the reset can be seen to clear it.
		CSettingsSATPreference pref = CSettingsSATPreference.getInstance(main, null);
		pref.setItem("preference3", "X@@##AND##@@111@@##AND##@@22");
		((ListView) main.findViewById(R.id.setting_basic_list)).performItemClick(null, 17, 17);
		// Row 17 of the settings list asks for a factory reset, and confirm accepts it.
		AppHarness.idle(50);
		confirm();
		assertTrue(AppHarness.waitFor(() -> dev.factoryResets == 1, WAIT));
		// After the reset slot 3 is gone, and slot 1 is refilled with a default entry holding MCC
		// 901 and MNC 05.
		assertNull(pref.readItem("preference3"));
		assertEquals(main.getString(R.string.SETTINGS_THURAYA) + "@@##AND##@@901@@##AND##@@05", pref.readItem("preference1"));
		// the device restarts: the link ends, is not retried, and the lost link is shown
		Dialog requesting = ReflectionHelpers.getField(main, "m_ProgressDialog");
		assertTrue(AppHarness.waitFor(() -> AppHarness.startedActivity(InfoRequestPairing.class) != null, WAIT));
		assertTrue(AppHarness.waitFor(AppHarness::serviceStoppedItself, WAIT));
		assertTrue(AppHarness.waitFor(() -> !requesting.isShowing(), WAIT));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void malformedMacAddressesAreRefused() {
		CSettingsSATData sat = open(main, R.id.setting_basic_list, 1, CSettingsSATData.class);
		AppHarness.idle(500);
		click(sat, R.id.maclayout);
		CSettingsMacAddress mac = AppHarness.startedActivity(CSettingsMacAddress.class);
		AppHarness.idle(500);
		click(mac, R.id.other_device);
		// Only commands received after this count are checked, so traffic from opening the screen
		// is ignored.
		int before = dev.received().size();
		// Six hex digits, against the twelve of the address accepted in the MAC test, are refused
		// as too short.
		type(mac, R.id.other_address, "0a1b2c");
		click(mac, R.id.ok);
		assertEquals(mac.getString(R.string.mac_address_too_short), notice());
		type(mac, R.id.other_address, "zz");
		assertFalse("non-hex input is not taken", text(mac, R.id.other_address).contains("z"));
		AppHarness.idle(300);
		assertFalse(dev.received().subList(before, dev.received().size()).stream().anyMatch(s -> s.startsWith("AT+CWMA=")));
		assertFalse(mac.isFinishing());
	}

	@Test
	public void emptySsidAndShortPasswordAreRefusedButPublicNeedsNone() {
		CSettingsWifiSettings wifi = open(main, R.id.setting_basic_list, 2, CSettingsWifiSettings.class);
		assertTrue(AppHarness.waitFor(() -> text(wifi, R.id.satDataSSID).length() > 0, WAIT));
		Spinner sec = (Spinner) wifi.findViewById(R.id.security_spinner);

		type(wifi, R.id.satDataSSID, "");
		click(wifi, R.id.wifi_done);
		assertEquals(wifi.getString(R.string.SETTINGS_FIELD_IS_EMPTY), notice());

		type(wifi, R.id.satDataSSID, "NET");
		// Security position 2 needs a password, and five characters are refused as too short;
		// position 0 below saves with none.
		sec.setSelection(2);
		type(wifi, R.id.satDataPassword, "short");
		click(wifi, R.id.wifi_done);
		assertEquals(wifi.getString(R.string.SETTINGS_PASS_SHORT), notice());
		AppHarness.idle(300);
		// SAT_HOTSPOT is the SSID after start, so neither refusal reached the device.
		assertEquals("SAT_HOTSPOT", dev.ssid);

		sec.setSelection(0);
		AppHarness.idle(50);
		click(wifi, R.id.wifi_done);
		confirm();
		assertTrue(AppHarness.waitFor(() -> "NET".equals(dev.ssid) && dev.wifiSecurity == 0, WAIT));
	}

	@Test
	public void malformedApnsAreRefused() {
		CSettingsGmPRS gmprs = open(main, R.id.setting_basic_list, 12, CSettingsGmPRS.class);
		assertTrue(AppHarness.waitFor(() -> text(gmprs, R.id.apnName).length() > 0, WAIT));
		// Every string must be refused with the invalid-character notice; the last one is 31
		// repeats of a. followed by 1b, 64 characters in all.
		for (String bad : new String[] { "1net", "net.", "net-", "a..b", "a.1b", "a.".repeat(31) + "1b" }) {
			type(gmprs, R.id.apnName, bad);
			click(gmprs, R.id.btn_ok);
			assertEquals(bad, gmprs.getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), notice());
			AppHarness.idle(1200);
		}
		// sat.internet is the APN after start, so none of the bad values was saved.
		assertEquals("sat.internet", dev.apn);
	}

	@Test
	public void satDataOnRefusedToChangeApn() {
		dev.wifiPower = 1;
		CSettingsGmPRS gmprs = open(main, R.id.setting_basic_list, 12, CSettingsGmPRS.class);
		assertTrue(AppHarness.waitFor(() -> text(gmprs, R.id.apnName).length() > 0, WAIT));
		type(gmprs, R.id.apnName, "other.net");
		click(gmprs, R.id.btn_ok);
		AppHarness.idle(1000);
		// With SAT data on, the save does not happen and the APN stays sat.internet.
		assertEquals("sat.internet", dev.apn);
	}

	@Test
	public void networkModeNeedsGmprsDetached() {
		// The static GMPRS state is saved here and restored in finally, since every test in the
		// process shares it.
		int state = CIndicator.mGmprsState;
		CIndicator.mGmprsState = CIndicator.GMPRS_CONNECT;
		try {
			NetworkModeActivity mode = open(main, R.id.setting_basic_list, 10, NetworkModeActivity.class);
			// With GMPRS connected, the manual row starts no list screen and shows GMPRS_CONDITION
			// instead.
			assertNull(open(mode, R.id.setting_network_list_view, 1, CSettingsNetworkMode.class));
			assertEquals(mode.getString(R.string.GMPRS_CONDITION), notice());
		} finally {
			CIndicator.mGmprsState = state;
		}
	}

	@Test
	public void preferenceEditRefusesShortMccAndMnc() {
		// Built directly with _item_id 4 rather than through the list; the refused saves must
		// leave preference4 unset.
		Intent i = new Intent(main, CSettingsPreferenceEdit.class).putExtra("_item_id", 4);
		CSettingsPreferenceEdit edit = Robolectric.buildActivity(CSettingsPreferenceEdit.class, i).setup().get();
		type(edit, R.id.network_name, "Net");
		// A 2-digit MCC is refused, and so is a 1-digit MNC once the MCC is 901.
		type(edit, R.id.network_mcc_num, "90");
		type(edit, R.id.network_mnc_num, "05");
		click(edit, R.id.prefSave);
		assertEquals(edit.getString(R.string.SETTINGS_INVALID_MCC_MSG), notice());
		type(edit, R.id.network_mcc_num, "901");
		type(edit, R.id.network_mnc_num, "5");
		click(edit, R.id.prefSave);
		assertEquals(edit.getString(R.string.SETTINGS_INVALID_MNC_MSG), notice());
		assertNull(CSettingsSATPreference.getInstance(edit, null).readItem("preference4"));
	}
}
