/*
 * Presents a two-row list for choosing automatic or manual network operator search. A tap on a row
 * first checks the static GMPRS state held by CIndicator; unless it is 2, a timed notice is shown
 * and nothing else happens. Otherwise, automatic mode broadcasts a tab change, asks the app-wide
 * CommRill object to start an automatic search and builds a progress dialog whose dismissal closes
 * this screen. Manual mode opens CSettingsNetworkMode for a result. A receiver registered in
 * onCreate and unregistered in onDestroy closes the screen on either of two app-wide broadcasts.
 */
package kr.co.eltador.hotspot.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;

public class NetworkModeActivity extends CActivity
{
	static final String TAG = CSettingsPinLock.class.getName();
	/**
	 * Assigned in onCreate to the instance being created; nothing in this class resets it.
	 */
	public static Activity activityNetworkMode = null;
	
	private ListView mListview;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Read from the "_calling_class" extra, so it is null when the starting intent has no such
	 * extra; onBackPressed only checks whether it is non-empty.
	 */
	private String mstrCallingClass;
	private LinearLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    activityNetworkMode = this;
	    setContentView(R.layout.settings_preference_networklist);
	    
	    titleLayout = (LinearLayout)findViewById(R.id.title_area);
	    // Tapping the title area closes the screen, the same as the back key.
	    titleLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
	    
	    SetExitAfterDisconnect();
	    
	    mstrCallingClass = getIntent().getStringExtra("_calling_class");
	    
		mListview = (ListView)findViewById(R.id.setting_network_list_view);

		// Row order must match the MODE constants, because the click listener switches on the row
		// position: index 0 is automatic and index 1 is manual.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.SETTINGS_NETWORK_MODE_AUTOMATIC));
		list.add(getString(R.string.SETTINGS_NETWORK_MODE_MANUAL));
		
		// The layout passed here reaches the superclass only, since getView inflates its own row
		// layout.
		mAdapter = new NetworkModeAdapter(this, R.layout.settings_preference_networklist, list);
		mListview.setAdapter(mAdapter);

		// The receiver is registered for these two actions only, so its onReceive never sees any
		// other action.
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(LocalReceiver, Apfilter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// With two rows, pos can only be 0 or 1; the default branch ignores anything else.
				switch (pos)
				{
				case MODE.AUTOMATIC:
					searchAutomatic();
					break;
				case MODE.MANUAL:
					searchManual();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Keeps its own reference to the same list it hands to the superclass and reads row text from
	 * it. getView reuses convertView when one is given and otherwise inflates a row.
	 */
	class NetworkModeAdapter extends ArrayAdapter<String>
	{
		ArrayList<String> list;
		public NetworkModeAdapter(Context context, int layout, ArrayList<String> list)
		{
			super(context, layout, list);
			this.list = list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.settings_preference_list_item, null);
			}
			
			TextView tv = (TextView)v.findViewById(R.id.setting_prefrence_list_tv);
			tv.setText(list.get(position));
			
			return v;
		}
	}
	
	/**
	 * Row positions used as the case labels in the click listener; interface fields are implicitly
	 * static final constants.
	 */
	private interface MODE {
		int AUTOMATIC = 0;
		int MANUAL = 1;
	}
	
	private void searchAutomatic()
	{
		// network search is only allowed in GMPRS state 2
		if (CIndicator.mGmprsState != 2)
		{
			CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.GMPRS_CONDITION), 2000, false);
			notiDialog.show();
		}
		else
		{
			// Tells broadcast listeners to switch to tab index 0 before the search starts.
			Intent i = new Intent();
			i.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
			i.putExtra("index", 0);
			sendBroadcast(i);
			
			CAppMain.getCommRill().ExecNetServiceOperator(CommRill.Operator_Type.Searching_Automatic, null, null);
			
			CProgress2 progressDialog = new CProgress2(
					this,
					getString(R.string.SETTINGS_REQUEST), 
					false, 
					R.drawable.ic_satellite,
					true,
					3000
					);
			// Dismissing the dialog closes this activity, ending the automatic flow.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});

		}
	}
	
	private void searchManual()
	{
		// network search is only allowed in GMPRS state 2
		if (CIndicator.mGmprsState != 2)
		{
			CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.GMPRS_CONDITION), 2000, false);
			notiDialog.show();
		}
		else
		{
			// Request code 10 identifies this launch when its result comes back.
			Intent intent = new Intent(this, CSettingsNetworkMode.class);
			if (intent != null)
				startFullActivityForResult(intent, 10);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Both branches end the activity; the first calls the superclass finish directly, the
		// second goes through the normal finish call.
		if (mstrCallingClass != null && mstrCallingClass.length() > 0)
			super.finish();
		else
			finish();
	}
	
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());
			
			if(inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				finish();
			} else if(inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		// Nulling the field after unregistering means a later call skips unregisterReceiver, which
		// throws IllegalArgumentException for a receiver that is not registered.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		super.onDestroy();
	}
}
