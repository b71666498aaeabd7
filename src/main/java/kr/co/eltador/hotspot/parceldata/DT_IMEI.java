/*
 * Holds the identity string from its reply frame. CountedTextReply parses the frame into mValue
 * and handles the parcel; this class adds the creator and the getImei accessor.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IMEI (+GGSN, 08/07).
 */
public class DT_IMEI extends CountedTextReply {
	static final String TAG = "DT_IMEI";

	public DT_IMEI(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_IMEI> CREATOR = new Parcelable.Creator<DT_IMEI>()
	{
		public DT_IMEI createFromParcel(Parcel in) {return new DT_IMEI(in);}
		public DT_IMEI[] newArray(int size) {return new DT_IMEI[size];}
	};

	public DT_IMEI(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public String getImei() {return mValue;}
}
