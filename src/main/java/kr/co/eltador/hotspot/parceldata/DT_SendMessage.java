/*
 * Decodes the reply to a message send into a result kind, an optional CME error code, a
 * stored-message index and a message reference. Unlike readers that check the kind, main reads the
 * index and reference for every kind except CME, including a bare OK. The five fields are
 * parcelled in a fixed order that the Parcel constructor mirrors.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Reply to an SMS send (+CMGS / +CMSS, 05/0D).
 */
public class DT_SendMessage implements Parcelable {
	static final String TAG = "DT_SendMessage";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	int mCmeError = -1;
	/**
	 * Stays -1 when no stored message is named, including after a CME error.
	 */
	int mIndex = -1;
	int mReference = 0;

	public DT_SendMessage(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_SendMessage> CREATOR = new Parcelable.Creator<DT_SendMessage>()
	{
		public DT_SendMessage createFromParcel(Parcel in) {return new DT_SendMessage(in);}
		public DT_SendMessage[] newArray(int size) {return new DT_SendMessage[size];}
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
		dest.writeInt(mIndex);
		dest.writeInt(mReference);
	}

	public DT_SendMessage(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mIndex = src.readInt();
		mReference = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; [8] stored-message index (0xFF none), [9] message reference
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
		// Not masked, so 0xFF, which means none, reads as -1, and getIndex reports that value.
		mIndex = raw_data[8];
		// Masked, so the reference runs from 0 to 255; 0xFF gives 255.
		mReference = raw_data[9] & 0xFF;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
	/** the stored message to send next, -1 when none */
	public int getIndex() {return mIndex;}
}
