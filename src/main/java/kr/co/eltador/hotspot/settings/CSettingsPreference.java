/*
 * Lists the eight preferred-network slots kept in the SAT preferences and opens the editor for a
 * tapped slot. CPreferenceItem splits each stored value into name, MCC and MNC, and
 * PreferenceAdapter shows it as a numbered title. The edit screen receives those parts and the
 * slot number. When the editor returns result 1, the whole list is read again from the
 * preferences; a Bluetooth disconnect or an app-finish broadcast closes the screen.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Preferred network list: the slots "preference1" to "preference8" of CSettingsSATPreference,
 * each "name@@##AND##@@MCC@@##AND##@@MNC". A tap opens CSettingsPreferenceEdit on that slot (an
 * empty slot adds a network, a filled one edits it); result 1 reloads the list.
 */
public class CSettingsPreference extends CActivity {

	private static final String TAG = "CSettingsPreference";

	/**
	 * Number of slots, so the keys run from preference1 to preference8.
	 */
	public static final int PREFERENCE_LIST_MAX = 8;
	private static final int REQ_EDIT = 11;
	/**
	 * Joins the three parts of a stored slot; it holds no regex metacharacters, so split matches
	 * it literally.
	 */
	private static final String SEPARATOR = "@@##AND##@@";

	private ListView mListview;
	private ArrayList<CPreferenceItem> mItems;
	private PreferenceAdapter mAdapter;

	/** One slot: its number (1..8) and the stored name, MCC and MNC (null when the slot is empty). */
	class CPreferenceItem {
		int mSlot;
		String mName;
		String mMCC;
		String mMNC;

		CPreferenceItem(int slot, String stored) {
			mSlot = slot;
			// A missing value or the text "null" leaves all parts null, which makes the slot
			// empty.
			if (stored != null && !stored.equals("null")) {
				String[] parts = stored.split(SEPARATOR);
				// Only exactly three parts fill the slot: "Home@@##AND##@@450@@##AND##@@05" gives
				// name Home, MCC 450 and MNC 05. An empty MNC is dropped by split as a trailing
				// empty string, which leaves two parts and an empty slot.
				if (parts.length == 3) {
					mName = parts[0];
					mMCC = parts[1];
					mMNC = parts[2];
				}
			}
		}

		/**
		 * Emptiness depends on the name alone, which is only ever set together with MCC and MNC.
		 */
		boolean isEmpty() {
			return mName == null;
		}

		String getTitle() {
			if (isEmpty()) {
				return mSlot + ". " + getString(R.string.st_preference_empty);
			}
			// For slot 3 holding the example above, this gives "3. Home (450 05)".
			return mSlot + ". " + mName + " (" + mMCC + " " + mMNC + ")";
		}
	}

	class PreferenceAdapter extends ArrayAdapter<CPreferenceItem> {

		PreferenceAdapter(Context context, ArrayList<CPreferenceItem> items) {
			super(context, R.layout.settings_preference_list_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused and only new ones are inflated; the text is set in both
			// cases.
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.settings_preference_list_item, parent, false);
			}
			TextView tv = (TextView) v.findViewById(R.id.setting_prefrence_list_tv);
			tv.setText(getItem(position).getTitle());
			return v;
		}
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "onReceive() " + intent.getAction());
			if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())
					|| "_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_preference);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mItems = new ArrayList<CPreferenceItem>();
		mAdapter = new PreferenceAdapter(this, mItems);
		mListview = (ListView) findViewById(R.id.setting_preference_list_view);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// List positions equal slot minus one because loadList adds the slots in order; an
				// empty slot passes null name, MCC and MNC.
				CPreferenceItem item = mItems.get(pos);
				Intent intent = new Intent(CSettingsPreference.this, CSettingsPreferenceEdit.class);
				intent.putExtra("_calling_class", "CSettingsPreference");
				intent.putExtra("_name", item.mName);
				intent.putExtra("_mcc", item.mMCC);
				intent.putExtra("_mnc", item.mMNC);
				intent.putExtra("_item_id", item.mSlot);
				startFullActivityForResult(intent, REQ_EDIT);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// Lets a disconnect or app finish close this screen; it is unregistered in onDestroy.
		registerReceiver(m_BroadcastReceiver, filter);

		loadList();
	}

	/** Reads the eight slots again and shows them. */
	private void loadList() {
		CSettingsSATPreference pref = CSettingsSATPreference.getInstance(this, null);
		// The list is cleared and rebuilt in place, so the adapter, which holds this same list,
		// shows the new slots after the notify.
		mItems.clear();
		for (int i = 1; i <= PREFERENCE_LIST_MAX; i++) {
			mItems.add(new CPreferenceItem(i, pref.readItem("preference" + i)));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CLogHelper.logi(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
		// Any other result, such as a cancelled edit, keeps the list as shown.
		if (requestCode == REQ_EDIT && resultCode == 1) {
			loadList();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			// Set to null after unregistering so that the null check skips a second unregister.
			m_BroadcastReceiver = null;
		}
		super.onDestroy();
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
}
