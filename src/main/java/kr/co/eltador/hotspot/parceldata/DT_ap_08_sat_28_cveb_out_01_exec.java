/*
 * Builds a 1024-byte command payload whose byte 0 is the activation value cast to a byte; every
 * other byte stays zero.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_08_sat_28_cveb_out_01_exec {
    static final String TAG = "DT_ap_08_sat_22_acap_out_01_exec";

    byte[] mBuffer = new byte[1024];

    public DT_ap_08_sat_28_cveb_out_01_exec(int activation) {
        main(activation);
    }

    private void main(int activation) {
        int iPos = 0;
        mBuffer[iPos++] = (byte) activation;
    }

    public byte[] GetBuffer() {
        return mBuffer;
    }
}
