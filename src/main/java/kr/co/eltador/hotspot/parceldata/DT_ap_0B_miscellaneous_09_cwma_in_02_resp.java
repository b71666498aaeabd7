/*
 * Decodes a raw response frame into a command byte, an end-of-data state, a return value, and then
 * either a two-byte CME error code or a length-prefixed address string. It passes these between
 * processes as a Parcelable. main reads fixed offsets from 6 during byte-array construction. When
 * the end byte is 0x01 nothing after it is read, so the return value, error and address keep their
 * defaults. writeToParcel and the Parcel constructor must agree on the order of all six fields.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_09_cwma_in_02_resp
implements Parcelable
{
	static final String TAG = DT_ap_0B_miscellaneous_09_cwma_in_02_resp.class.getSimpleName();
	
	byte   					       mCommandType; /*0x09*/
	CommRill.End_Of_Data_2_Type     mEndOfData;
	CommRill.Response_Common_Type   mValueOfReturn; /*0x00 , 0x01 , 0x02 (CME)*/
	int                             mCmeError;
	byte 					       Length_Of_mac_addr; /*Length of mac_addr, at most 12*/
	String 					       mac_addr;  /*mac address read as much as Length_Of_mac_addr*/
	
	public DT_ap_0B_miscellaneous_09_cwma_in_02_resp(byte[] raw_data)
	{
		mCommandType = 0;
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		Length_Of_mac_addr = 0;
		mac_addr = "";
		
		main(raw_data);
	}
	
	//Parcelable
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
		dest.writeByte(Length_Of_mac_addr);
		dest.writeString(mac_addr);
	}
	
	public DT_ap_0B_miscellaneous_09_cwma_in_02_resp(Parcel src)
	{
		mCommandType = src.readByte();
		mEndOfData =  CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn =  CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		Length_Of_mac_addr = src.readByte();
		mac_addr = src.readString();
	}
	
	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_09_cwma_in_02_resp> CREATOR =
			new Parcelable.Creator<DT_ap_0B_miscellaneous_09_cwma_in_02_resp>()
	{
		@Override
		public DT_ap_0B_miscellaneous_09_cwma_in_02_resp createFromParcel(Parcel in)
		{
			return new DT_ap_0B_miscellaneous_09_cwma_in_02_resp(in);
		}
		@Override
		public DT_ap_0B_miscellaneous_09_cwma_in_02_resp[] newArray(int size)
		{
			return new DT_ap_0B_miscellaneous_09_cwma_in_02_resp[size];
		}
	};
	
	
	/**
	 * Offsets: command at 6, end byte at 7, return at 8, error low at 9 and high at 10, address
	 * length at 11, address text from 12.
	 */
	private void main(byte[] raw_data)
	{
		/*
		  0x0B , 0x09(command_type)
		  end of data : 0x00(with) , 0x01(end)
		  Value of Return : 0x00(false), 0x01(true), 0x02(CME Error)
		  payload: CME Error code, mac adress
		*/
		
		int iPos = 6;
		
		mCommandType = raw_data[iPos++];
		
		/*mEndOfData = 0x00(with) , 0x01(end)*/
		switch (raw_data[iPos])
		{
		case 0x00:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
			break;
		case 0x01:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
			break;
		// An unknown end byte becomes END_OF_DATA_MAX, which is not END, so the return byte is
		// still parsed.
		default:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
			break;
		}
        
		if (mEndOfData != CommRill.End_Of_Data_2_Type.END_OF_DATA_END) 
		{
			switch (raw_data[++iPos])
			{
			case 0x00: 
				mValueOfReturn = CommRill.Response_Common_Type.False;
				break;
			case 0x01:
				mValueOfReturn = CommRill.Response_Common_Type.True;
				break;
			case 0x02:
				mValueOfReturn = CommRill.Response_Common_Type.CME;
				break;
			case 0x03:
				mValueOfReturn = CommRill.Response_Common_Type.Data_True;
				break;
			default:
				mValueOfReturn = CommRill.Response_Common_Type.None;
				break;
			}
			iPos++;

			if (mValueOfReturn == CommRill.Response_Common_Type.CME)
			{
				// 0x10 at 9 and 0x02 at 10 give 0x0210 = 528.
				mCmeError = (raw_data[10] << 8) +
							((raw_data[iPos] & 0xFF) << 0);
			}
			else
			{
				/*index = 11*/
				iPos+=2;
				// Every return value other than CME, including None for an unknown byte, comes
				// here, skipping the two error bytes at 9 and 10.
				Length_Of_mac_addr = raw_data[iPos];
				// A length byte of 20 is cut to 12, so only bytes 12 to 23 are read.
				if (Length_Of_mac_addr > 12)
				{
					Length_Of_mac_addr = 12;
				}
				
				iPos++;
				// Decodes with the platform default charset; the frame must hold 12 + length
				// bytes, or the String constructor throws IndexOutOfBoundsException.
				mac_addr = new String(raw_data, iPos, Length_Of_mac_addr);
			}/*Value_Of_Return*/
			
			
		}/*mEndOfData*/

	}
	
	public CommRill.Response_Common_Type getValueOfReturn()
	{
		return mValueOfReturn;
	}
	
	public int getCmeError()
	{
		return mCmeError;
	}

	public int getLengthOfMacAddr()
	{
		return Length_Of_mac_addr;
	}
	
	public String getMacAddress()
	{
		return mac_addr;
	}
}
