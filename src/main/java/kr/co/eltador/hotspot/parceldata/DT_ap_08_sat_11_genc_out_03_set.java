/*
 * Builds a 20-byte outgoing payload. Byte 0 is the mode, byte 1 the key's char count, and, when
 * the key encodes to at most 8 bytes, the ISO-8859-1 key bytes start at offset 2. mMaxRespTime is
 * only stored and read back.
 */
package kr.co.eltador.hotspot.parceldata;

import java.io.UnsupportedEncodingException;

public class DT_ap_08_sat_11_genc_out_03_set {
    static final String TAG = "DT_ap_08_sat_11_genc_out_03_set";

    byte[] mBuffer;
    int mMaxRespTime;

    public DT_ap_08_sat_11_genc_out_03_set(int mode , String enc_key) {
        main(mode, enc_key);
    }

    private void main(int mode , String enc_key) {
        int iPos = 0;
        byte [] strNum = null;

        mBuffer = new byte[20];

        mBuffer[iPos++] = (byte) mode;
        // ISO-8859-1 gives one byte per char, so this count equals the number of bytes copied.
        mBuffer[iPos++] = (byte) enc_key.length();
        try {
            strNum = enc_key.getBytes("8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(strNum.length <= 8)
            System.arraycopy(strNum, 0, mBuffer, iPos, strNum.length);
    }

    public byte[] GetBuffer(){
        return mBuffer;
    }

    public void setmMaxRespTime(int inData) {
        mMaxRespTime = inData;
    }

    public int getmMaxRespTime() {
        return mMaxRespTime;
    }
}
