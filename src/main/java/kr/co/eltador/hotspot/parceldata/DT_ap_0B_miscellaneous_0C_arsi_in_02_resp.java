/*
 * Decodes a response frame that carries a command type, an end-of-data flag and a return code,
 * followed by either a CME error number or seven one-byte device readings, and passes the result
 * between processes as a Parcelable. The byte-array constructor zeroes every field before main
 * parses, so readings stay at zero on END_OF_DATA_END or CME frames. writeToParcel emits one byte
 * and then eleven ints, and the Parcel constructor must read them back in that exact sequence. The
 * command type and end flag are parcelled but have no getters.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_0C_arsi_in_02_resp implements Parcelable{

	final static String TAG = "DT_ap_0B_miscellaneous_08_ering_in_02_resp";

	public DT_ap_0B_miscellaneous_0C_arsi_in_02_resp(byte[] data)
	{		
		mCommandType= (byte)0;
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn  = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		
		// The seven readings start at zero so that an early return or a CME result leaves them at
		// a defined value.
		batt_level = 0;
		signal_level = 0;
		network = 0;
		rinfo_avail = 0;
		rinfo_region = 0;
		earset = 0;
		charger = 0;
		
		main(data);
	}

	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_0C_arsi_in_02_resp> CREATOR= new Parcelable.Creator<DT_ap_0B_miscellaneous_0C_arsi_in_02_resp>()
	{
		public DT_ap_0B_miscellaneous_0C_arsi_in_02_resp createFromParcel(Parcel in) {return new DT_ap_0B_miscellaneous_0C_arsi_in_02_resp(in);}
		public DT_ap_0B_miscellaneous_0C_arsi_in_02_resp[] newArray(int size) {return new DT_ap_0B_miscellaneous_0C_arsi_in_02_resp[size];}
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
		
		// These seven writes must stay in the same order as the reads in the Parcel constructor,
		// since a parcel carries no field names.
		dest.writeInt(batt_level);
		dest.writeInt(signal_level);
		dest.writeInt(network);
		dest.writeInt(rinfo_avail);
		dest.writeInt(rinfo_region);
		dest.writeInt(earset);
		dest.writeInt(charger);
	}

	public DT_ap_0B_miscellaneous_0C_arsi_in_02_resp(Parcel src){		
		mCommandType = src.readByte();
		mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		
		batt_level = src.readInt();
		signal_level = src.readInt();
		network = src.readInt();
		rinfo_avail = src.readInt();
		rinfo_region = src.readInt();
		earset = src.readInt();
		charger = src.readInt();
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
		
		// An END_OF_DATA_END frame stops parsing here, so neither the error nor any reading is
		// filled in.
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
			// idx is 9, so the error combines byte 10 as the high part with byte 9 as the low
			// part: 0x01 at 10 and 0x00 at 9 give 256.
			mCmeError= (data[10]<<8) + ((data[idx++] & 0xFF)<<0);
		}
		else{
			// Bytes 9 and 10 are skipped, and the seven readings come from bytes 11 to 17 in field
			// order, so this branch needs a frame of at least 18 bytes. Each byte widens as a
			// signed Java byte, so 0xFF is stored as -1.
			idx+=2;		//skip two bytes
			batt_level = data[idx++];
			signal_level = data[idx++];
			network = data[idx++];
			rinfo_avail = data[idx++];
			rinfo_region = data[idx++];
			earset = data[idx++];
			charger = data[idx++];
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	public CommRill.Response_Common_Type 			getValueOfReturn() {return mValueOfReturn;}
	public int 										getCmeError() {return mCmeError;}
	
	public int getBattLevel() 						{	return batt_level;	}
	
	public int getSignalLevel()
	{
		return signal_level;
	}
	
	public int getNetwork()
	{
		return network;
	}
	
	public int getRinfoAvail()
	{
		return rinfo_avail;
	}
	
	public int getRinfoRegion()
	{
		return rinfo_region;
	}
	
	public int getEarset()
	{
		return earset;
	}
	
	public int getCharger()
	{
		return charger;
	}
	
	
	byte							mCommandType;
	CommRill.End_Of_Data_2_Type		mEndOfData;
	CommRill.Response_Common_Type	mValueOfReturn;
	int								mCmeError;
	
	int 							batt_level;
	int 							signal_level;
	int 							network;
	int 							rinfo_avail;
	int 							rinfo_region;
	int								earset;
	int 							charger;

}
