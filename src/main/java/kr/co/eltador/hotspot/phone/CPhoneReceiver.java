/*
 * Handles the app's own call-related broadcasts and picks a branch by the action string. The
 * branches cover an incoming call number, satellite alert start and end, call hook reset, closing
 * the call screen, refreshing it, and dialing. They share state through static flags in
 * CGlobalValueActivity. When the app is in the background, the incoming and alert branches post a
 * notification and set a "need screen" flag instead of opening an activity. The refresh branch
 * later opens the matching activity if its flag is still set. The close branch logs a missed call
 * from that flag and then clears both flags.
 */
package kr.co.eltador.hotspot.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_03_eringi_in_01_indi;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

public class CPhoneReceiver extends BroadcastReceiver {
	/** Database */
	private CCalllogDBAdapter mCallLogDBAdapter = null;

	/**
	 * Written as the full-time field of every row stored by insertNumberToCallLogDTOForNoti;
	 * nothing here changes it, so each such row gets "00:00".
	 */
	private String m_CallPeriod = "00:00";

	private static final String			TAG = "CPhoneReceiver";

	/**
	 * The incoming-call notification, the alert notification and the refresh branch all use this
	 * id and name to delete and recreate the same channel; the string is used exactly as written.
	 */
	String							channelId		= "$packageName-${getString(R.string.app_name)}channelMissedCall";
	String							channelName		= "Missed call notification";
	/**
	 * Filled by the background incoming-number path and read by the close branch to write the
	 * missed-call row; as instance fields they hold values only from broadcasts handled by this
	 * same receiver object, otherwise they stay null.
	 */
	private String mSnumber=null;
	private String mSname=null;
   /**
    * One id serves both the incoming-call and alert notifications, so posting either replaces the
    * other if it is still shown.
    */
   int NOTIFICATION_ID = 2222;
	/**
	 * The first action check is a standalone if; the remaining checks form one else-if chain, so
	 * at most one of those branches runs per broadcast.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
	
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		// Only closes a registered alert screen; nothing else happens for this action.
		if(action.equals("_kr.co.eltador.hotspot.ACTION_CALL_INCOMMING_TYPE_"))
		{
			CLogHelper.logd("alert test", String.format(" 1 ACTION_CALL_INCOMMING_TYPE"));
			if(CAlertCallsActivity.g_CAlertCallsActivity != null){
				CAlertCallsActivity tempActivity = (CAlertCallsActivity)CAlertCallsActivity.g_CAlertCallsActivity;
				tempActivity.finish();
			}
		}
		if(action.equals("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_"))
		{
			String number = intent.getStringExtra("Data");

			// Dashes are stripped before lookup, logging and storage, so "12-34" becomes "1234".
			String replacenum = number.replace("-", "");

			CLogHelper.logd("alert test", String.format(" 2 ACTION_NET_INCOMING_CALL_NUMBER  number : %s", number));
			CLogHelper.logd(TAG, "2 intent.getAction() = " + action + " extras=" + extras);

			// Any open alert screen is closed first so the incoming call can take its place.
			if(CAlertCallsActivity.g_CAlertCallsActivity != null){
				CAlertCallsActivity tempActivity = (CAlertCallsActivity)CAlertCallsActivity.g_CAlertCallsActivity;
				tempActivity.finish();
			}
			// On this path no call screen is shown. The first number broadcast after
			// ACTION_CALL_HOOK_ has cleared m_CompleteHookForIsGalaxySCall hooks the call and logs
			// it as missed (type 2, connection 1). It also sets the flag, so repeated number
			// broadcasts for the same call do nothing.
			if(CAppMain.getAppMain().mIsGalaxySCall){
				if(CAppMain.getAppMain().m_CompleteHookForIsGalaxySCall){
					CLogHelper.logd("alert test", String.format(" 2 m_CompleteHookForIsGalaxySCall is true"));

				}
				else{
					CLogHelper.logd("alert test", String.format(" 2 m_CompleteHookForIsGalaxySCall is false"));
					CAppMain.getAppMain().m_CompleteHookForIsGalaxySCall = true;

					CDeviceSyncContacts mSyncDataContecs = CDeviceSyncContacts.instance();
					String mSname = mSyncDataContecs.getSearchNameByNumber(context, replacenum);
					CAppMain.getCommRill().ExecCallHook();
					Utility.insertNumberToCallLogDTO(context, mSname, replacenum, 2, 1, 0);
					// Missed-call bookkeeping: the count is read with a default of 0, incremented
					// and written synchronously with commit, then announced by broadcast. The same
					// sequence repeats in the ERINGF and close branches.
					SharedPreferences sPref = context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
					int last_missed_call_count = sPref.getInt("missed_call_count", 0);
					SharedPreferences.Editor editor = sPref.edit();
					editor.putBoolean("is_exist_missed_call", true);
					editor.putInt("missed_call_count", ++last_missed_call_count);
					editor.commit();
					Intent NotiIntent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
					NotiIntent.putExtra("is_exist_missed_call", true);
					context.sendBroadcast(NotiIntent);
					CGlobalValueActivity.setIsNeedMTCScreenForNoti(false);
				}
			}
			else{
				// Skipped while an incoming-call screen is already active, so a repeated number
				// broadcast does not open it again.
				if(!CIncomingCallsActivity.isIncomingCall()){

					// The close branch reads this flag to decide whether to log a missed call, and
					// the refresh branch reads it to reopen the incoming screen.
					CGlobalValueActivity.setIsNeedMTCScreenForNoti(true);

					if(OutgoingCallActivity.g_OutGoingCallsActivity != null){
						OutgoingCallActivity tempActivity = (OutgoingCallActivity)OutgoingCallActivity.g_OutGoingCallsActivity;
						tempActivity.finish();
					}

					// In the background a notification plus the app's ring tone stands in for the
					// activity; in the foreground the activity is started at once.
					if(CGlobalValueActivity.isBackgroundRunning(context)){
					NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


						// On O and later the channel is deleted and recreated each time, because
						// an app cannot change an existing channel's importance or sound;
						// recreating it makes the high-importance, silent settings apply.
						int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null,null);
						notificationChannel.enableLights(true);
						notificationChannel.enableVibration(true);
						notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

						if(mNotificationManager != null){
							mNotificationManager.createNotificationChannel(notificationChannel);
						}

					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

					Intent notificationIntent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					notificationIntent.setClass(context,CIncomingCallsActivity.class);
					notificationIntent.putExtra("_calling_class", "CPhoneMain");
					notificationIntent.putExtra("_incoming_call_number", replacenum);
					// The request code comes from the current time truncated to int, so successive
					// PendingIntents normally get distinct codes and keep their own extras.
					int requestID = (int) System.currentTimeMillis();
					PendingIntent pendingIntent;

					// From S onward a mutability flag is required, so FLAG_IMMUTABLE is used
					// there; below S, FLAG_UPDATE_CURRENT is used.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
						pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					}

					String noti_title = context.getString(R.string.str_Incoming_call);
					
					String noti_content = "";
					mSnumber = replacenum;
					// The contact name is looked up only for a non-empty number. If the lookup
					// returns null, the number itself is shown. With an empty number the text
					// stays "" and mSname keeps whatever it held before.
					if (replacenum != null && replacenum.length() > 0) {
						CDeviceSyncContacts mSyncDataContecs = CDeviceSyncContacts.instance();
						noti_content = mSyncDataContecs.getSearchNameByNumber(context, replacenum);
						mSname = noti_content;
					}
					
					if (noti_content == null) {
						noti_content = replacenum;
					}
					
						// System sound is removed both from the defaults mask and with
						// setSound(null), because the app plays its own ring tone below; vibration
						// and lights stay on.
						mBuilder.setSmallIcon(R.drawable.ic_72x72)
								.setContentTitle(noti_title)
								.setContentText(noti_content)
								.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND)
								.setAutoCancel(true)
								.setWhen(System.currentTimeMillis())
								.setSound(null)
								.setContentIntent(pendingIntent);
						
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
								mBuilder.setSound(null);
						}
			
						if (mNotificationManager != null) {
							mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						}
						
					 	// Any sound already playing is stopped first so the ring tone does not
					 	// overlap it.
					 	Sound.getInstance(context).stop();
						Sound.getInstance(context).playSound("call_ring");
						// These globals let the refresh branch reopen the incoming screen with the
						// same number; direction 1 is set for this incoming path.
						CGlobalValueActivity.setReplaceNumberForCall(replacenum);
						CGlobalValueActivity.setReplaceNameForCall(mSname);
						CGlobalValueActivity.setCallDir(1);
						CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
					}
					else{
						Intent di = new Intent("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
						// NEW_TASK is required because a receiver's context is not an activity.
						di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						di.setClass(context,CIncomingCallsActivity.class);
						di.putExtra("_calling_class", "CPhoneMain");
						di.putExtra("_incoming_call_number", replacenum);
						if(di != null){
							CLogHelper.logd(TAG, "3 context = " + context);
							context.startActivity(di);
						}
					}
				}
			}
		}else if(action.equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_")){
			CLogHelper.logd("alert test", String.format(" 3 ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI"));
			// On the mIsGalaxySCall path no alert screen is shown; the flag is only cleared.
			if(CAppMain.getAppMain().mIsGalaxySCall){

				CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
			}
			else{
				DT_ap_0B_miscellaneous_03_eringi_in_01_indi data = (DT_ap_0B_miscellaneous_03_eringi_in_01_indi)intent.getExtras().getParcelable("Data");

				// Ring type 1 clears the flag and returns with no notification or screen; a null
				// parcel falls through and alerts like any other type.
				if(data !=null){
					int ringType = data.getRingType();
					if(ringType ==1){
						CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
						return;
					}
				}

				CGlobalValueActivity.setIsNeedHPAScreenForNoti(true);

				// Same background or foreground split as the incoming-call path, but it targets
				// CAlertCallsActivity with ALERT_SATE_IS_FIND set to true.
				if(CGlobalValueActivity.isBackgroundRunning(context)){
					NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


						int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null,null);

						if(mNotificationManager != null){
							mNotificationManager.createNotificationChannel(notificationChannel);
						}

					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

					Intent notificationIntent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					notificationIntent.setClass(context,CAlertCallsActivity.class);
					notificationIntent.putExtra("ALERT_SATE_IS_FIND", true);
					int requestID = (int) System.currentTimeMillis();
					PendingIntent pendingIntent;
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
						pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					}
					String noti_title = context.getString(R.string.SAT_Alerting);
					String noti_content = context.getResources().getString(R.string.ALERT_FIND_MESSAGE);

					// setDefaults(0) drops default sound, vibration and lights, unlike the
					// incoming-call notification, which keeps everything except sound.
					mBuilder.setSmallIcon(R.drawable.ic_72x72)
							.setContentTitle(noti_title)
							.setContentText(noti_content)
							.setDefaults(0)
							.setAutoCancel(true)
							.setWhen(System.currentTimeMillis())
							.setContentIntent(pendingIntent);

					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
						mBuilder.setSound(null);
					}


					if (mNotificationManager != null) {
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}

					Sound.getInstance(context).playSound("sat_alerting");
				}
				else{
					Intent di = new Intent("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
					di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					di.setClass(context,CAlertCallsActivity.class);
					di.putExtra("ALERT_SATE_IS_FIND", true);
					if(di != null){
						CLogHelper.logd(TAG, "3 context = " + context);
						context.startActivity(di);
					}
				}
			}

		}else if(action.equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_")){
			CLogHelper.logd("alert test", String.format(" 4 ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI"));

			// With the inner null check, the body runs only when no alert screen is registered and
			// the "Data" byte is not 26; if a screen exists, the outer test passes but nothing is
			// done.
			if(CAlertCallsActivity.g_CAlertCallsActivity != null || intent.getExtras().getByte("Data") != 26){
				CLogHelper.logd("alert test", String.format(" 4-1 ACTION_CALL_HOOK"));
				if(CAlertCallsActivity.g_CAlertCallsActivity == null){
					CLogHelper.logd("alert test", String.format(" 4-1-1 ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI"));
					// The alert is logged as a missed call with an empty number and a fixed name,
					// and call log screens are told to refresh.
					Utility.insertNumberToCallLogDTO(context, "SAT Alerting", "", 2, 1, 0);
					// send broadcast to refresh the Call Log related Activity
					Intent refreshCalllog = new Intent("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL");
					context.sendBroadcast(refreshCalllog);

					SharedPreferences sPref = context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
					int last_missed_call_count = sPref.getInt("missed_call_count", 0);
					SharedPreferences.Editor editor = sPref.edit();
					editor.putBoolean("is_exist_missed_call", true);
					editor.putInt("missed_call_count", ++last_missed_call_count);
					editor.commit();
					Intent NotiIntent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
					NotiIntent.putExtra("is_exist_missed_call", true);
					context.sendBroadcast(NotiIntent);
					// The alert sound is stopped and the flag cleared, so a later refresh will not
					// reopen the alert screen.
					Sound.getInstance(context).stop();
					CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);
				}
			}
		}else if(action.equals("_kr.co.eltador.hotspot.ACTION_CALL_HOOK_")) {
			CLogHelper.logd("alert test", String.format(" 6 ACTION_CALL_HOOK"));
			// Clearing this flag re-arms the mIsGalaxySCall path, so the next number broadcast
			// hooks and logs again.
			CAppMain.getAppMain().m_CompleteHookForIsGalaxySCall = false;
		}else if(action.equals("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_")){

			CLogHelper.logd("alert test", String.format(" 7 ACTION_CLOSE_CALL_ACTIVITY"));
			// A missed call is recorded only when the connect state is 0 and the incoming-call
			// flag is still set.
			if(CGlobalValueActivity.getCallConnectState() == 0){

				if(CGlobalValueActivity.getIsNeedMTCScreenForNoti()){
					final int CALLTYPE_MISSED_CALL = 2;
					final int CANCELED_INCOMINGCALL = 1;
					// With no stored number the name becomes the blocked-caller string; the insert
					// helper then writes no row because the number is null, but the counter below
					// still increments.
					if(mSnumber == null || mSnumber.isEmpty()){
						mSname = context.getString(R.string.CLIR_BLOCKED);
					}
					insertNumberToCallLogDTOForNoti(mSname, mSnumber, CALLTYPE_MISSED_CALL, CANCELED_INCOMINGCALL, 0, context);

					SharedPreferences sPref = context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
					int last_missed_call_count = sPref.getInt("missed_call_count", 0);
					SharedPreferences.Editor editor = sPref.edit();
					editor.putBoolean("is_exist_missed_call", true);
					editor.putInt("missed_call_count", ++last_missed_call_count);
					editor.commit();
					Intent intentMissed = new Intent("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
					intentMissed.putExtra("is_exist_missed_call", true);
					context.sendBroadcast(intentMissed);

					// A further broadcast follows the missed-call one for listeners of
					// ACTION_CALL_.
					Intent intentIndicator = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
					context.sendBroadcast(intentIndicator);
				}
			}
			// Both flags are cleared in every case, so a later refresh reopens neither screen.
			CGlobalValueActivity.setIsNeedMTCScreenForNoti(false);
			CGlobalValueActivity.setIsNeedHPAScreenForNoti(false);

		}else if(action.equals("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY")){
			// With a nonzero connect state, CLCC is requested now; if the send module is busy, it
			// is marked to be sent later.
			if(CGlobalValueActivity.getCallConnectState() != 0){
				if(!CAppMain.getMessageSendModule().isSending()){
					CAppMain.getCommRill().GetCLCC(null);
				}else{
					CAppMain.getMessageSendModule().setSendCLCC(true);
				}
			}else{
				// The incoming flag is checked before the alert flag, so if both are set only the
				// incoming screen is considered, and none opens if an incoming call is already
				// active.
				if(CGlobalValueActivity.getIsNeedMTCScreenForNoti()){
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
							NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
							NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
							mNotificationManager.deleteNotificationChannel(channelId);
							notificationChannel.setSound(null,null);
							if(mNotificationManager != null){
								mNotificationManager.createNotificationChannel(notificationChannel);
							}
					  }
					if(!CIncomingCallsActivity.isIncomingCall()){
						Intent di = new Intent("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
						di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						di.setClass(context,CIncomingCallsActivity.class);
						di.putExtra("_calling_class", "CPhoneMain");
						// The number saved by the background incoming-number path is reused here.
						di.putExtra("_incoming_call_number", CGlobalValueActivity.getReplaceNumberForCall());
						if(di != null){
							CLogHelper.logd(TAG, "3 context = " + context);
							context.startActivity(di);
						}
					}
				}else if(CGlobalValueActivity.getIsNeedHPAScreenForNoti()){
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null,null);
						if(mNotificationManager != null){
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}
					Intent di = new Intent("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_SVC");
					di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					di.setClass(context,CAlertCallsActivity.class);
					di.putExtra("ALERT_SATE_IS_FIND", true);
					if(di != null){
						CLogHelper.logd(TAG, "3 context = " + context);
						context.startActivity(di);
					}
				}
			}
		}
		else if(action.equals("_kr.co.eltador.hotspot.ACTION_CALL_DIALING_")){
			// Same CLCC request as the refresh branch; nothing happens when the connect state is
			// 0.
			if(CGlobalValueActivity.getCallConnectState() != 0){
				if(!CAppMain.getMessageSendModule().isSending()){
					CAppMain.getCommRill().GetCLCC(null);
				}else{
					CAppMain.getMessageSendModule().setSendCLCC(true);
				}
			}
		}
	}

	/**
	 * Writes one call log row only when the adapter opens and the number is non-null, then closes
	 * the adapter; if open fails, nothing is written or closed.
	 */
	private void insertNumberToCallLogDTOForNoti(String _name, String _number, int _setType, int _isConnection, int _location, Context context){
		CLogHelper.logf(TAG, "insertCallLogDTO() _name= "+_name+" _number= "+_number+
				" _setType= "+_setType+" _isConnection= "+_isConnection
				+" _location=" + _location);
		mCallLogDBAdapter = new CCalllogDBAdapter(context);
		if(mCallLogDBAdapter != null){
			if(mCallLogDBAdapter.open()){
				if(_number != null){
					CCall_logDTO newItem = new CCall_logDTO();

					Calendar c = Calendar.getInstance();
					int nYear = c.get (Calendar.YEAR);
					// Calendar months start at zero, hence the +1; March the 5th is stored with
					// the date field ending "/3/5", without zero padding.
					int nMonth = c.get (Calendar.MONTH) + 1;
					int nDay = c.get(Calendar.DAY_OF_MONTH);
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String fullTime = time.format(date);

					CLogHelper.logd("CPhoneReceiver", "fullTime = " + fullTime);

					newItem.setFulltime(m_CallPeriod);
					newItem.setName(_name);
					newItem.setNumber(_number);
					newItem.setDate(nYear+"/"+nMonth+"/"+nDay);
					// The duration field holds the current time in the "a hh:mm" pattern, not a
					// call length.
					newItem.setDuration(DateTimeHelper.date("a hh:mm"));
					newItem.setType(_setType);
					newItem.setLocation(0);
					newItem.setIsconnection(_isConnection);

					mCallLogDBAdapter.insertdeleteCallLog(newItem);
				}
				mCallLogDBAdapter.close();
			}
		}
	}
}
