/*
 * Carries a picked contact's name, number and row id between screens as a Parcelable. It is built
 * directly from values rather than parsed from a frame, and the parcel order is name, number, row
 * id.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact number picked from the contact list, handed back to the screen that asked for it.
 */
public class DT_SelectedItem implements Parcelable {
	static final String TAG = "DT_SelectedItem";

	String mName = "";
	String mNumber = "";
	int mRowID = 0;

	/**
	 * Leaves the name empty and keeps the row id as given.
	 */
	public DT_SelectedItem(String number, int rowId)
	{
		this("", number, rowId);
	}

	public DT_SelectedItem(String name, String number, int rowId)
	{
		// Null inputs become "", so the getters never return null for objects built here.
		mName = (name == null) ? "" : name;
		mNumber = (number == null) ? "" : number;
		mRowID = rowId;
	}

	public static final Parcelable.Creator<DT_SelectedItem> CREATOR = new Parcelable.Creator<DT_SelectedItem>()
	{
		public DT_SelectedItem createFromParcel(Parcel in) {return new DT_SelectedItem(in);}
		public DT_SelectedItem[] newArray(int size) {return new DT_SelectedItem[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mNumber);
		dest.writeInt(mRowID);
	}

	public DT_SelectedItem(Parcel src) {
		mName = src.readString();
		mNumber = src.readString();
		mRowID = src.readInt();
	}

	public String getName() {return mName;}
	public String getNumber() {return mNumber;}
	public int getRowID() {return mRowID;}
}
