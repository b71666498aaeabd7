/*
 * Stores the sent and received texts for one phone number in a private SQLite file named after
 * that number. It also keeps that number's row in the conversation list provider in step with the
 * newest message. The static addMessage and updateMessageState are the entry points. Each opens
 * the per-number database, writes one row, closes it, and then updates the list row through the
 * content resolver, so no CConversationDB stays open between messages. The instance methods need
 * an open handle: close nulls it, and the object cannot be reopened.
 */
package kr.co.eltador.hotspot.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.eltador.hotspot.database.CMessageListDBAdapter;
import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The messages of one conversation, kept in the conversation's own database "<number>.db" (the
 * file CMessageMainDelete removes), and the conversation's row of the list
 * (CMessageListProvider), which is brought up to date with every message.
 */
public class CConversationDB {

	private static final String TAG = "CConversationDB";

	private static final String TABLE_NAME = "messages";
	public static final String KEY_ID = "_id";
	public static final String KEY_MESSAGE = "_message";
	/** CSmsMessageChatListRowData.DIRECTION_RECEIVED or DIRECTION_SENT. */
	public static final String KEY_BOX = "_box";
	/** CMessageSendModule.STATE_*. */
	public static final String KEY_SEND_STATE = "_send_state";
	public static final String KEY_DATE = "_date";
	public static final String KEY_TIME = "_time";

	private SQLiteDatabase mDb = null;

	public CConversationDB(Context context, String number) {
		// The file name is the number string as given, so "010-1234" and "0101234" end up in
		// different databases; callers must pass a number in the same form each time.
		mDb = context.openOrCreateDatabase(fileName(number), Context.MODE_PRIVATE, null);
		// This runs on every open, so the first message for a number creates the table;
		// AUTOINCREMENT keeps _id rising, which is the order getMessagesCursor sorts on.
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_MESSAGE + " TEXT, " + KEY_BOX + " INTEGER, " + KEY_SEND_STATE + " INTEGER, " + KEY_DATE + " TEXT, "
				+ KEY_TIME + " TEXT)");
	}

	public static String fileName(String number) {
		return number + ".db";
	}

	public long insertMessage(String text, int box, int state, String date, String time) {
		ContentValues values = new ContentValues();
		values.put(KEY_MESSAGE, text);
		values.put(KEY_BOX, box);
		values.put(KEY_SEND_STATE, state);
		values.put(KEY_DATE, date);
		values.put(KEY_TIME, time);
		// Returns the new row's _id, or -1 when SQLite rejects the insert.
		return mDb.insert(TABLE_NAME, null, values);
	}

	/** Oldest first. */
	public Cursor getMessagesCursor() {
		return mDb.query(TABLE_NAME, null, null, null, null, null, KEY_ID + " ASC");
	}

	public void updateState(long id, int state) {
		ContentValues values = new ContentValues();
		values.put(KEY_SEND_STATE, state);
		// Rows are matched by _id only; an id that no longer exists updates nothing and raises no
		// error.
		mDb.update(TABLE_NAME, values, KEY_ID + "=?", new String[] { String.valueOf(id) });
	}

	public void close() {
		// A second close finds the handle already null and does nothing.
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	/**
	 * Stores a message and brings the conversation's list row up to date (created on its first
	 * message). isNew marks it unread. Returns { list row _id, message _id }.
	 */
	public static long[] addMessage(Context context, String number, String name, String text, int box, int state,
			int msgType, boolean isNew) {
		// All three strings come from one Date, so they always agree; a send at 23:59:59 cannot
		// get one day's date and the next minute's time. Locale.US keeps the digits ASCII on any
		// device locale.
		Date now = new Date();
		String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
		String time = new SimpleDateFormat("HHmm", Locale.US).format(now);
		String full = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now);

		CConversationDB db = new CConversationDB(context, number);
		long msgId = db.insertMessage(text, box, state, date, time);
		db.close();

		ContentValues values = new ContentValues();
		// With a null or empty name the name column is left out, so an update keeps the stored
		// name rather than blanking it.
		if (name != null && name.length() > 0) {
			values.put(CMessageListDBAdapter.KEY_NAME, name);
		}
		values.put(CMessageListDBAdapter.KEY_MESSAGE, text);
		values.put(CMessageListDBAdapter.KEY_DATE, date);
		values.put(CMessageListDBAdapter.KEY_TIME, time);
		values.put(CMessageListDBAdapter.KEY_MODIFY_DATE, full);
		values.put(CMessageListDBAdapter.KEY_LAST_BOX, box);
		values.put(CMessageListDBAdapter.KEY_SEND_STATE, state);
		values.put(CMessageListDBAdapter.KEY_MSG_TYPE, msgType);
		// _db_name records which per-number file holds this conversation's texts.
		values.put(CMessageListDBAdapter.KEY_DB_NAME, fileName(number));

		// -1 means "no list row yet" until the query finds one or the insert returns a URI.
		long listId = -1;
		Cursor cursor = context.getContentResolver().query(CMessageListProvider.CONTENT_URI,
				new String[] { CMessageListDBAdapter.KEY_ID, CMessageListDBAdapter.KEY_MSG_COUNT, CMessageListDBAdapter.KEY_NEW_MSG_COUNT },
				CMessageListDBAdapter.KEY_NUMBER + "=?", new String[] { number }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				listId = cursor.getLong(0);
				// The totals are read here and written back one higher; a row with 4 messages and
				// 2 unread becomes 5 and 3 after a new incoming message.
				values.put(CMessageListDBAdapter.KEY_MSG_COUNT, cursor.getInt(1) + 1);
				// A sent or already-read message (isNew false) leaves the row's unread flag and
				// unread count as they were.
				if (isNew) {
					values.put(CMessageListDBAdapter.KEY_NEW_MSG, 1);
					values.put(CMessageListDBAdapter.KEY_NEW_MSG_COUNT, cursor.getInt(2) + 1);
				}
			}
			cursor.close();
		}

		if (listId >= 0) {
			context.getContentResolver().update(CMessageListProvider.CONTENT_URI, values, CMessageListDBAdapter.KEY_ID + "=?",
					new String[] { String.valueOf(listId) });
		} else {
			// Only a new row gets the number and creation stamp; later messages never change them.
			values.put(CMessageListDBAdapter.KEY_NUMBER, number);
			values.put(CMessageListDBAdapter.KEY_CREATE_DATE, full);
			values.put(CMessageListDBAdapter.KEY_MSG_COUNT, 1);
			values.put(CMessageListDBAdapter.KEY_NEW_MSG, isNew ? 1 : 0);
			values.put(CMessageListDBAdapter.KEY_NEW_MSG_COUNT, isNew ? 1 : 0);
			Uri uri = context.getContentResolver().insert(CMessageListProvider.CONTENT_URI, values);
			if (uri != null) {
				// The provider's insert URI ends in the new _id; when insert returns null, listId
				// stays -1 and the caller gets -1 back.
				listId = Long.parseLong(uri.getLastPathSegment());
			}
		}
		CLogHelper.logd(TAG, "addMessage() " + number + " list=" + listId + " msg=" + msgId);
		// Index 0 is the list row and index 1 the message row; either can be -1.
		return new long[] { listId, msgId };
	}

	/** Sets a sent message's state; the list row takes it too, which tells the list's observers. */
	public static void updateMessageState(Context context, String number, long msgId, int state) {
		CConversationDB db = new CConversationDB(context, number);
		db.updateState(msgId, state);
		db.close();

		ContentValues values = new ContentValues();
		values.put(CMessageListDBAdapter.KEY_SEND_STATE, state);
		// The list row is found by number, not _id, so this must be the same number string that
		// addMessage stored.
		context.getContentResolver().update(CMessageListProvider.CONTENT_URI, values, CMessageListDBAdapter.KEY_NUMBER + "=?",
				new String[] { number });
	}
}
