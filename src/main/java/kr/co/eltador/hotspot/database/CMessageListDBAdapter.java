package kr.co.eltador.hotspot.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * The conversation list ("people"): one row per number. The messages of each conversation live
 * in their own database file "<number>.db", which the message layer
 * owns; CMessageMainDelete deletes that file with the row. CMessageListProvider serves the same
 * table to the badge counters and the notification paths.
 * Columns, in this order: 0 _id, 1 _name, 2 _number, 3 _message (last message), 4 _create_date,
 * 5 _new_msg (1 = unread), 6 _new_msg_count, 7 _msg_count, 8 _db_name, 9 _last_box (direction of
 * the last message), 10 _send_state, 11 _modify_date, 12 _date (YYYYMMDD), 13 _time (HHMM), 14 _contact_id,
 * 15 _draft, 16 _sms_index, 17 _msg_type (message.CMessage.TYPE_*, which is also the TP-PID type
 * that CommRill.SMS_Tp_Pid_Type.getType reads).
 */
public class CMessageListDBAdapter {

	private static final String TAG = "CMessageListDBAdapter";

	static final String DATABASE_NAME = "message_list.db";
	static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "message_list";

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "_name";
	public static final String KEY_NUMBER = "_number";
	public static final String KEY_MESSAGE = "_message";
	public static final String KEY_CREATE_DATE = "_create_date";
	public static final String KEY_NEW_MSG = "_new_msg";
	public static final String KEY_NEW_MSG_COUNT = "_new_msg_count";
	public static final String KEY_MSG_COUNT = "_msg_count";
	public static final String KEY_DB_NAME = "_db_name";
	public static final String KEY_LAST_BOX = "_last_box";
	public static final String KEY_SEND_STATE = "_send_state";
	public static final String KEY_MODIFY_DATE = "_modify_date";
	public static final String KEY_DATE = "_date";
	public static final String KEY_TIME = "_time";
	public static final String KEY_CONTACT_ID = "_contact_id";
	public static final String KEY_DRAFT = "_draft";
	public static final String KEY_SMS_INDEX = "_sms_index";
	public static final String KEY_MSG_TYPE = "_msg_type";

	public static final String[] COLUMNS = { KEY_ID, KEY_NAME, KEY_NUMBER, KEY_MESSAGE, KEY_CREATE_DATE, KEY_NEW_MSG,
			KEY_NEW_MSG_COUNT, KEY_MSG_COUNT, KEY_DB_NAME, KEY_LAST_BOX, KEY_SEND_STATE, KEY_MODIFY_DATE, KEY_DATE,
			KEY_TIME, KEY_CONTACT_ID, KEY_DRAFT, KEY_SMS_INDEX, KEY_MSG_TYPE };

	static final CDBOpenHelper.Schema SCHEMA = new CDBOpenHelper.Schema() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_NAME + " TEXT, " + KEY_NUMBER + " TEXT UNIQUE, " + KEY_MESSAGE + " TEXT, "
					+ KEY_CREATE_DATE + " TEXT, " + KEY_NEW_MSG + " INTEGER DEFAULT 0, " + KEY_NEW_MSG_COUNT
					+ " INTEGER DEFAULT 0, " + KEY_MSG_COUNT + " INTEGER DEFAULT 0, " + KEY_DB_NAME + " TEXT, "
					+ KEY_LAST_BOX + " INTEGER DEFAULT 0, " + KEY_SEND_STATE + " INTEGER DEFAULT 0, "
					+ KEY_MODIFY_DATE + " TEXT, " + KEY_DATE + " TEXT, " + KEY_TIME + " TEXT, " + KEY_CONTACT_ID
					+ " INTEGER DEFAULT 0, " + KEY_DRAFT + " TEXT, " + KEY_SMS_INDEX + " INTEGER DEFAULT 0, "
					+ KEY_MSG_TYPE + " INTEGER DEFAULT 0)");
		}
	};

	private final Context mContext;
	private SQLiteDatabase mDb = null;

	public CMessageListDBAdapter(Context context) {
		mContext = context;
	}

	/** The list's database, shared with CMessageListProvider. */
	static SQLiteDatabase getDatabase(Context context) {
		return CDBOpenHelper.get(context, DATABASE_NAME, DATABASE_VERSION, SCHEMA);
	}

	/** Opens the list; false when the database cannot be opened. */
	public boolean open() {
		try {
			mDb = getDatabase(mContext);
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

	/** Every conversation, latest first. */
	public Cursor getAllPeopleItemsCursor() {
		return mDb.query(TABLE_NAME, COLUMNS, null, null, null, null,
				KEY_DATE + " DESC, " + KEY_TIME + " DESC, " + KEY_ID + " DESC");
	}

	/**
	 * Deletes the conversations with these ids; null slots are skipped. Observers of
	 * CMessageListProvider.CONTENT_URI are told. Returns the number of rows deleted.
	 */
	public int removeManyPeople(String[] ids) {
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		if (ids != null) {
			for (String id : ids) {
				if (id == null) {
					continue;
				}
				where.append(where.length() == 0 ? "?" : ",?");
				args.add(id);
			}
		}
		if (args.isEmpty()) {
			return 0;
		}
		int count = mDb.delete(TABLE_NAME, KEY_ID + " IN (" + where + ")", args.toArray(new String[args.size()]));
		CLogHelper.logd(TAG, "removeManyPeople() count = " + count);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}
	private void notifyChange() {
		mContext.getContentResolver().notifyChange(CMessageListProvider.CONTENT_URI, null);
	}
}
