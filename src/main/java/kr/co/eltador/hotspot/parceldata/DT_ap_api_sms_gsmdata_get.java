/*
 * Builds an SMS GSM data request: the DCS as 4 little-endian bytes, then len as 2 little-endian
 * bytes, then the data from offset 6, all in a 1600-byte buffer.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_api_sms_gsmdata_get {
	static final String TAG = "DT_ap_api_sms_dcs_get";

	public DT_ap_api_sms_gsmdata_get(int dcs, byte[] data, int len) {
		main(dcs, data, len);
	}

	
	private void main(int dcs, byte[] data, int len)	{
		int pos = 0;

		if ((data != null) && (data != null)) {
			mBuffer[pos++] = (byte)((dcs >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((dcs >>> 8) & 0xff);
			mBuffer[pos++] = (byte)((dcs >>> 16) & 0xff);
			mBuffer[pos++] = (byte)((dcs >>> 24) & 0xff);
			
			// The full byte count is written, not halved; for example, len 300 gives 0x2C and
			// 0x01.
			mBuffer[pos++] = (byte)((len >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((len >>> 8) & 0xff);
			System.arraycopy(data, 0, mBuffer, pos, len);	
		}
	}

	public byte[] GetBuffer() {
		return mBuffer;
	}
	
	byte[] mBuffer = new byte[1600];
	String data;
}
