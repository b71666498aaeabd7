package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A +CME ERROR with no command context (0A/01), or the error of a SIM check (04/02).
 */
public class DT_Cme_Error implements Parcelable {
	static final String TAG = "DT_Cme_Error";

	byte mCommandType = 0;
	int mErrorCode = 0;
	String mActionItem = "";

	public DT_Cme_Error(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Cme_Error> CREATOR = new Parcelable.Creator<DT_Cme_Error>()
	{
		public DT_Cme_Error createFromParcel(Parcel in) {return new DT_Cme_Error(in);}
		public DT_Cme_Error[] newArray(int size) {return new DT_Cme_Error[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mErrorCode);
		dest.writeString(mActionItem);
	}

	public DT_Cme_Error(Parcel src) {
		mCommandType = src.readByte();
		mErrorCode = src.readInt();
		mActionItem = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * error code LE at [9..10]
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		mErrorCode = ParcelText.le16(raw_data, 9);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public int getErrorCode() {return mErrorCode;}
	/** the broadcast action of the command that failed */
	public void SetActionItem(String action) {mActionItem = (action == null) ? "" : action;}
	@Override
	public String toString() {return TAG + " " + mErrorCode + " " + mActionItem;}
}
