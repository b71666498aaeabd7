/*
 * Decodes a call progress tone notification into a Parcelable holding the command byte, the tone
 * type and the tone state. main reads fixed offsets once from the byte-array constructor. The
 * three fields cross the parcel in the order writeToParcel writes them.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call progress tone notification (+CTIB, 02/17).
 */
public class DT_ap_02_call_control_17_ctib_in_03_noti implements Parcelable {
	static final String TAG = "DT_ap_02_call_control_17_ctib_in_03_noti";

	byte mCommandType = 0;
	int mToneType = 0;
	int mToneState = 0;

	public DT_ap_02_call_control_17_ctib_in_03_noti(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_02_call_control_17_ctib_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_02_call_control_17_ctib_in_03_noti>()
	{
		public DT_ap_02_call_control_17_ctib_in_03_noti createFromParcel(Parcel in) {return new DT_ap_02_call_control_17_ctib_in_03_noti(in);}
		public DT_ap_02_call_control_17_ctib_in_03_noti[] newArray(int size) {return new DT_ap_02_call_control_17_ctib_in_03_noti[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mToneType);
		// The Parcel constructor reads these back in the same order, so swapping two writes would
		// swap type and state on the receiving side.
		dest.writeInt(mToneState);
	}

	public DT_ap_02_call_control_17_ctib_in_03_noti(Parcel src) {
		mCommandType = src.readByte();
		mToneType = src.readInt();
		mToneState = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [7] tone type, [8] state
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Neither byte is masked, so a value above 127 comes through negative; the getter comments
		// list the values that callers act on.
		mToneType = raw_data[7];
		mToneState = raw_data[8];
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/** 1 ringback, 2 and 3 stop the audio */
	public int getToneType() {return mToneType;}
	/** 1 on, 0 off */
	public int getToneState() {return mToneState;}
}
