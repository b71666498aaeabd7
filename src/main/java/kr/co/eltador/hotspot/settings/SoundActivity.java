/*
 * Lists three sound settings: ringtone, received-message tone and sent-message tone, each showing
 * the current tone name read from the Sound singleton. A tap on a row opens SoundListActivity and
 * passes the row position as the "argtype" extra, so the position lines up with EXTRA_RING,
 * EXTRA_RECV and EXTRA_SEND. The list is rebuilt in onCreate and again in every onResume, so a
 * tone picked in the list screen shows on return. A receiver closes the screen on the app-finish
 * or disconnected broadcast and is unregistered in onDestroy.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;

public class SoundActivity extends CActivity {
	private static final String TAG = "SoundActivity";

	/**
	 * Intent extra key whose value is a row position from 0 to 2.
	 */
	public static final String EXTRA_ARGTYPE = "argtype";

	/**
	 * These values equal the row positions built by updateList, in the order ringtone, received
	 * tone, sent tone.
	 */
	public static final int EXTRA_RING = 0;
	public static final int EXTRA_RECV = 1;
	public static final int EXTRA_SEND = 2;

	private ArrayList<SettingItem> mList;
	private ListView mListView;
	private ActivityListAdapter mAdapter;
	private LinearLayout titleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_sound);
		
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });


		// A staging list only; the adapter keeps its own items, which are filled through addAll.
		mList = new ArrayList<SettingItem>();
		mListView = (ListView) findViewById(R.id.setting_sound_list_view);

		mAdapter = new ActivityListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> inAdapter, View inView, int position,
					long inId) {
				Intent intent = new Intent(SoundActivity.this, SoundListActivity.class);
				// The raw position is passed, so reordering rows in updateList changes which tone
				// list opens.
				intent.putExtra(EXTRA_ARGTYPE, position);
				startFullActivity(intent);
			}
			
		});

		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(LocalReceiver, Apfilter);
		
		updateList();
	}
	
	private void updateList() {
		// Clearing both lists first keeps repeated calls from duplicating rows. On first start,
		// onCreate and then onResume each build the list.
		mAdapter.clear();
		mList.clear();

		SettingItem Output = new SettingItem(getResources().getString(R.string.SETTINGS_RINGTONE), true);
		Sound sound = Sound.getInstance(this);
		String output = sound.getRingTone();
		// Two stored names get fixed display text. Any other name has its first letter uppercased,
		// so "bell" becomes "Bell"; this needs a name of at least one character for
		// substring(0,1).
		if(output.equals("toofar"))
			output = "Too far";
		else if(output.equals("foryou"))
			output = "For you";
		else
			output = sound.getRingTone().substring(0,1).toUpperCase()+ sound.getRingTone().substring(1);
		Output.setSelected(output);
		
		SettingItem Incoming = new SettingItem(getResources().getString(R.string.SETTINGS_RECEIVED_MSGTONES), true);
		// Message tones have no special names and only get the first-letter capitalization.
		output = sound.getRecvMsgTone().substring(0,1).toUpperCase() + sound.getRecvMsgTone().substring(1);
		Incoming.setSelected(output);
		
		SettingItem outgoing = new SettingItem(getResources().getString(R.string.SETTINGS_SENT_MSGTONES), true);
		output = sound.getSendMsgTone().substring(0,1).toUpperCase() + sound.getSendMsgTone().substring(1);
		outgoing.setSelected(output);
		
		mList.add(Output);
		mList.add(Incoming);
		mList.add(outgoing);
		
		// addAll also notifies the list view that the data changed.
		mAdapter.addAll(mList);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Picks up a tone changed in SoundListActivity when this screen comes back into view.
		updateList();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
			if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			} else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Row adapter that caches each row's child views in a ViewHolder stored as the view's tag.
	 */
	protected static class ActivityListAdapter extends ArrayAdapter<SettingItem> {
		private final LayoutInflater mInflater;
		private final Context mContext;

		public ActivityListAdapter(Context context) {
			super(context, 0);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Child views are looked up only when a row is first inflated; recycled rows get them
			// back from the tag.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.activity_setting_list_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.selected = (TextView)view.findViewById(R.id.selected);
				holder.arrow = (ImageView) view.findViewById(R.id.icon_arrow);
				holder.radio = (ImageView) view.findViewById(R.id.icon_radio);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final SettingItem item = getItem(position);
			String text = item.getTitle();
			String selected = item.getSelected();

			// Title and selected text are written only when they are non-empty.
			if (!TextUtils.isEmpty(text)) {
				holder.text.setText(text);
			}
			
			if (!TextUtils.isEmpty(selected)) {
				holder.selected.setText(selected);
			}

			if (item.isArrowVisible()) {
				holder.arrow.setVisibility(View.VISIBLE);
			} else {
				holder.arrow.setVisibility(View.GONE);
			}

			// The radio icon follows the item's on state from getCheck, not isCheckVisible; the
			// switch flags are not drawn by this adapter.
			if (item.getCheck() == true) {
				holder.radio.setVisibility(View.VISIBLE);
			} else {
				holder.radio.setVisibility(View.GONE);
			}

			return view;
		}

		private static class ViewHolder {
			TextView text;
			TextView selected;
			ImageView arrow;
			ImageView radio;
		}
	}
}
