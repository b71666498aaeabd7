/*
 * Parses a fixed-layout response frame into a command type, a return outcome and either a
 * connection type or a CME error code, logging along the way. The result can be passed between
 * processes as a Parcelable. The byte-array constructor parses through main. writeToParcel and the
 * Parcel constructor must keep the same field order, with the outcome sent as its enum ordinal.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_07_gmprs_0d_cgconnect_in_02_resp implements Parcelable{
    private final static String TAG = "DT_ap_07_gmprs_0d_cgconnect_in_02_resp";

    byte mCommandType                     = 0;

    CommRill.Response_Common_Type mValueOfReturn  = CommRill.Response_Common_Type.None;

    int mConnectionType         = 0;

    int mCmeError               = 0;

    public static final Parcelable.Creator<DT_ap_07_gmprs_0d_cgconnect_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_07_gmprs_0d_cgconnect_in_02_resp>() {
        public DT_ap_07_gmprs_0d_cgconnect_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_07_gmprs_0d_cgconnect_in_02_resp(in);
        }

        public DT_ap_07_gmprs_0d_cgconnect_in_02_resp[] newArray(int size) {
            return new DT_ap_07_gmprs_0d_cgconnect_in_02_resp[size];
        }
    };

    public DT_ap_07_gmprs_0d_cgconnect_in_02_resp(byte[] raw_data) throws UnsupportedEncodingException {
        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeInt(mConnectionType);
        dest.writeInt(mCmeError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DT_ap_07_gmprs_0d_cgconnect_in_02_resp(Parcel src) {
        mCommandType = src.readByte();
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        mConnectionType = src.readInt();
        mCmeError = src.readInt();
    }

    private void main(byte[] raw_data) throws UnsupportedEncodingException {
        // The first six bytes are skipped. Byte 6 holds the command type and byte 7 the outcome
        // code that the switch reads.
        int iPos = 6;

        CLogHelper.logd(TAG, "devtag  ap_cmd_resp ");
        mCommandType = raw_data[iPos++];

        switch( raw_data[iPos++]) {
            case 0: {
                mValueOfReturn = CommRill.Response_Common_Type.False;
                // The connection type comes from the fixed offset 10 as a signed byte, so values
                // 0x80 to 0xFF become negative ints.
                mConnectionType = raw_data[10];
                CLogHelper.logd(TAG, "devtag  mConnectionType = " + mConnectionType );
                break;
            }
            case 1:
                mValueOfReturn = CommRill.Response_Common_Type.True;
                break;
            case 2: {
                mValueOfReturn = CommRill.Response_Common_Type.CME;
                // Offset 8 supplies the low byte and offset 9 the high byte. The high byte is
                // sign-extended before the shift, so 0x01,0x00 give 1 but 0x00,0x80 give -32768.
                mCmeError = (raw_data[9] << 8) + ((raw_data[iPos++] & 0xFF) << 0);
                iPos += 2;
                break;
            }
            // Unknown outcome codes leave the connection type and error at 0.
            default: {
                mValueOfReturn = CommRill.Response_Common_Type.None;
                break;
            }
        }
    }

    public byte getCommandType() {
        return mCommandType;
    }

    public CommRill.Response_Common_Type getmValueOfReturn() {
        return mValueOfReturn;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public int getCmeError() {
        return mCmeError;
    }
}
