package kr.co.eltador.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Calendar;
import java.util.List;

import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.database.CInfoMessageDBProvider;
import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * Small static helpers shared by the screens.
 */
public class Utility {
	private static final String TAG = "Utility";

	/** Number of service centres kept besides the current one (keys service_center_0..4). */
	public static final int MAX_CENTER_COUNT = 5;

	// ---------------------------------------------------------------- process / keyboard

	/** true when the given package has a process in the foreground. */
	public static boolean isRunningProcess(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
			return false;
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (packageName.equals(info.processName))
					return true;
				if (info.pkgList != null) {
					for (String pkg : info.pkgList) {
						if (packageName.equals(pkg))
							return true;
					}
				}
			}
		}
		return false;
	}

	public static void hideSoftInputFromWindow(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && token != null)
			imm.hideSoftInputFromWindow(token, 0);
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// ---------------------------------------------------------------- messages

	/** Number of info (cell broadcast) messages not read yet. */
	public static int getInfoMessageUnreadCount(Context context) {
		int count = 0;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, new String[] { "_id" }, CInfoMessageDBProvider.KEY_NEW_MSG + "=?", new String[] { "1" }, null);
			if (c != null)
				count = c.getCount();
		} catch (Exception e) {
			CLogHelper.loge(TAG, "getInfoMessageUnreadCount " + e);
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * Conversation id of the newest unread conversation of that type (CMessage.TYPE_SMS or
	 * TYPE_VOICE_MAIL); -1 when there is none.
	 */
	public static long getMsgId(int type, Context context) {
		long id = -1;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CMessageListProvider.CONTENT_URI, new String[] { "_id" },
					"_new_msg=? AND _msg_type=?", new String[] { "1", String.valueOf(type) }, "_id DESC");
			if (c != null && c.moveToFirst())
				id = c.getLong(0);
		} catch (Exception e) {
			CLogHelper.loge(TAG, "getMsgId " + e);
		} finally {
			if (c != null)
				c.close();
		}
		return id;
	}

	/**
	 * Keeps a service centre number read from the SIM: it becomes the current one
	 * ("service_center") and joins the list service_center_0..4 unless it is there already.
	 */
	public static void addCenter(String number, Context context) {
		if (number == null || number.trim().length() == 0)
			return;
		number = number.trim();
		CSettingDataDBManager db = new CSettingDataDBManager();
		db.updateSettingData(context, "service_center", number);
		int free = -1;
		for (int i = 0; i < MAX_CENTER_COUNT; i++) {
			String stored = db.getSettingData(context, "service_center_" + i);
			if (number.equals(stored))
				return;
			if (free < 0 && (stored == null || stored.length() == 0))
				free = i;
		}
		if (free < 0) {
			// List full: the oldest entry goes, the new number is appended.
			for (int i = 0; i < MAX_CENTER_COUNT - 1; i++)
				db.updateSettingData(context, "service_center_" + i, db.getSettingData(context, "service_center_" + (i + 1)));
			free = MAX_CENTER_COUNT - 1;
		}
		db.updateSettingData(context, "service_center_" + free, number);
	}

	/** GSM 03.38 default alphabet (basic set). */
	private static final String GSM7_BASIC = "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
			+ "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u00c6\u00e6\u00df\u00c9"
			+ " !\"#\u00a4%&'()*+,-./0123456789:;<=>?"
			+ "\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
			+ "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";
	/** GSM 03.38 extension table (sent with an escape). */
	private static final String GSM7_EXT = "\f^{}\\[~]|\u20ac";

	/** true when every character fits the GSM 7-bit alphabet (with its extension table). */
	public static boolean isGsm7(String text) {
		if (text == null)
			return true;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (GSM7_BASIC.indexOf(ch) < 0 && GSM7_EXT.indexOf(ch) < 0)
				return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- USSD receiver

	public static boolean isRegisterReceiverForUssd = false;
	private static Context sUssdContext = null;
	private static BroadcastReceiver sUssdReceiver = null;

	/** Registers the receiver that waits for a USSD answer; unRegisterReceiverForUssd removes it. */
	public static void registerReceiverForUssd(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		unRegisterReceiverForUssd();
		sUssdContext = context.getApplicationContext();
		sUssdReceiver = receiver;
		sUssdContext.registerReceiver(receiver, filter);
		isRegisterReceiverForUssd = true;
	}

	public static void unRegisterReceiverForUssd() {
		if (sUssdContext != null && sUssdReceiver != null) {
			try {
				sUssdContext.unregisterReceiver(sUssdReceiver);
			} catch (IllegalArgumentException e) {
				CLogHelper.loge(TAG, "unRegisterReceiverForUssd " + e);
			}
		}
		sUssdContext = null;
		sUssdReceiver = null;
		isRegisterReceiverForUssd = false;
	}

	// ---------------------------------------------------------------- input

	/** The field's own filters plus a length limit of max characters. */
	public static InputFilter[] createLengthFilters(EditText edit, int max) {
		InputFilter[] old = edit.getFilters();
		InputFilter[] filters = new InputFilter[(old == null ? 0 : old.length) + 1];
		for (int i = 0; old != null && i < old.length; i++)
			filters[i] = old[i];
		filters[filters.length - 1] = new InputFilter.LengthFilter(max);
		return filters;
	}

	/** true when the text holds only hex digits and colons. */
	public static boolean validateMacAddress(String text) {
		if (text == null)
			return false;
		return text.matches("[0-9a-fA-F:]*");
	}

	/** Hex digits of the text, upper case, in pairs joined by ':' (e.g. "a1b2c" -> "A1:B2:C"). */
	public static String toMacAddressString(String text) {
		if (text == null)
			return "";
		String hex = text.replaceAll("[^0-9a-fA-F]", "").toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i++) {
			if (i > 0 && i % 2 == 0)
				sb.append(':');
			sb.append(hex.charAt(i));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- contacts / call log

	/** Largest photo side the contacts provider stores; 96 when it cannot be read. */
	public static int getMaxContactPhotoSize(Context context) {
		int size = 96;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
					new String[] { ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM }, null, null, null);
			if (c != null && c.moveToFirst() && c.getInt(0) > 0)
				size = c.getInt(0);
		} catch (Exception e) {
			CLogHelper.loge(TAG, "getMaxContactPhotoSize " + e);
		} finally {
			if (c != null)
				c.close();
		}
		return size;
	}

	/**
	 * Writes one call-log row dated now: type 0 out / 1 in / 2 missed, isConnection 1 = rejected or
	 * not connected, location 0 phone. The length (fulltime) is "00:00".
	 */
	public static void insertNumberToCallLogDTO(Context context, String name, String number, int type, int isConnection, int location) {
		if (number == null)
			return;
		CCalllogDBAdapter adapter = new CCalllogDBAdapter(context);
		if (!adapter.open())
			return;
		try {
			Calendar c = Calendar.getInstance();
			CCall_logDTO item = new CCall_logDTO();
			item.setName(name);
			item.setNumber(number);
			item.setDate(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH));
			item.setDuration(DateTimeHelper.date("a hh:mm"));
			item.setFulltime("00:00");
			item.setType(type);
			item.setLocation(location);
			item.setIsconnection(isConnection);
			adapter.insertdeleteCallLog(item);
		} finally {
			adapter.close();
		}
	}
}
