/*
 * Decodes the call forwarding query reply into a Parcelable holding the reply kind, an error code,
 * the forwarding status and class, and the forwarded-to number. main runs once from the byte-array
 * constructor: an error reply sets only the error code and returns, while a data reply fills
 * status, class and number. writeToParcel and the Parcel constructor carry the six fields in one
 * order. IsDivertOn reports the status through an array the caller supplies, not through a return
 * value.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Call forwarding state (+CCFC, 03/0B).
 */
public class DT_ap_03_network_services_0B_ccfc_02_in_02_resp implements Parcelable {
	static final String TAG = "DT_ap_03_network_services_0B_ccfc_02_in_02_resp";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	int mCmeError = -1;
	/**
	 * Raw status byte [8]; IsDivertOn treats only the value 1 as on.
	 */
	int mStatus = 0;
	int mClass = 0;
	String mNumber = "";

	public DT_ap_03_network_services_0B_ccfc_02_in_02_resp(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_03_network_services_0B_ccfc_02_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_0B_ccfc_02_in_02_resp>()
	{
		public DT_ap_03_network_services_0B_ccfc_02_in_02_resp createFromParcel(Parcel in) {return new DT_ap_03_network_services_0B_ccfc_02_in_02_resp(in);}
		public DT_ap_03_network_services_0B_ccfc_02_in_02_resp[] newArray(int size) {return new DT_ap_03_network_services_0B_ccfc_02_in_02_resp[size];}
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
		dest.writeInt(mStatus);
		dest.writeInt(mClass);
		dest.writeString(mNumber);
	}

	public DT_ap_03_network_services_0B_ccfc_02_in_02_resp(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mStatus = src.readInt();
		mClass = src.readInt();
		mNumber = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; data: [8] status, [9] class, [10] number length, [11..] number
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
			// Little-endian: bytes 0x15, 0x00 give 21, and 0x00, 0x01 give 256.
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			return;
		}
		if (eType == CommRill.Response_Common_Type.False || eType == CommRill.Response_Common_Type.Data_True) {
			// The status is stored unmasked, so a byte above 127 becomes negative and IsDivertOn
			// reports it as off.
			mStatus = raw_data[8];
			mClass = raw_data[9];
			// The number begins at the length byte [10], is capped at 40 bytes and is read as
			// ISO-8859-1, so each byte becomes one character.
			mNumber = ParcelText.counted(raw_data, 10, 40, "ISO-8859-1");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	/** -1 when the reply is no error */
	public int getCmeError() {return mCmeError;}
	public String getDivertNumber() {return mNumber;}
	/** fills the first entry with the state of this line */
	public void IsDivertOn(boolean[] isOn) {
		// A null or empty array is ignored without error. Otherwise only index 0 is written:
		// status 1 sets isOn[0] to true, and status 0 sets it to false.
		if (isOn != null && isOn.length > 0)
			isOn[0] = (mStatus == 1);
	}
}
