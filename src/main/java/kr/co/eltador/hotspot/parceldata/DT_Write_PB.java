package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * One phonebook entry (+CPBR, 04/08), or the end of the list.
 */
public class DT_Write_PB implements Parcelable {
	static final String TAG = "DT_Write_PB";

	byte mCommandType = 0;
	CommRill.End_of_data_Type eType = CommRill.End_of_data_Type.None;
	int mCmeError = -1;
	int mIndex = 0;
	int mType = 0;
	String mNumber = "";
	String mText = "";

	public DT_Write_PB(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Write_PB> CREATOR = new Parcelable.Creator<DT_Write_PB>()
	{
		public DT_Write_PB createFromParcel(Parcel in) {return new DT_Write_PB(in);}
		public DT_Write_PB[] newArray(int size) {return new DT_Write_PB[size];}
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
		dest.writeInt(mIndex);
		dest.writeInt(mType);
		dest.writeString(mNumber);
		dest.writeString(mText);
	}

	public DT_Write_PB(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mIndex = src.readInt();
		mType = src.readInt();
		mNumber = src.readString();
		mText = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data (Not_end) / 1 OK (End_of_data) / 2 error, error code LE at [8..9]; data: [8..9] index, [10] type, [11] number length, [12..51] number, [52] text length, [53..] text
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
			mIndex = ParcelText.le16(raw_data, 8);
			mType = raw_data[10] & 0xFF;
			mNumber = ParcelText.counted(raw_data, 11, 40, "ISO-8859-1");
			mText = ParcelText.counted(raw_data, 52, 60, "UTF-8");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_of_data_Type getEndofdataType() {return eType;}
	public int getCmeError() {return mCmeError;}
	public int getIndex() {return mIndex;}
	public String getNumber() {return mNumber;}
	public String getText() {return mText;}
}
