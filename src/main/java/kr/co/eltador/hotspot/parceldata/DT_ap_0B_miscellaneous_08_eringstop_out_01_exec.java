/*
 * Supplies the outgoing payload for this command as a zero-length byte array, so no parameter
 * bytes are sent.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_08_eringstop_out_01_exec
{
	static final String TAG = DT_ap_0B_miscellaneous_08_eringstop_out_01_exec.class.getSimpleName();
	
	byte[] mBuffer;
	
	public DT_ap_0B_miscellaneous_08_eringstop_out_01_exec()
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
