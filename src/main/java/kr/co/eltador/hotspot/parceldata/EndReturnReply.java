/*
 * Parses the common head of replies that carry an end flag and, unless the frame is an end frame,
 * a return code with an optional error code. The class is abstract, so concrete reply types build
 * through these two constructors. The Parcel holds the command type byte, then both enums by
 * ordinal, then the error code.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * A reply with an end flag and a return code: [6] type, [7] 0 process / 1 end, [8] 0 false /
 * 1 true / 2 error, error code LE at [9..10]. End frames carry no return code.
 */
abstract class EndReturnReply implements Parcelable {

	byte mCommandType = 0;
	CommRill.End_Of_Data_2_Type mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
	CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;
	int mCmeError = -1;

	EndReturnReply(byte[] raw_data)
	{
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 0: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS; break;
		case 1: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END; break;
		default: mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX; break;
		}
		// An end frame stops here, so mValueOfReturn stays None and mCmeError stays -1.
		if (mEndOfData == CommRill.End_Of_Data_2_Type.END_OF_DATA_END)
			return;
		// iPos is 8 here. The byte is mapped by ReturnCodeReply.returnOf, so 2 gives CME and 3
		// gives Data_True.
		mValueOfReturn = ReturnCodeReply.returnOf(raw_data[iPos++]);
		// The error code is little-endian at [9..10]. For example, bytes 0x0A, 0x01 give 0x010A =
		// 266.
		if (mValueOfReturn == CommRill.Response_Common_Type.CME)
			mCmeError = (raw_data[9] & 0xFF) | ((raw_data[10] & 0xFF) << 8);
	}

	EndReturnReply(Parcel src) {
		mCommandType = src.readByte();
		// values()[ordinal] only works while both sides use the same enum order. An out-of-range
		// int throws.
		mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal());
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_Of_Data_2_Type getEndOfData() {return mEndOfData;}
	public CommRill.Response_Common_Type getValueOfReturn() {return mValueOfReturn;}
	public int getCmeError() {return mCmeError;}
}
