package kr.co.eltador.util;

/**
 * App-wide flags shared by the screens.
 */
public class CGlobalValue {
	/** true while the device list may be shown (set again at start). */
	public static boolean SHOW_BT_LIST = true;
	/** true while the device link is up. */
	public static boolean BT_CONNECTED = false;
	/** Why the app is ending; "" = not ending. */
	public static String END_APP_STATE = "";
	/** Seconds a running call has lasted when handed over; -1 = none. */
	public static int G_ELAPSED_TIME = -1;
}
