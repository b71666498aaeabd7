/*
 * Adds used and total entry counts to the end-of-data reply for a phonebook-storage query. The
 * superclass constructor sets eType, and main then reads two 16-bit counts only from a Not_end
 * data frame. In the parcel the subclass fields follow the superclass fields, and the Parcel
 * constructor reads them in the same order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Phonebook storage (+CPBS, 04/07).
 */
public class DT_Selects_PB_Stroage extends EndOfDataReply {
	static final String TAG = "DT_Selects_PB_Stroage";

	int mUsed = 0;
	int mTotal = 0;

	public DT_Selects_PB_Stroage(byte[] raw_data)
	{
		super(raw_data);
		// Runs after super, so eType is already set for the Not_end check.
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Selects_PB_Stroage> CREATOR = new Parcelable.Creator<DT_Selects_PB_Stroage>()
	{
		public DT_Selects_PB_Stroage createFromParcel(Parcel in) {return new DT_Selects_PB_Stroage(in);}
		public DT_Selects_PB_Stroage[] newArray(int size) {return new DT_Selects_PB_Stroage[size];}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mUsed);
		dest.writeInt(mTotal);
	}

	public DT_Selects_PB_Stroage(Parcel src) {
		super(src);
		mUsed = src.readInt();
		mTotal = src.readInt();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * data of a Not_end frame: [8..9] used, [10..11] total (LE)
	 */
	private void main(byte[] raw_data) {
		if (eType == CommRill.End_of_data_Type.Not_end) {
			// Per the layout above, bytes 0x2C, 0x01 give 300.
			mUsed = ParcelText.le16(raw_data, 8);
			mTotal = ParcelText.le16(raw_data, 10);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getTotal() {return mTotal;}
}
