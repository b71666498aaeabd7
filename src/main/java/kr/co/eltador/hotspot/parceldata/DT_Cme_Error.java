package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A +CME ERROR with no command context (0A/01), or the error of a SIM check (04/02).
 */
public class DT_Cme_Error extends ErrorCodeReply {
	static final String TAG = "DT_Cme_Error";

	public DT_Cme_Error(byte[] raw_data)
	{
		super(raw_data);
	}

	public static final Parcelable.Creator<DT_Cme_Error> CREATOR = new Parcelable.Creator<DT_Cme_Error>()
	{
		public DT_Cme_Error createFromParcel(Parcel in) {return new DT_Cme_Error(in);}
		public DT_Cme_Error[] newArray(int size) {return new DT_Cme_Error[size];}
	};

	public DT_Cme_Error(Parcel src) {
		super(src);
	}
}
