/*
 * Parses a reply whose payload is a return code byte and, on error, a 16-bit error code. It also
 * provides returnOf, the byte-to-enum mapping that EndReturnReply reuses. The Parcel carries a
 * byte, then the enum ordinal, then the error code.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * A reply that is only a return code: [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK,
 * error code LE at [8..9].
 */
abstract class ReturnCodeReply implements Parcelable {

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	/**
	 * This stays -1 unless the return code is CME.
	 */
	int mCmeError = -1;

	ReturnCodeReply(byte[] raw_data)
	{
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// iPos is 7 here. For example, byte 2 gives CME, and the error code then comes from [8] as
		// the low byte and [9] as the high byte.
		eType = returnOf(raw_data[iPos++]);
		if (eType == CommRill.Response_Common_Type.CME)
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
	}

	ReturnCodeReply(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}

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

	/** a return code byte: 0 false / 1 true / 2 error / 3 data and OK */
	static CommRill.Response_Common_Type returnOf(byte code) {
		// Any byte outside 0..3, including negative values, gives None.
		switch (code) {
		case 0: return CommRill.Response_Common_Type.False;
		case 1: return CommRill.Response_Common_Type.True;
		case 2: return CommRill.Response_Common_Type.CME;
		case 3: return CommRill.Response_Common_Type.Data_True;
		default: return CommRill.Response_Common_Type.None;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getCmeError() {return mCmeError;}
}
