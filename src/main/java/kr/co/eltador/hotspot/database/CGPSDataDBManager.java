package kr.co.eltador.hotspot.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.eltador.hotspot.dto.CGpsLogListDTO;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Log of the GPS position reports sent by SMS. The list table has one row per destination number
 * (id_Col_List, phoneNumber_Col, detailRowCount_Col, firstDateUtc_Col, lastDateUtc,
 * sendFormatType_Col, isRead_Col); the detail table has one row per report (id_Col_Detail,
 * listId_Col_Detail, sendTimeLocal_Detail, message_Col, isSendSuccess_Col: 0 = sent).
 * Both cursors run oldest first. Times are "yyyyMMddHHmmss"; the list keeps them in UTC.
 */
public class CGPSDataDBManager {

	private static final String TAG = "CGPSDataDBManager";

	static final String DATABASE_NAME = "gps_data.db";
	static final int DATABASE_VERSION = 1;
	public static final String TABLE_LIST = "gps_list";
	public static final String TABLE_DETAIL = "gps_detail";

	public static final String ID_COL_LIST = "id_Col_List";
	public static final String PHONE_NUMBER_COL = "phoneNumber_Col";
	public static final String DETAIL_ROW_COUNT_COL = "detailRowCount_Col";
	public static final String FIRST_DATE_UTC_COL = "firstDateUtc_Col";
	public static final String LAST_DATE_UTC = "lastDateUtc";
	public static final String SEND_FORMAT_TYPE_COL = "sendFormatType_Col";
	public static final String IS_READ_COL = "isRead_Col";

	public static final String ID_COL_DETAIL = "id_Col_Detail";
	public static final String LIST_ID_COL_DETAIL = "listId_Col_Detail";
	public static final String SEND_TIME_LOCAL_DETAIL = "sendTimeLocal_Detail";
	public static final String MESSAGE_COL = "message_Col";
	public static final String IS_SEND_SUCCESS_COL = "isSendSuccess_Col";

	private static final CDBOpenHelper.Schema SCHEMA = new CDBOpenHelper.Schema() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_LIST + " (" + ID_COL_LIST + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ PHONE_NUMBER_COL + " TEXT, " + DETAIL_ROW_COUNT_COL + " INTEGER DEFAULT 0, "
					+ FIRST_DATE_UTC_COL + " TEXT, " + LAST_DATE_UTC + " TEXT, " + SEND_FORMAT_TYPE_COL
					+ " INTEGER DEFAULT 0, " + IS_READ_COL + " INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_DETAIL + " (" + ID_COL_DETAIL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ LIST_ID_COL_DETAIL + " INTEGER, " + SEND_TIME_LOCAL_DETAIL + " TEXT, " + MESSAGE_COL + " TEXT, "
					+ IS_SEND_SUCCESS_COL + " INTEGER DEFAULT 0)");
		}
	};

	private final Context mContext;

	public CGPSDataDBManager(Context context) {
		mContext = context;
	}

	private SQLiteDatabase db() {
		return CDBOpenHelper.get(mContext, DATABASE_NAME, DATABASE_VERSION, SCHEMA);
	}

	/** The list rows, oldest first; null when the log cannot be read. */
	public Cursor getListCursor() {
		try {
			return db().query(TABLE_LIST, null, null, null, null, null, ID_COL_LIST + " ASC");
		} catch (Exception e) {
			CLogHelper.loge(TAG, "getListCursor() : " + e.getMessage());
			return null;
		}
	}

	/** The reports of one list row, oldest first. */
	public Cursor getDetailCursor(long listId) {
		return db().query(TABLE_DETAIL, null, LIST_ID_COL_DETAIL + "=?", new String[] { String.valueOf(listId) }, null,
				null, ID_COL_DETAIL + " ASC");
	}

	/** Marks the list row as read. */
	public void updateListIsRead(long listId) {
		ContentValues values = new ContentValues();
		values.put(IS_READ_COL, 1);
		db().update(TABLE_LIST, values, ID_COL_LIST + "=?", new String[] { String.valueOf(listId) });
	}

	/** Ends this manager's use; the shared database stays open. */
	public void release() {
	}
	/**
	 * Logs one sent report under the list row of that number (created when missing): adds the
	 * detail row, counts it, sets the first/last time (UTC) and marks the row unread. Returns the
	 * list id, or -1.
	 */
	public long addSendLog(String number, int sendFormatType, String message, String sendTimeLocal,
			int isSendSuccess) {
		SQLiteDatabase db = db();
		String utc = toUtc(sendTimeLocal);
		long listId = -1;
		int count = 0;
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_LIST, new String[] { ID_COL_LIST, DETAIL_ROW_COUNT_COL },
					PHONE_NUMBER_COL + "=?", new String[] { number }, null, null, ID_COL_LIST + " DESC", "1");
			try {
				if (cursor.moveToFirst()) {
					listId = cursor.getLong(0);
					count = cursor.getInt(1);
				}
			} finally {
				cursor.close();
			}
			ContentValues list = new ContentValues();
			list.put(DETAIL_ROW_COUNT_COL, count + 1);
			list.put(LAST_DATE_UTC, utc);
			list.put(SEND_FORMAT_TYPE_COL, sendFormatType);
			list.put(IS_READ_COL, 0);
			if (listId == -1) {
				list.put(PHONE_NUMBER_COL, number);
				list.put(FIRST_DATE_UTC_COL, utc);
				listId = db.insert(TABLE_LIST, null, list);
			} else {
				db.update(TABLE_LIST, list, ID_COL_LIST + "=?", new String[] { String.valueOf(listId) });
			}
			ContentValues detail = new ContentValues();
			detail.put(LIST_ID_COL_DETAIL, listId);
			detail.put(SEND_TIME_LOCAL_DETAIL, sendTimeLocal);
			detail.put(MESSAGE_COL, message);
			detail.put(IS_SEND_SUCCESS_COL, isSendSuccess);
			db.insert(TABLE_DETAIL, null, detail);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			CLogHelper.loge(TAG, "addSendLog() : " + e.getMessage());
			listId = -1;
		} finally {
			db.endTransaction();
		}
		return listId;
	}

	/** The list row of that id as a DTO (name = number), or null. */
	public CGpsLogListDTO getListDTO(long listId) {
		Cursor cursor = db().query(TABLE_LIST, null, ID_COL_LIST + "=?", new String[] { String.valueOf(listId) }, null,
				null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			String number = cursor.getString(cursor.getColumnIndex(PHONE_NUMBER_COL));
			return new CGpsLogListDTO(number, number, cursor.getInt(cursor.getColumnIndex(DETAIL_ROW_COUNT_COL)),
					cursor.getString(cursor.getColumnIndex(FIRST_DATE_UTC_COL)),
					cursor.getString(cursor.getColumnIndex(LAST_DATE_UTC)),
					cursor.getInt(cursor.getColumnIndex(SEND_FORMAT_TYPE_COL)), listId,
					cursor.getInt(cursor.getColumnIndex(IS_READ_COL)));
		} finally {
			cursor.close();
		}
	}

	/** "yyyyMMddHHmmss" local time to the same form in UTC; unparsable text is kept as it is. */
	private static String toUtc(String local) {
		if (local == null) {
			return null;
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			SimpleDateFormat out = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			out.setTimeZone(TimeZone.getTimeZone("UTC"));
			return out.format(in.parse(local));
		} catch (ParseException e) {
			return local;
		}
	}
}
