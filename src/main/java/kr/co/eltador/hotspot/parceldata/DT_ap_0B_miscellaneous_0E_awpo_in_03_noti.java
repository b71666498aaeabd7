/*
 * Decodes a device notification frame into a command type, an end-of-data flag, a return code and
 * an optional error code, and carries those values across Parcels. The byte constructor runs
 * main() over fixed offsets starting at index 6. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order, with enums written as ordinals.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill.End_Of_Data_2_Type;
import kr.co.eltador.hotspot.CommRill.Response_Common_Type;

public class DT_ap_0B_miscellaneous_0E_awpo_in_03_noti implements Parcelable  {
	static final String TAG = "DT_ap_0B_miscellaneous_0E_awpo_in_03_noti";	

	byte mCommandType = 0;
	End_Of_Data_2_Type mEndOfData = End_Of_Data_2_Type.END_OF_DATA_MAX;
	Response_Common_Type mValueOfReturn = Response_Common_Type.None;
	int mCmeError = 0;

	
	public DT_ap_0B_miscellaneous_0E_awpo_in_03_noti(byte[] raw_data) {
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_0E_awpo_in_03_noti> CREATOR
	= new Parcelable.Creator<DT_ap_0B_miscellaneous_0E_awpo_in_03_noti>() {
		public DT_ap_0B_miscellaneous_0E_awpo_in_03_noti createFromParcel(Parcel in) {
			return new DT_ap_0B_miscellaneous_0E_awpo_in_03_noti(in);
		}
		
		public DT_ap_0B_miscellaneous_0E_awpo_in_03_noti[] newArray(int size) {
			return new DT_ap_0B_miscellaneous_0E_awpo_in_03_noti[size];
		}
	};

	@SuppressWarnings("unchecked")
	public void writeToParcel (Parcel dest, int flags) {
		// Order must match the reads in the Parcel constructor below.
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
	}

	public int describeContents() {
		return 0;
	}

	public DT_ap_0B_miscellaneous_0E_awpo_in_03_noti(Parcel src) {
    	mCommandType = src.readByte();
    	mEndOfData = End_Of_Data_2_Type.values()[src.readInt()];
    	mValueOfReturn = Response_Common_Type.values()[src.readInt()];		
    	mCmeError = src.readInt();

    }	
	
	/**
	 * Index 6 holds the command type, index 7 the end-of-data flag and index 8 the return code.
	 */
	public void main(byte[] raw_data) {
		int pos = 6;

		mCommandType = raw_data[pos++];
		
		// This switch has no default case, so any value other than 0 or 1 leaves the field at its
		// initial END_OF_DATA_MAX.
		switch(raw_data[pos++]) {
		case 0: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_END; break;
		}

		// The return code is read whatever the end-of-data flag is, unlike the response class that
		// skips it on END.
		switch(raw_data[pos++]) {
		case 0: mValueOfReturn = Response_Common_Type.False; break;
		case 1: mValueOfReturn = Response_Common_Type.True; break;
		case 2: mValueOfReturn = Response_Common_Type.CME; break;
		default: mValueOfReturn = Response_Common_Type.None; break;
		}

		if(mValueOfReturn == Response_Common_Type.CME) {			
			// pos is 9 here, so index 10 gives the high byte and index 9 the low byte, both masked
			// as unsigned; for example 0x01 at index 10 and 0x2C at index 9 give 300.
			mCmeError = ((raw_data[10] & 0xFF) << 8) + ((raw_data[pos] & 0xFF) << 0);
		}
	}


	public byte getCommandType() {
		return mCommandType;
	}

	public End_Of_Data_2_Type getEndOfData() {
		return mEndOfData;
	}

	public Response_Common_Type getValueOfReturn() {
		return mValueOfReturn;
	}

	public int getCmeError() {
		return mCmeError;
	}
}
