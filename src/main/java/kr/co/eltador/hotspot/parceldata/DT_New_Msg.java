/*
 * Unpacks an incoming text-message frame into protocol id, sender number, timestamp and body. The
 * frame is parsed once in the constructor; the five fields are then parcelled in a fixed order
 * that the Parcel constructor mirrors.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received SMS (+CMT, 05/13).
 */
public class DT_New_Msg implements Parcelable {
	static final String TAG = "DT_New_Msg";

	byte mCommandType = 0;
	int mPid = 0;
	String mNumber = "";
	String mTimeStamp = "";
	String mText = "";

	public DT_New_Msg(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_New_Msg> CREATOR = new Parcelable.Creator<DT_New_Msg>()
	{
		public DT_New_Msg createFromParcel(Parcel in) {return new DT_New_Msg(in);}
		public DT_New_Msg[] newArray(int size) {return new DT_New_Msg[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mPid);
		dest.writeString(mNumber);
		dest.writeString(mTimeStamp);
		dest.writeString(mText);
	}

	public DT_New_Msg(Parcel src) {
		mCommandType = src.readByte();
		mPid = src.readInt();
		mNumber = src.readString();
		mTimeStamp = src.readString();
		mText = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [8] pid, [9] number length, [10..49] number, [50] time length, [51..70] time, [71..72] text length LE, [73..] text (UTF-8)
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Masked so ids 0x80..0xFF stay positive.
		mPid = raw_data[8] & 0xFF;
		mNumber = ParcelText.counted(raw_data, 9, 40, "ISO-8859-1");
		mTimeStamp = ParcelText.counted(raw_data, 50, 20, "ISO-8859-1");
		// Clamps the declared body length to the bytes actually present: a declared 200 in a
		// 173-byte frame gives min(200, 100) = 100.
		int len = Math.min(ParcelText.le16(raw_data, 71), raw_data.length - 73);
		try {
			// Math.max(0, len) keeps the count from going negative when the frame holds fewer than
			// 73 bytes.
			mText = new String(raw_data, 73, Math.max(0, len), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			mText = "";
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public String getNumber() {return mNumber;}
	public String getText() {return mText;}
	/** "yy/MM/dd,hh:mm:ss" as the device sent it */
	public String getTimeStamp() {return mTimeStamp;}
	/** 0 SMS, 1 voice-mail notice */
	public int getPid() {return mPid;}
}
