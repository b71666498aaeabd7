/*
 * Decodes the closed user group reply into mode, index and info values on top of the end-of-data
 * handling of EndOfDataReply, and parcels them after the parent's fields.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Closed user group (+CCUG, 03/0A).
 */
public class DT_CCUG extends EndOfDataReply {
	static final String TAG = "DT_CCUG";

	int mMode = 0;
	int mIndex = 0;
	int mInfo = 0;

	public DT_CCUG(byte[] raw_data)
	{
		super(raw_data);
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_CCUG> CREATOR = new Parcelable.Creator<DT_CCUG>()
	{
		public DT_CCUG createFromParcel(Parcel in) {return new DT_CCUG(in);}
		public DT_CCUG[] newArray(int size) {return new DT_CCUG[size];}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mMode);
		dest.writeInt(mIndex);
		dest.writeInt(mInfo);
	}

	public DT_CCUG(Parcel src) {
		super(src);
		// Read in the same order writeToParcel writes them, after the parent's fields.
		mMode = src.readInt();
		mIndex = src.readInt();
		mInfo = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * data of a Not_end frame: [8] n, [9] index, [10] info
	 */
	private void main(byte[] raw_data) {
		// Only a Not_end frame carries data; for any other frame type the three values stay 0.
		if (eType == CommRill.End_of_data_Type.Not_end) {
			// Copied as signed bytes, so a byte of 0x80 or above reads as a negative number.
			mMode = raw_data[8];
			mIndex = raw_data[9];
			mInfo = raw_data[10];
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getMode() {return mMode;}
	public int getIndex() {return mIndex;}
	public int getInfo() {return mInfo;}
}
