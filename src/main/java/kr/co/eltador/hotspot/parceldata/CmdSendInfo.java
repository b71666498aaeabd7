package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One command on its way to the service: the ap message (or a raw ACK frame), the screen that
 * asked for it (echoed back as the "Mother" extra of the reply) and the mode the receiver needs.
 */
public class CmdSendInfo implements Parcelable {
	static final String TAG = "CmdSendInfo";

	public enum Index_mother {
		None, Contact_Main, Setting_Main
	}

	public enum Command_Mode {
		None, Boot_Sequence_CPIN, Boot_Sequence_CPUK, Contact_Delete
	}

	public CmdSendInfo(byte[] sendData, Index_mother mother, Command_Mode mode)
	{
		mSendData = sendData;
		mIndexMother = (mother == null) ? Index_mother.None : mother;
		mCommandMode = (mode == null) ? Command_Mode.None : mode;
	}

	public static final Parcelable.Creator<CmdSendInfo> CREATOR = new Parcelable.Creator<CmdSendInfo>()
	{
		public CmdSendInfo createFromParcel(Parcel in) {return new CmdSendInfo(in);}
		public CmdSendInfo[] newArray(int size) {return new CmdSendInfo[size];}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(mSendData);
		dest.writeInt(mIndexMother.ordinal());
		dest.writeInt(mCommandMode.ordinal());
	}

	public CmdSendInfo(Parcel src) {
		mSendData = src.createByteArray();
		mIndexMother = Index_mother.values()[src.readInt()];
		mCommandMode = Command_Mode.values()[src.readInt()];
	}

	public byte[]			GetSendData() {return mSendData;}
	public Index_mother		GetIndexMother() {return mIndexMother;}
	public Command_Mode		GetCommandMode() {return mCommandMode;}

	byte[]			mSendData;
	Index_mother	mIndexMother;
	Command_Mode	mCommandMode;
}
