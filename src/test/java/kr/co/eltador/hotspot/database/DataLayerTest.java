/*
 * Runs the data layer against Robolectric's application context: the settings table seen through
 * CSettingDataDBManager and CSettingsSATPreference, the call-log adapter's row cap, update and
 * missed filter, the contacts adapter's free SIM slot search and SIM removal, and the message-list
 * provider and adapter. Message rows go in through the content resolver via row(), which fills
 * every column the adapter's cursor is later read on, while call() and add() build DTOs for the
 * other two adapters. Each adapter is opened before use and closed at the end of its test, and
 * every cursor is closed after reading.
 */
package kr.co.eltador.hotspot.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.hotspot.dto.CContactsDTO;
import kr.co.eltador.hotspot.settings.CSettingsSATPreference;
import kr.co.eltador.hotspot.settings.CSettingsString;

/**
 * The rules the jobs rest on: one settings table behind both stores, the call-log trim and missed
 * filter, the free SIM index, the list provider's sum projection and _name update, and the
 * conversation delete with unchecked (null) slots.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context mContext;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void oneKeyIsSharedByBothStoresAndSaveIsReported() {
		final ArrayList<Message> posted = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, as the looper recycles the original once
				// handleMessage returns.
				posted.add(Message.obtain(msg));
			}
		};
		CSettingDataDBManager db = new CSettingDataDBManager();
		// The preference store reports each save to this handler, which is what the last
		// assertions count.
		CSettingsSATPreference pref = CSettingsSATPreference.getInstance(mContext, handler);

		// absent: "" from the DB store, null from the preference store
		assertEquals("", db.getSettingData(mContext, "call_barring_code"));
		assertNull(pref.readItem("call_barring_code"));

		// InputDialog writes the DB, CSettingsCallBarring reads the preference (and the reverse)
		db.updateSettingData(mContext, "call_barring_code", "1234");
		assertEquals("1234", pref.readItem("call_barring_code"));
		assertTrue(pref.setItem("call_divert_number", "+88216000"));
		assertEquals("+88216000", db.getSettingData(mContext, "call_divert_number"));
		db.updateSettingData(mContext, "sos_number", "112");
		assertEquals("112", pref.readItem("sos_number"));

		// a later write replaces; null clears (factory reset of preference slots)
		assertTrue(pref.setItem("preference3", "A@@##AND##@@901@@##AND##@@05"));
		// Writing null clears the key: afterwards the preference reads null and the DB store "",
		// as for a key never written.
		assertTrue(pref.setItem("preference3", null));
		assertNull(pref.readItem("preference3"));
		assertEquals("", db.getSettingData(mContext, "preference3"));

		// Posts arrive only once the main looper runs; the three come from the three setItem
		// calls, so index 1 is the first preference3 write, reported as SAVE_OK with arg1
		// NUM_PREFERENCE + 3.
		ShadowLooper.idleMainLooper();
		assertEquals(3, posted.size());
		assertEquals(CSettingsString.SAVE_OK, posted.get(1).what);
		assertEquals(CSettingsString.NUM_PREFERENCE + 3, posted.get(1).arg1);
	}

	@Test
	public void callLogKeepsTheLatestRowsInReadOrderAndFiltersMissed() {
		CCalllogDBAdapter log = new CCalllogDBAdapter(mContext);
		assertTrue(log.open());
		// Three rows over the cap force insertdeleteCallLog to drop the three oldest; the type is
		// i % 3, so every third row (i = 2, 5, 8, …) is type 2, a missed call.
		int total = CCalllogDBAdapter.MAX_CALL_LOG + 3;
		for (int i = 0; i < total; i++) {
			log.insertdeleteCallLog(call("n" + i, (i % 3 == 2) ? 2 : i % 3));
		}

		Cursor all = log.getAllCallLogItemsCursor();
		assertEquals(CCalllogDBAdapter.MAX_CALL_LOG, all.getCount());
		assertTrue(all.moveToFirst());
		assertEquals("n3", all.getString(2)); // the three oldest went
		assertTrue(all.moveToLast());
		// Column 0 holds the row id and column 2 the number.
		int lastId = all.getInt(0);
		assertEquals("n" + (total - 1), all.getString(2));
		all.close();

		// CContactsMain's update path: length (index 8) and connect flag (index 7) of the latest row
		log.updateCalPeriod(lastId, "01:05");
		log.updateIsconnect(lastId, 1);
		Cursor byNumber = log.getCallLogCursorByCallNumber("n" + (total - 1), 0);
		assertTrue(byNumber.moveToLast());
		assertEquals("01:05", byNumber.getString(8));
		assertEquals(1, byNumber.getInt(7));
		byNumber.close();

		// missed list: type 2 only, latest first, read by column name
		Cursor missed = log.getMissedCallLogItemsCursor();
		assertTrue(missed.moveToFirst());
		// With the asserted values MAX_CALL_LOG is 100: rows n3 to n102 remain, and the type-2
		// rows among them are i = 5, 8, …, 101, that is 33 rows with n101 the latest.
		assertEquals("n101", missed.getString(missed.getColumnIndex("number")));
		int count = 1;
		while (missed.moveToNext()) {
			// Column 5 holds the call type.
			assertEquals(2, missed.getInt(5));
			count++;
		}
		assertEquals(33, count);
		missed.close();

		log.removeAllCallLog();
		Cursor empty = log.getAllCallLogItemsCursor();
		assertEquals(0, empty.getCount());
		empty.close();
		log.close();
	}

	@Test
	public void emptySimIndexIsFirstGapZeroWhenFullMinusOneWhenUnreadable() {
		CContactsDBAdapter contacts = new CContactsDBAdapter(mContext);
		assertEquals(-1, contacts.getEmptySIMIndexByCursor()); // not open
		assertTrue(contacts.open());
		// An open, empty table gives slot 1, the first SIM index.
		assertEquals(1, contacts.getEmptySIMIndexByCursor());

		addSim(contacts, 1, "Ann", "010-1");
		addSim(contacts, 3, "Bob", "0103");
		addPhone(contacts, "Cy", "0104");
		// Slots 1 and 3 are taken and the phone contact (location 0, index 0) is not counted, so
		// the first gap is 2.
		assertEquals(2, contacts.getEmptySIMIndexByCursor());

		new CSettingDataDBManager().updateSettingData(mContext, "sim_max_number", "3");
		addSim(contacts, 2, "Dan", "0102");
		// With sim_max_number set to 3 and slots 1 to 3 filled, 0 reports that the SIM is full.
		assertEquals(0, contacts.getEmptySIMIndexByCursor());

		// rows as CIncomingCallsActivity reads them: 1 location, 6 name; number match ignores dashes
		String id = contacts.getRowIDByNumber("0101");
		Cursor row = contacts.do_query_row("_ID=" + id, null, "_ID ASC");
		assertTrue(row.moveToFirst());
		assertEquals("Ann", row.getString(6));
		assertEquals(1, row.getInt(1));
		row.close();

		// SIM copy starts by removing SIM rows; phone contacts stay
		contacts.removeAllSIM();
		// Of the four contacts only the phone one is expected to remain under this selection, and
		// the slot search starts again at 1.
		Cursor left = contacts.do_query_row("has_phone_number", null, null);
		assertEquals(1, left.getCount());
		left.close();
		assertNull(contacts.getRowIDByNumber("0101"));
		assertEquals(1, contacts.getEmptySIMIndexByCursor());
		contacts.close();
	}

	@Test
	public void listProviderSumsNewCountsAndUpdatesNameForObservers() {
		final int[] changes = { 0 };
		// Counts provider notifications on the URI and its descendants; the expected 4 is three
		// inserts plus one update.
		mContext.getContentResolver().registerContentObserver(CMessageListProvider.CONTENT_URI, true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						changes[0]++;
					}
				});

		long a = row("111", 2, 0);
		row("222", 1, 1);
		row("333", 0, 0);

		// CAppMain.getNewMsgCount: SMS and voice-mail sums over unread rows
		assertEquals(2, sum(" _new_msg = 1 and _msg_type <> 1 "));
		assertEquals(1, sum(" _new_msg = 1 and _msg_type = 1 "));

		// CAppMain / CBlankActivity store the contact name on the row
		ContentValues name = new ContentValues();
		name.put("_name", "Alice");
		assertEquals(1, mContext.getContentResolver().update(CMessageListProvider.CONTENT_URI, name, "_id=" + a, null));

		// CHomeMain / CMessageMainDelete read the adapter's cursor by index
		CMessageListDBAdapter list = new CMessageListDBAdapter(mContext);
		assertTrue(list.open());
		Cursor all = list.getAllPeopleItemsCursor();
		assertTrue(all.moveToLast()); // same date and time: the latest _id comes first
		// Index 0 is the id, 1 the name, 2 the number, 12 the date and 13 the time; index 5 reads
		// "1" and index 17 reads 0 for this row.
		assertEquals(a, all.getLong(0));
		assertEquals("Alice", all.getString(1));
		assertEquals("111", all.getString(2));
		assertEquals("1", all.getString(5));
		assertEquals("20261217", all.getString(12));
		assertEquals("1200", all.getString(13));
		assertEquals(0, all.getInt(17));
		all.close();
		list.close();
		assertEquals(4, changes[0]);
	}

	@Test
	public void removeManyPeopleSkipsUncheckedSlots() {
		long a = row("111", 0, 0);
		long b = row("222", 0, 0);
		long c = row("333", 0, 0);
		CMessageListDBAdapter list = new CMessageListDBAdapter(mContext);
		assertTrue(list.open());

		// CMessageMainDelete passes null for positions that were unchecked again
		assertEquals(2, list.removeManyPeople(new String[] { String.valueOf(a), null, String.valueOf(c) }));
		Cursor left = list.getAllPeopleItemsCursor();
		assertEquals(1, left.getCount());
		assertTrue(left.moveToFirst());
		assertEquals(b, left.getLong(0));
		left.close();
		// An array of only nulls removes nothing and returns 0.
		assertEquals(0, list.removeManyPeople(new String[] { null }));
		list.close();
	}

	/** A conversation row as the message layer inserts it through the provider. */
	private long row(String number, int newCount, int type) {
		ContentValues values = new ContentValues();
		values.put("_number", number);
		values.put("_message", "text " + number);
		// The unread flag is 1 only when the count is above 0, as the sums above need.
		values.put("_new_msg", newCount > 0 ? 1 : 0);
		values.put("_new_msg_count", newCount);
		values.put("_msg_type", type);
		values.put("_date", "20261217");
		values.put("_time", "1200");
		// parseId takes the new row's id from the URI the insert returns.
		return ContentUris.parseId(mContext.getContentResolver().insert(CMessageListProvider.CONTENT_URI, values));
	}

	private int sum(String where) {
		Cursor cursor = mContext.getContentResolver().query(CMessageListProvider.CONTENT_URI,
				new String[] { "sum (_new_msg_count) " }, where, null, null);
		try {
			// A cursor with no row gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private static CCall_logDTO call(String number, int type) {
		CCall_logDTO item = new CCall_logDTO();
		item.setName("");
		item.setNumber(number);
		item.setDate("2026/12/17");
		item.setDuration("PM 04:00");
		item.setFulltime("00:00");
		item.setType(type);
		item.setLocation(0);
		// Only missed calls (type 2) are marked 1 here.
		item.setIsconnection(type == 2 ? 1 : 0);
		return item;
	}

	private static void addSim(CContactsDBAdapter contacts, int simIndex, String name, String number) {
		add(contacts, 1, simIndex, name, number);
	}

	private static void addPhone(CContactsDBAdapter contacts, String name, String number) {
		add(contacts, 0, 0, name, number);
	}

	/**
	 * Two inserts: the contact row first, then its number as a data row tied to the new id; addSim
	 * uses location 1 with a slot, addPhone location 0 with slot 0.
	 */
	private static void add(CContactsDBAdapter contacts, int location, int simIndex, String name, String number) {
		CContactsDTO dto = new CContactsDTO();
		dto.setLocation(location);
		dto.setSimIndex(simIndex);
		dto.setPictureID("");
		dto.setFullName(name);
		int id = (int) contacts.insertContact(dto);
		dto.setID(id);
		dto.setData(number);
		dto.setCategory("Mobile");
		contacts.insertData(dto);
	}
}
