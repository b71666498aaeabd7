/*
 * Decodes the status of a reply that has no data: the command type at [6], the outcome at [7]
 * mapped onto Response_Common_Type, and for an error the code at [8..9]. A caller can flag the
 * result as the reply to a phonebook delete through setModeDelete; nothing in the frame sets that
 * flag. All four fields travel as a Parcelable, the flag as one byte.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Result of a command whose reply carries no data (hook, phonebook write, DTMF, CRES,
 * CNMI, CPWD, CHLD, ...).
 */
public class DT_Common implements Parcelable {
	static final String TAG = "DT_Common";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	/**
	 * Stays -1 for every status except the error case.
	 */
	int mCmeError = -1;
	boolean mModeDelete = false;

	public DT_Common(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Common> CREATOR = new Parcelable.Creator<DT_Common>()
	{
		public DT_Common createFromParcel(Parcel in) {return new DT_Common(in);}
		public DT_Common[] newArray(int size) {return new DT_Common[size];}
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
		dest.writeByte((byte)(mModeDelete ? 1 : 0));
	}

	public DT_Common(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		// Any nonzero byte reads back as true, matching the 1 or 0 that writeToParcel writes.
		mModeDelete = src.readByte() != 0;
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
			// Low byte first: [8]=0x0A and [9]=0x01 give 10 | 256 = 266.
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			return;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
	/** marks the reply of a phonebook delete */
	public void setModeDelete() {mModeDelete = true;}
}
