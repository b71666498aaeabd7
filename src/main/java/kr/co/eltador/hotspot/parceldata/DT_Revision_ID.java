/*
 * Holds the revision string from its reply frame. CountedTextReply parses it into mValue and
 * handles the parcel; this class adds the parcel creator and the getVersion accessor.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Revision (+GGMR, 08/06).
 */
public class DT_Revision_ID extends CountedTextReply {
	static final String TAG = "DT_Revision_ID";

	public DT_Revision_ID(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Revision_ID> CREATOR = new Parcelable.Creator<DT_Revision_ID>()
	{
		public DT_Revision_ID createFromParcel(Parcel in) {return new DT_Revision_ID(in);}
		public DT_Revision_ID[] newArray(int size) {return new DT_Revision_ID[size];}
	};

	public DT_Revision_ID(Parcel src) {
		super(src);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public String getVersion() {return mValue;}
}
