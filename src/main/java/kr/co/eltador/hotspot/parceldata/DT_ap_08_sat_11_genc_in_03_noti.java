package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Encryption setting (08/11): reply to a set.
 */
public class DT_ap_08_sat_11_genc_in_03_noti implements Parcelable {
	static final String TAG = "DT_ap_08_sat_11_genc_in_03_noti";

	byte mCommandType = 0;
	CommRill.End_Of_Data_2_Type mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
	CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;
	int mCmeError = -1;

	public DT_ap_08_sat_11_genc_in_03_noti(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_08_sat_11_genc_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_08_sat_11_genc_in_03_noti>()
	{
		public DT_ap_08_sat_11_genc_in_03_noti createFromParcel(Parcel in) {return new DT_ap_08_sat_11_genc_in_03_noti(in);}
		public DT_ap_08_sat_11_genc_in_03_noti[] newArray(int size) {return new DT_ap_08_sat_11_genc_in_03_noti[size];}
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
	}

	public DT_ap_08_sat_11_genc_in_03_noti(Parcel src) {
		mCommandType = src.readByte();
		mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [7] 0 process / 1 end, [8] 0 false / 1 true / 2 error, error code LE at [9..10]
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 0: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END; break;
		default: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX; break;
		}
		// End frames carry no return code.
		if (mEndOfData == CommRill.End_Of_Data_2_Type.END_OF_DATA_END)
			return;
		switch (raw_data[iPos++]) {
		case 0: mValueOfReturn = CommRill.Response_Common_Type.False; break;
		case 1: mValueOfReturn = CommRill.Response_Common_Type.True; break;
		case 2: mValueOfReturn = CommRill.Response_Common_Type.CME; break;
		case 3: mValueOfReturn = CommRill.Response_Common_Type.Data_True; break;
		default: mValueOfReturn = CommRill.Response_Common_Type.None; break;
		}
		if (mValueOfReturn == CommRill.Response_Common_Type.CME)
			mCmeError = (raw_data[9] & 0xFF) | ((raw_data[10] & 0xFF) << 8);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_Of_Data_2_Type getEndOfData() {return mEndOfData;}
	public CommRill.Response_Common_Type getValueOfReturn() {return mValueOfReturn;}
	public int getCmeError() {return mCmeError;}
}
