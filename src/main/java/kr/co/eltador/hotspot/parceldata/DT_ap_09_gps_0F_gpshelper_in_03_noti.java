/*
 * Decodes a notification frame into a command type, an end-of-data state, and, unless that state
 * is END, a return outcome with an optional CME error. The result can be passed between processes
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order, with
 * both enums sent as ordinals.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_09_gps_0F_gpshelper_in_03_noti implements Parcelable {
    static final String TAG = "DT_ap_gps_0F_gpshelper_in_03_noti";

    byte mCommandType         = 0;

    /**
     * END_OF_DATA_MAX remains when the flag byte is neither 0 nor 1, because main does not
     * reassign it in that case.
     */
    CommRill.End_Of_Data_2_Type mEndOfData  = CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;

    CommRill.Response_Common_Type mValueOfReturn  = CommRill.Response_Common_Type.None;

    int mCmeError           = 0;

    public static final Parcelable.Creator<DT_ap_09_gps_0F_gpshelper_in_03_noti> CREATOR = new Parcelable.Creator<DT_ap_09_gps_0F_gpshelper_in_03_noti>() {
        public DT_ap_09_gps_0F_gpshelper_in_03_noti createFromParcel(Parcel in) {
            return new DT_ap_09_gps_0F_gpshelper_in_03_noti(in);
        }

        public DT_ap_09_gps_0F_gpshelper_in_03_noti[] newArray(int size) {
            return new DT_ap_09_gps_0F_gpshelper_in_03_noti[size];
        }
    };

    public DT_ap_09_gps_0F_gpshelper_in_03_noti(byte[] raw_data) {
        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);
        dest.writeInt(mEndOfData.ordinal());
        dest.writeInt(mValueOfReturn.ordinal());
        dest.writeInt(mCmeError);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DT_ap_09_gps_0F_gpshelper_in_03_noti(Parcel src) {
        mCommandType = src.readByte();
        // Both enum reads index values() by ordinal, so both sides need the same constant order.
        mEndOfData = CommRill.End_Of_Data_2_Type.values()[src.readInt()];
        mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError = src.readInt();
    }

    public void main(byte[] raw_data) {
        // Unlike the response frames, the command type here sits at byte 5 and the end-of-data
        // flag at byte 6, which puts the return code at byte 7.
        int iPos = 5;

        mCommandType = raw_data[iPos++];

        //end of data flag
        switch( raw_data[iPos++] ) {
            case 0:
                mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
                break;
            case 1:
                mEndOfData = CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
                break;
            default:
                break;
        }

        // When the flag is 1, the outcome and error are not read and stay None and 0. An unknown
        // flag still leads to reading the outcome.
        if( mEndOfData != CommRill.End_Of_Data_2_Type.END_OF_DATA_END ) {
            //return value
            switch( raw_data[iPos] ) {
                case 0:
                    mValueOfReturn = CommRill.Response_Common_Type.False;
                    break;
                case 1:
                    mValueOfReturn = CommRill.Response_Common_Type.True;
                    break;
                case 2:
                    mValueOfReturn = CommRill.Response_Common_Type.CME;
                    // The error is little-endian over bytes 8 (low) and 9 (high), both masked. For
                    // example, 0x64,0x00 give 100.
                    mCmeError = ((raw_data[iPos + 2] & 0xFF) << 8) + ((raw_data[iPos + 1] & 0xFF) << 0);
                    break;
                default:
                    mValueOfReturn = CommRill.Response_Common_Type.None;
                    break;
            }
        }
    }

    public byte getCommandType() {
        return mCommandType;
    }

    public CommRill.End_Of_Data_2_Type getEndOfData() {
        return mEndOfData;
    }

    public CommRill.Response_Common_Type getValueOfReturn() {
        return mValueOfReturn;
    }

    public int getCmeError() {
        return mCmeError;
    }
}
