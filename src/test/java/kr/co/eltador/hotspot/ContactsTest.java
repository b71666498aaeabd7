package kr.co.eltador.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.eltador.app.adapter.CContactsCursorAdapter;
import kr.co.eltador.app.custom.CCustomIndexBar;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.contacts.CEditPage;
import kr.co.eltador.hotspot.contacts.CNewPage;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;
import kr.co.eltador.hotspot.dto.CContactsDTO;
import kr.co.eltador.hotspot.phone.TwelveKeyDialer;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CSelectDialog;

/** The contacts tab: list, search, add, edit, delete, SIM copy, pick for another screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * The contacts tab's activity as taken from CAppMain in setUp; the tests act on its views.
	 */
	private CContactsMain mContacts;
	/**
	 * A separate handle on the same database the screen reads, used to seed rows and to check what
	 * a screen action changed.
	 */
	private CContactsDBAdapter mStore;

	@Before
	public void setUp() {
		AppHarness.start();
		mStore = new CContactsDBAdapter(RuntimeEnvironment.getApplication());
		mStore.open();
		add("bob", "0101111");
		add("Alice", "5552000");
		add("carol", "0103333");
		AppHarness.tab(0);
		mContacts = AppHarness.tab(2); // back on the tab, the list is read again
		// The result is not checked here; each test asserts the counts it depends on.
		AppHarness.waitFor(() -> list(mContacts).getAdapter().getCount() == 3, 3000);
	}

	/**
	 * Writes a phone contact in two steps. insertContact returns the new row id, and that id must
	 * be on the DTO before insertData so the number row belongs to this contact.
	 */
	private void add(String name, String number) {
		CContactsDTO d = new CContactsDTO();
		d.setLocation(CContactsDBAdapter.LOCATION_PHONE);
		d.setPictureID("");
		d.setFullName(name);
		d.setCreateDate("2026.01.01 00:00:00");
		d.setModifyDate("2026.01.01 00:00:00");
		d.setID((int) mStore.insertContact(d));
		d.setData(number);
		d.setCategory("Mobile");
		mStore.insertData(d);
	}

	/**
	 * The contact list; its adapter holds the current filtered and sorted rows.
	 */
	private static ListView list(CContactsMain screen) {
		return (ListView) screen.findViewById(R.id.lvContacts);
	}

	/**
	 * Names in the adapter's position order, so the list reflects the sort, the search text and
	 * the phone, SIM or all filter at the moment of the call.
	 */
	private static List<String> shown(CContactsMain screen) {
		CContactsCursorAdapter adapter = (CContactsCursorAdapter) list(screen).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getName(i));
		}
		return names;
	}

	/**
	 * performItemClick needs a row view, so one is built from the adapter for that position. The
	 * short idle lets posted work such as starting or finishing an activity run.
	 */
	private static void click(CContactsMain screen, int position) {
		ListView lv = list(screen);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
		AppHarness.idle(50);
	}

	/** name -> location of every contact in the store */
	private List<String> stored() {
		// Each row becomes "name@location", e.g. "bob@0" for a seeded phone contact and "Base@1"
		// for one copied from the SIM; the cursor is closed before returning.
		List<String> rows = new ArrayList<String>();
		Cursor c = mStore.getAllContactsRowInfo();
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndexOrThrow(CContactsDBAdapter.KEY_DISPLAY_NAME)) + "@"
					+ c.getInt(c.getColumnIndexOrThrow(CContactsDBAdapter.KEY_LOCATION)));
		}
		c.close();
		return rows;
	}

	/**
	 * Only the name and number fields are filled before the save button is pressed; the idle lets
	 * the save's posted steps run.
	 */
	private static void fillAndSave(CNewPage page, String name, String number) {
		((EditText) page.findViewById(R.id.ct_page_name)).setText(name);
		((EditText) page.findViewById(R.id.ct_page_number)).setText(number);
		page.findViewById(R.id.ct_page_save).performClick();
		AppHarness.idle(50);
	}

	@Test
	public void listIsSortedByNameWithCount() {
		assertEquals(java.util.Arrays.asList("Alice", "bob", "carol"), shown(mContacts));
	}

	@Test
	public void searchFiltersByNameOrNumberAndShowsCount() {
		((EditText) mContacts.findViewById(R.id.embedded_search_text_editor)).setText("o");
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).size() == 2, 3000));
		assertEquals(java.util.Arrays.asList("bob", "carol"), shown(mContacts));
		assertEquals("2", ((TextView) mContacts.findViewById(R.id.textEmpty)).getText().toString());

		((EditText) mContacts.findViewById(R.id.embedded_search_text_editor)).setText("2000");
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).equals(java.util.Arrays.asList("Alice")), 3000));
	}

	@Test
	public void addPhoneContactRefusesEmptyNumber() {
		mContacts.findViewById(R.id.ctsearchButton).performClick();
		CNewPage page = AppHarness.startedActivity(CNewPage.class);
		assertNotNull(page);

		fillAndSave(page, "dave", "");
		assertFalse(page.isFinishing());
		assertEquals(3, stored().size());

		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertEquals(3, stored().size());

		mContacts.findViewById(R.id.ctsearchButton).performClick();
		page = AppHarness.startedActivity(CNewPage.class);
		fillAndSave(page, "dave", "010-4444");
		assertTrue(page.isFinishing());
		assertEquals(1, shadowOf(page).getResultCode());
		assertNotNull(mStore.getRowIDByNumber("0104444"));
		assertTrue(stored().contains("dave@0"));
	}

	@Test
	public void simButtonCopiesSimPhonebook() {
		AppHarness.device.phonebook.put(2, new kr.co.eltador.standin.DeviceStandIn.Entry("+88160000222", "Base"));
		mContacts.findViewById(R.id.ctsimButton).performClick();
		assertTrue(stored().toString(), AppHarness.waitFor(() -> stored().contains("Base@1") && stored().contains("VM@1"), 15000));
		assertEquals(5, stored().size());
		AppHarness.waitFor(() -> shown(mContacts).size() == 2, 3000);
		assertTrue(shown(mContacts).contains("Base"));
	}

	@Test
	public void phoneSimAndAllButtonsListTheirContactsAndSearchWithin() {
		AppHarness.device.phonebook.put(2, new kr.co.eltador.standin.DeviceStandIn.Entry("+88160000222", "Tom"));
		mContacts.findViewById(R.id.ctsimButton).performClick();
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).equals(java.util.Arrays.asList("Tom", "VM")), 15000));
		mContacts.findViewById(R.id.ctphoneButton).performClick();
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).equals(java.util.Arrays.asList("Alice", "bob", "carol")), 3000));
		mContacts.findViewById(R.id.ctallButton).performClick();
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).size() == 5, 3000));

		((EditText) mContacts.findViewById(R.id.embedded_search_text_editor)).setText("o");
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).equals(java.util.Arrays.asList("bob", "carol", "Tom")), 3000));
		mContacts.findViewById(R.id.ctsimButton).performClick();
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).equals(java.util.Arrays.asList("Tom")), 3000));
		mContacts.findViewById(R.id.ctphoneButton).performClick();
		assertTrue(AppHarness.waitFor(() -> shown(mContacts).equals(java.util.Arrays.asList("bob", "carol")), 3000));
	}

	@Test
	public void addOnSimWritesFreeSimEntry() {
		mContacts.findViewById(R.id.ctsimButton).performClick();
		assertTrue(AppHarness.waitFor(() -> stored().contains("VM@1"), 15000));
		mContacts.findViewById(R.id.ctsearchButton).performClick();
		CNewPage page = AppHarness.startedActivity(CNewPage.class);
		fillAndSave(page, "dave", "0104444");
		assertTrue(AppHarness.waitFor(page::isFinishing, 10000));
		assertEquals("dave", AppHarness.device.phonebook.get(2).name);
		assertTrue(stored().contains("dave@1"));
	}

	@Test
	public void tapOpensContactAndEditsItsNumber() {
		click(mContacts, 1); // bob
		CEditPage page = AppHarness.startedActivity(CEditPage.class);
		assertNotNull(page);
		assertEquals("0101111", ((EditText) page.findViewById(R.id.ct_page_number)).getText().toString());
		fillAndSave(page, "bob", "0109999");
		assertTrue(page.isFinishing());
		assertEquals(null, mStore.getRowIDByNumber("0101111"));
		assertNotNull(mStore.getRowIDByNumber("0109999"));
		assertEquals(3, stored().size());
	}

	@Test
	public void longPressDeletesThePressedContact() {
		ListView lv = list(mContacts);
		// bind the later rows, so the list's cursor stands elsewhere than the pressed row
		lv.getAdapter().getView(2, null, lv);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, lv.getItemIdAtPosition(0));
		CSelectDialog menu = (CSelectDialog) ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.uikit_select_list);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		AppHarness.idle(50);
		CDailogChooseType confirm = (CDailogChooseType) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn2).performClick();
		AppHarness.idle(100);
		assertEquals(java.util.Arrays.asList("bob@0", "carol@0"), stored());
	}

	@Test
	public void editModeDeletesAllChecked() {
		mContacts.findViewById(R.id.ct_btn_edit).performClick();
		CContactsMain edit = AppHarness.startedActivity(CContactsMain.class);
		assertNotNull(edit);
		assertTrue(AppHarness.waitFor(() -> list(edit).getAdapter().getCount() == 3, 3000));
		edit.findViewById(R.id.ct_check_all).performClick();
		edit.findViewById(R.id.select_btn_ok).performClick();
		AppHarness.idle(50);
		((CDailogChooseType) ShadowDialog.getLatestDialog()).findViewById(R.id.btn2).performClick();
		assertTrue(stored().toString(), AppHarness.waitFor(() -> stored().isEmpty(), 5000));
	}

	@Test
	public void pickReturnsTheChosenNumberToTheCaller() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CContactsMain.class);
		intent.putExtra("_calling_class", "CComposeMessage");
		intent.putExtra("__contact_mode", 1);
		intent.putExtra("__contact_access", 1);
		CContactsMain picker = Robolectric.buildActivity(CContactsMain.class, intent).setup().get();
		assertTrue(AppHarness.waitFor(() -> list(picker).getAdapter().getCount() == 3, 3000));
		click(picker, 0); // Alice
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		ArrayList<DT_SelectedItem> picked = shadowOf(picker).getResultIntent()
				.getParcelableArrayListExtra("__contact_pick_single_req");
		assertEquals(1, picked.size());
		assertEquals("5552000", picked.get(0).getNumber());
	}

	@Test
	public void indexBarJumpsToTheLetter() {
		CCustomIndexBar bar = (CCustomIndexBar) mContacts.findViewById(R.id.ccindexbar);
		bar.layout(0, 0, 24, 270); // 27 rows of 10 px: "#", "A", "B", "C", ...
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 35, 0));
		assertEquals(2, list(mContacts).getSelectedItemPosition()); // carol
		TextView shown = (TextView) mContacts.findViewById(R.id.tv_index_text);
		assertEquals("C", shown.getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 25, 0));
		assertEquals(1, list(mContacts).getSelectedItemPosition()); // bob
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 25, 0));
		assertEquals(android.view.View.GONE, shown.getVisibility());
	}

	/** The dialer tab asks for a contact and gets its number into the digits. */
	@Test
	public void dialerPicksAContactNumber() {
		// The dialer starts the picker for a result. The test builds that picker from the same
		// intent, taps carol, and hands the result back with receiveResult, which fills the
		// digits.
		TwelveKeyDialer dialer = AppHarness.tab(CAppMain.TAB_PHONE_INDEX);
		dialer.findViewById(R.id.btnContacts).performClick();
		AppHarness.idle(50);
		Intent ask = AppHarness.startedIntent(CContactsMain.class);
		assertNotNull(ask);
		CContactsMain picker = Robolectric.buildActivity(CContactsMain.class, ask).setup().get();
		assertTrue(AppHarness.waitFor(() -> list(picker).getAdapter().getCount() == 3, 3000));
		click(picker, 2); // carol
		assertTrue(picker.isFinishing());
		shadowOf(dialer).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("0103333", ((EditText) dialer.findViewById(R.id.digits)).getText().toString());
	}
}
