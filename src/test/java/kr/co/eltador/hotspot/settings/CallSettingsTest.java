package kr.co.eltador.hotspot.settings;

import static kr.co.eltador.hotspot.settings.SettingsTest.click;
import static kr.co.eltador.hotspot.settings.SettingsTest.notice;
import static kr.co.eltador.hotspot.settings.SettingsTest.open;
import static kr.co.eltador.hotspot.settings.SettingsTest.text;
import static kr.co.eltador.hotspot.settings.SettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.eltador.hotspot.AppHarness;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.hotspot.phone.OutgoingCallActivity;
import kr.co.eltador.standin.DeviceStandIn;

/**
 * Call settings, each from the app's start (settings tab, Call)
 * with the device stand-in, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

	/**
	 * Upper bound in milliseconds for each AppHarness.waitFor poll; a condition still false after
	 * this long fails the assertion.
	 */
	private static final long WAIT = 8000;

	private DeviceStandIn dev;
	private CSettingsMain main;
	private CSettingsCall call;

	@Before
	public void setUp() {
		AppHarness.start();
		dev = AppHarness.device;
		// Tab index 4 is the settings tab, and row 5 of its basic list opens the Call screen that
		// every test below starts from.
		main = AppHarness.tab(4);
		call = open(main, R.id.setting_basic_list, 5, CSettingsCall.class);
		assertNotNull(call);
	}

	private CSettingsCallActAndDeact barringRow(int row) {
		CSettingsCallBarring barring = open(call, R.id.setting_call_list_view, 3, CSettingsCallBarring.class);
		return open(barring, R.id.setting_call_wait_listview, row, CSettingsCallActAndDeact.class);
	}

	/** Taps Activate (0), Deactivate (1) or Status (2) of a CSettingsCallActAndDeact. */
	private static void act(CSettingsCallActAndDeact s, int row) {
		((ListView) s.findViewById(R.id.setting_call_wait_listview)).performItemClick(null, row, row);
		// Gives the item-click handler 50 ms to run, so a dialog or request it starts exists
		// before the caller's next step.
		AppHarness.idle(50);
	}

	/** Types into the InputDialog that is showing and presses OK. */
	private static void input(int editId, String text) {
		// Takes whichever dialog opened last, so the caller must have just made a tap that shows
		// the input dialog; otherwise an older dialog would be filled.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(editId)).setText(text);
		d.findViewById(R.id.btn_ok).performClick();
		AppHarness.idle(50);
	}

	private static boolean noticeIs(String s) {
		// Calls equals on the expected string, so a null notice gives false instead of throwing.
		return s.equals(notice());
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void voiceMailShownChangedSavedAndCalled() {
		CSettingsCallVoice vm = open(call, R.id.setting_call_list_view, 0, CSettingsCallVoice.class);
		// The voice-mail field is filled from phonebook entry 1 on the device, which is where the
		// save below is expected to land.
		assertEquals(dev.phonebook.get(1).number, text(vm, R.id.voice_mail_edit));

		type(vm, R.id.voice_mail_edit, "+881600007777");
		click(vm, R.id.voice_mail_save);
		assertTrue(AppHarness.waitFor(() -> "+881600007777".equals(dev.phonebook.get(1).number), WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(vm.getString(R.string.SETTINGS_SAVED)), WAIT));
		// The saved number is also kept in the local settings database under "voice_mail", not
		// only on the device.
		assertEquals("+881600007777", new CSettingDataDBManager().getSettingData(vm, "voice_mail"));

		click(vm, R.id.voice_mail_call);
		// The Call button must start OutgoingCallActivity with the just-saved number in the
		// "__call_dial_number" extra.
		Intent dial = shadowOf(vm).getNextStartedActivity();
		assertEquals(OutgoingCallActivity.class.getName(), dial.getComponent().getClassName());
		assertEquals("+881600007777", dial.getStringExtra("__call_dial_number"));
	}

	@Test
	public void sosNumberShownChangedAndSavedOnDevice() {
		CSettingsSOScallNumber sos = open(call, R.id.setting_call_list_view, 1, CSettingsSOScallNumber.class);
		// Polled, because the SOS number reaches the field only after the device has answered.
		assertTrue(AppHarness.waitFor(() -> text(sos, R.id.sos_number_edit).equals(dev.sosNumber), WAIT));

		type(sos, R.id.sos_number_edit, "+881631234567");
		click(sos, R.id.sos_number_save);
		assertTrue(AppHarness.waitFor(() -> "+881631234567".equals(dev.sosNumber), WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(sos.getString(R.string.SETTINGS_SAVED)), WAIT));
		// the Call menu passes the stored number to the next visit
		assertEquals("+881631234567", CSettingsSATPreference.getInstance(sos, null).readItem("sos_number"));
	}

	@Test
	public void callWaitingStatusOnOff() {
		CSettingsCallActAndDeact w = open(call, R.id.setting_call_list_view, 2, CSettingsCallActAndDeact.class);
		act(w, 2);
		assertTrue(AppHarness.waitFor(() -> noticeIs(w.getString(R.string.st_waiting_off)), WAIT));
		act(w, 0);
		assertTrue(AppHarness.waitFor(() -> dev.callWaiting, WAIT));
		assertTrue(AppHarness.waitFor(() -> noticeIs(w.getString(R.string.st_waiting_on)), WAIT));
		act(w, 1);
		assertTrue(AppHarness.waitFor(() -> !dev.callWaiting && noticeIs(w.getString(R.string.st_waiting_off)), WAIT));
	}

	@Test
	public void barringPerTypeWithCodeAndClearAll() {
		CSettingsCallActAndDeact intl = barringRow(1);
		act(intl, 0);
		input(R.id.barrring_edit, dev.barringCode);
		assertTrue(AppHarness.waitFor(() -> dev.barring.get("OI"), WAIT));
		// Only the chosen barring type changes: activating "OI" leaves "AO" off.
		assertFalse(dev.barring.get("AO"));
		assertTrue(AppHarness.waitFor(() -> noticeIs(intl.getString(R.string.st_barring_on)), WAIT));
		// Lets 2.5 s pass before the follow-up Status request, the same pause taken before each
		// follow-up device request in these tests.
		AppHarness.idle(2500);
		act(intl, 2);
		assertTrue(AppHarness.waitFor(() -> noticeIs(intl.getString(R.string.st_barring_on)), WAIT));

		CSettingsCallActAndDeact in = barringRow(3);
		act(in, 0);
		input(R.id.barrring_edit, dev.barringCode);
		assertTrue(AppHarness.waitFor(() -> dev.barring.get("AI"), WAIT));

		// clear all, from the barring menu, with the code
		CSettingsCallBarring menu = open(call, R.id.setting_call_list_view, 3, CSettingsCallBarring.class);
		((ListView) menu.findViewById(R.id.setting_call_wait_listview)).performItemClick(null, 5, 5);
		// Row 5 of the barring menu is "clear all", which asks for the barring code through the
		// same input dialog.
		AppHarness.idle(50);
		input(R.id.barrring_edit, dev.barringCode);
		// A single clear-all turns off both types activated above.
		assertTrue(AppHarness.waitFor(() -> !dev.barring.get("OI") && !dev.barring.get("AI"), WAIT));
	}

	@Test
	public void divertActivateStatusDeactivate() {
		CSettingsCallDivert dv = open(call, R.id.setting_call_list_view, 4, CSettingsCallDivert.class);
		click(dv, R.id.divert_activate);
		input(R.id.divert_edit, "+881612345678");
		// Index 0 of divertOn and divertNumber is the divert entry this screen activates.
		assertTrue(AppHarness.waitFor(() -> dev.divertOn.get(0), WAIT));
		assertEquals("+881612345678", dev.divertNumber.get(0));
		assertTrue("the divert icon follows", AppHarness.waitFor(() -> CIndicator.mIsDivert, WAIT));
		AppHarness.idle(2500);

		((TextView) dv.findViewById(R.id.divert_state)).setText("");
		// The state text was blanked just before, so seeing the number again proves the Status
		// reply refilled it.
		click(dv, R.id.divert_status);
		assertTrue(AppHarness.waitFor(() -> text(dv, R.id.divert_state).contains("+881612345678"), WAIT));
		AppHarness.idle(2500);

		click(dv, R.id.divert_deactivate);
		assertTrue(AppHarness.waitFor(() -> !dev.divertOn.get(0), WAIT));
		assertTrue("the divert icon goes off", AppHarness.waitFor(() -> !CIndicator.mIsDivert
				&& dv.findViewById(R.id.img_indicator_divert).getVisibility() != View.VISIBLE, WAIT));
	}

	@Test
	public void divertNumberPickedFromContactsReachesTheDialog() {
		CSettingsCallDivert dv = open(call, R.id.setting_call_list_view, 4, CSettingsCallDivert.class);
		click(dv, R.id.divert_activate);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.add_contact).performClick();
		// The dialog's add-contact button starts CContactsMain for a result; the test hands the
		// result back itself.
		Intent pick = shadowOf(dv).getNextStartedActivityForResult().intent;
		assertEquals(CContactsMain.class.getName(), pick.getComponent().getClassName());

		ArrayList<DT_SelectedItem> picked = new ArrayList<DT_SelectedItem>();
		picked.add(new DT_SelectedItem("Ops", "+88-1612-000111", 7));
		shadowOf(dv).receiveResult(pick, 1, new Intent().putParcelableArrayListExtra("__contact_pick_single_req", picked));
		// The picked "+88-1612-000111" shows up without dashes, as "+881612000111".
		assertEquals("+881612000111", ((EditText) d.findViewById(R.id.divert_edit)).getText().toString());
	}

	@Test
	public void sendOwnNumberChosenAndShownChecked() {
		((ListView) call.findViewById(R.id.setting_call_list_view)).performItemClick(null, 5, 5);
		// Row 5 of the Call list opens a three-option dialog; picking row 2 stores "On" under
		// "send_own_number".
		AppHarness.idle(50);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) d.findViewById(R.id.list);
		assertEquals(3, rows.getCount());
		rows.performItemClick(null, 2, 2);
		AppHarness.idle(100);
		assertEquals("On", CSettingsSATPreference.getInstance(call, null).readItem("send_own_number"));

		// opened again, the stored choice is the checked row
		((ListView) call.findViewById(R.id.setting_call_list_view)).performItemClick(null, 5, 5);
		AppHarness.idle(50);
		ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The adapter's rows are built directly; a row's radio icon is visible only when it is the
		// stored choice.
		View onRow = again.getAdapter().getView(2, null, again);
		View offRow = again.getAdapter().getView(1, null, again);
		assertEquals(View.VISIBLE, onRow.findViewById(R.id.icon_radio).getVisibility());
		assertEquals(View.GONE, offRow.findViewById(R.id.icon_radio).getVisibility());
	}

	@Test
	public void myNumberShownAndSaved() {
		// The own number is seeded before the screen opens, because the screen loads it when it
		// starts.
		dev.ownNumbers.put(1, new DeviceStandIn.Entry("+881690000001", "My number"));
		CSettingsMyNumber my = open(main, R.id.setting_basic_list, 8, CSettingsMyNumber.class);
		assertTrue(AppHarness.waitFor(() -> text(my, R.id.mynumber_message).equals("+881690000001"), WAIT));
		type(my, R.id.mynumber_message, "+881690000002");
		click(my, R.id.mynumber_btn_ok);
		assertTrue(AppHarness.waitFor(() -> "+881690000002".equals(dev.ownNumbers.get(1).number), WAIT));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void wrongOrShortBarringCodeChangesNothing() {
		CSettingsCallActAndDeact out = barringRow(0);
		// Marks how many commands the device had received before, so only the commands this
		// attempt sent are searched.
		int before = dev.received().size();
		act(out, 0);
		input(R.id.barrring_edit, "12");
		// A two-digit code is refused at once with the enter-code prompt, and no command
		// containing "CUSD" reaches the device.
		assertEquals(out.getString(R.string.st_enter_barring_code), notice());
		AppHarness.idle(300);
		assertFalse(dev.received().subList(before, dev.received().size()).stream().anyMatch(s -> s.contains("CUSD")));

		AppHarness.idle(2500);
		act(out, 0);
		input(R.id.barrring_edit, "9999");
		assertTrue(AppHarness.waitFor(() -> noticeIs(out.getString(R.string.INCORRECT_BARRINGCODE)), WAIT));
		assertFalse(dev.barring.get("AO"));
	}

	@Test
	public void emptyNumbersAreRefused() {
		CSettingsCallDivert dv = open(call, R.id.setting_call_list_view, 4, CSettingsCallDivert.class);
		click(dv, R.id.divert_activate);
		input(R.id.divert_edit, "");
		assertEquals(dv.getString(R.string.st_invalid_number), notice());

		CSettingsSOScallNumber sos = open(call, R.id.setting_call_list_view, 1, CSettingsSOScallNumber.class);
		AppHarness.idle(500);
		type(sos, R.id.sos_number_edit, "");
		click(sos, R.id.sos_number_save);
		assertEquals(sos.getString(R.string.st_invalid_number), notice());

		CSettingsCallVoice vm = open(call, R.id.setting_call_list_view, 0, CSettingsCallVoice.class);
		type(vm, R.id.voice_mail_edit, "12ab");
		click(vm, R.id.voice_mail_save);
		assertEquals(vm.getString(R.string.st_invalid_number), notice());
		AppHarness.idle(500);
		assertFalse(dev.divertOn.get(0));
		assertEquals("112", dev.sosNumber);
		assertEquals("+881600005100", dev.phonebook.get(1).number);
	}
}
