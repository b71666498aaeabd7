/*
 * Lists the numbers that GPS reports were sent to, from the list CAppMain fills at start-up. The
 * list is rebuilt on every resume. Until CAppMain reports its load complete, loadList re-posts
 * itself every 300 ms on the activity's handler, and onDestroy removes that pending post. Each
 * entry is read again from CGPSDataDBManager by its index, so counts and read marks are current;
 * the cached entry is used when the database returns nothing. Tapping a row opens
 * CSettingsGPSLogListDetail with that entry's index and number.
 */
package kr.co.eltador.hotspot.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CGPSDataDBManager;
import kr.co.eltador.hotspot.dto.CGpsLogListDTO;

/**
 * The GPS report log: one row per number reports went to (the list CAppMain loads at start),
 * newest first, with the count, the last send time and an unread mark. A row opens its reports
 * (CSettingsGPSLogListDetail).
 */
public class CSettingsGPSLogList extends CActivity {

	private ListView m_ListView;
	private TextView m_tvEmpty;
	private LogListAdapter m_Adapter;
	/**
	 * Created with the activity on the main thread, so the delayed reloads run on the UI thread
	 * where the adapter is updated.
	 */
	private final Handler m_Handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_loglist);
		m_ListView = (ListView) findViewById(R.id.gps_loglist);
		m_tvEmpty = (TextView) findViewById(R.id.gps_loglist_empty);
		m_Adapter = new LogListAdapter(this);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CGpsLogListDTO item = m_Adapter.getItem(position);
				Intent intent = new Intent(CSettingsGPSLogList.this, CSettingsGPSLogListDetail.class);
				// The detail screen gets both the list index and the number of the tapped row.
				intent.putExtra(CSettingsGPSLogListDetail.EXTRA_NAME_LIST_ID, item.getIndex());
				intent.putExtra(CSettingsGPSLogListDetail.EXTRA_NAME_NUMBER, item.getNumber());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadList();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending reload so it cannot run on a destroyed activity.
		m_Handler.removeCallbacks(m_LoadRunnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
		case R.id.title_area:
			finish();
			break;
		default:
			break;
		}
	}

	private final Runnable m_LoadRunnable = new Runnable() {
		@Override
		public void run() {
			loadList();
		}
	};

	/** Waits for CAppMain's start-up load; each row's count and read mark are read again. */
	private void loadList() {
		if (!CAppMain.isInitGpsListComplete()) {
			// Not ready yet: try again in 300 ms and leave the list as it is.
			m_Handler.postDelayed(m_LoadRunnable, 300);
			return;
		}
		ArrayList<CGpsLogListDTO> rows = new ArrayList<CGpsLogListDTO>();
		ArrayList<CGpsLogListDTO> list = CAppMain.getArrayListLogList();
		CGPSDataDBManager manager = new CGPSDataDBManager(this);
		if (list != null) {
			// The shared list is walked while holding the CAppMain.class monitor, so this loop
			// cannot run at the same time as other code that synchronizes on that class.
			synchronized (CAppMain.class) {
				for (CGpsLogListDTO item : list) {
					CGpsLogListDTO fresh = manager.getListDTO(item.getIndex());
					// A null lookup keeps the cached entry rather than dropping the row.
					rows.add(fresh != null ? fresh : item);
				}
			}
		}
		// Released once all lookups are done, before the adapter is touched.
		manager.release();
		m_Adapter.clear();
		m_Adapter.addAll(rows);
		m_Adapter.notifyDataSetChanged();
		// The empty text is shown only when no rows were built, including when CAppMain's list is
		// null.
		m_tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class LogListAdapter extends ArrayAdapter<CGpsLogListDTO> {
		private final LayoutInflater mInflater;

		LogListAdapter(Context context) {
			// Resource 0, because getView inflates its own row layout.
			super(context, 0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.settings_gps_loglist_row, parent, false);
			}
			CGpsLogListDTO item = getItem(position);
			// A contact name is looked up for each row shown; when it is missing or empty, the raw
			// number is shown.
			String name = CDeviceSyncContacts.instance().getSearchNameByNumber(getContext(), item.getNumber());
			((TextView) view.findViewById(R.id.gps_log_name)).setText(
					(name != null && name.length() > 0) ? name : item.getNumber());
			((TextView) view.findViewById(R.id.gps_log_count)).setText("(" + item.getDetailCount() + ")");
			((TextView) view.findViewById(R.id.gps_log_type)).setText(
					item.getSendFormatType() == 1 ? R.string.GPS_EMERGENCY : R.string.GPS_TRACKER);
			((TextView) view.findViewById(R.id.gps_log_date)).setText(item.getLastDateUtc() + " UTC");
			// An entry whose isRead is 0 gets the unread mark.
			view.findViewById(R.id.gps_log_unread).setVisibility(item.getIsRead() == 0 ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
