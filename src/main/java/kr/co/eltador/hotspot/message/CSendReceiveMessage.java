/*
 * Shows one conversation from its per-number CConversationDB and sends new texts through the
 * shared CMessageSendModule. readIntent runs from onCreate and onNewIntent: it loads the number,
 * list index and flags, then redraws the header and reloads the messages. onResume publishes this
 * screen in static fields and CMessageState and clears the unread mark, and onPause withdraws the
 * chat number. Messages are reloaded from disk on every list-provider change and every send-result
 * broadcast, so sends and incoming texts appear without being tracked here. A new conversation
 * gets its number and list index on its first accepted send.
 */
package kr.co.eltador.hotspot.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.hotspot.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.util.CByteLengthFilter;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * One conversation: its messages, oldest first, and the compose line. Without a
 * CONVERSAION_NUMBER extra it is a new message and asks for the number (typed, or picked from the
 * contacts). The text is capped by
 * CByteLengthFilter at 160 GSM-7 characters or 70 other characters (one SMS).
 */
public class CSendReceiveMessage extends CActivity {

	private static final String TAG = "CSendReceiveMessage";

	/** One SMS: 160 GSM-7 characters, or 70 UCS-2 characters (140 bytes). */
	public static final int MAX_ASCII_BYTE = 160;
	public static final int MAX_UCS2_BYTE = 140;

	/**
	 * Set while this screen is in front; onPause and onDestroy clear it only while it still points
	 * to this instance.
	 */
	public static CSendReceiveMessage g_CSendReceiveMessage = null;
	/**
	 * The list _id of the conversation last shown here, or -1 for a new message; onDestroy resets
	 * it to -1 unless another instance has taken over.
	 */
	public static long g_currentId = -1;

	private String m_Name = null;
	private String m_Number = null;
	/**
	 * Stays -1 until the conversation has a list row; a new conversation gets one from its first
	 * send.
	 */
	private long m_Index = -1;
	private int m_MessageType = CMessage.TYPE_SMS;
	private boolean m_IsMessageSending = false;

	private static final int REQUEST_PICK_CONTACT = 1;

	private TextView m_tvTitle;
	private EditText m_EditNumber;
	private EditText m_EditBody;
	private TextView m_tvByteCount;
	private ListView m_ListView;
	private ChatListAdapter m_Adapter;
	private final ArrayList<CSmsMessageChatListRowData> m_arrRowData = new ArrayList<CSmsMessageChatListRowData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_chat);

		m_tvTitle = (TextView) findViewById(R.id.chat_title);
		m_EditNumber = (EditText) findViewById(R.id.chat_number);
		m_EditBody = (EditText) findViewById(R.id.chat_body);
		m_tvByteCount = (TextView) findViewById(R.id.chat_byte_count);
		m_ListView = (ListView) findViewById(R.id.chat_list);
		m_Adapter = new ChatListAdapter(this);
		m_ListView.setAdapter(m_Adapter);

		// The filter caps the body at one SMS; updateByteCount shows the same two limits.
		m_EditBody.setFilters(new InputFilter[] { new CByteLengthFilter(TAG, this, m_EditBody, MAX_ASCII_BYTE, MAX_UCS2_BYTE) });
		m_EditBody.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// This runs after every edit, including the clear after a send, so the counter
				// always follows the text.
				updateByteCount();
			}
		});

		// readIntent needs the views found above, because it sets the header and fills the list.
		readIntent(getIntent());

		IntentFilter filter = new IntentFilter();
		filter.addAction(CMessageSendModule.ACTION_MESSAGE_SEND_RESULT);
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_Receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_Receiver, filter);
		}
		// This listens to the whole list provider, so a change for any conversation reloads this
		// one's messages.
		getContentResolver().registerContentObserver(CMessageListProvider.CONTENT_URI, true, m_ListObserver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the conversation now shown.
		setIntent(intent);
		readIntent(intent);
	}

	private void readIntent(Intent intent) {
		// A conversation already open here gives up its id before the new intent's id is
		// registered, so the add and remove calls on CAppMain stay paired.
		if (m_Index >= 0) {
			CAppMain.reMoveCurrentIdAtMessage();
		}
		m_Name = intent.getStringExtra("CONVERSAION_NAME");
		m_Number = intent.getStringExtra("CONVERSAION_NUMBER");
		m_Index = intent.getLongExtra("CONVERSAION_INDEX", -1);
		m_MessageType = intent.getIntExtra("message_type", CMessage.TYPE_SMS);
		m_IsMessageSending = intent.getBooleanExtra("is_message_sending", false);
		CLogHelper.logd(TAG, "readIntent() number=" + m_Number + " index=" + m_Index + " fk=" + intent.getStringExtra("CONVERSAION_FK")
				+ " type=" + m_MessageType + " sending=" + m_IsMessageSending);

		if (m_Index >= 0) {
			CAppMain.addCurrentIdAtMessage(m_Index);
		}
		// This is set even when the index is -1, so a new-message screen marks no conversation as
		// current.
		g_currentId = m_Index;
		showHeader();
		loadMessages();
	}

	private void showHeader() {
		// A missing or empty number means a new message: the number field and contact picker show,
		// and the title is the new-message text.
		boolean isNewMessage = (m_Number == null || m_Number.length() == 0);
		m_EditNumber.setVisibility(isNewMessage ? View.VISIBLE : View.GONE);
		findViewById(R.id.chat_pick_contact).setVisibility(isNewMessage ? View.VISIBLE : View.GONE);
		if (isNewMessage) {
			m_tvTitle.setText(getString(R.string.MSG_NEW_MESSAGE));
		} else if (m_Name != null && m_Name.length() > 0) {
			m_tvTitle.setText(m_Name);
		} else {
			m_tvTitle.setText(m_Number);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		g_CSendReceiveMessage = this;
		g_currentId = m_Index;
		// For a new message this passes null, which never matches an incoming number.
		CMessageState.setChatNumber(m_Number);
		markRead();
	}

	@Override
	protected void onPause() {
		// This is cleared before super, so once the screen is covered a message from this number
		// raises the icon again.
		CMessageState.setChatNumber(null);
		if (g_CSendReceiveMessage == this) {
			g_CSendReceiveMessage = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (m_Receiver != null) {
			unregisterReceiver(m_Receiver);
			m_Receiver = null;
		}
		getContentResolver().unregisterContentObserver(m_ListObserver);
		if (m_Index >= 0) {
			CAppMain.reMoveCurrentIdAtMessage();
		}
		// A null static means this screen was the last one in front and has since paused. In both
		// cases the globals are reset; a different non-null value belongs to another instance and
		// is left alone.
		if (g_CSendReceiveMessage == this || g_CSendReceiveMessage == null) {
			g_CSendReceiveMessage = null;
			g_currentId = -1;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Utility.hideSoftInputFromWindow(this, m_EditBody.getWindowToken());
		finish();
	}

	private void updateByteCount() {
		String text = m_EditBody.getText().toString();
		// GSM-7 text counts one per character and other text two; 10 characters of non-GSM text
		// show 20/140.
		if (Utility.isGsm7(text)) {
			m_tvByteCount.setText(text.length() + "/" + MAX_ASCII_BYTE);
		} else {
			m_tvByteCount.setText((text.length() * 2) + "/" + MAX_UCS2_BYTE);
		}
	}

	/** The conversation's unread mark is cleared; with no unread SMS left the icon goes off. */
	private void markRead() {
		if (m_Index < 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("_new_msg", 0);
		values.put("_new_msg_count", 0);
		// Only a row with _new_msg=1 matches, so an already-read row is left untouched.
		getContentResolver().update(CMessageListProvider.CONTENT_URI, values, "_id=? and _new_msg=1",
				new String[] { String.valueOf(m_Index) });

		int unread = 0;
		// Counts every conversation still unread, leaving out voice-mail rows, to decide whether
		// the SMS icon may go off.
		Cursor cursor = getContentResolver().query(CMessageListProvider.CONTENT_URI, new String[] { "_id" },
				"_new_msg=1 and _msg_type<>?", new String[] { String.valueOf(CMessage.TYPE_VOICE_MAIL) }, null);
		if (cursor != null) {
			unread = cursor.getCount();
			cursor.close();
		}
		// The broadcast goes out only when the state changes to 0, so repeated resumes do not send
		// it again.
		if (unread == 0 && CIndicator.mMsgState != 0) {
			CIndicator.mMsgState = 0;
			sendBroadcast(new Intent("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI"));
		}
	}

	private void loadMessages() {
		m_arrRowData.clear();
		// A new message has no number yet, so it shows an empty list without creating a database
		// file.
		if (m_Number != null && m_Number.length() > 0) {
			CConversationDB db = new CConversationDB(this, m_Number);
			Cursor cursor = db.getMessagesCursor();
			while (cursor.moveToNext()) {
				m_arrRowData.add(new CSmsMessageChatListRowData(
						cursor.getLong(cursor.getColumnIndexOrThrow(CConversationDB.KEY_ID)),
						cursor.getString(cursor.getColumnIndexOrThrow(CConversationDB.KEY_MESSAGE)),
						cursor.getInt(cursor.getColumnIndexOrThrow(CConversationDB.KEY_BOX)),
						cursor.getInt(cursor.getColumnIndexOrThrow(CConversationDB.KEY_SEND_STATE)),
						cursor.getString(cursor.getColumnIndexOrThrow(CConversationDB.KEY_DATE)),
						cursor.getString(cursor.getColumnIndexOrThrow(CConversationDB.KEY_TIME))));
			}
			cursor.close();
			db.close();
		}
		m_Adapter.clear();
		m_Adapter.addAll(m_arrRowData);
		m_Adapter.notifyDataSetChanged();
		if (m_Adapter.getCount() > 0) {
			// Scrolls to the last row, which is the newest message.
			m_ListView.setSelection(m_Adapter.getCount() - 1);
		}
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.title_area:
			onBackPressed();
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		case R.id.chat_pick_contact: {
			// the recipient from the contacts (one number)
			Intent intent = new Intent(this, CContactsMain.class);
			intent.putExtra("_calling_class", "CComposeMessage");
			intent.putExtra("__contact_mode", 1);
			intent.putExtra("__contact_access", 1);
			startActivityForResult(intent, REQUEST_PICK_CONTACT);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code must be 1, not RESULT_OK (-1), and there must be data.
		if (requestCode != REQUEST_PICK_CONTACT || resultCode != 1 || data == null) {
			return;
		}
		ArrayList<DT_SelectedItem> items = data.getParcelableArrayListExtra("__contact_pick_single_req");
		// Only the first picked entry is used, and only when it has a number.
		if (items != null && items.size() > 0 && items.get(0).getNumber() != null) {
			m_EditNumber.setText(items.get(0).getNumber());
		}
	}

	/**
	 * Refuses an empty or malformed number and an empty text; otherwise stores the message as
	 * sending and hands it to the send queue, which marks it sent or failed.
	 */
	private void sendMessage() {
		String number = m_Number;
		if (number == null || number.length() == 0) {
			// Dashes, parentheses and spaces are stripped before the check below; a typed "123-45
			// (67)" becomes "1234567".
			number = m_EditNumber.getText().toString().replaceAll("[-\\(\\) ]", "");
		}
		String text = m_EditBody.getText().toString();

		// A number that came with the intent is validated too, not only a typed one.
		if (number.length() == 0 || !CActivity.validationCheck(number)) {
			Toast.makeText(this, getString(R.string.MSG_ENTER_NUMBER), Toast.LENGTH_SHORT).show();
			return;
		}
		if (text.trim().length() == 0) {
			Toast.makeText(this, getString(R.string.MSG_ENTER_TEXT), Toast.LENGTH_SHORT).show();
			return;
		}
		CMessageSendModule sendModule = CAppMain.getMessageSendModule();
		// Without the send module the message is not stored either, so no row is left showing as
		// sending.
		if (sendModule == null) {
			return;
		}

		// Only a new conversation takes the typed number and looks up a contact name. The name may
		// come back null or empty, and then addMessage leaves the list row's name unset.
		if (m_Number == null || m_Number.length() == 0) {
			m_Number = number;
			m_Name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, number);
		}

		// The message is stored as sent and sending before the queue gets it, so its bubble shows
		// at once. isNew false keeps a sent message from counting as unread.
		long[] ids = CConversationDB.addMessage(this, m_Number, m_Name, text, CSmsMessageChatListRowData.DIRECTION_SENT,
				CMessageSendModule.STATE_SENDING, CMessage.TYPE_SMS, false);
		long msgId = ids[1];
		// The first send of a new conversation gives it a list _id, which is registered and
		// published the same way as one from the intent.
		if (m_Index < 0 && ids[0] >= 0) {
			m_Index = ids[0];
			g_currentId = m_Index;
			CAppMain.addCurrentIdAtMessage(m_Index);
		}

		// msgId lets the send module set this row to done or failed. No listener is needed,
		// because the result broadcast triggers a reload.
		sendModule.send(m_Number, text, msgId, null);
		m_EditBody.setText("");
		// Now that the number is known, incoming messages from it count as on screen.
		CMessageState.setChatNumber(m_Number);
		showHeader();
		loadMessages();
	}

	private BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			} else if (CMessageSendModule.ACTION_MESSAGE_SEND_RESULT.equals(intent.getAction())) {
				// Any send result reloads the list, whichever number it was for.
				loadMessages();
			}
		}
	};

	/** A message received while the conversation is open shows at once. */
	private final ContentObserver m_ListObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadMessages();
		}
	};

	private class ChatListAdapter extends ArrayAdapter<CSmsMessageChatListRowData> {
		private final LayoutInflater mInflater;

		ChatListAdapter(Context context) {
			super(context, 0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.message_chat_row, parent, false);
			}
			CSmsMessageChatListRowData item = getItem(position);
			LinearLayout bubble = (LinearLayout) view.findViewById(R.id.chat_row_bubble);
			TextView tvText = (TextView) view.findViewById(R.id.chat_row_text);
			TextView tvInfo = (TextView) view.findViewById(R.id.chat_row_info);

			tvText.setText(item.getMessage());
			String info = formatDate(item.getDateYYYYMMDD(), item.getTimeHHMM());
			// Sent messages align to the end with a state suffix, and received ones to the start
			// without one. Both branches set the gravity because row views are reused.
			if (item.getDirection() == CSmsMessageChatListRowData.DIRECTION_SENT) {
				((LinearLayout) view).setGravity(Gravity.END);
				if (item.getState() == CMessageSendModule.STATE_SENDING) {
					info = info + " " + getString(R.string.MSG_STATE_SENDING);
				} else if (item.getState() == CMessageSendModule.STATE_FAILED) {
					info = info + " " + getString(R.string.MSG_STATE_FAILED);
				} else {
					info = info + " " + getString(R.string.MSG_STATE_SENT);
				}
			} else {
				((LinearLayout) view).setGravity(Gravity.START);
			}
			bubble.setSelected(item.getDirection() == CSmsMessageChatListRowData.DIRECTION_SENT);
			tvInfo.setText(info);
			return view;
		}
	}

	/** "20240131", "0905" -> "2024/01/31 09:05". */
	static String formatDate(String dateYYYYMMDD, String timeHHMM) {
		StringBuilder sb = new StringBuilder();
		// Parts of the wrong length are dropped: a 7-character date with time "0905" gives just
		// "09:05", and two bad parts give an empty string.
		if (dateYYYYMMDD != null && dateYYYYMMDD.length() == 8) {
			sb.append(dateYYYYMMDD, 0, 4).append('/').append(dateYYYYMMDD, 4, 6).append('/').append(dateYYYYMMDD, 6, 8);
		}
		if (timeHHMM != null && timeHHMM.length() == 4) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(timeHHMM, 0, 2).append(':').append(timeHHMM, 2, 4);
		}
		return sb.toString();
	}
}
