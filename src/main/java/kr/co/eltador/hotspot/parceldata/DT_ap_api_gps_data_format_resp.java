/*
 * Decodes a GPS format response into display strings for one of four layouts chosen by a type
 * code: a basic latitude and longitude, MGRS, UTM or Qiblah. main() reads the return code at index
 * 7 and, unless it equals 1, reads a type and walks fixed-size text fields from index 12. Each
 * text field is a length byte followed by its bytes, and fields after the first begin at fixed
 * offsets. Only the getters for the chosen layout return parsed values; the others keep their
 * defaults.
 */
package kr.co.eltador.hotspot.parceldata;

import java.nio.ByteBuffer;

public class DT_ap_api_gps_data_format_resp {
	static final String TAG = "DT_ap_api_gps_data_format_resp";
	byte mValueOfReturn = 0;	
	int mType = 0;
	String mBasicLatitude = "";
	String mBasicLongitude = "";
	String mMgrsZone = "";
	String mMgrsEasting = "";
	String mMgrsNorthing = "";
	String mUtmZone = "";
	String mUtmHemisphere = "";
	String mUtmEasting = "";
	String mUtmNorthing = "";
	String mQiblah;

	public DT_ap_api_gps_data_format_resp(byte[] raw_data) {
		main(raw_data);
	}

	public void main(byte[] raw_data) {
		int pos = 7;
		byte mLen = 0;
		
		mValueOfReturn = raw_data[pos++];
		
		if (mValueOfReturn != 1) {
			// The type's low byte is at index 8 and its high byte at index 9; after this read the
			// three increments move pos to 12, the first length byte.
			mType = (raw_data[9] << 8) + (raw_data[pos++] << 0);
			pos++;
			pos++;
			pos++;

			switch(mType) {
			case 0:
			case 1:
			case 2:
			case 3: 
				//Basic
				mLen = raw_data[pos++];
				
				// split the text around the degree sign (0xB0)
				int latloc=0;
				// Finds the 0xB0 degree byte within the latitude text, which starts at index 13;
				// if no such byte is found, latloc stays 0.
				for(int a=0;a<mLen;a++) {
					if(raw_data[13+a] == ((byte)0xb0)) {
						latloc=a;
						break;
					}
				}
				
				String tst1 = new String(raw_data, pos++, latloc);
				String tst2 = new String(raw_data, 13+latloc+1, mLen-latloc-1);
				
				// The raw 0xB0 byte is replaced by a Java degree character rather than decoded
				// with the default charset; for example, text 37<B0>30'N becomes 37°30'N.
				mBasicLatitude = tst1 + "°" + tst2;
				
				// Moves pos from 14 to 42 and then to 43, the longitude length byte, so the
				// longitude text starts at index 44 as the loop below expects.
				pos += 28;
				pos++;
				
				mLen = raw_data[pos++];
				
				int lonloc=0;
				for(int a=0;a<mLen;a++) {
					if(raw_data[44+a] == ((byte)0xb0)) {
						lonloc=a;
						break;
					}
				}
				
				tst1 = new String(raw_data, pos++, lonloc);
				tst2 = new String(raw_data, 44+lonloc+1, mLen-lonloc-1);
				
				mBasicLongitude = tst1 + "°" + tst2; 
				
				pos += 15;
				pos++;
				break;
			case 4:
				//MGRS			
				mLen = raw_data[pos++];
				mMgrsZone = new String(raw_data, pos++, mLen);
				// Each MGRS field takes one length byte plus 15 bytes of text: the zone length is
				// at 12, the easting length at 28 and the northing length at 44.
				pos += 13;
				pos++;
				
				
				mLen = raw_data[pos++];
				mMgrsEasting = new String(raw_data, pos++, mLen);
				pos += 13;
				pos++;

				
				
				mLen = raw_data[pos++];
				mMgrsNorthing = new String(raw_data, pos++, mLen);
				pos += 15;
				break;
			case 5:
				//UTM
				mLen = raw_data[pos++];
				mUtmZone = new String(raw_data, pos++, mLen);
				// UTM uses the same 16-byte stride, with lengths at 12, 28, 44 and 60.
				pos += 13;
				pos++;

				mLen = raw_data[pos++];
				mUtmHemisphere = new String(raw_data, pos++, mLen);
				pos += 13;
				pos++;

				
				mLen = raw_data[pos++];
				mUtmEasting = new String(raw_data, pos++, mLen);
				pos += 13;
				pos++;
				
				mLen = raw_data[pos++];
				mUtmNorthing = new String(raw_data, pos++, mLen);		
				pos += 15;
				break;
			case 6:
				//Qiblah
				mLen = raw_data[pos++];
				// mQiblah has no initial value, so it stays null unless the type is 6.
				mQiblah = new String(raw_data, pos++, mLen); 
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reverses eight bytes starting at pos before decoding, which reads a little-endian double.
	 */
	public static double toDouble(byte[] inData, int pos) {
		byte [] bytes = new byte[8];
		for (int i=0; i<8; i++) {
			bytes[i] = inData[pos+7-i];
		}
		return ByteBuffer.wrap(bytes).getDouble();
	}		

	public byte getValueOfReturn() {
		return mValueOfReturn;
	}
	
	public int getType() {
		return mType;
	}

	public String getBasicLatitude() {
		return mBasicLatitude;
	}

	public String getBasicLongitude() {
		return mBasicLongitude;
	}
	
	public String getMgrsZone() {
		return mMgrsZone;
	}

	public String getMgrsEasting() {
		return mMgrsEasting;
	}
	
	public String getMgrsNorthing() {
		return mMgrsNorthing;
	}

	public String getUtmZone() {
		return mUtmZone;
	}
	
	public String getUtmHemisphere() {
		return mUtmHemisphere;
	}

	public String getUtmEasting() {
		return mUtmEasting;
	}
	
	public String getUtmNorthing() {
		return mUtmNorthing;
	}

	public String getQiblah() {
		return mQiblah;
	}	
}
