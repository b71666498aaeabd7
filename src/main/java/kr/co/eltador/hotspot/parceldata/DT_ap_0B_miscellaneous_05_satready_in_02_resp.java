/*
 * Decodes a raw response frame, reading from offset 6, into a command byte, an end-of-data state,
 * and either a terminal busy/idle status or a CME error code. It then carries those values between
 * processes as a Parcelable. The byte-array constructor sets defaults and lets main fill in
 * whatever the frame holds. The Parcel constructor and CREATOR rebuild the object, reading values
 * in the same order writeToParcel writes them.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_05_satready_in_02_resp
implements Parcelable
{
	static final String TAG = DT_ap_0B_miscellaneous_05_satready_in_02_resp.class.getSimpleName();
	
	byte   					      mCommandType;
	CommRill.End_Of_Data_2_Type    mEndOfData;
	CommRill.Status_Of_Terminal    mStatusOfTerminal;
	int                            mCmeError;
	
	/**
	 * Any field the frame does not set keeps its default here; for example, the status stays
	 * TERMINAL_MAX when the end byte is 0x01 or 0x02.
	 */
	public DT_ap_0B_miscellaneous_05_satready_in_02_resp(byte[] raw_data)
	{
		mCommandType = 0;
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mStatusOfTerminal =  CommRill.Status_Of_Terminal.TERMINAL_MAX;
		mCmeError = 0;
		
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
		// Enums are written as ordinals, so the Parcel constructor must read these four values in
		// this exact order, and reordering constants in either enum changes what the receiver
		// decodes.
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mStatusOfTerminal.ordinal());
		dest.writeInt(mCmeError);
	}
	
	public DT_ap_0B_miscellaneous_05_satready_in_02_resp(Parcel src)
	{
		mCommandType = src.readByte();
		// values()[...] throws ArrayIndexOutOfBoundsException when the ordinal is outside the
		// enum.
		mEndOfData =  CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mStatusOfTerminal =  CommRill.Status_Of_Terminal.values()[src.readInt()];
		mCmeError = src.readInt();
	}
	
	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_05_satready_in_02_resp> CREATOR =
			new Parcelable.Creator<DT_ap_0B_miscellaneous_05_satready_in_02_resp>()
	{
		@Override
		public DT_ap_0B_miscellaneous_05_satready_in_02_resp createFromParcel(Parcel in)
		{
			return new DT_ap_0B_miscellaneous_05_satready_in_02_resp(in);
		}
		@Override
		public DT_ap_0B_miscellaneous_05_satready_in_02_resp[] newArray(int size)
		{
			return new DT_ap_0B_miscellaneous_05_satready_in_02_resp[size];
		}
	};
	
	
	/**
	 * Needs at least 8 bytes, 9 when the end byte is 0x00, and 10 when it is 0x02; otherwise an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private void main(byte[] raw_data)
	{
		/*
		  0x0B , command_type 
		  End Of Data_2 : 0x00(with) , 0x01(end) , 0x02(err)
		  Value of Return : 0x00(busy) , 0x01(idle)
		        mCmeError
		*/
		
		int iPos = 6;
		
		/*mCommandType == 0x0B*/
		mCommandType = raw_data[iPos++];
		
		/*mEndOfData = 0x00(with) , 0x01(end) , 0x02(err)*/
		switch (raw_data[iPos])
		{
		case 0x00:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
			++iPos;
			
            /*mStatusOfTerminal = 0x00(busy) , 0x01(idle)*/
			if (raw_data[iPos] == 0x00)
			{
				mStatusOfTerminal = CommRill.Status_Of_Terminal.TERMINAL_BUSY;
			}
			else if (raw_data[iPos] == 0x01)
			{
				mStatusOfTerminal = CommRill.Status_Of_Terminal.TERMINAL_IDLE;
			}
			else
			{
				mStatusOfTerminal = CommRill.Status_Of_Terminal.TERMINAL_MAX;
			}
			/*mStatusOfTerminal*/
			
			break;
		case 0x01:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
			break;
		case 0x02:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_CME;
			++iPos;
			// The error code is two bytes, low at 8 and high at 9: 0x0A at 8 and 0x01 at 9 give
			// 0x010A = 266.
			mCmeError = (raw_data[9] << 8) +
					    ((raw_data[iPos] & 0xFF) << 0);
			break;
		// Any other end byte leaves the status and the error at their defaults.
		default:
			mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
			break;
		}
		/*mEndOfData*/
	}
	
	public CommRill.End_Of_Data_2_Type getEndOfData()
	{
		return mEndOfData;
	}
	
	public CommRill.Status_Of_Terminal getStatusOfTerminal()
	{
		return mStatusOfTerminal;
	}
	
	public int getCmeError()
	{
		return mCmeError;
	}
}
