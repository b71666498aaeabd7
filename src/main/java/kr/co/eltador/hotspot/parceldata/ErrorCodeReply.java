/*
 * Holds an error reply's command type and its 16-bit error code, plus the action of the failed
 * command, which is set after parsing. All three cross the Parcel in that order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A +CME / +CMS ERROR with no command context: [6] type, error code LE at [9..10].
 */
abstract class ErrorCodeReply implements Parcelable {

	byte mCommandType = 0;
	int mErrorCode = 0;
	String mActionItem = "";

	ErrorCodeReply(byte[] raw_data)
	{
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Byte [8] is skipped. le16 takes [9] as the low byte and [10] as the high byte, so 0x03,
		// 0x00 gives 3. The range is 0..65535.
		mErrorCode = ParcelText.le16(raw_data, 9);
	}

	ErrorCodeReply(Parcel src) {
		mCommandType = src.readByte();
		mErrorCode = src.readInt();
		// The action only reaches the receiving side if SetActionItem was called before
		// writeToParcel; otherwise it arrives as "".
		mActionItem = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mErrorCode);
		dest.writeString(mActionItem);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getErrorCode() {return mErrorCode;}
	/** the broadcast action of the command that failed */
	public void SetActionItem(String action) {mActionItem = (action == null) ? "" : action;}
	@Override
	public String toString() {return getClass().getSimpleName() + " " + mErrorCode + " " + mActionItem;}
}
