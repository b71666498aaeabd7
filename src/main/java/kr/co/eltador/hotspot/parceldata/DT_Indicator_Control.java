/*
 * Decodes an indicator frame into a result kind, an optional CME error code and, for notification
 * frames, which indicator changed and its new value. main reads the type at byte 6 and the kind at
 * byte 7, then stops after the error code on CME. Otherwise it fills the record and value only for
 * command type 0x03, which is what IsNoti reports. The parcel order is type, kind, error, record
 * ordinal, value.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Indicator values (+CIND, 04/14) and their changes (+CIEV).
 */
public class DT_Indicator_Control implements Parcelable {
	static final String TAG = "DT_Indicator_Control";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	/**
	 * Stays -1 unless the frame was a CME error.
	 */
	int mCmeError = -1;
	CommRill.Indicator_Record mRecord = CommRill.Indicator_Record.battchg;
	int mInd = 0;

	public DT_Indicator_Control(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Indicator_Control> CREATOR = new Parcelable.Creator<DT_Indicator_Control>()
	{
		public DT_Indicator_Control createFromParcel(Parcel in) {return new DT_Indicator_Control(in);}
		public DT_Indicator_Control[] newArray(int size) {return new DT_Indicator_Control[size];}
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
		dest.writeInt(mRecord.ordinal());
		dest.writeInt(mInd);
	}

	public DT_Indicator_Control(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mRecord = CommRill.Indicator_Record.values()[src.readInt()];
		mInd = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; +CIEV: [8] record (from 1), [9] value; +CIND: [8..] the values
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
			// Little-endian: bytes 0x2A, 0x00 give 42.
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			return;
		}
		// Only command type 0x03 fills record and value; every other type keeps the defaults.
		if (mCommandType == 0x03) {
			// Records on the wire count from 1, so byte 1 maps to ordinal 0. A 0, a negative byte
			// or a number past the enum leaves the battchg default.
			int record = raw_data[8] - 1;
			if (record >= 0 && record < CommRill.Indicator_Record.values().length)
				mRecord = CommRill.Indicator_Record.values()[record];
			// Stored signed, without masking.
			mInd = raw_data[9];
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public boolean IsNoti() {return mCommandType == 0x03;}
	public CommRill.Indicator_Record getRecord() {return mRecord;}
	public int getInd() {return mInd;}
}
