/*
 * Builds the body of a get request, which carries no payload, so GetBuffer returns a zero-length
 * array.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_05_sms_and_cbs_04_csca_out_02_get {
	
	@SuppressWarnings("unused")
	static final String TAG="DT_ap_05_sms_and_cbs_04_csca_out_02_get";

	byte[]  mBuffer=null;

	public DT_ap_05_sms_and_cbs_04_csca_out_02_get(){
					
		main();
	}
	
	private void main(){
						
		int index=0;
		mBuffer=new byte[index];
	}
	
	public byte[] GetBuffer(){
	
		return mBuffer;
	}
}
