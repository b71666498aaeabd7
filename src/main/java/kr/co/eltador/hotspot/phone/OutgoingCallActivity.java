package kr.co.eltador.hotspot.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.hotspot.message.CMessageMain_Call;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_Dial;
import kr.co.eltador.hotspot.parceldata.DT_List_Current_Call;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_15_csse_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_0D_cmut_in_02_resp;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * The in-call screen for both directions. A call dialled from this app is placed here (ATD); a
 * call answered in CIncomingCallsActivity or taken over by CContactsMain is shown as it runs. The
 * state comes from the CLCC lists CSvReceiver broadcasts (the screen polls CLCC while the call
 * lasts), the length is counted from the moment a line becomes active. Each call line gets one
 * call-log row (CActivity.callCnt counts them, CActivity.calling_number holds their number and
 * start time); the rows get their length and connect flag when the call ends.
 */
public class OutgoingCallActivity extends CActivity implements View.OnClickListener {
	private static final String TAG = "OutgoingCallActivity";

	public static Activity g_OutGoingCallsActivity = null;

	/**
	 * What this screen does with the call: "" while no call screen is open (CContactsMain then
	 * handles call broadcasts itself), DIAL for a call placed here, CALL for a call that already
	 * runs.
	 */
	private static String m_strWhattodo = "";
	static final String WHATTODO_DIAL = "DIAL";
	static final String WHATTODO_CALL = "CALL";

	/** CLCC is asked every second until the call is connected, then less often. */
	private static final int CLCC_POLL_MS = 1000;
	private static final int CLCC_POLL_CONNECTED_MS = 5000;
	private static final int DURATION_TICK_MS = 1000;
	private static final int CLOSE_DELAY_MS = 1500;
	private static final int NO_WAIT_REPLY_MS = 1000;

	private static final int CALLTYPE_OUTGOING_CALL = 0;
	private static final int CALLTYPE_INCOMING_CALL = 1;

	/** One call line of this screen: a row in the call log. */
	private static class CallLine {
		String number;
		String name;
		int type;
		boolean connected = false;
		long startMs;
	}

	private final ArrayList<CallLine> mLines = new ArrayList<CallLine>();

	private String mNumber = "";
	private String mName = null;
	private String mCallingClass = null;
	private CommRill.Cssu_type mCallType = null;

	private boolean mIsConnected = false;
	/** elapsedRealtime of the connection, and the seconds that had passed before it (CSSE). */
	private long mConnectTime = 0;
	private int mElapsedBase = 0;
	private boolean mIsEnded = false;
	private boolean mIsUserHangup = false;
	private boolean mIsMute = false;
	private boolean mPendingMute = false;
	private boolean mIsSpeaker = false;
	private boolean mHasWaitingCall = false;
	private boolean mHasHeldCall = false;
	private String mWaitingNumber = null;

	private TextView m_tvName;
	private TextView m_tvNumber;
	private TextView m_tvState;
	private TextView m_tvDuration;
	private TextView m_tvDtmf;
	private TextView m_tvWaitingNumber;
	private View m_WaitingLayout;
	private View m_DtmfLayout;
	private Button m_btnMute;
	private Button m_btnSpeaker;
	private Button m_btnHold;

	private static final int[] DTMF_IDS = {
		R.id.dtmf_0, R.id.dtmf_1, R.id.dtmf_2, R.id.dtmf_3, R.id.dtmf_4, R.id.dtmf_5,
		R.id.dtmf_6, R.id.dtmf_7, R.id.dtmf_8, R.id.dtmf_9, R.id.dtmf_star, R.id.dtmf_pound,
	};
	private static final char[] DTMF_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#' };

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mIsAwaitingNoWaitReply = false;
	private final ArrayList<Runnable> mDeferredCommands = new ArrayList<Runnable>();

	public static String getWhattodo() {
		return m_strWhattodo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outgoing_call);
		g_OutGoingCallsActivity = this;

		m_tvName = (TextView) findViewById(R.id.call_name);
		m_tvNumber = (TextView) findViewById(R.id.call_number);
		m_tvState = (TextView) findViewById(R.id.call_state);
		m_tvDuration = (TextView) findViewById(R.id.call_duration);
		m_tvDtmf = (TextView) findViewById(R.id.dtmf_digits);
		m_tvWaitingNumber = (TextView) findViewById(R.id.waiting_number);
		m_WaitingLayout = findViewById(R.id.layout_waiting);
		m_DtmfLayout = findViewById(R.id.layout_dtmf);
		m_btnMute = (Button) findViewById(R.id.btnMute);
		m_btnSpeaker = (Button) findViewById(R.id.btnSpeaker);
		m_btnHold = (Button) findViewById(R.id.btnHold);
		m_btnMute.setOnClickListener(this);
		m_btnSpeaker.setOnClickListener(this);
		m_btnHold.setOnClickListener(this);
		findViewById(R.id.btnKeypad).setOnClickListener(this);
		findViewById(R.id.btnEndCall).setOnClickListener(this);
		findViewById(R.id.btnWaitAnswer).setOnClickListener(this);
		findViewById(R.id.btnWaitEndAnswer).setOnClickListener(this);
		findViewById(R.id.btnWaitReject).setOnClickListener(this);
		for (int id : DTMF_IDS) {
			findViewById(id).setOnClickListener(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_DIALING_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_HOOK_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_CALL_REFRESH");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_WATING_CALL");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_SWITCH_HOLD_CALL_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_CSSE_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_MUTE_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_DTMF_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CLCC_ERROR_CME_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mCallReceiver, filter);
		}

		Intent intent = getIntent();
		mCallingClass = intent.getStringExtra("_calling_class");
		String number = intent.getStringExtra("__call_dial_number");
		if ((number == null || number.length() == 0) && intent.getData() != null) {
			number = intent.getData().getSchemeSpecificPart();
		}
		mNumber = number == null ? "" : number.replace("-", "");
		mName = intent.getStringExtra("__call_dial_name");
		if ((mName == null || mName.length() == 0) && mNumber.length() > 0) {
			mName = CDeviceSyncContacts.instance().getSearchNameByNumber(this, mNumber);
		}
		mCallType = (CommRill.Cssu_type) intent.getSerializableExtra("__call_type");
		if (mCallType == null) {
			// CContactsMain keeps the CSSU type of the running call there.
			mCallType = CAppMain.getCallType();
		}
		boolean isSavedCalllog = intent.getBooleanExtra("__is_Saved_Calllog", false);
		String callState = intent.getStringExtra("__call_state");
		CLogHelper.logd(TAG, "onCreate() class = " + mCallingClass + " number = " + mNumber + " name = " + mName
				+ " state = " + callState + " saved = " + isSavedCalllog + " type = " + mCallType);

		CGlobalValueActivity.setReplaceNumberForCall(mNumber);
		CGlobalValueActivity.setReplaceNameForCall(mName);
		CGlobalValueActivity.setNeedViewCallScreen(true);
		CGlobalValueActivity.setIsNeedMTCScreenForNoti(false);
		CIndicator.mCallState = 1;
		sendBroadcast(new Intent("_kr.co.eltador.hotspot.ACTION_CALL_"));

		updateNameView();

		if ("CIncomingCallsActivity".equals(mCallingClass)) {
			// answered in the incoming screen, or an incoming call taken over by CContactsMain
			m_strWhattodo = WHATTODO_CALL;
			CGlobalValueActivity.setCallDir(1);
			CGlobalValueActivity.setCallConnectState(1);
			addCallLine(mNumber, mName, CALLTYPE_INCOMING_CALL, isSavedCalllog);
			if (callState == null || callState.equals("ACTIVE")) {
				onLineConnected(mLines.get(0));
			} else {
				setCallState(SAT_CallState.INCOMING);
				m_tvState.setText(R.string.calls_state_connecting);
			}
		} else if ("CInfoPage".equals(mCallingClass)) {
			// an outgoing call that already runs on the device
			m_strWhattodo = WHATTODO_CALL;
			CGlobalValueActivity.setCallDir(0);
			CGlobalValueActivity.setCallConnectState(1);
			addCallLine(mNumber, mName, CALLTYPE_OUTGOING_CALL, isSavedCalllog);
			if ("ACTIVE".equals(callState)) {
				onLineConnected(mLines.get(0));
			} else {
				setCallState(SAT_CallState.DIALING);
				m_tvState.setText(R.string.calls_state_dialing);
			}
		} else {
			// a new call from the dialer, the recent calls or a contact
			// The connect state and the CLCC polling start with the device's reply to ATD: the
			// service does not wait for that reply, so a CLCC sent at once could take it as its own.
			m_strWhattodo = WHATTODO_DIAL;
			CGlobalValueActivity.setCallDir(0);
			setCallState(SAT_CallState.DIALING);
			m_tvState.setText(R.string.calls_state_dialing);
			addCallLine(mNumber, mName, CALLTYPE_OUTGOING_CALL, isSavedCalllog);
			CAppMain.getCommRill().ExecDial(mNumber);
			return;
		}

		mHandler.postDelayed(mPollRunnable, CLCC_POLL_MS);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		if (mCallReceiver != null) {
			unregisterReceiver(mCallReceiver);
			mCallReceiver = null;
		}
		if (!mIsEnded) {
			// closed without the device reporting the end (app finish, lost link)
			endCall();
		}
		Sound.getInstance(this).stopBusyTone();
		if (g_OutGoingCallsActivity == this) {
			// a newer call screen keeps its own state
			g_OutGoingCallsActivity = null;
			m_strWhattodo = "";
			CallStateInit();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The call screen stays while the call lasts; the call ends only with the end button.
		moveTaskToBack(true);
	}

	// ****************************************************************
	// Buttons
	// ****************************************************************

	@Override
	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < DTMF_IDS.length; i++) {
			if (DTMF_IDS[i] == id) {
				sendDtmf(DTMF_CHARS[i]);
				return;
			}
		}
		if (id == R.id.btnEndCall) {
			hangup();
		} else if (id == R.id.btnMute) {
			mPendingMute = !mIsMute;
			runCommand(new Runnable() {
				@Override
				public void run() {
					CAppMain.getCommRill().SetCMUT(mPendingMute);
					startNoWaitCommand();
				}
			});
		} else if (id == R.id.btnSpeaker) {
			mIsSpeaker = !mIsSpeaker;
			Intent path = new Intent("_kr.co.eltador.hotspot.ACTION_CHANGE_AUDIO_PATH");
			path.putExtra("SpeakOut", mIsSpeaker);
			sendBroadcast(path);
			m_btnSpeaker.setText(mIsSpeaker ? R.string.calls_speaker_off : R.string.calls_speaker);
		} else if (id == R.id.btnHold) {
			// holds the active call, takes the held one back, or swaps the two
			holdCall((byte) 2);
		} else if (id == R.id.btnKeypad) {
			m_DtmfLayout.setVisibility(m_DtmfLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.btnWaitAnswer) {
			// the active call goes on hold, the waiting one is answered
			Sound.getInstance(this).stopWaitingTone();
			holdCall((byte) 2);
		} else if (id == R.id.btnWaitEndAnswer) {
			Sound.getInstance(this).stopWaitingTone();
			holdCall((byte) 1);
		} else if (id == R.id.btnWaitReject) {
			Sound.getInstance(this).stopWaitingTone();
			if (mWaitingNumber != null) {
				insertCallLog(CDeviceSyncContacts.instance().getSearchNameByNumber(this, mWaitingNumber), mWaitingNumber,
						CALLTYPE_INCOMING_CALL, 1);
			}
			holdCall((byte) 0);
		}
	}

	void hangup() {
		CLogHelper.logd(TAG, "hangup()");
		if (mIsEnded) {
			return;
		}
		mIsUserHangup = true;
		m_tvState.setText(R.string.calls_state_ending);
		runCommand(new Runnable() {
			@Override
			public void run() {
				CAppMain.getCommRill().ExecCallHook();
			}
		});
	}

	private void holdCall(byte mode) {
		final byte[] sendData = new byte[1];
		sendData[0] = mode;
		runCommand(new Runnable() {
			@Override
			public void run() {
				CAppMain.getCommRill().ExecNetServiceholdCall(sendData);
			}
		});
	}

	private void sendDtmf(char c) {
		if (!mIsConnected) {
			return;
		}
		m_tvDtmf.append(String.valueOf(c));
		final char digit = c;
		runCommand(new Runnable() {
			@Override
			public void run() {
				CAppMain.getCommRill().ExecVTS(digit);
				startNoWaitCommand();
			}
		});
	}

	/**
	 * SATPhoneService sends the next command without waiting for the reply of CMUT or VTS, and a
	 * reply is taken for the command last sent: a command sent in between would get that reply as
	 * its own (a CLCC would then report no call). So this screen sends its next command only after
	 * that reply came, or after NO_WAIT_REPLY_MS.
	 */
	private void runCommand(Runnable command) {
		if (mIsAwaitingNoWaitReply) {
			mDeferredCommands.add(command);
		} else {
			command.run();
		}
	}

	private void startNoWaitCommand() {
		mIsAwaitingNoWaitReply = true;
		mHandler.removeCallbacks(mNoWaitReplyRunnable);
		mHandler.postDelayed(mNoWaitReplyRunnable, NO_WAIT_REPLY_MS);
		restartPolling();
	}

	private final Runnable mNoWaitReplyRunnable = new Runnable() {
		@Override
		public void run() {
			mIsAwaitingNoWaitReply = false;
			while (!mIsAwaitingNoWaitReply && !mDeferredCommands.isEmpty()) {
				mDeferredCommands.remove(0).run();
			}
		}
	};

	/** The next CLCC poll comes a full interval from now. */
	private void restartPolling() {
		if (mIsEnded) {
			return;
		}
		mHandler.removeCallbacks(mPollRunnable);
		mHandler.postDelayed(mPollRunnable, mIsConnected ? CLCC_POLL_CONNECTED_MS : CLCC_POLL_MS);
	}

	// ****************************************************************
	// Device replies
	// ****************************************************************

	private BroadcastReceiver mCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CLogHelper.logd(TAG, "onReceive() " + action);
			if (mIsEnded) {
				return;
			}
			Bundle extras = intent.getExtras();
			if ("_kr.co.eltador.hotspot.ACTION_CALL_DIALING_".equals(action)) {
				Object ret = extras == null ? null : extras.get("Data");
				if (ret instanceof DT_Dial && ((DT_Dial) ret).getReturnValue() == CommRill.Response_Common_Type.CME) {
					// the device refused the number
					m_tvState.setText(R.string.calls_state_failed);
					endCall();
				} else if (m_strWhattodo == WHATTODO_DIAL && CGlobalValueActivity.getCallConnectState() == 0) {
					CGlobalValueActivity.setCallConnectState(1);
					requestCallList();
					restartPolling();
				}
			} else if ("_kr.co.eltador.hotspot.ACTION_CALL_HOOK_".equals(action)) {
				Object ret = extras == null ? null : extras.get("Data");
				if (ret instanceof DT_Common && ((DT_Common) ret).getReturnValue() != CommRill.Response_Common_Type.CME) {
					// the list tells whether a held call is left
					requestCallList();
				}
			} else if ("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_".equals(action)) {
				endCall();
			} else if ("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_CALL_REFRESH".equals(action)) {
				onCallListRefresh(intent);
			} else if ("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_WATING_CALL".equals(action)) {
				requestCallList();
			} else if ("_kr.co.eltador.hotspot.ACTION_NET_SWITCH_HOLD_CALL_".equals(action)) {
				Object ret = extras == null ? null : extras.get("Data");
				if (ret instanceof DT_Common && ((DT_Common) ret).getReturnValue() == CommRill.Response_Common_Type.CME) {
					showResultNotiDialog(CAppMain.getCommRill().getCmeString(((DT_Common) ret).getCmeError()), 1500, false);
				}
				requestCallList();
			} else if ("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_CSSE_".equals(action)) {
				Object ret = extras == null ? null : extras.get("Data");
				if (ret instanceof DT_ap_03_network_services_15_csse_in_02_resp && mIsConnected) {
					// the length the device has counted for the running call
					mElapsedBase = ((DT_ap_03_network_services_15_csse_in_02_resp) ret).getDuration();
					mConnectTime = SystemClock.elapsedRealtime();
					updateDuration();
				}
			} else if ("_kr.co.eltador.hotspot.ACTION_ME_DTMF_".equals(action)) {
				mHandler.removeCallbacks(mNoWaitReplyRunnable);
				mNoWaitReplyRunnable.run();
			} else if ("_kr.co.eltador.hotspot.ACTION_ME_MUTE_".equals(action)) {
				Object ret = extras == null ? null : extras.get("Data");
				if (ret instanceof DT_ap_04_me_control_and_status_0D_cmut_in_02_resp
						&& ((DT_ap_04_me_control_and_status_0D_cmut_in_02_resp) ret).getValueOfReturn() != CommRill.Response_Common_Type.CME) {
					mIsMute = mPendingMute;
					m_btnMute.setText(mIsMute ? R.string.calls_unmute : R.string.calls_mute);
				}
				mHandler.removeCallbacks(mNoWaitReplyRunnable);
				mNoWaitReplyRunnable.run();
			} else if ("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL".equals(action)) {
				// the SMS icon or notification during the call: the in-call message screen opens that message
				startActivity(new Intent(OutgoingCallActivity.this, CMessageMain_Call.class).putExtra("_id", intent.getLongExtra("_id", -1)));
			} else if ("_kr.co.eltador.hotspot.ACTION_CLCC_ERROR_CME_".equals(action)) {
				CLogHelper.loge(TAG, "CLCC error " + (extras == null ? "" : extras.get("Data")));
			} else if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(action)
					|| "_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(action)) {
				endCall();
			}
		}
	};

	private void requestCallList() {
		if (mIsAwaitingNoWaitReply) {
			// the poll comes again; an explicit request waits for the reply
			mDeferredCommands.add(new Runnable() {
				@Override
				public void run() {
					requestCallList();
				}
			});
			return;
		}
		if (CAppMain.getMessageSendModule() != null && CAppMain.getMessageSendModule().isSending()) {
			CAppMain.getMessageSendModule().setSendCLCC(true);
		} else {
			CAppMain.getCommRill().GetCLCC(null);
		}
	}

	private final Runnable mPollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIsEnded) {
				return;
			}
			requestCallList();
			mHandler.postDelayed(this, mIsConnected ? CLCC_POLL_CONNECTED_MS : CLCC_POLL_MS);
		}
	};

	private final Runnable mDurationRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIsEnded || !mIsConnected) {
				return;
			}
			updateDuration();
			mHandler.postDelayed(this, DURATION_TICK_MS);
		}
	};

	private static ArrayList<DT_List_Current_Call> getList(Intent intent, String key) {
		ArrayList<DT_List_Current_Call> list = intent.getParcelableArrayListExtra(key);
		return list == null ? new ArrayList<DT_List_Current_Call>() : list;
	}

	/**
	 * One CLCC answer: dialing or ringing at the other end, active, held, and a waiting call.
	 */
	void onCallListRefresh(Intent intent) {
		ArrayList<DT_List_Current_Call> active = getList(intent, "Active");
		ArrayList<DT_List_Current_Call> hold = getList(intent, "Hold");
		ArrayList<DT_List_Current_Call> wait = getList(intent, "Wait");
		ArrayList<DT_List_Current_Call> incoming = getList(intent, "InCall");
		ArrayList<DT_List_Current_Call> dial = getList(intent, "OutCall");
		CLogHelper.logd(TAG, "refresh active=" + active.size() + " hold=" + hold.size() + " wait=" + wait.size()
				+ " in=" + incoming.size() + " out=" + dial.size());

		callLine = active.size() + hold.size() + dial.size();
		if (callLine == 0) {
			if (wait.size() + incoming.size() > 0) {
				// our calls are over and only a waiting call is left: the incoming screen takes it
				ArrayList<DT_List_Current_Call> rest = new ArrayList<DT_List_Current_Call>(wait);
				rest.addAll(incoming);
				endCall();
				Intent in = new Intent(this, CIncomingCallsActivity.class);
				in.putExtra("_calling_class", "OutgoingCallActivity");
				in.putParcelableArrayListExtra("Data", rest);
				startFullActivity(in);
			}
			return;
		}

		// a line that became active for the first time starts its length
		for (DT_List_Current_Call call : active) {
			CallLine line = findLine(call.getNumber());
			if (line == null) {
				String name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, call.getNumber());
				line = addCallLine(call.getNumber(), name,
						call.getDir() == CommRill.CurCall_Dir.MOC_Mobile_Originated_Call ? CALLTYPE_OUTGOING_CALL : CALLTYPE_INCOMING_CALL,
						false);
			}
			if (!line.connected) {
				onLineConnected(line);
			}
		}

		mHasHeldCall = hold.size() > 0;
		if (active.size() > 0) {
			setCallState(active.size() > 1 ? SAT_CallState.CONF_CALL
					: (mHasHeldCall ? SAT_CallState.THRWAY_ACTIVE : SAT_CallState.ACTIVE));
			m_tvState.setText(mHasHeldCall ? R.string.calls_state_active_held : R.string.calls_state_active);
			showLine(active.get(0).getNumber());
		} else if (mHasHeldCall) {
			setCallState(SAT_CallState.HOLDING);
			m_tvState.setText(R.string.calls_state_held);
			showLine(hold.get(0).getNumber());
		} else {
			DT_List_Current_Call call = dial.get(0);
			setCallState(SAT_CallState.DIALING);
			m_tvState.setText(call.getStat() == CommRill.CurCall_Stat.Alerting_MOC
					? R.string.calls_state_alerting : R.string.calls_state_dialing);
		}
		m_btnHold.setText(active.size() > 0 && mHasHeldCall ? R.string.calls_swap
				: (mHasHeldCall ? R.string.calls_resume : R.string.calls_hold));

		boolean waiting = wait.size() > 0;
		if (waiting && !mHasWaitingCall) {
			Sound.getInstance(this).playWaitingTone();
		} else if (!waiting && mHasWaitingCall) {
			Sound.getInstance(this).stopWaitingTone();
		}
		mHasWaitingCall = waiting;
		mWaitingNumber = waiting ? wait.get(0).getNumber() : null;
		if (waiting) {
			String name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, mWaitingNumber);
			m_tvWaitingNumber.setText(name != null ? name + " " + mWaitingNumber : mWaitingNumber);
		}
		m_WaitingLayout.setVisibility(waiting ? View.VISIBLE : View.GONE);
	}

	private CallLine findLine(String number) {
		for (CallLine line : mLines) {
			if (line.number.equals(number == null ? "" : number.replace("-", ""))) {
				return line;
			}
		}
		return null;
	}

	private void showLine(String number) {
		CallLine line = findLine(number);
		if (line != null && !line.number.equals(mNumber)) {
			mNumber = line.number;
			mName = line.name;
			updateNameView();
		}
	}

	private void updateNameView() {
		if (mName != null && mName.length() > 0) {
			m_tvName.setText(mName);
			m_tvNumber.setText(mNumber);
		} else {
			m_tvName.setText(mNumber.length() > 0 ? mNumber : getString(R.string.CLIR_BLOCKED));
			m_tvNumber.setText("");
		}
	}

	private void onLineConnected(CallLine line) {
		line.connected = true;
		line.startMs = System.currentTimeMillis();
		syncCallingNumber();
		if (!mIsConnected) {
			mIsConnected = true;
			mConnectTime = SystemClock.elapsedRealtime();
			mElapsedBase = 0;
			Sound.getInstance(this).stopRingbackTone();
			setCallState(SAT_CallState.ACTIVE);
			m_tvState.setText(R.string.calls_state_active);
			updateDuration();
			mHandler.postDelayed(mDurationRunnable, DURATION_TICK_MS);
		}
	}

	private void updateDuration() {
		m_tvDuration.setText(getDurationText(getElapsedSeconds()));
	}

	int getElapsedSeconds() {
		if (!mIsConnected) {
			return 0;
		}
		return mElapsedBase + (int) ((SystemClock.elapsedRealtime() - mConnectTime) / 1000);
	}

	/**
	 * Call length as the call log keeps it: "mm:ss", or "hh:mm:ss" from one hour on.
	 */
	public static String getDurationText(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long hour = seconds / 3600;
		long min = (seconds % 3600) / 60;
		long sec = seconds % 60;
		if (hour >= 1) {
			return String.format("%02d:%02d:%02d", hour, min, sec);
		}
		return String.format("%02d:%02d", min, sec);
	}

	/**
	 * Ends the screen's call: every line's log row gets its length and connect flag, the shared
	 * call state goes back to idle, and the screen closes a moment later.
	 */
	void endCall() {
		if (mIsEnded) {
			return;
		}
		mIsEnded = true;
		CLogHelper.logd(TAG, "endCall() connected = " + mIsConnected + " lines = " + mLines.size());
		mHandler.removeCallbacks(mPollRunnable);
		mHandler.removeCallbacks(mDurationRunnable);
		Sound sound = Sound.getInstance(this);
		sound.stopRingbackTone();
		sound.stopWaitingTone();

		updateCallLogRows();

		CGlobalValueActivity.setCallConnectState(0);
		CGlobalValueActivity.setNeedViewCallScreen(false);
		setCallState(SAT_CallState.DISCONNECTED);
		CIndicator.mCallState = 0;
		sendBroadcast(new Intent("_kr.co.eltador.hotspot.ACTION_CALL_"));

		if (!mIsConnected && !isFinishing()) {
			m_tvState.setText(R.string.calls_state_failed);
			if (m_strWhattodo == WHATTODO_DIAL && !mIsUserHangup) {
				// the number did not answer or was busy
				sound.playBusyTone();
			}
		} else if (!isFinishing()) {
			m_tvState.setText(R.string.calls_state_ended);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, CLOSE_DELAY_MS);
	}

	// ****************************************************************
	// Call log
	// ****************************************************************

	/**
	 * A new line: its row is written now (unless CContactsMain already wrote it) and counted in
	 * callCnt; calling_number holds its number and start time at the same index.
	 */
	private CallLine addCallLine(String number, String name, int type, boolean alreadySaved) {
		CallLine line = new CallLine();
		line.number = number == null ? "" : number.replace("-", "");
		line.name = name;
		line.type = type;
		line.startMs = System.currentTimeMillis();
		mLines.add(line);
		if (!alreadySaved) {
			insertCallLog(name, line.number, type, 0);
		}
		syncCallingNumber();
		return line;
	}

	private void syncCallingNumber() {
		calling_number.clear();
		for (CallLine line : mLines) {
			CCall_logDTO dto = new CCall_logDTO();
			dto.setName(line.name);
			dto.setNumber(line.number);
			dto.setFulltime(String.valueOf(line.startMs));
			calling_number.add(dto);
		}
		callCnt = mLines.size() - 1;
	}

	private void insertCallLog(String name, String number, int type, int isconnect) {
		CCalllogDBAdapter adapter = new CCalllogDBAdapter(this);
		if (adapter.open()) {
			CCall_logDTO item = new CCall_logDTO();
			Calendar c = Calendar.getInstance();
			CLogHelper.logd(TAG, "insertCallLog() " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
			item.setName(name);
			item.setNumber(number);
			item.setDate(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH));
			item.setFulltime("00:00");
			item.setDuration(DateTimeHelper.date("a hh:mm"));
			item.setType(type);
			item.setLocation(0);
			item.setIsconnection(isconnect);
			adapter.insertdeleteCallLog(item);
			adapter.close();
		}
	}

	/** The latest row of each line's number gets the line's length and connect flag. */
	private void updateCallLogRows() {
		CCalllogDBAdapter adapter = new CCalllogDBAdapter(this);
		if (adapter.open()) {
			long now = System.currentTimeMillis();
			for (CallLine line : mLines) {
				Cursor cursor = adapter.getCallLogCursorByCallNumber(line.number, 0);
				if (cursor != null) {
					if (cursor.moveToLast()) {
						int id = cursor.getInt(0);
						String period = line.connected ? getDurationText((now - line.startMs) / 1000) : "00:00";
						if (line == mLines.get(0) && line.connected) {
							period = getDurationText(getElapsedSeconds());
						}
						adapter.updateCalPeriod(id, period);
						adapter.updateIsconnect(id, line.connected ? 0 : 1);
					}
					cursor.close();
				}
			}
			adapter.close();
		}
		calling_number.clear();
		callCnt = -1;
		callLine = 0;
	}
}
