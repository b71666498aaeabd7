/*
 * Decodes one notification frame, whose fields start at byte 6 of raw_data, into a command type,
 * an end-of-data flag, a return value and a CME error code, and moves those four values through an
 * Android Parcel. The byte-array constructor sets defaults and then calls main to parse. The
 * Parcel constructor and writeToParcel must keep the same field order and types, with enums
 * written as ordinals.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_05_sms_and_cbs_04_csca_in_03_noti implements Parcelable {

	@SuppressWarnings("unused")
	static final String TAG="DT_ap_05_sms_and_cbs_04_csca_in_03_noti";

	byte mCommandType; 			// COMMAND_TYPE
	CommRill.End_Of_Data_2_Type mEndOfData;     		// END_OF_DATA, 1 : END_OF_DATA_END
	CommRill.Response_Common_Type mValueOfReturn; 			// VALUE_OF_RETURN
	int mCmeError; //value_of_return가 2 일때만... 하기로 약속. 즉, cme error 가 발생했을때

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_04_csca_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_04_csca_in_03_noti>() {
		public DT_ap_05_sms_and_cbs_04_csca_in_03_noti createFromParcel(Parcel in) {
			return new DT_ap_05_sms_and_cbs_04_csca_in_03_noti(in);
		}
		public DT_ap_05_sms_and_cbs_04_csca_in_03_noti[] newArray(int size) {
			return new DT_ap_05_sms_and_cbs_04_csca_in_03_noti[size];
		}
	};

	public DT_ap_05_sms_and_cbs_04_csca_in_03_noti(byte[]  raw_data){
		mCommandType=0x00;
		mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn=CommRill.Response_Common_Type.None;

		main(raw_data);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal()); //int
		dest.writeInt(mValueOfReturn.ordinal()); //int
		dest.writeInt(mCmeError);
	}

	public DT_ap_05_sms_and_cbs_04_csca_in_03_noti(Parcel src) {

		mCommandType=src.readByte();
		// Ordinals are turned back into constants by index, so both ends of the Parcel need the
		// same enum declaration order.
		mEndOfData=CommRill.End_Of_Data_2_Type.values()[src.readInt()]; //int
		mValueOfReturn=CommRill.Response_Common_Type.values()[src.readInt()]; //int
		mCmeError = src.readInt();
	}

	public int describeContents() {
		return 0;
	}

	private void main(byte[]  raw_data) {

		// Bytes 0 to 5 are skipped. Command type is byte 6, end of data byte 7, return value byte
		// 8, and CME error bytes 9 and 10, so a CME frame needs 11 bytes.
		int iPos=6;
		//process (1byte)
		mCommandType=raw_data[iPos];
		iPos++;

		//EndOfData (1byte)
		switch(raw_data[iPos]){
		case 0 :
			mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
				break;
		case 1 :
			mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
				break;
		default :
			mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
				break;
		}

		// An END frame stops after byte 7. Any other value goes on to read byte 8, including
		// unknown ones mapped to END_OF_DATA_MAX.
		if(mEndOfData==CommRill.End_Of_Data_2_Type.END_OF_DATA_END){
			mValueOfReturn=CommRill.Response_Common_Type.None;
			mCmeError=0;
		}
		else{
			//mValueOfReturn (1byte)
			iPos++;
			switch(raw_data[iPos]){
			case 0: mValueOfReturn=CommRill.Response_Common_Type.False;	break;
			case 1:	mValueOfReturn=CommRill.Response_Common_Type.True;	break;
			case 2: mValueOfReturn=CommRill.Response_Common_Type.CME;	break;
			case 3: mValueOfReturn=CommRill.Response_Common_Type.Data_True;    break;
			default:mValueOfReturn=CommRill.Response_Common_Type.None;	break;
		}

		//mCmeError (2byte, little endian)
		iPos++;
		if(mValueOfReturn==CommRill.Response_Common_Type.CME){
			// Low byte first: bytes 0x1E, 0x01 give 0x011E = 286. The 0xff masks keep bytes above
			// 0x7f from sign-extending. For other return values mCmeError stays 0.
			mCmeError=((raw_data[iPos+1] & 0xff)<<8)+((raw_data[iPos] & 0xff)<<0);
		}
		}
	}

	//-------------------geter or seter-------------------

	public CommRill.End_Of_Data_2_Type getEndofdataType(){
		return mEndOfData;
	}

	public CommRill.Response_Common_Type getValueOfReturn(){
		return mValueOfReturn;
	}

	public int getCmeError(){
		return mCmeError;
	}
}
