/*
 * Carries the reply to a message-format command. Parsing and parcelling come entirely from
 * EndOfDataReply; this subclass adds only the parcel creator Android needs to rebuild it.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message format (+CMGF, 05/03).
 */
public class DT_Msg_Format extends EndOfDataReply {
	static final String TAG = "DT_Msg_Format";

	public DT_Msg_Format(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Msg_Format> CREATOR = new Parcelable.Creator<DT_Msg_Format>()
	{
		public DT_Msg_Format createFromParcel(Parcel in) {return new DT_Msg_Format(in);}
		public DT_Msg_Format[] newArray(int size) {return new DT_Msg_Format[size];}
	};

	public DT_Msg_Format(Parcel src) {
		super(src);
	}
}
