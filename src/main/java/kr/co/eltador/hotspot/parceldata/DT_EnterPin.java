/*
 * Decodes a SIM PIN/PUK frame into an end-of-data kind, an optional CME error code and a SIM
 * status, and carries them across processes as a Parcelable. The constructor runs main once on the
 * raw frame. writeToParcel and the Parcel constructor must keep the same field order. A static
 * flag shared by all instances lets a bare OK frame be reported as boot_Sequence_Received_OK
 * instead of leaving the status at Ready.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * SIM state or the result of a PIN / PUK entry (+CPIN, 04/02; +CPIN2, 04/03).
 */
public class DT_EnterPin implements Parcelable {
	static final String TAG = "DT_EnterPin";

	/**
	 * Shared by every instance and never parcelled. Each Not_end, End_of_data or CME_Error frame
	 * clears it, while a frame with an unknown kind byte leaves it as it is.
	 */
	static public boolean bReceivedOK_ButNoReceiveFalse;
	byte mCommandType = 0;
	CommRill.End_of_data_Type eType = CommRill.End_of_data_Type.None;
	int mCmeError = -1;
	CommRill.Waiting_Pin_Code_Status mStatus = CommRill.Waiting_Pin_Code_Status.Ready;

	public DT_EnterPin(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_EnterPin> CREATOR = new Parcelable.Creator<DT_EnterPin>()
	{
		public DT_EnterPin createFromParcel(Parcel in) {return new DT_EnterPin(in);}
		public DT_EnterPin[] newArray(int size) {return new DT_EnterPin[size];}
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
		dest.writeInt(mStatus.ordinal());
	}

	/**
	 * Enum ordinals travel in the parcel, so both ends need the same constant order in CommRill.
	 */
	public DT_EnterPin(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.End_of_data_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mStatus = CommRill.Waiting_Pin_Code_Status.values()[src.readInt()];
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [7] 0 state line / 1 OK / 2 error, [8] state (Waiting_Pin_Code_Status), error code LE at [9..10]
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Codes 1 and 3 both become End_of_data; any other code gives None, which skips every
		// branch below.
		switch (raw_data[iPos++]) {
		case 0: eType = CommRill.End_of_data_Type.Not_end; break;
		case 1: eType = CommRill.End_of_data_Type.End_of_data; break;
		case 2: eType = CommRill.End_of_data_Type.CME_Error; break;
		case 3: eType = CommRill.End_of_data_Type.End_of_data; break;
		default: eType = CommRill.End_of_data_Type.None; break;
		}
		switch (eType) {
		case Not_end: {
			// a state line: the entry that was sent did get an answer
			bReceivedOK_ButNoReceiveFalse = false;
			// Bytes 0x80 and above read as negative, fail the range check and leave mStatus at
			// Ready.
			int status = raw_data[8];
			if (status >= 0 && status < CommRill.Waiting_Pin_Code_Status.values().length)
				mStatus = CommRill.Waiting_Pin_Code_Status.values()[status];
			break;
		}
		// When the flag is true as this frame arrives, the status becomes
		// boot_Sequence_Received_OK. Clearing it afterwards means only one OK is reported that
		// way.
		case End_of_data:
			// a bare OK to a PIN or PUK sent in the start sequence
			if (bReceivedOK_ButNoReceiveFalse)
				mStatus = CommRill.Waiting_Pin_Code_Status.boot_Sequence_Received_OK;
			bReceivedOK_ButNoReceiveFalse = false;
			break;
		case CME_Error:
			bReceivedOK_ButNoReceiveFalse = false;
			// Error codes here start at byte 9, one later than in the other readers; bytes 0x0C,
			// 0x01 give 12 | 256 = 268.
			mCmeError = (raw_data[9] & 0xFF) | ((raw_data[10] & 0xFF) << 8);
			break;
		default:
			break;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.End_of_data_Type getEndofdataType() {return eType;}
	public int getCmeError() {return mCmeError;}
	public CommRill.Waiting_Pin_Code_Status getStatus() {return mStatus;}
}
