package kr.co.eltador.hotspot.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;

import kr.co.eltador.hotspot.database.CContactsDBAdapter;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The contacts the app keeps on this phone (database.CContactsDBAdapter: phone contacts and the
 * copy of the SIM phonebook), as one shared instance: name and id lookups by number, search, the
 * readers of its row and number cursors, and delete. A contact is addressed by a lookup Uri that
 * ends in its row id.
 */
public class CDeviceSyncContacts
{
	private static final String TAG = "CDeviceSyncContacts";

	/** Base of the lookup Uris handed out by lookupkey. */
	public static final Uri CONTENT_LOOKUP_URI = Uri.parse("content://kr.co.eltador.hotspot.contacts/lookup");

	/** Contacts by name, case-insensitive, then by id. */
	public static final String SORT_ORDER_DEF = CContactsDBAdapter.KEY_DISPLAY_NAME + " COLLATE NOCASE ASC, "
			+ CContactsDBAdapter.KEY_ID + " ASC";

	/** The row columns every contacts list cursor carries. */
	public static final String[] CONTACTS_SUMMARY_PROJECTION_DEF = CContactsDBAdapter.ROW_COLUMNS;

	private static CDeviceSyncContacts mInstance = null;

	private CContactsDBAdapter mDBAdapter = null;
	private Context mAppContext = null;

	private CDeviceSyncContacts()
	{
	}

	public static synchronized CDeviceSyncContacts instance()
	{
		if (mInstance == null)
		{
			mInstance = new CDeviceSyncContacts();
		}
		return mInstance;
	}

	/** Releases the store; the next call opens it again. */
	public synchronized void destroy()
	{
		if (mDBAdapter != null)
		{
			mDBAdapter.close();
			mDBAdapter = null;
		}
	}

	private synchronized CContactsDBAdapter db(Context ctx)
	{
		// A new application context (a new process) opens the store anew.
		if (mDBAdapter == null || mAppContext != ctx.getApplicationContext())
		{
			CContactsDBAdapter adapter = new CContactsDBAdapter(ctx.getApplicationContext());
			if (!adapter.open())
			{
				return null;
			}
			mDBAdapter = adapter;
			mAppContext = ctx.getApplicationContext();
		}
		return mDBAdapter;
	}

	/** The name saved for this number (dashes ignored), or null when no contact has it. */
	public String getSearchNameByNumber(Context ctx, String number)
	{
		String id = getSearchIDByNumber(ctx, number);
		if (id == null)
		{
			return null;
		}
		Cursor c = db(ctx).getRowInfoCursor(Integer.parseInt(id));
		try
		{
			return c.moveToFirst() ? displayName(c) : null;
		}
		finally
		{
			c.close();
		}
	}

	/** The row id (as text) of the contact that has this number, or null. */
	public String getSearchIDByNumber(Context ctx, String number)
	{
		CContactsDBAdapter adapter = (number == null) ? null : db(ctx);
		if (adapter == null)
		{
			return null;
		}
		return adapter.getRowIDByNumber(number);
	}

	/** The contact's picture (its picture id is a content or file Uri), or null when it has none. */
	public InputStream openDisplayPhoto(Context ctx, String id)
	{
		if (id == null || db(ctx) == null)
		{
			return null;
		}
		Cursor c = db(ctx).getRowInfoCursor(Integer.parseInt(id));
		try
		{
			if (c.moveToFirst())
			{
				String picture = c.getString(c.getColumnIndexOrThrow(CContactsDBAdapter.KEY_PICTURE_ID));
				if (picture != null && picture.length() > 0)
				{
					return ctx.getContentResolver().openInputStream(Uri.parse(picture));
				}
			}
		}
		catch (Exception e)
		{
			CLogHelper.loge(TAG, "openDisplayPhoto() : " + e.getMessage());
		}
		finally
		{
			c.close();
		}
		return null;
	}

	/**
	 * Contacts whose name contains the constraint, or one of whose numbers contains it (dashes
	 * ignored), within the selection. The rows have the columns of CONTACTS_SUMMARY_PROJECTION_DEF.
	 */
	public Cursor getMatchContact(Context ctx, String constraint, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		String like = "%" + constraint.replace("-", "") + "%";
		String match = "(" + CContactsDBAdapter.KEY_DISPLAY_NAME + " LIKE ? OR " + CContactsDBAdapter.KEY_ID
				+ " IN (SELECT " + CContactsDBAdapter.KEY_CONTACT_ID + " FROM " + CContactsDBAdapter.TABLE_DATA
				+ " WHERE REPLACE(" + CContactsDBAdapter.KEY_DATA + ",'-','') LIKE ?))";
		String where = (selection == null || selection.length() == 0) ? match : "(" + selection + ") AND " + match;
		int n = (selectionArgs == null) ? 0 : selectionArgs.length;
		String[] args = new String[n + 2];
		for (int i = 0; i < n; i++)
		{
			args[i] = selectionArgs[i];
		}
		args[n] = "%" + constraint + "%";
		args[n + 1] = like;
		return db(ctx).do_query_row(where, args, sortOrder);
	}

	/** The lookup Uri of the contact the cursor stands on. */
	public Uri lookupkey(Context ctx, Cursor cursor)
	{
		long id = cursor.getLong(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_ID));
		return ContentUris.withAppendedId(CONTENT_LOOKUP_URI, id);
	}

	public void deleteContact(Context ctx, Uri lookupUri)
	{
		deleteContact(ctx, (int) ContentUris.parseId(lookupUri));
	}

	/** Deletes the contact with its numbers. */
	public void deleteContact(Context ctx, int rowId)
	{
		CLogHelper.logd(TAG, "deleteContact() id = " + rowId);
		CContactsDBAdapter adapter = db(ctx);
		if (adapter != null)
		{
			adapter.removeContact(rowId);
		}
	}

	/** Name of a contact row cursor. */
	public String displayName(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_DISPLAY_NAME));
	}

	/** Number of a number-row cursor. */
	public String number(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_DATA));
	}

	/** Type of a number-row cursor, as a decimal string (0 = custom: the label is the category). */
	public String numberType(Cursor cursor)
	{
		return String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_DATA_TYPE)));
	}

	/** Label of a number-row cursor. */
	public String numberLabel(Context ctx, Cursor cursor)
	{
		String label = cursor.getString(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_CATEGORY));
		return (label == null) ? "" : label;
	}
}
