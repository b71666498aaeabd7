/*
 * Decodes a response frame into a command type, a status, a mute value and an error code, and
 * carries them across processes as a Parcelable. The byte-array constructor calls main once, and
 * main walks the frame from offset 6. writeToParcel writes the command type first. The Parcel
 * constructor must read the fields in that same order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

/**
 * Command Mute (CMUT) / Notification (CMUT)
 */
public class DT_ap_04_me_control_and_status_0D_cmut_in_02_resp implements Parcelable {
    byte mCommandType = 0; //0x0d
    CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;

    byte mMute = 0;
    /**
     * Has no initializer, so it stays 0 rather than -1 whenever no error code is decoded.
     */
    int mCmeError;

    public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(byte[] raw_data) {
        main(raw_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeInt(mCmeError);

        dest.writeByte(mMute);
    }

    public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(Parcel src)
    {
        mCommandType = src.readByte();
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError = src.readInt();

        mMute = src.readByte();
    }

    public static final Creator<DT_ap_04_me_control_and_status_0D_cmut_in_02_resp> CREATOR = new Creator<DT_ap_04_me_control_and_status_0D_cmut_in_02_resp>() {

        @Override
        public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(in);
        }

        @Override
        public DT_ap_04_me_control_and_status_0D_cmut_in_02_resp[] newArray(int size) {
            return new DT_ap_04_me_control_and_status_0D_cmut_in_02_resp[size];
        }
    };

    private void main(byte[] raw_data){
        int iPos = 6;
        int wkTmp = 0;

        wkTmp = iPos;
        // Offset 6 holds the command type and offset 7 the status byte; wkTmp moves past both.
        mCommandType = raw_data[wkTmp++];

        switch(raw_data[wkTmp++]){
            case 0:
                mValueOfReturn = CommRill.Response_Common_Type.False;
                break;
            case 1:
                mValueOfReturn = CommRill.Response_Common_Type.True;
                // A True status returns at once, so mMute and mCmeError stay 0.
                return;
            case 2:
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                break;
            default:
                mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
        }

        // On an error, offsets 8 (low) and 9 (high) form a 16-bit little-endian code; bytes 0x05,
        // 0x00 give 5. For False and for unknown statuses, offset 8 is read as the mute value
        // instead.
        if (mValueOfReturn == CommRill.Response_Common_Type.CME){
            mCmeError = ((raw_data[8+1]<<8)&0xFF00) + ((raw_data[8]&0xFF)<<0);
        }else{
            mMute = raw_data[8];
        }
    }

    public CommRill.Response_Common_Type getValueOfReturn() {
        return mValueOfReturn;
    }

    public int getCmeError() {
        return mCmeError;
    }

    public byte getMute() {
        return mMute;
    }
}
