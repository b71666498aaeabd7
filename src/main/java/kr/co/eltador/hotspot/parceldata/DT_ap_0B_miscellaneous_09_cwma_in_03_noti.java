/*
 * Decodes a notification frame into a command byte, an end-of-data state, a return value and, for
 * a CME return, a two-byte error code. It passes these between processes as a Parcelable. main
 * runs from the byte-array constructor on fixed offsets from 6, and the Parcel constructor reads
 * back the four fields in writeToParcel's order. Return byte 0x03 has no case here and maps to
 * None.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_09_cwma_in_03_noti
implements Parcelable
{
	static final String TAG = DT_ap_0B_miscellaneous_09_cwma_in_03_noti.class.getSimpleName();

	byte   					       mCommandType;
	CommRill.End_Of_Data_2_Type     mEndOfData;
	CommRill.Response_Common_Type   mValueOfReturn;
	int                             mCmeError;
	                                   
	public DT_ap_0B_miscellaneous_09_cwma_in_03_noti(byte[] raw_data)
	{
		mCommandType = 0;
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		
		main(raw_data);
	}
	
	//Parcelable
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	public DT_ap_0B_miscellaneous_09_cwma_in_03_noti(Parcel src)
	{
		mCommandType = src.readByte();
		mEndOfData =  CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn =  CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}
	
	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_09_cwma_in_03_noti> CREATOR =
			new Parcelable.Creator<DT_ap_0B_miscellaneous_09_cwma_in_03_noti>()
	{
		@Override
		public DT_ap_0B_miscellaneous_09_cwma_in_03_noti createFromParcel(Parcel in)
		{
			return new DT_ap_0B_miscellaneous_09_cwma_in_03_noti(in);
		}
		@Override
		public DT_ap_0B_miscellaneous_09_cwma_in_03_noti[] newArray(int size)
		{
			return new DT_ap_0B_miscellaneous_09_cwma_in_03_noti[size];
		}
	};
		
	/**
	 * Needs at least 8 bytes, 9 when the end byte is not 0x01, and 11 for a CME return.
	 */
	public void main(byte[] raw_data)
	{
		/*0x0B , cmd*/
		/*0x00(with) 0x01(end)*/
		/*Value Of Return 0x00(false) 0x01(true) 0x02(CME)*/
		
		int iPos = 6;
		
		mCommandType = raw_data[iPos++]; 
		
		// With no default case, an end byte other than 0x00 or 0x01 keeps END_OF_DATA_MAX from the
		// constructor, and the return byte is still read because that value is not END.
		switch (raw_data[iPos])
		{
		case 0x00:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
			break;
		case 0x01:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
			break;
		}
		
		if (mEndOfData != CommRill.End_Of_Data_2_Type.END_OF_DATA_END)
		{
			++iPos;
			
			//Value Of Return 0x00(false) 0x01(true) 0x02(CME)
			switch (raw_data[iPos])
			{
			case 0x00: 
				mValueOfReturn = CommRill.Response_Common_Type.False;
				break;
			case 0x01:
				mValueOfReturn = CommRill.Response_Common_Type.True;
				break;
			// Both error bytes are masked, so the code ranges from 0 to 65535; 0x34 at 9 and 0x12
			// at 10 give 0x1234 = 4660.
			case 0x02:
				mValueOfReturn = CommRill.Response_Common_Type.CME;
				// iPos still points at the return byte at 8; the error follows it, low byte
				// first, at 9 and 10.
				mCmeError = ((raw_data[iPos + 2] & 0xFF) << 8) +
							((raw_data[iPos + 1] & 0xFF) << 0);
				break;
			default:
				mValueOfReturn = CommRill.Response_Common_Type.None;
				break;
			}
		}
	}
	
	public byte getCommandType()
	{
		return mCommandType;
	}
	
	public CommRill.End_Of_Data_2_Type getEndOfData()
	{
		return mEndOfData;
	}
	
	public CommRill.Response_Common_Type getValueOfReturn()
	{ /*0x00(false) 0x01(true) 0x02(CME)*/
		return mValueOfReturn;
	}
	
	public int getCmeError()
	{
		return mCmeError;
	}
}
