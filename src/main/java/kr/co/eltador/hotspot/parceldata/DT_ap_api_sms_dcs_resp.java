/*
 * Decodes an SMS data-coding response: the return code at index 7, then, unless that equals 1, a
 * DCS value, a 2-byte data length and the data bytes themselves.
 */
package kr.co.eltador.hotspot.parceldata;

public class DT_ap_api_sms_dcs_resp {
	static final String TAG = "DT_ap_api_sms_dcs_resp";
	byte mValueOfReturn = 0;	
	int mDcs = 0;
	int mLengthOfData;
	byte[] mData = new byte[1600];	
	
	public DT_ap_api_sms_dcs_resp(byte[] raw_data) {
		main(raw_data);
	}

	public void main(byte[] raw_data) {
		int pos = 7;

		mValueOfReturn = raw_data[pos++];

		if (mValueOfReturn != 1) {
			// The low byte is at index 8 and the high byte at index 9; the increments then move
			// pos to 12.
			mDcs = (raw_data[9] << 8) + (raw_data[pos++] << 0);
			pos++;
			pos++;
			pos++;
			
			
			// The length is little-endian, with its low byte at 12 and high byte at 13, so the
			// data starts at 14.
			mLengthOfData = (raw_data[pos++] & 0xFF) + ((raw_data[13] & 0xFF) << 8) + (0<<16) + (0<<24); 
			pos++;
			
			
			// Data is copied only when the DCS is 0, and the length is first capped to the
			// 1600-byte array and to the bytes left in the frame.
			if (mDcs == 0) {
				if (mLengthOfData > mData.length)
					mLengthOfData = mData.length;
				if (mLengthOfData > raw_data.length - pos)
					mLengthOfData = Math.max(0, raw_data.length - pos);
				System.arraycopy(raw_data, pos, mData, 0, mLengthOfData);		
			}
		}
	}

	public byte getValueOfReturn() {
		return mValueOfReturn;
	}

	public int getDcs() {
		return mDcs;
	}

	public int getLengthOfData() {
		return mLengthOfData;
	}

	public byte[] getData() {
		return mData;
	}
}
