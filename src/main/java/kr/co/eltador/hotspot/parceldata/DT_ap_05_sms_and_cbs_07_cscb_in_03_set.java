/*
 * Holds MID and DCS settings in two separate forms. The first is the fields (status, totals, MID
 * pairs, DCS bytes), which the no-argument and Parcel constructors fill and the Parcel round trip
 * carries. The second is the mBuffer request body, which only the argument constructor builds
 * through main. Nothing links the two: the argument constructor leaves the fields unset, and
 * mBuffer is not written to the Parcel.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_05_sms_and_cbs_07_cscb_in_03_set implements Parcelable {

	@SuppressWarnings("unused")
	static final String TAG="DT_ap_05_sms_and_cbs_07_cscb_in_03_set";

	CommRill.SMS_Mid_Dcss_Type mCscbStatus;    			// STATUS
	byte mCscbTotalMids; 			// TOTAL_MIDS
	final int maxMIDS=5;
	final int maxEntity=2;
	int[][] mCscbMids; //(maxMIDS*maxEntity)
	byte mCscbTotalDcs; 			// TOTAL_DCS
	final int maxDCS=10;
	byte[] mCscbDcs;  //(maxDCS)
	byte[]  mBuffer;

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_03_set> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_03_set>() {
		public DT_ap_05_sms_and_cbs_07_cscb_in_03_set createFromParcel(Parcel in) {
			return new DT_ap_05_sms_and_cbs_07_cscb_in_03_set(in);
		}
		public DT_ap_05_sms_and_cbs_07_cscb_in_03_set[] newArray(int size) {
			return new DT_ap_05_sms_and_cbs_07_cscb_in_03_set[size];
		}
	};

	public DT_ap_05_sms_and_cbs_07_cscb_in_03_set(){
		mCscbStatus=CommRill.SMS_Mid_Dcss_Type.None;
		mCscbTotalMids=0x00;
		mCscbMids=new int[maxMIDS][maxEntity];
		mCscbTotalDcs=0x00;
		mCscbDcs=new byte[maxDCS];
	}

	public DT_ap_05_sms_and_cbs_07_cscb_in_03_set(byte Status, int totalMIDS, int[][] Mids, int totalDCS,  byte[] Dcs){
		mBuffer=new byte[1024]; //충분히 크게 잡아 놓음.

		main(Status, totalMIDS, Mids, totalDCS, Dcs);
	}

	public DT_ap_05_sms_and_cbs_07_cscb_in_03_set(Parcel src) {
		mCscbStatus=CommRill.SMS_Mid_Dcss_Type.values()[src.readInt()];  //int
		mCscbTotalMids=src.readByte();
		mCscbMids=(int[][])src.readSerializable(); //2d arr
		mCscbTotalDcs=src.readByte();
		mCscbDcs=src.createByteArray();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCscbStatus.ordinal());  //int
		dest.writeByte(mCscbTotalMids);
		dest.writeSerializable(mCscbMids); //2d arr
		dest.writeByte(mCscbTotalDcs);
		dest.writeByteArray(mCscbDcs);
	}

	private void main(byte Status, int totalMIDS, int[][] Mids, int totalDCS, byte[] Dcs){

		/*========================data start========================*/

		//MsgBody(=data)
		byte[] data=new byte[35];
		// Body layout: status at 0, total MIDs at 1, MID bytes 2 to 21, total DCS at 22, DCS from
		// 23. At most 33 of the 35 bytes are written and the rest stay 0.
		int index=0;

		//Status (1byte)
		data[index++]=Status;
		
		//TotalMids (1byte)
		data[index++]=(byte)totalMIDS;

		//Mids (4byte)
		for(int i=0;i<maxMIDS;i++){
			// All five rows are written whatever totalMIDS says, so Mids needs at least 5 rows of
			// 2 values. Each value goes low byte first, so 306 becomes 0x32, 0x01.
			for(int j=0;j<maxEntity;j++){
				data[index++]=(byte)((Mids[i][j] & 0x00FF) >> 0);
				data[index++]=(byte)((Mids[i][j] & 0xFF00) >> 8);
			}
		}

		//TotalDcs (1byte)
		data[index++]=(byte)totalDCS;

		//Dcs (10byte)
		for(int i=0;i<totalDCS;i++){
			// Only the first totalDCS bytes of Dcs are copied, so Dcs must hold at least that
			// many.
			data[index++]=Dcs[i];
		}

		// The body fills the front of the 1024-byte mBuffer, and the remaining bytes stay 0.
		System.arraycopy(data, 0, mBuffer, 0, data.length);
	}

	//-------------------geter or seter-------------------

	public CommRill.SMS_Mid_Dcss_Type getCscbStatus(){
		return mCscbStatus;
	}

	public void setCscbStatus(CommRill.SMS_Mid_Dcss_Type  inData){
		mCscbStatus=inData;
	}

	public byte getCscbTotalMids(){
		return mCscbTotalMids;
	}

	public void setCscbTotalMids(byte inData){
		mCscbTotalMids=inData;
	}

	public int[][] getCscbMids(){
		return mCscbMids;
	}

	public void setCscbMids(int[][] inData){
		mCscbMids=new int[maxMIDS][maxEntity];
		// Row references are copied, and more than five rows makes arraycopy throw.
		System.arraycopy(inData, 0 , mCscbMids, 0, inData.length);
	}

	public byte getCscbTotalDcs(){
		return mCscbTotalDcs;
	}

	public void setCscbTotalDcs(byte inData){
		mCscbTotalDcs=inData;	
	}

	public byte[] getCscbDcs(){
		return mCscbDcs;
	}

	public void setCscbDcs(byte[] inData){
		mCscbDcs=inData;
	}
	
	public void sortCscbDcs(){
		Arrays.sort(mCscbDcs);
	}

	public byte[] GetBuffer(){
		
		return mBuffer;
	}
}
