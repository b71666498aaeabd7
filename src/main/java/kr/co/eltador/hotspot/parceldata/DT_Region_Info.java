/*
 * Decodes a region-information frame into a result kind, an optional CME error code, a region
 * state and a region text, and parcels them in that order. main returns right after the error code
 * on CME. Only data frames (kind False or Data_True) fill the state and text, so a bare OK leaves
 * No_region_info and "".
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Region information (+RINFO, 08/02).
 */
public class DT_Region_Info implements Parcelable {
	static final String TAG = "DT_Region_Info";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	/**
	 * Stays -1 unless the frame was a CME error.
	 */
	int mCmeError = -1;
	CommRill.Region_State mState = CommRill.Region_State.No_region_info;
	String mRegion = "";

	public DT_Region_Info(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Region_Info> CREATOR = new Parcelable.Creator<DT_Region_Info>()
	{
		public DT_Region_Info createFromParcel(Parcel in) {return new DT_Region_Info(in);}
		public DT_Region_Info[] newArray(int size) {return new DT_Region_Info[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
		dest.writeInt(mState.ordinal());
		dest.writeString(mRegion);
	}

	public DT_Region_Info(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		// Ordinals map back through values(), so Region_State must keep the same order on both
		// ends.
		mState = CommRill.Region_State.values()[src.readInt()];
		mRegion = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; data: [8] state, [9] length, [10..] region
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 0: eType = CommRill.Response_Common_Type.False; break;
		case 1: eType = CommRill.Response_Common_Type.True; break;
		case 2: eType = CommRill.Response_Common_Type.CME; break;
		case 3: eType = CommRill.Response_Common_Type.Data_True; break;
		default: eType = CommRill.Response_Common_Type.None; break;
		}
		if (eType == CommRill.Response_Common_Type.CME) {
			// Little-endian: bytes 0x64, 0x00 give 100.
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			return;
		}
		if (eType == CommRill.Response_Common_Type.False || eType == CommRill.Response_Common_Type.Data_True) {
			int state = raw_data[8];
			// A negative or out-of-range state byte keeps No_region_info.
			if (state >= 0 && state < CommRill.Region_State.values().length)
				mState = CommRill.Region_State.values()[state];
			// Byte 9 is the text length and the text follows at 10, decoded as UTF-8 with the
			// argument 60 rather than the 40 used for network names.
			mRegion = ParcelText.counted(raw_data, 9, 60, "UTF-8");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Region_State GetRegionState() {return mState;}
	public String getRegion() {return mRegion;}
}
