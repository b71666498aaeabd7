/*
 * Builds the body of an exec request, which carries no payload, so GetBuffer returns a zero-length
 * array.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_05_sms_and_cbs_08_csas_out_01_exec {

	@SuppressWarnings("unused")
	static final String TAG="DT_ap_05_sms_and_cbs_08_csas_out_01_exec";

	byte[] mBuffer;

	public DT_ap_05_sms_and_cbs_08_csas_out_01_exec(){
		
		main();
	}

	private void main(){

		mBuffer=new byte[0];
	}

	public byte[] GetBuffer(){

		return mBuffer;
	}
}
