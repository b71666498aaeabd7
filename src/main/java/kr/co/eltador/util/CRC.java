package kr.co.eltador.util;

/**
 * Frame check sequence of the device link: the FCS of 3GPP TS 27.010 (CMUX), a CRC-8 with the
 * polynomial x^8+x^2+x+1 (reflected 0xE0), start value 0xFF and the ones' complement as result.
 */
public class CRC {

	private static final int[] TABLE = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int b = 0; b < 8; b++)
				crc = ((crc & 1) != 0) ? ((crc >>> 1) ^ 0xE0) : (crc >>> 1);
			TABLE[i] = crc;
		}
	}

	public static byte muxCalc(byte[] data)
	{
		return muxCalc(data, 0, data.length);
	}

	public static byte muxCalc(byte[] data, int off, int len)
	{
		int fcs = 0xFF;
		for (int i = off; i < off + len; i++)
			fcs = TABLE[(fcs ^ data[i]) & 0xFF];
		return (byte)(0xFF - fcs);
	}
}
