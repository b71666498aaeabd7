package kr.co.eltador.hotspot.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Call log. Columns, in this order: 0 _id, 1 name, 2 number, 3 date, 4 duration (start time),
 * 5 type (0 out, 1 in, 2 missed), 6 location, 7 isconnection, 8 fulltime (call length).
 * Lists run oldest first (by _id), so moveToLast gives the latest call; the missed list runs
 * latest first. The log keeps the latest MAX_CALL_LOG rows.
 */
public class CCalllogDBAdapter {

	private static final String TAG = "CCalllogDBAdapter";

	static final String DATABASE_NAME = "calllog.db";
	static final int DATABASE_VERSION = 1;
	static final String TABLE_NAME = "call_log";

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_NUMBER = "number";
	public static final String KEY_DATE = "date";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_TYPE = "type";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_ISCONNECTION = "isconnection";
	public static final String KEY_FULLTIME = "fulltime";

	public static final int TYPE_OUTGOING = 0;
	public static final int TYPE_INCOMING = 1;
	public static final int TYPE_MISSED = 2;

	/** Rows kept; insertdeleteCallLog deletes the oldest beyond this. */
	public static final int MAX_CALL_LOG = 100;

	private static final String[] COLUMNS = { KEY_ID, KEY_NAME, KEY_NUMBER, KEY_DATE, KEY_DURATION, KEY_TYPE,
			KEY_LOCATION, KEY_ISCONNECTION, KEY_FULLTIME };

	private static final CDBOpenHelper.Schema SCHEMA = new CDBOpenHelper.Schema() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_NAME + " TEXT, " + KEY_NUMBER + " TEXT, " + KEY_DATE + " TEXT, " + KEY_DURATION + " TEXT, "
					+ KEY_TYPE + " INTEGER DEFAULT 0, " + KEY_LOCATION + " INTEGER DEFAULT 0, " + KEY_ISCONNECTION
					+ " INTEGER DEFAULT 0, " + KEY_FULLTIME + " TEXT)");
		}
	};

	private final Context mContext;
	private SQLiteDatabase mDb = null;

	public CCalllogDBAdapter(Context context) {
		mContext = context;
	}

	/** Opens the log; false when the database cannot be opened. */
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

	/** Every row, oldest first. */
	public Cursor getAllCallLogItemsCursor() {
		return mDb.query(TABLE_NAME, COLUMNS, null, null, null, null, KEY_ID + " ASC");
	}

	/** Missed calls (type 2), latest first. */
	public Cursor getMissedCallLogItemsCursor() {
		return mDb.query(TABLE_NAME, COLUMNS, KEY_TYPE + "=?", new String[] { String.valueOf(TYPE_MISSED) }, null,
				null, KEY_ID + " DESC");
	}

	/** Rows of that number at that location, oldest first. */
	public Cursor getCallLogCursorByCallNumber(String number, int location) {
		return mDb.query(TABLE_NAME, COLUMNS, KEY_NUMBER + "=? AND " + KEY_LOCATION + "=?",
				new String[] { number, String.valueOf(location) }, null, null, KEY_ID + " ASC");
	}

	/**
	 * Adds the call, then deletes the oldest rows beyond MAX_CALL_LOG. Returns the new row id, or
	 * -1.
	 */
	public long insertdeleteCallLog(CCall_logDTO item) {
		long id = mDb.insert(TABLE_NAME, null, toValues(item));
		mDb.delete(TABLE_NAME, KEY_ID + " NOT IN (SELECT " + KEY_ID + " FROM " + TABLE_NAME + " ORDER BY " + KEY_ID
				+ " DESC LIMIT ?)", new String[] { String.valueOf(MAX_CALL_LOG) });
		return id;
	}

	/** Sets the call length (fulltime) of a row. */
	public boolean updateCalPeriod(int id, String period) {
		ContentValues values = new ContentValues();
		values.put(KEY_FULLTIME, period);
		return mDb.update(TABLE_NAME, values, KEY_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	/** Sets the connect flag of a row. */
	public boolean updateIsconnect(int id, int isconnect) {
		ContentValues values = new ContentValues();
		values.put(KEY_ISCONNECTION, isconnect);
		return mDb.update(TABLE_NAME, values, KEY_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	/** Rewrites every field of a row. */
	public boolean updateCallLog(int id, CCall_logDTO item) {
		return mDb.update(TABLE_NAME, toValues(item), KEY_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	/** Empties the log (a new SIM card). */
	public boolean removeAllCallLog() {
		return mDb.delete(TABLE_NAME, null, null) >= 0;
	}

	private static ContentValues toValues(CCall_logDTO item) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, item.getName());
		values.put(KEY_NUMBER, item.getNumber());
		values.put(KEY_DATE, item.getDate());
		values.put(KEY_DURATION, item.getDuration());
		values.put(KEY_TYPE, item.getType());
		values.put(KEY_LOCATION, item.getLocation());
		values.put(KEY_ISCONNECTION, item.getIsconnection());
		values.put(KEY_FULLTIME, item.getFulltime());
		return values;
	}
}
