/*
 * Keeps an in-memory list of centres mirrored from five numbered setting slots. load fills it once
 * in onCreate. Every change (an edit result, a new result, a confirmed delete) rewrites all five
 * slots through save and then rebuilds the screen with showList. showList swaps between a plain
 * adapter and a multiple-choice check list, and mClearMode tells the row click and the back key
 * which of the two is showing. The editor is started with the string extras inType, inIndex and
 * inEmailCenterName, and its answer comes back in onActivityResult as outType, outIndex and
 * outEmailCenterName.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * List of e-mail centre numbers (at most five, keys mail_center_0..4). New and tap-to-edit go
 * through CSettingsSMSEmailCenterEdit; "Clear" turns the list into a check list
 * (CSettingsSMSEmailCenterClearListAdapter) whose checked rows are deleted after a confirmation.
 */
public class CSettingsSMSEmailCenter extends CActivity {
	private static final String TAG = "CSettingsSMSEmailCenter";

	/**
	 * Both load and save loop over exactly this many keys, and a new entry is refused at this
	 * size, in the New button handler as well as in onActivityResult.
	 */
	public static final int MAX_EMAIL_CENTER = 5;
	/**
	 * onActivityResult matches this code, so results from any other started activity are ignored.
	 */
	private static final int REQUEST_EDIT = 1;

	/** One e-mail centre row. */
	public static class CEmailCenterItem {
		private final String mTitle;

		public CEmailCenterItem(String title) {
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}

		@Override
		public String toString() {
			return mTitle;
		}
	}

	/**
	 * Both adapters are built on this same list, so after changing it the screen has to be rebuilt
	 * with showList to show the change.
	 */
	private final ArrayList<CEmailCenterItem> mItems = new ArrayList<CEmailCenterItem>();
	private ListView mListView = null;
	private TextView mEmptyView = null;
	private Button mBtnNew = null;
	private Button mBtnClear = null;
	private Button mBtnDelete = null;
	/**
	 * True while the check list is shown. Row taps then toggle checks instead of opening the
	 * editor, and back leaves clear mode instead of closing the screen.
	 */
	private boolean mClearMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate()");
		setContentView(R.layout.settings_sms_email_center);

		SetExitAfterDisconnect();
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(LocalReceiver, filter);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.uikit_email_center_list);
		mEmptyView = (TextView) findViewById(R.id.uikit_email_center_empty);
		mBtnNew = (Button) findViewById(R.id.uikit_email_center_new);
		mBtnClear = (Button) findViewById(R.id.uikit_email_center_clear);
		mBtnDelete = (Button) findViewById(R.id.uikit_email_center_delete);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mClearMode) {
					// The check list redraws the row from the ListView's checked state.
					((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
				} else {
					// The plain adapter shows mItems in order, so the list position is also the
					// index that the editor sends back as outIndex.
					openEditor("EDIT", position, mItems.get(position).getTitle());
				}
			}
		});

		load();
		showList(false);
	}

	/** Reads mail_center_0..4; empty slots are skipped. */
	private void load() {
		mItems.clear();
		CSettingDataDBManager db = new CSettingDataDBManager();
		for (int i = 0; i < MAX_EMAIL_CENTER; i++) {
			String value = db.getSettingData(this, "mail_center_" + i);
			// A stored text "null" also counts as empty. Slots holding "a", "" and "b" load as two
			// rows, so row positions need not match slot numbers.
			if (value != null && value.length() > 0 && !value.equals("null"))
				mItems.add(new CEmailCenterItem(value));
		}
	}

	/** Writes the list back compacted into mail_center_0..4 (unused slots emptied). */
	private void save() {
		CSettingDataDBManager db = new CSettingDataDBManager();
		// With three entries, deleting the first writes the remaining two into slots 0 and 1 and
		// writes "" into slots 2 to 4.
		for (int i = 0; i < MAX_EMAIL_CENTER; i++)
			db.updateSettingData(this, "mail_center_" + i, i < mItems.size() ? mItems.get(i).getTitle() : "");
	}

	/**
	 * A new adapter is built on each call, and clearChoices runs before switching to
	 * CHOICE_MODE_NONE, so checks never carry over into the next clear mode. New is hidden while
	 * clearing, Clear is hidden while clearing or when the list is empty, and Delete shows only
	 * while clearing.
	 */
	private void showList(boolean clearMode) {
		mClearMode = clearMode;
		if (clearMode) {
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mListView.setAdapter(new CSettingsSMSEmailCenterClearListAdapter(this, R.layout.settings_sms_email_center_clear_item, mItems));
		} else {
			mListView.clearChoices();
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mListView.setAdapter(new ArrayAdapter<CEmailCenterItem>(this, R.layout.settings_sms_email_center_item, R.id.uikit_email_center_title, mItems));
		}
		mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
		mBtnNew.setVisibility(clearMode ? View.GONE : View.VISIBLE);
		mBtnClear.setVisibility(clearMode || mItems.isEmpty() ? View.GONE : View.VISIBLE);
		mBtnDelete.setVisibility(clearMode ? View.VISIBLE : View.GONE);
	}

	private void openEditor(String type, int index, String name) {
		Intent intent = new Intent(this, CSettingsSMSEmailCenterEdit.class);
		intent.putExtra("inType", type);
		// The index travels as a string and is parsed back from outIndex. For a new entry it is
		// mItems.size(), the slot the entry would take.
		intent.putExtra("inIndex", String.valueOf(index));
		intent.putExtra("inEmailCenterName", name);
		startFullActivityForResult(intent, REQUEST_EDIT);
	}

	private void deleteChecked() {
		// Checked positions match mItems indexes because the check list shows mItems in order. A
		// null array keeps every row.
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		ArrayList<CEmailCenterItem> keep = new ArrayList<CEmailCenterItem>();
		for (int i = 0; i < mItems.size(); i++) {
			if (checked == null || !checked.get(i))
				keep.add(mItems.get(i));
		}
		mItems.clear();
		mItems.addAll(keep);
		save();
		showList(false);
	}

	/**
	 * The array can also hold entries for rows that were unchecked again, so each value is tested
	 * rather than its size.
	 */
	private boolean hasChecked() {
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i = 0; checked != null && i < checked.size(); i++) {
			if (checked.valueAt(i))
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor, a foreign request or a result without data leaves the list
		// unchanged.
		if (requestCode != REQUEST_EDIT || resultCode != RESULT_OK || data == null)
			return;
		String type = data.getStringExtra("outType");
		String name = data.getStringExtra("outEmailCenterName");
		// An empty name returned from the editor is not stored in either mode.
		if (name == null || name.length() == 0)
			return;
		if ("EDIT".equals(type)) {
			int index = -1;
			try {
				index = Integer.parseInt(data.getStringExtra("outIndex"));
			} catch (NumberFormatException e) {
				CLogHelper.loge(TAG, "outIndex " + data.getStringExtra("outIndex"));
			}
			// An unparsable outIndex stays at -1, so it is dropped here together with any index
			// outside the current list.
			if (index < 0 || index >= mItems.size())
				return;
			mItems.set(index, new CEmailCenterItem(name));
		} else if ("NEW".equals(type)) {
			// The size limit is checked again here, so a NEW result never grows the list past five
			// entries.
			if (mItems.size() >= MAX_EMAIL_CENTER)
				return;
			mItems.add(new CEmailCenterItem(name));
		} else {
			return;
		}
		// Saving before rebuilding keeps the slots and the screen in step. showList(false) also
		// leaves clear mode.
		save();
		showList(false);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves clear mode, and only a second press closes the screen.
		if (mClearMode)
			showList(false);
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		// The field is set to null after unregistering, so the receiver is unregistered only once.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			onBackPressed();
			break;
		case R.id.uikit_email_center_new:
			if (mItems.size() >= MAX_EMAIL_CENTER) {
				new CNotiDialog(this, getString(R.string.uikit_email_center_full), 2000, false).show();
			} else {
				openEditor("NEW", mItems.size(), "");
			}
			break;
		case R.id.uikit_email_center_clear:
			showList(true);
			break;
		case R.id.uikit_email_center_delete:
			// Delete with nothing checked just returns to the plain list without asking.
			if (!hasChecked()) {
				showList(false);
				break;
			}
			final CDailogChooseType confirm = new CDailogChooseType(this, getString(R.string.DELETE),
					getString(R.string.uikit_email_center_delete_confirm), getString(R.string.DELETE), false, 1);
			confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The choice is read when the dialog is dismissed, so rows are deleted only
					// when getSelect() is 1; closing the dialog any other way keeps them.
					if (confirm.getSelect() == 1)
						deleteChecked();
				}
			});
			confirm.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Registered in onCreate for the app-finish action only, and closes this screen when that
	 * broadcast arrives.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction()))
				finish();
		}
	};
}
