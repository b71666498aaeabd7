/*
 * Decodes a raw response frame into a command byte, a return value and, when that value is a CME
 * error, a two-byte error code. It passes these between processes as a Parcelable. main reads from
 * offset 6 during byte-array construction, and writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_08_eringstop_in_02_resp
implements Parcelable
{
	static final String TAG = "DT_ap_0B_miscellaneous_08_ering_in_02_resp";

	byte   					       mCommandType; /*0x08*/
	CommRill.Response_Common_Type   Value_Of_Return; /*0x00 , 0x01 , 0x02 (CME)*/
	int                             err_code;
	
	public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(byte[] raw_data)
	{
		mCommandType = 0;
		Value_Of_Return = CommRill.Response_Common_Type.None;
		err_code = 0;
		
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
		// The return value is sent as its ordinal, so reordering Response_Common_Type constants
		// changes what the Parcel constructor rebuilds.
		dest.writeInt(Value_Of_Return.ordinal());
		dest.writeInt(err_code);
	}
	
	public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(Parcel src)
	{
		mCommandType = src.readByte();
		Value_Of_Return =  CommRill.Response_Common_Type.values()[src.readInt()];
		err_code = src.readInt();
	}
	
	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_08_eringstop_in_02_resp> CREATOR =
			new Parcelable.Creator<DT_ap_0B_miscellaneous_08_eringstop_in_02_resp>()
	{
		@Override
		public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp createFromParcel(Parcel in)
		{
			return new DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(in);
		}
		@Override
		public DT_ap_0B_miscellaneous_08_eringstop_in_02_resp[] newArray(int size)
		{
			return new DT_ap_0B_miscellaneous_08_eringstop_in_02_resp[size];
		}
	};
	
	
	/**
	 * Needs at least 8 bytes, and 10 when the return byte is 0x02.
	 */
	private void main(byte[] raw_data)
	{
		/*
		  0x0B , 0x08(command_type)
		  Value of Return : 0x00(false), 0x01(true), 0x02(CME Error), 0x03(Data_True)
		  payload: CME Error code
		*/
		
		int iPos = 6;
		
		mCommandType = raw_data[iPos++];
		
		/*Value_Of_Return = 0x00(false), 0x01(true), 0x02(CME Error)*/
		switch (raw_data[iPos])
		{
		case 0x00:
			Value_Of_Return = CommRill.Response_Common_Type.False;
			break;
		case 0x01:
			Value_Of_Return = CommRill.Response_Common_Type.True;
			break;
		case 0x02:
			Value_Of_Return = CommRill.Response_Common_Type.CME;
			break;
		case 0x03:
			Value_Of_Return = CommRill.Response_Common_Type.Data_True;
			break;
		// An unknown return byte maps to None, and err_code then stays 0.
		default:
			Value_Of_Return = CommRill.Response_Common_Type.None;
			break;
		}
		
		// Moves past the return byte so that iPos points at the low byte of the error code, at
		// offset 8.
		++iPos;
		
		if (Value_Of_Return == CommRill.Response_Common_Type.CME)
		{
			// Low byte at 8, high at 9: 0x05 at 8 and 0x00 at 9 give 5.
			err_code = (raw_data[9] << 8) +
						    ((raw_data[iPos] & 0xFF) << 0);
		}
	}
	
	public CommRill.Response_Common_Type getValueOfReturn()
	{
		return Value_Of_Return;
	}
	
	public int getErrorCode()
	{
		return err_code;
	}
}
