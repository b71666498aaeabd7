/*
 * Decodes a modem response to an SOS number query into a Parcelable. main reads the command type
 * at byte 6 and a result code at byte 7. A CME result stores a two-byte error and a success result
 * stops there. A false or unknown result goes on to read the number text from a 31-byte field
 * starting at byte 10. writeToParcel and the Parcel constructor carry the four fields in the same
 * order, with the enum sent as its ordinal.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_04_me_control_and_status_19_sosnum_in_02_resp implements Parcelable {
	static final String TAG = "DT_ap_03_network_service_03_cops_in_02_resp";

	byte mCommandType = 0;
	CommRill.Response_Common_Type mValueOfReturn = CommRill.Response_Common_Type.None;
	int mCmeError = 0;
	String mSOSnumber = "";

	/**
	 * me_control_and_status Modem 명령어를 담당한다.
	 * 
	 * @param raw_data
	 *            : 수신된 데이터
	 */
	public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(byte[] raw_data) {
		main(raw_data);
	}

	
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeByte(mCommandType);
		dest.writeInt(mValueOfReturn.ordinal());
		dest.writeInt(mCmeError);
		
		dest.writeString(mSOSnumber);
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DT_ap_04_me_control_and_status_19_sosnum_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_04_me_control_and_status_19_sosnum_in_02_resp>() {
		public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp createFromParcel(Parcel in) {
			return new DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(in);
		}

		public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp[] newArray(int size) {
			return new DT_ap_04_me_control_and_status_19_sosnum_in_02_resp[size];
		}
	};

	/**
	 * Must mirror writeToParcel's order. values()[ordinal] expects both sides to share the same
	 * Response_Common_Type order.
	 */
	public DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(Parcel src) {
		mCommandType = src.readByte();

		mValueOfReturn = CommRill.Response_Common_Type.values()[src.readInt()];
		mCmeError = src.readInt();
		
		mSOSnumber = src.readString();
	}

	private void main(byte[] raw_data) {
		int lngOffset = 6;

		mCommandType = raw_data[lngOffset++];

		// ================================================================
		// return mValueOfReturn, cmeError----------------------------------
		{
			switch (raw_data[lngOffset++]) {
			case 0:
				mValueOfReturn = CommRill.Response_Common_Type.False;
				break; // false
			case 1:
				// Success returns at once, leaving mSOSnumber empty.
				mValueOfReturn = CommRill.Response_Common_Type.True;
				// =======================================================
				return; // true
			case 2:
				mValueOfReturn = CommRill.Response_Common_Type.CME;
				// Reads the low byte at 8 and the high byte at 9; 0x1E, 0x00 gives 30.
				mCmeError = (raw_data[lngOffset + 1] << 8) + ((raw_data[lngOffset] & 0xFF) << 0);
				break; // ERROR => CME
			default:
				mValueOfReturn = CommRill.Response_Common_Type.None;
				break;
			}
		}
		// ================================================================

		// ================================================================
		// SOS number--------------------------------------------
		{
			// Reached only for False and unrecognised result codes. Adding 2 moves lngOffset from
			// 8 to 10, the start of the number.
			if (mValueOfReturn != CommRill.Response_Common_Type.CME && mValueOfReturn != CommRill.Response_Common_Type.True) {
			int length = 0;

			lngOffset += 2;

			// 0이 아닌 바이트 수를 문자열 길이로 사용
			for (int i = 0; i < 31; i++) {
				// Counts nonzero bytes across 10..40, the same 31-byte width that
				// DT_ap_04_me_control_and_status_19_sosnum_out_01_exec fills when the number is
				// set. "112" followed by 28 zeros gives length 3.
				if (raw_data[i + 10] != 0)
					length++;
			}

			// Decodes with the platform default charset.
			mSOSnumber = new String(raw_data, lngOffset, length);
			}
		}
		// ================================================================

	}
	// ====================================================================================================
	// 응답 요청에 따른 Exec의 return값
	// ====================================================================================================
	public CommRill.Response_Common_Type getValueOfReturn() {
		return mValueOfReturn;
	}

	// ===========================================================================================================
	// Error_Code : Return Value가 CME이면 그 에러코드
	// ===========================================================================================================
	public int getCmeError() {
		return mCmeError;
	}

	public String getSOSnumber() {
		return mSOSnumber;
	}
}
