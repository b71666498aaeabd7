/*
 * Decodes a response frame into an end-of-data state, a 16-bit type value, and either a CME error
 * code or a zero-terminated model name. The result can be passed between processes as a
 * Parcelable. The byte-array constructor parses through SetReturnValue. writeToParcel and the
 * Parcel constructor share one field order, with the state sent as its enum ordinal.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_08_sat_05_ggmm_in_02_resp implements Parcelable{
    static final String TAG = "DT_GGMM";

    CommRill.End_of_data_Type  eType = CommRill.End_of_data_Type.None;
    String model = "";
    int type = 0;
    int mCmeError           = 0;

    public static final Parcelable.Creator<DT_ap_08_sat_05_ggmm_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_08_sat_05_ggmm_in_02_resp>() {
        public DT_ap_08_sat_05_ggmm_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_08_sat_05_ggmm_in_02_resp(in);
        }

        public DT_ap_08_sat_05_ggmm_in_02_resp[] newArray(int size) {
            return new DT_ap_08_sat_05_ggmm_in_02_resp[size];
        }
    };

    public DT_ap_08_sat_05_ggmm_in_02_resp(byte[] raw_data) {
        SetReturnValue(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eType.ordinal());
        dest.writeString(model);
        dest.writeInt(type);
        dest.writeInt(mCmeError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DT_ap_08_sat_05_ggmm_in_02_resp(Parcel src) {
        eType = CommRill.End_of_data_Type.values()[src.readInt()];
        model = src.readString();
        type = src.readInt();
        mCmeError = src.readInt();
    }

    private void SetReturnValue(byte[] raw_data) {
        // Only byte 7 onward is read; byte 7 is the end-of-data code.
        int iPos = 7;

        switch(raw_data[iPos++]) {
            case 0:
                eType = CommRill.End_of_data_Type.Not_end;
                break;
            case 1:
                eType = CommRill.End_of_data_Type.End_of_data;
                break;
            case 2:
                eType = CommRill.End_of_data_Type.CME_Error;
                break;
            default:
                eType = CommRill.End_of_data_Type.None;
                break;
        }

        // Logs the state code and the following two bytes in hex. Reading raw_data[iPos+1]
        // requires the frame to reach at least byte 9.
        CLogHelper.loge(TAG, eType + ", " + String.format("%02x", raw_data[iPos-1])  + ", " + String.format("%02x", raw_data[iPos]) + ", " + String.format("%02x", raw_data[iPos+1]));

        // The type is little-endian over bytes 8 and 9. The high byte is masked to 0xff00 after
        // the shift, so 0x34,0x12 give 0x1234 with no sign extension.
        type = (raw_data[iPos++] & 0xff) | ((raw_data[iPos++] << 8) & 0xff00);

        if( eType == CommRill.End_of_data_Type.CME_Error ) {
            // The error code follows the same little-endian rule over bytes 10 and 11.
            mCmeError = (raw_data[iPos++] & 0xff) | ((raw_data[iPos++] << 8) & 0xff00);
        } else {
            int j = 0;

            // Bytes 10 and 11 hold a length that is skipped. The name's size comes from the
            // zero-byte scan instead, starting at byte 12.
            iPos += 2; //len

            // For example, 'A','B',0 at bytes 12 to 14 give j = 2 and model "AB" in the default
            // charset. With no zero in the first 100 bytes, or a name running to the array's last
            // byte, model stays empty.
            for (int i = 0; i < 100 && i + iPos < raw_data.length; i++) {
                if (raw_data[i + iPos] != 0x00) {
                    j++;
                } else {
                    break;
                }
            }

            // the model name is taken only when a terminator is found within 100 bytes
            if( j != 0 && j < 100 && iPos + j < raw_data.length )
                model = new String(raw_data, iPos , j);

            iPos += j;
        }
    }

    public CommRill.End_of_data_Type getEndofdataType() {
        return eType;
    }

    public int getCmeError() {
        return mCmeError;
    }

    public String getModel() {
        return model;
    }

    public int getType() {
        return type;
    }
}
