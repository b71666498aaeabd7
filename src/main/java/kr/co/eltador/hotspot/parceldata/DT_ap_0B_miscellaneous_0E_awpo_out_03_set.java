/*
 * Builds a set request whose payload is a single byte: the low eight bits of the given int, placed
 * in a 1024-byte zero-filled buffer.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_0E_awpo_out_03_set {
	static final String TAG = "DT_ap_0B_miscellaneous_0E_awpo_out_03_set";	
	byte[] mBuffer = new byte[1024];	
	
	public DT_ap_0B_miscellaneous_0E_awpo_out_03_set(int IndiTypeOfSOW) {
		main(IndiTypeOfSOW);
	}
	
	private void main(int IndiTypeOfSOW)	{
		int pos = 0;

		// Only the low byte is kept, so 0x1FF is sent as 0xFF.
		mBuffer[pos++] = (byte)((IndiTypeOfSOW >>> 0) & 0xff);
	}

	public byte[] GetBuffer() {
		return mBuffer;
	}	
}
