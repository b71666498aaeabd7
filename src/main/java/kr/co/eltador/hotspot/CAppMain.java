/*
 * Runs the app's main tabbed screen and links a background phone service, broadcasts and content
 * providers to that screen. onCreate starts a background load of GPS log rows, registers three
 * broadcast receivers, two content observers and a call-state listener, makes sure SATPhoneService
 * is running, builds one tab per CTabbar entry and sets the first badges. Receiver and observer
 * events become m_Handler messages, which refresh the message and missed-call badges, post
 * notifications or open popups, and wake the screen. Notification clicks reach the class through
 * onNewIntent or ACTION_NOTIFICATION_RUN, which open the conversation or call-log tab. Static
 * accessors read the single live instance mThis, which is set in onCreate and cleared in
 * onDestroy.
 */
package kr.co.eltador.hotspot;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kr.co.eltador.app.activity.CBlankActivity;
import kr.co.eltador.hotspot.constants.CTabbar;
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.database.CGPSDataDBManager;
import kr.co.eltador.hotspot.database.CInfoMessageDBProvider;
import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.dialog.CLowBattery;
import kr.co.eltador.hotspot.dto.CGpsLogListDTO;
import kr.co.eltador.hotspot.message.CMessage;
import kr.co.eltador.hotspot.message.CMessageSendModule;
import kr.co.eltador.hotspot.message.CSendReceiveMessage;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.phone.CPhoneReceiver;
import kr.co.eltador.hotspot.phone.CRecentCallsListActivity;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CAppMain extends ActivityGroup implements TabHost.OnTabChangeListener
{
	private static final String TAG				= "*** CAppMain ***";
	/**
	 * The live instance behind every static accessor. It is null before onCreate assigns it and
	 * again after onDestroy, and most accessors check for that and return a neutral value.
	 */
	private static CAppMain		mThis			= null;
	
	/**
	 * Shared by startSATPhoneService and stopstartSATPhoneService, which overwrite it on each
	 * start.
	 */
	private static Intent i = null;
	public static final String IS_RUN_CLEAR_TOP = "IS_RUN_CLEAR_TOP"; // 이미 실행중이나 최상위에 있는 Activity를 재시작실행시 사용.
	/**
	 * Positions in the CTabbar arrays. onCreate uses them to pick the badge views, and the
	 * notification paths use them to switch tabs.
	 */
	public  static final int	TAB_PHONE_INDEX = 1;
	public  static final int	TAB_MESSAGE_INDEX = 3;

	/**
	 * Same text as the action TabChangeReceiver listens for, so a broadcast with this action and
	 * an "index" extra switches the tab. BtStatusCallback uses it to return to tab 0.
	 */
	public static final String ACTION_CHAGE_TAB = "_kr.co.eltador.hotspot.ACTION_CHANGE_TAB"; /*탭 변경*/
	/**
	 * Extra set to true on ACTION_AP_SERVICE_CONNECTED_ broadcasts, but only when the reported
	 * link state is 3.
	 */
	public static final String IS_BT_CONNECTED = "IS_BT_CONNECTED";

	/**
	 * Set to this instance in onCreate, before super.onCreate runs.
	 */
	public static ActivityGroup m_Group = null;

	public TabHost mTabHost;
	/**
	 * Reset to false on every onCreate, so each new instance starts with SIM copy not done.
	 */
	public static boolean	SIM_COPY_COMPLETE = false;

	/**
	 * Reset to true on every onCreate.
	 */
	public static boolean	APP_FIRST_EXECUTE	= true;

	/**
	 * A stack of message ids. addCurrentIdAtMessage pushes at the end and reMoveCurrentIdAtMessage
	 * pops from the end. It is created in onCreate, and the static helpers do nothing while it is
	 * null.
	 */
	ArrayList<Long> m_arrCurrentIdAtCSendReceiveMessage = null;

	public static final int NOTIFI_ID_SMS = 1111; // SMS 노티 아이디
	public static final int NOTIFI_ID_CALL = 2222; // 부재중전화 노티 아이디
	/**
	 * The battery and satellite ids are also the notiType values that showNotificationWarning
	 * switches on. That method uses the same value as both the PendingIntent request code and the
	 * notification id.
	 */
	public static final int NOTIFI_ID_BATTERY = 3333; // 배터리 경고 노티 아이디
	public static final int NOTIFI_ID_SATELLITE_DATA = 4444; // 위성데이터 사용 경고 노티 아이디

	/**
	 * iconType values that choose the warning ticker text. Any other value leaves the ticker null.
	 */
	public static final int NOTIFI_ICON_WARNING = 1; // 위험시 아이콘
	public static final int NOTIFI_ICON_ALERT = 2; // 주의시 아이콘

	/**
	 * Filled by InitDataRowTask from newest row to oldest. addArrayListLogList inserts later rows
	 * at index 0, so the list stays newest first.
	 */
	ArrayList<CGpsLogListDTO> m_arrGpsLogList			= null;
	ArrayList<CGpsLogListDTO> m_tmpArrGpsLogList			= null;

	/**
	 * Becomes true only in InitDataRowTask.onPostExecute, so a task that is cancelled or still
	 * running leaves it false.
	 */
	boolean				m_IsInitGpsListComplete		= false;
	boolean				m_IsAddGpsListDto			= false;

	 /**
	  * Maps each phone number seen during the GPS load to itself, so each distinct number is
	  * stored once.
	  */
	 HashMap<String, String>	m_NumberHashMap				= new HashMap<String, String>();

	/**
	 * Kept so that onDestroy can cancel the load if it is still running.
	 */
	InitDataRowTask	m_InitDataRowTask				= null;

	FrameLayout			mFrameLayout				= null;

	/**
	 * The last link state code received. Per the log text, 0 is none, 1 disconnected, 2 connecting
	 * and 3 connected. Both BtStatusCallback and ApReceiver write it.
	 */
	private int			mStateBt;
	/**
	 * Created in onCreate and set to null in onDestroy. getCommRill hands it out, and
	 * BtStatusCallback calls CloseConnection on it when the state is 1.
	 */
	private CommRill	mCommRill					= null;

	/**
	 * Created in onCreate and released in onDestroy. Its isSending result adds the
	 * is_message_sending extra when a conversation or the call log is opened.
	 */
	private CMessageSendModule	m_MessageSendModule			= null;
	/**
	 * Selects whether the BT-disconnected broadcast carries finish=1 or finish=0.
	 */
	private boolean		mbFinish					= false;
	/**
	 * Static value held for other components through getGGMMType and setGGMMType.
	 */
	public static int	mGGMMType					= 0;

	public static CommRill.Cssu_type	mCallType = null;

	private TabChangeReceiver			m_TabChangeReceiver			= null;

	/**
	 * Cleared by DismissDialog after it dismisses the dialog.
	 */
	CNotiDialog			m_NotiDialog				= null;

	/**
	 * Captured when the object is built. It is used for content resolver queries, preferences and
	 * intents.
	 */
	Context				m_Context					= this;

	/*Badge 처리*/
	private TextView m_tvMsgBadge = null;
	/**
	 * The R.id.title TextViews inside the message and phone tab indicators. They stay null until
	 * the tab loop in onCreate runs, which is why every badge update checks them first.
	 */
	private TextView m_tvCallBadge = null;

	/**
	 * Handler message codes. The two content observers send the first two codes, and ApReceiver
	 * sends the others.
	 */
	private final int HANDL_MSG_CHANGED_INFO_SMS = 0;	// 인포메시지 변경시
	private final int HANDL_MSG_CHANGED_SMS		= 1;	// LGT Message, MMS 가 변경시
	private final int HANDLE_MSG_CHANGED_MISSED_CALL = 2;	// 부재중전화가 변경시
	/**
	 * Public so that other code can build Message objects with this code. The message's obj must
	 * be a NotifiSendData.
	 */
	public static final int ALL_SMS_RECEIVED = 3; // RECEIVER에서 받은 모든 SMS
	private final int HANDLE_MSG_NOTIFICATION_WARNING = 9; // 워닝/얼럿 아이콘
	private final int HANDLE_MSG_SIM_CHANGE_REFRESH = 10; // sim카드가 변경되었을때

	// SMS(lgt message, mms, sms), 음성사서함(voice) 읽지 않은 문자 카운트
	private String m_SmsSelectColumn = String.format(Locale.US, "sum (%s) ", "_new_msg_count");
	/**
	 * Both filters select rows with _new_msg = 1. One excludes the voice-mail type and the other
	 * keeps only voice mail, so each unread row is counted in exactly one of the two sums of
	 * _new_msg_count.
	 */
	private String m_SmsTypeWhere = String.format(Locale.US, " %s = 1 and %s <> %d "
			, "_new_msg", "_msg_type", CMessage.TYPE_VOICE_MAIL);

	private String m_VoiceTypeWhere = String.format(Locale.US, " %s = 1 and %s = %d "
			,"_new_msg", "_msg_type", CMessage.TYPE_VOICE_MAIL);

	/**
	 * Carries one received message from ApReceiver to the handler in Message.obj. The intent
	 * extras replace these defaults and become null when an extra is absent.
	 */
	class NotifiSendData
	{
		public String phoneNumber = "";
		public String message = "";
		public long _id = -1;
		public int messageType = CMessage.TYPE_SMS;
	}

	/**
	 * Warning request passed from ApReceiver to the handler. notiType selects the text and the id,
	 * and iconType selects the ticker.
	 */
	class NotifiSendDataWarning
	{
		public int notiType = 0;
		public int iconType = 0;
	}

	private boolean isNotifiSms = false; // 노티 문자가 있을때 true, 일반실행이면 false
	private boolean isNotifiCall = false; // 노티 부재중전화가 있을때 true(현재는 무조건 부재중전화 내역으로 이동하므로 고유 번호 처리 안함
	/**
	 * Row id of the message to open when the SMS notification is acted on. -1 means none, and
	 * runSmsListActivity resets it to -1.
	 */
	private long	NotifiMessageId	= -1;

	private BroadcastReceiver ApReceiver = null; // Receiver
	private CPhoneReceiver phoneReceiver = null;
	/**
	 * True while the call state is ringing or off-hook, false otherwise. Both call-state listeners
	 * set it.
	 */
	public boolean			mIsGalaxySCall			= false;
	public boolean			m_CompleteHookForIsGalaxySCall	= false;
	public boolean			mIsWifiOn				= false;	 

	/**
	 * Set from the isSelfActivity extra. While it is true, runSmsListActivity skips bringing this
	 * activity to the front and switching tabs; onResume then selects the message tab and clears
	 * the flag.
	 */
	private boolean m_isMessageMainMove = false;
	/**
	 * Latest SVC_BT_RECONNECT_INFO value received by TabChangeReceiver.
	 */
	public boolean mBtAutoReconnectStateForCall = false;

	public CAppMain()
	{

	}

	/**
	 * Returns the unread total as the sum of two aggregate queries on the message provider. For
	 * example, a non-voice sum of 3 and a voice-mail sum of 1 give 4. A null or empty cursor
	 * counts as 0, and newInfoMsgCount is never raised, so info messages are not added.
	 */
	private int getNewMsgCount()
	{
		int newSmsMsgCount = 0;
		int newVoiceMsgCount = 0;
		int newInfoMsgCount = 0;

		// Both cursors are opened before either one is read. Each is closed below after its first
		// row is taken.
		Cursor tmpSmsTypeCursor = m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, new String[]{m_SmsSelectColumn}, m_SmsTypeWhere, null, null);
		Cursor tmpVoiceTypeCursor = m_Context.getContentResolver().query(CMessageListProvider.CONTENT_URI, new String[]{m_SmsSelectColumn}, m_VoiceTypeWhere, null, null);
		if(tmpSmsTypeCursor != null)
		{
			if(tmpSmsTypeCursor.moveToFirst())
			{
				newSmsMsgCount = tmpSmsTypeCursor.getInt(0);
			}
			tmpSmsTypeCursor.close();
		}

		if(tmpVoiceTypeCursor != null)
		{
			if(tmpVoiceTypeCursor.moveToFirst())
			{
				newVoiceMsgCount = tmpVoiceTypeCursor.getInt(0);
			}
			tmpVoiceTypeCursor.close();
		}
		
		return newSmsMsgCount + newVoiceMsgCount + newInfoMsgCount;
	}
	/**
	 * Shows the unread-message count on the message tab, or hides the badge at zero. It then adds
	 * the stored missed-call count and broadcasts the sum for the launcher icon. With 4 unread
	 * messages and 2 missed calls, the tab shows 4 and the launcher gets 6.
	 */
	private void setNewMsgBadgeCount()
	{
		// 총 새로운 문자 카운트 Set
		int totalNewMsgCount = getNewMsgCount();

		// 총 새로운 문자 카운트 표시
		if(totalNewMsgCount == 0)
		{
			if(m_tvMsgBadge != null)
			{
				m_tvMsgBadge.setVisibility(View.GONE);				
			}
		}
		else
		{
			if(m_tvMsgBadge != null)
			{	
				m_tvMsgBadge.setVisibility(View.VISIBLE);
				m_tvMsgBadge.setText(String.valueOf(totalNewMsgCount));
			}
		}

		/** CALL BADGE 처리 */
		SharedPreferences sPref = m_Context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
		int curMissedCallCnt = sPref.getInt("missed_call_count", 0); // 읽지 않은 부재중 전화 카운트

		/* 앱 shortCut Badge 처리를 위한 코드 */
		totalNewMsgCount += curMissedCallCnt;
		// 배지 카운트(확인되지 않은 문자+부재중전화 숫자)를 launcher에 업데이트
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// The package and class name extras tell the launcher which shortcut entry the count
		// belongs to.
		intent.putExtra("badge_count", totalNewMsgCount);
		intent.putExtra("badge_count_package_name", "kr.co.eltador.hotspot");// launcher의 항목 중 어떤 항목을 업데이트 해야 하나
		intent.putExtra("badge_count_class_name","kr.co.eltador.hotspot.Splash");

		sendBroadcast(intent);
	}

	/**
	 * Shows the missed-call badge only when is_exist_missed_call is true and the stored count is
	 * not zero; every other case hides it. It ends by calling setNewMsgBadgeCount so the launcher
	 * total includes the new call count.
	 */
	private void setMissedCallBadgeCount()
	{
		/** CALL BADGE 처리 */
		SharedPreferences sPref = m_Context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
		boolean IsExistMissedCall = sPref.getBoolean("is_exist_missed_call", false);
		int curMissedCallCnt = sPref.getInt("missed_call_count", 0); // 읽지 않은 부재중 전화 카운트

		if(IsExistMissedCall)
		{
			if(curMissedCallCnt == 0)
			{
				if(m_tvCallBadge != null)
				{
					m_tvCallBadge.setVisibility(View.GONE);
				}
			}
			else
			{
				if(m_tvCallBadge != null)
				{
					m_tvCallBadge.setVisibility(View.VISIBLE);
					m_tvCallBadge.setText(String.valueOf(curMissedCallCnt));
				}
			}
		}
		else
		{
			if(m_tvCallBadge != null)
			{
				m_tvCallBadge.setVisibility(View.GONE);
			}
		}

		setNewMsgBadgeCount();
	}

	/**
	 * Created on the main thread while the activity is built, so its messages run there. The
	 * content observers are built with a null handler and may call onChange on other threads, so
	 * they post here instead of touching views.
	 */
	Handler m_Handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Needed only by the two cases that wake the screen, but it is fetched for every
			// message.
			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

			switch(msg.what)
			{
				case HANDL_MSG_CHANGED_INFO_SMS:
				{
					setNewMsgBadgeCount();
					break;
				}
				case HANDL_MSG_CHANGED_SMS:
				{
					// Badge 처리
					setNewMsgBadgeCount();
					break;
				}
				case HANDLE_MSG_CHANGED_MISSED_CALL:
				{
					// Badge 처리
					setMissedCallBadgeCount();
					// 앱 노티 생성
					showNotificationMissedCall();
					break;
				}
				case ALL_SMS_RECEIVED: // RECEIVER --> HANDLER
				{
					// obj must be the NotifiSendData built by ApReceiver, or the cast fails.
					NotifiSendData dataObj = (NotifiSendData)msg.obj;
					CLogHelper.logd("notifi", "start ALL_SMS_RECEIVED");
					// 메시지 수신 노티처리
					showNotificationMessage(dataObj);
					// The ring is played through the Sound singleton on every received message,
					// separately from the notification, whose channel is set to have no sound.
					Sound.getInstance(m_Context).playSound("msgrecv_ring");
									
			  		// The screen wake-up differs by API level. Below 26 it uses window flags only,
			  		// including dismissing the keyguard. Level 26 asks KeyguardManager to dismiss
			  		// the keyguard and sets the remaining flags. 27 and above use the activity
			  		// setters and keep only the keep-screen-on flag.
			  		if (Build.VERSION.SDK_INT < 26)
			  		{
			            // activity가 화면에 뜸. (화면 켜짐 + 잠금화면 위에 표시 + 잠금화면 해제 + 화면 유지)
			            getWindow().addFlags(
			                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
			                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
			                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);			  			
			  		}
			  		else if (Build.VERSION.SDK_INT < 27)
			  		{
			            // requestDismissKeyguard uses mThis as the activity, which is the same
			            // instance while it is alive.
			            km.requestDismissKeyguard(mThis, null);
			  			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			  					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			  					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			  		}
			  		else
			  		{
			  			// From API 27 the activity methods replace the show-when-locked and
			  			// turn-screen-on window flags.
			  			CAppMain.this.setTurnScreenOn(true);
			  			CAppMain.this.setShowWhenLocked(true);
			            km.requestDismissKeyguard(mThis, null);
			  			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			  		}
					break;
				}
				// Shows the warning notification or popup, then wakes the screen with the same
				// API-dependent steps as a received SMS.
				case HANDLE_MSG_NOTIFICATION_WARNING:
				{
					NotifiSendDataWarning dataObj = (NotifiSendDataWarning)msg.obj;
					showNotificationWarning(dataObj);
			  		if (Build.VERSION.SDK_INT < 26)
			  		{
			            // activity가 화면에 뜸. (화면 켜짐 + 잠금화면 위에 표시 + 잠금화면 해제 + 화면 유지)
			            getWindow().addFlags(
			                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
			                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
			                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);			  			
			  		}
			  		else if (Build.VERSION.SDK_INT < 27)
			  		{
			            km.requestDismissKeyguard(mThis, null);
			  			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			  					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			  					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			  		}
			  		else
			  		{
			  			CAppMain.this.setTurnScreenOn(true);
			  			CAppMain.this.setShowWhenLocked(true);
			            km.requestDismissKeyguard(mThis, null);
			  			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			  		}
					break;
				}
				// Broadcasts the missed-call action with is_exist_missed_call=false. ApReceiver is
				// registered for that action, so it comes back as HANDLE_MSG_CHANGED_MISSED_CALL,
				// which refreshes the badges from the preferences just reset to zero.
				case HANDLE_MSG_SIM_CHANGE_REFRESH:
				{
					Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
					intent.putExtra("is_exist_missed_call", false);
					sendBroadcast(intent);
					break;
				}
				default:
				{
					break;
				}
			}
		}
	};

  /**
   * Opens the conversation for message row tmp_id. It reads the row's name, number and type and
   * chooses the display name. Unless m_isMessageMainMove is set, it brings this activity to the
   * front and then starts CSendReceiveMessage. It finally clears the pending SMS notification
   * state and, again unless m_isMessageMainMove is set, selects the message tab.
   */
  private void runSmsListActivity(long tmp_id)
  {
	int i = 0;
	boolean isNameValue = true;

	String name = CMessage.readName(m_Context,tmp_id);
	String number = CMessage.readNumber(m_Context,tmp_id);
	int type = CMessage.readType(m_Context,tmp_id);
	ContentValues newValue = new ContentValues();

	if(name != null)
	{
		// A name holds several parts joined by this separator. Any part equal to the text "null"
		// makes the number the display name. For example, "A&#@&#@null" yields ["A", "null"] and
		// falls back to the number.
		String[] nameArray = name.split("&#@&#@");

		if(nameArray.length > 0)
		{
			for(i = 0; i < nameArray.length; i++)
			{
				if(nameArray[i].equals("null"))
				{
					isNameValue = false;
					break;
				}
			}
		}
		else
		{
			// split drops trailing empty strings, so this case happens only when the name is made
			// of separators alone. An empty name yields [""], whose length is 1.
			isNameValue = false;
		}
	}
	else
	{
		isNameValue = false;
	}

	String ConvertName;

	if(!isNameValue)
	{
		ConvertName = number;
	}
	else
	{
		ConvertName = name;
		
		newValue.put("_name", ConvertName); //이름 set
		// A usable name is written back to the row's _name column, but only for the row with this
		// id.
		m_Context.getContentResolver().update(CMessageListProvider.CONTENT_URI, newValue, "_id=" + tmp_id, null);
	}

	if(!m_isMessageMainMove)
	{
		Intent selfIntent = new Intent(m_Context,CAppMain.class);
		// CLEAR_TOP with SINGLE_TOP reuses the running instance and delivers onNewIntent instead
		// of creating a second tab host.
		selfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(selfIntent);
	}

	Intent intent = new Intent(m_Context, CSendReceiveMessage.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	// The extra keys are spelled as the receiving activity reads them, so they must stay exactly
	// as written.
	intent.putExtra("CONVERSAION_NAME", ConvertName);
	intent.putExtra("CONVERSAION_NUMBER", number);
	intent.putExtra("CONVERSAION_INDEX", tmp_id);
	intent.putExtra("CONVERSAION_FK", String.valueOf(tmp_id));
	intent.putExtra("message_type",type);

	// 전송중인지 확인
	if(m_MessageSendModule.isSending())
	{
		intent.putExtra("is_message_sending", true);
	}

	// Cleared before the activity starts so that a later onResume does not open the same
	// conversation again.
	isNotifiSms = false;
	NotifiMessageId = -1;
	if(intent != null)
	{
		startActivity(intent);
	}

	// The tab is switched after the conversation starts, leaving the tab host on the message tab
	// underneath it.
	if(!m_isMessageMainMove)
	mTabHost.setCurrentTab(TAB_MESSAGE_INDEX);
  }

  // 콜 로그 탭만 살리는 기능
  private void runCallLogListActivity()
  {
	// AppMain 을 활성화시키고 Call activity를 실행한다.
	Intent selfIntent = new Intent(m_Context,CAppMain.class);
	// Brings this activity to the front before starting the recent-calls list, as the SMS path
	// does, but with no m_isMessageMainMove exception.
	selfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	startActivity(selfIntent);
	Intent intent = new Intent(m_Context, CRecentCallsListActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

	// 전송중인지 확인
	if(m_MessageSendModule.isSending())
	{
		intent.putExtra("is_message_sending", true);
	}

	// Cleared so that onResume does not reopen the call log again.
	isNotifiCall = false;
	if(intent != null)
	{
		startActivity(intent);
	}

	// Leaves the tab host on the phone tab below the call log.
	mTabHost.setCurrentTab(TAB_PHONE_INDEX);
  }

	/**
	 * Looks through up to 300 running services and stops the first whose class is SATPhoneService.
	 * If none matches, it does nothing.
	 */
	private void stopSATPhoneService()
	{

		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		CLogHelper.logd(TAG, "stopSATPhoneService");

		List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(300);
		for (Iterator<ActivityManager.RunningServiceInfo> iterator = info.iterator(); iterator.hasNext();)
		{
			ActivityManager.RunningServiceInfo runningTaskInfo = iterator.next();

			if (runningTaskInfo.service.getClassName().equals(SATPhoneService.class.getName()))
			{
				stopService(new Intent().setComponent(runningTaskInfo.service));
				break;
			}
		}

	}

  /**
   * Posts the new-message notification only when Utility.isRunningProcess reports false for this
   * package. The title is the contact name, or the raw number if there is no contact match. The
   * count on the notification is the current unread total. A fixed id is used, so each new message
   * replaces the previous notification.
   */
  private void showNotificationMessage(NotifiSendData tmpData)
  {
	if(Utility.isRunningProcess(m_Context, this.getPackageName()))
	{
		return;
	}

	PendingIntent contentIntent = null;
	String ContentText = "";
	String strName = "";

	// An empty number leaves the title empty and skips the contact lookup.
	if(!tmpData.phoneNumber.equals(""))
	{
	  String tmpName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), tmpData.phoneNumber); 
	  if(tmpName == null || tmpName.equals(""))
	  {
		strName = tmpData.phoneNumber; // 전화번호부에 없는 번호라면 전화번호 표시
	  }
	  else
	  {
		strName = tmpName;
	  }
	}
	
	int newMsgCount = getNewMsgCount();

	ContentText = tmpData.message;
	Intent intent = new Intent(getApplicationContext(), CBlankActivity.class);
	intent.putExtra("isNotifiSms", true);
	intent.putExtra("number", tmpData.phoneNumber);
	intent.putExtra("rowId", tmpData._id);	
	// 31 부터는 명시적으로 flag를 지정해주어야 함. ex) FLAG_IMMUTABLE, FLAG_MUTABLE
	// FLAG_MUTABLE --> intent 변경 가능
	// FLAG_IMMUTABLE --> intent 변경 불가능
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
	{
		// With the fixed request code NOTIFI_ID_SMS, FLAG_UPDATE_CURRENT replaces the extras of
		// the existing PendingIntent. A tap therefore carries the latest message's number and
		// rowId.
		contentIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_SMS, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	else
	{
		// From API 31 a mutability flag is mandatory, so FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT.
		contentIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_SMS, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	NotificationCompat.Builder mBuilder;
	NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

	// Java does no substitution inside string literals, so the channel id is exactly this text.
	// The delete and create calls below must use the same value.
	String channelId = "$packageName-${getString(R.string.app_name)}channelSMS";
	String channelName = "SMS notification";

	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
		int importance = NotificationManager.IMPORTANCE_LOW;
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

		// Importance and sound of an existing channel cannot be changed by the app. Deleting and
		// recreating the channel on each post applies the silent, low-importance settings every
		// time.
		mNotificationManager.deleteNotificationChannel(channelId);
		notificationChannel.setSound(null,null);

		if(mNotificationManager != null){
			mNotificationManager.createNotificationChannel(notificationChannel);
		}
	}

	mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
    mBuilder.setSmallIcon(R.drawable.ic_72x72)
			.setTicker(getResources().getString(R.string.notification_ticker_sms))
			.setContentTitle(strName)
			.setContentText(ContentText)
			.setNumber(newMsgCount)
			.setDefaults(0)
			.setAutoCancel(true) // 알림바에서 바로제거
			.setWhen(System.currentTimeMillis()) // 알림을 만들어진 시간을 설정
			.setContentIntent(contentIntent); // 알림바에 항목을 직접 클릭시 실행됨

	// Before API 26 there are no channels, so silence is set on the builder instead.
	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
		mBuilder.setSound(null);
	}

	if(mNotificationManager != null)
	{
		mNotificationManager.notify(NOTIFI_ID_SMS, mBuilder.build());
	}

  }

  /**
   * Posts the missed-call notification only when Utility.isRunningProcess reports false. The title
   * and number come from the first row of the missed-call cursor. The count on the notification is
   * the stored missed_call_count. It stops any sound playing through the Sound singleton before
   * posting.
   */
  private void showNotificationMissedCall()
  {
	CLogHelper.logd("notifi", String.format("start showNotificationMissedCall() packageName : %s", this.getPackageName()));

	if(Utility.isRunningProcess(m_Context, this.getPackageName()))
	{
		CLogHelper.logd("notifi", String.format("start isRunningProcess() is ture"));
		return;
	}

	PendingIntent contentIntent = null;
	String ContentText = "";
	String strName = "";
	String strPhoneNumber = "";
	CCalllogDBAdapter callLogDBAdapter = new CCalllogDBAdapter(this);

	// If the adapter does not open or the cursor has no rows, the name and number stay empty, and
	// the contact lookup is skipped.
	if(callLogDBAdapter.open())
	{
		Cursor missedCusor = callLogDBAdapter.getMissedCallLogItemsCursor();

		if(missedCusor != null)
		{
			if(missedCusor.moveToFirst())
			{
				strName = missedCusor.getString(missedCusor.getColumnIndex("name"));
				strPhoneNumber =  missedCusor.getString(missedCusor.getColumnIndex("number"));
			}
			missedCusor.close();
		}
		callLogDBAdapter.close();
	}

	if(!strPhoneNumber.equals(""))
	{
	  String tmpName = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), strPhoneNumber); 
	  // Unlike the SMS path, the title keeps the call-log name when there is no contact match. The
	  // number always goes in the content text.
	  if(tmpName != null && !tmpName.equals(""))
	  {
		strName = tmpName; // 전화번호부에 있는 번호라면 전화번호부의 이름 표시
	  }
	}

	CLogHelper.logd("notifi", String.format("start isRunningProcess() is false"));

	SharedPreferences sPref = m_Context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
	int curMissedCallCnt = sPref.getInt("missed_call_count", 0); // 부재중 전화 카운트

	ContentText = strPhoneNumber;

	BitmapFactory.decodeResource(getResources(), R.drawable.ic_72x72);

	Intent intent = new Intent(getApplicationContext(), CBlankActivity.class);
	intent.putExtra("isNotifiCall", true);

	// 31 부터는 명시적으로 flag를 지정해주어야 함. ex) FLAG_IMMUTABLE, FLAG_MUTABLE
	// FLAG_MUTABLE --> intent 변경 가능
	// FLAG_IMMUTABLE --> intent 변경 불가능
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
	{
		contentIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_CALL, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	else
	{
		// The only extra is the constant isNotifiCall flag, so FLAG_UPDATE_CURRENT is not needed
		// when the intent is immutable.
		contentIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFI_ID_CALL, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	NotificationCompat.Builder mBuilder;
	NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

	String channelId = "$packageName-${getString(R.string.app_name)}channelMissedCall";
	String channelName = "Missed call notification";

	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
		// High importance, unlike the low-importance SMS channel, so missed calls can show as
		// heads-up alerts. The channel is still deleted and recreated silently each time.
		int importance = NotificationManager.IMPORTANCE_HIGH;
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName , importance);

		mNotificationManager.deleteNotificationChannel(channelId);
		notificationChannel.setSound(null,null);

		if(mNotificationManager != null){
			mNotificationManager.createNotificationChannel(notificationChannel);
		}
	}

	mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
	mBuilder.setSmallIcon(R.drawable.ic_72x72) // 아이콘
			.setTicker(getResources().getString(R.string.notification_ticker_call)) // 상태바에 잠시 표시될때의 문구
			.setAutoCancel(true) // 알림바에서 바로제거
			.setContentIntent(contentIntent) // 알림바에 항목을 직접 클릭시 실행됨
			.setContentTitle(strName) // 타이틀에 표시될 문구
			.setContentText(ContentText) // 내용에 표시될 문구
			.setNumber(curMissedCallCnt) // 부재중전화 카운트 숫자 표시
			.setWhen(System.currentTimeMillis()); // 알림을 만들어진 시간을 설정

	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
		mBuilder.setSound(null);
	}

	Sound.getInstance(getApplicationContext()).stop();

	if(mNotificationManager != null)
	{
		mNotificationManager.notify(NOTIFI_ID_CALL, mBuilder.build()); // Notification 실행
	}
  }

	// 배터리 경고, 위성데이터 연결 해제 notification
	private void showNotificationWarning(NotifiSendDataWarning inData)
	{
		// When Utility.isRunningProcess reports false, builds a notification whose id and request
		// code are inData.notiType. Otherwise it opens CLowBattery as a popup. For example,
		// notiType 3333 with iconType 1 gives the battery title, the warning ticker and
		// notification id 3333. Unknown values leave title, text or ticker null, and in the popup
		// branch they show nothing.
		PendingIntent contentIntent = null;
		String displayTicker = null;
		String displayTitle = null;
		String displayMessage = null;
		int displayID = inData.notiType;

		if(Utility.isRunningProcess(m_Context, this.getPackageName()) == false)
		{
			BitmapFactory.decodeResource(getResources(), R.drawable.ic_72x72);

			Intent intent = new Intent(getApplicationContext(), CBlankActivity.class);
			intent.putExtra("isNotifiWarning", true);
			switch(displayID)
			{
				case NOTIFI_ID_BATTERY:
					displayTitle = getResources().getString(R.string.NO_BATTERY_POPUP);
					displayMessage = getResources().getString(R.string.Notification_message);
					break;
				case NOTIFI_ID_SATELLITE_DATA:
					displayTitle = getResources().getString(R.string.SETTINGS_GMPRS_DISCONNECT);
					displayMessage = getResources().getString(R.string.Notification_message);
					break;
			}

			switch(inData.iconType)
			{
				case NOTIFI_ICON_WARNING:
					displayTicker = getResources().getString(R.string.Notification_ticker_warning);
					break;
				case NOTIFI_ICON_ALERT:
					displayTicker = getResources().getString(R.string.Notification_ticker_alert);
					break;
			}

			// 31 부터는 명시적으로 flag를 지정해주어야 함. ex) FLAG_IMMUTABLE, FLAG_MUTABLE
			// FLAG_MUTABLE --> intent 변경 가능
			// FLAG_IMMUTABLE --> intent 변경 불가능
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
			{
				// Using displayID as the request code keeps the battery and satellite
				// PendingIntents separate.
				contentIntent = PendingIntent.getActivity(getApplicationContext(), displayID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			else
			{
				contentIntent = PendingIntent.getActivity(getApplicationContext(), displayID, intent, PendingIntent.FLAG_IMMUTABLE);
			}

			NotificationCompat.Builder mBuilder;
			NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

			String channelId = "$packageName-${getString(R.string.app_name)}channelWarning";
			String channelName = "Warning notification";

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName , importance);
				mNotificationManager.deleteNotificationChannel(channelId);
				notificationChannel.setSound(null,null);

				if(mNotificationManager != null){
					mNotificationManager.createNotificationChannel(notificationChannel);
				}
			}

			mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
			mBuilder.setSmallIcon(R.drawable.ic_72x72)
					.setTicker(displayTicker)
					.setAutoCancel(true)
					.setContentIntent(contentIntent)
					.setContentTitle(displayTitle)
					.setContentText(displayMessage)
					.setWhen(System.currentTimeMillis());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
				mBuilder.setSound(null);
			}

			if(mNotificationManager != null)
			{
				mNotificationManager.notify(displayID, mBuilder.build());
			}

			// Refreshes the tab badge and the launcher badge after a warning is posted.
			setNewMsgBadgeCount();
		}
		else
		{
			// Both known types open CLowBattery with different text. NEW_TASK with SINGLE_TOP
			// reuses an open popup rather than stacking another one.
			switch(displayID)
			{
				case NOTIFI_ID_BATTERY:
				{
					Intent popupIntent = new Intent(this, CLowBattery.class);
					popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					popupIntent.putExtra("popup_text", getString(R.string.NO_BATTERY_POPUP));
					startActivity(popupIntent);
					break;
				}
				case NOTIFI_ID_SATELLITE_DATA:
				{
					Intent popupIntent = new Intent(this, CLowBattery.class);
					popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					popupIntent.putExtra("popup_text", getString(R.string.SETTINGS_GMPRS_DISCONNECT));
					startActivity(popupIntent);
					break;
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Every new intent overwrites both flags, so a plain relaunch without these extras cancels
		// any pending notification navigation. A missing rowId becomes -1.
		boolean tmpisNotifiSms = intent.getBooleanExtra("isNotifiSms", false);
		boolean tmpisNotifiCall = intent.getBooleanExtra("isNotifiCall", false);

		CLogHelper.logd(TAG, "onNewIntent()");
		CLogHelper.logd("notifi test", "onNewIntent start");

		// Message 수신 노티 클릭시에만 --> Message이동
		if(!tmpisNotifiSms)
		{
			CLogHelper.logd("notifi test", "onNewIntent no notifi");
			isNotifiSms = false; // 기본값 false
		}
		else
		{
			CLogHelper.logd("notifi test", "onNewIntent notifi ok");
			isNotifiSms = true;
			NotifiMessageId = intent.getLongExtra("rowId", -1);
		}

		// CALL 수신 노티 클릭시에만 --> Call이동
		if(!tmpisNotifiCall)
		{
			CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is false");
			isNotifiCall = false; // 기본값 false
		}
		else
		{
			CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is true");
			isNotifiCall = true;
		}

		super.onNewIntent(intent);

		// 실제 이동 처리는 onResume()에서 수행
	}

	/**
	 * Loads the GPS list rows off the main thread by walking the cursor from its last row to its
	 * first. Each row becomes a CGpsLogListDTO appended to m_arrGpsLogList. Cancellation is
	 * checked before each row. A cancelled task gets onCancelled instead of onPostExecute, so
	 * m_IsInitGpsListComplete stays false.
	 */
	public class InitDataRowTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void ... params)
		{
			m_IsInitGpsListComplete = false;

			// The list is replaced before it is filled, so getArrayListLogList may return a list
			// that is still growing while the task runs.
			m_arrGpsLogList = new ArrayList<CGpsLogListDTO>();
			m_tmpArrGpsLogList = new ArrayList<CGpsLogListDTO>();

			long startTime = System.currentTimeMillis();
			Cursor messageCursor = null;
			CGPSDataDBManager gpsDateDbManger = new CGPSDataDBManager(m_Context);

			messageCursor = gpsDateDbManger.getListCursor();

			if(messageCursor != null)
			{
				// Starting at the last row means the list is built newest first, assuming the
				// cursor is in ascending order.
				if(messageCursor.moveToLast())
				{
				  while(true)
				  {
					if (isCancelled() == true)
					{
						messageCursor.close();
						messageCursor = null;
						m_IsInitGpsListComplete = false;
						break;
					}
					else
					{
					  long startTimeSearchName = System.currentTimeMillis();
					  // A number is put into the map only the first time it is seen. Later rows
					  // with the same number leave the entry as it is.
					  if(!m_NumberHashMap.containsKey(messageCursor.getString(messageCursor.getColumnIndex("phoneNumber_Col"))))
					  {
						m_NumberHashMap.put(messageCursor.getString(messageCursor.getColumnIndex("phoneNumber_Col")), messageCursor.getString(messageCursor.getColumnIndex("phoneNumber_Col")));
					  }
					  long endTimeSearchName = System.currentTimeMillis();
					  CLogHelper.logd("init task test", String.format("InitDataRowTask search time : %s", String.valueOf(endTimeSearchName - startTimeSearchName)));

					  {
						// The DTO's name field is also set to the phone number. No contact lookup
						// happens here.
						String strName = messageCursor.getString(messageCursor.getColumnIndex("phoneNumber_Col"));
						CGpsLogListDTO rowData = new CGpsLogListDTO(strName,
						  messageCursor.getString(messageCursor.getColumnIndex("phoneNumber_Col")),
						  messageCursor.getInt(messageCursor.getColumnIndex("detailRowCount_Col")),
						  messageCursor.getString(messageCursor.getColumnIndex("firstDateUtc_Col")),
						  messageCursor.getString(messageCursor.getColumnIndex("lastDateUtc")),
						  messageCursor.getInt(messageCursor.getColumnIndex("sendFormatType_Col")),
						  messageCursor.getLong(messageCursor.getColumnIndex("id_Col_List")),
						  messageCursor.getInt(messageCursor.getColumnIndex("isRead_Col")));
						m_arrGpsLogList.add(rowData);
					  }

					  // The loop ends after the first cursor row has been added, closing the
					  // cursor itself.
					  if(messageCursor.isFirst() != true)
					  {
						messageCursor.moveToPrevious();
					  }
					  else
					  {
						messageCursor.close();
						break;
					  }
					}
				  }
				}
				else
				{
					// An empty cursor is closed without adding rows, and the completion flag is
					// then set by onPostExecute.
					messageCursor.close();
				}

				long endTime = System.currentTimeMillis();
				CLogHelper.logd("init task test", String.format("InitDataRowTask time : %s", String.valueOf(endTime -startTime)));
			}

			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground returns normally, so
			// isInitGpsListComplete becomes true only after the whole list has been built.
			m_IsInitGpsListComplete = true;
		}

		@Override
		protected void onProgressUpdate(Void ... values)
		{
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		m_arrCurrentIdAtCSendReceiveMessage = new ArrayList<Long>();

		// The pool allows 60 core threads, 80 at most, and a queue of 80, with idle threads kept
		// for 20 seconds. Only the single load task is submitted here.
		int corePoolSize = 60;
		int maximumPoolSize = 80;
		int keepAliveTime = 20;

		BlockingQueue<Runnable> workQueue =  new LinkedBlockingQueue<Runnable>(maximumPoolSize);

		Executor threadPoolExecutor =
				new ThreadPoolExecutor(
						corePoolSize,
						maximumPoolSize,
						keepAliveTime, TimeUnit.SECONDS,
						workQueue
				);

		m_InitDataRowTask = new InitDataRowTask();
		// The executor is shut down right after submission. Work already queued still finishes,
		// and no further task can be added.
		m_InitDataRowTask.executeOnExecutor(threadPoolExecutor);
		((ThreadPoolExecutor) threadPoolExecutor).shutdown();

		CGlobalValue.SHOW_BT_LIST = true;
		mStateBt = 0;

		// Assigned before super.onCreate, so child activities created during setup can already
		// reach the group.
		m_Group = this;
		super.onCreate(icicle);
		SIM_COPY_COMPLETE = false;
		APP_FIRST_EXECUTE = true;

		// Window features must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_main);

		//통화 수신 관련 변수 초기화
	    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
	    // Below API 31 the older PhoneStateListener is used. From 31 a TelephonyCallback runs on
	    // the main executor, and onDestroy removes whichever of the two was registered.
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
	    	telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	    }
	    else {
	    	telephonyCallback = new MyCallStateListener();
	    	telephonyManager.registerTelephonyCallback(getBaseContext().getMainExecutor(), telephonyCallback);
	    }

		// 읽지 않은 정보메시지가 있으면 인디케이터 표시
		if( Utility.getInfoMessageUnreadCount(this) > 0)
		{
			// The indicator state is set before the broadcast so that receivers of the action see
			// the unread state.
			CIndicator.mInfoMsgState = 1;
			// 아이콘 표시
			Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP");
			sendBroadcast(i);
		}

		// intent filter
		m_TabChangeReceiver = new TabChangeReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_RUN");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_SVC_BT_RECONNECT_STATE_");

		// TabChangeReceiver handles tab switches, notification navigation, SMS-tab clicks and the
		// reconnect state.
		registerAppReceiver(m_TabChangeReceiver, filter );

		mFrameLayout = (FrameLayout)findViewById(android.R.id.tabcontent);
		mTabHost = (TabHost)findViewById(R.id.tabHost);

		mCommRill = new CommRill(this);

		// mThis is published only once mCommRill exists, and m_MessageSendModule is created just
		// after it.
		mThis = this;
		m_MessageSendModule = new CMessageSendModule(this);

		ApReceiver = new ApReceiver();
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SVC_RES_BT_STATE_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_ALL_SMS_RECEIVED");
		Apfilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		Apfilter.addAction("_kr.co.eltador.hotspot.AP_ACTION_NOTIFICATION");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SIM_CHANGE_REFRESH_");
		registerAppReceiver(ApReceiver, Apfilter);

		phoneReceiver = new CPhoneReceiver();
  		IntentFilter phoneReceiverFilter = new IntentFilter();
  		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_INCOMMING_TYPE_");
  		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_");
  		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_");
  		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_");
  		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_HOOK_");
		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_");
		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY");
		phoneReceiverFilter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_DIALING_");
		registerAppReceiver(phoneReceiver, phoneReceiverFilter);

		// Starts SATPhoneService only when isServiceRunning does not find it.
		startSATPhoneService();

		mTabHost.setup(this.getLocalActivityManager());
		mTabHost.setOnTabChangedListener(this);

		int i;
		// Each tab's tag is its index as text, which onTabChanged parses back. The badge views are
		// taken from the phone and message indicators as they are built.
		for(i = 0; i < CTabbar.TABBAR_CONTENT.length; i++)
		{
			View tmpTabView = getTabView(i);

			if(i == TAB_MESSAGE_INDEX)
			{
				m_tvMsgBadge = (TextView)(tmpTabView.findViewById(R.id.title));
			}
			else if(i == TAB_PHONE_INDEX)
			{
				m_tvCallBadge = (TextView)(tmpTabView.findViewById(R.id.title));
			}

			TabHost.TabSpec spec = mTabHost.newTabSpec(String.valueOf(i));
			spec.setIndicator(tmpTabView);
			spec.setContent(getContent(i));
			mTabHost.addTab(spec);
		}

		// Selects indices 4 down to 0 in turn. TabHost starts a tab's content activity the first
		// time that tab is selected, so this creates them all before tab 0 is left selected.
		mTabHost.setCurrentTab(4);
		mTabHost.setCurrentTab(TAB_MESSAGE_INDEX);
		mTabHost.setCurrentTab(2);
		mTabHost.setCurrentTab(TAB_PHONE_INDEX);
		mTabHost.setCurrentTab(0);

		// Passing zero for both animations removes the transition when this activity opens.
		overridePendingTransition(0,0);

		//ContentObserver 등록
		m_Context.getContentResolver().registerContentObserver(CMessageListProvider.CONTENT_URI, true, m_SmsObserver);
		// true also reports changes to descendant URIs of each provider.
		m_Context.getContentResolver().registerContentObserver(CInfoMessageDBProvider.CONTENT_URI, true, m_InfoSmsObserver);

		// Badge 처리
		setNewMsgBadgeCount();
		// setMissedCallBadgeCount calls setNewMsgBadgeCount itself, so the launcher badge is sent
		// twice here with the same total.
		setMissedCallBadgeCount();

		// Baseline values that ApReceiver compares on a configuration change to decide whether to
		// finish.
		mCurrentLocale = Locale.getDefault();
		mCurrentFontScale = getResources().getConfiguration().fontScale;
	}
	
	private float mCurrentFontScale;
	private Locale mCurrentLocale;

	/**
	 * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts from
	 * this app reach it. Recent target SDKs require an export flag for receivers of custom
	 * actions. Older versions use the plain call.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filter);
		}
	}

  /**
   * Stops any running SATPhoneService, then starts a new one, even if none was running.
   */
  public void stopstartSATPhoneService()
  {
	stopSATPhoneService();
	i = new Intent(this, SATPhoneService.class);
	startService(i);
  }

	/**
	 * Skips starting the service when isServiceRunning finds it.
	 */
	public void startSATPhoneService()
	{
		if(!isServiceRunning(SATPhoneService.class, this))
		{
			i = new Intent(this, SATPhoneService.class);
			startService(i);
		}
	}

	/**
	 * Matches the running services by class name. On newer Android versions getRunningServices
	 * lists only the caller's own services, which still covers this check for the app's own class.
	 */
	private boolean isServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				CLogHelper.loge(TAG, "ServiceTest : running");
				return true;
			}
		}
		CLogHelper.loge(TAG, "ServiceTest : NOT running");
		return false;
	}


  /**
   * First handles a pending message-tab move, then opens any conversation or call log that a
   * notification requested. Each of these navigations clears its own flag, so nothing repeats on
   * the next resume.
   */
  @Override
  protected void onResume()
  {
	if(m_isMessageMainMove)
	{	
		m_isMessageMainMove = false;
		mTabHost.setCurrentTab(TAB_MESSAGE_INDEX);			
	}

	if(isNotifiSms)
	{
		runSmsListActivity(NotifiMessageId);
	}

	if(isNotifiCall)
	{
		runCallLogListActivity();
	}

	super.onResume();
  }

	@Override
	protected void onDestroy()
	{
		// cancel(true) may interrupt the running background thread. Dropping the reference means
		// it is cancelled only once.
		if(m_InitDataRowTask != null)
		{
			m_InitDataRowTask.cancel(true);
			m_InitDataRowTask = null;
		}
		CLogHelper.logd("*** CAppMain ***", "onDestroy()");
		//통화 수신 해제
	    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
	    	telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	    }
	    else {
	    	telephonyManager.unregisterTelephonyCallback(telephonyCallback);
	    }

		// finish() may already have unregistered ApReceiver and m_TabChangeReceiver and set them
		// to null. The null checks prevent a second unregister, which would throw.
		if( phoneReceiver != null )
		{
			this.unregisterReceiver(phoneReceiver);
			phoneReceiver = null;
		}

	// receiver 해제
	if(ApReceiver != null)
	{
		unregisterReceiver(ApReceiver);
		ApReceiver = null;
	}

	if(m_TabChangeReceiver != null)
	{
		unregisterReceiver(m_TabChangeReceiver);
		m_TabChangeReceiver = null;
	}

	//ContentObserver 해제
	if( m_InfoSmsObserver != null)
	{
		m_Context.getContentResolver().unregisterContentObserver(m_InfoSmsObserver);
		m_InfoSmsObserver = null;
	}

	if( m_SmsObserver != null)
	{
		m_Context.getContentResolver().unregisterContentObserver(m_SmsObserver);
		m_SmsObserver = null;
	}

	// After release the field is set to null, and once mThis is cleared getMessageSendModule
	// returns null.
	m_MessageSendModule.release();
	m_MessageSendModule = null;

	mThis = null;
	mCommRill = null;

	// Also closes the Splash activity if it is still open.
	if(Splash.getSplash() != null){
		Splash.getSplash().finish();	
	}
	
	super.onDestroy();
	}

	/**
	 * Builds the content intent for tab i from the CTabbar content class array.
	 */
	private Intent getContent(int i)
	{
	return new Intent(this, CTabbar.TABBAR_CONTENT[i]);
	}

	/**
	 * Uses the button drawable and text for index idx. TABBAR_BUTTON and TABBAR_TEXT must have as
	 * many entries as TABBAR_CONTENT.
	 */
	private View getTabView(int idx)
	{
	return getTabButtonView(CTabbar.TABBAR_BUTTON[idx], CTabbar.TABBAR_TEXT[idx]);
	}

	private View getTabButtonView(int drawableID, int textID)
	{
	// setTextSize(float) takes scaled pixels, so the label is 10sp and follows the font scale,
	// whose changes ApReceiver reacts to.
	RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
	view.setBackgroundResource(drawableID);
	TextView textView = (TextView)view.findViewById(R.id.tv_subject);
	textView.setText(textID);
	textView.setTextSize(10);
	return view;
	}

	/**
	 * Back does not call super, so the activity is not finished. It starts the home screen
	 * instead, leaving the task in the background.
	 */
	@Override
	public void onBackPressed()
	{
	// back를 누르면 Home화면으로 리턴됨
	Intent intent = new Intent();
	intent.setAction(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_HOME);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
			| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	startActivity(intent);
	}

	/**
	 * Unregisters two receivers early, then writes "2" to the First_Excution setting unless it
	 * already holds "2". An empty value is first treated as "0", so "0" or "1" both become "2".
	 * phoneReceiver is left for onDestroy.
	 */
	@Override
	public void finish()
	{
	// receiver 해제
	if(ApReceiver != null)
	{
		unregisterReceiver(ApReceiver);
		ApReceiver = null;
	}

	if(m_TabChangeReceiver != null)
	{
		unregisterReceiver(m_TabChangeReceiver);
		m_TabChangeReceiver = null;
	}

	// 종료시 DB 기본값 변경
	CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
	String strFirst = settingDataDbManager.getSettingData(m_Context, "First_Excution");

	if((strFirst.equals("")) || (strFirst.length() <= 0))
	{
		strFirst = "0";
	}

	if(strFirst.compareTo("2") != 0)
	{
		settingDataDbManager.updateSettingData(m_Context, "First_Excution", "2");
	}

	super.finish();
	overridePendingTransition(0, 0);
	}

  @Override
  public void onTabChanged(String tab)
  {
	CLogHelper.logi(TAG, "onTabChanged() tab = " + tab);
	CLogHelper.logd(TAG, "mStateBt = " + mStateBt);

	// The tag was set from the tab index in onCreate, so parseInt gets a value such as "0" or "3".
	int mtab = Integer.parseInt(tab);

	// TabHost returns early when the index is already current, so this call does not trigger
	// onTabChanged again.
	mTabHost.setCurrentTab(mtab);
  }

  public static int getGGMMType()
  {
	return mGGMMType;
  }

  public static void setGGMMType(int type)
  {
	mGGMMType = type;
  }

  /**
   * Static holder for the call type, read and written by other components through these two
   * methods.
   */
  public static CommRill.Cssu_type getCallType()
  {
	return mCallType;
  }

  public static void setCallType(CommRill.Cssu_type type)
  {
	mCallType = type;
  }

  /**
   * Returns null before onCreate and after onDestroy.
   */
  public static CAppMain getAppMain()
  {
	CLogHelper.logf(TAG, "getAppMain()");
	return mThis;
  }

  /**
   * Reads mThis without a null check, so callers must use it only while an instance exists.
   */
  public synchronized static CommRill getCommRill()
  {
	return mThis.mCommRill;
  }

	public synchronized static CMessageSendModule getMessageSendModule()
	{
		if(mThis == null)
		{
			return null;
		}

		return mThis.m_MessageSendModule;
	}

  /**
   * Returns the live list rather than a copy, so the caller sees later insertions.
   */
  public synchronized static ArrayList<CGpsLogListDTO> getArrayListLogList()
  {
	if(mThis == null)
	{
	  return null;
	}

	return mThis.m_arrGpsLogList;
  }

  /**
   * Inserts at the front only if the list is empty or the current first element has a different
   * index. With first index 12, adding 12 is ignored and adding 13 goes to position 0. Only the
   * first element is compared, and a null list (before loading starts) drops the item.
   */
  public synchronized static void addArrayListLogList(CGpsLogListDTO tmpGpsLogListDTO)
  {
	if(mThis == null)
	{
	  return;
	}

	if(mThis.m_arrGpsLogList != null)
	{
	  if(mThis.m_arrGpsLogList.size() > 0 && 
	  mThis.m_arrGpsLogList.get(0).getIndex() != tmpGpsLogListDTO.getIndex())
	  {
		mThis.m_arrGpsLogList.add(0, tmpGpsLogListDTO);
	  }
	  else if(mThis.m_arrGpsLogList.size() <= 0)
	  {
		mThis.m_arrGpsLogList.add(0, tmpGpsLogListDTO);
	  }
	}
  }

  public synchronized static boolean isInitGpsListComplete()
  {
	if(mThis == null)
	{
	  return false;
	}

	return mThis.m_IsInitGpsListComplete;
  }

  /**
   * Pushes an id onto the message id stack. Nothing happens before onCreate.
   */
  public synchronized static void addCurrentIdAtMessage(long tmpCurrentId)
  {
	if(mThis == null)
	{
	  return;
	}

	if(mThis.m_arrCurrentIdAtCSendReceiveMessage != null)
	{
	  mThis.m_arrCurrentIdAtCSendReceiveMessage.add(tmpCurrentId);
	  CLogHelper.logd("id test", String.format("size : %d", mThis.m_arrCurrentIdAtCSendReceiveMessage.size()));
	}
  }

  /**
   * Pops the most recent id, and does nothing when the stack is empty.
   */
  public synchronized static void reMoveCurrentIdAtMessage()
  {
	if(mThis == null)
	{
	  return;
	}

	if(mThis.m_arrCurrentIdAtCSendReceiveMessage != null && mThis.m_arrCurrentIdAtCSendReceiveMessage.size() > 0)
	{
	  mThis.m_arrCurrentIdAtCSendReceiveMessage.remove(mThis.m_arrCurrentIdAtCSendReceiveMessage.size() -1);
	}
  }

  public synchronized static int getCurrentIdAtMessageSize()
  {
	if(mThis == null)
	{
	  return 0;
	}

	if(mThis.m_arrCurrentIdAtCSendReceiveMessage != null)
	{
	  return mThis.m_arrCurrentIdAtCSendReceiveMessage.size();
	}
	return 0;
  }

  /**
   * tmpIndex must be between 0 and size-1. It returns -1 when there is no instance or the list is
   * empty.
   */
  public synchronized static long getCurrentIdAtMessage(int tmpIndex)
  {
	if(mThis == null)
	{
	  return -1;
	}

	if(mThis.m_arrCurrentIdAtCSendReceiveMessage != null && mThis.m_arrCurrentIdAtCSendReceiveMessage.size() > 0)
	{
	  return mThis.m_arrCurrentIdAtCSendReceiveMessage.get(tmpIndex);
	}
	return -1;
  }  
  
  /**
   * Sends the SPP port action with no extra. disconnectDevice sends the same action with
   * SVC_DISCONNECT_DEVICE set.
   */
  public void connectDevice()
  {
	Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_SVC_SPP_PORT_");
	sendBroadcast(intent);
  }

  public void disconnectDevice()
  {
	CLogHelper.logi(TAG, "Request Disconnect Device");
	Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_SVC_SPP_PORT_");
	intent.putExtra("SVC_DISCONNECT_DEVICE", true);
	sendBroadcast(intent);
  }

  public void closeDevice()
  {
	CLogHelper.logi(TAG, "Request Close Device");
	Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_SVC_CLOSE_PORT_");
	intent.putExtra("SVC_DISCONNECT_DEVICE", true);
	sendBroadcast(intent);
  }

  /**
   * Always returns true once the broadcast is sent. Nothing here confirms delivery of the command.
   */
  public boolean SendToBT(CmdSendInfo info)
  {
	CLogHelper.logi("longClick", "CAppmain : SendToBT");
		Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_SVC_SEND_COMMAND_");
		intent.putExtra("SVC_SEND_INFO", info);
		sendBroadcast(intent);
		return true;
  }

  /**
   * Handles the link state codes 0, 1, 2 and 3 reported by the service. State 1 clears the
   * indicator, broadcasts the disconnect, closes the connection and returns the tab host to tab 0.
   * State 3 sets the indicator and announces the connection. The new code is stored only after the
   * switch, so the cases see the previous mStateBt.
   */
  public void BtStatusCallback(int iStatus, int iRetry)
  {
	CLogHelper.logi(TAG, "Receive Status : [" + iStatus + "] iRetry [" + iRetry + "]");

	switch(iStatus)
	{
		case 0 :
			CLogHelper.logi(TAG, "Receive Status : [STATE_NONE]");
			break;
		case 2 :
			{
				CLogHelper.logi(TAG, "Receive Status : [STATE_CONNECTING]");
				Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_BT_CONNECTING_");

				if(intent != null)
				{
					sendBroadcast(intent);
				}
				break;
			}
		case 1 :
			{
				CLogHelper.logi(TAG, "Receive Status : [STATE_DISCONNECTED]");
				CIndicator.mConnected = false;
				Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_BLUETOOTH_");
				if(intent != null)
				{
					sendBroadcast(intent);
				}

				Intent intent1 = new Intent("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
				if(mbFinish)
				{
					// finish=1 only when mbFinish is set; otherwise 0.
					intent1.putExtra("finish", 1);
				}
				else
				{
					intent1.putExtra("finish", 0);
				}

				if(intent1 != null)
				{
					sendBroadcast(intent1);
				}

				mCommRill.CloseConnection();
				{
				  intent1 = new Intent();
				  // This action is received by this class's own TabChangeReceiver, which selects
				  // the tab given by the "index" extra.
				  intent1.setAction(ACTION_CHAGE_TAB);//welcome 페이지로 돌려줌
				  intent1.putExtra("index", 0);
				  sendBroadcast(intent1);
				}
			}
			break;
		case 3 :
			{
				CIndicator.mConnected = true;
				Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_BLUETOOTH_");
				if(intent != null)
				{
					sendBroadcast(intent);
				}

				CLogHelper.logi(TAG, "Receive Status : [STATE_CONNECTED]");

				Intent Svcintent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_SERVICE_CONNECTED_");
				Svcintent.putExtra(IS_BT_CONNECTED, true);
				if(Svcintent != null)
				{
					sendBroadcast(Svcintent);
				}

			}
			break;
		default :
			CLogHelper.logi(TAG, "Receive Status : [default]");
			break;
	}

	mStateBt = iStatus;
  }
  
  /**
   * Built with a null handler, so onChange may run on another thread. It only posts to m_Handler,
   * which updates the badges on the main thread.
   */
  ContentObserver	m_InfoSmsObserver	= new ContentObserver(null) {
	@Override
	public void onChange(boolean selfChange)
	{
		m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_INFO_SMS);
		super.onChange(selfChange);
	}
  };
  
  ContentObserver	m_SmsObserver	= new ContentObserver(null) {
	@Override
	public void onChange(boolean selfChange)
	{
		m_Handler.sendEmptyMessage(HANDL_MSG_CHANGED_SMS);
		super.onChange(selfChange);
	}
  };

  /**
   * Receives four app actions and handles each one directly on the main thread.
   */
  private class TabChangeReceiver extends BroadcastReceiver
  {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		CLogHelper.logd(TAG, "TabChangeReceiver: onReceive");
		if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB"))
		{
			// A missing index selects tab 0.
			int index = intent.getIntExtra("index", 0);
			boolean isClearTop = intent.getBooleanExtra(IS_RUN_CLEAR_TOP, false);
	
			mTabHost.setCurrentTab(index);
			if(isClearTop)
			{
				Intent selfIntent = new Intent(m_Context,CAppMain.class);
				selfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(selfIntent);
			}
		}
		//푸시 알림 (착신, 문자)
		//시작시에도 적용되며, phone --> message로 전환 할때 사용할 목적이다.
		else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_RUN"))
		{
			// Reads the same flags as onNewIntent, but opens the conversation or call log at once
			// instead of waiting for onResume.
			boolean tmpisNotifiSms = intent.getBooleanExtra("isNotifiSms", false);
			boolean tmpisNotifiCall = intent.getBooleanExtra("isNotifiCall", false);
	
			// Message 수신 노티 클릭시에만 --> Message이동
			if(!tmpisNotifiSms)
			{
				isNotifiSms = false; // 기본값 false
			}
			else
			{
				isNotifiSms = true;
				NotifiMessageId = intent.getLongExtra("rowId", -1);
			}
	
			// CALL 수신 노티 클릭시에만 --> Call이동
			if(!tmpisNotifiCall)
			{
				isNotifiCall = false; // 기본값 false
			}
			else
			{
				CLogHelper.logd("notifi test", "onNewIntent tmpisNotifiCall is true");
				isNotifiCall = true;
			}
	
			if(isNotifiSms)
			{
				runSmsListActivity(NotifiMessageId);
			}
	
			if(isNotifiCall)
			{
				runCallLogListActivity();
			}
		}
		//푸시 알림 (문자 수신-탭 버튼만 전환)
		//시작시에는 적용되지 않으며, message--> phone 으로 탭을 각기 눌러줄때 사용할 목적.
		else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_TAB"))
		{
			// isSelfActivity is read before runSmsListActivity so that the relaunch and tab switch
			// can be skipped. onResume later selects the message tab and clears the flag.
			long _id = -1;
	
			_id = intent.getLongExtra("_id",-1);
			m_isMessageMainMove = intent.getBooleanExtra("isSelfActivity", false);
			runSmsListActivity(_id);
		}
		else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SVC_BT_RECONNECT_STATE_"))
		{
			mBtAutoReconnectStateForCall = intent.getBooleanExtra("SVC_BT_RECONNECT_INFO", false);
			CLogHelper.logd(TAG, "SVC_BT_RECONNECT_INFO : " + mBtAutoReconnectStateForCall);
		}
	}
  }

  /**
   * Receives service, SMS, notification, SIM and configuration broadcasts and sends most of them
   * on to m_Handler.
   */
  private class ApReceiver extends BroadcastReceiver
  {
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	  CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
	  if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SVC_RES_BT_STATE_"))
	  {
		int iState = intent.getIntExtra("SVC_STATE_INFO", 0);
		int iRetry = intent.getIntExtra("SVC_RETRY_COUNT", -1);
		// A service-connected report stores the state and re-announces the connection, with
		// IS_BT_CONNECTED only for state 3. Other reports go through BtStatusCallback. The
		// defaults are state 0 and retry -1.
		boolean bServiceConnected = intent.getBooleanExtra("SVC_CONNECT_SERVICE", false);
		if(bServiceConnected)
		{
		  mStateBt = iState;

		  Intent Svcintent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_SERVICE_CONNECTED_");
		  // 3 : STATE_CONNECTED
		  if(mStateBt == 3)
		  {
			
			CLogHelper.logi(TAG, "receive.. STATE_CONNECTED");
			Svcintent.putExtra(IS_BT_CONNECTED, true);
		  }
 
		  if(Svcintent != null)
		  {
			sendBroadcast(Svcintent);
		  }
		 
		}
		else
		{
		  BtStatusCallback(iState, iRetry);
		}
	  }
	  else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION"))
	  {
		// Badge 처리
		m_Handler.sendEmptyMessage(HANDLE_MSG_CHANGED_MISSED_CALL);
	  }
	  else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_ALL_SMS_RECEIVED"))
	  {
		CLogHelper.logd("notifi", "start ACTION_ALL_SMS_RECEIVED");
		NotifiSendData dataObj = new NotifiSendData();
		// getExtras() is used directly, so this action must carry extras. Missing msg or number
		// become null rather than the "" defaults.
		dataObj.message = intent.getExtras().getString("msg", null);
		dataObj.phoneNumber = intent.getExtras().getString("number", null);
		dataObj._id = intent.getExtras().getLong("rowId", -1);
		dataObj.messageType = intent.getExtras().getInt("Data", CMessage.TYPE_SMS);

		Message msg = m_Handler.obtainMessage(ALL_SMS_RECEIVED, dataObj);
		m_Handler.sendMessage(msg);
	  }
	  else if(intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED))
	  {
		CLogHelper.logi(TAG, "android.intent.action.CONFIGURATION_CHANGED");
		// A locale change is checked before a font scale change. Either one broadcasts the
		// app-finish action and finishes this activity, so the screen is rebuilt with the new
		// settings.
		if(!mCurrentLocale.equals(Locale.getDefault()))
		{
		  CLogHelper.logi(TAG, "Previous language : " + mCurrentLocale);
		  CLogHelper.logi(TAG, "New language : " + Locale.getDefault());

		  Intent finishIntent = new Intent("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		  sendBroadcast(finishIntent);
		  finish();
		}
		else if(mCurrentFontScale != getResources().getConfiguration().fontScale)
		{
		  CLogHelper.logi(TAG, "Previous font size : " + mCurrentFontScale);
		  CLogHelper.logi(TAG, "New font size : " + getResources().getConfiguration().fontScale);

		  Intent finishIntent = new Intent("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		  sendBroadcast(finishIntent);
		  finish();
		}
	  }
	  else if(intent.getAction().equals("_kr.co.eltador.hotspot.AP_ACTION_NOTIFICATION"))
	  {
		NotifiSendDataWarning dataObj = new NotifiSendDataWarning();
		dataObj.notiType = intent.getExtras().getInt("notiType", 0);
		dataObj.iconType = intent.getExtras().getInt("iconType", 0);

		Message msg = m_Handler.obtainMessage(HANDLE_MSG_NOTIFICATION_WARNING, dataObj);
		m_Handler.sendMessage(msg);
	  }
	  else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SIM_CHANGE_REFRESH_"))
	  {			
		CLogHelper.logd("sim test", String.format("3"));
		// commit() writes synchronously, so the zeroed values are stored before the refresh
		// message is handled.
		SharedPreferences sPref = getSharedPreferences("sat_pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean("is_exist_missed_call", false);
		editor.putInt("missed_call_count", 0);
		editor.commit(); // 변경된 값 저장

		// Badge 처리
		Message msg = m_Handler.obtainMessage(HANDLE_MSG_SIM_CHANGE_REFRESH);
		m_Handler.sendMessage(msg);
	  }
	}
  }

	/**
	 * Opens CNotiDialog with the title, content and period as extras.
	 */
	public void ShowAcitivity( String strTitle, String strContent, int iPeriod )
	{
		
		Intent serverIntent = new Intent(this, CNotiDialog.class); 
		serverIntent.putExtra("Title", strTitle);
		serverIntent.putExtra("Content", strContent); 
		serverIntent.putExtra("Period",  iPeriod);
 
		startActivity(serverIntent);
	}
	
	/**
	 * Dismisses the held dialog, then sets the field to null so a second call does nothing.
	 */
	public void DismissDialog()
	{
		if( m_NotiDialog != null )
		{
			m_NotiDialog.dismiss();
			m_NotiDialog = null;
		}
	}

	/**
	 * Assigned in onCreate only on API 31 and above, which is also the only case in which
	 * onDestroy unregisters it.
	 */
	TelephonyCallback telephonyCallback = null;

	/**
	 * The ringing and off-hook states set mIsGalaxySCall and broadcast ACTION_GALAXY_CALL each
	 * time. Idle and any other state clear the flag without a broadcast.
	 */
	@RequiresApi(30)
	public class MyCallStateListener extends TelephonyCallback  implements TelephonyCallback.CallStateListener {

		@Override
		public void onCallStateChanged(int state) {
		    
			//가장 최신에 IDLE,RINGING,OFFHOOK 처리 받은 상태 수치
			switch(state) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:      
	    		mIsGalaxySCall = true;

			      	// 통화 상태 변경을 알림
			      	Intent SendIntent = new Intent("_kr.co.eltador.hotspot.ACTION_GALAXY_CALL");
			      	if (SendIntent != null)
			      	{
			      		sendBroadcast(SendIntent);
			      	}

				break;
			case TelephonyManager.CALL_STATE_IDLE:

	    		mIsGalaxySCall = false;
				break;
			default:

	    		mIsGalaxySCall = false;
				break;
			}
		}
	}
 
	/**
	 * Does the same as MyCallStateListener for versions below API 31. The incoming number is not
	 * used.
	 */
	PhoneStateListener mPhoneStateListener = new PhoneStateListener()
	{

		public void onCallStateChanged (int state, String incomingNumber)
		{
			//가장 최신에 IDLE,RINGING,OFFHOOK 처리 받은 상태 수치

			switch(state) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:  
	    		mIsGalaxySCall = true;

			      	// 통화 상태 변경을 알림
			      	Intent SendIntent = new Intent("_kr.co.eltador.hotspot.ACTION_GALAXY_CALL");
			      	if (SendIntent != null)
			      	{
			      		sendBroadcast(SendIntent);
			      	}

				break;
			case TelephonyManager.CALL_STATE_IDLE:

	    		mIsGalaxySCall = false;
				break;
			default:

	    		mIsGalaxySCall = false;
				break;
			}
		}
	};
}
