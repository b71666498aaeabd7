/*
 * Decodes a cell broadcast message frame from the modem and carries it across processes as a
 * Parcelable. main walks a fixed layout from byte 6: command type, serial number, message id,
 * coding scheme, language, page numbers and a data length. It then decodes the message text and
 * reads one reserved byte at a fixed distance after the data start. writeToParcel and the Parcel
 * constructor move every parsed field in the same order, with enums sent as ordinals. The raw
 * frame is not written to the Parcel.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_05_sms_and_cbm_14_cbm_in_01_indi implements Parcelable {
    static final String TAG = "DT_ap_05_sms_and_cbm_14_csca_in_01_indi";

    int m_TpSn = 0; //Serial number
    int m_TpMID = 0; //Message identifier
    /**
     * Set from the coding byte; it decides whether the text is decoded as UTF-8 or UCS2.
     */
    CommRill.SMS_Tp_Dcs_Type m_TpDcs = CommRill.SMS_Tp_Dcs_Type.None;
    CommRill.Info_Sms_Language m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ENGLISH;
    int m_CurrentPage = 0;
    int m_TotalPage = 0;
    int m_dataLen = 0; //data len
    String m_data = ""; //data
    int m_reserv = 0; //reserved


    byte mCommandType = 0;
    /**
     * Holds the array passed to the byte[] constructor, not a copy. It is not written to the
     * Parcel, so an instance rebuilt from a Parcel has null here.
     */
    byte[] m_WholeData;


    /**
     * CBM Modem 데이터
     * @param raw_data Modem정보를 담고있는 data
     */
    public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(byte[] raw_data) {
        main(raw_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mCommandType);

        dest.writeInt(m_TpSn);
        dest.writeInt(m_TpMID);
        dest.writeInt(m_TpDcs.ordinal());
        dest.writeInt(m_TpDcl.ordinal());
        dest.writeInt(m_CurrentPage);
        dest.writeInt(m_TotalPage);
        dest.writeInt(m_dataLen);
        dest.writeString(m_data);
        dest.writeInt(m_reserv);

    }


    /**
     * Reads in writeToParcel's order. The two enum reads index values() with the sent ordinal, so
     * both sides need the same enum order.
     */
    public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(Parcel src) {
        mCommandType = src.readByte();

        m_TpSn = src.readInt();
        m_TpMID = src.readInt();
        m_TpDcs = CommRill.SMS_Tp_Dcs_Type.values()[src.readInt()];
        m_TpDcl = CommRill.Info_Sms_Language.values()[src.readInt()];
        m_CurrentPage = src.readInt();
        m_TotalPage = src.readInt();
        m_dataLen = src.readInt();
        m_data = src.readString();
        m_reserv = src.readInt();
    }


    public static final Parcelable.Creator<DT_ap_05_sms_and_cbm_14_cbm_in_01_indi> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbm_14_cbm_in_01_indi>() {
        public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi createFromParcel(Parcel in) {
            return new DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(in);
        }

        public DT_ap_05_sms_and_cbm_14_cbm_in_01_indi[] newArray(int size) {
            return new DT_ap_05_sms_and_cbm_14_cbm_in_01_indi[size];
        }
    };


    private void main(byte[] raw_data) {
        m_WholeData = raw_data;

        // CBM 에 대한 Modem 데이터
        int lngOffset = 6;

        mCommandType = raw_data[lngOffset++];

        // Both 16-bit fields are little-endian, at bytes 7-8 and 9-10. Masking the shifted high
        // byte with 0xff00 drops sign bits, so 0x34, 0x12 gives 0x1234 (4660).
        m_TpSn = (raw_data[lngOffset++] & 0xff) | (raw_data[lngOffset++] << 8 & 0xff00);
        m_TpMID = (raw_data[lngOffset++] & 0xff) | (raw_data[lngOffset++] << 8 & 0xff00);
        {
            // Byte 11 maps 0, 4 and 8 to 7-bit, 8-bit and UCS coding. Anything else becomes None,
            // and the text is then decoded as UTF-8.
            switch (raw_data[lngOffset++]) {
                case 0:
                    m_TpDcs = CommRill.SMS_Tp_Dcs_Type.DCS7;
                    break;
                case 4:
                    m_TpDcs = CommRill.SMS_Tp_Dcs_Type.DCS8;
                    break;
                case 8:
                    m_TpDcs = CommRill.SMS_Tp_Dcs_Type.DCS_UCS;
                    break;
                default:
                    m_TpDcs = CommRill.SMS_Tp_Dcs_Type.None;
                    break;
            }
        }

        {
            // Byte 12 picks the language; codes outside the listed ones fall back to English, the
            // same as the field's default.
            switch (raw_data[lngOffset++]) {
                case 0:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_GERMAN;
                    break;
                case 1:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ENGLISH;
                    break;
                case 2:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ITALIAN;
                    break;
                case 3:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_FRENCH;
                    break;
                case 4:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_SPANISH;
                    break;
                case 8:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_PORTUGUESE;
                    break;
                case 17:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ETC;
                    break;
                case 34:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ARABIC;
                    break;
                case 35:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_RUSSIAN;
                    break;
                default:
                    m_TpDcl = CommRill.Info_Sms_Language.SMS_CBS_LANGUAGE_ENGLISH;
                    break;
            }
        }

        // Bytes 13 and 14 are the page numbers. Bytes 15-16 hold the little-endian data length,
        // and the text starts at byte 17.
        m_CurrentPage = raw_data[lngOffset++];
        m_TotalPage = raw_data[lngOffset++];
        m_dataLen = ( raw_data[lngOffset++] & 0xff ) | ( raw_data[lngOffset++] << 8 & 0xff00 );
        // Caps the length at the bytes actually left, so a declared 200 with only 50 bytes after
        // byte 17 copies 50 instead of throwing.
        if (m_dataLen > raw_data.length - lngOffset) {
            m_dataLen = raw_data.length - lngOffset;
        }

        byte[] lngType = new byte[m_dataLen];
        System.arraycopy(raw_data, lngOffset, lngType, 0,  m_dataLen);

        String strEncodeType = "UTF-8";
        if(m_TpDcs == CommRill.SMS_Tp_Dcs_Type.DCS_UCS) {
            strEncodeType = "UCS2";
        }
        // If the charset name is not supported, the exception is printed and m_data keeps its
        // initial empty string.
        try {
            m_data = new String(lngType, strEncodeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 고정 크기 데이터 영역 다음의 reserved 바이트
        lngOffset += 164;

        // The reserved byte sits 164 bytes after the data start, at byte 181, whatever the data
        // length; shorter frames leave m_reserv at 0.
        if (lngOffset < raw_data.length) {
            m_reserv = raw_data[lngOffset];
        }

    }

    public int getCommandType() {
        return mCommandType;
    }

    public int getM_TpSn() {
        return m_TpSn;
    }

    public int getM_TpMID() {
        return m_TpMID;
    }

    public CommRill.SMS_Tp_Dcs_Type getM_TpDcs() {
        return m_TpDcs;
    }

    public CommRill.Info_Sms_Language getM_TpDcl() {
        return m_TpDcl;
    }

    public int getM_CurrentPage() {
        return m_CurrentPage;
    }

    public int getM_TotalPage() {
        return m_TotalPage;
    }

    public int getM_dataLen() {
        return m_dataLen;
    }

    public String getM_data() {
        return m_data;
    }

    public int getM_reserv() {
        return m_reserv;
    }

    public byte[] getM_WholeData() {
        return m_WholeData;
    }
}
