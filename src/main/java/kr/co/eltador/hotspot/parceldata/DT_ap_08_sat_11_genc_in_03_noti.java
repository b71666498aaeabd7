/*
 * Holds the reply to an encryption-setting set command. Parsing and the parcel fields all live in
 * EndReturnReply, and this class supplies the Creator that Android uses to rebuild the object.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Encryption setting (08/11): reply to a set.
 */
public class DT_ap_08_sat_11_genc_in_03_noti extends EndReturnReply {
	static final String TAG = "DT_ap_08_sat_11_genc_in_03_noti";

	public DT_ap_08_sat_11_genc_in_03_noti(byte[] raw_data)
	{
		// The base constructor parses the whole frame.
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_08_sat_11_genc_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_08_sat_11_genc_in_03_noti>()
	{
		public DT_ap_08_sat_11_genc_in_03_noti createFromParcel(Parcel in) {return new DT_ap_08_sat_11_genc_in_03_noti(in);}
		public DT_ap_08_sat_11_genc_in_03_noti[] newArray(int size) {return new DT_ap_08_sat_11_genc_in_03_noti[size];}
	};

	public DT_ap_08_sat_11_genc_in_03_noti(Parcel src) {
		super(src);
	}
}
