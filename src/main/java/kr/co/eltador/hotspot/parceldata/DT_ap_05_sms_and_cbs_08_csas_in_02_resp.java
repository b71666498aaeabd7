/*
 * Decodes a response frame from byte 6 onward into command type, end-of-data flag, return value
 * and CME error code, and moves them through a Parcel. The byte-array constructor sets every field
 * to a default before main parses, so an END frame keeps return value None and error 0.
 * writeToParcel and the Parcel constructor must keep the same order, with enums written as
 * ordinals.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_05_sms_and_cbs_08_csas_in_02_resp implements Parcelable {

	@SuppressWarnings("unused")
	static final String TAG="DT_ap_05_sms_and_cbs_08_csas_in_02_resp";

	byte mCommandType; 			// COMMAND_TYPE
	CommRill.End_Of_Data_2_Type mEndOfData;     		// END_OF_DATA, 1 : END_OF_DATA_END
	CommRill.Response_Common_Type mValueOfReturn; 			// VALUE_OF_RETURN
	int mCmeError; //value_of_return가 2 일때만... 하기로 약속. 즉, cme error 가 발생했을때

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_08_csas_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_08_csas_in_02_resp>() {
		public DT_ap_05_sms_and_cbs_08_csas_in_02_resp createFromParcel(Parcel in) {
			return new DT_ap_05_sms_and_cbs_08_csas_in_02_resp(in);
		}
		public DT_ap_05_sms_and_cbs_08_csas_in_02_resp[] newArray(int size) {
			return new DT_ap_05_sms_and_cbs_08_csas_in_02_resp[size];
		}
	};

	public DT_ap_05_sms_and_cbs_08_csas_in_02_resp(byte[]  raw_data){
		mCommandType=0x00;
		mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mValueOfReturn=CommRill.Response_Common_Type.None;
		mCmeError=0;

		main(raw_data);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal()); //int
		dest.writeInt(mValueOfReturn.ordinal()); //int
		dest.writeInt(mCmeError);
	}

	public DT_ap_05_sms_and_cbs_08_csas_in_02_resp(Parcel src) {

		mCommandType=src.readByte();
		// The lookup by ordinal depends on both ends sharing the enum order.
		mEndOfData=CommRill.End_Of_Data_2_Type.values()[src.readInt()]; //int
		mValueOfReturn=CommRill.Response_Common_Type.values()[src.readInt()]; //int
		mCmeError = src.readInt();
	}

	public int describeContents() {
		return 0;
	}

	private void main(byte[]  raw_data) {

		// Offsets: command type 6, end of data 7, return value 8, CME error 9 and 10. A non-END
		// frame needs at least 9 bytes, and 11 when the return value is CME.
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

		// Any byte other than 1 at offset 7, unknown values included, continues into the return
		// value.
		if(mEndOfData!=CommRill.End_Of_Data_2_Type.END_OF_DATA_END){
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
			// Little-endian: 0x1E, 0x01 give 286. The 0xff masks stop negative bytes from
			// sign-extending.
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
