/*
 * Shows the GPS log entries of one list id, read from a cursor returned by CGPSDataDBManager, and
 * loads older entries in pages of 50 on pull-to-refresh. initListView walks the cursor backwards
 * from its last row and leaves it open, parked on the next unread row, so that RawDataSyncTask can
 * carry on from there. Each page is built in m_ArrayListRowDataBase and then put in front of
 * m_ArrayListRowData, which feeds the adapter. m_IsFirst and headerCount track whether older rows
 * remain. The cursor is guarded by locking on the activity, and onDestroy closes it.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.PullToRefreshListView;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CGPSDataDBManager;
import kr.co.eltador.hotspot.message.adapter.CSmsMessageChatListRowData;
import kr.co.eltador.util.CDateformat;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPSLogListDetail extends CActivity {
	
	
	CGPSDataDBManager gpsDateDbManger;
	
	/**
	 * Page size for the first load and for each refresh, also used to place the scroll position
	 * after a full page.
	 */
	private final int SELECT_LIMIT_COUNT = 50; 
	/**
	 * Stays -1 when the launching intent has no EXTRA_NAME_LIST_ID.
	 */
	private long m_listId = -1;
	private String m_number = "";
	private String m_titleName = "";
	
	private TextView mEmptyView;
	
	private TextView m_tvTitleName;
	
	private PullToRefreshListView mListView;
	private ActivityListAdapter mAdapter;
	public static final String EXTRA_NAME_LIST_ID = "EXTRA_NAME_LIST_ID";
	public static final String EXTRA_NAME_NUMBER = "EXTRA_NAME_NUMBER";
	
	/**
	 * All rows shown so far, in cursor order; the adapter is rebuilt from this list.
	 */
	ArrayList<CLogLisDetailtItem> m_ArrayListRowData = new ArrayList<CLogLisDetailtItem>();
	/**
	 * Buffer for the page being read; it is emptied before each read and again after its rows are
	 * merged.
	 */
	ArrayList<CLogLisDetailtItem> m_ArrayListRowDataBase = new ArrayList<CLogLisDetailtItem>();
	/**
	 * Becomes true once the cursor's first row has been read, after which refreshes read nothing.
	 */
	private boolean m_IsFirst = false;
	/**
	 * 1 while the refresh header is in the list, else 0; it offsets the positions passed to
	 * setSelection.
	 */
	private int headerCount = 0;
	/**
	 * Kept open between pages; its position marks the next older row to read.
	 */
	private Cursor  m_MessageCursor = null;
	
	public void onBackPressed() {
		super.finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_loglist_detail_main);
		registerReceiver();
		
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mListView = (PullToRefreshListView) findViewById(R.id.setting_gps_loglist);
		m_tvTitleName = (TextView)findViewById(R.id.tv_title_name);
		
		m_listId = getIntent().getLongExtra(EXTRA_NAME_LIST_ID, -1);
		m_number = getIntent().getStringExtra(EXTRA_NAME_NUMBER);
		
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new RawDataSyncTask().execute( SELECT_LIMIT_COUNT );
			}
		});
		
		initListView();
	}
	@Override
	protected void onResume() {
		
		// Runs on every resume; the title falls back to the raw number when the contact lookup
		// gives null or an empty name.
		String searchName = CDeviceSyncContacts.instance().getSearchNameByNumber(this, m_number);

		if( searchName != null && searchName.length() > 0 )
		{
			m_titleName = searchName;
		}
		else
		{
			m_titleName = m_number;
		}

		m_tvTitleName.setText( m_titleName );
		super.onResume();
	}

	


	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.title_area:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initListView() {
		m_IsFirst = false;
		int i = 0;
		gpsDateDbManger = new CGPSDataDBManager(this);
		m_MessageCursor = gpsDateDbManger.getDetailCursor(m_listId);
		// Opening the detail marks the list as read.
		gpsDateDbManger.updateListIsRead(m_listId);
		// On an empty cursor moveToLast is false, so no rows are read and the empty view is shown
		// below.
		if (m_MessageCursor.moveToLast()) {
			m_ArrayListRowDataBase.clear();
			
			for ( i= 0 ; i < m_MessageCursor.getColumnCount() ; i++ )
			{
				CLogHelper.logd("column name test", String.format("index %d --- %s", i, m_MessageCursor.getColumnName(i)));
			}
			
			i = 0;
			// Example with 120 rows: this reads positions 119 down to 70, and the final
			// moveToPrevious leaves the cursor on 69 before the limit check breaks out, so the
			// next refresh starts at 69.
			do {
				if (i >= SELECT_LIMIT_COUNT) 
					break;
				CLogLisDetailtItem rowData = new CLogLisDetailtItem(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("sendTimeLocal_Detail")),
														m_MessageCursor.getString(m_MessageCursor
																.getColumnIndex("message_Col")),
														m_MessageCursor.getInt(m_MessageCursor
																.getColumnIndex("isSendSuccess_Col")));
				// Inserting at index 0 undoes the backward walk, so the list keeps cursor order.
				m_ArrayListRowDataBase.add(0, rowData);					
				
				i++;
				
				// Checked before moveToPrevious so that reaching row 0 is recorded; the refresh
				// task relies on this flag.
				if (m_MessageCursor.isFirst()) {
					m_IsFirst = true;
					break;
				}
				
			} while (m_MessageCursor.moveToPrevious());
			
			
		}
		
		m_ArrayListRowData.clear();
		m_ArrayListRowData.addAll(0, m_ArrayListRowDataBase);
		
		mAdapter = new ActivityListAdapter(this);
		
	
		
		mAdapter.addAll(m_ArrayListRowData);

		// The header is only needed when older rows remain unread.
		if (m_IsFirst || m_MessageCursor.getCount() == 0) {
			headerCount = 0;
			mListView.customRemoveHeaderView();
		} else {
			// Need header view
			headerCount = 1;
			mListView.customAddHeaderView();
		}
		mListView.setAdapter(mAdapter);
		
		// Scrolls to the last row; the header shifts list positions by one, so 50 rows with a
		// header select position 50.
		mListView.setSelection(mAdapter.getCount()-1+headerCount);
		
		mListView.setDeleteMode(false);
		
		if( mListView.getCount() <= 0 )
		{
			mEmptyView.setVisibility( View.VISIBLE );
		}
		else
		{
			mEmptyView.setVisibility( View.GONE );
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Same lock as the background read, so the cursor is not closed while a page is being read
		// from it.
		synchronized (this) {
		if( m_MessageCursor != null )
		{
			m_MessageCursor.close();
			m_MessageCursor = null;
		}
		gpsDateDbManger.release();
		}
		unregisterReceiver();
		super.onDestroy();
	}
	
	
	/**
	 * Both broadcast actions close this screen.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		public void onReceive(Context inContext, Intent inIntent) {
			if (inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				CSettingsGPSLogListDetail.this.finish();
			}
			else if( inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_") )
			{
				CSettingsGPSLogListDetail.this.finish();
			}
		}
	};

	/**
	 * @see Register Receiver 함수
	 * */
	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");

		registerReceiver(LocalReceiver, Apfilter);
	}

	/**
	 * @see unRegister Receiver 함수
	 * */
	private void unregisterReceiver() {
		// Nulling the field makes a second call do nothing.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}
	
	/**
	 * One row: raw send time string, message text and the send result flag.
	 */
	class CLogLisDetailtItem
	{
		
		String m_SendDate;
		String m_Message;
		int m_IsSuccess;
		
		CLogLisDetailtItem( String tmpSendDate, String tmpMessage, int tmpIsSuccess )
		{
			m_SendDate = tmpSendDate;
			m_Message = tmpMessage;
			m_IsSuccess = tmpIsSuccess;
		}
		
		public String getM_SendDate() {
			return m_SendDate;
		}
		public void setM_SendDate(String m_SendDate) {
			this.m_SendDate = m_SendDate;
		}
		public String getM_Message() {
			return m_Message;
		}
		public void setM_Message(String m_Message) {
			this.m_Message = m_Message;
		}
		public int getM_IsSuccess() {
			return m_IsSuccess;
		}
		public void setM_IsSuccess(int m_IsSuccess) {
			this.m_IsSuccess = m_IsSuccess;
		}
		
		
	}
	
	class ActivityListAdapter extends ArrayAdapter<CLogLisDetailtItem> {

		private final Context mContext;
		private final LayoutInflater mInflater;
		

		public ActivityListAdapter(Context context) {
			super(context, 0);
			
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			CGPSLogDetailViewHolder gpsHolder = null;
			
			// New row views get a holder stored as their tag; recycled views reuse it, so
			// findViewById runs once per view.
			if (view == null) {
				view = mInflater.inflate(R.layout.settings_gps_loglist_detail_row, null);
				
				gpsHolder = new CGPSLogDetailViewHolder();
				gpsHolder.mImgState = (ImageView) view.findViewById(R.id.img_state);
				gpsHolder.m_tvSendDate = (TextView) view.findViewById(R.id.gps_person_name);
				gpsHolder.m_tvMessage = (TextView) view.findViewById(R.id.date);
			
				view.setTag(gpsHolder);
			} else {
				gpsHolder = (CGPSLogDetailViewHolder) view.getTag();
			}
			CLogLisDetailtItem item = getItem(position);
			// Bind data
			
			gpsHolder.m_tvSendDate.setText( String.format("%s %s",
					CDateformat.getFormattedDate(item.getM_SendDate(), "yyyyMMddHHmmss", mContext),
					CDateformat.getFormattedTimeWidthSec(item.getM_SendDate(), "yyyyMMddHHmmss", mContext)));
			
			gpsHolder.m_tvMessage.setText( item.getM_Message() );
			
			// 0 means the message was sent successfully
			if( item.getM_IsSuccess() == 0 )
			{
				gpsHolder.mImgState.setImageResource( R.drawable.gps_item_sending_success );
			}
			else
			{
				gpsHolder.mImgState.setImageResource( R.drawable.gps_item_sending_fail );
			}
			
			return view;
		}
	
		public void setListMode(int mode) {
		}

		private class CGPSLogDetailViewHolder {
			//State
			private ImageView mImgState;
			
			private TextView m_tvSendDate;
			private TextView m_tvMessage;

		}
	}
	
	public class RawDataSyncTask extends
			AsyncTask<Integer, ArrayList<CSmsMessageChatListRowData>, Void> {

		/**
		 * Reads the next page, starting with the row the cursor is parked on, while holding the
		 * activity lock.
		 */
		protected Void doInBackground(Integer... params) {
			int nLimitCount = params[0];
			int i = 0;

			synchronized (CSettingsGPSLogListDetail.this) {
			if (m_MessageCursor != null) {
				// With all rows read it returns at once; onPostExecute still runs, merges the
				// empty buffer and ends the refresh animation.
				if (m_IsFirst) {
					return null;
				}

				m_ArrayListRowDataBase.clear();
								
				do {
					if (i >= nLimitCount) { 
						break; 
					}
					
					CLogLisDetailtItem rowData = new CLogLisDetailtItem(m_MessageCursor.getString(m_MessageCursor.getColumnIndex("sendTimeLocal_Detail")),
							m_MessageCursor.getString(m_MessageCursor
									.getColumnIndex("message_Col")),
							m_MessageCursor.getInt(m_MessageCursor
									.getColumnIndex("isSendSuccess_Col")));
					
					m_ArrayListRowDataBase.add(0, rowData);
					
					i++;
					if (m_MessageCursor.isFirst()) {
						m_IsFirst = true;
						break;
					}
				} while (m_MessageCursor.moveToPrevious());
			}
			}

			try {
				// Sleeps half a second after the lock is released, before onPostExecute runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (m_IsFirst) {
				headerCount = 0;
				mListView.customRemoveHeaderView();
			}

			int tmpItemCount = 0;

			tmpItemCount = m_ArrayListRowDataBase.size();
			// The new, older page goes to the front of the shown rows, and the adapter is refilled
			// from the whole list.
			m_ArrayListRowData.addAll(0, m_ArrayListRowDataBase);
			mAdapter.clear();
			mAdapter.addAll(m_ArrayListRowData);
			mAdapter.notifyDataSetChanged();

			m_ArrayListRowDataBase.clear();
			
			mListView.onRefreshComplete();

			// After a full page the selection moves to 50 - (headerCount + 1), which is 48 while
			// the header remains or 49 once it has been removed; it is posted so it runs after the
			// list has taken the new data.
			if (tmpItemCount >= SELECT_LIMIT_COUNT) 
			{
				mListView.post(new Runnable() {

					@Override
					public void run() {
						mListView.setSelection(SELECT_LIMIT_COUNT
								- (headerCount + 1));
					}
				});
			}
			
		}

		@Override
		protected void onProgressUpdate(
				ArrayList<CSmsMessageChatListRowData>... values) {
			super.onProgressUpdate(values);

		}
	}
	
}
