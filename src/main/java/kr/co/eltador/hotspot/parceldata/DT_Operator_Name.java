package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Reply to a preferred-operator write (03/14).
 */
public class DT_Operator_Name implements Parcelable {
	static final String TAG = "DT_Operator_Name";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	int mCmeError = -1;

	public DT_Operator_Name(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Operator_Name> CREATOR = new Parcelable.Creator<DT_Operator_Name>()
	{
		public DT_Operator_Name createFromParcel(Parcel in) {return new DT_Operator_Name(in);}
		public DT_Operator_Name[] newArray(int size) {return new DT_Operator_Name[size];}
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

	public DT_Operator_Name(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 0: eType = CommRill.Response_Common_Type.False; break;
		case 1: eType = CommRill.Response_Common_Type.True; break;
		case 2: eType = CommRill.Response_Common_Type.CME; break;
		case 3: eType = CommRill.Response_Common_Type.Data_True; break;
		default: eType = CommRill.Response_Common_Type.None; break;
		}
		if (eType == CommRill.Response_Common_Type.CME) {
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			return;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
}
