package kr.co.eltador.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage checks.
 */
public class FileUtils {
	/** Below this much free space the phone cannot store more messages. */
	public static final long SMS_FULL_FREE_BYTES = 1024L * 1024L;

	/** true when the data partition, where the message databases live, is (nearly) full. */
	public static boolean getSmsFullState() {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			return stat.getAvailableBytes() < SMS_FULL_FREE_BYTES;
		} catch (Exception e) {
			return false;
		}
	}
}
