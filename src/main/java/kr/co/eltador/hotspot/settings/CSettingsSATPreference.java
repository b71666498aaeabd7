package kr.co.eltador.hotspot.settings;

import android.content.Context;
import android.os.Handler;

import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Settings store used by the settings screens (readItem/setItem). It is backed by the same table
 * as database.CSettingDataDBManager, so keys such as call_barring_code, sos_number and
 * call_divert_number are shared between both. setItem only stores: a device command that goes
 * with a key (for example the preferred network list) is the caller's part.
 */
public class CSettingsSATPreference {

	private static final String TAG = "CSettingsSATPreference";

	private static CSettingsSATPreference sInstance = null;

	private Context mContext;
	private Handler mHandler;

	private CSettingsSATPreference(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The one instance; each call takes the caller's handler (null allowed), which then gets
	 * SAVE_OK / SAVE_FAIL for every setItem.
	 */
	public static synchronized CSettingsSATPreference getInstance(Context context, Handler handler) {
		if (sInstance == null) {
			sInstance = new CSettingsSATPreference(context);
		} else {
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			sInstance.mContext = app;
		}
		sInstance.mHandler = handler;
		return sInstance;
	}

	/**
	 * The stored value, or null when nothing is stored under the key.
	 */
	public String readItem(String key) {
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		String value = settingDataDbManager.getSettingData(mContext, key);
		if (value.length() == 0) {
			return null;
		}
		return value;
	}

	/**
	 * Stores the value (null clears it). Posts SAVE_OK or SAVE_FAIL to the handler, with arg1 the
	 * key's NUM_* id from CSettingsString (0 for keys without one). Returns whether it was stored.
	 */
	public boolean setItem(String key, String value) {
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		settingDataDbManager.updateSettingData(mContext, key, value);
		String stored = settingDataDbManager.getSettingData(mContext, key);
		boolean ok = stored.equals(value == null ? "" : value);
		CLogHelper.logd(TAG, "setItem() key = " + key + " ok = " + ok);

		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(ok ? CSettingsString.SAVE_OK : CSettingsString.SAVE_FAIL,
					getItemNumber(key), 0));
		}
		return ok;
	}

	/**
	 * The NUM_* id of a key: preference0..8 give 49..57; the other ids of CSettingsString by
	 * their key.
	 */
	private static int getItemNumber(String key) {
		if (key == null) {
			return 0;
		}
		if (key.startsWith(CSettingsString.PREFERENCE)) {
			try {
				int slot = Integer.parseInt(key.substring(CSettingsString.PREFERENCE.length()));
				if (slot >= 0 && slot <= 8) {
					return CSettingsString.NUM_PREFERENCE + slot;
				}
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		if (key.equals(CSettingsString.NETWORK_MODE)) {
			return CSettingsString.NUM_NETWORK_MODE;
		}
		if (key.equals(CSettingsString.SAT_REGISTRATION)) {
			return CSettingsString.NUM_SAT_REGISTRATION;
		}
		if (key.equals(CSettingsString.PIN1_CODE_ENABLE)) {
			return CSettingsString.NUM_PIN1_CODE_ENABLE;
		}
		if (key.equals(CSettingsString.SMS_GEN_REFERENCE)) {
			return CSettingsString.NUM_SMS_GEN_REFERENCE;
		}
		return 0;
	}
}
