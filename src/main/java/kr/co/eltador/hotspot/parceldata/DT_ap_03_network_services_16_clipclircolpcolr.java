/*
 * Decodes a response frame into a status, one active flag and an error code, and carries them
 * across processes as a Parcelable. The byte-array constructor runs SetReturnValue once. The
 * getters only return the fields it set.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_03_network_services_16_clipclircolpcolr implements Parcelable {

    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;

    /**
     * Set only when the status byte at offset 8 is 0; in every other case it stays false.
     */
    boolean isActive = false;
    int mCmeError = -1;
    //Constructor
    public DT_ap_03_network_services_16_clipclircolpcolr(byte[] raw_data) {
        SetReturnValue(raw_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is the status ordinal, then the error code, then the flag as 1 or 0.
        // The Parcel constructor must read in this same order, or the values shift.
        dest.writeInt(eType.ordinal());
        dest.writeInt(mCmeError);
        if(isActive == true)
            dest.writeInt(1);
        else
            dest.writeInt(0);
    }

    public DT_ap_03_network_services_16_clipclircolpcolr(Parcel src) {
        eType = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError = src.readInt();
        if(src.readInt() == 1)
            isActive = true;
        else
            isActive = false;
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_clipclircolpcolr> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_clipclircolpcolr>() {
        public DT_ap_03_network_services_16_clipclircolpcolr createFromParcel(Parcel in) {
            return new DT_ap_03_network_services_16_clipclircolpcolr(in);
        }

        public DT_ap_03_network_services_16_clipclircolpcolr[] newArray(int size) {
            return new DT_ap_03_network_services_16_clipclircolpcolr[size];
        }
    };

    private void SetReturnValue(byte[] raw_data) {
        switch (raw_data[8]) {
            case 0:
                eType = CommRill.Response_Common_Type.False;
                // The flag comes from offset 12, one byte later than in the call-waiting frame, so
                // a status-0 frame needs at least 13 bytes. Only the value 1 reads as active.
                if(raw_data[12] == 1)
                    isActive = true;
                else
                    isActive = false;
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

        // Little-endian error code taken only on the CME branch: offset 9 is the low byte and
        // offset 10 the high byte, so 0x2C, 0x01 gives 300.
        if ( eType == CommRill.Response_Common_Type.CME)
            mCmeError = ((raw_data[8 + 2] << 8)&0xFF00) | ((raw_data[8 + 1]&0xFF)<<0);
    }

    public CommRill.Response_Common_Type getReturnValue() {
        return eType;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getCmeError() { return mCmeError; }
}
