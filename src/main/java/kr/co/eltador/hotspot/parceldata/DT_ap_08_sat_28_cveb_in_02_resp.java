/*
 * Holds the reply of CVEB. ReturnCodeReply parses the frame and handles the parcel fields, and
 * this class adds only its Creator and getValueOfReturn for the inherited eType.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Reply of CVEB (08/28).
 */
public class DT_ap_08_sat_28_cveb_in_02_resp extends ReturnCodeReply {
	static final String TAG = "DT_ap_08_sat_28_cveb_in_02_resp";

	public DT_ap_08_sat_28_cveb_in_02_resp(byte[] raw_data)
	{
		// The ReturnCodeReply constructor parses the frame.
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_08_sat_28_cveb_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_08_sat_28_cveb_in_02_resp>()
	{
		public DT_ap_08_sat_28_cveb_in_02_resp createFromParcel(Parcel in) {return new DT_ap_08_sat_28_cveb_in_02_resp(in);}
		public DT_ap_08_sat_28_cveb_in_02_resp[] newArray(int size) {return new DT_ap_08_sat_28_cveb_in_02_resp[size];}
	};

	/**
	 * Delegates fully, so the parcel layout is exactly the base class's.
	 */
	public DT_ap_08_sat_28_cveb_in_02_resp(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getValueOfReturn() {return eType;}
}
