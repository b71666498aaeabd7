/*
 * Decodes a raw response frame into a status, a notification index, a call index, a duration and
 * an error code, and carries them across processes as a Parcelable. The byte-array constructor
 * runs SetReturnValue once. It branches on the status byte at offset 7 and fills only the fields
 * that branch owns. The getters and getCSSUType then read those fields. writeToParcel and the
 * Parcel constructor must keep the same field order, because the Parcel is read back by position.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_03_network_services_15_csse_in_02_resp implements Parcelable {
    private static final String TAG = "Parcel_Data";
    /**
     * Defaults to None, so a frame whose status byte matches no case still has a defined result;
     * it goes into the Parcel as its ordinal.
     */
    CommRill.Response_Common_Type eType = CommRill.Response_Common_Type.None;
    /**
     * Stays -1 unless the status byte is 2.
     */
    private int mCmeError = -1;
    private byte mStatus = 0;
    private int mCSSUidx = 0;
    private int mCallidx = 0;
    private int mDur= 0;

    //Constructor
    public DT_ap_03_network_services_15_csse_in_02_resp(byte[] raw_data) {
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
        dest.writeByte(mStatus);
        dest.writeInt(mCSSUidx);
        dest.writeInt(mCallidx);
        dest.writeInt(mDur);
    }

    public DT_ap_03_network_services_15_csse_in_02_resp(Parcel src) {
        eType = CommRill.Response_Common_Type.values()[src.readInt()];
        mCmeError = src.readInt();
        mStatus = src.readByte();
        mCSSUidx = src.readInt();
        mCallidx = src.readInt();
        mDur = src.readInt();
    }

    public static final Parcelable.Creator<DT_ap_03_network_services_15_csse_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_03_network_services_15_csse_in_02_resp>() {
        public DT_ap_03_network_services_15_csse_in_02_resp createFromParcel(Parcel in) {
            return new DT_ap_03_network_services_15_csse_in_02_resp(in);
        }

        public DT_ap_03_network_services_15_csse_in_02_resp[] newArray(int size) {
            return new DT_ap_03_network_services_15_csse_in_02_resp[size];
        }
    };

    /**
     * With status 0 the frame must be at least 16 bytes long, and with status 2 at least 10 bytes;
     * shorter arrays throw ArrayIndexOutOfBoundsException.
     */
    private void SetReturnValue(byte[] raw_data) {
        int idx = 0;

        switch (raw_data[7]) {
            case 0:
                eType = CommRill.Response_Common_Type.False;
                // Bytes are signed, so an index above 127 turns negative, and getCSSUType then
                // maps it to None.
                mCSSUidx = raw_data[7+1];
                // The call index sits at offset 15, right after the six-byte duration field.
                mCallidx =raw_data[7+2+6];;

                // The duration is up to six digit characters at offsets 9 to 14, ended by a zero
                // byte; a zero at offset 9 means no duration. For bytes '1','2','0',0 the loop
                // stops at idx 3 and mDur becomes 120. With no zero byte, idx reaches 6. Any
                // non-digit byte makes parseInt throw NumberFormatException out of the
                // constructor.
                if(raw_data[7+2] != 0) {
                    for(idx = 0; idx < 6; idx ++){
                        if (raw_data[7+2+idx] == 0) break;
                    }
                    mDur = Integer.parseInt(new String(raw_data, (7+2), idx));
                } else mDur = 0;

                CLogHelper.logd(TAG, "CSSU index: " + mCSSUidx + ", Duration: " + mDur + ", Call index: " + mCallidx);
                break;
            case 1:
                eType = CommRill.Response_Common_Type.True;
                break;
            case 2:
                eType = CommRill.Response_Common_Type.CME;
                // The error code is little-endian: offset 8 is the low byte and offset 9 the high
                // byte, and the masks keep sign extension out. Bytes 0x2C, 0x01 give 0x012C, which
                // is 300.
                mCmeError = ((raw_data[7+2] << 8)&0xFF00) | ((raw_data[7+1]&0xFF)<<0);
                break;
            default:
                eType = CommRill.Response_Common_Type.None;
                break;
        }
    }

    public CommRill.Response_Common_Type getReturnValue() {
        return eType;
    }

    public int getCSSUidx() {
        return mCSSUidx;
    }

    public int getCallidx() {
        return mCallidx;
    }

    public int getDuration() {
        return mDur;
    }

    public int getCmeError() {
        return mCmeError;
    }

    /**
     * mCSSUidx defaults to 0, so a frame whose status byte is not 0 still maps to
     * This_is_a_forwared_call; check getReturnValue first.
     */
    public CommRill.Cssu_type getCSSUType() {
        CommRill.Cssu_type eCSSU;

        switch(mCSSUidx){
            case 0:
                eCSSU = CommRill.Cssu_type.This_is_a_forwared_call;
                break;
            case 1:
                eCSSU = CommRill.Cssu_type.This_is_a_CUG_call;
                break;
            case 2:
                eCSSU = CommRill.Cssu_type.Call_has_been_put_on_hold;
                break;
            case 3:
                eCSSU = CommRill.Cssu_type.Call_has_been_retrieved;
                break;
            case 4:
                eCSSU = CommRill.Cssu_type.Multiparty_call_entered;
                break;
            case 5:
                eCSSU = CommRill.Cssu_type.Call_on_hold_has_been_released;
                break;
            case 6:
                eCSSU = CommRill.Cssu_type.Forward_check_SS_message_received;
                break;
            case 7:
                eCSSU = CommRill.Cssu_type.Call_is_being_connected;
                break;
            case 8:
                eCSSU = CommRill.Cssu_type.Call_has_been_connected;
                break;
            case 9:
                eCSSU = CommRill.Cssu_type.This_is_a_deflected_call;
                break;
            case 10:
                eCSSU = CommRill.Cssu_type.additional_incoming_call_forwarded;
                break;
            case 11:
                eCSSU = CommRill.Cssu_type.call_T2T;
                break;
            case 12:
                eCSSU = CommRill.Cssu_type.call_T2G;
                break;
            default:
                eCSSU = CommRill.Cssu_type.None;
        }
        return eCSSU;
    }
}
