package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Text mode parameters (+CSDH, 05/06).
 */
public class DT_Sms_TextMode implements Parcelable {
	static final String TAG = "DT_Sms_TextMode";

	byte mCommandType = 0;
	CommRill.End_of_data_Type eType = CommRill.End_of_data_Type.None;
	int mCmeError = -1;

	public DT_Sms_TextMode(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Sms_TextMode> CREATOR = new Parcelable.Creator<DT_Sms_TextMode>()
	{
		public DT_Sms_TextMode createFromParcel(Parcel in) {return new DT_Sms_TextMode(in);}
		public DT_Sms_TextMode[] newArray(int size) {return new DT_Sms_TextMode[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
	}

	public DT_Sms_TextMode(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data (Not_end) / 1 OK (End_of_data) / 2 error, error code LE at [8..9]
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 0: eType = CommRill.End_of_data_Type.Not_end; break;
		case 1: eType = CommRill.End_of_data_Type.End_of_data; break;
		case 2: eType = CommRill.End_of_data_Type.CME_Error; break;
		case 3: eType = CommRill.End_of_data_Type.End_of_data; break;
		default: eType = CommRill.End_of_data_Type.None; break;
		}
		if (eType == CommRill.End_of_data_Type.CME_Error) {
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			return;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_of_data_Type getEndofdataType() {return eType;}
	public int getCmeError() {return mCmeError;}
	public boolean IsNoti() {return mCommandType == 0x03;}
}
