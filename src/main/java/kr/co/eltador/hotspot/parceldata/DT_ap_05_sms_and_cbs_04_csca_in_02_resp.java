/*
 * Decodes a modem response to a service centre address query into a Parcelable. main reads the
 * command type at byte 6 and an end-of-data marker at byte 7. Unless the marker is END, it reads a
 * result code, then either a two-byte CME error or the address type, length and number text.
 * writeToParcel and the Parcel constructor carry all seven fields in one order, with enums sent as
 * ordinals.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_05_sms_and_cbs_04_csca_in_02_resp  implements Parcelable {
	static final String TAG = "DT_ap_05_sms_and_cbs_04_csca_in_02_resp";

	byte mCommandType = 0;
    /**
     * Starts at END_OF_DATA_MAX, the value main also uses for an unrecognised marker byte.
     */
    CommRill.End_Of_Data_2_Type mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
	CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;
	int mCmeError = 0;
	CommRill.Sms_Service_Center_Type mTypeOfSMSC = CommRill.Sms_Service_Center_Type.None;
    /**
     * Number length in bytes, capped at 20 by main.
     */
    byte mLengthOfSmsc=0;
    String mServiceCenterNumber = "";

	/**
	 * Modem 명령어를 담당한다.
	 * 
	 * @param raw_data
	 *            : 수신된 데이터
	 */
	public DT_ap_05_sms_and_cbs_04_csca_in_02_resp(byte[] raw_data) {
		main(raw_data);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeByte(mCommandType);

        dest.writeInt(mEndOfData.ordinal());

		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
	
		dest.writeInt(mTypeOfSMSC.ordinal());
		dest.writeByte(mLengthOfSmsc);
		dest.writeString(mServiceCenterNumber);
	}
	
	/**
	 * Reads in writeToParcel's order. Each enum read indexes values() with the sent ordinal, so
	 * sender and receiver need the same enum order.
	 */
	public DT_ap_05_sms_and_cbs_04_csca_in_02_resp(Parcel src) {

		mCommandType = src.readByte();

        mEndOfData=CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();

		mTypeOfSMSC=CommRill.Sms_Service_Center_Type.values()[src.readInt()];
        mLengthOfSmsc=src.readByte();
		mServiceCenterNumber = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private void main(byte[] raw_data) {
		
		int lngOffset = 6;
		
		mCommandType = raw_data[lngOffset++];
		
		
		// ================================================================
		// return mEndOfData----------------------------------
        {
            // 0 means more data follows and 1 means end. An END marker skips all later parsing,
            // leaving the result None and the address fields at their defaults.
            switch (raw_data[lngOffset++]) {
                case 0:
                    mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
                    break;
                case 1:
                    mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
                    break;
                default:
                    mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
                    break;
            }
        }
		// ================================================================
		
		// ================================================================
		// return mValueOfReturn, cmeError----------------------------------
        if(mEndOfData != CommRill.End_Of_Data_2_Type.END_OF_DATA_END)
		{
			// Byte 8 holds the result code; 3 marks data returned together with success.
			switch (raw_data[lngOffset++])
			{
				case 0:	mValueOfReturn = CommRill.Response_Common_Type.False;	break; // false
				case 1:	mValueOfReturn = CommRill.Response_Common_Type.True;		break; // true
				case 2:	mValueOfReturn = CommRill.Response_Common_Type.CME;		break; // ERROR => CME
				case 3:	mValueOfReturn = CommRill.Response_Common_Type.Data_True;break; // data + true
				default: 				mValueOfReturn = CommRill.Response_Common_Type.None;		break;
			}

			// ================================================================
			// error codes,......--------------------------------------------
			if(mValueOfReturn == CommRill.Response_Common_Type.CME)
			{
				// Reads the low byte at 9 and the high byte at 10; 0x1E, 0x00 gives 30.
				mCmeError = (raw_data[lngOffset + 1] << 8) + ((raw_data[lngOffset++] & 0xFF) << 0);
			}
			// ================================================================

			// ================================================Communication Response Data ================================================
			// ================================================================
			// csc type,SMSC address length ......-------------------------------
			else
			{	
				// Runs for every result other than CME, including False and None. Skipping two
				// bytes moves lngOffset from 9 to 11, the address type byte.
				lngOffset+=2;
				// Java bytes are signed, so the cases compare against the negative values of 0x81,
				// 0x91, 0xD0 and 0xFF; any other byte gives None.
				switch (raw_data[lngOffset++]){
					case -127: 	mTypeOfSMSC = CommRill.Sms_Service_Center_Type.NATIONAL;      break; // 0x81
					case -111: 	mTypeOfSMSC = CommRill.Sms_Service_Center_Type.INTERNATIONAL; break; // 0x91
					case -48: 	mTypeOfSMSC = CommRill.Sms_Service_Center_Type.VENDOR;        break; // 0xD0
					case -1: 	mTypeOfSMSC = CommRill.Sms_Service_Center_Type.MAX;           break; // 0xFF
					default:    mTypeOfSMSC = CommRill.Sms_Service_Center_Type.None;                                                    break;
				}
				//SMSC address length ......-------------------------------
				{
					// Byte 12 is the number length, capped at 20 so the string never reads more
					// than 20 bytes from byte 13.
					mLengthOfSmsc=raw_data[lngOffset++];
					if(mLengthOfSmsc>20)
						mLengthOfSmsc=20;
				}
		
				{
					// Decodes with the platform default charset. Type 0x91, length 5 and bytes
					// 13..17 holding "12345" give INTERNATIONAL and "12345".
					mServiceCenterNumber = new String(raw_data,lngOffset,mLengthOfSmsc);
				}
			}
		}

		// ================================================================
	}
	
    // ===========================================================================================================
    // 응답 요청에 따른 Exec의 return값, ===========================================================================================================
    public CommRill.End_Of_Data_2_Type getEndofdataType() {
        return mEndOfData;
    }

	public CommRill.Response_Common_Type getValueOfReturn() {
		return mValueOfReturn;
	}

	// ===========================================================================================================
	// Error_Code : Return Value가 CME이면 그 에러코드
	// ===========================================================================================================
	public int getCmeError() {
		return mCmeError;
	}
	
	// ===========================================================================================================
	// 타입! ===========================================================================================================
    public CommRill.Sms_Service_Center_Type getServiceCenterType() {return mTypeOfSMSC;}
			
	// ===========================================================================================================
	// 전화번호의 길이! ===========================================================================================================
	public byte getLengthOfSmsc() {return mLengthOfSmsc;}
		
	// ===========================================================================================================
	// 전화번호! ===========================================================================================================
	public String getServiceCenterNumber() {return mServiceCenterNumber;} 

	public static final Creator<DT_ap_05_sms_and_cbs_04_csca_in_02_resp> CREATOR = new Creator<DT_ap_05_sms_and_cbs_04_csca_in_02_resp>() {
		public DT_ap_05_sms_and_cbs_04_csca_in_02_resp createFromParcel(Parcel in) {
			return new DT_ap_05_sms_and_cbs_04_csca_in_02_resp(in);
		}

		public DT_ap_05_sms_and_cbs_04_csca_in_02_resp[] newArray(int size) {
			return new DT_ap_05_sms_and_cbs_04_csca_in_02_resp[size];
		}
	};
}
