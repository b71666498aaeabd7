/*
 * Reads a single alert-level byte from a frame and parcels it with the command type byte. main
 * takes byte 6 as the type and byte 8 as the level. writeToParcel and the Parcel constructor use
 * the same two-field order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SAT alert signal level (+SASL, 08/17).
 */
public class DT_Indi_Alert_Signal_Value implements Parcelable {
	static final String TAG = "DT_Indi_Alert_Signal_Value";

	byte mCommandType = 0;
	/**
	 * Holds the level exactly as received and is not checked against any range.
	 */
	int mInd = 0;

	public DT_Indi_Alert_Signal_Value(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Indi_Alert_Signal_Value> CREATOR = new Parcelable.Creator<DT_Indi_Alert_Signal_Value>()
	{
		public DT_Indi_Alert_Signal_Value createFromParcel(Parcel in) {return new DT_Indi_Alert_Signal_Value(in);}
		public DT_Indi_Alert_Signal_Value[] newArray(int size) {return new DT_Indi_Alert_Signal_Value[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mInd);
	}

	public DT_Indi_Alert_Signal_Value(Parcel src) {
		mCommandType = src.readByte();
		mInd = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [8] level
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Copied as a signed byte without masking: 0x0E gives 14, and 0xFF would give -1.
		mInd = raw_data[8];
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/** 0..14 */
	public int getInd() {return mInd;}
}
