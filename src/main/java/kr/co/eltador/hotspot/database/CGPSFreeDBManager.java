package kr.co.eltador.hotspot.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kr.co.eltador.hotspot.dto.CGPSFreeDTO;

/**
 * The ten GPS-free user settings (ids 1..10), each six points of latitude (n) and longitude (e)
 * as text. Columns: 0 _id, then user_n1, user_e1 ... user_n6, user_e6 (1..12). All ten rows exist
 * from the start with empty values.
 */
public class CGPSFreeDBManager {

	static final String DATABASE_NAME = "gps_free.db";
	static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "gps_free";
	public static final int USER_SETTING_COUNT = 10;

	public static final String KEY_ID = "_id";
	public static final String[] KEY_POINTS = { "user_n1", "user_e1", "user_n2", "user_e2", "user_n3", "user_e3",
			"user_n4", "user_e4", "user_n5", "user_e5", "user_n6", "user_e6" };

	private static final CDBOpenHelper.Schema SCHEMA = new CDBOpenHelper.Schema() {
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY");
			for (String key : KEY_POINTS) {
				sql.append(", ").append(key).append(" TEXT NOT NULL DEFAULT ''");
			}
			db.execSQL(sql.append(")").toString());
			for (int id = 1; id <= USER_SETTING_COUNT; id++) {
				ContentValues values = new ContentValues();
				values.put(KEY_ID, id);
				db.insert(TABLE_NAME, null, values);
			}
		}
	};

	public CGPSFreeDBManager() {
	}

	private static SQLiteDatabase db(Context context) {
		return CDBOpenHelper.get(context, DATABASE_NAME, DATABASE_VERSION, SCHEMA);
	}

	/** The setting of that id (1..10): _id and the twelve point values. */
	public Cursor getGPSFreeDataByID(Context context, long id) {
		String[] columns = new String[KEY_POINTS.length + 1];
		columns[0] = KEY_ID;
		System.arraycopy(KEY_POINTS, 0, columns, 1, KEY_POINTS.length);
		return db(context).query(TABLE_NAME, columns, KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null,
				null);
	}

	/** Stores the six points of the DTO in setting id; returns whether a row was written. */
	public boolean updateGPSFreeDataByID(Context context, long id, CGPSFreeDTO item) {
		String[] points = { item.getUser_n1Col(), item.getUser_e1Col(), item.getUser_n2Col(), item.getUser_e2Col(),
				item.getUser_n3Col(), item.getUser_e3Col(), item.getUser_n4Col(), item.getUser_e4Col(),
				item.getUser_n5Col(), item.getUser_e5Col(), item.getUser_n6Col(), item.getUser_e6Col() };
		ContentValues values = new ContentValues();
		for (int i = 0; i < KEY_POINTS.length; i++) {
			values.put(KEY_POINTS[i], points[i] == null ? "" : points[i]);
		}
		return db(context).update(TABLE_NAME, values, KEY_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}
}
