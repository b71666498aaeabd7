/*
 * Maps a received byte packet to an action-name string. Byte 4 picks a category and byte 5 picks a
 * code within it, through nested switches. Any pair with no case returns an empty string. The only
 * state is the log tag, which is used when an error category is matched.
 */
package kr.co.eltador.util;

import kr.co.eltador.util.helper.CLogHelper;

public class CActionItems {
	
	private static String TAG = CActionItems.class.getSimpleName();
	
	/**
	 * The buffer needs at least 6 bytes, and at least 24 when bytes 4 and 5 are 4 and 9. For
	 * example, buffer[4]=3 and buffer[5]=12 give the call-waiting action.
	 */
	public static String getActionItem(byte[] buffer)
	{
		String sAction = "";
		
		// Java bytes are signed, so each index compares as -128..127. Every case label here is a
		// small positive value.
		switch (buffer[4])	{
		case 2: // Call
			
			// The order of the case labels does not matter; each code picks its own call action.
			switch (buffer[5]) {
			case 2:
				sAction = "_kr.co.eltador.hotspot.ACTION_CALL_DIALING_";
				break;
			case 20:
				sAction = "_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_";
				break;
			case 21:
				sAction = "_kr.co.eltador.hotspot.ACTION_CALL_INCOMMING_TYPE_";
				break;
			case 6:
				sAction = "_kr.co.eltador.hotspot.ACTION_CALL_ANSWER_";
				break;
			case 7:
				sAction = "_kr.co.eltador.hotspot.ACTION_CALL_HOOK_";
				break;
			case 22:
				sAction = "_kr.co.eltador.hotspot.ACTION_CALL_RING_";
				break;
			}
			break;
		case 3: // Network
			switch (buffer[5])	{
				case 1:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_SUBSCRIBER_NUMBER_";
					break;
				case 2:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_REGISTRATION_";
					break;
				case 4:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_";
					break;
				case 5:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_";
					break;
				case 7:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_CALLING_ID_RESTRICTION_";
					break;
				case 10:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_CLOSED_USER_GROUP_";
					break;
				case 11:
				    sAction = "_kr.co.eltador.hotspot.ACTION_SETTING_DIVERT_";
				    break;
				case 12:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_CALL_WAITING_";
					break;
				case 13:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_SWITCH_HOLD_CALL_";
					break;
				case 16:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_SERVICE_NOTIFICATION_";
					break;
				case 17:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_LIST_CURRENT_CALL_";
					break;
				case 20:
					sAction = "_kr.co.eltador.hotspot.ACTION_READ_OPERATION_NAME_";
					break;
				case 6:
					sAction = "_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_";
					break;
			}
			break;
			
		case 4: // Mobile Equipment
			switch (buffer[5])	{
				case 2:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_";
					break;
				case 3:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN2_";
					break;
				case 7:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_";
					break;
				case 8:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_READ_PB_";
					break;
				case 9:
					// Code 9 covers both delete and write. Only when bytes 10 and 23 are both zero
					// is it treated as delete. For example, buffer[10]=0 with buffer[23]=5 gives
					// write.
					if(buffer[10] == 0x00 && buffer[23] == 0x00)
						sAction = "_kr.co.eltador.hotspot.ACTION_ME_DELETE_PB_";
					else
						sAction = "_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_";
					break;
				case 13:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_MUTE_";
					break;
				case 14:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_DTMF_";
					break;
				case 20:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_";
					break;
				case 19:
					sAction = "_kr.co.eltador.hotspot.ACTION_ME_DISPLAY_CID_";
					break;
			}
			break;
			
		// Category 5 maps its codes to the SMS action names.
		case 5:
			switch (buffer[5])	{
				case 1:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_SELECT_MSG_SERVICE_";
					break;
				case 2:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_PREFERED_MSG_STORAGE_";
					break;
				case 3:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_MESSAGE_FORMAT_";
					break;
				case 6:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_TEXT_MODE_";
					break;
				case 9:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_RESTORE_SETTING_";
					break;
				case 10:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_NEW_MSG_INDICATION_";
					break;
				case 11:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_LIST_MSG_";
					break;
				case 13:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_SEND_MSG_";
					break;
				case 19:
					sAction = "_kr.co.eltador.hotspot.ACTION_SMS_RECEIVE_MSG_";
					break;
			}
			break;
			
		case 8:
			switch (buffer[5]) {
				case 2: 
					sAction = "_kr.co.eltador.hotspot.ACTION_SAT_INFO_REGION_";
					break;
				case 6: {
					sAction = "_kr.co.eltador.hotspot.ACTION_SAT_REVISION_ID_";
					break;
				}
				case 7:
					sAction = "_kr.co.eltador.hotspot.ACTION_SAT_IMEI_";
					break;
				case 8:
					sAction = "_kr.co.eltador.hotspot.ACTION_SAT_MOBILE_SUBSCRIBER_ID_";
					break;
				case 9:
					sAction = "_kr.co.eltador.hotspot.ACTION_SAT_PIN_COUNTER_";
					break;
				case 22:
					sAction = "_kr.co.eltador.hotspot.ACTION_SAT_SMSF_";
					break;
			}
			break;
			
		case 9:
			switch (buffer[5]) {
				case 6:
					// Unlike the other names, this one has no trailing underscore, so receivers
					// must match it exactly as written.
					sAction = "_kr.co.eltador.hotspot.ACTION_GPS_GPSREQUIRE";
					break;
			}
			break;
			
		// The error category logs which error kind arrived before naming it. Any other code hits
		// the default branch and returns the empty string.
		case 10:
			switch (buffer[5]) {
				case 1: 
					CLogHelper.logi(TAG, "CME Error:1");
					sAction = "_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_";
					break;
				case 2: 
					CLogHelper.logi(TAG, "CMS Error:2");
					sAction = "_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CMS_";
					break;
				default:
					break;
			}
				break;
		}
		
		// An empty result means no category and code pair matched, so callers can test it with
		// isEmpty().
		return sAction;
	}
}
