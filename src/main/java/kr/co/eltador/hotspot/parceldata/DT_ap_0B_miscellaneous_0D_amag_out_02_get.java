/*
 * Builds the request payload for this get command, which carries no data, so GetBuffer returns an
 * empty array.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_0D_amag_out_02_get {
	static final String TAG = "DT_ap_0B_miscellaneous_05_satready_out_02_get";	
	
	public DT_ap_0B_miscellaneous_0D_amag_out_02_get() {
		main();
	}
	
	private void main()	{
		mBuffer = new byte[0];
	}

	public byte[] GetBuffer() {
		return mBuffer;
	}
	
	byte[] mBuffer;
}
