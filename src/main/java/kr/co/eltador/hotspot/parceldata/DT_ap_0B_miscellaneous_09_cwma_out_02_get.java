/*
 * Supplies a 1024-byte payload of zeros for this request. GetBuffer returns the field itself, so a
 * caller's writes into it change the stored payload.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_09_cwma_out_02_get
{
	static final String TAG = DT_ap_0B_miscellaneous_09_cwma_out_02_get.class.getSimpleName();
	
	byte[] mBuffer;
	
	public DT_ap_0B_miscellaneous_09_cwma_out_02_get()
	{
		mBuffer = new byte[1024];
		
		main();
	}
	
	private void main()
	{
	}
	
	public byte[] GetBuffer()
	{
		return mBuffer;
	}
	
}
