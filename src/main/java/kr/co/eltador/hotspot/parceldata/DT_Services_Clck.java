/*
 * Decodes a facility lock reply or notification frame from the modem into a Parcelable that can be
 * passed between processes. The byte-array constructor runs main once to fill the fields.
 * writeToParcel and the Parcel constructor move the same five fields in one fixed order, with
 * enums sent as ordinals. Callers should check getReturnValue first, because the CME error is set
 * only for an error reply and the lock state only for a data reply.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Facility lock (+CLCK, 03/04): SIM PIN request or call barring.
 */
public class DT_Services_Clck implements Parcelable {
	static final String TAG = "DT_Services_Clck";

	/**
	 * Byte [6] of the frame; isNoti treats 0x03 as an unsolicited notification.
	 */
	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	/**
	 * Stays -1 unless main sees an error reply.
	 */
	int mCmeError = -1;
	CommRill.Facility_Data_Type mDataType = CommRill.Facility_Data_Type.SIM;
	CommRill.Facility_Call_State mState = CommRill.Facility_Call_State.SIM_Disabled_Pin;

	public DT_Services_Clck(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Services_Clck> CREATOR = new Parcelable.Creator<DT_Services_Clck>()
	{
		public DT_Services_Clck createFromParcel(Parcel in) {return new DT_Services_Clck(in);}
		public DT_Services_Clck[] newArray(int size) {return new DT_Services_Clck[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		// Enums travel as ordinals, so the values()[...] lookups in the Parcel constructor hold
		// only while both sides share the same CommRill enum order.
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
		dest.writeInt(mDataType.ordinal());
		dest.writeInt(mState.ordinal());
	}

	public DT_Services_Clck(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mDataType = CommRill.Facility_Data_Type.values()[src.readInt()];
		mState = CommRill.Facility_Call_State.values()[src.readInt()];
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [7] facility kind (0 SIM, 1 call barring), [8] 0 data / 1 OK / 2 error, code LE at [9..10], data: [11] status, [12] class
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// A kind byte outside the enum's range, including a negative sign-extended byte, leaves
		// the SIM default in place.
		int kind = raw_data[7];
		if (kind >= 0 && kind < CommRill.Facility_Data_Type.values().length)
			mDataType = CommRill.Facility_Data_Type.values()[kind];
		// Only 0, 1 and 2 are mapped here; any other value, 3 included, gives None.
		switch (raw_data[8]) {
		case 0: eType = CommRill.Response_Common_Type.False; break;
		case 1: eType = CommRill.Response_Common_Type.True; break;
		case 2: eType = CommRill.Response_Common_Type.CME; break;
		default: eType = CommRill.Response_Common_Type.None; break;
		}
		// The error code is little-endian: bytes 0x0A, 0x01 give 10 | (1 << 8) = 266, and the 0xFF
		// masks keep bytes above 127 from turning negative. For a data reply, only byte [11] equal
		// to 1 gives the enabled state; any other value, and every OK or unmapped reply, keeps the
		// disabled default.
		if (eType == CommRill.Response_Common_Type.CME)
			mCmeError = (raw_data[9] & 0xFF) | ((raw_data[10] & 0xFF) << 8);
		else if (eType == CommRill.Response_Common_Type.False)
			mState = (raw_data[11] == 1) ? CommRill.Facility_Call_State.SIM_Enabled_Pin : CommRill.Facility_Call_State.SIM_Disabled_Pin;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
	public boolean isNoti() {return mCommandType == 0x03;}
	public CommRill.Facility_Data_Type getDataType() {return mDataType;}
	/** the lock state of a data line */
	public CommRill.Facility_Call_State getBarringType() {return mState;}
}
