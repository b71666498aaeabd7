/*
 * Builds the messages tab from two sources held in one ArrayAdapter of ConversationItem.
 * Conversation rows come through CMessageListDBAdapter first; info messages from
 * CInfoMessageDBProvider follow, highest _id first. loadList rebuilds the whole list on each
 * onResume and whenever either provider reports a change. It does so through one shared
 * ContentObserver, registered in onCreate and removed in onDestroy. A tap is routed by isInfo:
 * info items open their detail screen, and conversations go through openConversation, which
 * CMessageMain_Call also calls. onResume reads the static g_isTabChange and clears it.
 */
package kr.co.eltador.hotspot.message;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CInfoMessageDBProvider;
import kr.co.eltador.hotspot.database.CMessageListDBAdapter;
import kr.co.eltador.hotspot.database.CMessageListProvider;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The messages tab: the conversations, newest first, each with its unread count, then the stored
 * info (cell broadcast) messages. A conversation opens CSendReceiveMessage, an info message
 * CMessageDetailInfo; "new" opens an empty conversation and "delete" CMessageMainDelete.
 */
public class CMessageMain extends CActivity {

	private static final String TAG = "CMessageMain";

	/** Set when another screen has covered the tab (an incoming call); the list goes back to the top. */
	public static boolean g_isTabChange = false;

	protected ListView m_ListView;
	private TextView m_tvEmpty;
	private ConversationAdapter m_Adapter;

	/**
	 * One list row. Info items leave number and type unset (type stays 0), and conversation items
	 * leave isInfo false.
	 */
	static class ConversationItem {
		long index;
		String name;
		String number;
		String message;
		String date;
		String time;
		int newCount;
		int type;
		boolean isInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main);

		m_ListView = (ListView) findViewById(R.id.message_conversation_listview);
		m_tvEmpty = (TextView) findViewById(R.id.message_empty);
		m_Adapter = new ConversationAdapter(this);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(m_Adapter.getItem(position));
			}
		});

		// With notifyForDescendants set to true, a change on any row URI under either provider
		// refreshes the list; the same observer serves both registrations.
		getContentResolver().registerContentObserver(CMessageListProvider.CONTENT_URI, true, m_Observer);
		getContentResolver().registerContentObserver(CInfoMessageDBProvider.CONTENT_URI, true, m_Observer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadList();
		// This is checked after loadList, so the selection applies to the fresh rows.
		if (g_isTabChange) {
			g_isTabChange = false;
			if (m_Adapter.getCount() > 0) {
				m_ListView.setSelection(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// One unregister call removes the observer from both URIs it was registered on.
		getContentResolver().unregisterContentObserver(m_Observer);
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.btn_new_message:
			startActivity(new Intent(this, CSendReceiveMessage.class));
			break;
		case R.id.btn_delete_mode:
			// The delete screen lists the conversations only and closes itself when there are none.
			if (hasConversation()) {
				startActivity(new Intent(this, CMessageMainDelete.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Conversations are added before info items, so whenever any conversation exists this returns
	 * at position 0.
	 */
	private boolean hasConversation() {
		for (int i = 0; i < m_Adapter.getCount(); i++) {
			if (!m_Adapter.getItem(i).isInfo) {
				return true;
			}
		}
		return false;
	}

	protected void openConversation(long id) {
		// Name and number are read fresh from the provider by _id rather than taken from the list
		// item, so a row changed since the last load still opens with current values.
		String name = CMessage.readName(this, id);
		String number = CMessage.readNumber(this, id);
		// A row deleted in the meantime gives a null number, and nothing opens.
		if (number == null) {
			return;
		}
		Intent intent = new Intent(this, CSendReceiveMessage.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running CSendReceiveMessage, which then gets these
		// extras in onNewIntent instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A row without a name shows its number as the title.
		intent.putExtra("CONVERSAION_NAME", (name != null && name.length() > 0) ? name : number);
		intent.putExtra("CONVERSAION_NUMBER", number);
		intent.putExtra("CONVERSAION_INDEX", id);
		// The same _id again, as a string; CSendReceiveMessage reads it only for its log line.
		intent.putExtra("CONVERSAION_FK", String.valueOf(id));
		intent.putExtra("message_type", CMessage.readType(this, id));
		CMessageSendModule sendModule = CAppMain.getMessageSendModule();
		// This flag is read once, when the conversation opens, and is not updated if the queue
		// finishes later.
		if (sendModule != null && sendModule.isSending()) {
			intent.putExtra("is_message_sending", true);
		}
		startActivity(intent);
	}

	private void openItem(ConversationItem item) {
		if (item.isInfo) {
			Intent intent = new Intent(this, CMessageDetailInfo.class);
			intent.putExtra("CONVERSAION_NAME", item.name);
			intent.putExtra("CONVERSAION_INDEX", item.index);
			startActivity(intent);
		} else {
			openConversation(item.index);
		}
	}

	protected void loadList() {
		// Clearing first makes each reload replace the list rather than append to it.
		m_Adapter.clear();

		CMessageListDBAdapter adapter = new CMessageListDBAdapter(this);
		if (adapter.open()) {
			Cursor cursor = adapter.getAllPeopleItemsCursor();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ConversationItem item = new ConversationItem();
					// Conversation columns are read by position, not by name: 0 _id, 1 name, 2
					// number, 3 message, 12 date, 13 time, 17 type. These must match the column
					// order of getAllPeopleItemsCursor.
					item.index = cursor.getLong(0);
					item.name = cursor.getString(1);
					item.number = cursor.getString(2);
					item.message = cursor.getString(3);
					item.date = cursor.getString(12);
					item.time = cursor.getString(13);
					item.type = cursor.getInt(17);
					// 5 new flag ("1" = unread), 6 count of unread messages.
					item.newCount = "1".equals(cursor.getString(5)) ? cursor.getInt(6) : 0;
					m_Adapter.add(item);
				}
				cursor.close();
			}
			adapter.close();
		}

		Cursor info = null;
		try {
			// Info rows are read by column name. A failed query is logged and leaves info null, so
			// the tab still shows the conversations.
			info = getContentResolver().query(CInfoMessageDBProvider.CONTENT_URI, null, null, null, "_id DESC");
		} catch (Exception e) {
			CLogHelper.loge(TAG, "info query " + e.getMessage());
		}
		if (info != null) {
			while (info.moveToNext()) {
				ConversationItem item = new ConversationItem();
				item.isInfo = true;
				item.index = info.getLong(info.getColumnIndexOrThrow("_id"));
				// Every info row gets the same fixed label as its name.
				item.name = getString(R.string.INFO_MESSAGE);
				item.message = info.getString(info.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_MESSAGE));
				item.date = info.getString(info.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_DATE));
				item.time = info.getString(info.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_TIME));
				// The new-message column's value is used as the badge number as it is; any value
				// above 0 shows the badge.
				item.newCount = info.getInt(info.getColumnIndexOrThrow(CInfoMessageDBProvider.KEY_NEW_MSG));
				m_Adapter.add(item);
			}
			info.close();
		}

		m_Adapter.notifyDataSetChanged();
		// The empty text shows only when neither source gave a row.
		m_tvEmpty.setVisibility(m_Adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The Handler is created during construction on the UI thread, so onChange runs there and
	 * loadList may touch views.
	 */
	private final ContentObserver m_Observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadList();
		}
	};

	private class ConversationAdapter extends ArrayAdapter<ConversationItem> {
		private final LayoutInflater mInflater;

		ConversationAdapter(Context context) {
			// Resource id 0 is never used, because getView inflates its own row layout.
			super(context, 0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.message_conversation_list_row, parent, false);
			}
			ConversationItem item = getItem(position);
			TextView tvName = (TextView) view.findViewById(R.id.conversation_name);
			TextView tvMessage = (TextView) view.findViewById(R.id.conversation_message);
			TextView tvDate = (TextView) view.findViewById(R.id.conversation_date);
			TextView tvUnread = (TextView) view.findViewById(R.id.conversation_unread);

			// The number is the fallback when there is no name; info rows always have a name.
			String label = (item.name != null && item.name.length() > 0) ? item.name : item.number;
			// Info items keep type 0, and the isInfo check also keeps them from ever getting the
			// voice-mail prefix.
			if (item.type == CMessage.TYPE_VOICE_MAIL && !item.isInfo) {
				label = getString(R.string.MSG_VOICE_MAIL) + " " + label;
			}
			tvName.setText(label);
			tvMessage.setText(item.message);
			// formatDate drops malformed parts, so a bad date and time give an empty date line
			// rather than an error.
			tvDate.setText(CSendReceiveMessage.formatDate(item.date, item.time));
			// Row views are recycled, so the badge must be hidden explicitly or a previous row's
			// count would show.
			if (item.newCount > 0) {
				tvUnread.setVisibility(View.VISIBLE);
				tvUnread.setText(String.valueOf(item.newCount));
			} else {
				tvUnread.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
