/*
 * Gives other components provider access to the conversation list that CMessageListDBAdapter also
 * writes. Both classes reach the same SQLite file through CMessageListDBAdapter.getDatabase, so a
 * row written by either class is visible to the other. Each operation narrows the selection
 * through where(). Query cursors watch CONTENT_URI, and writes that change at least one row notify
 * it.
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
 * The conversation list of CMessageListDBAdapter as a provider: CONTENT_URI for the table,
 * CONTENT_URI/<_id> for one conversation. Projections may be SQL expressions, e.g.
 * "sum (_new_msg_count) ". Every change is announced on CONTENT_URI.
 */
public class CMessageListProvider extends ContentProvider {

	public static final String AUTHORITY = "kr.co.eltador.hotspot.database.CMessageListProvider";
	/**
	 * Its path is the adapter's table name, so CMessageListDBAdapter.notifyChange and this
	 * provider notify the same uri.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CMessageListDBAdapter.TABLE_NAME);

	private static final int LIST = 1;
	private static final int LIST_ID = 2;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, CMessageListDBAdapter.TABLE_NAME, LIST);
		// "#" accepts only digits, so a non-numeric last segment fails to match and the call
		// throws.
		sMatcher.addURI(AUTHORITY, CMessageListDBAdapter.TABLE_NAME + "/#", LIST_ID);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase db() {
		// Same database as CMessageListDBAdapter.getDatabase, so both must keep one schema.
		return CMessageListDBAdapter.getDatabase(getContext());
	}

	/** The selection, narrowed to the row when the uri names one. */
	private static String where(Uri uri, String selection) {
		switch (sMatcher.match(uri)) {
		case LIST:
			return selection;
		case LIST_ID:
			// Example: .../message_list/3 with selection "_new_msg=1" becomes "_id=3 AND
			// (_new_msg=1)". The parentheses keep an OR in the caller's selection inside the row
			// limit.
			String byId = CMessageListDBAdapter.KEY_ID + "=" + ContentUris.parseId(uri);
			return (selection == null || selection.length() == 0) ? byId : byId + " AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The projection is passed on as given, so an expression such as a sum yields one computed
		// column; null returns every column.
		Cursor cursor = db().query(CMessageListDBAdapter.TABLE_NAME, projection, where(uri, selection), selectionArgs,
				null, null, sortOrder);
		// Every cursor watches the table uri, so any change to any conversation triggers a
		// requery.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return (sMatcher.match(uri) == LIST_ID) ? "vnd.android.cursor.item/vnd.hotspot.conversation"
				: "vnd.android.cursor.dir/vnd.hotspot.conversation";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A uri with an id cannot be inserted into.
		if (sMatcher.match(uri) != LIST) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = db().insert(CMessageListDBAdapter.TABLE_NAME, null, values);
		// -1 means the insert failed; one cause is a second row with a _number that already
		// exists, since that column is UNIQUE.
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A table uri with no selection deletes every conversation.
		int count = db().delete(CMessageListDBAdapter.TABLE_NAME, where(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The uri and notification pattern is the same as in delete.
		int count = db().update(CMessageListDBAdapter.TABLE_NAME, values, where(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}
}
