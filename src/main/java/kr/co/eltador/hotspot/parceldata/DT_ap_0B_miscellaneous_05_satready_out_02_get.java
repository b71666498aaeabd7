/*
 * Supplies the outgoing payload for this request as a zero-length byte array, so the request sends
 * no parameter bytes.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_05_satready_out_02_get
{
	static final String TAG = DT_ap_0B_miscellaneous_05_satready_out_02_get.class.getSimpleName();
	
	byte[] mBuffer;
	
	public DT_ap_0B_miscellaneous_05_satready_out_02_get()
	{
		main();
	}
	
	private void main()
	{
		mBuffer = new byte[0];
	}
	
	public byte[] GetBuffer()
	{
		return mBuffer;
	}
	
}
