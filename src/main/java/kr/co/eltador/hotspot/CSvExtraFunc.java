package kr.co.eltador.hotspot;

import android.content.Intent;

import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.message.CConversationDB;
import kr.co.eltador.hotspot.message.CMessage;
import kr.co.eltador.hotspot.message.CMessageSendModule;
import kr.co.eltador.hotspot.message.CMessageState;
import kr.co.eltador.hotspot.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.hotspot.parceldata.DT_New_Msg;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Work of the service beyond the plain reply broadcasts: a received SMS (+CMT) is stored in its
 * conversation and announced (ACTION_ALL_SMS_RECEIVED for CAppMain's notification and sound, the
 * indicator actions for the SMS or voice-mail icon, the notification animation).
 */
public class CSvExtraFunc {

	private static final String TAG = "CSvExtraFunc";

	private SATPhoneService mService = null;

	public CSvExtraFunc(SATPhoneService service) {
		mService = service;
	}

	public void onReceiveSms(DT_New_Msg newMsg) {
		if (mService == null || newMsg == null) {
			return;
		}

		String number = newMsg.getNumber();
		String text = newMsg.getText();
		int type = (CommRill.SMS_Tp_Pid_Type.getType(newMsg.getPid()) == CommRill.SMS_Tp_Pid_Type.VoiceMail)
				? CMessage.TYPE_VOICE_MAIL : CMessage.TYPE_SMS;
		CLogHelper.logd(TAG, "onReceiveSms() number=" + number + " time=" + newMsg.getTimeStamp() + " type=" + type);

		String name = CDeviceSyncContacts.instance().getSearchNameByNumber(mService, number);
		// A message of the conversation on screen is read at once.
		boolean isNew = !CMessageState.equalMessageStateAndNumber(number);

		long rowId = CConversationDB.addMessage(mService, number, name, text, CSmsMessageChatListRowData.DIRECTION_RECEIVED,
				CMessageSendModule.STATE_DONE, type, isNew)[0];

		Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_ALL_SMS_RECEIVED");
		intent.putExtra("msg", text);
		intent.putExtra("number", number);
		intent.putExtra("rowId", rowId);
		intent.putExtra("Data", type);
		mService.sendBroadcast(intent);

		if (type == CMessage.TYPE_VOICE_MAIL) {
			CIndicator.mVoiceMailState = 1;
			mService.sendBroadcast(new Intent("_kr.co.eltador.hotspot.ACTION_VOICE_SMS_RECEIVE_CHECK_"));
		} else {
			Intent indi = new Intent("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
			indi.putExtra("SMS__Received__Number", number);
			indi.putExtra("SERVICE_RECEIVE_OK", isNew);
			mService.sendBroadcast(indi);
		}

		Intent anim = new Intent("android.intent.action.ACTION_NOTIFICATION_ANIMATION");
		anim.putExtra("rowId", rowId);
		mService.sendBroadcast(anim);
	}

	public void releaseResource() {
		mService = null;
	}
}
