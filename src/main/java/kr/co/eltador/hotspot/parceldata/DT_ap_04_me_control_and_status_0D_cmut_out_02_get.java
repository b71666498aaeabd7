/*
 * Supplies an empty request payload; GetBuffer returns the same zero-length array, made in the
 * constructor, on every call.
 */
package kr.co.eltador.hotspot.parceldata;

/**
 * Command Mute (CMUT) / Notification (CMUT)
 */
public class DT_ap_04_me_control_and_status_0D_cmut_out_02_get {
    byte[] mBuffer;

    public DT_ap_04_me_control_and_status_0D_cmut_out_02_get() {
        main();
    }

    private void main(){
        mBuffer = new byte[0];
    }

    public byte[] GetBuffer(){
        return mBuffer;
    }
}
