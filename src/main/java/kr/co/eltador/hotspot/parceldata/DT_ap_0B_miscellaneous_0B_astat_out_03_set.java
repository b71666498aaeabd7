/*
 * Builds a set payload in a 1024-byte zero-filled buffer with status, cut to its low eight bits,
 * as the only written byte at index 0.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_0B_astat_out_03_set {
	final static String TAG = "DT_ap_0B_miscellaneous_05_satready_out_02_get";

	// 생성자
	public DT_ap_0B_miscellaneous_0B_astat_out_03_set(int status){
		mBuffer = new byte[1024];
		main(status);
	}
	
	private void main(int status)
	{
		int idx = 0;
		mBuffer[idx++] = (byte)status;		
	}
	
	public byte[] GetBuffer(){return mBuffer;}	
	byte[]  mBuffer; 	
}
