package kr.co.eltador.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * Turns a stored date text into the phone's own date and time format.
 */
public class CDateformat {
	private static final String TAG = "CDateformat";

	private static Date parse(String date, String fmt) {
		if (date == null || fmt == null)
			return null;
		try {
			return new SimpleDateFormat(fmt, Locale.US).parse(date);
		} catch (ParseException e) {
			CLogHelper.loge(TAG, "parse() " + date + " / " + fmt);
			return null;
		}
	}

	/** The date part in the user's date format; the input itself when it does not parse. */
	public static String getFormattedDate(String date, String fmt, Context context) {
		Date d = parse(date, fmt);
		if (d == null)
			return date;
		return DateFormat.getDateFormat(context).format(d);
	}

	/** The time with seconds, 24 h or 12 h as the user set it; the input itself when it does not parse. */
	public static String getFormattedTimeWidthSec(String date, String fmt, Context context) {
		Date d = parse(date, fmt);
		if (d == null)
			return date;
		String pattern = DateFormat.is24HourFormat(context) ? "HH:mm:ss" : "a hh:mm:ss";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
	}
}
