/*
 * Builds a set-command payload in a 1024-byte zero-filled buffer whose first two bytes hold type
 * and os, each cut to its low eight bits, so 300 is stored as 44.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_0B_miscellaneous_0A_asmt_out_03_set {
	final static String TAG = "DT_ap_0B_miscellaneous_05_satready_out_02_get";

	// 생성자
	public DT_ap_0B_miscellaneous_0A_asmt_out_03_set(int type, int os){
		mBuffer = new byte[1024];
		main(type, os);
	}
	
	private void main(int type, int os)
	{
		int idx = 0;
		mBuffer[idx++] = (byte)type;		
		mBuffer[idx++] = (byte)os;
	}
	
	public byte[] GetBuffer(){return mBuffer;}	
	byte[]  mBuffer; 	
}
