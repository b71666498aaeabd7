/*
 * Builds a 1024-byte payload with the given address text at its start, cut to 12 characters, and
 * leaves the remaining bytes 0.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_09_cwma_out_03_set
{
	static final String TAG = DT_ap_0B_miscellaneous_09_cwma_out_03_set.class.getSimpleName();
	
	byte[] mBuffer;
	
	public DT_ap_0B_miscellaneous_09_cwma_out_03_set(String mac_addr)
	{
		mBuffer = new byte[1024];
		
		main(mac_addr);
	}
	
	private void main(String mac_addr)
	{
		int iPos = 0;
		
		/*mac address is limited to 12 characters*/
		if (mac_addr.length() > 12)
		{
			mac_addr = mac_addr.substring(0, 12);
		}
		// getBytes uses the platform default charset and the limit of 12 counts characters, so
		// non-ASCII text can copy more than 12 bytes.
		System.arraycopy(mac_addr.getBytes(), 0, mBuffer, iPos, mac_addr.getBytes().length);
	}
	
	public byte[] GetBuffer()
	{
		return mBuffer;
	}
	
}
