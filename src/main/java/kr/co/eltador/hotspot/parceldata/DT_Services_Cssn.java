/*
 * Decodes a supplementary service notification frame into a Parcelable that records whether it
 * came in the CSSI or the CSSU form and which code it carried. main fills the fields once from the
 * byte array. writeToParcel and the Parcel constructor carry the command byte and three enum
 * ordinals in the same order. Only the enum that matches getCurType holds a meaningful value; the
 * other stays None.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Supplementary service notification (+CSSI / +CSSU, 03/10).
 */
public class DT_Services_Cssn implements Parcelable {
	static final String TAG = "DT_Services_Cssn";

	byte mCommandType = 0;
	CommRill.Cssn_Type mCurType = CommRill.Cssn_Type.None;
	CommRill.Cssi_type mCssi = CommRill.Cssi_type.None;
	CommRill.Cssu_type mCssu = CommRill.Cssu_type.None;

	public DT_Services_Cssn(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Services_Cssn> CREATOR = new Parcelable.Creator<DT_Services_Cssn>()
	{
		public DT_Services_Cssn createFromParcel(Parcel in) {return new DT_Services_Cssn(in);}
		public DT_Services_Cssn[] newArray(int size) {return new DT_Services_Cssn[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mCurType.ordinal());
		dest.writeInt(mCssi.ordinal());
		dest.writeInt(mCssu.ordinal());
	}

	public DT_Services_Cssn(Parcel src) {
		mCommandType = src.readByte();
		mCurType = CommRill.Cssn_Type.values()[src.readInt()];
		mCssi = CommRill.Cssi_type.values()[src.readInt()];
		mCssu = CommRill.Cssu_type.values()[src.readInt()];
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [8] 0 +CSSI / 1 +CSSU, [9] code
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// kind is compared with the CSSI and CSSU ordinals, so reordering Cssn_Type changes which
		// byte values match; any other kind leaves both codes at None.
		int kind = raw_data[8];
		int code = raw_data[9];
		if (kind == CommRill.Cssn_Type.CSSI.ordinal()) {
			mCurType = CommRill.Cssn_Type.CSSI;
			// The bound length - 1 means the last Cssi_type constant is never chosen by a code; a
			// code out of range, negative included, leaves None.
			if (code >= 0 && code < CommRill.Cssi_type.values().length - 1)
				mCssi = CommRill.Cssi_type.values()[code];
		} else if (kind == CommRill.Cssn_Type.CSSU.ordinal()) {
			mCurType = CommRill.Cssn_Type.CSSU;
			if (code >= 0 && code < CommRill.Cssu_type.values().length - 1)
				mCssu = CommRill.Cssu_type.values()[code];
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Cssn_Type getCurType() {return mCurType;}
	public CommRill.Cssi_type getCSSIType() {return mCssi;}
	public CommRill.Cssu_type getCSSUType() {return mCssu;}
}
