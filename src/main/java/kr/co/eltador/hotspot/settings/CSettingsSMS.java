/*
 * Shows a two-entry SMS settings menu: one entry opens the service center screen and the other
 * opens the info message screen. A receiver is registered in onCreate for the app-finish and
 * Bluetooth-disconnect broadcasts, either of which closes the screen, and is released in
 * onDestroy. The "_calling_class" extra, read at creation, decides which finish path the back key
 * takes.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSMS	extends CActivity {
	private static final String TAG = "CSettingsSMS";
	//Layout
	private ListView mListview;
	private ArrayList<CListItem> mListItem;
	private CSettingsAdapter mAdapter;
	private String m_strCallingClass = null;
	/**
	 * These positions must match the order in which items are added to mListItem, because
	 * onItemClick maps a tapped position to a screen by these values.
	 */
	private final int POS_SERVICE_CENTER = 0;
	private final int POS_INFO_MSG = 1;
	private LinearLayout titleLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CLogHelper.logi(TAG, "onCreate()");
		setContentView(R.layout.settings_sms);
		
		SetExitAfterDisconnect();
		registerReceiver();
		
		// Null or empty when the screen was not opened with a calling class; onBackPressed checks
		// this.
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		//Get Master Layout
		mListItem = new ArrayList<CListItem>();
		mListview = (ListView) findViewById(R.id.setting_sms_list_view);

		// Add items		
		CListItem item1 = new CListItem(getResources().getString(R.string.SETTINGS_SERVICE_CENTER), true);
		CListItem item3 = new CListItem(getResources().getString(R.string.INFO_MESSAGE), true);

		mListItem.add(item1);
		mListItem.add(item3);

		mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);
		mListview.setAdapter(mAdapter);		

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id)
			{
				Intent intent = null;
				switch(pos){				
					case POS_SERVICE_CENTER: // SMS Service Center 클릭
						{
							intent = new Intent(CSettingsSMS.this, CSettingsSMSServiceCenter.class);
						}
						break;	

					case POS_INFO_MSG: // Service Status Message 클릭
						{
							intent = new Intent(CSettingsSMS.this, CSettingsSMSInfoMessage.class);
						}
						break;
				}
				// Taps on positions other than the two known ones leave the intent null, so no
				// screen is started.
				if(intent!=null){
					startFullActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// With no calling class, the back key calls finish(); otherwise it calls the superclass
		// finish() directly.
		if(m_strCallingClass == null || m_strCallingClass.length() <= 0){
			finish();
		}
		else{
			super.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onClickHandler(View view) {
		
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void registerReceiver() {
		 IntentFilter Apfilter = new IntentFilter();

		 Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		 Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		 
		 registerReceiver(LocalReceiver, Apfilter);
	}
	
	private void unregisterReceiver() {
		 // The null check and the reset to null make a second call harmless.
		 if(LocalReceiver != null) {
			 unregisterReceiver(LocalReceiver);
			 LocalReceiver = null;
		 }
	}
	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG,"BrocastReceiver = "+inIntent.getAction());

			// Both the app-finish and the disconnect broadcasts close this screen, so it never
			// outlives the connection.
			if(inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")){
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			}
			else if(inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
		}
	};

}
