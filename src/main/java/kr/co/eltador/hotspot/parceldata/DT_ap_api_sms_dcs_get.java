/*
 * Builds an SMS data request: a 2-byte little-endian count equal to len/2, followed by len bytes
 * of data, in a 1600-byte buffer.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_api_sms_dcs_get {
	static final String TAG = "DT_ap_api_sms_dcs_get";

	public DT_ap_api_sms_dcs_get(byte[] data, int len) {
		main(data, len);
	}

	
	private void main(byte[] data, int len)	{
		int pos = 0;

		if ((data != null) && (data != null)) {
			// For example, len 10 writes a count of 5 in two bytes, 0x05 and 0x00, and the data
			// starts at offset 2.
			mBuffer[pos++] = (byte)(((len/2) >>> 0) & 0xff);
			mBuffer[pos++] = (byte)(((len/2) >>> 8) & 0xff);
			System.arraycopy(data, 0, mBuffer, pos, len);	
		}
	}

	public byte[] GetBuffer() {
		return mBuffer;
	}
	
	byte[] mBuffer = new byte[1600];
}
