/*
 * Exposes the info_message table, kept in its own SQLite file, through the ContentProvider
 * interface. Each call gets the database from db(), and where() turns the uri into a selection,
 * narrowing it to one _id when the uri ends in a number. The provider then runs the matching
 * SQLiteDatabase call. Query cursors watch the table uri, and writes that change at least one row
 * notify that uri, so open cursors can requery. Any uri other than the table or table/<number> is
 * rejected with IllegalArgumentException.
 */
package kr.co.eltador.hotspot.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Info (cell broadcast) messages: CONTENT_URI for the table, CONTENT_URI/<_id> for one message.
 * Columns: 0 _id, 1 _name (topic), 2 _mid (message id), 3 _message, 4 _create_date, 5 _new_msg
 * (1 = unread, the default), 6 _language, 7 _date (yyyyMMdd), 8 _time (HHmm). Every change is
 * announced on CONTENT_URI.
 */
public class CInfoMessageDBProvider extends ContentProvider {

	/**
	 * Name of the database file. A different name opens a separate file, which starts empty.
	 */
	static final String DATABASE_NAME = "info_message.db";
	static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "info_message";

	/**
	 * Authority that the uris below must carry for sMatcher to recognise them.
	 */
	public static final String AUTHORITY = "kr.co.eltador.hotspot.database.CInfoMessageDBProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "_name";
	public static final String KEY_MID = "_mid";
	public static final String KEY_MESSAGE = "_message";
	public static final String KEY_CREATE_DATE = "_create_date";
	public static final String KEY_NEW_MSG = "_new_msg";
	public static final String KEY_LANGUAGE = "_language";
	public static final String KEY_DATE = "_date";
	public static final String KEY_TIME = "_time";

	private static final CDBOpenHelper.Schema SCHEMA = new CDBOpenHelper.Schema() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps SQLite from reusing an _id after a delete. _new_msg defaults to
			// 1, so an insert that leaves it out stores an unread message.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_NAME + " TEXT, " + KEY_MID + " INTEGER DEFAULT 0, " + KEY_MESSAGE + " TEXT, "
					+ KEY_CREATE_DATE + " TEXT, " + KEY_NEW_MSG + " INTEGER DEFAULT 1, " + KEY_LANGUAGE
					+ " INTEGER DEFAULT 0, " + KEY_DATE + " TEXT, " + KEY_TIME + " TEXT)");
		}
	};

	/**
	 * Match codes returned by sMatcher: INFO for the whole table, INFO_ID for a single row.
	 */
	private static final int INFO = 1;
	private static final int INFO_ID = 2;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, TABLE_NAME, INFO);
		// "#" matches only a numeric segment, so info_message/abc gives NO_MATCH and every method
		// except getType throws.
		sMatcher.addURI(AUTHORITY, TABLE_NAME + "/#", INFO_ID);
	}

	@Override
	public boolean onCreate() {
		// The database is not opened here. db() opens it on the first query or write.
		return true;
	}

	private SQLiteDatabase db() {
		return CDBOpenHelper.get(getContext(), DATABASE_NAME, DATABASE_VERSION, SCHEMA);
	}

	/**
	 * Example: uri .../info_message/7 with selection "_new_msg=1" gives "_id=7 AND (_new_msg=1)".
	 * The parentheses stop an OR in the caller's selection from widening past row 7. The id is
	 * written inline, so selectionArgs still bind only to the caller's placeholders.
	 */
	private static String where(Uri uri, String selection) {
		switch (sMatcher.match(uri)) {
		case INFO:
			return selection;
		case INFO_ID:
			String byId = KEY_ID + "=" + ContentUris.parseId(uri);
			return (selection == null || selection.length() == 0) ? byId : byId + " AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db().query(TABLE_NAME, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		// Registers on the table uri even for a single-row query, so a change to any message
		// triggers the requery.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// An unrecognised uri is not rejected here; it gets the directory type.
		return (sMatcher.match(uri) == INFO_ID) ? "vnd.android.cursor.item/vnd.hotspot.infomessage"
				: "vnd.android.cursor.dir/vnd.hotspot.infomessage";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows can be inserted only through the table uri; a uri with an id throws.
		if (sMatcher.match(uri) != INFO) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = db().insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure. No uri is returned and no observer is told.
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// On the table uri with an empty selection, where() returns the selection unchanged and
		// SQLite deletes every row.
		int count = db().delete(TABLE_NAME, where(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(TABLE_NAME, values, where(uri, selection), selectionArgs);
		// Zero matching rows means no notification, so observers do not requery for nothing.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}
}
