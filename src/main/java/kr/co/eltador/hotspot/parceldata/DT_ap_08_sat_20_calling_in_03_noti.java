/*
 * Decodes a call set-up notification into a Parcelable holding the command byte, a status and the
 * dialled number. main reads fixed offsets once from the byte-array constructor, and writeToParcel
 * and the Parcel constructor move the three fields in the same order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call set up from the device side (+CALLING, 08/20).
 */
public class DT_ap_08_sat_20_calling_in_03_noti implements Parcelable {
	static final String TAG = "DT_ap_08_sat_20_calling_in_03_noti";

	byte mCommandType = 0;
	int mStatus = 0;
	String mNumber = "";

	public DT_ap_08_sat_20_calling_in_03_noti(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_08_sat_20_calling_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_08_sat_20_calling_in_03_noti>()
	{
		public DT_ap_08_sat_20_calling_in_03_noti createFromParcel(Parcel in) {return new DT_ap_08_sat_20_calling_in_03_noti(in);}
		public DT_ap_08_sat_20_calling_in_03_noti[] newArray(int size) {return new DT_ap_08_sat_20_calling_in_03_noti[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mStatus);
		dest.writeString(mNumber);
	}

	public DT_ap_08_sat_20_calling_in_03_noti(Parcel src) {
		mCommandType = src.readByte();
		mStatus = src.readInt();
		mNumber = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [8] status, [9] number length, [10..] number
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// The status is stored unmasked, so a byte above 127 comes through negative.
		mStatus = raw_data[8];
		// The number begins at the length byte [9], is capped at 40 bytes and is read as
		// ISO-8859-1, so each byte becomes one character. It is read on every frame, because there
		// is no reply-kind check.
		mNumber = ParcelText.counted(raw_data, 9, 40, "ISO-8859-1");
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getStatus() {return mStatus;}
	public String getNumber() {return mNumber;}
}
