/*
 * Process-wide call state in static fields, read and written through getter and setter pairs by
 * several screens and a receiver. initGlobalValue puts every field back to its initial value:
 * idle, outgoing, every flag false and both replacement strings empty. No locking is done, so a
 * reader sees whatever value the last setter stored.
 */
package kr.co.eltador.util;

import android.content.Context;

/**
 * Call state shared between the call screens, the contacts tab and the phone receiver.
 */
public class CGlobalValueActivity {
	/** 0 idle, 1 ringing or connected, 2 connected through the notification. */
	private static int mCallConnectState = 0;
	/** 0 outgoing, 1 incoming. */
	private static int mCallDir = 0;
	private static boolean mNeedViewCallScreen = false;
	private static boolean mIsNeedMTCScreenForNoti = false;
	private static boolean mIsNeedHPAScreenForNoti = false;
	private static String mReplaceNumberForCall = "";
	private static String mReplaceNameForCall = "";

	/**
	 * Resets to exactly the values the field declarations start with.
	 */
	public static void initGlobalValue() {
		mCallConnectState = 0;
		mCallDir = 0;
		mNeedViewCallScreen = false;
		mIsNeedMTCScreenForNoti = false;
		mIsNeedHPAScreenForNoti = false;
		mReplaceNumberForCall = "";
		mReplaceNameForCall = "";
	}

	public static int getCallConnectState() { return mCallConnectState; }
	public static void setCallConnectState(int state) { mCallConnectState = state; }

	public static int getCallDir() { return mCallDir; }
	public static void setCallDir(int dir) { mCallDir = dir; }

	public static boolean getNeedViewCallScreen() { return mNeedViewCallScreen; }
	public static void setNeedViewCallScreen(boolean need) { mNeedViewCallScreen = need; }

	public static boolean getIsNeedMTCScreenForNoti() { return mIsNeedMTCScreenForNoti; }
	public static void setIsNeedMTCScreenForNoti(boolean need) { mIsNeedMTCScreenForNoti = need; }

	public static boolean getIsNeedHPAScreenForNoti() { return mIsNeedHPAScreenForNoti; }
	public static void setIsNeedHPAScreenForNoti(boolean need) { mIsNeedHPAScreenForNoti = need; }

	public static String getReplaceNumberForCall() { return mReplaceNumberForCall; }
	public static void setReplaceNumberForCall(String number) { mReplaceNumberForCall = number; }

	public static String getReplaceNameForCall() { return mReplaceNameForCall; }
	public static void setReplaceNameForCall(String name) { mReplaceNameForCall = name; }

	/** true when this app is not in the foreground. */
	public static boolean isBackgroundRunning(Context context) {
		// Utility.isRunningProcess looks only at processes of foreground importance, so any other
		// state counts as background here.
		return !Utility.isRunningProcess(context, context.getPackageName());
	}
}
