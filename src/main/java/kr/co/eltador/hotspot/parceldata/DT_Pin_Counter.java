/*
 * Extends the end-of-data reply with four remaining-tries counters for the SIM codes. The
 * superclass constructor parses the frame and sets eType. main then reads the counters only from a
 * Not_end data frame, so an OK or error frame leaves all four at 0.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Tries left for the SIM codes (+CPINC, 08/09).
 */
public class DT_Pin_Counter extends EndOfDataReply {
	static final String TAG = "DT_Pin_Counter";

	int mPin1 = 0;
	int mPin2 = 0;
	int mPuk1 = 0;
	int mPuk2 = 0;

	public DT_Pin_Counter(byte[] raw_data)
	{
		super(raw_data);
		// Must come after super, so that eType is already set when main checks it.
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Pin_Counter> CREATOR = new Parcelable.Creator<DT_Pin_Counter>()
	{
		public DT_Pin_Counter createFromParcel(Parcel in) {return new DT_Pin_Counter(in);}
		public DT_Pin_Counter[] newArray(int size) {return new DT_Pin_Counter[size];}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass fields go first. The Parcel constructor reads them back through super before
		// reading the four counters in the same order.
		super.writeToParcel(dest, flags);
		dest.writeInt(mPin1);
		dest.writeInt(mPin2);
		dest.writeInt(mPuk1);
		dest.writeInt(mPuk2);
	}

	public DT_Pin_Counter(Parcel src) {
		super(src);
		mPin1 = src.readInt();
		mPin2 = src.readInt();
		mPuk1 = src.readInt();
		mPuk2 = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * data of a Not_end frame: [8] PIN1, [9] PIN2, [10] PUK1, [11] PUK2
	 */
	private void main(byte[] raw_data) {
		if (eType == CommRill.End_of_data_Type.Not_end) {
			// Signed bytes without masking; a counter byte of 0x03 gives 3.
			mPin1 = raw_data[8];
			mPin2 = raw_data[9];
			mPuk1 = raw_data[10];
			mPuk2 = raw_data[11];
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getPin1Count() {return mPin1;}
	public int getPin2Count() {return mPin2;}
	public int getPuk1Count() {return mPuk1;}
	public int getPuk2Count() {return mPuk2;}
}
