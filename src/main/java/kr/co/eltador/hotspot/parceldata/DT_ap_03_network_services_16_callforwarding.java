/*
 * Decodes a response frame into a status, an active flag, a group value and a forwarded number, or
 * an error code, and carries them across processes as a Parcelable. The byte-array constructor
 * runs SetReturnValue once, and only the branch chosen by the status byte at offset 8 fills
 * fields. The flag is written to the Parcel as 1 or 0 after the string, and the Parcel constructor
 * reads the fields back in the same order.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_03_network_services_16_callforwarding implements Parcelable {
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
    boolean StatusIsActive = false;
    int mCmeError = -1;
    int mGroup = -1;
    /**
     * Stays empty when the status byte is not 0, or when the number field starts with a zero byte.
     */
    String mForwardedNumber = "";

    //Constructor
    public DT_ap_03_network_services_16_callforwarding(byte[] raw_data) {
        SetReturnValue(raw_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);
        dest.writeInt(mGroup);
        dest.writeString(mForwardedNumber);
        if(StatusIsActive == true)
            dest.writeInt(1);
        else
            dest.writeInt(0);

    }

    public DT_ap_03_network_services_16_callforwarding(Parcel src) {
        eType = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError = src.readInt();
        mGroup = src.readInt();
        mForwardedNumber = src.readString();
        if(src.readInt() == 1)
            StatusIsActive = true;
        else
            StatusIsActive = false;
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_callforwarding> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_callforwarding>() {
        public DT_ap_03_network_services_16_callforwarding createFromParcel(Parcel in) {
            return new DT_ap_03_network_services_16_callforwarding(in);
        }

        public DT_ap_03_network_services_16_callforwarding[] newArray(int size) {
            return new DT_ap_03_network_services_16_callforwarding[size];
        }
    };

    private void SetReturnValue(byte[] raw_data) {
        switch (raw_data[8]) {
            case 0:
                eType = CommRill.Response_Common_Type.False;

                // Only a byte of exactly 1 counts as active; every other value reads as inactive.
                if(raw_data[11] == 1)
                    StatusIsActive = true;
                else
                    StatusIsActive = false;

                mGroup = raw_data[12];

                // The number is up to 32 bytes starting at offset 13 and ends at the first zero
                // byte. For bytes '1','2','3',0, iPos stops at 3 and the number is "123". With no
                // zero byte all 32 bytes are taken, so the frame must be at least 45 bytes long.
                // The bytes are decoded with the platform default charset.
                int iPos;
                for (iPos = 0; iPos < 32; iPos++) {
                    if (raw_data[13 + iPos] == 0) break;
                }
                if (iPos != 0)
                    mForwardedNumber = new String(raw_data, 13, iPos);

                break;
            case 1:
                eType = CommRill.Response_Common_Type.True;
                break;
            case 2:
                eType = CommRill.Response_Common_Type.CME;
                // Little-endian error code: offset 9 is the low byte and offset 10 the high byte.
                mCmeError = ((raw_data[8 + 2] << 8)&0xFF00) | ((raw_data[8 + 1]&0xFF)<<0);
                break;
            default:
                eType = CommRill.Response_Common_Type.None;
                break;
        }
    }

    public String getNumber() {
        return mForwardedNumber;
    }

    public CommRill.Response_Common_Type getReturnValue() {
        return eType;
    }

    public boolean isActive() {
        return StatusIsActive;
    }

    public int getCmeError() {
        return mCmeError;
    }
}
