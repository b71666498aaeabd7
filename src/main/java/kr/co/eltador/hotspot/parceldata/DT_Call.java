/*
 * Takes the command type and the incoming call's type text from a frame, skipping the status byte
 * at [7], and carries both as a Parcelable, written and read back in the same order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Incoming call type (+CRING, 02/15).
 */
public class DT_Call implements Parcelable {
	static final String TAG = "DT_Call";

	byte mCommandType = 0;
	String mCallType = "";

	public DT_Call(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Call> CREATOR = new Parcelable.Creator<DT_Call>()
	{
		public DT_Call createFromParcel(Parcel in) {return new DT_Call(in);}
		public DT_Call[] newArray(int size) {return new DT_Call[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeString(mCallType);
	}

	public DT_Call(Parcel src) {
		// The read order follows writeToParcel: the type byte first, then the text.
		mCommandType = src.readByte();
		mCallType = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [8..] the type text
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// The text starts at [8], and 20 is the limit handed to ParcelText.zeroEnded.
		mCallType = ParcelText.zeroEnded(raw_data, 8, 20);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
}
