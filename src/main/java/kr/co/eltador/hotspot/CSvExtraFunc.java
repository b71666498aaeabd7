package kr.co.eltador.hotspot;

import android.content.ContentValues;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CInfoMessageDBProvider;
import kr.co.eltador.hotspot.message.CConversationDB;
import kr.co.eltador.hotspot.message.CMessage;
import kr.co.eltador.hotspot.message.CMessageSendModule;
import kr.co.eltador.hotspot.message.CMessageState;
import kr.co.eltador.hotspot.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.hotspot.parceldata.DT_New_Msg;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbm_14_cbm_in_01_indi;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Work of the service beyond the plain reply broadcasts: a received SMS (+CMT) is stored in its
 * conversation and announced (ACTION_ALL_SMS_RECEIVED for CAppMain's notification and sound, the
 * indicator actions for the SMS or voice-mail icon, the notification animation); a received info
 * (cell broadcast) message (+CBM) is stored in the info-message table.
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

	/** An info (cell broadcast) message is stored unread in the info-message table; its icon is lit. */
	public void onReceiveCbm(DT_ap_05_sms_and_cbm_14_cbm_in_01_indi cbm) {
		if (mService == null) {
			return;
		}
		Date now = new Date();
		ContentValues values = new ContentValues();
		values.put(CInfoMessageDBProvider.KEY_MID, cbm.getM_TpMID());
		values.put(CInfoMessageDBProvider.KEY_MESSAGE, cbm.getM_data());
		values.put(CInfoMessageDBProvider.KEY_LANGUAGE, cbm.getM_TpDcl().ordinal());
		values.put(CInfoMessageDBProvider.KEY_CREATE_DATE, new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(now));
		values.put(CInfoMessageDBProvider.KEY_DATE, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
		values.put(CInfoMessageDBProvider.KEY_TIME, new SimpleDateFormat("HHmm", Locale.US).format(now));
		mService.getContentResolver().insert(CInfoMessageDBProvider.CONTENT_URI, values);
		CIndicator.mInfoMsgState = 1;
	}

	public void releaseResource() {
		mService = null;
	}
}
