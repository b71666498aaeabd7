/*
 * Holds the reply to an encryption-setting query. EndReturnReply parses the frame and carries
 * every parcel field, so this class adds only its Creator and two constructors that delegate to
 * the base.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Encryption setting (+GENC, 08/11): reply to a query.
 */
public class DT_ap_08_sat_11_genc_in_02_resp extends EndReturnReply {
	static final String TAG = "DT_ap_08_sat_11_genc_in_02_resp";

	public DT_ap_08_sat_11_genc_in_02_resp(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_08_sat_11_genc_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_08_sat_11_genc_in_02_resp>()
	{
		public DT_ap_08_sat_11_genc_in_02_resp createFromParcel(Parcel in) {return new DT_ap_08_sat_11_genc_in_02_resp(in);}
		public DT_ap_08_sat_11_genc_in_02_resp[] newArray(int size) {return new DT_ap_08_sat_11_genc_in_02_resp[size];}
	};

	/**
	 * Reads back exactly what the base writeToParcel wrote.
	 */
	public DT_ap_08_sat_11_genc_in_02_resp(Parcel src) {
		super(src);
	}
}
