package kr.co.eltador.hotspot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * One open helper per database file for the whole process, so that adapters, managers and
 * providers that share a file also share one connection (no "database is locked" between
 * threads). The database stays open for the life of the process; adapter close() only drops the
 * adapter's reference. A new application context (a new process, or a test) starts a new set.
 */
final class CDBOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "CDBOpenHelper";

	/** Creates the tables of one database file. */
	interface Schema {
		void onCreate(SQLiteDatabase db);
	}

	private static final HashMap<String, CDBOpenHelper> sHelpers = new HashMap<String, CDBOpenHelper>();
	private static Context sAppContext = null;

	private final Schema mSchema;

	private CDBOpenHelper(Context context, String name, int version, Schema schema) {
		super(context, name, null, version);
		mSchema = schema;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mSchema.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the open database of that file, creating it with the schema on first use. Throws
	 * SQLiteException when the file cannot be opened.
	 */
	static synchronized SQLiteDatabase get(Context context, String name, int version, Schema schema) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (sAppContext != app) {
			CLogHelper.logd(TAG, "new application context, helpers reset");
			for (CDBOpenHelper old : sHelpers.values()) {
				old.close();
			}
			sHelpers.clear();
			sAppContext = app;
		}
		CDBOpenHelper helper = sHelpers.get(name);
		if (helper == null) {
			helper = new CDBOpenHelper(app, name, version, schema);
			sHelpers.put(name, helper);
		}
		return helper.getWritableDatabase();
	}
}
