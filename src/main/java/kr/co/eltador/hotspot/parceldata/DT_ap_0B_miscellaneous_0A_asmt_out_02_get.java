/*
 * Builds the request payload for a get command that takes no parameters, so GetBuffer returns an
 * empty array.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_0A_asmt_out_02_get {
	final static String TAG = "DT_ap_0B_miscellaneous_05_satready_out_02_get";

	// 생성자
	public DT_ap_0B_miscellaneous_0A_asmt_out_02_get(){		
		main();
	}
	
	private void main()
	{
		mBuffer = new byte[0];	 
	}
	
	public byte[] GetBuffer(){return mBuffer;}	
	byte[]  mBuffer; 	
}
