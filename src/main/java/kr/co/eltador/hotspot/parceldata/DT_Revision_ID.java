package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Revision (+GGMR, 08/06).
 */
public class DT_Revision_ID implements Parcelable {
	static final String TAG = "DT_Revision_ID";

	byte mCommandType = 0;
	CommRill.End_of_data_Type eType = CommRill.End_of_data_Type.None;
	int mCmeError = -1;
	String mValue = "";

	public DT_Revision_ID(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Revision_ID> CREATOR = new Parcelable.Creator<DT_Revision_ID>()
	{
		public DT_Revision_ID createFromParcel(Parcel in) {return new DT_Revision_ID(in);}
		public DT_Revision_ID[] newArray(int size) {return new DT_Revision_ID[size];}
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
		dest.writeString(mValue);
	}

	public DT_Revision_ID(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mValue = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data (Not_end) / 1 OK (End_of_data) / 2 error, error code LE at [8..9]; data: [8] length, [9..] text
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
		if (eType == CommRill.End_of_data_Type.Not_end)
			mValue = ParcelText.counted(raw_data, 8, 40, "ISO-8859-1");
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_of_data_Type getEndofdataType() {return eType;}
	public int getCmeError() {return mCmeError;}
	public String getVersion() {return mValue;}
}
