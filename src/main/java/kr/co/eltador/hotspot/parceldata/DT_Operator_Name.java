/*
 * Carries the reply to a preferred-operator write. ReturnCodeReply parses the frame and handles
 * the parcel, and getReturnValue exposes the parsed result kind.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Reply to a preferred-operator write (03/14).
 */
public class DT_Operator_Name extends ReturnCodeReply {
	static final String TAG = "DT_Operator_Name";

	public DT_Operator_Name(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Operator_Name> CREATOR = new Parcelable.Creator<DT_Operator_Name>()
	{
		public DT_Operator_Name createFromParcel(Parcel in) {return new DT_Operator_Name(in);}
		public DT_Operator_Name[] newArray(int size) {return new DT_Operator_Name[size];}
	};

	/**
	 * The field order is defined by ReturnCodeReply alone.
	 */
	public DT_Operator_Name(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
}
