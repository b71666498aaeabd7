/*
 * Decodes an incoming notification frame into a command type, an end-of-data flag, a return code
 * and, for CME results, an error number, and ships them across processes as a Parcelable. The
 * byte-array constructor sets defaults and then calls main, while the Parcel path rebuilds the
 * object from one byte followed by three ints in the order writeToParcel emits them. Enums are
 * stored by ordinal, so their declaration order in CommRill decides what a parcel decodes to.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_0B_astat_in_03_noti implements Parcelable{
	final static String TAG = "DT_ap_gps_0F_gpshelper_in_03_noti";

	public DT_ap_0B_miscellaneous_0B_astat_in_03_noti(byte[] data)
	{		
		// These defaults survive whenever main returns early or meets an unrecognised byte.
		mCommandType= (byte)0;
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn  = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		
		main(data);
	}

	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_0B_astat_in_03_noti> CREATOR= new Parcelable.Creator<DT_ap_0B_miscellaneous_0B_astat_in_03_noti>()
	{
		public DT_ap_0B_miscellaneous_0B_astat_in_03_noti createFromParcel(Parcel in) {return new DT_ap_0B_miscellaneous_0B_astat_in_03_noti(in);}
		public DT_ap_0B_miscellaneous_0B_astat_in_03_noti[] newArray(int size) {return new DT_ap_0B_miscellaneous_0B_astat_in_03_noti[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
	}

	public DT_ap_0B_miscellaneous_0B_astat_in_03_noti(Parcel src){
		mCommandType = src.readByte();
		mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}	
	//////////////////////////////////////////////////////////////////////////////////////////////
	public void main(byte[] data){
		// Byte 6 is the command type and byte 7 the end flag; a flag outside 0 and 1 keeps
		// END_OF_DATA_MAX, and parsing then carries on as if data follows.
		int idx = 6;		
		mCommandType = data[idx++];
		
		switch(data[idx++]){
		case 0: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END; break;
		}
		
		if(mEndOfData == CommRill.End_Of_Data_2_Type.END_OF_DATA_END) return;
		
		// Byte 8 is read without advancing idx; codes outside 0 to 2 become None.
		switch(data[idx]){
		case 0: mValueOfReturn = CommRill.Response_Common_Type.False; break;
		case 1: mValueOfReturn = CommRill.Response_Common_Type.True; break;
		case 2: mValueOfReturn = CommRill.Response_Common_Type.CME; break;
		default: mValueOfReturn = CommRill.Response_Common_Type.None; break;
		}
		
		if(mValueOfReturn == CommRill.Response_Common_Type.CME)
		{
			// Fixed indices: byte 9 is the low byte and byte 10 the high byte, so 0x10 and 0x02
			// give 0x0210 = 528.
			mCmeError= ((data[10] & 0xFF)<<8) + ((data[9] & 0xFF)<<0);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	public byte 									getCommandType() {return mCommandType;}
	public CommRill.End_Of_Data_2_Type 				getEndOfData() {return mEndOfData;}
	public CommRill.Response_Common_Type 			getValueOfReturn() {return mValueOfReturn;}
	public int 										getCmeError() {return mCmeError;}
	
	byte							mCommandType;
	CommRill.End_Of_Data_2_Type		mEndOfData;
	CommRill.Response_Common_Type	mValueOfReturn;
	int								mCmeError;

}
