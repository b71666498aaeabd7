/*
 * Parses the modem's reply to an answer command into a command type, an outcome and, for an error,
 * a numeric code, and carries them between components as a Parcelable. The byte-array constructor
 * decodes the frame through main. The Parcel constructor restores the three fields in the order
 * writeToParcel wrote them, with the outcome sent as its enum ordinal.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Reply to ATA (02/06): OK or CONNECT connects the call.
 */
public class DT_Answer_Call implements Parcelable {
	static final String TAG = "DT_Answer_Call";

	byte mCommandType = 0;
	CommRill.Call_Answer_Type eType = CommRill.Call_Answer_Type.None;
	/**
	 * Stays -1 unless the status byte selects the error case.
	 */
	int mCmeError = -1;

	public DT_Answer_Call(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Answer_Call> CREATOR = new Parcelable.Creator<DT_Answer_Call>()
	{
		public DT_Answer_Call createFromParcel(Parcel in) {return new DT_Answer_Call(in);}
		public DT_Answer_Call[] newArray(int size) {return new DT_Answer_Call[size];}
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
	}

	public DT_Answer_Call(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Call_Answer_Type.values()[src.readInt()];
		mCmeError = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [7] 0 intermediate / 1 OK or CONNECT / 2 error (code LE at [8..9])
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 1: eType = CommRill.Call_Answer_Type.Connect; break;
		case 3: eType = CommRill.Call_Answer_Type.Connect_Text; break;
		case 2:
			eType = CommRill.Call_Answer_Type.CME;
			// Two bytes, low first: [8]=0x03 and [9]=0x01 give 3 | 256 = 259.
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			break;
		default: eType = CommRill.Call_Answer_Type.None; break;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Call_Answer_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
}
