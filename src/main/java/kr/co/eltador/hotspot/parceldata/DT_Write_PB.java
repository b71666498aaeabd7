/*
 * Decodes one phonebook entry frame on top of EndOfDataReply, which supplies eType and the command
 * byte. The entry fields are parsed only when the base reports Not_end, so the closing frame keeps
 * index 0 and empty strings. The parcel format puts the base fields first, then index, type,
 * number and text.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * One phonebook entry (+CPBR, 04/08), or the end of the list.
 */
public class DT_Write_PB extends EndOfDataReply {
	static final String TAG = "DT_Write_PB";

	int mIndex = 0;
	int mType = 0;
	String mNumber = "";
	String mText = "";

	public DT_Write_PB(byte[] raw_data)
	{
		super(raw_data);
		// Runs after super(raw_data), so eType is already set when main tests it.
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Write_PB> CREATOR = new Parcelable.Creator<DT_Write_PB>()
	{
		public DT_Write_PB createFromParcel(Parcel in) {return new DT_Write_PB(in);}
		public DT_Write_PB[] newArray(int size) {return new DT_Write_PB[size];}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mIndex);
		dest.writeInt(mType);
		dest.writeString(mNumber);
		dest.writeString(mText);
	}

	public DT_Write_PB(Parcel src) {
		// Base fields are read first to mirror writeToParcel, which calls super before writing its
		// own four fields.
		super(src);
		mIndex = src.readInt();
		mType = src.readInt();
		mNumber = src.readString();
		mText = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * data of a Not_end frame: [8..9] index, [10] type, [11] number length, [12..51] number, [52] text length, [53..] text
	 */
	private void main(byte[] raw_data) {
		if (eType == CommRill.End_of_data_Type.Not_end) {
			mIndex = ParcelText.le16(raw_data, 8);
			// Masked with 0xFF so type bytes from 128 to 255 stay positive.
			mType = raw_data[10] & 0xFF;
			mNumber = ParcelText.counted(raw_data, 11, 40, "ISO-8859-1");
			mText = ParcelText.counted(raw_data, 52, 60, "UTF-8");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getIndex() {return mIndex;}
	public String getNumber() {return mNumber;}
	public String getText() {return mText;}
}
