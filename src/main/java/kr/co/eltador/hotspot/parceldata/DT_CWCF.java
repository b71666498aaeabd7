/*
 * Holds the hotspot configuration in both directions. Decoding a reply in main fills the status,
 * an error code or the SSID, password, password type and APN. The settings screens then change
 * SSID, password and type through the setters, and SetBuffer packs those three into the fixed
 * 99-byte mBuffer that getBuffer hands out, so SetBuffer has to run after the last setter and
 * before getBuffer. The whole state, buffer included, travels as a Parcelable in a fixed field
 * order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.hotspot.CommRill;

/**
 * The Wi-Fi hotspot configuration (+CWCF, 08/23): read from a reply, edited by the settings
 * screens and turned back into the payload of the set command by SetBuffer.
 */
public class DT_CWCF implements Parcelable {
	static final String TAG = "DT_CWCF";

	/** payload of the set command: [0] SSID length, [1..32] SSID, [33] password length, [34..97] password, [98] password type */
	static final int SSID_MAX = 32;
	static final int PASSWORD_MAX = 64;
	static final int BUFFER_SIZE = 99;

	byte mCommandType = 0;
	CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
	int mCmeError = -1;
	String mSSID = "";
	String mPassword = "";
	byte mPWDType = 0;
	String mAPN = "";
	/**
	 * Starts as 99 zero bytes and is rebuilt only by SetBuffer; the APN never enters it.
	 */
	byte[] mBuffer = new byte[BUFFER_SIZE];

	public DT_CWCF(byte[] raw_data)
	{
		main(raw_data);
	}

	public static final Parcelable.Creator<DT_CWCF> CREATOR = new Parcelable.Creator<DT_CWCF>()
	{
		public DT_CWCF createFromParcel(Parcel in) {return new DT_CWCF(in);}
		public DT_CWCF[] newArray(int size) {return new DT_CWCF[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(eType.ordinal());
		dest.writeInt(mCmeError);
		dest.writeString(mSSID);
		dest.writeString(mPassword);
		dest.writeByte(mPWDType);
		dest.writeString(mAPN);
		dest.writeByteArray(mBuffer);
	}

	public DT_CWCF(Parcel src) {
		mCommandType = src.readByte();
		eType = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		mSSID = src.readString();
		mPassword = src.readString();
		mPWDType = src.readByte();
		mAPN = src.readString();
		mBuffer = src.createByteArray();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * [7] 0 data / 1 OK / 2 error (code LE at [8..9]); data: [8] SSID length, [9..40] SSID,
	 * [41] password length, [42..105] password, [106] password type, [107] APN length, [108..] APN
	 */
	private void main(byte[] raw_data) {
		int iPos = 6;
		mCommandType = raw_data[iPos++];
		switch (raw_data[iPos++]) {
		case 0: eType = CommRill.Response_Common_Type.False; break;
		case 1: eType = CommRill.Response_Common_Type.True; break;
		case 2: eType = CommRill.Response_Common_Type.CME; break;
		case 3: eType = CommRill.Response_Common_Type.Data_True; break;
		default: eType = CommRill.Response_Common_Type.None; break;
		}
		// An error reply has only the code, so decoding stops here and the text fields stay empty.
		if (eType == CommRill.Response_Common_Type.CME) {
			mCmeError = (raw_data[8] & 0xFF) | ((raw_data[9] & 0xFF) << 8);
			return;
		}
		// A plain OK (True) or an unknown status leaves the configuration fields at their
		// defaults.
		if (eType == CommRill.Response_Common_Type.False || eType == CommRill.Response_Common_Type.Data_True) {
			mSSID = ParcelText.counted(raw_data, 8, SSID_MAX, "UTF-8");
			mPassword = ParcelText.counted(raw_data, 41, PASSWORD_MAX, "UTF-8");
			mPWDType = raw_data[106];
			mAPN = ParcelText.counted(raw_data, 107, 100, "ISO-8859-1");
		}
	}

	/** builds the payload of the set command from the current values */
	public void SetBuffer() {
		// A fresh array each time, so bytes of an earlier, longer SSID or password cannot stay
		// behind the new one.
		mBuffer = new byte[BUFFER_SIZE];
		// put returns the number of bytes it copied: SSID "Home" encodes to 4 bytes, so [0]=4,
		// [1..4] hold the text and [5..32] stay 0.
		mBuffer[0] = (byte) put(mSSID, 1, SSID_MAX);
		mBuffer[33] = (byte) put(mPassword, 34, PASSWORD_MAX);
		mBuffer[98] = mPWDType;
	}

	private int put(String text, int pos, int max) {
		byte[] b;
		try {
			b = (text == null ? "" : text).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If the encoding fails, the field is left empty and its length byte is 0.
			b = new byte[0];
		}
		// Caps the copy at the field's size: a 70-byte password writes 64 bytes at [34..97] and
		// returns 64.
		int len = Math.min(b.length, max);
		System.arraycopy(b, 0, mBuffer, pos, len);
		return len;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	public CommRill.Response_Common_Type getReturnValue() {return eType;}
	public int getCmeError() {return mCmeError;}
	public String getSSID() {return mSSID;}
	public String getPassword() {return mPassword;}
	/** 0 open, 1..3 the protected types */
	public int getPWDType() {return mPWDType;}
	public String getAPN() {return mAPN;}
	public byte[] getBuffer() {return mBuffer;}
	public void setSSID(String ssid) {mSSID = (ssid == null) ? "" : ssid;}
	public void setPassword(String password) {mPassword = (password == null) ? "" : password;}
	public void setPWDType(byte type) {mPWDType = type;}
}
