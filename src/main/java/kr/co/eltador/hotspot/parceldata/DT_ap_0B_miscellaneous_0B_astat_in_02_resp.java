/*
 * Decodes a response frame into a command type, an end-of-data flag, a return code, and then
 * either a CME error number or a status byte, and passes them between processes as a Parcelable.
 * The byte-array constructor zeroes every field before main parses, so any field a frame does not
 * supply keeps its default. The Parcel constructor reads back exactly the order writeToParcel
 * writes: one byte, then four ints. Only the return code, the CME error and the status have
 * getters.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_0B_astat_in_02_resp implements Parcelable{

	final static String TAG = "DT_ap_0B_miscellaneous_08_ering_in_02_resp";

	public DT_ap_0B_miscellaneous_0B_astat_in_02_resp(byte[] data)
	{		
		mCommandType= (byte)0;
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn  = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		status = 0;
		
		main(data);
	}

	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_0B_astat_in_02_resp> CREATOR= new Parcelable.Creator<DT_ap_0B_miscellaneous_0B_astat_in_02_resp>()
	{
		public DT_ap_0B_miscellaneous_0B_astat_in_02_resp createFromParcel(Parcel in) {return new DT_ap_0B_miscellaneous_0B_astat_in_02_resp(in);}
		public DT_ap_0B_miscellaneous_0B_astat_in_02_resp[] newArray(int size) {return new DT_ap_0B_miscellaneous_0B_astat_in_02_resp[size];}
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
		

		dest.writeInt(status);
		
	}

	public DT_ap_0B_miscellaneous_0B_astat_in_02_resp(Parcel src){		
		mCommandType = src.readByte();
		mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		
		status = src.readInt(); 
	}	
	//////////////////////////////////////////////////////////////////////////////////////////////
	private void main(byte[] data){
		// Bytes 0 to 5 are skipped; byte 6 is the command type, byte 7 the end flag and byte 8 the
		// return code.
		int idx = 6;		
		mCommandType = data[idx++];
		
		switch(data[idx++]){
		case 0: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END; break;
		default: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX; break;
		}
		
		// On END_OF_DATA_END nothing further is read, so the return code, error and status stay at
		// None and zero.
		if(mEndOfData == CommRill.End_Of_Data_2_Type.END_OF_DATA_END) return;
		
		switch(data[idx++]){ 
		case 0: mValueOfReturn = CommRill.Response_Common_Type.False; break;
		case 1: mValueOfReturn = CommRill.Response_Common_Type.True; break;
		case 2: mValueOfReturn = CommRill.Response_Common_Type.CME; break;
		case 3: mValueOfReturn = CommRill.Response_Common_Type.Data_True; break;
		default: mValueOfReturn = CommRill.Response_Common_Type.None; break;
		}		
		
		if(mValueOfReturn == CommRill.Response_Common_Type.CME)
		{
			// idx is 9 here, so the error is byte 10 shifted up plus byte 9: byte 9 = 0x05 and
			// byte 10 = 0x01 give 261.
			mCmeError= (data[10]<<8) + ((data[idx++] & 0xFF)<<0);
		}
		else{
			// Starting from 9, the two skipped bytes are 9 and 10, so status comes from byte 11
			// for every non-CME code, None included.
			idx+=2;		//skip two bytes
			status = data[idx++];
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	public CommRill.Response_Common_Type 			getValueOfReturn() {return mValueOfReturn;}
	public int 										getCmeError() {return mCmeError;}
	
	public int 										getStatus() { return status; }
	
	byte							mCommandType;
	CommRill.End_Of_Data_2_Type		mEndOfData;
	CommRill.Response_Common_Type	mValueOfReturn;
	int								mCmeError;

	int								status;
	 
}
