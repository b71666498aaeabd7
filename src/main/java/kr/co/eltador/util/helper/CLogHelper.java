/*
 * Thin static wrappers over android.util.Log. The debug, info, verbose, logf and commlogi variants
 * write only when BuildConfig.DEBUG is true, while warnings and errors are written in every build.
 */
package kr.co.eltador.util.helper;

import android.util.Log;

import kr.co.eltador.hotspot.BuildConfig;

/**
 * Log helpers used all over the app; debug levels are written only in debug builds.
 */
public class CLogHelper {
	public static void logd(String tag, String msg) { if (BuildConfig.DEBUG) Log.d(tag, msg); }
	public static void logi(String tag, String msg) { if (BuildConfig.DEBUG) Log.i(tag, msg); }
	public static void logv(String tag, String msg) { if (BuildConfig.DEBUG) Log.v(tag, msg); }
	/**
	 * logf writes at verbose level, the same as logv.
	 */
	public static void logf(String tag, String msg) { if (BuildConfig.DEBUG) Log.v(tag, msg); }
	public static void commlogi(String tag, String msg) { if (BuildConfig.DEBUG) Log.i(tag, msg); }
	public static void logw(String tag, String msg) { Log.w(tag, msg); }
	public static void loge(String tag, String msg) { Log.e(tag, msg); }
	public static void loge(String tag, String msg, Throwable tr) { Log.e(tag, msg, tr); }
}
