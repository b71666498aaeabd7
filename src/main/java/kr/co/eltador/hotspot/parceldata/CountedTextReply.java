/*
 * Adds one text value to the end-of-data handling of EndOfDataReply, for replies whose only data
 * is a length-prefixed string.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import kr.co.eltador.hotspot.CommRill;

/**
 * An EndOfDataReply whose data is one text: [8] length, [9..] text (at most 40 bytes).
 */
abstract class CountedTextReply extends EndOfDataReply {

	String mValue = "";

	CountedTextReply(byte[] raw_data)
	{
		super(raw_data);
		// Other frame types carry no text, so mValue stays empty.
		if (eType == CommRill.End_of_data_Type.Not_end)
			mValue = ParcelText.counted(raw_data, 8, 40, "ISO-8859-1");
	}

	CountedTextReply(Parcel src) {
		super(src);
		mValue = src.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mValue);
	}
}
