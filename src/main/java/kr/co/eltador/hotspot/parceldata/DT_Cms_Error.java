/*
 * Wraps an error frame that has no command context. Decoding and parcelling are left to
 * ErrorCodeReply, and this class only adds the Parcelable CREATOR that rebuilds it from a Parcel.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A +CMS ERROR with no command context (0A/02).
 */
public class DT_Cms_Error extends ErrorCodeReply {
	static final String TAG = "DT_Cms_Error";

	public DT_Cms_Error(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Cms_Error> CREATOR = new Parcelable.Creator<DT_Cms_Error>()
	{
		public DT_Cms_Error createFromParcel(Parcel in) {return new DT_Cms_Error(in);}
		public DT_Cms_Error[] newArray(int size) {return new DT_Cms_Error[size];}
	};

	public DT_Cms_Error(Parcel src) {
		super(src);
	}
}
