/*
 * Decodes a battery notification from a modem frame. Byte 5 is the command type and byte 6 a kind;
 * when the kind is 3, byte 7 gives a battery status of 1 or 2. The result crosses processes as a
 * Parcelable, and the Parcel constructor reads the two fields in the order writeToParcel writes
 * them.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DT_ap_04_me_control_and_status_18_batcut_03_noti implements Parcelable {
	static final String TAG = "DT_ap_04_me_control_and_status_18_batcut_03_noti";

	byte mCommandType = 0;
	int mbattery_status = 0;

	/**
	 * me_control_and_status Modem 명령어를 담당한다.
	 * 
	 * @param raw_data
	 *            : 수신된 데이터
	 */
	public DT_ap_04_me_control_and_status_18_batcut_03_noti(byte[] raw_data) {
		main(raw_data);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mbattery_status);
	}

	public static final Parcelable.Creator<DT_ap_04_me_control_and_status_18_batcut_03_noti> CREATOR = new Parcelable.Creator<DT_ap_04_me_control_and_status_18_batcut_03_noti>() {
		public DT_ap_04_me_control_and_status_18_batcut_03_noti createFromParcel(Parcel in) {
			return new DT_ap_04_me_control_and_status_18_batcut_03_noti(in);
		}

		public DT_ap_04_me_control_and_status_18_batcut_03_noti[] newArray(int size) {
			return new DT_ap_04_me_control_and_status_18_batcut_03_noti[size];
		}
	};

	public DT_ap_04_me_control_and_status_18_batcut_03_noti(Parcel src) {

		mCommandType = src.readByte();
		mbattery_status = src.readInt();
	}


	private void main(byte[] raw_data) {
		int lngOffset = 5;

		mCommandType = raw_data[lngOffset++];
		
		// 종류 3일 때 다음 바이트가 배터리 상태(1 또는 2)
		switch(raw_data[lngOffset++]){
		case 3:
			// Any status byte other than 1 or 2, or any kind other than 3, leaves mbattery_status
			// at 0.
			switch(raw_data[lngOffset]){
			case 1:
				mbattery_status = 1;
				break;
			case 2:
				mbattery_status = 2;
				break;
			default:
				break;
			}
		default:
			break;
		}

	}

	public int getBatteryStatus() {
		return mbattery_status;
	}



	
}
