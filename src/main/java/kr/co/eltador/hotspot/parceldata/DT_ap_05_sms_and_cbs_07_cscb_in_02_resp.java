/*
 * Decodes a response frame at fixed offsets into command type, end-of-data flag, status, up to
 * five MID pairs and up to ten DCS bytes, and carries them through a Parcel. The later fields are
 * read only when end of data is 0 (PROCESS), and the DCS bytes are then sorted. The byte-array
 * constructor first fills defaults and fixed-size arrays so main can write into them.
 * writeToParcel and the Parcel constructor must stay in the same order, and the 2-D MID array goes
 * through Java serialization.
 */
package kr.co.eltador.hotspot.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import kr.co.eltador.hotspot.CommRill;

public class DT_ap_05_sms_and_cbs_07_cscb_in_02_resp implements Parcelable {

	@SuppressWarnings("unused")
	static final String TAG="DT_ap_05_sms_and_cbs_07_cscb_in_02_resp";

	byte mCommandType; 			// COMMAND_TYPE
	CommRill.End_Of_Data_2_Type mEndOfData;     		// END_OF_DATA
	CommRill.SMS_Mid_Dcss_Type mStatus;    			// STATUS
	byte mTotalMids; 			// TOTAL_MIDS
	final int maxMIDS=5;
	final int maxEntity=2;
	/**
	 * Five rows of two 16-bit values each; rows beyond TOTAL_MIDS stay 0.
	 */
	int mMids[][]; //(maxMIDS*maxEntity)
	byte mTotalDcs; 			// TOTAL_DCS
	final int maxDCS=10;
	byte mDcs[]; //maxDCS

	public static final Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_02_resp> CREATOR = new Parcelable.Creator<DT_ap_05_sms_and_cbs_07_cscb_in_02_resp>() {
		public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp createFromParcel(Parcel in) {
			return new DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(in);
		}
		public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp[] newArray(int size) {
			return new DT_ap_05_sms_and_cbs_07_cscb_in_02_resp[size];
		}
	};

	public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(Parcel src) {
		mCommandType=src.readByte();
		mEndOfData=CommRill.End_Of_Data_2_Type.values()[src.readInt()]; //enum.ordinal()
		mStatus=CommRill.SMS_Mid_Dcss_Type.values()[src.readInt()]; //enum.ordinal()
		mTotalMids=src.readByte();
		mMids=(int[][])src.readSerializable();
		mTotalDcs=src.readByte();
		mDcs=src.createByteArray();
	}

	public DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(byte[]  raw_data){
		mCommandType=0x00;
		mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
		mStatus=CommRill.SMS_Mid_Dcss_Type.None;
		mTotalMids=0x00;
		mMids=new int[maxMIDS][maxEntity];
		mTotalDcs=0x00;
		mDcs=new byte[maxDCS];

		main(raw_data);
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mCommandType);
		dest.writeInt(mEndOfData.ordinal()); //int
		dest.writeInt(mStatus.ordinal());  //int
		dest.writeByte(mTotalMids);
		dest.writeSerializable(mMids); //2d array
		dest.writeByte(mTotalDcs);
		dest.writeByteArray(mDcs);
	}
	
	public int describeContents() {
		return 0;
	}
	
	private void main(byte[]  raw_data) {
		
		int iPos=6;
		//process (1byte)
		mCommandType=raw_data[iPos];
		iPos++;

		//EndOfData (1byte)
		switch(raw_data[iPos]){
			case 0 :
				mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS;
					break;
			case 1 :
				mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_END;
					break;
			default :
				mEndOfData=CommRill.End_Of_Data_2_Type.END_OF_DATA_MAX;
					break;
		}
		if(mEndOfData==CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS){
			//Status (1byte)
			iPos=11;
			switch(raw_data[iPos]){
			case 0 :
				mStatus=CommRill.SMS_Mid_Dcss_Type.Accepted;
					break;
			case 1 :
				mStatus=CommRill.SMS_Mid_Dcss_Type.Not_Accepted;
					break;
			default:
				mStatus=CommRill.SMS_Mid_Dcss_Type.None;
					break;
			}
			
			//TotalMids (1byte)
			iPos=12;
			mTotalMids=raw_data[iPos];

			//Mids (4byte)
			iPos=13;
			// The count is clamped to 0..5. A byte above 0x7f reads as negative and yields 0.
			int midCount=Math.max(0, Math.min((int)mTotalMids, maxMIDS));
			for(int i=0;i<midCount;i++){
				// Each value is two bytes, low first: 0x32, 0x01 give 0x0132 = 306. The 0xFF00
				// mask drops the sign bits of the shifted high byte.
				mMids[i][0]=raw_data[iPos+0] & 0x00FF | ((raw_data[iPos+1] <<8) & 0xFF00);
				mMids[i][1]=raw_data[iPos+2] & 0x00FF | ((raw_data[iPos+3] <<8) & 0xFF00);
				iPos+=4;
			}

			//TotalDcs (1byte)
			iPos=33;
			mTotalDcs=raw_data[iPos];
			int dcsCount=Math.max(0, Math.min((int)mTotalDcs, maxDCS));
			
			for(int i=0;i<dcsCount;i++){
				mDcs[i]=raw_data[(iPos+1)+i];
			}
			// remaining slots: a 0 byte becomes 0x7f
			for(int i=dcsCount;i<maxDCS;i++){
				// All ten DCS slots are read. Unused slots holding 0 become 0x7f, the largest
				// signed byte, so the signed sort moves them to the end: a count of 2 with 0x05,
				// 0x01 gives 1, 5, then eight 0x7f.
				mDcs[i]=raw_data[(iPos+1)+i]==0?(byte)0x7f:raw_data[(iPos+1)+i];
			}
			sortDcs();
		}
	}

	//-------------------geter or seter-------------------
	public byte getCommandType(){
		return mCommandType;
	}

	public CommRill.End_Of_Data_2_Type getEndOfData(){
		return mEndOfData;
	}

	public CommRill.SMS_Mid_Dcss_Type getStatus(){
		return mStatus;
	}

	public void setStatus(CommRill.SMS_Mid_Dcss_Type  inData){
		mStatus=inData;
	}

	public byte getTotalMids(){
		return mTotalMids;
	}

	public void setTotalMids(byte inData){
		mTotalMids=inData;
	}

	public int[][] getMids(){
		return mMids;
	}

	public void setMids(int[][] inData){
		mMids=new int[maxMIDS][maxEntity];
		// Copies row references, not values, and more than five rows makes arraycopy throw.
		System.arraycopy(inData, 0 , mMids, 0, inData.length);
	}

	public byte getTotalDcs(){
		return mTotalDcs;
	}

	public void setTotalDcs(byte inData){
		mTotalDcs=inData;	
	}
	
	public byte[] getDcs(){
		return mDcs;
	}
	
	public void setDcs(byte[] inData){
		mDcs=inData;
	}
	
	public void sortDcs(){
		Arrays.sort(mDcs);
	}
}
