/*
 * Reads single columns of one conversation-list row through the list provider; a missing row or a
 * failed query gives null, or TYPE_SMS for the type.
 */
package kr.co.eltador.hotspot.message;

import android.content.Context;
import android.database.Cursor;

import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Reads one row of the conversation list (CMessageListProvider) by its _id.
 */
public class CMessage {

	private static final String TAG = "CMessage";

	/** Values of the list's _msg_type column (CommRill.SMS_Tp_Pid_Type.getType reads them back). */
	public static final int TYPE_SMS = 0;
	public static final int TYPE_VOICE_MAIL = 1;

	public static String readName(Context context, long id) {
		return readString(context, id, "_name");
	}

	public static String readNumber(Context context, long id) {
		return readString(context, id, "_number");
	}

	/** TYPE_SMS when the row has no type. */
	public static int readType(Context context, long id) {
		int type = TYPE_SMS;
		Cursor cursor = query(context, id, "_msg_type");
		if (cursor != null) {
			// A row with no type and a missing row both leave the default TYPE_SMS.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				type = cursor.getInt(0);
			}
			cursor.close();
		}
		return type;
	}

	private static String readString(Context context, long id, String column) {
		String value = null;
		Cursor cursor = query(context, id, column);
		if (cursor != null) {
			// An unknown _id gives an empty cursor, so the value stays null.
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}

	private static Cursor query(Context context, long id, String column) {
		try {
			// Any exception from the resolver is logged and turned into null, so callers see the
			// same result as for a missing row.
			return context.getContentResolver().query(CMessageListProvider.CONTENT_URI, new String[] { column },
					"_id=?", new String[] { String.valueOf(id) }, null);
		} catch (Exception e) {
			CLogHelper.loge(TAG, "query() " + e.getMessage());
			return null;
		}
	}
}
