package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Phonebook storage (+CPBS, 04/07).
 */
public class DT_Selects_PB_Stroage implements Parcelable {
	static final String TAG = "DT_Selects_PB_Stroage";

	byte mCommandType = 0;
	CommRill.End_of_data_Type eType = CommRill.End_of_data_Type.None;
	int mCmeError = -1;
	int mUsed = 0;
	int mTotal = 0;

	public DT_Selects_PB_Stroage(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Selects_PB_Stroage> CREATOR = new Parcelable.Creator<DT_Selects_PB_Stroage>()
	{
		public DT_Selects_PB_Stroage createFromParcel(Parcel in) {return new DT_Selects_PB_Stroage(in);}
		public DT_Selects_PB_Stroage[] newArray(int size) {return new DT_Selects_PB_Stroage[size];}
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
		dest.writeInt(mUsed);
		dest.writeInt(mTotal);
	}

	public DT_Selects_PB_Stroage(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mUsed = src.readInt();
		mTotal = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data (Not_end) / 1 OK (End_of_data) / 2 error, error code LE at [8..9]; data: [8..9] used, [10..11] total (LE)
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
			mUsed = ParcelText.le16(raw_data, 8);
			mTotal = ParcelText.le16(raw_data, 10);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_of_data_Type getEndofdataType() {return eType;}
	public int getCmeError() {return mCmeError;}
	public int getTotal() {return mTotal;}
}
