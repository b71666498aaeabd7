/*
 * Decodes the hotspot power state from either a command reply or an unsolicited notice, on top of
 * EndOfDataReply, and parcels the mode after the parent's fields.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Hotspot power (+CWPWR, 08/1C).
 */
public class DT_CWPWR extends EndOfDataReply {
	static final String TAG = "DT_CWPWR";

	int mMode = 0;

	public DT_CWPWR(byte[] raw_data)
	{
		super(raw_data);
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_CWPWR> CREATOR = new Parcelable.Creator<DT_CWPWR>()
	{
		public DT_CWPWR createFromParcel(Parcel in) {return new DT_CWPWR(in);}
		public DT_CWPWR[] newArray(int size) {return new DT_CWPWR[size];}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mMode);
	}

	public DT_CWPWR(Parcel src) {
		super(src);
		mMode = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * data of a Not_end frame or of a notification (type 3 data line, read as None): [8] mode
	 */
	private void main(byte[] raw_data) {
		// mCommandType and eType come from the parent constructor. A data frame of command type 3
		// is relabelled None, and the next line still reads its mode.
		if (eType == CommRill.End_of_data_Type.Not_end && mCommandType == 3)
			eType = CommRill.End_of_data_Type.None;
		if (eType == CommRill.End_of_data_Type.Not_end || eType == CommRill.End_of_data_Type.None)
			mMode = raw_data[8];
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/** 1 on, 0 off */
	public int getMode() {return mMode;}
}
