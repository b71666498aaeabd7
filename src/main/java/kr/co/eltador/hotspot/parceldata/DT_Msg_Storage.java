/*
 * Carries the reply to a message-storage command, with EndOfDataReply doing the parsing and
 * parcelling. It adds the parcel creator and IsNoti, which treats command type 0x03 as a
 * notification.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Preferred message storage (+CPMS, 05/02).
 */
public class DT_Msg_Storage extends EndOfDataReply {
	static final String TAG = "DT_Msg_Storage";

	public DT_Msg_Storage(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Msg_Storage> CREATOR = new Parcelable.Creator<DT_Msg_Storage>()
	{
		public DT_Msg_Storage createFromParcel(Parcel in) {return new DT_Msg_Storage(in);}
		public DT_Msg_Storage[] newArray(int size) {return new DT_Msg_Storage[size];}
	};

	public DT_Msg_Storage(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public boolean IsNoti() {return mCommandType == 0x03;}
}
