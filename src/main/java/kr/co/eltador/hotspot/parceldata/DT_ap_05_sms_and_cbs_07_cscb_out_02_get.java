/*
 * Builds an empty body for a get request, so GetBuffer returns a zero-length array.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_05_sms_and_cbs_07_cscb_out_02_get {

	static final String TAG="DT_ap_05_sms_and_cbs_07_cscb_out_02_get";

	byte[] mBuffer;

	public DT_ap_05_sms_and_cbs_07_cscb_out_02_get(){

		main();
	}

	private void main(){

		mBuffer=new byte[0];
	}

	public byte[] GetBuffer(){

		return mBuffer;
	}
}
