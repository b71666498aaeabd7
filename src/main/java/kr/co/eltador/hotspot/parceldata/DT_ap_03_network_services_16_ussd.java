/*
 * Decodes a response frame into a status, an active flag, a format value and a fixed-size UTF-16LE
 * text, or an error code, and carries them across processes as a Parcelable. The byte-array
 * constructor runs SetReturnValue once, and it branches on the status byte at offset 8.
 * writeToParcel and the Parcel constructor share one field order: status, error code, format,
 * text, flag.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_03_network_services_16_ussd implements Parcelable {

    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;

    /**
     * Stays empty unless the status byte is 0.
     */
    String ussdData = "";
    boolean StatusIsActive = false;
    int mCmeError = -1;
    int mFormat = -1;
    //Constructor
    public DT_ap_03_network_services_16_ussd(byte[] raw_data) {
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
        dest.writeInt(mFormat);
        dest.writeString(ussdData);
        if(StatusIsActive == true)
            dest.writeInt(1);
        else
            dest.writeInt(0);
    }

    public DT_ap_03_network_services_16_ussd(Parcel src) {
        eType = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError = src.readInt();
        mFormat = src.readInt();
        ussdData = src.readString();

        if(src.readInt() == 1)
            StatusIsActive = true;
        else
            StatusIsActive = false;
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_16_ussd> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_16_ussd>() {
        public DT_ap_03_network_services_16_ussd createFromParcel(Parcel in) {
            return new DT_ap_03_network_services_16_ussd(in);
        }

        public DT_ap_03_network_services_16_ussd[] newArray(int size) {
            return new DT_ap_03_network_services_16_ussd[size];
        }
    };

    private void SetReturnValue(byte[] raw_data) {
            switch (raw_data[8]) {
                case 0:
                    eType = CommRill.Response_Common_Type.False;

                    if(raw_data[11] == 1)
                        StatusIsActive = true;
                    else
                        StatusIsActive = false;

                    mFormat = raw_data[12];

                    // The text field is a fixed 184 bytes, or 92 UTF-16 code units, starting at
                    // offset 13. A status-0 frame must therefore be at least 197 bytes long.
                    int iUssdTextLen = 92 * 2;
                    // This default-charset string is kept only if the UTF-16LE decoding below
                    // throws; otherwise it is replaced.
                    ussdData = new String(raw_data, 13, iUssdTextLen);

                    byte[] ingData = new byte[iUssdTextLen];
                    System.arraycopy(raw_data, 13, ingData, 0, iUssdTextLen);

                    try {
                        // The whole field is decoded without looking for a terminator, so unused
                        // trailing zero bytes stay in the string as U+0000 characters. Every Java
                        // platform must support UTF-16LE, so the catch is not expected to run.
                        ussdData = new String(ingData, "UTF-16LE");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    eType = CommRill.Response_Common_Type.True;
                    break;
                case 2:
                    eType = CommRill.Response_Common_Type.CME;
                    // Little-endian error code: offset 9 is the low byte and offset 10 the high
                    // byte.
                    mCmeError = ((raw_data[8 + 2] << 8)&0xFF00) | ((raw_data[8 + 1]&0xFF)<<0);
                    break;
                default:
                    eType = CommRill.Response_Common_Type.None;
                    break;
            }
    }

    public String getUssdData() {
        return ussdData;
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
