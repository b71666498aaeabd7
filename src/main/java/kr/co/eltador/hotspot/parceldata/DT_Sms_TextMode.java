/*
 * Wraps the text mode parameter reply. EndOfDataReply parses the frame and carries the parcel
 * fields, and this class adds only its Creator and a notification test on the inherited command
 * byte.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text mode parameters (+CSDH, 05/06).
 */
public class DT_Sms_TextMode extends EndOfDataReply {
	static final String TAG = "DT_Sms_TextMode";

	public DT_Sms_TextMode(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Sms_TextMode> CREATOR = new Parcelable.Creator<DT_Sms_TextMode>()
	{
		public DT_Sms_TextMode createFromParcel(Parcel in) {return new DT_Sms_TextMode(in);}
		public DT_Sms_TextMode[] newArray(int size) {return new DT_Sms_TextMode[size];}
	};

	/**
	 * Reads back exactly what the base class wrote, in the base class's order.
	 */
	public DT_Sms_TextMode(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public boolean IsNoti() {return mCommandType == 0x03;}
}
