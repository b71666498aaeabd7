/*
 * Reads the alert-ring indication frame into a command type and a ring type, and carries both
 * across a Parcel. The byte-array constructor hands the frame to main, which reads [6] and [7].
 * writeToParcel and the Parcel constructor use the same order: the byte first, then the int.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SAT alert ring (+ERINGI, 0B/03).
 */
public class DT_ap_0B_miscellaneous_03_eringi_in_01_indi implements Parcelable {
	static final String TAG = "DT_ap_0B_miscellaneous_03_eringi_in_01_indi";

	byte mCommandType = 0;
	int mRingType = 0;

	public DT_ap_0B_miscellaneous_03_eringi_in_01_indi(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_ap_0B_miscellaneous_03_eringi_in_01_indi> CREATOR = new Parcelable.Creator<DT_ap_0B_miscellaneous_03_eringi_in_01_indi>()
	{
		public DT_ap_0B_miscellaneous_03_eringi_in_01_indi createFromParcel(Parcel in) {return new DT_ap_0B_miscellaneous_03_eringi_in_01_indi(in);}
		public DT_ap_0B_miscellaneous_03_eringi_in_01_indi[] newArray(int size) {return new DT_ap_0B_miscellaneous_03_eringi_in_01_indi[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mRingType);
	}

	public DT_ap_0B_miscellaneous_03_eringi_in_01_indi(Parcel src) {
		// Reads in the order writeToParcel writes, a byte and then an int; changing one side
		// without the other shifts both fields.
		mCommandType = src.readByte();
		mRingType = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [7] ring type
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// The signed byte is widened to int, so 0x01 gives 1 but 0xFF gives -1. A frame shorter
		// than 8 bytes throws ArrayIndexOutOfBoundsException.
		mRingType = raw_data[7];
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/** 1 silent */
	public int getRingType() {return mRingType;}
}
