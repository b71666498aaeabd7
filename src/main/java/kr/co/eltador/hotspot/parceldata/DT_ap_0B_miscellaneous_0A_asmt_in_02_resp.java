/*
 * Decodes a raw response frame into a command byte, an end-of-data state, a return value, and then
 * either a two-byte CME error code or two one-byte values stored as type and os. It passes these
 * between processes as a Parcelable. main runs during byte-array construction on fixed offsets
 * from 6. An end byte of 0x01 stops decoding after it and leaves the rest at their defaults.
 * writeToParcel and the Parcel constructor must list the six fields in the same order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_0B_miscellaneous_0A_asmt_in_02_resp
implements Parcelable
{
	static final String TAG = "DT_ap_0B_miscellaneous_08_ering_in_02_resp";

	byte   					       mCommandType;
	CommRill.End_Of_Data_2_Type     mEndOfData;
	CommRill.Response_Common_Type   mValueOfReturn; /*0x00 , 0x01 , 0x02 (CME)*/
	int                             mCmeError;
	int                             type;
	int                             os;

	public DT_ap_0B_miscellaneous_0A_asmt_in_02_resp(byte[] raw_data)
	{
		mCommandType = 0;
		mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn = CommRill.Response_Common_Type.None;
		mCmeError = 0;
		type = 0;
		os = 0;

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
		// type and os are written as full ints even though each is decoded from a single byte.
		dest.writeInt(type);
		dest.writeInt(os);
	}

	public DT_ap_0B_miscellaneous_0A_asmt_in_02_resp(Parcel src)
	{
		mCommandType = src.readByte();
		mEndOfData =  CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn =  CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		type = src.readInt();
		os = src.readInt();
	}

	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_0A_asmt_in_02_resp> CREATOR =
			new Parcelable.Creator<DT_ap_0B_miscellaneous_0A_asmt_in_02_resp>()
			{
		@Override
		public DT_ap_0B_miscellaneous_0A_asmt_in_02_resp createFromParcel(Parcel in)
		{
			return new DT_ap_0B_miscellaneous_0A_asmt_in_02_resp(in);
		}
		@Override
		public DT_ap_0B_miscellaneous_0A_asmt_in_02_resp[] newArray(int size)
		{
			return new DT_ap_0B_miscellaneous_0A_asmt_in_02_resp[size];
		}
			};


			/**
			 * Offsets: command at 6, end byte at 7, return at 8, error low at 9 and high at 10,
			 * type at 11, os at 12; a non-CME return needs 13 bytes.
			 */
			private void main(byte[] raw_data)
			{

				int iPos = 6;

				mCommandType = raw_data[iPos++]; 

				switch (raw_data[iPos])
				{
				case 0x00:
					mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
					break;
				case 0x01:
					mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
					break;
				 // An unknown end byte becomes END_OF_DATA_MAX, which is not END, so decoding
				 // continues.
				 default:
					 mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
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
						// 0xE8 at 9 and 0x03 at 10 give 0x03E8 = 1000.
						mCmeError = (raw_data[10] << 8) +
								((raw_data[iPos] & 0xFF) << 0);
					}
					else
					{
						/*index = 11*/
						iPos+=2;
						// Bytes are sign-extended when stored as int, so 0xFF at 11 becomes -1,
						// not 255; the same holds for os.
						type = raw_data[iPos];
						iPos++;
						os = raw_data[iPos];
						iPos++;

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

			public int getType()
			{
				return type;
			}

			public int getOs()
			{
				return os;
			}
}
