/*
 * Holds the subscriber identity string from its reply frame. CountedTextReply parses it into
 * mValue and handles the parcel; this class adds the creator and the getImsi accessor.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IMSI (+GIMI, 08/08).
 */
public class DT_IMSI extends CountedTextReply {
	static final String TAG = "DT_IMSI";

	public DT_IMSI(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_IMSI> CREATOR = new Parcelable.Creator<DT_IMSI>()
	{
		public DT_IMSI createFromParcel(Parcel in) {return new DT_IMSI(in);}
		public DT_IMSI[] newArray(int size) {return new DT_IMSI[size];}
	};

	public DT_IMSI(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public String getImsi() {return mValue;}
}
