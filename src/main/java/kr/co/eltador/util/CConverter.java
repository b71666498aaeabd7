/*
 * Static helpers: convert dp to pixels, pick field 0, 1 or 2 out of a separator-delimited string,
 * and convert between an int and 4 big-endian bytes.
 */
package kr.co.eltador.util;

import android.content.Context;
import android.util.TypedValue;

import kr.co.eltador.util.helper.CLogHelper;

public class CConverter {
	
	private final static String TAG = "CConverter";
	
	public static int dipToInt(Context context, float number) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * SEP is a regular expression, because String.split takes one. For example, "A,450,05" with
	 * "," gives "A", "450" and "05" from the three getters. Fewer fields than the index asked for
	 * makes the array access throw.
	 */
	public static String getPreferenceName(String text, String SEP)
	{
		String[] array = null;
		
		try
		{
			array = text.split(SEP);
		}
		catch(Exception e)
		{}
		CLogHelper.logd(TAG, array[0]);
		return array[0];
	}
	
	public static String getPreferenceMCC(String text, String SEP)
	{
		String[] array = null;
		
		try
		{
			array = text.split(SEP);
		}
		catch(Exception e)
		{}
		CLogHelper.logd(TAG, array[1]);
		return array[1];
	}
	
	public static String getPreferenceMNC(String text, String SEP)
	{
		String[] array = null;
		
		try
		{
			array = text.split(SEP);
		}
		catch(Exception e)
		{}
		CLogHelper.logd(TAG, array[2]);
		return array[2];
	}
	
	/**
	 * This reads the bytes big-endian. The masks stop sign extension, so {0,0,1,2} gives 258.
	 */
	public static int byteArrayToInt(byte[] bytes) {
		return (bytes[3] & 0xFF) + ((bytes[2] & 0xFF) << 8) + ((bytes[1] & 0xFF) << 16) + ((bytes[0] & 0xFF) << 24) ; 
	}

	// Int to Byte Array
	public static byte[] intToByteArray(int value) {
		// This is the inverse of byteArrayToInt: 258 becomes {0,0,1,2}, which reads back as 258.
		byte[] ret = new byte[4];
		
		ret[3] = (byte) (value & 0xFF);
		ret[2] = (byte) ((value >> 8) & 0xFF);
		ret[1] = (byte) ((value >> 16) & 0xFF);
		ret[0] = (byte) ((value >> 24) & 0xFF);
		
		return ret;
	}
}
