/*
 * Shows the call settings menu as a six-row list and sends each tap either to another settings
 * activity or, for the own-number row, to a selection dialog. The choice made in that dialog is
 * written back to CSettingsSATPreference under "send_own_number". A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy; it listens for Bluetooth-disconnect and
 * app-finish actions. The disconnect action is turned into a handler message, so the edit dialog
 * is dismissed before the activity finishes. The SOS number is read from the same preference store
 * and passed as an extra when its screen opens.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.dialog.SendOwnNumberDialog;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsCall extends CActivity implements SendOwnNumberDialog.OnOwnNumberItemClickListener
{
	private static final String TAG="*** CSettingsCall ***";
	
	/**
	 * Holds the "_calling_class" extra from the launching intent; onBackPressed checks it for a
	 * non-empty value.
	 */
	private String m_strCallingClass = null;

	private CSettingsSATPreference m_CSettingsSATPreference;
	
	private ListView	   		   mListview;
	private CSettingsAdapter mAdapter;
	private LinearLayout	   titleLayout;
	private ArrayList<CListItem> mListItem;
	/**
	 * Row positions for onItemClick, which switches on the raw list position, so these must match
	 * the order in which items are added to mListItem in onCreate.
	 */
	private final int POS_VOICE_MAIL 		= 0;
	private final int POS_SOS_CALL_NUMBER 	= 1;
	private final int POS_CALL_WAITING		= 2;
	private final int POS_CALL_BARRING 		= 3;
	private final int POS_CALL_DIVERTING 	= 4;
	private final int POS_SEND_OWN_NUMBER 	= 5;
	/**
	 * Created on the first own-number choice and reused after that, so its dismiss listener is
	 * attached only once; onDestroy and the disconnect handler dismiss it when it exists.
	 */
	private CNotiDialog m_EditDialog = null;
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(	msg != null ) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);

				switch(msg.what)
				{
					// BT_DISCONNECTED
					case 24577:
					{
						CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
						if(m_EditDialog != null){
							m_EditDialog.dismiss();
						}
						finish();
					}
					break;
				}
			}
		}
	};
	
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			CLogHelper.logi(TAG, "onReceive() getAction17 = " + intent.getAction());

			Message msg = null;

			// Only the disconnect action goes through m_Handler, and app-finish closes the
			// activity directly; any other action leaves msg null, so nothing is sent.
			if (    "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction()))
			{
				msg = m_Handler.obtainMessage(24577);
			}	else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction()))	{
				finish();
			}

			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_call_setting);

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		iFilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(m_BroadcastReceiver, iFilter);
		
		titleLayout=(LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The handler passed here is the same one that reacts to the BT_DISCONNECTED message code.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		mListItem=new ArrayList<CListItem>();
		mListview = (ListView) findViewById(R.id.setting_call_list_view);
		
		CListItem li0=new CListItem(getResources().getString(R.string.SETTINGS_CALL_VOICE_MAIL),true);
		CListItem li2=new CListItem(getResources().getString(R.string.SETTINGS_CALL_SOS_CALL_NUMBER),true);
		CListItem li3=new CListItem(getResources().getString(R.string.SETTINGS_CALL_WAITING),true);
		CListItem li4=new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING),true);
		CListItem li5=new CListItem(getResources().getString(R.string.SETTINGS_CALL_DIVERTING),true);
		CListItem li1=new CListItem(getResources().getString(R.string.SETTINGS_CALL_SEND_OWN_NUMBER),true);
		
		
		// Items are added as li0, li2, li3, li4, li5, li1, so the send-own-number item li1 ends up
		// at index 5, matching POS_SEND_OWN_NUMBER.
		mListItem.add(li0);
		mListItem.add(li2);
		mListItem.add(li3);
		mListItem.add(li4);
		mListItem.add(li5);
		mListItem.add(li1);
		
		mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);  
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent	 intent = null;

				switch(pos)
				{
				case POS_VOICE_MAIL:

					intent = new Intent(CSettingsCall.this, CSettingsCallVoice.class);

					break;


					case POS_SOS_CALL_NUMBER:
					{
						intent=new Intent(CSettingsCall.this, CSettingsSOScallNumber.class);
						// The stored SOS number is forwarded under "__sos_call_number_" for the
						// next screen.
						String Number2 =  m_CSettingsSATPreference.readItem("sos_number");
						intent.putExtra("__sos_call_number_", Number2);
					}
					break;
					
				case POS_CALL_WAITING:
					intent=new Intent(CSettingsCall.this, CSettingsCallActAndDeact.class);
					// Tells CSettingsCallActAndDeact which service it handles and passes the row
					// label along as text.
					intent.putExtra("__call_restriction", "Call_Waiting");
					String Text = getResources().getString(R.string.SETTINGS_CALL_WAITING);
					intent.putExtra("__call_restriction_text", Text);
					break;
				case POS_CALL_BARRING:
					intent=new Intent(CSettingsCall.this, CSettingsCallBarring.class);
					break;
				case POS_CALL_DIVERTING:
					intent=new Intent(CSettingsCall.this, CSettingsCallDivert.class);
					break;
				case POS_SEND_OWN_NUMBER:
				{
					// The value is stored as the literal "Preset"/"Off"/"On", while the dialog
					// checks the row whose shown title equals what it is given.
					String own = m_CSettingsSATPreference.readItem("send_own_number");
					// Maps the stored literal to its localized label, for example "Off" to
					// SETTINGS_OFF; a missing or unknown value yields an empty title.
					String title = "On".equals(own) ? getString(R.string.SETTINGS_ON)
							: "Off".equals(own) ? getString(R.string.SETTINGS_OFF)
							: "Preset".equals(own) ? getString(R.string.SETTINGS_PRESET) : "";
					new SendOwnNumberDialog(CSettingsCall.this, CSettingsCall.this, title).show();
				}
				break;
				}
				
				// The own-number row and any position not listed leave intent null, so no activity
				// is started.
				if(intent != null) {
					startFullActivity(intent);
				}

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		m_CSettingsSATPreference = null;
		if(m_BroadcastReceiver != null){
			// Nulling the field after unregistering keeps the registration paired with onCreate
			// and prevents a second unregister.
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		if(m_EditDialog != null){
			m_EditDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		if(m_strCallingClass != null && m_strCallingClass.length() > 0)
			super.finish();
		else
			finish();
	}

	@Override
	public void onClickHandler(View view) 
	{
		switch( view.getId() )
		{
		case R.id.setting_back:
	    	finish();
	    	break;
		}
	}

	/**
	 * Called by SendOwnNumberDialog with the chosen row. The row title is compared with the
	 * localized Preset, Off and On strings, and the matching literal is stored; for example, a
	 * title equal to SETTINGS_OFF stores "Off". A title that matches none of them stores nothing
	 * and shows no dialog.
	 */
	@Override
	public void onItemClick(SettingItem item) {

		String value = item.getTitle();
		if(value.equals(getString(R.string.SETTINGS_PRESET))){
			String Number = "Preset";
			m_CSettingsSATPreference.setItem("send_own_number", Number);

			if(m_EditDialog == null) {
				// Each time the saved notice closes, its dismiss listener sets result code 1 for
				// the caller.
				m_EditDialog = new CNotiDialog(CSettingsCall.this, getString(R.string.SETTINGS_SAVED),1000,true);
				m_EditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
						setResult(1);
						m_EditDialog.dismiss();
					}
				});
			}

			m_EditDialog.show();
		}
		else if(value.equals(getString(R.string.SETTINGS_OFF))){
			String Number = "Off";
			m_CSettingsSATPreference.setItem("send_own_number", Number);

			if(m_EditDialog == null) {
				m_EditDialog = new CNotiDialog(CSettingsCall.this, getString(R.string.SETTINGS_SAVED),1000,true);
				m_EditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
						setResult(1);
						m_EditDialog.dismiss();
					}
				});
			}

			m_EditDialog.show();
		}
		else if(value.equals(getString(R.string.SETTINGS_ON))){
			String Number = "On";
			m_CSettingsSATPreference.setItem("send_own_number", Number);

			if(m_EditDialog == null) {
				m_EditDialog = new CNotiDialog(CSettingsCall.this, getString(R.string.SETTINGS_SAVED),1000,true);
				m_EditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
						setResult(1);
						m_EditDialog.dismiss();
					}
				});
			}

			m_EditDialog.show();
		}
	}
}
