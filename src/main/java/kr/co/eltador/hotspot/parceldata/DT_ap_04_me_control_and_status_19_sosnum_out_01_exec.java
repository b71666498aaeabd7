/*
 * Builds the payload for setting an SOS number: a fixed 31-byte buffer holding the number's
 * ISO-8859-1 bytes, cut at 31 and padded with zeros.
 */
package kr.co.eltador.hotspot.parceldata;

import java.io.UnsupportedEncodingException;

public class DT_ap_04_me_control_and_status_19_sosnum_out_01_exec {
	static final String TAG = "DT_ap_04_me_control_and_status_19_sosnum_out_01_exec";

	byte[] mBuffer;

	public DT_ap_04_me_control_and_status_19_sosnum_out_01_exec(String sos_number) {
		main(sos_number);
	}

	private void main(String sos_number) {

		byte[] strNum = null;
		// 최대 31바이트, 나머지는 0
		mBuffer = new byte[31];
		// A null number leaves all 31 bytes zero. "112" fills bytes 0..2 and leaves bytes 3..30
		// zero.
		if (sos_number != null) {
			try {
				strNum = sos_number.getBytes("8859_1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (strNum.length > 31)
				System.arraycopy(strNum, 0, mBuffer, 0, 31);
			else
				System.arraycopy(strNum, 0, mBuffer, 0, strNum.length);
		}
	}

	public byte[] GetBuffer() {
		return mBuffer;
	}
}
