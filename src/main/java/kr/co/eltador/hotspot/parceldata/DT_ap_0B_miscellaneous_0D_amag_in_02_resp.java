/*
 * Decodes a device response from a raw byte frame into a command type, an end-of-data flag, a
 * return code and either an error code or a MAC address string, and carries those values across
 * Android Parcels. The byte constructor runs main(), which reads fixed offsets starting at index
 * 6. The Parcel constructor and writeToParcel must handle the fields in the same order, because a
 * Parcel is read back in the order it was written.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill.End_Of_Data_2_Type;
import kr.co.eltador.hotspot.CommRill.Response_Common_Type;

public class DT_ap_0B_miscellaneous_0D_amag_in_02_resp implements Parcelable {
	static final String TAG = "DT_ap_0B_miscellaneous_08_ering_in_02_resp";
	
	
	byte mCommandType = 0;
	End_Of_Data_2_Type mEndOfData = End_Of_Data_2_Type.END_OF_DATA_MAX;
	Response_Common_Type mValueOfReturn = Response_Common_Type.None;
	int mCmeError = 0;
	byte Length_Of_mac_addr = 0;
	String mac_addr = "";


	public DT_ap_0B_miscellaneous_0D_amag_in_02_resp(byte[] raw_data) {
		main(raw_data);
	}

	/**
	 * Rebuilds instances from a Parcel through the Parcel constructor, so nothing is parsed from
	 * bytes on that path.
	 */
	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_0D_amag_in_02_resp> CREATOR
	= new Parcelable.Creator<DT_ap_0B_miscellaneous_0D_amag_in_02_resp>() {
		public DT_ap_0B_miscellaneous_0D_amag_in_02_resp createFromParcel(Parcel in) {
			return new DT_ap_0B_miscellaneous_0D_amag_in_02_resp(in);
		}
		
		public DT_ap_0B_miscellaneous_0D_amag_in_02_resp[] newArray(int size) {
			return new DT_ap_0B_miscellaneous_0D_amag_in_02_resp[size];
		}
	};

	@SuppressWarnings("unchecked")
	public void writeToParcel (Parcel dest, int flags) {
		// Field order here must match the reads in the Parcel constructor; enums travel as their
		// ordinal ints.
		dest.writeByte(mCommandType);		
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
		dest.writeByte(Length_Of_mac_addr);
		dest.writeString(mac_addr);
		
	}

	public DT_ap_0B_miscellaneous_0D_amag_in_02_resp(Parcel src) {
    	mCommandType = src.readByte();
    	// The ordinal written by writeToParcel indexes back into values(), so both sides need the
    	// same enum declaration order.
    	mEndOfData = End_Of_Data_2_Type.values()[src.readInt()];
    	mValueOfReturn = Response_Common_Type.values()[src.readInt()];
    	mCmeError = src.readInt();
    	Length_Of_mac_addr = src.readByte();
		mac_addr = src.readString();

    }	
	
	public int describeContents() {
		return 0;
	}

	
	/**
	 * Fixed layout: index 6 holds the command type, 7 the end-of-data flag and 8 the return code,
	 * followed by the error code or the MAC field.
	 */
	private void main(byte[] raw_data) {
		int pos = 6;

		mCommandType = raw_data[pos++];
		
		switch(raw_data[pos++]) {
		case 0: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_END; break;
		default: mEndOfData = End_Of_Data_2_Type.END_OF_DATA_MAX; break;
		}
		
		// A frame marked END carries no return code, so the return code keeps None and the MAC
		// stays empty.
		if (mEndOfData != End_Of_Data_2_Type.END_OF_DATA_END) {
			switch(raw_data[pos++]) {
			case 0: mValueOfReturn = Response_Common_Type.False; break;
			case 1: mValueOfReturn = Response_Common_Type.True; break;
			case 2: mValueOfReturn = Response_Common_Type.CME; break;
			case 3: mValueOfReturn = Response_Common_Type.Data_True; break;
			default: mValueOfReturn = Response_Common_Type.None; break;
			}
	
			if(mValueOfReturn == Response_Common_Type.CME) {			
				// At this point pos is 9, so the low byte comes from index 9 and the high byte
				// from index 10; for example bytes 0x05 and 0x01 give 0x0105 = 261.
				mCmeError = (raw_data[10] << 8) + ((raw_data[pos] & 0xFF) << 0);
			}
			else {
				// skip two bytes before the MAC address length
				pos++;
				pos++;
				// After the two skipped bytes pos is 11, so the length byte is read from index 11
				// and the text starts at index 12.
				Length_Of_mac_addr = raw_data[pos++];
				// Caps the copy at 12 bytes, the length of a MAC written as hex digits without
				// separators.
				if(Length_Of_mac_addr > 12)
					Length_Of_mac_addr = 12;
				// Decodes with the platform default charset.
				mac_addr = new String(raw_data, pos++, Length_Of_mac_addr); 
			}
		}
	}

	public Response_Common_Type getValueOfReturn() {
		return mValueOfReturn;
	}
	
	public int getCmeError() {
		return mCmeError;
	}
	
	public int getLengthOfMacAddr() {
		return Length_Of_mac_addr;
	}	

	public String getMacAddress() {
		return mac_addr;
	}
	
}
