package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Closed user group (+CCUG, 03/0A).
 */
public class DT_CCUG implements Parcelable {
	static final String TAG = "DT_CCUG";

	byte mCommandType = 0;
	CommRill.End_of_data_Type eType = CommRill.End_of_data_Type.None;
	int mCmeError = -1;
	int mMode = 0;
	int mIndex = 0;
	int mInfo = 0;

	public DT_CCUG(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_CCUG> CREATOR = new Parcelable.Creator<DT_CCUG>()
	{
		public DT_CCUG createFromParcel(Parcel in) {return new DT_CCUG(in);}
		public DT_CCUG[] newArray(int size) {return new DT_CCUG[size];}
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
		dest.writeInt(mMode);
		dest.writeInt(mIndex);
		dest.writeInt(mInfo);
	}

	public DT_CCUG(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mMode = src.readInt();
		mIndex = src.readInt();
		mInfo = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data (Not_end) / 1 OK (End_of_data) / 2 error, error code LE at [8..9]; data: [8] n, [9] index, [10] info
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
			mMode = raw_data[8];
			mIndex = raw_data[9];
			mInfo = raw_data[10];
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_of_data_Type getEndofdataType() {return eType;}
	public int getCmeError() {return mCmeError;}
	public int getMode() {return mMode;}
	public int getIndex() {return mIndex;}
	public int getInfo() {return mInfo;}
}
