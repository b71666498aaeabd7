/*
 * Packs one GPS fix into a 250-byte request buffer. The layout is a 4-byte type, a 2-byte year,
 * one byte each for month, day, hour, minute and second, the two direction strings, and then
 * latitude, longitude and altitude as 8-byte doubles. All multi-byte numbers are written least
 * significant byte first.
 */
package kr.co.eltador.hotspot.parceldata;

import java.nio.ByteBuffer;

public class DT_ap_api_gps_data_format_get {
	static final String TAG = "DT_ap_api_gps_data_format_get";

	public DT_ap_api_gps_data_format_get(int type, int date_year, int date_month, int date_day, int time_hour, int time_minute, int time_second, String lat_direction, String lon_direction, double latitude, double longitude, double altitude) {
		main(type, date_year, date_month, date_day, time_hour, time_minute, time_second, lat_direction, lon_direction, latitude, longitude, altitude);
	}

	
	private void main(int type, int date_year, int date_month, int date_day, int time_hour, int time_minute, int time_second, String lat_direction, String lon_direction, double latitude, double longitude, double altitude) {
		int pos = 0;
		
		
		// If either direction string is null nothing is written and the buffer stays all zero.
		if ((lat_direction != null) && (lon_direction != null)) {
			// The type fills offsets 0 to 3 in little-endian order; the year fills offsets 4 and
			// 5, and the other date and time fields fill offsets 6 to 10.
			mBuffer[pos++] = (byte)((type >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((type >>> 8) & 0xff);
			mBuffer[pos++] = (byte)((type >>> 16) & 0xff);
			mBuffer[pos++] = (byte)((type >>> 24) & 0xff);
			
			mBuffer[pos++] = (byte)((date_year >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((date_year >>> 8) & 0xff);
			mBuffer[pos++] = (byte)((date_month >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((date_day >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((time_hour >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((time_minute >>> 0) & 0xff);
			mBuffer[pos++] = (byte)((time_second >>> 0) & 0xff);

			// The direction text starts at offset 11 and is encoded with the platform default
			// charset.
			System.arraycopy(lat_direction.getBytes(), 0, mBuffer, pos, lat_direction.getBytes().length);
			pos += lat_direction.length();
			
			System.arraycopy(lon_direction.getBytes(), 0, mBuffer, pos, lon_direction.getBytes().length);
			pos += lon_direction.length();		

			// Put the same bytes in the same order on any architecture.		
			byte[] l_bytes = toByteArray(latitude);
			System.arraycopy(l_bytes, 0, mBuffer, pos, l_bytes.length);
			pos += l_bytes.length;
			
			byte[] l2_bytes = toByteArray(longitude);
			System.arraycopy(l2_bytes, 0, mBuffer, pos, l2_bytes.length);
			pos+=l2_bytes.length;
			
			byte[] l3_bytes = toByteArray(altitude);
			System.arraycopy(l3_bytes, 0, mBuffer, pos, l3_bytes.length);	
			pos += l3_bytes.length;
		}
	}

    /**
     * ByteBuffer writes big-endian by default, so reversing the eight bytes gives little-endian
     * output; for example 1.0 (3F F0 00 00 00 00 00 00) becomes 00 00 00 00 00 00 F0 3F.
     */
    public static byte[] toByteArray(double value) {
    	byte [] bytes = new byte[8];
    	byte [] outbytes = new byte[8];
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.putDouble(value);	
		for (int i=0; i<8; i++) {
			outbytes[i] = bytes[7-i];
		}
		return outbytes;
    }
    
    /**
     * Reads the bytes in big-endian order without reversing them, so it is not the inverse of
     * toByteArray.
     */
    public static double toDouble(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getDouble();
    }    


    public byte[] GetBuffer() {
		return mBuffer;
	}

	
	byte[] mBuffer = new byte[250];
	double latitude;
	double longitude;
	double altitude;
	String lat_direction;
	String lon_direction;	
}
