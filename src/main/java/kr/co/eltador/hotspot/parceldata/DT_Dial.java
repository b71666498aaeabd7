/*
 * Wraps the reply to a dial command. ReturnCodeReply parses the frame and writes the parcel; this
 * class adds only its parcel creator and a typed accessor for the result kind.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Reply to ATD (02/02).
 */
public class DT_Dial extends ReturnCodeReply {
	static final String TAG = "DT_Dial";

	public DT_Dial(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Dial> CREATOR = new Parcelable.Creator<DT_Dial>()
	{
		public DT_Dial createFromParcel(Parcel in) {return new DT_Dial(in);}
		public DT_Dial[] newArray(int size) {return new DT_Dial[size];}
	};

	/**
	 * Rebuilds through the superclass, so both sides share one field order.
	 */
	public DT_Dial(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
}
