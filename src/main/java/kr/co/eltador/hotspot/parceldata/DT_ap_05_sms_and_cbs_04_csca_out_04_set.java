/*
 * Encodes a number into a fixed 22-byte body: a type byte, a length byte, then up to 20 ISO-8859-1
 * bytes of the number. A null number leaves all 22 bytes zero.
 */
package kr.co.eltador.hotspot.parceldata;

import java.io.UnsupportedEncodingException;

public class DT_ap_05_sms_and_cbs_04_csca_out_04_set {

	@SuppressWarnings("unused")
	static final String TAG="DT_ap_05_sms_and_cbs_04_csca_out_02_get";

	byte[]  mBuffer=null;

	public DT_ap_05_sms_and_cbs_04_csca_out_04_set(String CenterNumber){

		main(CenterNumber);
	}

	private void main(String CenterNumber){

		//TYPE_OF_NUMBER (1byte)
		mBuffer=new byte[22];
		byte[] strNum = null;   // CenterNumber.getBytes()
		int index = 0;
		
		
		// A leading '+' gives 0x91 and a leading "00" gives 0x81. Otherwise the type is 0x81 when
		// every character is 0 to 9, which includes an empty string because the loop never runs,
		// and 0xD0 as soon as any other character is found.
		if( CenterNumber != null ) {
			/* _phone_num_check */
			if( CenterNumber.startsWith("+")) {
				mBuffer[index]=(byte)0x91;
			}
			else if( CenterNumber.startsWith("00")) {
				mBuffer[index]=(byte)0x81;
			}
			else {
				String cstrNumeric = "1234567890";
				boolean isNotDigital = false;
				int iLenNumeric = cstrNumeric.length();
				int iLenCenterNumber = CenterNumber.length();
				int j = 0;
				for(int i=0; i<iLenCenterNumber; i++) {
					for(j=0; j<iLenNumeric; j++) {
						
						if( CenterNumber.charAt(i)  == cstrNumeric.charAt(j)) {
							break;
						}
					}//end for j	
					if(j == iLenNumeric) {
						isNotDigital = true;
						break;
					}
		
				}//end for i
				if( isNotDigital == true) {
					mBuffer[index]=(byte)0xD0;
				}
				else {
					mBuffer[index]=(byte)0x81;
				}
			}
			index++;
			
			//NUMBER_LENGTH (1byte)
			int iLength = CenterNumber.length();
			// The length counts characters, '+' included, so "+8210" gives 5.
			mBuffer[index++]=(byte)iLength;
			
			try {
				strNum = CenterNumber.getBytes("8859_1"); //개행코드 없는 전화번호 //인코딩에 따라 다르게 나올 수 있음.
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	
			//memcpy //NUMBER (20byte)
			if (strNum.length <=20){
				// Copied only when it fits the 20-byte field starting at index 2. Longer numbers
				// leave that field zero, while the length byte still holds the full length.
				System.arraycopy(strNum, 0, mBuffer, index, strNum.length);
			}
		}	
	}
	
	public byte[] GetBuffer(){
	
		return mBuffer;
	}
}
