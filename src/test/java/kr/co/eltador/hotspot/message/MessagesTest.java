/*
 * Exercises the messages tab against a running app started through AppHarness, with a simulated
 * device whose received AT lines and sent SMS list act as the ground truth. Each test acts on
 * views by id, then polls with waitFor until the device, the chat list, the conversation list, the
 * tab badge or the content providers show the expected state. The first group follows whole user
 * jobs: sending, refused input, send failure, receiving with unread marks, background
 * notification, contacts, opening, deleting, and info messages. The second group checks the send
 * queue's ordering, the compose length cap and voice-mail typing. dev and main are reset in setUp,
 * and tearDown closes the device link after each test.
 */
package kr.co.eltador.hotspot.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kr.co.eltador.app.activity.CBlankActivity;
import kr.co.eltador.hotspot.AppHarness;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;
import kr.co.eltador.hotspot.database.CInfoMessageDBProvider;
import kr.co.eltador.hotspot.dto.CContactsDTO;
import kr.co.eltador.hotspot.dto.CConversationDTO;
import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.hotspot.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.standin.DeviceStandIn;
import kr.co.eltador.util.Sound;

/**
 * The messages tab's jobs from the app's start with the device stand-in,
 * then the rules of the send queue and the receive path.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Timeout in milliseconds for each waitFor poll, so 8 seconds per condition before the
	 * assertion fails.
	 */
	private static final long WAIT = 8000;

	/**
	 * The device object of the current app start, reassigned in every setUp; tests push incoming
	 * SMS through it and read what the app sent.
	 */
	private DeviceStandIn dev;
	/**
	 * The messages tab activity of the current app start; the conversation list and the
	 * new-message and delete buttons are looked up on it.
	 */
	private CMessageMain main;

	/**
	 * The media and keyguard settings are made before the app starts so that they are already in
	 * force during the boot and the first received message.
	 */
	@Before
	public void setUp() {
		// The host plays the app's tones (the received-message tone) as short media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// A received SMS asks to dismiss the keyguard; the phone here is locked.
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		// A service left from an earlier test can report its lost link into this one and stop the
		// boot (see the tearDown): then the app is started once more.
		AppHarness.start(null, AppHarness::bootEnded, 20000);
		// If bootEnded still reports false after the first start, the app is started a second time
		// with the default arguments rather than failing the test.
		if (!AppHarness.bootEnded()) {
			AppHarness.start();
		}
		dev = AppHarness.device;
		// The tab is looked up by its index in CAppMain; a null result means the messages tab
		// never came up, and the assertion stops the test before any helper dereferences main.
		main = AppHarness.tab(CAppMain.TAB_MESSAGE_INDEX);
		assertNotNull(main);
	}

	/** The link is closed, so this app's service cannot report a lost link into the next test. */
	@After
	public void tearDown() {
		// getAppMain can return null when the boot did not get as far as the main activity, so the
		// close is skipped then; idle(300) lets the close run on the looper before the next test
		// starts.
		CAppMain app = CAppMain.getAppMain();
		if (app != null) {
			app.closeDevice();
			AppHarness.idle(300);
		}
	}

	// ------------------------------------------------------------------ helpers

	private CSendReceiveMessage newMessage() {
		// Clicking the new-message button must start CSendReceiveMessage;
		// AppHarness.startedActivity returns that started screen, and a null result fails here
		// rather than in the caller.
		main.findViewById(R.id.btn_new_message).performClick();
		CSendReceiveMessage chat = AppHarness.startedActivity(CSendReceiveMessage.class);
		assertNotNull(chat);
		return chat;
	}

	/**
	 * A null number leaves the number field as it is, which replies in an opened conversation rely
	 * on; the send button is clicked on every call, even with an empty body.
	 */
	private static void type(CSendReceiveMessage chat, String number, String text) {
		if (number != null) {
			((EditText) chat.findViewById(R.id.chat_number)).setText(number);
		}
		((EditText) chat.findViewById(R.id.chat_body)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	private static void refused(CSendReceiveMessage chat, String number, String text, int toastId) {
		// Toasts are cleared first so that one left from an earlier refusal with the same text
		// cannot satisfy the check; idle(200) gives the refusal time to post its toast.
		ShadowToast.reset();
		type(chat, number, text);
		AppHarness.idle(200);
		assertTrue(ShadowToast.showedToast(chat.getString(toastId)));
	}

	/**
	 * Returns null on an empty list so that waitFor lambdas can poll before the first row exists;
	 * otherwise it returns the row at position count minus one, the newest.
	 */
	private static CSmsMessageChatListRowData lastRow(CSendReceiveMessage chat) {
		ListView lv = (ListView) chat.findViewById(R.id.chat_list);
		if (lv.getCount() == 0) {
			return null;
		}
		return (CSmsMessageChatListRowData) lv.getItemAtPosition(lv.getCount() - 1);
	}

	/**
	 * Builds a fresh view for the last position through the list's adapter and reads its info
	 * line; the list must be non-empty, because an empty list asks the adapter for position -1.
	 */
	private static String rowInfo(CSendReceiveMessage chat) {
		ListView lv = (ListView) chat.findViewById(R.id.chat_list);
		View row = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		return ((TextView) row.findViewById(R.id.chat_row_info)).getText().toString();
	}

	private ListView conversations() {
		// idle(50) runs pending looper work first, so list updates posted by the receive or delete
		// paths are applied before the count is read.
		AppHarness.idle(50);
		return (ListView) main.findViewById(R.id.message_conversation_listview);
	}

	private View conversationRow(int pos) {
		ListView lv = conversations();
		return lv.getAdapter().getView(pos, null, lv);
	}

	/**
	 * Reads the title view of the messages tab's indicator in CAppMain's tab widget; the tests use
	 * its visibility and text as the unread badge.
	 */
	private static TextView messageBadge() {
		CAppMain app = CAppMain.getAppMain();
		return (TextView) app.mTabHost.getTabWidget().getChildTabViewAt(CAppMain.TAB_MESSAGE_INDEX).findViewById(R.id.title);
	}

	private boolean sent(String number, String text) {
		// The list is walked under its own lock; a match needs both the number and the text to be
		// equal to the given ones.
		synchronized (dev.sentSms) {
			for (DeviceStandIn.Sms s : dev.sentSms) {
				if (s.number.equals(number) && s.text.equals(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts the AT lines the device received that start with prefix; for example, "AT+CMGS"
	 * counts every send command, whatever the number.
	 */
	private int count(String prefix) {
		int n = 0;
		for (String s : dev.received()) {
			if (s.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void sendSms_deviceGetsIt_conversationShowsSent() {
		// A full send: the device must record the SMS, then the chat's last row must reach
		// STATE_DONE, show the sent label, and leave the body field cleared for the next message.
		CSendReceiveMessage chat = newMessage();
		type(chat, "0088216123", "Hello from the tab");

		assertTrue(AppHarness.waitFor(() -> sent("0088216123", "Hello from the tab"), WAIT));
		assertTrue(AppHarness.waitFor(() -> lastRow(chat) != null
				&& lastRow(chat).getState() == CMessageSendModule.STATE_DONE, WAIT));
		assertTrue(rowInfo(chat).endsWith(chat.getString(R.string.MSG_STATE_SENT)));
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_body)).getText().toString());

		// The conversation is in the tab's list, with the text and without an unread mark.
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 1, WAIT));
		View row = conversationRow(0);
		assertEquals("0088216123", ((TextView) row.findViewById(R.id.conversation_name)).getText().toString());
		assertEquals("Hello from the tab", ((TextView) row.findViewById(R.id.conversation_message)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.conversation_unread).getVisibility());
	}

	@Test
	public void sendSms_emptyOrMalformedInput_refused() {
		// Three refusals, each checked by its toast: an empty number, a number with letters, and a
		// body of spaces only. None of them may reach the device or the conversation list.
		CSendReceiveMessage chat = newMessage();
		refused(chat, "", "text", R.string.MSG_ENTER_NUMBER);
		refused(chat, "12ab", "text", R.string.MSG_ENTER_NUMBER);
		refused(chat, "0012345", "   ", R.string.MSG_ENTER_TEXT);

		assertEquals(0, count("AT+CMGS"));
		assertTrue(dev.sentSms.isEmpty());
		assertEquals(0, conversations().getCount());
	}

	@Test
	public void sendSms_deviceError_showsFailed() {
		// smsFail is set before the send so that the device answers this send with an error; the
		// row must end in STATE_FAILED and the module must leave the sending state, so later sends
		// are not held up.
		dev.smsFail = true;
		CSendReceiveMessage chat = newMessage();
		type(chat, "0012345", "will fail");

		assertTrue(AppHarness.waitFor(() -> lastRow(chat) != null
				&& lastRow(chat).getState() == CMessageSendModule.STATE_FAILED, WAIT));
		assertTrue(rowInfo(chat).endsWith(chat.getString(R.string.MSG_STATE_FAILED)));
		assertFalse(CAppMain.getMessageSendModule().isSending());
	}

	@Test
	public void receiveSms_conversationWithUnreadBadge() {
		// An incoming SMS sets three unread marks at once: a "1" on the conversation row, a "1" on
		// the tab badge, and mMsgState set to 1.
		dev.deliverSms("+88216555", "Position please");

		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 1, WAIT));
		View row = conversationRow(0);
		assertEquals("+88216555", ((TextView) row.findViewById(R.id.conversation_name)).getText().toString());
		assertEquals("Position please", ((TextView) row.findViewById(R.id.conversation_message)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
		assertTrue(AppHarness.waitFor(() -> messageBadge().getVisibility() == View.VISIBLE
				&& "1".equals(messageBadge().getText().toString()), WAIT));
		assertEquals(1, CIndicator.mMsgState);

		// A second message from the same number counts in the same conversation.
		dev.deliverSms("+88216555", "Again");
		// The badge counts messages, not conversations: a second message from the same number
		// raises it to "2" while the list keeps one row.
		assertTrue(AppHarness.waitFor(() -> "2".equals(messageBadge().getText().toString()), WAIT));
		assertEquals(1, conversations().getCount());
	}

	/** In the background a received SMS posts a notification and plays the tone; a tap opens its conversation. */
	@Test
	public void receiveSms_inBackground_notificationOpensConversation() {
		Context ctx = RuntimeEnvironment.getApplication();
		// An empty process list is set so that the app is treated as running in the background,
		// which the notification path needs.
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
		// The tone player field is cleared so that the player read afterwards can only come from
		// the deliveries in this test.
		ReflectionHelpers.setField(Sound.getInstance(ctx), "mMSGRecvMediaPlayer", null);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first delivery waits until the notification with NOTIFI_ID_SMS exists; the second
		// reuses that id and must replace its content text with the newer message.
		dev.deliverSms("+88216777", "First");
		assertTrue(AppHarness.waitFor(() -> shadowOf(nm).getNotification(CAppMain.NOTIFI_ID_SMS) != null, WAIT));
		dev.deliverSms("+88216888", "Call me back");
		assertTrue(AppHarness.waitFor(() -> "Call me back".equals(shadowOf(shadowOf(nm).getNotification(CAppMain.NOTIFI_ID_SMS)).getContentText().toString()), WAIT));
		MediaPlayer tone = ReflectionHelpers.getField(Sound.getInstance(ctx), "mMSGRecvMediaPlayer");
		assertNotNull(tone);
		assertTrue(tone.isPlaying());

		// The notification's saved intent targets CBlankActivity, which must finish itself at once
		// and start the conversation of the latest sender, here "+88216888".
		Intent tap = shadowOf(shadowOf(nm).getNotification(CAppMain.NOTIFI_ID_SMS).contentIntent).getSavedIntent();
		CBlankActivity blank = Robolectric.buildActivity(CBlankActivity.class, tap).setup().get();
		assertTrue(blank.isFinishing());
		CSendReceiveMessage chat = AppHarness.startedActivity(CSendReceiveMessage.class);
		assertNotNull(chat);
		assertEquals("+88216888", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		assertEquals("Call me back", lastRow(chat).getMessage());
	}

	/** A new message takes its recipient from the contacts. */
	@Test
	public void newMessage_recipientPickedFromContacts() {
		// The contact is inserted before the chat opens so that the picker list has exactly one
		// row to tap.
		addContact("Erik", "0105555");
		CSendReceiveMessage chat = newMessage();
		chat.findViewById(R.id.chat_pick_contact).performClick();
		AppHarness.idle(50);
		// The picker is built by hand from the intent the chat asked for; its result code and
		// intent are then handed back to the chat with receiveResult, which must fill in the
		// picked number.
		Intent ask = AppHarness.startedIntent(CContactsMain.class);
		assertNotNull(ask);
		CContactsMain picker = Robolectric.buildActivity(CContactsMain.class, ask).setup().get();
		ListView lv = (ListView) picker.findViewById(R.id.lvContacts);
		assertTrue(AppHarness.waitFor(() -> lv.getAdapter().getCount() == 1, WAIT));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, lv.getItemIdAtPosition(0));
		AppHarness.idle(50);
		assertTrue(picker.isFinishing());
		shadowOf(chat).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("0105555", ((EditText) chat.findViewById(R.id.chat_number)).getText().toString());
	}

	private void addContact(String name, String number) {
		// insertContact returns the new contact's row id, which is set on the DTO before
		// insertData so the number row is stored under that contact.
		CContactsDBAdapter store = new CContactsDBAdapter(main);
		store.open();
		CContactsDTO d = new CContactsDTO();
		d.setLocation(CContactsDBAdapter.LOCATION_PHONE);
		d.setPictureID("");
		d.setFullName(name);
		d.setCreateDate("2026.01.01 00:00:00");
		d.setModifyDate("2026.01.01 00:00:00");
		d.setID((int) store.insertContact(d));
		d.setData(number);
		d.setCategory("Mobile");
		store.insertData(d);
	}

	/** A number in the app's contacts shows as its name in the list and the conversation. */
	@Test
	public void knownContact_nameInListAndConversation() {
		// The delivered number equals the stored contact number, so the name "Dana" replaces the
		// number both in the list row and in the chat title.
		addContact("Dana", "0107777");
		dev.deliverSms("0107777", "Hi, Dana here");
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 1, WAIT));
		assertEquals("Dana", ((TextView) conversationRow(0).findViewById(R.id.conversation_name)).getText().toString());
		conversations().performItemClick(null, 0, 0);
		CSendReceiveMessage chat = AppHarness.startedActivity(CSendReceiveMessage.class);
		assertEquals("Dana", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
	}

	@Test
	public void openConversation_showsMessages_clearsUnread() {
		// Opening a conversation from the list must hide the number field, because the recipient
		// is fixed, and must clear the tab badge and the row's unread mark.
		dev.deliverSms("+88216777", "Read me");
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 1, WAIT));

		conversations().performItemClick(null, 0, 0);
		CSendReceiveMessage chat = AppHarness.startedActivity(CSendReceiveMessage.class);
		assertNotNull(chat);
		assertEquals("+88216777", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		assertEquals(View.GONE, chat.findViewById(R.id.chat_number).getVisibility());
		assertEquals("Read me", lastRow(chat).getMessage());
		assertEquals(CSmsMessageChatListRowData.DIRECTION_RECEIVED, lastRow(chat).getDirection());

		assertTrue(AppHarness.waitFor(() -> messageBadge().getVisibility() == View.GONE, WAIT));
		assertEquals(View.GONE, conversationRow(0).findViewById(R.id.conversation_unread).getVisibility());

		// A reply goes to the conversation's number; a message arriving meanwhile is read at once.
		type(chat, null, "Done");
		assertTrue(AppHarness.waitFor(() -> sent("+88216777", "Done"), WAIT));
		dev.deliverSms("+88216777", "Thanks");
		assertTrue(AppHarness.waitFor(() -> "Thanks".equals(lastRow(chat).getMessage()), WAIT));
		assertEquals(View.GONE, messageBadge().getVisibility());
	}

	@Test
	public void deleteConversations_allChecked_listEmpty() {
		// Two senders give two conversations; selecting all and confirming through btn2 of the
		// newest dialog must empty both the tab list and the CMessageListProvider table.
		dev.deliverSms("+111", "one");
		dev.deliverSms("+222", "two");
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 2, WAIT));

		main.findViewById(R.id.btn_delete_mode).performClick();
		CMessageMainDelete del = AppHarness.startedActivity(CMessageMainDelete.class);
		assertNotNull(del);
		ListView lv = (ListView) del.findViewById(R.id.message_conversation_listview_delete);
		assertTrue(AppHarness.waitFor(() -> lv.getCount() == 2, WAIT));

		del.findViewById(R.id.btn_selectall).performClick();
		del.findViewById(R.id.btn_delete).performClick();
		AppHarness.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();

		assertTrue(AppHarness.waitFor(del::isFinishing, WAIT));
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 0, WAIT));
		Cursor c = main.getContentResolver().query(CMessageListProvider.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void deleteTwoConversations_numberWritesAgain_onlyNewMessage() {
		dev.deliverSms("+111", "one");
		dev.deliverSms("+222", "two");
		dev.deliverSms("+333", "three");
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 3, WAIT));

		main.findViewById(R.id.btn_delete_mode).performClick();
		CMessageMainDelete del = AppHarness.startedActivity(CMessageMainDelete.class);
		ListView lv = (ListView) del.findViewById(R.id.message_conversation_listview_delete);
		assertTrue(AppHarness.waitFor(() -> lv.getCount() == 3, WAIT));
		// Clicking a row toggles its check, so every row except "+333" is checked whatever order
		// the list uses; two conversations are deleted and one remains.
		for (int i = 0; i < 3; i++) {
			if (!"+333".equals(((CConversationDTO) lv.getItemAtPosition(i)).getNumber())) {
				lv.performItemClick(null, i, 0);
			}
		}
		del.findViewById(R.id.btn_delete).performClick();
		AppHarness.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		assertTrue(AppHarness.waitFor(del::isFinishing, WAIT));
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 1, WAIT));

		// After deleting, a new message from "+111" starts a fresh conversation at position 0; its
		// chat must hold only that one message, with none of the deleted history.
		dev.deliverSms("+111", "one again");
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 2, WAIT));
		conversations().performItemClick(null, 0, 0);
		CSendReceiveMessage chat = AppHarness.startedActivity(CSendReceiveMessage.class);
		assertEquals("+111", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		assertEquals(1, ((ListView) chat.findViewById(R.id.chat_list)).getCount());
		assertEquals("one again", lastRow(chat).getMessage());
	}

	@Test
	public void infoMessage_arrives_shownOpenedAndDeleted() {
		// mInfoMsgState is static and outlives a test, so it is reset before the push to make the
		// check for 1 meaningful.
		CIndicator.mInfoMsgState = 0;
		dev.pushCbm(4370, "Storm warning for the coast");
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 1, WAIT));
		assertEquals(1, CIndicator.mInfoMsgState);
		View row = conversationRow(0);
		assertEquals(main.getString(R.string.INFO_MESSAGE), ((TextView) row.findViewById(R.id.conversation_name)).getText().toString());
		// The stored row keeps the message id 4370 passed to pushCbm, a new-message flag of 1, and
		// date and time strings that the detail header is built from.
		Cursor stored = main.getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, null, null, null, null);
		assertTrue(stored.moveToFirst());
		assertEquals(4370, stored.getInt(stored.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_MID)));
		assertEquals(1, stored.getInt(stored.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_NEW_MSG)));
		String date = stored.getString(stored.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_DATE));
		String time = stored.getString(stored.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_TIME));
		stored.close();

		conversations().performItemClick(null, 0, 0);
		CMessageDetailInfo info = AppHarness.startedActivity(CMessageDetailInfo.class);
		assertNotNull(info);
		assertEquals("Storm warning for the coast",
				((TextView) info.findViewById(R.id.msg_detailinfo_content)).getText().toString());
		// The expected stamp splits the stored date into its first four characters, the next two
		// and the rest, joined with slashes, then the time's first two characters and the rest,
		// joined with a colon; a time of "0930" gives "09:30".
		String stamp = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6) + " "
				+ time.substring(0, 2) + ":" + time.substring(2);
		assertTrue(((TextView) info.findViewById(R.id.msg_detailinfo_header)).getText().toString().contains(stamp));

		// Deleting from the detail screen asks for confirmation; after btn2, the screen finishes,
		// the info table is empty and the conversation row disappears.
		info.findViewById(R.id.msg_detailinfo_delete).performClick();
		AppHarness.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		AppHarness.idle(100);
		assertTrue(info.isFinishing());
		Cursor c = main.getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 0, WAIT));
	}

	// ------------------------------------------------------------------ rules

	/** Two messages queue: the second goes out after the first; CLCC asked meanwhile waits for the end. */
	@Test
	public void sendQueue_oneAtATime_deferredClccAfterwards() {
		// The first send leaves the module busy; a CLCC requested during the send and a second
		// queued message must both wait for that send to finish.
		CSendReceiveMessage chat = newMessage();
		type(chat, "0011", "first");
		CMessageSendModule module = CAppMain.getMessageSendModule();
		assertTrue(module.isSending());
		module.setSendCLCC(true);
		type(chat, null, "second");

		assertTrue(AppHarness.waitFor(() -> sent("0011", "second"), WAIT));
		assertTrue(AppHarness.waitFor(() -> !module.isSending(), WAIT));
		// The CLCC query must come after the first body, so the poll waits until the last
		// "AT+CLCC" line lies beyond the index of "first".
		assertTrue(AppHarness.waitFor(() -> dev.received().lastIndexOf("AT+CLCC") > indexOf(dev.received(), "first"), WAIT));
		List<String> rx = dev.received();
		int first = indexOf(rx, "first");
		int second = indexOf(rx, "second");
		assertTrue(first >= 0 && second > first);
		// Between the two bodies: only the second AT+CMGS, nothing slips in after a "> ".
		assertEquals("AT+CMGS=\"0011\"", rx.get(second - 1));
		assertEquals(2, sentCount("0011"));
	}

	private static int indexOf(List<String> rx, String prefix) {
		for (int i = 0; i < rx.size(); i++) {
			if (rx.get(i).startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts the SMS sent to a number under the list's lock; the queue test expects exactly 2 for
	 * "0011", so neither message was sent twice.
	 */
	private int sentCount(String number) {
		int n = 0;
		synchronized (dev.sentSms) {
			for (DeviceStandIn.Sms s : dev.sentSms) {
				if (s.number.equals(number)) {
					n++;
				}
			}
		}
		return n;
	}

	/** The compose line holds one SMS: 160 GSM-7 characters, or 70 others. */
	@Test
	public void compose_cappedAtOneSms() {
		// Each string is 200 characters long, well over one SMS; the 'a' text must be cut to 160
		// with the counter at "160/160", and the text made of a character outside GSM-7 must be
		// cut to 70.
		CSendReceiveMessage chat = newMessage();
		EditText body = (EditText) chat.findViewById(R.id.chat_body);
		StringBuilder gsm = new StringBuilder();
		StringBuilder ucs = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			gsm.append('a');
			ucs.append('\u0416');
		}
		body.setText(gsm.toString());
		assertEquals(160, body.getText().length());
		assertEquals("160/160", ((TextView) chat.findViewById(R.id.chat_byte_count)).getText().toString());
		// The field is emptied between the two texts so that the second cap is applied to a fresh
		// text, not one already limited by the first.
		body.setText("");
		body.setText(ucs.toString());
		assertEquals(70, body.getText().length());
	}

	/** A voice-mail notice (pid 1) is stored as voice mail and lights the voice-mail icon, not the SMS one. */
	@Test
	public void receiveVoiceMailNotice_typedAsVoiceMail() {
		// The voice-mail state is static, so it is reset first; the third argument, 1, is the pid
		// that marks the SMS as a voice-mail notice.
		CIndicator.mVoiceMailState = 0;
		dev.deliverSms("+999", "You have 1 new voice message", 1);
		assertTrue(AppHarness.waitFor(() -> conversations().getCount() == 1, WAIT));
		// The id of the only message row is read from the provider, and CMessage.readType must
		// report TYPE_VOICE_MAIL for it; the conversation label then starts with the voice-mail
		// string.
		Cursor c = main.getContentResolver().query(CMessageListProvider.CONTENT_URI, new String[] { "_id" }, null, null, null);
		assertTrue(c.moveToFirst());
		long id = c.getLong(0);
		c.close();
		assertEquals(CMessage.TYPE_VOICE_MAIL, CMessage.readType(main, id));
		assertEquals(1, CIndicator.mVoiceMailState);
		String label = ((TextView) conversationRow(0).findViewById(R.id.conversation_name)).getText().toString();
		assertTrue(label.startsWith(main.getString(R.string.MSG_VOICE_MAIL)));
	}
}
