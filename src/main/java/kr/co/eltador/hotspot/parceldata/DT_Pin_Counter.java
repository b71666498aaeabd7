package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Tries left for the SIM codes (+CPINC, 08/09).
 */
public class DT_Pin_Counter implements Parcelable {
	static final String TAG = "DT_Pin_Counter";

	byte mCommandType = 0;
	CommRill.End_of_data_Type eType = CommRill.End_of_data_Type.None;
	int mCmeError = -1;
	int mPin1 = 0;
	int mPin2 = 0;
	int mPuk1 = 0;
	int mPuk2 = 0;

	public DT_Pin_Counter(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Pin_Counter> CREATOR = new Parcelable.Creator<DT_Pin_Counter>()
	{
		public DT_Pin_Counter createFromParcel(Parcel in) {return new DT_Pin_Counter(in);}
		public DT_Pin_Counter[] newArray(int size) {return new DT_Pin_Counter[size];}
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
		dest.writeInt(mPin1);
		dest.writeInt(mPin2);
		dest.writeInt(mPuk1);
		dest.writeInt(mPuk2);
	}

	public DT_Pin_Counter(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mPin1 = src.readInt();
		mPin2 = src.readInt();
		mPuk1 = src.readInt();
		mPuk2 = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data (Not_end) / 1 OK (End_of_data) / 2 error, error code LE at [8..9]; data: [8] PIN1, [9] PIN2, [10] PUK1, [11] PUK2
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
		if (eType == CommRill.End_of_data_Type.Not_end) {
			mPin1 = raw_data[8];
			mPin2 = raw_data[9];
			mPuk1 = raw_data[10];
			mPuk2 = raw_data[11];
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_of_data_Type getEndofdataType() {return eType;}
	public int getCmeError() {return mCmeError;}
	public int getPin1Count() {return mPin1;}
	public int getPin2Count() {return mPin2;}
	public int getPuk1Count() {return mPuk1;}
	public int getPuk2Count() {return mPuk2;}
}
