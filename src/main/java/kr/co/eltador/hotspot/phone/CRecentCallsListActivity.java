/*
 * Shows the call log from CCalllogDBAdapter in a ListView, either all calls or only the missed
 * ones, and calls a row's number back through OutgoingCallActivity. onResume reloads the list and
 * clears the stored missed-call counter. The mode buttons and the refresh broadcast also reload
 * it. loadCallLog refills mItems, the list the adapter wraps, so a notifyDataSetChanged is enough
 * to redraw. callBack checks the number, a running SMS send and a running call before it opens the
 * call screen.
 */
package kr.co.eltador.hotspot.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The call log, latest call first: all calls or only the missed ones. A row calls its number
 * back. Opening the list counts the missed calls as seen (the phone tab's badge goes away).
 * Extra is_message_sending: an SMS is being sent, so no call can be placed until it is done.
 */
public class CRecentCallsListActivity extends CActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "CRecentCallsListActivity";

	public static final int MODE_ALL = 0;
	public static final int MODE_MISSED = 1;

	private int mMode = MODE_ALL;
	private boolean mIsMessageSending = false;
	/**
	 * This list is handed to the adapter when the adapter is built, so it is cleared and refilled
	 * in place. If it were replaced, the adapter would keep showing the old list.
	 */
	private final ArrayList<CCall_logDTO> mItems = new ArrayList<CCall_logDTO>();
	private ArrayAdapter<CCall_logDTO> mAdapter = null;
	private ListView m_ListView = null;
	private TextView m_tvEmpty = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_calls_list);

		// This flag is read again in onNewIntent, because the activity can be reused with a new
		// intent.
		mIsMessageSending = getIntent().getBooleanExtra("is_message_sending", false);

		m_ListView = (ListView) findViewById(R.id.lvCallLog);
		m_tvEmpty = (TextView) findViewById(R.id.tvCallLogEmpty);
		findViewById(R.id.btnAllCalls).setOnClickListener(this);
		findViewById(R.id.btnMissedCalls).setOnClickListener(this);

		// bindRow fills each row. convertView is reused when the list recycles a row, so bindRow
		// must set every field, including the empty ones.
		mAdapter = new ArrayAdapter<CCall_logDTO>(this, R.layout.recent_calls_row, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.recent_calls_row, parent, false);
				bindRow(row, getItem(position));
				return row;
			}
		};
		m_ListView.setAdapter(mAdapter);
		m_ListView.setOnItemClickListener(this);

		// Registered as not exported on Android 13 and later, so broadcasts from other apps do not
		// reach this receiver there.
		IntentFilter filter = new IntentFilter("_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mRefreshReceiver, filter);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes a later getIntent return this newest intent.
		setIntent(intent);
		mIsMessageSending = intent.getBooleanExtra("is_message_sending", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so calls logged in the meantime appear and the
		// counter is cleared each time.
		loadCallLog();
		clearMissedCalls();
	}

	@Override
	protected void onDestroy() {
		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
			mRefreshReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Any other view id keeps the current mode but still reloads the list.
		if (v.getId() == R.id.btnAllCalls) {
			mMode = MODE_ALL;
		} else if (v.getId() == R.id.btnMissedCalls) {
			mMode = MODE_MISSED;
		}
		loadCallLog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mItems directly; no header view is added to this list.
		callBack(mItems.get(position));
	}

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadCallLog();
		}
	};

	/** Reads the rows of the current mode, latest first. */
	void loadCallLog() {
		mItems.clear();
		CCalllogDBAdapter adapter = new CCalllogDBAdapter(this);
		// If open fails, mItems stays empty and the empty text is shown.
		if (adapter.open()) {
			Cursor cursor = mMode == MODE_MISSED ? adapter.getMissedCallLogItemsCursor() : adapter.getAllCallLogItemsCursor();
			if (cursor != null) {
				ArrayList<CCall_logDTO> rows = new ArrayList<CCall_logDTO>();
				while (cursor.moveToNext()) {
					CCall_logDTO item = new CCall_logDTO();
					item.setName(cursor.getString(cursor.getColumnIndex(CCalllogDBAdapter.KEY_NAME)));
					item.setNumber(cursor.getString(cursor.getColumnIndex(CCalllogDBAdapter.KEY_NUMBER)));
					item.setDate(cursor.getString(cursor.getColumnIndex(CCalllogDBAdapter.KEY_DATE)));
					item.setDuration(cursor.getString(cursor.getColumnIndex(CCalllogDBAdapter.KEY_DURATION)));
					item.setType(cursor.getInt(cursor.getColumnIndex(CCalllogDBAdapter.KEY_TYPE)));
					item.setLocation(cursor.getInt(cursor.getColumnIndex(CCalllogDBAdapter.KEY_LOCATION)));
					item.setIsconnection(cursor.getInt(cursor.getColumnIndex(CCalllogDBAdapter.KEY_ISCONNECTION)));
					item.setFulltime(cursor.getString(cursor.getColumnIndex(CCalllogDBAdapter.KEY_FULLTIME)));
					rows.add(item);
				}
				cursor.close();
				// all calls come oldest first, missed calls latest first
				if (mMode == MODE_ALL) {
					// A reverse copy: rows [A, B, C] become [C, B, A], so the latest call is on
					// top.
					for (int i = rows.size() - 1; i >= 0; i--) {
						mItems.add(rows.get(i));
					}
				} else {
					mItems.addAll(rows);
				}
			}
			adapter.close();
		}
		CLogHelper.logd(TAG, "loadCallLog() mode = " + mMode + " count = " + mItems.size());
		mAdapter.notifyDataSetChanged();
		// An empty list hides the ListView and shows the empty text in its place.
		m_ListView.setVisibility(mItems.size() > 0 ? View.VISIBLE : View.GONE);
		m_tvEmpty.setVisibility(mItems.size() > 0 ? View.GONE : View.VISIBLE);
		// The selected state marks the button of the current mode.
		findViewById(R.id.btnAllCalls).setSelected(mMode == MODE_ALL);
		findViewById(R.id.btnMissedCalls).setSelected(mMode == MODE_MISSED);
	}

	int getMode() {
		return mMode;
	}

	ArrayList<CCall_logDTO> getItems() {
		return mItems;
	}

	/** The text of a row's type: outgoing, incoming, rejected (incoming, not connected), missed. */
	static int getTypeTextId(int type, int isconnection) {
		// For example, type 1 with isconnection 1 gives rejected, and type 1 with 0 gives
		// incoming. Type 0 ignores isconnection. Type 2, or any other value, gives missed.
		switch (type) {
		case 0:
			return R.string.calls_type_out;
		case 1:
			return isconnection == 1 ? R.string.calls_type_rejected : R.string.calls_type_in;
		default:
			return R.string.calls_type_missed;
		}
	}

	private void bindRow(View row, CCall_logDTO item) {
		String number = item.getNumber() == null ? "" : item.getNumber();
		String name = item.getName();
		TextView tvName = (TextView) row.findViewById(R.id.call_log_name);
		TextView tvNumber = (TextView) row.findViewById(R.id.call_log_number);
		// A name stored as the text "null" counts as no name. With neither a name nor a number,
		// the row shows CLIR_BLOCKED.
		if (name != null && name.length() > 0 && !name.equals("null")) {
			tvName.setText(name);
			tvNumber.setText(number);
		} else {
			tvName.setText(number.length() > 0 ? number : getString(R.string.CLIR_BLOCKED));
			tvNumber.setText("");
		}
		((TextView) row.findViewById(R.id.call_log_type)).setText(getTypeTextId(item.getType(), item.getIsconnection()));
		((TextView) row.findViewById(R.id.call_log_date)).setText(item.getDate() + " " + item.getDuration());
		// the length is shown for calls that were connected
		boolean connected = item.getType() != 2 && item.getIsconnection() == 0;
		((TextView) row.findViewById(R.id.call_log_fulltime)).setText(connected ? item.getFulltime() : "");
	}

	/** Calls the row's number again, unless there is none or the line is busy. */
	boolean callBack(CCall_logDTO item) {
		// Dashes are removed, so "010-1234" becomes "0101234". An empty result or a failed check
		// ends here with a notice and false.
		String number = item.getNumber() == null ? "" : item.getNumber().replace("-", "");
		if (number.length() == 0 || !validationCheck(number)) {
			showResultNotiDialog(getString(R.string.calls_invalid_number), 1500, false);
			return false;
		}
		// The SMS check only applies when the screen was opened with is_message_sending true.
		if (mIsMessageSending && CAppMain.getMessageSendModule() != null && CAppMain.getMessageSendModule().isSending()) {
			showResultNotiDialog(getString(R.string.calls_message_sending), 1500, false);
			return false;
		}
		// Counts as busy while a call screen exists or the shared connect state is nonzero.
		if (OutgoingCallActivity.g_OutGoingCallsActivity != null || CGlobalValueActivity.getCallConnectState() != 0) {
			showResultNotiDialog(getString(R.string.calls_call_in_progress), 1500, false);
			return false;
		}
		Intent intent = new Intent(this, OutgoingCallActivity.class);
		// With this calling class, OutgoingCallActivity dials the number itself rather than
		// showing a call that is already running.
		intent.putExtra("_calling_class", "CRecentCallsListActivity");
		intent.putExtra("__call_dial_number", number);
		intent.putExtra("__call_dial_name", item.getName() == null ? "" : item.getName());
		intent.putExtra("__call_dial_location", item.getLocation());
		// OutgoingCallActivity falls back to this tel URI when the number extra is empty.
		intent.setData(Uri.fromParts("tel", number, null));
		startFullActivity(intent);
		return true;
	}

	/** The missed calls have been seen: the counter behind the phone tab's badge goes to 0. */
	private void clearMissedCalls() {
		SharedPreferences sPref = getSharedPreferences("sat_pref", Context.MODE_PRIVATE);
		// When nothing is stored, there is no write and no broadcast.
		if (sPref.getInt("missed_call_count", 0) == 0 && !sPref.getBoolean("is_exist_missed_call", false)) {
			return;
		}
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean("is_exist_missed_call", false);
		editor.putInt("missed_call_count", 0);
		// commit writes before it returns, so the values are stored by the time the broadcast goes
		// out.
		editor.commit();
		Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
		intent.putExtra("is_exist_missed_call", false);
		sendBroadcast(intent);
	}
}
