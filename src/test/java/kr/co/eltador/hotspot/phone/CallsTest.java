/*
 * Drives the phone features of a running app through AppHarness and its simulated device, and
 * checks the AT lines the device received, the call screens' views, call-log rows, notifications
 * and the phone tab badge. Each test, except the three pure-rule tests named in NO_APP, first
 * resets static state left by earlier tests, then starts the app and locks the keyguard. Helpers
 * dial from the phone tab, wait for the call screen to reach the active state, ring the app from
 * the device, and read the call log straight from the database. The job tests cover dialling,
 * answering, rejecting, missed calls, recent calls, satellite alerts, USSD and emergency lists;
 * the rule tests cover validation, duration text, USSD classification, log typing, call waiting
 * and in-call controls.
 */
package kr.co.eltador.hotspot.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.activity.CBlankActivity;
import kr.co.eltador.hotspot.AppHarness;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.constants.CGlobalDef;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;
import kr.co.eltador.hotspot.dto.CAssistDTO;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.hotspot.dto.CContactsDTO;
import kr.co.eltador.hotspot.dto.CEmergencyCallDTO;
import kr.co.eltador.hotspot.message.CMessage;
import kr.co.eltador.hotspot.message.CMessageMain_Call;
import kr.co.eltador.hotspot.message.CSendReceiveMessage;
import kr.co.eltador.hotspot.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CAssist;
import kr.co.eltador.util.helper.CEmergencyCall;

/**
 * Calls from the app's start with the device stand-in: dialling, incoming (answer, reject,
 * missed), recent calls, satellite alert, USSD, emergency numbers; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	/**
	 * The number the app dials in the outgoing tests; CALLER is the number the device uses for
	 * incoming calls and SMS.
	 */
	private static final String NUMBER = "0088216123456";
	private static final String CALLER = "0088216654321";

	/** The rules below that need no running app. */
	private static final List<String> NO_APP = List.of("durationTextIsMinutesSecondsAndHoursFromOneHour",
			"ussdCodesAreSortedByServiceAndForwardingByActivation", "callLogRowsAreTypedOutInRejectedMissed");

	/**
	 * Gives setUp the name of the test about to run, which is checked against NO_APP.
	 */
	@Rule
	public TestName mTestName = new TestName();

	private Context mContext;

	@Before
	public void setUp() {
		// The context is set before the NO_APP check, so the rule tests can also use it.
		mContext = RuntimeEnvironment.getApplication();
		if (NO_APP.contains(mTestName.getMethodName()))
			return;
		// Media is reported as one second long, so the tones the call screens play can be created
		// without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// state that outlives an activity in one test process
		ReflectionHelpers.setStaticField(OutgoingCallActivity.class, "m_strWhattodo", "");
		// These static fields, the global values and the calling list keep their values across
		// tests in one process, so each is reset before the app starts again.
		ReflectionHelpers.setStaticField(CIncomingCallsActivity.class, "isIncomingCall", false);
		CAlertCallsActivity.g_CAlertCallsActivity = null;
		CSendReceiveMessage.g_CSendReceiveMessage = null;
		ReflectionHelpers.setStaticField(Sound.class, "sInstance", null);
		CGlobalValueActivity.initGlobalValue();
		CActivity.callCnt = -1;
		CActivity.calling_number.clear();
		AppHarness.start();
		// a locked keyguard keeps the call screens' requestDismissKeyguard(this, null) from calling back
		shadowOf((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
	}

	// ------------------------------------------------------------------ helpers

	private boolean waitSent(String prefix) {
		// Polls up to 8 seconds for any line starting with prefix anywhere in the device's
		// received history, so a matching line from earlier in the same test also counts.
		return AppHarness.waitFor(() -> {
			for (String s : AppHarness.device.received())
				if (s.startsWith(prefix))
					return true;
			return false;
		}, 8000);
	}

	/**
	 * Reads the log columns by position: 2 for the number, 5 for the type, 7 for the connection
	 * flag and 8 for the duration text. The tests read type 0 as outgoing, 1 as incoming and 2 as
	 * missed, and a connection flag of 1 as a call that never connected.
	 */
	private List<CCall_logDTO> callLog() {
		List<CCall_logDTO> rows = new ArrayList<>();
		CCalllogDBAdapter db = new CCalllogDBAdapter(mContext);
		db.open();
		Cursor c = db.getAllCallLogItemsCursor();
		while (c.moveToNext()) {
			CCall_logDTO d = new CCall_logDTO();
			d.setNumber(c.getString(2));
			d.setType(c.getInt(5));
			d.setIsconnection(c.getInt(7));
			d.setFulltime(c.getString(8));
			rows.add(d);
		}
		c.close();
		db.close();
		return rows;
	}

	/**
	 * Gets the phone tab's dialer and fills its digits field; the same activity is returned for
	 * every call, so the digits replace whatever an earlier step typed.
	 */
	private TwelveKeyDialer dialer(String digits) {
		TwelveKeyDialer dialer = AppHarness.tab(CAppMain.TAB_PHONE_INDEX);
		((EditText) dialer.findViewById(R.id.digits)).setText(digits);
		return dialer;
	}

	/** Dials NUMBER with a device that answers; returns the call screen once it shows the call active. */
	private OutgoingCallActivity connectedCall() {
		// remoteAnswers is set before dialling so the device answers; the wait allows 10 seconds
		// for the screen's state text to become the active label.
		AppHarness.device.remoteAnswers = true;
		dialer(NUMBER).findViewById(R.id.btnDial).performClick();
		OutgoingCallActivity call = AppHarness.startedActivity(OutgoingCallActivity.class);
		assertTrue(AppHarness.waitFor(() -> text(call, R.id.call_state).equals(call.getString(R.string.calls_state_active)), 10000));
		return call;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The system destroys a finished activity; Robolectric leaves that to the host. */
	private static void destroyWhenFinished(android.app.Activity a) {
		// The activity is first awaited as finishing, then its onDestroy is run through
		// instrumentation, so its teardown has run before the test goes on.
		assertTrue(AppHarness.waitFor(a::isFinishing, 8000));
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
	}

	private CIncomingCallsActivity ring(String number) {
		// A one-element array holds the screen because the lambda cannot assign a local; the
		// result of waitFor is ignored, so this returns null if no incoming screen starts within 8
		// seconds.
		AppHarness.device.incomingCall(number);
		CIncomingCallsActivity[] in = new CIncomingCallsActivity[1];
		AppHarness.waitFor(() -> (in[0] = AppHarness.startedActivity(CIncomingCallsActivity.class)) != null, 8000);
		return in[0];
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void dialedCallRingsConnectsCountsAndIsLoggedWhenHungUp() {
		AppHarness.device.remoteAnswers = true;
		dialer(NUMBER).findViewById(R.id.btnDial).performClick();
		OutgoingCallActivity call = AppHarness.startedActivity(OutgoingCallActivity.class);
		assertNotNull(call);
		// Dialling must send "ATD" followed by the number and bring the call to active; idle(2200)
		// lets the timer count, so the duration shows between 1 and 9 seconds, for example
		// "00:02".
		assertTrue(waitSent("ATD" + NUMBER));
		assertTrue(AppHarness.waitFor(() -> text(call, R.id.call_state).equals(call.getString(R.string.calls_state_active)), 10000));
		AppHarness.idle(2200);
		assertTrue(text(call, R.id.call_duration).matches("00:0[1-9]"));
		assertEquals(CActivity.SAT_CallState.ACTIVE, CActivity.getCallState());
		// the call's audio goes to the device as RTP over UDP
		assertTrue(AppHarness.waitFor(() -> AppHarness.device.udpPackets > 0, 5000));

		// Ending the call sends ATH and closes the screen; the single log row is outgoing (type
		// 0), connected (0), with a duration in the same range, and the global connect state
		// returns to 0.
		call.findViewById(R.id.btnEndCall).performClick();
		assertTrue(waitSent("ATH"));
		assertTrue(AppHarness.waitFor(call::isFinishing, 8000));
		List<CCall_logDTO> log = callLog();
		assertEquals(1, log.size());
		assertEquals(NUMBER, log.get(0).getNumber());
		assertEquals(0, log.get(0).getType());
		assertEquals(0, log.get(0).getIsconnection());
		assertTrue(log.get(0).getFulltime().matches("00:0[1-9]"));
		assertEquals(0, CGlobalValueActivity.getCallConnectState());
	}

	@Test
	public void incomingCallShowsNameAndNumberAndAnswerOpensInCallScreen() {
		// Alice is stored under the caller's number so that both the incoming screen and the
		// in-call screen show her name above the number.
		CContactsDBAdapter contacts = new CContactsDBAdapter(mContext);
		contacts.open();
		CContactsDTO alice = new CContactsDTO();
		alice.setFullName("Alice");
		alice.setID((int) contacts.insertContact(alice));
		alice.setData(CALLER);
		contacts.insertData(alice);
		contacts.close();

		CIncomingCallsActivity in = ring(CALLER);
		assertNotNull(in);
		assertEquals("Alice", text(in, R.id.incoming_caller_name));
		assertEquals(CALLER, text(in, R.id.incoming_caller_number));
		// Answering sends ATA and opens OutgoingCallActivity, which serves as the in-call screen
		// for incoming calls too, already in the active state.
		in.findViewById(R.id.answerButton).performClick();
		assertTrue(waitSent("ATA"));
		OutgoingCallActivity[] call = new OutgoingCallActivity[1];
		assertTrue(AppHarness.waitFor(() -> (call[0] = AppHarness.startedActivity(OutgoingCallActivity.class)) != null, 8000));
		destroyWhenFinished(in);
		assertEquals(call[0].getString(R.string.calls_state_active), text(call[0], R.id.call_state));
		assertEquals("Alice", text(call[0], R.id.call_name));
		assertEquals(CALLER, text(call[0], R.id.call_number));

		// A hang-up from the far end closes the call screen and logs one incoming, connected row.
		AppHarness.device.remoteHangup();
		assertTrue(AppHarness.waitFor(call[0]::isFinishing, 8000));
		List<CCall_logDTO> log = callLog();
		assertEquals(1, log.size());
		assertEquals(1, log.get(0).getType());
		assertEquals(0, log.get(0).getIsconnection());
	}

	@Test
	public void rejectedCallEndsAndIsLoggedAsIncomingNotConnected() {
		// Rejecting sends ATH and logs the call as incoming (1) and not connected (1), which
		// getTypeTextId shows as rejected; the device is left with no calls.
		CIncomingCallsActivity in = ring(CALLER);
		in.findViewById(R.id.rejectButton).performClick();
		assertTrue(waitSent("ATH"));
		destroyWhenFinished(in);
		List<CCall_logDTO> log = callLog();
		assertEquals(1, log.size());
		assertEquals(1, log.get(0).getType());
		assertEquals(1, log.get(0).getIsconnection());
		assertTrue(AppHarness.device.calls.isEmpty());
	}

	@Test
	public void afterARejectTheNextCallerRingsAndIsLoggedMissedWhenUnanswered() {
		// The first ring is rejected and its screen destroyed so that the second caller gets a
		// fresh incoming screen; that call is hung up unanswered and its row, the second one read,
		// is typed 2, missed.
		CIncomingCallsActivity in = ring(NUMBER);
		in.findViewById(R.id.rejectButton).performClick();
		destroyWhenFinished(in);
		CIncomingCallsActivity next = ring(CALLER);
		assertNotNull(next);
		assertEquals(CALLER, text(next, R.id.incoming_caller_number));
		AppHarness.device.remoteHangup();
		destroyWhenFinished(next);
		List<CCall_logDTO> log = callLog();
		assertEquals(2, log.size());
		assertEquals(CALLER, log.get(1).getNumber());
		assertEquals(2, log.get(1).getType());
	}

	@Test
	public void unansweredCallIsLoggedMissedAndCountedOnThePhoneTab() {
		// An unanswered call is logged as missed and also counted in the "missed_call_count"
		// preference of "sat_pref", which the phone tab badge shows as "1".
		CIncomingCallsActivity in = ring(CALLER);
		AppHarness.device.remoteHangup();
		destroyWhenFinished(in);
		List<CCall_logDTO> log = callLog();
		assertEquals(1, log.size());
		assertEquals(2, log.get(0).getType());
		assertEquals(1, mContext.getSharedPreferences("sat_pref", Context.MODE_PRIVATE).getInt("missed_call_count", 0));
		TextView badge = (TextView) CAppMain.getAppMain().mTabHost.getTabWidget()
				.getChildTabViewAt(CAppMain.TAB_PHONE_INDEX).findViewById(R.id.title);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void missedCallInBackgroundNotifiesAndTheNotificationOpensRecentCalls() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// A process entry for this package with IMPORTANCE_CACHED makes isBackgroundRunning return
		// true, so the missed call takes the background path.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				mContext.getPackageName(), 1, new String[] { mContext.getPackageName() });
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(List.of(info));
		assertTrue(CGlobalValueActivity.isBackgroundRunning(mContext));

		AppHarness.device.incomingCall(CALLER);
		// The incoming call must make the app query the call list with AT+CLCC; idle(500) lets the
		// ringing settle before the far end hangs up.
		assertTrue(waitSent("AT+CLCC"));
		AppHarness.idle(500);
		AppHarness.device.remoteHangup();
		assertTrue(AppHarness.waitFor(() -> callLog().size() == 1, 8000));
		assertEquals(2, callLog().get(0).getType());

		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification missed = null;
		// The missed-call notification is found by its content intent pointing at CBlankActivity;
		// launching that intent must open the recent calls list.
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (n.contentIntent != null && CBlankActivity.class.getName().equals(
					shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()))
				missed = n;
		assertNotNull(missed);
		Robolectric.buildActivity(CBlankActivity.class, shadowOf(missed.contentIntent).getSavedIntent()).setup();
		AppHarness.idle(200);
		assertNotNull(AppHarness.startedActivity(CRecentCallsListActivity.class));
	}

	@Test
	public void smsDuringACallOpensTheInCallMessageScreenOnIt() {
		OutgoingCallActivity call = connectedCall();
		AppHarness.device.deliverSms(CALLER, "Call me later");
		// The wait ends once a stored SMS has an id above 0; tapping the SMS indicator on the call
		// screen then opens CMessageMain_Call together with a chat on the caller's message.
		assertTrue(AppHarness.waitFor(() -> Utility.getMsgId(CMessage.TYPE_SMS, mContext) > 0, 8000));
		call.findViewById(R.id.img_indicator_sms).performClick();
		assertNotNull(AppHarness.startedActivity(CMessageMain_Call.class));
		CSendReceiveMessage chat = AppHarness.startedActivity(CSendReceiveMessage.class);
		assertNotNull(chat);
		assertEquals(CALLER, text(chat, R.id.chat_title));
		ListView lv = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals("Call me later", ((CSmsMessageChatListRowData) lv.getItemAtPosition(lv.getCount() - 1)).getMessage());
	}

	@Test
	public void recentCallsListAllAndMissedAndARowCallsBack() {
		// Two rows are inserted directly: an outgoing one to NUMBER and a missed one from CALLER.
		// The list shows the later-inserted CALLER row first, and the missed filter keeps only
		// that row.
		Utility.insertNumberToCallLogDTO(mContext, null, NUMBER, 0, 0, 0);
		Utility.insertNumberToCallLogDTO(mContext, null, CALLER, 2, 1, 0);
		dialer("").findViewById(R.id.btnRecentCalls).performClick();
		CRecentCallsListActivity list = AppHarness.startedActivity(CRecentCallsListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lvCallLog);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(CALLER, ((CCall_logDTO) lv.getAdapter().getItem(0)).getNumber());

		list.findViewById(R.id.btnMissedCalls).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(CALLER, ((CCall_logDTO) lv.getAdapter().getItem(0)).getNumber());

		// Tapping a row dials its number again, starting the call screen and sending "ATD"
		// followed by CALLER.
		lv.performItemClick(null, 0, 0);
		assertNotNull(AppHarness.startedActivity(OutgoingCallActivity.class));
		assertTrue(waitSent("ATD" + CALLER));
	}

	@Test
	public void satelliteAlertShowsAlertScreenUntilConfirmedOrEnded() {
		// The pushed line must open the alert screen with the find message; confirming sends
		// AT+ERINGSTOP, closes the screen and clears the flag read by getIsNeedHPAScreenForNoti.
		AppHarness.device.push("+ERINGI: 0");
		CAlertCallsActivity[] alert = new CAlertCallsActivity[1];
		assertTrue(AppHarness.waitFor(() -> (alert[0] = AppHarness.startedActivity(CAlertCallsActivity.class)) != null, 8000));
		assertEquals(alert[0].getString(R.string.ALERT_FIND_MESSAGE), text(alert[0], R.id.alert_message));
		alert[0].findViewById(R.id.btnAlertOk).performClick();
		assertTrue(waitSent("AT+ERINGSTOP"));
		assertTrue(alert[0].isFinishing());
		assertFalse(CGlobalValueActivity.getIsNeedHPAScreenForNoti());

		// the device ends an alert by itself: the screen closes and no missed call is logged
		AppHarness.device.push("+ERINGI: 0");
		assertTrue(AppHarness.waitFor(() -> (alert[0] = AppHarness.startedActivity(CAlertCallsActivity.class)) != null, 8000));
		// The second alert is ended from the device side rather than confirmed, and it must leave
		// no row in the call log.
		AppHarness.device.push("+ERINGF: 26");
		assertTrue(AppHarness.waitFor(alert[0]::isFinishing, 8000));
		assertEquals(0, callLog().size());
	}

	@Test
	public void ussdCodeFromTheDialerShowsTheDevicesAnswer() {
		// The device answers "*100#" with a text; the code goes out as AT+CUSD=1 with the code in
		// quotes, the answer appears in an alert dialog, and no call screen starts.
		AppHarness.device.ussdServices.put("*100#", "Balance 42 units");
		dialer("*100#").findViewById(R.id.btnDial).performClick();
		assertTrue(waitSent("AT+CUSD=1,\"*100#\""));
		assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Balance 42 units".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 8000));
		assertNull(AppHarness.startedActivity(OutgoingCallActivity.class));

		// a supplementary service code is answered with the state of the service
		AppHarness.device.callWaiting = true;
		dialer("*#43#").findViewById(R.id.btnDial).performClick();
		assertTrue(waitSent("AT+CUSD=1,\"*#43#\""));
		String active = mContext.getString(R.string.calls_ussd_active);
		assertTrue(AppHarness.waitFor(() -> active.equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 8000));
	}

	@Test
	public void emergencyAndAssistanceNumbersListByRegionOrCountry() {
		TwelveKeyDialer dialer = dialer("");
		dialer.findViewById(R.id.btnEmergency).performClick();
		// Choosing item 0 in the first list opens a region dialog of 9 items; the first region and
		// then the first area put "112" into the dialer digits.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);       // police
		AlertDialog regions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(9, shadowOf(regions).getItems().length);
		shadowOf(regions).clickOnItem(0);                                        // first region
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);       // first area
		assertEquals("112", text(dialer, R.id.digits));

		ArrayList<CEmergencyCallDTO> fire = CEmergencyCall.getRegionArea(mContext, CEmergencyCall.FIRE_DEPT, 0);
		assertTrue(fire.size() > 0);
		ArrayList<CAssistDTO> assist = CAssist.load(mContext);
		// The assistance list must hold 30 entries in ascending name order, which the loop checks
		// pair by pair.
		assertEquals(30, assist.size());
		for (int i = 1; i < assist.size(); i++)
			assertTrue(assist.get(i - 1).getName().compareTo(assist.get(i).getName()) <= 0);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void emptyOrInvalidNumbersAreRefusedWithoutDialing() {
		// Digits may be mixed with brackets, spaces, dashes, '+', '*' and '#', while a letter
		// makes a number invalid.
		assertTrue(CActivity.validationCheck("(02) 123-4567"));
		assertTrue(CActivity.validationCheck("+88*21#"));
		assertFalse(CActivity.validationCheck("12a"));
		// Only the lines after the saved size are checked, so a refused dial() must send no ATD
		// line and must start no call screen.
		int before = AppHarness.device.received().size();
		assertFalse(dialer("").dial());
		assertFalse(dialer("0088-12ab").dial());
		AppHarness.idle(300);
		for (String s : AppHarness.device.received().subList(before, AppHarness.device.received().size()))
			assertFalse(s, s.startsWith("ATD"));
		assertNull(AppHarness.startedActivity(OutgoingCallActivity.class));
	}

	@Test
	public void durationTextIsMinutesSecondsAndHoursFromOneHour() {
		// Below one hour the text is minutes and seconds, 3599 giving "59:59"; 3725 seconds is 1 h
		// 2 min 5 s, which adds an hours field: "01:02:05".
		assertEquals("00:00", OutgoingCallActivity.getDurationText(0));
		assertEquals("01:05", OutgoingCallActivity.getDurationText(65));
		assertEquals("59:59", OutgoingCallActivity.getDurationText(3599));
		assertEquals("01:02:05", OutgoingCallActivity.getDurationText(3725));
	}

	@Test
	public void ussdCodesAreSortedByServiceAndForwardingByActivation() {
		// A code needs its closing '#', which is why "*21" is not one. The type follows the
		// service code in each example, and the prefix sets the activation: "*#" is a status
		// query, "**" activates, "##" deactivates, and "#002#" deactivates all forwarding; "*#43#"
		// is not forwarding, so it gets None.
		assertTrue(TwelveKeyDialer.isUssdCode("*#21#"));
		assertFalse(TwelveKeyDialer.isUssdCode("*21"));
		assertEquals(TwelveKeyDialer.USSD_TYPE_FORWARDING, TwelveKeyDialer.getUssdCallType("**21*0088216#"));
		assertEquals(TwelveKeyDialer.USSD_TYPE_WAITING, TwelveKeyDialer.getUssdCallType("*#43#"));
		assertEquals(TwelveKeyDialer.USSD_TYPE_BARRING, TwelveKeyDialer.getUssdCallType("*33*0000#"));
		assertEquals(TwelveKeyDialer.USSD_TYPE_CLIR, TwelveKeyDialer.getUssdCallType("*#31#"));
		assertEquals(TwelveKeyDialer.USSD_TYPE_USSD, TwelveKeyDialer.getUssdCallType("*100#"));
		assertEquals(CGlobalDef.USSD_ACTIVATION_TYPE.CFUStatus, TwelveKeyDialer.getUssdActivationType("*#21#"));
		assertEquals(CGlobalDef.USSD_ACTIVATION_TYPE.CFUActivation, TwelveKeyDialer.getUssdActivationType("**21*0088216#"));
		assertEquals(CGlobalDef.USSD_ACTIVATION_TYPE.CFUDeactivation, TwelveKeyDialer.getUssdActivationType("##21#"));
		assertEquals(CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation, TwelveKeyDialer.getUssdActivationType("#002#"));
		assertEquals(CGlobalDef.USSD_ACTIVATION_TYPE.None, TwelveKeyDialer.getUssdActivationType("*#43#"));
	}

	@Test
	public void callLogRowsAreTypedOutInRejectedMissed() {
		// The first argument is the log type and the second the connection flag: outgoing stays
		// "out" even when not connected, incoming splits into "in" and "rejected", and type 2 is
		// "missed".
		assertEquals(R.string.calls_type_out, CRecentCallsListActivity.getTypeTextId(0, 1));
		assertEquals(R.string.calls_type_in, CRecentCallsListActivity.getTypeTextId(1, 0));
		assertEquals(R.string.calls_type_rejected, CRecentCallsListActivity.getTypeTextId(1, 1));
		assertEquals(R.string.calls_type_missed, CRecentCallsListActivity.getTypeTextId(2, 1));
	}

	@Test
	public void waitingCallShowsAndRejectKeepsTheActiveCall() {
		// callWaiting is set before the call so that the second incoming call shows as waiting
		// inside the active call screen; rejecting it sends AT+CHLD=0 and hides the waiting panel,
		// while the first call stays up as the device's only call.
		AppHarness.device.callWaiting = true;
		OutgoingCallActivity call = connectedCall();
		AppHarness.device.incomingCall(CALLER);
		assertTrue(AppHarness.waitFor(() -> call.findViewById(R.id.layout_waiting).getVisibility() == View.VISIBLE, 8000));
		assertEquals(CALLER, text(call, R.id.waiting_number));
		call.findViewById(R.id.btnWaitReject).performClick();
		assertTrue(waitSent("AT+CHLD=0"));
		assertTrue(AppHarness.waitFor(() -> call.findViewById(R.id.layout_waiting).getVisibility() == View.GONE, 8000));
		assertFalse(call.isFinishing());
		assertEquals(1, AppHarness.device.calls.size());
	}

	@Test
	public void inCallMuteDtmfAndHoldReachTheDevice() {
		OutgoingCallActivity call = connectedCall();

		// Mute sends AT+CMUT=1 and turns the button into unmute; a keypad digit sends AT+VTS=5 and
		// is shown in the digits line.
		call.findViewById(R.id.btnMute).performClick();
		assertTrue(waitSent("AT+CMUT=1"));
		assertTrue(AppHarness.waitFor(() -> text(call, R.id.btnMute).equals(call.getString(R.string.calls_unmute)), 5000));
		call.findViewById(R.id.btnKeypad).performClick();
		call.findViewById(R.id.dtmf_5).performClick();
		assertTrue(waitSent("AT+VTS=5"));
		assertEquals("5", text(call, R.id.dtmf_digits));

		// Hold sends AT+CHLD=2; the screen shows the held state, the button becomes resume, and
		// the shared call state becomes HOLDING.
		call.findViewById(R.id.btnHold).performClick();
		assertTrue(waitSent("AT+CHLD=2"));
		assertTrue(AppHarness.waitFor(() -> text(call, R.id.call_state).equals(call.getString(R.string.calls_state_held)), 8000));
		assertEquals(call.getString(R.string.calls_resume), text(call, R.id.btnHold));
		assertEquals(CActivity.SAT_CallState.HOLDING, CActivity.getCallState());
	}

	@Test
	public void callEndedBeforeAnswerIsLoggedNotConnected() {
		// With remoteAnswers off, the call stays in the alerting state until the far end hangs up;
		// it is logged as outgoing, not connected, with the duration "00:00".
		AppHarness.device.remoteAnswers = false;
		dialer(NUMBER).findViewById(R.id.btnDial).performClick();
		OutgoingCallActivity call = AppHarness.startedActivity(OutgoingCallActivity.class);
		assertTrue(AppHarness.waitFor(() -> text(call, R.id.call_state).equals(call.getString(R.string.calls_state_alerting)), 10000));
		AppHarness.device.remoteHangup();
		assertTrue(AppHarness.waitFor(call::isFinishing, 8000));
		List<CCall_logDTO> log = callLog();
		assertEquals(1, log.size());
		assertEquals(0, log.get(0).getType());
		assertEquals(1, log.get(0).getIsconnection());
		assertEquals("00:00", log.get(0).getFulltime());
	}
}
