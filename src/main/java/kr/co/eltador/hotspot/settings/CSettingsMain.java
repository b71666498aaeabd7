/*
 * Builds the settings menu as one list of four headed sections, each backed by a settingAdapter
 * over its own item list, and opens the matching settings screen when a row is tapped. Taps are
 * routed by absolute list position, so the POS_ constants must stay in step with the order and
 * count of items added in onCreate, header rows included. A broadcast receiver registered in
 * onCreate and removed in onDestroy turns app-wide actions into messages for m_Handler, and adds
 * or removes the GPS-free row at run time. The reset row asks for confirmation, then clears stored
 * preferences and sends a reset command. A later reset broadcast switches the host to tab 0 and
 * closes this screen.
 */
package kr.co.eltador.hotspot.settings;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CHeaderListAdapter;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsMain extends CActivity {

	private static final String TAG = "CSettingsMain";

	/**
	 * Message code the receiver posts for ACTION_RESET. m_Handler answers it by broadcasting a
	 * switch to tab 0 and finishing. It is kept apart from the codes 100, 101, 102 and 24577 that
	 * the same handler uses.
	 */
	protected static final int MSG_RESET = 90001;

	/**
	 * Set from the "_calling_class" extra in onCreate. When it is non-empty, onBackPressed calls
	 * finish directly instead of the default back handling.
	 */
	private String m_strCallingClass	 	= null;
	
	private ListView 			mListview			= null;
	/**
	 * The single adapter handed to the ListView. It stacks the four section adapters in the order
	 * addSection is called, and the positions in the click listener count across all of them.
	 */
	private CHeaderListAdapter 	mHeaderListAdapter 	= null;
	
	/**
	 * One adapter per section, each wrapping the matching list below. mAdapter4 wraps
	 * mCSettingMainItem4, the only list changed after onCreate.
	 */
	private settingAdapter mAdapter;
	private settingAdapter mAdapter2;
	private settingAdapter mAdapter3;
	private settingAdapter mAdapter4;
	
	/**
	 * Backing lists for the Tools, Phone, Network and Advanced sections, in that order. The
	 * ArrayAdapters are built on these same list objects, so adding to a list and calling
	 * notifyDataSetChanged on mHeaderListAdapter is enough to show the change.
	 */
	private ArrayList<CSettingMainItem> mCSettingMainItem;
	private ArrayList<CSettingMainItem> mCSettingMainItem2;
	private ArrayList<CSettingMainItem> mCSettingMainItem3;
	private ArrayList<CSettingMainItem> mCSettingMainItem4;
	
	// List positions (section headers take up the gaps)
	private final int POS_SATDATA 				= 1;
	private final int POS_CONFIGURATION 		= 2;
	private final int POS_GPS	 				= 3;
	/**
	 * Position 4 is skipped because the Phone section's header row sits there. Likewise 0, 9 and
	 * 13 are the Tools, Network and Advanced headers. The full layout is: Tools header 0 with
	 * items 1-3, Phone header 4 with items 5-8, Network header 9 with items 10-12, and Advanced
	 * header 13 with items 14-19.
	 */
	private final int POS_CALL 					= 5;
	private final int POS_SMS 					= 6;
	private final int POS_SOUND	 				= 7;
	private final int POS_MYNUMBER 				= 8;
	private final int POS_NETWORK_MODE			= 10;
	private final int POS_PREFERNCE  			= 11;
	private final int POS_GmPRS  				= 12;
	private final int POS_PIN_LOCK 				= 14;
	private final int POS_CHANGE_CODES 			= 15;
	private final int POS_CLOSED_USER_GROUP	 	= 16;
	/**
	 * 17 is the fourth Advanced row (14 + 3), matching item14. That row is created without an
	 * arrow because it opens a confirmation dialog rather than a screen.
	 */
	private final int POS_RESET 				= 17;
	private final int POS_DEV_INFO 				= 18;
	private final int POS_BT_NAME 				= 19;
	/**
	 * Only reachable while the GPS-free item is appended as the seventh Advanced entry (6 base items
	 * at 14-19, so it lands at 20).
	 */
	private final int POS_GPS_FREE				= 20;
	
	///////////////////////////////////////////////////////////////////////////////////
	// Progress =====[[
    private CProgress  m_ProgressDialog					= null;	
	/**
	 * m_ProgressDialog is created when a reset is confirmed. dismissProgress dismisses and clears
	 * both dialogs, and it is called from handler messages, from showNotiMsg and from onDestroy.
	 */
	private CProgress2 m_ProgressDialog2				= null;
	//////////////////////////////////////////////////////////////////////////////////
    
    CSettingMainItem item15;
    
	///////////////////////////////////////////////////////////////////////////////////
	// Event Receiver =====[[
	///////////////////////////////////////////////////////////////////////////////////
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver () { 

		// Registered without a handler, so it runs on the main thread and can change the list and
		// adapter directly. Actions that need more work become handler messages and are sent at
		// the end. Both Bluetooth disconnect and app finish map to 24577, which only dismisses any
		// progress dialog.
		@Override 
		public void onReceive (Context context, Intent intent) {

			CLogHelper.logi(TAG, "onReceive() getAction25 = " + intent.getAction());

			Message msg = null;

			if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {	//Bluetooth Disconnected
				msg = m_Handler.obtainMessage(24577);
			}
			else if ("_kr.co.eltador.hotspot.ACTION_RESET".equals(intent.getAction())) {
				CLogHelper.loge(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!  ACTION_RESET ");
				msg = m_Handler.obtainMessage(CSettingsMain.MSG_RESET);
			}			
			else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {	//App Finished
				msg = m_Handler.obtainMessage(24577);
			}
			else if ("_kr.co.eltador.hotspot.ACTION_GPS_FREE_START".equals(intent.getAction())) {
				
				CLogHelper.logd(TAG, "0531 mCSettingMainItem4.size() = " + mCSettingMainItem4.size() ); 
				// The Advanced section holds 6 fixed items, so a size below 7 means the GPS-free
				// item is not yet present. This keeps a repeated START from adding it twice.
				if(mCSettingMainItem4.size() < 7)
				{
			        // The row is appended after the six fixed Advanced items, which is what places
			        // it at POS_GPS_FREE (20).
			        item15 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_GPS_FREE), true);
					mCSettingMainItem4.add(item15);
					mHeaderListAdapter.notifyDataSetChanged();
				}
				
			}
			 else if ("_kr.co.eltador.hotspot.ACTION_GPS_FREE_STOP".equals(intent.getAction())) {
				
				// Removal is by reference to item15. A STOP with no prior START leaves the list at
				// 6 items and skips this.
				if(mCSettingMainItem4.size() >= 7)
				{
					mCSettingMainItem4.remove(item15);
					mHeaderListAdapter.notifyDataSetChanged();
				}
				
			} 
							
			// The two GPS-free actions leave msg null, so nothing is sent for them.
			if (msg != null) {					
				m_Handler.sendMessage(msg);
			}				
		} 
	};  	
	///////////////////////////////////////////////////////////////////////////////////
	// Event Receiver ====================]]
	///////////////////////////////////////////////////////////////////////////////////     


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_main);

		// Event Receiver ===========================================================[[
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_RESET");
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_GPS_FREE_START");
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_GPS_FREE_STOP");
		// Registration happens before the list is built. onDestroy unregisters the receiver
		// whether or not the list setup below ran to the end.
		registerReceiver(m_BroadcastReceiver, intentFilter);  
		// Event Receiver ===========================================================]]

		Intent intent2 = getIntent();		
		// The extra may be absent, leaving null. onBackPressed checks for both null and empty.
		m_strCallingClass = intent2.getStringExtra("_calling_class");	
		
		mHeaderListAdapter 	= new CHeaderListAdapter(this, R.layout.list_header);
		mCSettingMainItem = new ArrayList<CSettingMainItem>();
		mCSettingMainItem2 = new ArrayList<CSettingMainItem>();
		mCSettingMainItem3 = new ArrayList<CSettingMainItem>();
		mCSettingMainItem4 = new ArrayList<CSettingMainItem>();
		
		mListview = (ListView)findViewById(R.id.setting_basic_list);	
		
		// Stops setup if the layout has no list with this id. The screen then shows no rows, and
		// no click listener is attached.
		if(mListview == null || mHeaderListAdapter == null || mCSettingMainItem == null || mCSettingMainItem2 == null || mCSettingMainItem3 == null ) 
			return;	
	
		//	First Area	
		CSettingMainItem item1 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_SATDATA), true);
		CSettingMainItem item2 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_AP_CONFIGURATION), true);
		CSettingMainItem item3 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_GPS), true);
		mCSettingMainItem.add(item1);
		mCSettingMainItem.add(item2);
		mCSettingMainItem.add(item3);
		// Each section is built the same way: create the items, wrap them in a settingAdapter,
		// then call addSection with a header title. The order of the addSection calls fixes every
		// list position.
		mAdapter = new settingAdapter(this, R.layout.settings_main_list_item, mCSettingMainItem);
		mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_TOOLS), mAdapter);

		//	Second Area		
		CSettingMainItem item4 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_BASIC_CALL), true);
		CSettingMainItem item5 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_BASIC_SMS), true);
		CSettingMainItem item6 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_BASIC_SOUND), true);
		CSettingMainItem item7 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_MYNUMBER), true);
		mCSettingMainItem2.add(item4);
		mCSettingMainItem2.add(item5);
		mCSettingMainItem2.add(item6);
		mCSettingMainItem2.add(item7);
		mAdapter2 = new settingAdapter(this, R.layout.settings_main_list_item, mCSettingMainItem2);
		mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_PHONE_SETTINGS), mAdapter2);
		
		//	Third Area
		CSettingMainItem item8 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_NETWORK_MODE), true);
		CSettingMainItem item9 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_NETWORK_PREFERENCE), true);
		CSettingMainItem item10 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_GmPRS), true);
		mCSettingMainItem3.add(item8);
		mCSettingMainItem3.add(item9);
		mCSettingMainItem3.add(item10);
		mAdapter3 = new settingAdapter(this, R.layout.settings_main_list_item, mCSettingMainItem3);
		mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_NETWORK_SETTINGS), mAdapter3);
		
		//	4th Area
		CSettingMainItem item11 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_PIN_LOCK_TITLE), true);
		CSettingMainItem item12 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_SECURITY_CHANGE_CODES), true);
		CSettingMainItem item13 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_SECURITY_CLOSED_USER_GROUP), true);
		// The reset row is the only one created with bArrow false, so getView hides its arrow
		// icon.
		CSettingMainItem item14 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_RESET), false);
		CSettingMainItem item16 = new CSettingMainItem(getResources().getString(R.string.SETTINGS_MAIN_LIST_DEVINFO), true);
		CSettingMainItem item17 = new CSettingMainItem(getResources().getString(R.string.st_bt_name), true);
		
		mCSettingMainItem4.add(item11);
		mCSettingMainItem4.add(item12);
		mCSettingMainItem4.add(item13);
		mCSettingMainItem4.add(item14);
		// The Advanced list gets six rows here, at positions 14-19. The receiver's GPS-free row,
		// when added, follows them.
		mCSettingMainItem4.add(item16);
		mCSettingMainItem4.add(item17);
		mAdapter4 = new settingAdapter(this, R.layout.settings_main_list_item, mCSettingMainItem4);
		mHeaderListAdapter.addSection(getResources().getString(R.string.SETTINGS_MAIN_LIST_HEADER_ADVACED), mAdapter4);
		
		mListview.setAdapter(mHeaderListAdapter);
			
		//	Event listener
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
				Intent intent = null;
				// pos is the absolute row index, header rows included. Taps on headers (0, 4, 9,
				// 13) and on any other unmatched index fall to default and start nothing.
				switch(pos)
				{
				case POS_SATDATA : 
					intent = new Intent(CSettingsMain.this, CSettingsSATData.class);
					break;
				
				case POS_CONFIGURATION : 
					intent = new Intent(CSettingsMain.this, CSettingsWifiSettings.class);
					break;
				
				case POS_MYNUMBER : 
					intent = new Intent(CSettingsMain.this, CSettingsMyNumber.class);
					break;
					
				case POS_SMS : 					
					intent = new Intent(CSettingsMain.this, CSettingsSMS.class);
					break;

				case POS_GPS : 
					intent = new Intent(CSettingsMain.this, CSettingsGPS.class);
					break;

				case POS_CALL : 							
					intent = new Intent(CSettingsMain.this, CSettingsCall.class);
					break;

				case POS_PREFERNCE : 
					intent = new Intent(CSettingsMain.this, CSettingsPreference.class);
					break;

				case POS_GmPRS : 
					intent = new Intent(CSettingsMain.this, CSettingsGmPRS.class);
					break;
				
				case POS_CHANGE_CODES : 
					intent = new Intent(CSettingsMain.this, CSettingsChangeCodes.class);
					break;

				case POS_RESET : 
					// Reset opens a confirmation dialog instead of a screen, so intent stays null
					// and nothing is started after the switch.
					CDailogChooseType confirmDialog = new CDailogChooseType(CSettingsMain.this, getString(R.string.SETTINGS_MAIN_LIST_RESET), getString(R.string.factoryresetalert), getString(R.string.CONFIRM), false, 1);
				  	confirmDialog.show();
				     
				  	// This runs whenever the dialog is dismissed, whatever the choice. Only a
				  	// getSelect value of 1 goes on to reset.
				  	confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				     
				        public void onDismiss(DialogInterface arg0)
				        {
				        	int select = ((CDailogChooseType) arg0).getSelect();
				        	CLogHelper.logi(TAG, "CYesNoDialog onDismiss() select = " + select);
				                
				        	if(select == 1)
							{
				        		// The progress dialog stays up until a handler message or
				        		// onDestroy calls dismissProgress. The later reset broadcast leads
				        		// to finish and then onDestroy.
				        		m_ProgressDialog = new CProgress( CSettingsMain.this, null, getString(R.string.REQUESTING) );
				        		m_ProgressDialog.show();
				        		
								// Stored preferences are reset locally before the reset command is
								// sent through CAppMain.getCommRill().
								FactoryReset_Preference();
				        		CAppMain.getCommRill().ExecCFRS(null);
							}		
				        }
				   	});
				  	
					break;
	
				case POS_DEV_INFO : 					
					intent = new Intent(CSettingsMain.this, CSettingsDevInfo.class);
					break;

				case POS_BT_NAME : 					
					intent = new Intent(CSettingsMain.this, CSettingsBTName.class);
					break;
					
				case POS_CLOSED_USER_GROUP : 					
					intent = new Intent(CSettingsMain.this, CSettingsClosedUserGroup.class);
					break;					
					
				case POS_NETWORK_MODE : 					
					intent = new Intent(CSettingsMain.this, NetworkModeActivity.class);
					break;
					
				case POS_PIN_LOCK : 					
					intent = new Intent(CSettingsMain.this, CSettingsPinLock.class);
					break;	 					
					
				case POS_SOUND : 					
					intent = new Intent(CSettingsMain.this, SoundActivity.class);
					break;
					
				case POS_GPS_FREE : 					
					intent = new Intent(CSettingsMain.this, CSettingsGPSFree.class);
					break;						
					
				default : 
					break;
				}			
				
				// intent is null for header rows, for the reset row and for unmatched positions.
				if(intent != null)
					startFullActivity(intent);
			}
		});	// end of setOnItemClickListener

	} // end of onCreate

	@Override 
	protected void onPause() { 

		CLogHelper.logi(TAG, "onPause()");

		super.onPause();
	}


	@Override 
	protected void onResume() { 

		CLogHelper.logi(TAG, "onResume()");
		
		super.onResume();
	}


	@Override
	protected void onDestroy() {

		// Event Receiver ===========================================================[[
		if (m_BroadcastReceiver != null) {
			// Clearing the field after unregistering means unregisterReceiver runs at most once
			// for this receiver, because of the null check above.
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;	
		}
		// Event Receiver ===========================================================]]

		dismissProgress();

		super.onDestroy();
	}

		
	@Override
	public void onBackPressed() {

	
		// When opened with a non-empty "_calling_class" extra, back closes only this activity
		// through finish. Otherwise it takes the default back path.
		if(m_strCallingClass != null && m_strCallingClass.length() > 0) 
		{
			super.finish(); // Just Finish
		} 
		else 
		{
			super.onBackPressed();
		}
	}

	@Override 
	protected void onActivityResult (int requestCode, int resultCode, Intent data) { 

		CLogHelper.logi(TAG, "onActivityResult requestCode : [" + requestCode + "]");
		CLogHelper.logi(TAG, "onActivityResult resultCode : [" + resultCode + "]");

		// Result code 10 from a started screen asks the host, through the ACTION_CHANGE_TAB
		// broadcast, to switch to tab index 0. Other results are only logged.
		if (resultCode == 10) {
			
			Intent intent = new Intent();	
			intent.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
			intent.putExtra("index", 0);		
			sendBroadcast(intent);	

			return;
		}
	}

	/**
	 * Dismisses and clears each progress dialog that exists. With none showing it does nothing, so
	 * it can be called repeatedly.
	 */
	private void dismissProgress() {

		if( m_ProgressDialog != null) {
			
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}		

		if( m_ProgressDialog2 != null) {
			
			m_ProgressDialog2.dismiss();
			m_ProgressDialog2 = null;
		}
	}	

	/**
	 * Replaces any progress dialog with a notification dialog. msgid decides what happens on
	 * dismiss: 40 and 41 broadcast a switch to tab 0, and other ids do nothing more. time and
	 * isSuccess are passed straight to CNotiDialog.
	 */
	private void showNotiMsg (String msg, final int msgid, int time, final boolean isSuccess) {

		dismissProgress();

		///////////////////////////////////////////////////////////
		// Notification Dialog
		CNotiDialog mCNotiDialog	= new CNotiDialog(CSettingsMain.this, msg, time, isSuccess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss (final DialogInterface arg0) {

				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);

				switch(msgid) {
					
				case 40:
				case 41:

					Intent intent = new Intent();	
					intent.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
					intent.putExtra("index", 0);              	
					sendBroadcast(intent);	

					break;
				default:
					break;
				}
			}
		});		
		mCNotiDialog.show();	
	}	
       
	// Event Handler ===================================================[[
	private Handler m_Handler = new Handler() { 
		
		// Created during activity construction, so it is bound to the main thread's looper and can
		// touch dialogs. msg.what picks the event, and for 101 and 102 (and the notice from 100),
		// msg.arg1 gives a sub-code. Example: what 102 with arg1 40 shows the saved notice, and
		// dismissing that notice broadcasts the tab switch.
		@Override 
		public void handleMessage(Message msg) { 
			
			CLogHelper.logd(TAG, "handleMessage() msg = " + msg);
			
			if (msg != null) {
				
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1
										+ " Object = " + msg.obj);
				switch (msg.what) {
				
					case CSettingsMain.MSG_RESET:
					{
						CLogHelper.loge(TAG, "MSG_RESET" );
						
						Intent intent = new Intent();	
						intent.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
						intent.putExtra("index", 0);             
						sendBroadcast(intent);	
						// The tab switch is broadcast first, then this screen closes. onDestroy
						// then unregisters the receiver and dismisses any progress dialog.
						finish();
						
						break;
					}

					case 24577:		// Bluetooth disconnected
					
						CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
						dismissProgress();
						break;
					
					// Only sub-codes 40, 41 and 61 show a notice. 42 logs msg.obj when it is
					// present, and others do nothing.
					case 102:		// Settings saved
						
						switch(msg.arg1) {
						
						case 40:
						case 41:
							showNotiMsg(
								getString(R.string.SETTINGS_SAVED),
								msg.arg1, 2000, true);
							break;
							
						case 42:
							if ( msg.obj != null )
								CLogHelper.logd(TAG, "msg.obj.toString() = " + msg.obj.toString());
							break;
						
						case 61:
							showNotiMsg(
								getString(R.string.SETTINGS_PINCODE_DISABLED),
								msg.arg1, 2000, true);
							break;
						
						default:
							break;
						}
						break;

					// Shows the failure notice for any sub-code. Because showNotiMsg acts on
					// msgid, an arg1 of 40 or 41 still switches to tab 0 when the notice is
					// dismissed.
					case 100:		// Saving failed
						
						showNotiMsg(
							getString(R.string.SAVE_FAIL),
							msg.arg1, 2000, false);
						break;

					// Dismisses progress only for sub-codes 40, 41, 42 and 61. Any other arg1
					// leaves a progress dialog showing.
					case 101:
						switch(msg.arg1) {
						case 40:
							dismissProgress();
							break;

						case 41:
							dismissProgress();
							break;

						case 42:
							dismissProgress();
							break;

						case 61:
							dismissProgress();
							break;
						}
						break;

				}
			}
		}
	}; 
	// Event Handler ===================================================]]
	
   	private void FactoryReset_Preference () {    
   	
   		// Clears the keys "preference1" through "preference8": i runs 0-7 and each key adds one.
   		// Entries that read back null or empty are left untouched. Then preference1 gets a default
   		// value.
   		int PREFERENCE_LIST_MAX 		= 8;				         	
   		// The preference object is obtained with this activity and m_Handler.
   		CSettingsSATPreference hSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
    	
    	for (int i = 0; i < PREFERENCE_LIST_MAX; i++ ) {    	
    		
    		String strItem = hSettingsSATPreference.readItem("preference" + Integer.toString(i + 1) ) ;
    		
    		if (strItem != null && strItem.length() > 0) {
    			hSettingsSATPreference.setItem("preference" + Integer.toString(i + 1), null);
    		}
    	}
    	
    	// The default entry is three fields joined by the "@@##AND##@@" separator: a localized
    	// name string followed by two fixed numeric strings.
    	String strItem = getString(R.string.SETTINGS_THURAYA)  +
    			"@@##AND##@@"  + "901" + "@@##AND##@@" + "05";		
    	hSettingsSATPreference.setItem("preference" + Integer.toString(1), strItem);
   	}        
	
	//	Item for setting main list
	class CSettingMainItem {
		/**
		 * Text shown in the row. getView also compares it against a string resource for rows
		 * without an arrow.
		 */
		String mTitle;	
		/**
		 * When false, the row's right arrow icon is hidden.
		 */
		boolean mArrow;
		
		CSettingMainItem(String title, boolean bArrow) {
			mTitle = title;
			mArrow = bArrow;
		}
		
		public String getTitle() {
			return mTitle;
		}	
		
		public boolean isArrow() {
			return mArrow;
		}
	}

	//	Adapter for setting main list
	class settingAdapter extends ArrayAdapter<CSettingMainItem> {

		/**
		 * The same list passed to super, kept so getView can read items by position. Changes made
		 * by the receiver therefore show here too.
		 */
		private ArrayList<CSettingMainItem> mItem;			
		/**
		 * Overwritten on every getView call. It only holds the row currently being bound.
		 */
		private CSettingMainItem temp;
		
		public settingAdapter(Context context, int resourceID, ArrayList<CSettingMainItem> item) 
		{	
			super(context, resourceID, item);
			mItem = item;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Reuses convertView when one is supplied and inflates the row layout only when it is
			// null. A recycled view may carry a hidden arrow from an earlier row, which is why
			// both branches below set the arrow visibility explicitly.
			View v = convertView;	

			if (v == null) 
			{	
				LayoutInflater vi;
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.settings_main_list_item, null);
			}

			temp = mItem.get(position);		

			if (temp != null) {

				TextView text = (TextView)v.findViewById(R.id.setting_main_list_tv);
				text.setText(temp.getTitle());		
					
				if(!temp.isArrow())
				{		
					((ImageView)v.findViewById(R.id.icon_right_arrow)).setVisibility(View.INVISIBLE);
						
					// Rows without an arrow also have their right-hand text view set GONE.
					TextView version = (TextView)v.findViewById(R.id.setting_main_list_right_tv);
					if(temp.getTitle().equals(getString(R.string.SETTINGS_MAIN_LIST_SECURITY_SW_VERSION))) {
						version.setVisibility(View.GONE);
					} else {
						version.setVisibility(View.GONE);
					}
				} 
				else 
				{
					((ImageView)v.findViewById(R.id.icon_right_arrow)).setVisibility(View.VISIBLE);
				}
			}

			// A null item leaves the reused or new view as it was, without setting text or icons.
			return v;
		}
	}
}
