/*
 * Searches for available mobile networks, lists each one as it arrives, and registers the one the
 * user taps. onCreate registers a broadcast receiver, asks CommRill for the operator list and
 * shows a progress dialog. The receiver turns search responses and registration notices into
 * handler messages. The handler adds list rows, ends the progress, shows errors or closes the
 * screen. Two static flags, shared by the receiver, the handler and the cancel button, record
 * whether any network has arrived and whether a selection was sent. They decide what the cancel
 * button cancels and whether completion closes this screen and its parent.
 */
package kr.co.eltador.hotspot.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Network_registration;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_service_03_cops_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_service_03_cops_in_03_noti;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsNetworkMode extends CActivity {
	private static final String TAG = "CSettingsNetworkMode";
	
	/**
	 * Backs the adapter: the adapter holds this same list, so rows added through m_Adapter.add
	 * land here.
	 */
	private ArrayList<CNwtworklistItem>		m_NwtworklistArray ;
	private ArrayAdapter<CNwtworklistItem> 	m_Adapter;
	private ListView 										m_Listview;
	/**
	 * Read from the launching intent in onCreate and only logged.
	 */
	private int 													m_ItemID = 0;
	/**
	 * Row tapped last; SetSearchedNetwork reads its MCC and MNC.
	 */
	private CNwtworklistItem 							m_CNwtworklistItem;
	private CProgress 										m_ProgressDialog = null;
	private TextView mEmptyText;

	/**
	 * Error text set by the receiver before it posts READ_NETWORK_LIST_FAIL; the handler then
	 * shows it.
	 */
	private String mCmeStr = "";
	/**
	 * Static, so the values outlive an instance; onCreate resets both. mFoundNetwork becomes true
	 * at the first listed network, and mSetFoundNetwork becomes true once a row is tapped.
	 */
	private static boolean mFoundNetwork 		= false;
	private static boolean mSetFoundNetwork 		= false;
	

	/**
	 * Read from NetworkModeActivity's static field when this activity is constructed; it is
	 * finished together with this screen after a successful registration.
	 */
	Activity activityNetworkMode = (NetworkModeActivity)NetworkModeActivity.activityNetworkMode;

	public static final int	ACTIVITY_RESULT_OK = 1;
	/**
	 * Message codes for m_Handler; the receiver picks one per search response.
	 */
	public final static int READ_NETWORK_LIST_ING= 10;
	public final static int READ_NETWORK_LIST_COMPLETE= 11;
	public final static int READ_NETWORK_LIST_CANCEL= 12;
	public final static int READ_NETWORK_LIST_FAIL= 13;

	/**
	 * One listed network: the title is shown, and MCC and MNC are sent back when the row is
	 * selected.
	 */
	class CNwtworklistItem{
		String 		m_Title;
		String 		m_MCC ;
		String 		m_MNC ;

		CNwtworklistItem(String item, String MCC, String MNC){
			m_Title = item;
			m_MCC = MCC;
			m_MNC = MNC;
		}

		public String getTitle() { return m_Title; }
		public String getMCC() 		{ 
			return  m_MCC;  
		}
		
		public String getMNC() 		{ 
			return  m_MNC;  
		}
	}

	/**
	 * Rows reuse convertView when given and otherwise inflate settings_preference_list_item; only
	 * the title is displayed.
	 */
	class NetworklistAdapter extends ArrayAdapter<CNwtworklistItem> {
		private ArrayList<CNwtworklistItem> m_Items;

		public NetworklistAdapter(Context context, int textViewResourceId, ArrayList<CNwtworklistItem> items) {
			super(context, textViewResourceId, items);
			this.m_Items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.settings_preference_list_item, null);
			}
			CNwtworklistItem item = m_Items.get(position);
			if (item != null) {
				TextView tt = (TextView) v.findViewById(R.id.setting_prefrence_list_tv);
				tt.setText(item.getTitle());
			}
			return v;
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset before anything else so a result left over from an earlier instance cannot switch
		// the cancel button or the empty view, or close this list as soon as it is complete.
		mFoundNetwork = false;
		mSetFoundNetwork = false;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_preference_networklist);

		m_ItemID = getIntent().getIntExtra("_item_id", 0);
		CLogHelper.logd(TAG, "onCreate() m_ItemID = " + m_ItemID);

		m_NwtworklistArray  = new ArrayList<CNwtworklistItem>();
		m_Listview = (ListView) findViewById(R.id.setting_network_list_view);
		mEmptyText = (TextView) findViewById(R.id.setting_network_list_empty);

		// getView below inflates its own row layout, so the resource id passed here is not what
		// list rows use.
		m_Adapter = new NetworklistAdapter(this, R.layout.settings_preference_networklist, m_NwtworklistArray);
		m_Listview.setAdapter(m_Adapter);
		
		m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
				m_CNwtworklistItem = (CNwtworklistItem)m_Listview.getItemAtPosition(pos);
                
				// Sends the manual selection first; the flag and a fresh progress dialog then make
				// the cancel button cancel the registration rather than the search.
				SetSearchedNetwork();
				// The receiver runs on the main thread, so the registration reply cannot be
				// handled before this flag is set.
				mSetFoundNetwork = true;
				showProgressDialog(true);
			}
		});

		IntentFilter _filter = new IntentFilter();
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_");
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP");
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI");
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI");
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
		_filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_REGISTRATION_");
		// Unregistered in onDestroy; until then every listed action reaches onReceive.
		registerReceiver(m_BroadcastReceiver, _filter);

		CLogHelper.logd(TAG, "Try GetNetServiceOperator()");

		CAppMain.getCommRill().GetNetServiceOperator();  
		// Drops any earlier dialog before showProgressDialog replaces the reference, so no dialog
		// stays on screen without a handle.
		dismissProgress();
		showProgressDialog(true);

	}

	@Override
	public void showProgressDialog(boolean bflag)
	{
		// true always builds a new dialog and overwrites m_ProgressDialog; false only dismisses
		// the current one.
		if(bflag == true)
		{
			m_ProgressDialog = new CProgress(this, getString(R.string.REQUESTING), 1);
			m_ProgressDialog.m_Button2.setOnClickListener(new View.OnClickListener() { 
				
				public void onClick(View v) { 
					m_ProgressDialog.dismiss();	

					// Once any network is listed, cancel stops only the registration and keeps the
					// list open. Before that, it stops the search and closes.
					if(mFoundNetwork == true)
					{
						// A network was selected: cancel the registration and stay on the list
						CancelNetServiceOperator(CommRill.Operator_Type.Sat_Registration_Cancel);
						mSetFoundNetwork = false;
					}
					else
					{
						CancelNetServiceOperator(CommRill.Operator_Type.Searching_Network_Cancel);						
						finish();
					}
				} 
			});
			m_ProgressDialog.show();
		}
		else
		{
			if (m_ProgressDialog != null) 
			{
				m_ProgressDialog.dismiss();
				m_ProgressDialog = null;
			}

		}

	}
	
	/**
	 * Cancels carry no MCC or MNC, so null is passed for both.
	 */
	private void CancelNetServiceOperator(CommRill.Operator_Type iOpertorType)
	{
		CAppMain.getCommRill().ExecNetServiceOperator(iOpertorType, null, null);
	}

	private void SetSearchedNetwork()
	{
		CLogHelper.logd(TAG, "Try SetSearchedNetwork() getMccString = " + m_CNwtworklistItem.getMCC());
		CLogHelper.logd(TAG, "Try SetSearchedNetwork() getMncString = " + m_CNwtworklistItem.getMNC());
		// MCC and MNC strings are sent as bytes in the platform default charset.
		CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Manual_Selection, m_CNwtworklistItem.getMCC().getBytes(), m_CNwtworklistItem.getMNC().getBytes());
	}

	@Override
	protected void onDestroy() {
		if(null != m_BroadcastReceiver){
			unregisterReceiver (m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		if(m_ProgressDialog != null){
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * A child result of ACTIVITY_RESULT_OK (1) closes this screen as well.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == ACTIVITY_RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back always sends the search cancel, even after a network was selected.
		CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Searching_Network_Cancel, null, null);
		finish();
	}

	/**
	 * Created during activity construction on the main thread, so messages are handled on the UI
	 * thread.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);
			switch(msg.what) {
			// Bluetooth disconnected
			case 24577:
				CLogHelper.logd(TAG, "msg.what = " + "BT_DISCONNECTED");
				showProgressDialog(false);
				dismissProgress();
				finish(); 
				break;
			
			case CSettingsNetworkMode.READ_NETWORK_LIST_ING:
				// Marks that the list has content, which changes what the cancel button does.
				mFoundNetwork = true;
				
				// Only the first entry still finds a dialog, so the list becomes visible while
				// further entries keep arriving.
				if(m_ProgressDialog != null)
				{
					dismissProgress();
					showProgressDialog(false);
				}
				
				DT_ap_03_network_service_03_cops_in_02_resp ret5 = (DT_ap_03_network_service_03_cops_in_02_resp)msg.obj;
				
				CLogHelper.logd(TAG, "READ_NETWORK_LIST_ING getNetworkName = " + ret5.getNetworkName());
				CLogHelper.logd(TAG, "READ_NETWORK_LIST_ING getMccString = " + ret5.getMccString());
				CLogHelper.logd(TAG, "READ_NETWORK_LIST_ING getMncString = " + ret5.getMncString());
				
				CNwtworklistItem item = new CNwtworklistItem(ret5.getNetworkName(), ret5.getMccString(), ret5.getMncString());
				m_Adapter.add(item);
				m_Adapter.notifyDataSetChanged();
				break;

			// Posted either at the end of the search or, after a selection, when the registration
			// notice arrives.
			case CSettingsNetworkMode.READ_NETWORK_LIST_COMPLETE:

				if (m_ProgressDialog != null) 
				{
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
				}

				showProgressDialog(false);									
				// After a selection, tab index 0 is broadcast and both this screen and
				// NetworkModeActivity close. The receiver here also gets ACTION_CHANGE_TAB and
				// calls finish again.
				if(mSetFoundNetwork == true)
				{
					Intent changeTab = new Intent();
					changeTab.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
					changeTab.putExtra("index", 0);
					sendBroadcast(changeTab);
					
					activityNetworkMode.finish();
					finish();
				}

				// A search that ended without any entry shows the empty text instead of the list.
				if(mFoundNetwork == true)
				{                   
					m_Listview.setVisibility(View.VISIBLE);
					mEmptyText.setVisibility(View.GONE);
				}
				else
				{
					m_Listview.setVisibility(View.GONE);
					mEmptyText.setVisibility(View.VISIBLE);
				}
				break;

			// Shows mCmeStr, and the notice closes the screen when it is dismissed.
			case CSettingsNetworkMode.READ_NETWORK_LIST_FAIL:
				showResultNotiMsg(mCmeStr, msg.arg1);
				break;

			case 100:
				// Shows the save failure text and then closes like any other notice.
				showResultNotiMsg(getString(R.string.SAVE_FAIL), msg.arg1);
				break;

			case 102:
				// arg1 0x28 sets result 10 and closes; any other value only drops the progress
				// dialog.
				switch (msg.arg1) {
				case 0x28:
					setResult(10);
					finish();
					break;

				default:
					if (m_ProgressDialog != null) 
					{
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}
					break;
				} 
				break;
				
			// A cancel acknowledgement needs no action here.
			case CSettingsNetworkMode.READ_NETWORK_LIST_CANCEL:

					break;
			}
		}
	};

	/**
	 * Converts broadcasts into handler messages or direct finishes; the posted message carries the
	 * parcel as msg.obj.
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction26 = " + intent.getAction());
			Message msg = null;
			
			if ("_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP".equals(intent.getAction())) {
				DT_ap_03_network_service_03_cops_in_02_resp ret = (DT_ap_03_network_service_03_cops_in_02_resp)intent.getExtras().getParcelable("Data");
				
				// The search-cancel flag is checked before the return value, so a cancelled search
				// is never read as an entry, a completion or an error.
				if(ret.isSearchingCancel())
				{
					msg = m_Handler.obtainMessage(CSettingsNetworkMode.READ_NETWORK_LIST_CANCEL, 0, 0, ret);
				}				
				else if (ret.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
					mCmeStr = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					
					// Falls back to the generic CME text when CommRill has no text for the error
					// code.
					if(mCmeStr == null) mCmeStr = getResources().getString(R.string.CME_ERROR);
					msg = m_Handler.obtainMessage(CSettingsNetworkMode.READ_NETWORK_LIST_FAIL, 0, 0, ret);												
				}
				else if(ret.getValueOfReturn() == CommRill.Response_Common_Type.False)
				{
					// One more network entry follows
					if (m_Handler != null) {
						msg = m_Handler.obtainMessage(CSettingsNetworkMode.READ_NETWORK_LIST_ING, 0, 0, ret);
					} 
				}
				else if(ret.getValueOfReturn() == CommRill.Response_Common_Type.True)
				{ 
					msg = m_Handler.obtainMessage(CSettingsNetworkMode.READ_NETWORK_LIST_COMPLETE, 0, 0, ret);	
				}
			}
			else if ("_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI".equals(intent.getAction())) {
				// The reply to the selection (a set): OK once registered, or the error.
				DT_ap_03_network_service_03_cops_in_03_noti noti = (DT_ap_03_network_service_03_cops_in_03_noti)intent.getExtras().getParcelable("Data");
				// The noti null check comes first. A notice that is not an error counts as
				// completion only after a selection; otherwise it is ignored.
				if (noti != null && noti.getReturnValue() == CommRill.Response_Common_Type.CME) {
					mCmeStr = CAppMain.getCommRill().getCmeString(noti.getCmeError());
					if(mCmeStr == null) mCmeStr = getResources().getString(R.string.CME_ERROR);
					msg = m_Handler.obtainMessage(CSettingsNetworkMode.READ_NETWORK_LIST_FAIL, 0, 0, noti);
				} else if (mSetFoundNetwork) {
					msg = m_Handler.obtainMessage(CSettingsNetworkMode.READ_NETWORK_LIST_COMPLETE, 0, 0, noti);
				}
			}
			else if("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB".equals(intent.getAction()))
			{
				finish();
			}
			else if("_kr.co.eltador.hotspot.ACTION_NET_REGISTRATION_".equals(intent.getAction()))
			{
				DT_Network_registration ret      = (DT_Network_registration)intent.getExtras().getParcelable("Data");
				
				// A roaming registration notice closes the screens the same way as COMPLETE, but
				// only while a progress dialog is showing after a selection.
				if(ret.isNoti())
				{
					if(ret.isRegstrateRoaming())
					{
						if(m_ProgressDialog != null)
						{
							if(mSetFoundNetwork == true)
							{
								Intent changeTab = new Intent();
								changeTab.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
								changeTab.putExtra("index", 0);
								CSettingsNetworkMode.this.sendBroadcast(changeTab);

								activityNetworkMode.finish();
								finish();
							}
						}
					}
				}
			}
			else if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				finish();

			} else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {				
				finish();
			} 

			// msg stays null for actions handled directly and for responses that match no branch.
			if(msg != null)
			{	
				m_Handler.sendMessage(msg);

			}
		}

	};
	
	/**
	 * Dismisses the dialog if one is showing and clears the reference.
	 */
	private void dismissProgress(){
		if (m_ProgressDialog != null) 
			{
				m_ProgressDialog.dismiss();
				m_ProgressDialog = null;
			}
	}
	
	private void showResultNotiMsg(String msg, int msgid){
        // The progress dialog goes first so the notice is not hidden behind it.
        dismissProgress();

		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsNetworkMode.this, msg, 2000, false);
		mCNotiDialog.show();
		
		// Any dismissal of the notice closes the screen, so every failure path ends here.
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				finish(); 
			}
		});
	}
	

	@Override
	public void onClickHandler(View v) {
		// The title area and the back button act like the back key: cancel the search, then close.
		switch (v.getId()) {
		case R.id.title_area:
		case R.id.setting_back:			
			CancelNetServiceOperator(CommRill.Operator_Type.Searching_Network_Cancel);
			finish();
			break;
			
		default:
			break;
		}
	}
}
