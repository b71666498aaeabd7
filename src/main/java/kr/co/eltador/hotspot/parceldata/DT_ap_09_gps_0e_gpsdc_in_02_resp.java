/*
 * Decodes the GPS-free setting reply, six pairs of user point strings, into a Parcelable and hands
 * them out as a CGPSFreeDTO. main runs once from the byte-array constructor: an error reply sets
 * only the error code, and a data reply fills all twelve strings from fixed 20-byte slots.
 * writeToParcel and the Parcel constructor carry the command byte, reply kind, error code and
 * string array in that order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.dto.CGPSFreeDTO;
import kr.co.eltador.hotspot.CommRill;

/**
 * The six user points of the GPS-free setting (+GPSDC, 09/0E).
 */
public class DT_ap_09_gps_0e_gpsdc_in_02_resp implements Parcelable {
	static final String TAG = "DT_ap_09_gps_0e_gpsdc_in_02_resp";

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	int mCmeError = -1;
	/**
	 * Entries stay null unless a data reply is parsed, and getGpsFreeData then passes those nulls
	 * on to the DTO setters.
	 */
	String[] mPoints = new String[12];

	public DT_ap_09_gps_0e_gpsdc_in_02_resp(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_09_gps_0e_gpsdc_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_09_gps_0e_gpsdc_in_02_resp>()
	{
		public DT_ap_09_gps_0e_gpsdc_in_02_resp createFromParcel(Parcel in) {return new DT_ap_09_gps_0e_gpsdc_in_02_resp(in);}
		public DT_ap_09_gps_0e_gpsdc_in_02_resp[] newArray(int size) {return new DT_ap_09_gps_0e_gpsdc_in_02_resp[size];}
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
		dest.writeStringArray(mPoints);
	}

	public DT_ap_09_gps_0e_gpsdc_in_02_resp(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		// createStringArray rebuilds the array with the length that writeStringArray wrote, so all
		// twelve slots survive the trip.
		mPoints = src.createStringArray();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [6] type, [7] 0 data / 1 OK / 2 error / 3 data and OK, error code LE at [8..9]; data: 12 fields of 20 bytes from [8] (n1, e1 ... n6, e6)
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
			// Field i starts at 8 + i * 20, so field 0 is at [8] and field 11 at [228]; each read
			// is capped at 19 of its slot's 20 bytes.
			for (int i = 0; i < 12; i++)
				mPoints[i] = ParcelText.zeroEnded(raw_data, 8 + i * 20, 19);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getmValueOfReturn() {return eType;}
	public int getCmeError() {return mCmeError;}
	public CGPSFreeDTO getGpsFreeData() {
		CGPSFreeDTO dto = new CGPSFreeDTO();
		// Even array slots go to the n setters and odd slots to the e setters, so [0] and [1] form
		// point 1, up to [10] and [11] for point 6.
		dto.setUser_n1Col(mPoints[0]); dto.setUser_e1Col(mPoints[1]);
		dto.setUser_n2Col(mPoints[2]); dto.setUser_e2Col(mPoints[3]);
		dto.setUser_n3Col(mPoints[4]); dto.setUser_e3Col(mPoints[5]);
		dto.setUser_n4Col(mPoints[6]); dto.setUser_e4Col(mPoints[7]);
		dto.setUser_n5Col(mPoints[8]); dto.setUser_e5Col(mPoints[9]);
		dto.setUser_n6Col(mPoints[10]); dto.setUser_e6Col(mPoints[11]);
		return dto;
	}
}
