package kr.co.eltador.hotspot.parceldata;

import java.io.UnsupportedEncodingException;

/**
 * Text fields of the reply buffers CommRill.GetSatBuffer builds: a length byte followed by the
 * bytes, or a zero-terminated field of fixed size.
 */
final class ParcelText {
	private ParcelText() {}

	/** the length at pos (capped at max), the bytes after it */
	static String counted(byte[] raw_data, int pos, int max, String charset) {
		int len = Math.min(raw_data[pos] & 0xFF, max);
		len = Math.max(0, Math.min(len, raw_data.length - pos - 1));
		try {
			return new String(raw_data, pos + 1, len, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(raw_data, pos + 1, len);
		}
	}

	/** up to max bytes from pos, ending at the first zero */
	static String zeroEnded(byte[] raw_data, int pos, int max) {
		int len = 0;
		while (len < max && pos + len < raw_data.length && raw_data[pos + len] != 0)
			len++;
		return new String(raw_data, pos, len);
	}

	static int le16(byte[] raw_data, int pos) {
		return (raw_data[pos] & 0xFF) | ((raw_data[pos + 1] & 0xFF) << 8);
	}
}
