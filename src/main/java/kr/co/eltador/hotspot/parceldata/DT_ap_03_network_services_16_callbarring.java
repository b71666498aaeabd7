/*
 * Decodes a response frame into a status, a state and a type, or an error code, and carries them
 * across processes as a Parcelable. The byte-array constructor runs SetReturnValue once. The
 * Parcel constructor must read the fields in the same order writeToParcel writes them.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_03_network_services_16_callbarring implements Parcelable {
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;

    /**
     * mState and mType stay -1 unless the status byte at offset 8 is 0.
     */
    int mState = -1;
    int mType = -1;
    int mCmeError = -1;

    //Constructor
    public DT_ap_03_network_services_16_callbarring(byte[] raw_data) {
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
        dest.writeInt(mState);
        dest.writeInt(mType);
    }

    public DT_ap_03_network_services_16_callbarring(Parcel src) {
        eType = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError = src.readInt();
        mState = src.readInt();
        mType = src.readInt();
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_callbarring> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_callbarring>() {
        public DT_ap_03_network_services_16_callbarring createFromParcel(Parcel in) {
            return new DT_ap_03_network_services_16_callbarring(in);
        }

        public DT_ap_03_network_services_16_callbarring[] newArray(int size) {
            return new DT_ap_03_network_services_16_callbarring[size];
        }
    };

    private void SetReturnValue(byte[] raw_data) {
        // In this frame the status byte sits at offset 8 and the data fields start at offset 11,
        // so a status-0 frame needs at least 13 bytes.
        switch (raw_data[8]) {
            case 0:
                eType = CommRill.Response_Common_Type.False;
                mState = raw_data[11];
                mType = raw_data[12];

                break;
            case 1:
                eType = CommRill.Response_Common_Type.True;
                break;
            case 2:
                eType = CommRill.Response_Common_Type.CME;

                break;
            default:
                eType = CommRill.Response_Common_Type.None;
                break;

        }

        // The error code is decoded after the switch, so it runs only on the CME branch. It is
        // little-endian, with the low byte at offset 9 and the high byte at offset 10; bytes 0x03,
        // 0x00 give 3.
        if ( eType == CommRill.Response_Common_Type.CME)
            mCmeError = ((raw_data[8 + 2] << 8)&0xFF00) | ((raw_data[8 + 1]&0xFF)<<0);
    }

    public CommRill.Response_Common_Type getReturnValue() {
        return eType;
    }

    public int isState() {
        return mState;
    }

    public int getType() {
        return mType;
    }

    public int getCmeError() { return mCmeError; }
}
