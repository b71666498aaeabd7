package kr.co.eltador.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class CBitmap {
	/** Scales the bitmap to w x h; the source is returned as is when it is null or a size is not positive. */
	public static Bitmap resize(Bitmap src, int w, int h) {
		if (src == null || w <= 0 || h <= 0)
			return src;
		return Bitmap.createScaledBitmap(src, w, h, true);
	}
}
