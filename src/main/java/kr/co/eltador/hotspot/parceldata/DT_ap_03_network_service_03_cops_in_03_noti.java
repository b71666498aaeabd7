/*
 * Holds the reply to an operator selection. ReturnCodeReply parses the frame and owns the parcel
 * fields, and this class adds its Creator and a getter for the inherited eType.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Reply to an operator selection (03/03 set).
 */
public class DT_ap_03_network_service_03_cops_in_03_noti extends ReturnCodeReply {
	static final String TAG = "DT_ap_03_network_service_03_cops_in_03_noti";

	public DT_ap_03_network_service_03_cops_in_03_noti(byte[] raw_data)
	{
		// The base constructor parses the whole frame.
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_03_network_service_03_cops_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_03_network_service_03_cops_in_03_noti>()
	{
		public DT_ap_03_network_service_03_cops_in_03_noti createFromParcel(Parcel in) {return new DT_ap_03_network_service_03_cops_in_03_noti(in);}
		public DT_ap_03_network_service_03_cops_in_03_noti[] newArray(int size) {return new DT_ap_03_network_service_03_cops_in_03_noti[size];}
	};

	/**
	 * This class adds no fields, so the parcel layout is exactly the one ReturnCodeReply writes
	 * and reads.
	 */
	public DT_ap_03_network_service_03_cops_in_03_noti(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
}
