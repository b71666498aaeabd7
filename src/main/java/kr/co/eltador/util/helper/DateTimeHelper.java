package kr.co.eltador.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current local time as text.
 */
public class DateTimeHelper {
	/** The current time in the given SimpleDateFormat pattern, e.g. "a hh:mm". */
	public static String date(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
