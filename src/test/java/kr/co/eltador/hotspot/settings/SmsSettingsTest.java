/*
 * Drives the SMS and sound settings screens under Robolectric against AppHarness.device and checks
 * the results in three places: the command texts that device received (counted by prefix), its
 * fields such as csca, cscbMode and cscbMids, and the values stored through CSettingDataDBManager.
 * Each test walks from tab 4 through list rows to a child activity, acts on its widgets, then
 * reads the screen and the stores back. Asynchronous work is awaited with AppHarness.waitFor and
 * AppHarness.idle. Results set by child activities reach the parent only through returnResult.
 */
package kr.co.eltador.hotspot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import kr.co.eltador.hotspot.AppHarness;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.util.Sound;

/**
 * SMS settings from the settings tab with the device stand-in: service centre, e-mail centres,
 * info (cell broadcast) messages with languages and topics, and the tones; then the input rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSettingsTest {
	private Context mContext;

	@Before
	public void setUp() {
		// Every data source reports a 500 ms duration and no preparation delay, so the tone player
		// can prepare and play whatever tone the app picks.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Clears the Sound singleton so each test builds a fresh instance for its own application
		// rather than reusing one from an earlier test.
		ReflectionHelpers.setStaticField(Sound.class, "sInstance", null);
		AppHarness.start();
		mContext = RuntimeEnvironment.getApplication();
	}

	// ------------------------------------------------------------------ helpers

	private static void clickRow(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds the row view from the adapter so the item-click listener receives a real view,
		// position and id, as a tap would give it.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
		// Gives the work that the click posted 50 ms to run before the caller looks at the result.
		AppHarness.idle(50);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHarness.idle(50);
	}

	private <T extends Activity> T fromSettings(int pos, Class<T> cls) {
		// Tab 4 holds the settings list; pos picks its row, and the started activity must be of
		// class cls or the assertion fails.
		CSettingsMain main = AppHarness.tab(4);
		clickRow(main, R.id.setting_basic_list, pos);
		T a = AppHarness.startedActivity(cls);
		assertNotNull(a);
		return a;
	}

	private <T extends Activity> T fromSmsMenu(int row, Class<T> cls) {
		// Row 6 of the settings list opens the SMS menu; in that menu row 0 opens the service
		// centre and row 1 the info messages.
		CSettingsSMS sms = fromSettings(6, CSettingsSMS.class);
		clickRow(sms, R.id.setting_sms_list_view, row);
		T a = AppHarness.startedActivity(cls);
		assertNotNull(a);
		return a;
	}

	private String setting(String key) {
		// A new manager per call, so each read returns what is stored at that moment.
		return new CSettingDataDBManager().getSettingData(mContext, key);
	}

	private int sentCount(String prefix) {
		int n = 0;
		// Prefixes tell reads from writes, e.g. "AT+CSCB?" counts queries and "AT+CSCB=" counts
		// sets.
		for (String s : AppHarness.device.received())
			if (s.startsWith(prefix))
				n++;
		return n;
	}

	private static String notice() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one has no notice text, so a missing notice
		// fails the equality checks.
		TextView msg = d == null ? null : (TextView) d.findViewById(R.id.uikit_noti_msg);
		return msg == null ? null : msg.getText().toString();
	}

	/** Hands the result the child activity set to the parent, as the system would. */
	private static void returnResult(Activity parent, Activity child) {
		// The child's own intent identifies the request the parent started it with; the parent
		// then gets the child's result code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHarness.idle(50);
	}

	private static String edit(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void serviceCentreIsReadFromTheDeviceAndTheEditedNumberSaved() {
		CSettingsSMSServiceCenter sc = fromSmsMenu(0, CSettingsSMSServiceCenter.class);
		// The screen must show the number the device holds, which proves it was read from the
		// device.
		String onDevice = AppHarness.device.csca;
		assertTrue(AppHarness.waitFor(() -> edit(sc, R.id.service_center_save).equals(onDevice), 8000));

		((EditText) sc.findViewById(R.id.service_center_save)).setText("+8821600777");
		// OK must write the new number to the device and to the "service_center" setting, show the
		// saved notice and close the screen.
		click(sc, R.id.btn_ok);
		assertTrue(AppHarness.waitFor(() -> "+8821600777".equals(AppHarness.device.csca), 8000));
		assertTrue(AppHarness.waitFor(() -> "+8821600777".equals(setting("service_center")), 8000));
		assertEquals(sc.getString(R.string.SETTINGS_SAVED), notice());
		assertTrue(AppHarness.waitFor(sc::isFinishing, 5000));

		// A second visit must show the edited number.
		CSettingsSMSServiceCenter again = fromSmsMenu(0, CSettingsSMSServiceCenter.class);
		assertEquals("+8821600777", edit(again, R.id.service_center_save));
	}

	@Test
	public void emailCentresAreAddedEditedAndCleared() {
		CSettingsSMSServiceCenter sc = fromSmsMenu(0, CSettingsSMSServiceCenter.class);
		click(sc, R.id.uikit_email_center);
		CSettingsSMSEmailCenter list = AppHarness.startedActivity(CSettingsSMSEmailCenter.class);
		assertNotNull(list);

		// Each pass opens a new editor, saves a name and hands its result back, so the names fill
		// mail_center_0 and mail_center_1 in order.
		for (String name : new String[] { "1234", "5678" }) {
			click(list, R.id.uikit_email_center_new);
			CSettingsSMSEmailCenterEdit ed = AppHarness.startedActivity(CSettingsSMSEmailCenterEdit.class);
			((EditText) ed.findViewById(R.id.service_center_save)).setText(name);
			click(ed, R.id.btn_ok);
			assertTrue(ed.isFinishing());
			returnResult(list, ed);
		}
		assertEquals("1234", setting("mail_center_0"));
		assertEquals("5678", setting("mail_center_1"));

		// Row 0 opens the editor already filled with "1234"; saving overwrites the same key.
		clickRow(list, R.id.uikit_email_center_list, 0);
		CSettingsSMSEmailCenterEdit ed = AppHarness.startedActivity(CSettingsSMSEmailCenterEdit.class);
		assertEquals("1234", edit(ed, R.id.service_center_save));
		((EditText) ed.findViewById(R.id.service_center_save)).setText("4321");
		click(ed, R.id.btn_ok);
		returnResult(list, ed);
		assertEquals("4321", setting("mail_center_0"));

		// After the clear button, row 0 is chosen, deleted and confirmed with btn2. The remaining
		// "5678" moves down to slot 0, slot 1 is emptied and the list shows one row.
		click(list, R.id.uikit_email_center_clear);
		clickRow(list, R.id.uikit_email_center_list, 0);
		click(list, R.id.uikit_email_center_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		AppHarness.idle(50);
		assertEquals("5678", setting("mail_center_0"));
		assertEquals("", setting("mail_center_1"));
		assertEquals(1, ((ListView) list.findViewById(R.id.uikit_email_center_list)).getAdapter().getCount());
	}

	@Test
	public void infoMessagesSwitchLanguageAndTopicAreSavedAndShownAgain() {
		CSettingsSMSInfoMessage info = fromSmsMenu(1, CSettingsSMSInfoMessage.class);
		CompoundButton sw = (CompoundButton) info.findViewById(R.id.setting_info_msg_status);
		// Waits for more than one AT+CSCB? query and for the switch to be on exactly when the
		// device's cscbMode is 0. The failure message lists everything received.
		assertTrue(AppHarness.device.received().toString(), AppHarness.waitFor(() -> sentCount("AT+CSCB?") > 1 && sw.isChecked() == (AppHarness.device.cscbMode == 0), 8000));

		// language: English (DCS 1) is ticked and saved on the device, and handed back
		clickRow(info, R.id.setting_info_message_list, 0);
		CSettingsSMSInfoMessageLanguage lang = AppHarness.startedActivity(CSettingsSMSInfoMessageLanguage.class);
		// Lets the language screen load its state before a row is clicked.
		AppHarness.idle(1000);
		clickRow(lang, R.id.setting_lang_list_view, 3);
		// The regex needs "1" as a whole comma-separated item: it matches "1" or "0,1,5" but not
		// "10" or "21".
		assertTrue(AppHarness.waitFor(() -> AppHarness.device.cscbDcss.matches("(.*,)?1(,.*)?"), 8000));
		assertTrue(AppHarness.waitFor(() -> shadowOf(lang).getResultIntent() != null, 8000));
		returnResult(info, lang);

		// the switch sends the settings with that language kept
		boolean wasOn = sw.isChecked();
		// Turning the switch off must set cscbMode to 1, turning it on must set 0, and the
		// language list must survive either way.
		sw.setChecked(!wasOn);
		assertTrue(AppHarness.waitFor(() -> AppHarness.device.cscbMode == (wasOn ? 1 : 0), 8000));
		assertTrue(AppHarness.device.cscbDcss.matches("(.*,)?1(,.*)?"));

		// topic 50 "News" is added and saved on the device, and handed back
		clickRow(info, R.id.setting_info_message_list, 1);
		CSettingsSMSInfoMessageTopic topic = AppHarness.startedActivity(CSettingsSMSInfoMessageTopic.class);
		AppHarness.idle(1000);
		((EditText) topic.findViewById(R.id.uikit_topic_mid)).setText("50");
		((EditText) topic.findViewById(R.id.uikit_topic_title)).setText("News");
		click(topic, R.id.uikit_topic_add);
		// Matches "50" alone or the range form "50-50".
		assertTrue(AppHarness.waitFor(() -> AppHarness.device.cscbMids.matches("50(-50)?"), 8000));
		assertTrue(AppHarness.waitFor(() -> shadowOf(topic).getResultIntent() != null, 8000));
		returnResult(info, topic);
		// Restores the switch; the topic and the language must both still be on the device
		// afterwards.
		sw.setChecked(wasOn);
		assertTrue(AppHarness.waitFor(() -> AppHarness.device.cscbMode == (wasOn ? 0 : 1), 8000));
		assertTrue(AppHarness.device.cscbMids.matches("50(-50)?"));
		assertTrue(AppHarness.device.cscbDcss.matches("(.*,)?1(,.*)?"));
		// By now at least four AT+CSAS must have been received.
		assertTrue(AppHarness.waitFor(() -> sentCount("AT+CSAS") >= 4, 8000));
		info.finish();

		// shown again: a new visit reads the same state and writes nothing back
		int sets = sentCount("AT+CSCB=");
		CSettingsSMSInfoMessage again = fromSmsMenu(1, CSettingsSMSInfoMessage.class);
		CompoundButton sw2 = (CompoundButton) again.findViewById(R.id.setting_info_msg_status);
		AppHarness.idle(1500);
		assertEquals(wasOn, sw2.isChecked());
		assertEquals(sets, sentCount("AT+CSCB="));
		clickRow(again, R.id.setting_info_message_list, 1);
		CSettingsSMSInfoMessageTopic topic2 = AppHarness.startedActivity(CSettingsSMSInfoMessageTopic.class);
		AppHarness.idle(1500);
		ListView topics = (ListView) topic2.findViewById(R.id.uikit_topic_list);
		assertEquals(1, topics.getAdapter().getCount());
		// A saved topic is listed as "title (id)".
		assertEquals("News (50)", topics.getAdapter().getItem(0));
	}

	@Test
	public void pickedToneIsMarkedPlayedAndSaved() {
		// per kind (ring, received, sent): the tone row to pick, its name, setting key and shown name
		String[][] picks = { { "1", "toofar", "call_ring", "Too far" }, { "0", "mute", "msgrecv_ring", "Mute" },
				{ "1", "tone1", "msgsent_ring", "Tone1" } };
		for (int kind = 0; kind < 3; kind++) {
			SoundActivity sound = fromSettings(7, SoundActivity.class);
			clickRow(sound, R.id.setting_sound_list_view, kind);
			SoundListActivity tones = AppHarness.startedActivity(SoundListActivity.class);
			assertNotNull(tones);
			ListView lv = (ListView) tones.findViewById(R.id.uikit_sound_list_view);
			int row = Integer.parseInt(picks[kind][0]);
			// Before any pick, the default row is the checked one.
			assertTrue(((SettingItem) lv.getAdapter().getItem(1 - row)).getCheck()); // the default

			clickRow(tones, R.id.uikit_sound_list_view, row);
			// A click alone stores the tone name under the kind's key, without any OK.
			assertEquals(picks[kind][1], setting(picks[kind][2]));
			assertEquals(View.VISIBLE, lv.getAdapter().getView(row, null, lv).findViewById(R.id.icon_radio).getVisibility());
			assertEquals(View.GONE, lv.getAdapter().getView(1 - row, null, lv).findViewById(R.id.icon_radio).getVisibility());
			// mPlayer is read by reflection. Mute must leave it null or silent, and any other tone
			// must be playing, which the media info set in setUp allows.
			MediaPlayer player = ReflectionHelpers.getField(tones, "mPlayer");
			assertEquals(!"mute".equals(picks[kind][1]), player != null && player.isPlaying());
		}
		// the settings menu shows each chosen tone
		SoundActivity sound = fromSettings(7, SoundActivity.class);
		ListView rows = (ListView) sound.findViewById(R.id.setting_sound_list_view);
		for (int kind = 0; kind < 3; kind++) {
			// Each row of the sound menu must show the chosen tone's display name.
			TextView shown = (TextView) rows.getAdapter().getView(kind, null, rows).findViewById(R.id.selected);
			assertEquals(View.VISIBLE, shown.getVisibility());
			assertEquals(picks[kind][3], shown.getText().toString());
		}
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void emptyOrMalformedCentreIsRefusedWithoutSending() {
		CSettingsSMSServiceCenter sc = fromSmsMenu(0, CSettingsSMSServiceCenter.class);
		// Lets the device read finish so it does not overwrite the field set below.
		AppHarness.idle(1000);
		EditText field = (EditText) sc.findViewById(R.id.service_center_save);

		// Empty input gives the input-empty notice, and "+88+216" with two plus signs gives the
		// invalid-number notice.
		field.setText("");
		click(sc, R.id.btn_ok);
		assertEquals(sc.getString(R.string.SETTINGS_INPUTEMPTY), notice());

		field.setText("+88+216");
		click(sc, R.id.btn_ok);
		assertEquals(sc.getString(R.string.uikit_invalid_number), notice());

		AppHarness.idle(500);
		// Neither refusal may send AT+CSCA= or close the screen.
		assertEquals(0, sentCount("AT+CSCA="));
		assertFalse(sc.isFinishing());
	}

	@Test
	public void topicsAreRefusedWhenMalformedDuplicateOrBeyondFive() {
		CSettingsSMSInfoMessage info = fromSmsMenu(1, CSettingsSMSInfoMessage.class);
		AppHarness.idle(1000);
		clickRow(info, R.id.setting_info_message_list, 1);
		CSettingsSMSInfoMessageTopic t = AppHarness.startedActivity(CSettingsSMSInfoMessageTopic.class);
		AppHarness.idle(1000);
		EditText mid = (EditText) t.findViewById(R.id.uikit_topic_mid);

		// Each malformed id must give the invalid-topic notice; the input is the assertion message
		// so a failure names it. None of them may reach the device.
		for (String bad : new String[] { "70000", "9-3", "1,2" }) {
			mid.setText(bad);
			click(t, R.id.uikit_topic_add);
			assertEquals(bad, t.getString(R.string.uikit_topic_invalid), notice());
		}
		assertEquals(0, sentCount("AT+CSCB="));

		for (int i = 1; i <= 5; i++) {
			// Copied into an effectively final local so the lambda can read it.
			int n = i;
			mid.setText(String.valueOf(i * 10));
			click(t, R.id.uikit_topic_add);
			// Waits for the nth AT+CSAS so each add is finished before the next starts.
			assertTrue(AppHarness.waitFor(() -> sentCount("AT+CSAS") >= n, 8000));
			AppHarness.idle(300);
		}
		// Id 30 is already listed, so the add is refused as existing.
		mid.setText("30");
		click(t, R.id.uikit_topic_add);
		assertEquals(t.getString(R.string.uikit_topic_exists), notice());
		// A sixth topic is refused as full.
		mid.setText("60");
		click(t, R.id.uikit_topic_add);
		assertEquals(t.getString(R.string.uikit_topic_full), notice());
		// Exactly five sets: one per accepted topic, none for the refused inputs.
		assertEquals(5, sentCount("AT+CSCB="));
	}
}
