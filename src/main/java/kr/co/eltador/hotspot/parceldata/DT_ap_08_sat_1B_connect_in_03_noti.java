/*
 * Decodes the GmPRS connection state notification into a Parcelable holding the command byte and
 * one status value. main reads both once from fixed offsets, and writeToParcel and the Parcel
 * constructor move them as a byte followed by an int.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GmPRS connection state (+CONNECT, 08/1B).
 */
public class DT_ap_08_sat_1B_connect_in_03_noti implements Parcelable {
	static final String TAG = "DT_ap_08_sat_1B_connect_in_03_noti";

	byte mCommandType = 0;
	int mStatus = 0;

	public DT_ap_08_sat_1B_connect_in_03_noti(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_08_sat_1B_connect_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_08_sat_1B_connect_in_03_noti>()
	{
		public DT_ap_08_sat_1B_connect_in_03_noti createFromParcel(Parcel in) {return new DT_ap_08_sat_1B_connect_in_03_noti(in);}
		public DT_ap_08_sat_1B_connect_in_03_noti[] newArray(int size) {return new DT_ap_08_sat_1B_connect_in_03_noti[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mStatus);
	}

	public DT_ap_08_sat_1B_connect_in_03_noti(Parcel src) {
		mCommandType = src.readByte();
		mStatus = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [8] status
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Byte [7] is skipped. The status comes straight from [8] without masking, so the values
		// 4, 5 and 6 documented on getStatus arrive unchanged.
		mStatus = raw_data[8];
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/** 4 connect, 5 suspend, 6 resume */
	public int getStatus() {return mStatus;}
}
