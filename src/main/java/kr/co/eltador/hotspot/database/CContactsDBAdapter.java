package kr.co.eltador.hotspot.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kr.co.eltador.hotspot.dto.CContactsDTO;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The app's own contacts: phone contacts (location 0) and the copy of the SIM phonebook
 * (location 1), one row per contact and one data row per number.
 * Row columns: 0 _id, 1 location, 2 sim_index, 3 picture_id, 4 create_date, 5 modify_date,
 * 6 display_name, 7 has_phone_number.
 * Data columns: 0 _id, 1 contact_id (row _id), 2 sort_index, 3 category (label), 4 data_type
 * (0 = custom: the label is the category), 5 data (the number, digits without dashes).
 */
public class CContactsDBAdapter {

	private static final String TAG = "CContactsDBAdapter";

	static final String DATABASE_NAME = "contacts.db";
	static final int DATABASE_VERSION = 1;
	public static final String TABLE_ROW = "contacts_row";
	public static final String TABLE_DATA = "contacts_data";

	public static final String KEY_ID = "_id";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_SIM_INDEX = "sim_index";
	public static final String KEY_PICTURE_ID = "picture_id";
	public static final String KEY_CREATE_DATE = "create_date";
	public static final String KEY_MODIFY_DATE = "modify_date";
	public static final String KEY_DISPLAY_NAME = "display_name";
	public static final String KEY_HAS_PHONE_NUMBER = "has_phone_number";

	public static final String KEY_CONTACT_ID = "contact_id";
	public static final String KEY_SORT_INDEX = "sort_index";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_DATA_TYPE = "data_type";
	public static final String KEY_DATA = "data";

	public static final int LOCATION_PHONE = 0;
	public static final int LOCATION_SIM = 1;

	/** SIM capacity when the setting "sim_max_number" holds none. */
	public static final int DEFAULT_SIM_MAX = 250;

	public static final String[] ROW_COLUMNS = { KEY_ID, KEY_LOCATION, KEY_SIM_INDEX, KEY_PICTURE_ID, KEY_CREATE_DATE,
			KEY_MODIFY_DATE, KEY_DISPLAY_NAME, KEY_HAS_PHONE_NUMBER };
	public static final String[] DATA_COLUMNS = { KEY_ID, KEY_CONTACT_ID, KEY_SORT_INDEX, KEY_CATEGORY, KEY_DATA_TYPE,
			KEY_DATA };

	private static final CDBOpenHelper.Schema SCHEMA = new CDBOpenHelper.Schema() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_ROW + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_LOCATION + " INTEGER DEFAULT 0, " + KEY_SIM_INDEX + " INTEGER DEFAULT 0, " + KEY_PICTURE_ID
					+ " TEXT, " + KEY_CREATE_DATE + " TEXT, " + KEY_MODIFY_DATE + " TEXT, " + KEY_DISPLAY_NAME
					+ " TEXT, " + KEY_HAS_PHONE_NUMBER + " INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_DATA + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_CONTACT_ID + " INTEGER, " + KEY_SORT_INDEX + " INTEGER DEFAULT 0, " + KEY_CATEGORY
					+ " TEXT, " + KEY_DATA_TYPE + " INTEGER DEFAULT 0, " + KEY_DATA + " TEXT)");
		}
	};

	private final Context mContext;
	private SQLiteDatabase mDb = null;

	public CContactsDBAdapter(Context context) {
		mContext = context;
	}

	/** Opens the store; false when the database cannot be opened. */
	public boolean open() {
		try {
			mDb = CDBOpenHelper.get(mContext, DATABASE_NAME, DATABASE_VERSION, SCHEMA);
			return true;
		} catch (Exception e) {
			CLogHelper.loge(TAG, "open() : " + e.getMessage());
			mDb = null;
			return false;
		}
	}

	public void close() {
		mDb = null;
	}

	/** Contact rows matching the selection (e.g. "has_phone_number" or "_ID=5"), in that order. */
	public Cursor do_query_row(String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query(TABLE_ROW, ROW_COLUMNS, selection, selectionArgs, null, null, sortOrder);
	}

	/** The contact row of that id. */
	public Cursor getRowInfoCursor(int id) {
		return mDb.query(TABLE_ROW, ROW_COLUMNS, KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
	}

	/** The numbers of that contact, in sort order. */
	public Cursor getDataInfoCursor(int id) {
		return mDb.query(TABLE_DATA, DATA_COLUMNS, KEY_CONTACT_ID + "=?", new String[] { String.valueOf(id) },
				null, null, KEY_SORT_INDEX + " ASC, " + KEY_ID + " ASC");
	}

	public Cursor getAllContactsRowInfo() {
		return mDb.query(TABLE_ROW, ROW_COLUMNS, null, null, null, null, KEY_ID + " ASC");
	}

	public Cursor getAllContactsDataInfo() {
		return mDb.query(TABLE_DATA, DATA_COLUMNS, null, null, null, null, KEY_ID + " ASC");
	}

	/**
	 * The lowest free SIM index (1..SIM capacity), 0 when the SIM is full, -1 when the store
	 * cannot be read. The capacity is the setting "sim_max_number", else DEFAULT_SIM_MAX.
	 */
	public int getEmptySIMIndexByCursor() {
		Cursor cursor = null;
		try {
			int max = DEFAULT_SIM_MAX;
			String strMax = new CSettingDataDBManager().getSettingData(mContext, "sim_max_number");
			if (strMax.length() > 0) {
				max = Integer.parseInt(strMax.trim());
			}
			cursor = mDb.query(TABLE_ROW, new String[] { KEY_SIM_INDEX }, KEY_LOCATION + "=?",
					new String[] { String.valueOf(LOCATION_SIM) }, null, null, KEY_SIM_INDEX + " ASC");
			int expected = 1;
			while (cursor.moveToNext()) {
				int index = cursor.getInt(0);
				if (index > expected) {
					break;
				}
				if (index == expected) {
					expected++;
				}
			}
			return (expected <= max) ? expected : 0;
		} catch (Exception e) {
			CLogHelper.loge(TAG, "getEmptySIMIndexByCursor() : " + e.getMessage());
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Adds a contact row (no number yet); returns its id, or -1. */
	public long insertContact(CContactsDTO item) {
		ContentValues values = new ContentValues();
		values.put(KEY_LOCATION, item.getLocation());
		values.put(KEY_SIM_INDEX, item.getSimIndex());
		values.put(KEY_PICTURE_ID, item.getPictureID());
		values.put(KEY_CREATE_DATE, item.getCreateDate());
		values.put(KEY_MODIFY_DATE, item.getModifyDate());
		values.put(KEY_DISPLAY_NAME, item.getFullName());
		values.put(KEY_HAS_PHONE_NUMBER, 0);
		return mDb.insert(TABLE_ROW, null, values);
	}

	/**
	 * Adds a number (getData) to the contact getID; a non-empty number marks the contact as having
	 * one. Returns the data row id, or -1.
	 */
	public long insertData(CContactsDTO item) {
		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT_ID, item.getID());
		values.put(KEY_SORT_INDEX, item.getSortIndex());
		values.put(KEY_CATEGORY, item.getCategory());
		values.put(KEY_DATA, item.getData());
		long id = mDb.insert(TABLE_DATA, null, values);
		if (id != -1 && item.getData() != null && item.getData().length() > 0) {
			ContentValues row = new ContentValues();
			row.put(KEY_HAS_PHONE_NUMBER, 1);
			mDb.update(TABLE_ROW, row, KEY_ID + "=?", new String[] { String.valueOf(item.getID()) });
		}
		return id;
	}

	/** Deletes every SIM contact with its numbers. */
	public void removeAllSIM() {
		String[] args = new String[] { String.valueOf(LOCATION_SIM) };
		mDb.delete(TABLE_DATA, KEY_CONTACT_ID + " IN (SELECT " + KEY_ID + " FROM " + TABLE_ROW + " WHERE "
				+ KEY_LOCATION + "=?)", args);
		mDb.delete(TABLE_ROW, KEY_LOCATION + "=?", args);
	}

	/** Deletes one contact with its numbers. */
	public void removeContact(int id) {
		String[] args = new String[] { String.valueOf(id) };
		mDb.delete(TABLE_DATA, KEY_CONTACT_ID + "=?", args);
		mDb.delete(TABLE_ROW, KEY_ID + "=?", args);
	}

	/**
	 * The id (as text) of the first contact that has this number, dashes ignored; null when none.
	 */
	public String getRowIDByNumber(String number) {
		if (number == null) {
			return null;
		}
		Cursor cursor = mDb.query(TABLE_DATA, new String[] { KEY_CONTACT_ID },
				"REPLACE(" + KEY_DATA + ",'-','')=?", new String[] { number.replace("-", "") }, null, null,
				KEY_ID + " ASC");
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
