/*
 * Carries the reply to a full-storage flag query. EndOfDataReply does all parsing and parcelling;
 * this subclass supplies only the creator needed to rebuild it from a parcel.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SMS-full flag (+SMSF, 08/16).
 */
public class DT_Sat_Smsf extends EndOfDataReply {
	static final String TAG = "DT_Sat_Smsf";

	public DT_Sat_Smsf(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Sat_Smsf> CREATOR = new Parcelable.Creator<DT_Sat_Smsf>()
	{
		public DT_Sat_Smsf createFromParcel(Parcel in) {return new DT_Sat_Smsf(in);}
		public DT_Sat_Smsf[] newArray(int size) {return new DT_Sat_Smsf[size];}
	};

	public DT_Sat_Smsf(Parcel src) {
		super(src);
	}
}
