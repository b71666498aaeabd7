/*
 * Turns a GPS fix-request frame into a yes/no enum and parcels it with an action string that the
 * caller attaches afterwards through SetActionItem. Only byte 8 of the frame is inspected. The
 * parcel order is type, fix ordinal, action.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;
import kr.co.eltador.hotspot.CommRill;

/**
 * Whether the device needs a GPS fix (+GPSFIXREQ, 09/06).
 */
public class DT_Gps_Fixrequire implements Parcelable {
	static final String TAG = "DT_Gps_Fixrequire";

	byte mCommandType = 0;
	CommRill.Gps_GpsFixRequire mFix = CommRill.Gps_GpsFixRequire.Fix_no_require;
	/**
	 * Stays "" unless SetActionItem is called, because the frame does not carry it.
	 */
	String mActionItem = "";

	public DT_Gps_Fixrequire(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_Gps_Fixrequire> CREATOR = new Parcelable.Creator<DT_Gps_Fixrequire>()
	{
		public DT_Gps_Fixrequire createFromParcel(Parcel in) {return new DT_Gps_Fixrequire(in);}
		public DT_Gps_Fixrequire[] newArray(int size) {return new DT_Gps_Fixrequire[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mFix.ordinal());
		dest.writeString(mActionItem);
	}

	public DT_Gps_Fixrequire(Parcel src) {
		mCommandType = src.readByte();
		// The ordinal maps back through values(), so reordering Gps_GpsFixRequire changes what a
		// parcel decodes to.
		mFix = CommRill.Gps_GpsFixRequire.values()[src.readInt()];
		mActionItem = src.readString();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [8] 1 fix required / 0 not
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		// Only the value 1 counts. A 0 or any other byte leaves the Fix_no_require default.
		if (raw_data[8] == 1)
			mFix = CommRill.Gps_GpsFixRequire.Fix_require;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Gps_GpsFixRequire getFixCode() {return mFix;}
	/** the broadcast action of the command pending when it came */
	public void SetActionItem(String action) {mActionItem = (action == null) ? "" : action;}
}
