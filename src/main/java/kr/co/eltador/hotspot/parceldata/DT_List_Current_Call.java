/*
 * Decodes one frame of a current-calls listing: either a result or error marker, or one call's
 * index, direction, state, mode, multiparty flag and number. main sets the result kind first and
 * returns after the CME error code. It reads call data only for kind False (data line) or
 * Data_True (data plus OK). A bare OK leaves every call field at its default. All nine fields are
 * parcelled in one fixed order, which the Parcel constructor mirrors.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * One call of the current call list (+CLCC, 03/11), or the end of the list.
 */
public class DT_List_Current_Call implements Parcelable {
	static final String TAG = "DT_List_Current_Call";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	int mCmeError = -1;
	int mIdx = 0;
	/**
	 * Defaults to mobile-originated; only a direction byte of 1 switches it.
	 */
	CommRill.CurCall_Dir mDir = CommRill.CurCall_Dir.MOC_Mobile_Originated_Call;
	CommRill.CurCall_Stat mStat = CommRill.CurCall_Stat.Active;
	int mMode = 0;
	int mMpty = 0;
	String mNumber = "";

	public DT_List_Current_Call(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_List_Current_Call> CREATOR = new Parcelable.Creator<DT_List_Current_Call>()
	{
		public DT_List_Current_Call createFromParcel(Parcel in) {return new DT_List_Current_Call(in);}
		public DT_List_Current_Call[] newArray(int size) {return new DT_List_Current_Call[size];}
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
		dest.writeInt(mIdx);
		dest.writeInt(mDir.ordinal());
		dest.writeInt(mStat.ordinal());
		dest.writeInt(mMode);
		dest.writeInt(mMpty);
		dest.writeString(mNumber);
	}

	public DT_List_Current_Call(Parcel src) {
		mCommandType = src.readByte();
		// Ordinals are read back through values(), so the enum order must match on both ends.
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mIdx = src.readInt();
		mDir = CommRill.CurCall_Dir.values()[src.readInt()];
		mStat = CommRill.CurCall_Stat.values()[src.readInt()];
		mMode = src.readInt();
		mMpty = src.readInt();
		mNumber = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; data: [8] id, [9] dir, [10] stat, [11] mode, [12] mpty, [13] type, [14] number length, [15..] number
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
		// Only these two kinds carry call data; True is a bare OK and carries none.
		if (eType == CommRill.Response_Common_Type.False || eType == CommRill.Response_Common_Type.Data_True) {
			mIdx = raw_data[8];
			if (raw_data[9] == 1)
				mDir = CommRill.CurCall_Dir.MTC_Mobile_Terminated_Call;
			int stat = raw_data[10];
			// A stat byte outside the enum keeps Active; for example 0x80 reads as -128 and fails
			// the check.
			if (stat >= 0 && stat < CommRill.CurCall_Stat.values().length)
				mStat = CommRill.CurCall_Stat.values()[stat];
			mMode = raw_data[11];
			mMpty = raw_data[12];
			// Byte 14 holds the number length and the digits follow it. ParcelText.counted decodes
			// them as ISO-8859-1 with the argument 40. Byte 13, the number type, is not kept.
			mNumber = ParcelText.counted(raw_data, 14, 40, "ISO-8859-1");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
	public CommRill.CurCall_Dir getDir() {return mDir;}
	public CommRill.CurCall_Stat getStat() {return mStat;}
	public String getNumber() {return mNumber;}
}
