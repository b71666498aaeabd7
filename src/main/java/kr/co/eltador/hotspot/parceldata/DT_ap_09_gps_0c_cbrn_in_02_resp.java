/*
 * Decodes the reply carrying the hotspot's Bluetooth name into a Parcelable. main runs once from
 * the byte-array constructor: an error reply sets only the error code, and a data reply decodes a
 * UTF-16LE name of at most 11 characters from bytes [8..29]. writeToParcel and the Parcel
 * constructor carry four fields in one order. getCmeError and getErrorCode return the same value.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * The hotspot (Bluetooth) name (+CBRN, 09/0C).
 */
public class DT_ap_09_gps_0c_cbrn_in_02_resp implements Parcelable {
	static final String TAG = "DT_ap_09_gps_0c_cbrn_in_02_resp";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	int mCmeError = -1;
	String mName = "";

	public DT_ap_09_gps_0c_cbrn_in_02_resp(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_09_gps_0c_cbrn_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_09_gps_0c_cbrn_in_02_resp>()
	{
		public DT_ap_09_gps_0c_cbrn_in_02_resp createFromParcel(Parcel in) {return new DT_ap_09_gps_0c_cbrn_in_02_resp(in);}
		public DT_ap_09_gps_0c_cbrn_in_02_resp[] newArray(int size) {return new DT_ap_09_gps_0c_cbrn_in_02_resp[size];}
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
		dest.writeString(mName);
	}

	public DT_ap_09_gps_0c_cbrn_in_02_resp(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mName = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; data: [8..29] name, UTF-16LE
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
		if (eType == CommRill.Response_Common_Type.False || eType == CommRill.Response_Common_Type.Data_True) {
			int len = 0;
			// Scans two bytes at a time until it finds a pair that is both zero, stopping at 22
			// bytes. len goes 0, 2, ... 20, and at 20 the test 21 < 22 still allows one more step
			// to 22. For the bytes 41 00 42 00 00 00 it stops at len 4 and gives "AB".
			while (len + 1 < 22 && (raw_data[8 + len] != 0 || raw_data[9 + len] != 0))
				len += 2;
			// If the runtime rejects the charset name, the name stays empty and the exception does
			// not escape the constructor.
			try {
				mName = new String(raw_data, 8, len, "UTF-16LE");
			} catch (java.io.UnsupportedEncodingException e) {
				mName = "";
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getmValueOfReturn() {return eType;}
	public int getCmeError() {return mCmeError;}
	public int getErrorCode() {return mCmeError;}
	public String getBluetoothName() {return mName;}
}
