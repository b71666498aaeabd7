package kr.co.eltador.hotspot.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * Key/value settings table. Every key is a String (see settings.CSettingsString for the names);
 * settings.CSettingsSATPreference reads and writes the same table, so a value stored through one
 * is read through the other.
 */
public class CSettingDataDBManager {

	private static final String TAG = "CSettingDataDBManager";

	static final String DATABASE_NAME = "setting_data.db";
	static final int DATABASE_VERSION = 1;
	static final String TABLE_NAME = "setting_data";

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "setting_key";
	public static final String KEY_VALUE = "setting_value";

	private static final CDBOpenHelper.Schema SCHEMA = new CDBOpenHelper.Schema() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_NAME + " TEXT NOT NULL UNIQUE, " + KEY_VALUE + " TEXT)");
		}
	};

	public CSettingDataDBManager() {
	}

	/**
	 * Returns the value stored under the key, or "" when the key is absent or holds no value.
	 */
	public String getSettingData(Context context, String key) {
		String value = readValue(context, key);
		return (value == null) ? "" : value;
	}

	/**
	 * Stores the value under the key, replacing any earlier value.
	 */
	public void updateSettingData(Context context, String key, String value) {
		writeValue(context, key, value);
	}

	/**
	 * The stored value, or null when the key is absent (or the table cannot be read).
	 */
	static String readValue(Context context, String key) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = CDBOpenHelper.get(context, DATABASE_NAME, DATABASE_VERSION, SCHEMA);
			cursor = db.query(TABLE_NAME, new String[] { KEY_VALUE }, KEY_NAME + "=?", new String[] { key },
					null, null, null);
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			CLogHelper.loge(TAG, "readValue(" + key + ") : " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Inserts or replaces the key's value (null allowed). Returns false when the write failed.
	 */
	static boolean writeValue(Context context, String key, String value) {
		try {
			SQLiteDatabase db = CDBOpenHelper.get(context, DATABASE_NAME, DATABASE_VERSION, SCHEMA);
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, key);
			values.put(KEY_VALUE, value);
			return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			CLogHelper.loge(TAG, "writeValue(" + key + ") : " + e.getMessage());
			return false;
		}
	}
}
