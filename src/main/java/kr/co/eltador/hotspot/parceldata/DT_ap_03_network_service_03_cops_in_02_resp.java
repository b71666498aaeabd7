/*
 * Decodes one entry of the operator list reply, or the reply that ends the list, into a
 * Parcelable. main runs once from the byte-array constructor and sets either an error code or the
 * name, MCC and MNC, depending on the reply kind byte. The searching-cancel flag does not come
 * from the frame: only SetSearchingCancel sets it, and it is carried through the parcel as one
 * byte. writeToParcel and the Parcel constructor must keep the same order for all seven fields.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * One operator of the network list (+COPS, 03/03) or the end of the list.
 */
public class DT_ap_03_network_service_03_cops_in_02_resp implements Parcelable {
	static final String TAG = "DT_ap_03_network_service_03_cops_in_02_resp";

	byte mCommandType = 0;
	CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;
	int mCmeError = -1;
	/**
	 * Stays false until SetSearchingCancel runs; main never touches it.
	 */
	boolean mSearchingCancel = false;
	String mNetworkName = "";
	String mMcc = "";
	String mMnc = "";

	public DT_ap_03_network_service_03_cops_in_02_resp(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_03_network_service_03_cops_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_03_network_service_03_cops_in_02_resp>()
	{
		public DT_ap_03_network_service_03_cops_in_02_resp createFromParcel(Parcel in) {return new DT_ap_03_network_service_03_cops_in_02_resp(in);}
		public DT_ap_03_network_service_03_cops_in_02_resp[] newArray(int size) {return new DT_ap_03_network_service_03_cops_in_02_resp[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
		// The flag is sent as byte 1 or 0, and the reader treats any non-zero byte as true.
		dest.writeByte((byte)(mSearchingCancel ? 1 : 0));
		dest.writeString(mNetworkName);
		dest.writeString(mMcc);
		dest.writeString(mMnc);
	}

	public DT_ap_03_network_service_03_cops_in_02_resp(Parcel src) {
		mCommandType = src.readByte();
		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mSearchingCancel = src.readByte() != 0;
		mNetworkName = src.readString();
		mMcc = src.readString();
		mMnc = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; data: [8] stat, [9] name length, [10..49] name, [50..52] MCC, [53..55] MNC
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 0: mValueOfReturn = CommRill.Response_Common_Type.False; break;
		case 1: mValueOfReturn = CommRill.Response_Common_Type.True; break;
		case 2: mValueOfReturn = CommRill.Response_Common_Type.CME; break;
		case 3: mValueOfReturn = CommRill.Response_Common_Type.Data_True; break;
		default: mValueOfReturn = CommRill.Response_Common_Type.None; break;
		}
		if (mValueOfReturn == CommRill.Response_Common_Type.CME) {
			// Little-endian: bytes 0x03, 0x00 give error 3, and 0x00, 0x01 give 256.
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
		} else if (mValueOfReturn == CommRill.Response_Common_Type.False || mValueOfReturn == CommRill.Response_Common_Type.Data_True) {
			// The name is taken from byte [9] onward, at most 40 bytes, as UTF-8; the stat byte at
			// [8] is not stored.
			mNetworkName = ParcelText.counted(raw_data, 9, 40, "UTF-8");
			// MCC and MNC sit in fixed three-byte slots at [50..52] and [53..55], matching the cap
			// of 3 passed to zeroEnded.
			mMcc = ParcelText.zeroEnded(raw_data, 50, 3);
			mMnc = ParcelText.zeroEnded(raw_data, 53, 3);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getValueOfReturn() {return mValueOfReturn;}
	public int getCmeError() {return mCmeError;}
	public void SetSearchingCancel() {mSearchingCancel = true;}
	public boolean isSearchingCancel() {return mSearchingCancel;}
	public String getNetworkName() {return mNetworkName;}
	public String getMccString() {return mMcc;}
	public String getMncString() {return mMnc;}
}
