/*
 * Decodes a network-registration frame into a result kind, an optional CME error code, a
 * registration state and a region name. The frame is either a query reply or a notification
 * (command type 0x03). main returns after the error code, or for data frames reads the state byte
 * and the counted name. isRegstrateRoaming is a shortcut over the parsed state. The parcel stores
 * the notification flag as one byte, 1 or 0.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Network registration (+CREG, 03/02): reply to a query or notification.
 */
public class DT_Network_registration implements Parcelable {
	static final String TAG = "DT_Network_registration";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	/**
	 * Stays -1 unless the frame was a CME error.
	 */
	int mCmeError = -1;
	boolean mIsNoti = false;
	CommRill.Net_Location_State mState = CommRill.Net_Location_State.unknown;
	String mName = "";

	public DT_Network_registration(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Network_registration> CREATOR = new Parcelable.Creator<DT_Network_registration>()
	{
		public DT_Network_registration createFromParcel(Parcel in) {return new DT_Network_registration(in);}
		public DT_Network_registration[] newArray(int size) {return new DT_Network_registration[size];}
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
		dest.writeByte((byte)(mIsNoti ? 1 : 0));
		dest.writeInt(mState.ordinal());
		dest.writeString(mName);
	}

	public DT_Network_registration(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		// Any non-zero byte counts as true, which matches the 1 or 0 written above.
		mIsNoti = src.readByte() != 0;
		mState = CommRill.Net_Location_State.values()[src.readInt()];
		mName = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; data: [8] n, [9] stat, [10] name length, [11..] name
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Set before the kind switch, so an early return on CME still records whether this was a
		// notification.
		mIsNoti = (mCommandType == 0x03);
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
		// Only kinds False (data) and Data_True (data plus OK) carry a state. A bare OK keeps
		// unknown and "".
		if (eType == CommRill.Response_Common_Type.False || eType == CommRill.Response_Common_Type.Data_True) {
			// Byte 8, the n setting, is skipped. A negative or too large stat byte keeps unknown.
			int stat = raw_data[9];
			if (stat >= 0 && stat < CommRill.Net_Location_State.values().length)
				mState = CommRill.Net_Location_State.values()[stat];
			// Byte 10 is the name length and the name follows it, decoded as UTF-8 with the
			// argument 40.
			mName = ParcelText.counted(raw_data, 10, 40, "UTF-8");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
	public boolean isNoti() {return mIsNoti;}
	public CommRill.Net_Location_State getState() {return mState;}
	/** the region name the device adds, "" when none */
	public String getName() {return mName;}
	public boolean isRegstrateRoaming() {return mState == CommRill.Net_Location_State.registered_roaming;}
}
