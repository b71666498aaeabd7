/*
 * Shows a remote unit's on/off state and its MAC address, and lets the user switch that state or
 * edit the MAC. On creation it registers a broadcast receiver, asks CommRill for the MAC (GetCWMA)
 * and shows a loading progress. The MAC response sets the MAC text and then requests the on/off
 * state (GetCWPWR). The state reply sets the switch, the shared CAppMain.mIsWifiOn flag and the
 * alert text. Receiver callbacks hand their parcel to m_Handler. The fromData flag keeps
 * programmatic switch changes from sending commands back to the unit.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.MySwitch;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CWPWR;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_09_cwma_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSATData extends CActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private final static String TAG = CSettingsSATData.class.getSimpleName();
	public static String pwdType[] = {"WPA_PSK", "WPA2_PSK", "WPA/WPA2", "PUBLIC"};
	/**
	 * Message codes for m_Handler; the receiver and the switch listener post these so that UI and
	 * state updates run inside handleMessage.
	 */
	public final static int		MSG_CWCF					= 1;
	public final static int		MSG_CWPWR					= 2;
	public final static int		MSG_SAVE_CWCF				= 3;
	public final static int		MSG_GALAXY_CALL				= 4;
	public final static int		MSG_CWMA_RESP				= 5;
	public final static String EXTRA_CHANGE_DATA			= "EXTRA_CHANGE_DATA";
	private LinearLayout titleLayout;
	//UI
	private MySwitch toggleButton = null;
	private RelativeLayout macLayout = null;
	private TextView mac;
	private TextView textViewMac;
	private TextView Alert;
	
	/**
	 * Starts true so that switch changes made before the first state reply arrives send no
	 * command; handleMessage sets it to false after applying a reply.
	 */
	private boolean fromData = true;
	/**
	 * Set by ExcuteCWPWR to record which direction was requested, so that the final reply can
	 * confirm or revert it; both are cleared after each state reply.
	 */
	private boolean tryWifiOn = false;
	private boolean tryWifiOff = false;
	
	private CProgress progressDialog = null;
	private DT_ap_0B_miscellaneous_09_cwma_in_02_resp cwma = null; 
	/**
	 * Blocks a second launch of the MAC edit screen while one is pending; reset in onResume,
	 * onStop and onDestroy.
	 */
	private boolean onClick = false;
	
	/**
	 * Holds the formatted MAC that is shown and passed to the edit screen; empty means no address
	 * is set.
	 */
	private String getMacAddress = "";
	//Data
	protected DT_CWPWR				cwpwr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CLogHelper.logf(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_satdata);
		toggleButton = (MySwitch) findViewById(R.id.satdattoggle);
		toggleButton.setOnCheckedChangeListener(this);
		macLayout = (RelativeLayout)findViewById(R.id.maclayout);
		macLayout.setOnClickListener(this);
		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		mac = (TextView)findViewById(R.id.mac);
		textViewMac = (TextView)findViewById(R.id.textViewMac);
		
		Alert = (TextView)findViewById(R.id.textView4);
		
		// Stays hidden until the first state reply makes it visible, so the user cannot toggle an
		// unknown state.
		toggleButton.setVisibility(View.INVISIBLE);
		
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CWPWR");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_03_NOTI");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_02_RESP");
		// Unregistered in onDestroy; the receiver must stay registered for the whole
		// CWMA-then-CWPWR startup exchange.
		registerReceiver(LocalReceiver, Apfilter);
		
		// Only the MAC is requested here; the state request is chained from the MAC response
		// handler, so the two replies arrive in a fixed order.
		CAppMain.getCommRill().GetCWMA();
		
		progressDialog = new CProgress(this, null, getString(R.string.loading));
		progressDialog.show();
		// Returns false so the touch only recolours the texts and the click still reaches onClick.
		macLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mac.setTextColor(Color.WHITE);
				textViewMac.setTextColor(Color.WHITE);
				return false;
			}
		});
		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		macLayout.setBackgroundResource(R.drawable.settings_list_select);
	}	

	@Override
	protected void onResume() {
		super.onResume();
		onClick = false;
		mac.setTextColor(Color.LTGRAY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		onClick = false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG,"receive.. intent.getAction() = "+intent.getAction());
			 if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CWPWR"))
			 {
				// Forwards the reply parcel from the "Data" extra to the handler instead of
				// touching views inside the receiver.
				Message msg = m_Handler.obtainMessage(MSG_CWPWR, intent.getParcelableExtra("Data"));
				if(msg!=null){
					m_Handler.sendMessage(msg);
				}  
				
			 }
			 else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_"))
			 {
				finish();
			 }
			 else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_"))
			 {
				finish();
			 }
			 else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI"))
			 {
				// ignored
			 }
			 else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_02_RESP"))
			 {
				Message msg = m_Handler.obtainMessage(MSG_CWMA_RESP, intent.getParcelableExtra("Data"));
				if(msg!=null){
					m_Handler.sendMessage(msg);
				}
			 }
		}
	};

	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg == null) return;
			switch(msg.what){
				case MSG_CWPWR:
					cwpwr = (DT_CWPWR)msg.obj;
					if(cwpwr != null){
						// Set before any setChecked call so that onCheckedChanged ignores the
						// changes below; it is reset at the end of this case.
						fromData = true;
						toggleButton.setVisibility(View.VISIBLE);
						// End_of_data closes a command sent by ExcuteCWPWR: the state is taken
						// from the requested direction, not from the mode. For example, if
						// tryWifiOn is set, the switch goes on. If neither flag is set, only the
						// progress is dismissed.
						if(cwpwr.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
						{
							if(progressDialog != null){
								progressDialog.dismiss();
								progressDialog = null;
							}
							if(tryWifiOn)
							{
								CAppMain.getAppMain().mIsWifiOn = true;
								toggleButton.setChecked(true);
								changeAlertText(true);
							}
							else if(tryWifiOff)
							{
								CAppMain.getAppMain().mIsWifiOn = false;
								toggleButton.setChecked(false);
								changeAlertText(false);
							}


						}
						else if(cwpwr.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
						{
							// For Not_end and None replies, the state comes from the mode: 1 means
							// on, and any other value means off.
							if(cwpwr.getMode() == 1)
							{
								CAppMain.getAppMain().mIsWifiOn = true;
								toggleButton.setChecked(true);
								changeAlertText(true);
							}
							else
							{
								CAppMain.getAppMain().mIsWifiOn = false;
								toggleButton.setChecked(false);
								changeAlertText(false);
							}
						}
						else if(cwpwr.getEndofdataType() == CommRill.End_of_data_Type.None)
						{
							if(cwpwr.getMode() == 1)
							{
								CAppMain.getAppMain().mIsWifiOn = true;
								toggleButton.setChecked(true);
								changeAlertText(true);
							}
							else
							{
								CAppMain.getAppMain().mIsWifiOn = false;
								toggleButton.setChecked(false);
								changeAlertText(false);
							}
						}
						else if(cwpwr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error)
						{
							if(progressDialog != null){
								progressDialog.dismiss();
								progressDialog = null;
							}
							if(tryWifiOn)
							{
								CAppMain.getAppMain().mIsWifiOn = false;
								toggleButton.setChecked(false);
								changeAlertText(false);
							}
							else if(tryWifiOff)
							{
								CAppMain.getAppMain().mIsWifiOn = true;
								toggleButton.setChecked(true);
								changeAlertText(true);
							}
						}
						tryWifiOn = false;
						tryWifiOff = false;
						fromData = false;
					}
					break;
				// Posted from onCheckedChanged after it set fromData to true, so the forced off
				// here sends no off command.
				case MSG_GALAXY_CALL:
					CAppMain.getAppMain().mIsWifiOn = false;
					toggleButton.setChecked(false);
					changeAlertText(false);
					fromData = false;
					break;
				case MSG_CWMA_RESP:
					cwma = (DT_ap_0B_miscellaneous_09_cwma_in_02_resp)msg.obj;
					if(cwma!= null)
					{
						// On False, the response MAC is formatted through Utility; an empty result
						// shows the SETTINGS_EMPTY text instead.
						if(cwma.getValueOfReturn() == CommRill.Response_Common_Type.False)
						{
							getMacAddress = cwma.getMacAddress();
							getMacAddress = Utility.toMacAddressString(getMacAddress);
							if(getMacAddress.length() == 0)
							{
								mac.setText(getString(R.string.SETTINGS_EMPTY));
							}
							else
							{
								mac.setText(getMacAddress);
							}
						}
						else if(cwma.getValueOfReturn() == CommRill.Response_Common_Type.CME)
						{
							if(progressDialog != null){
								progressDialog.dismiss();
								progressDialog = null;
							}
							// Shows the CommRill text for the CME code in a notice dialog, with
							// 1000 and false passed as its other arguments.
							showResultNotiDialog(CAppMain.getCommRill().getCmeString(cwma.getCmeError()),1000, false);
						}
						// Runs for any non-null response, so the state request always follows the
						// MAC reply.
						CAppMain.getCommRill().GetCWPWR(null);
					}
					break;
					
			}
		}
	};
	
	public void onClick(View v) {
		if(onClick) return;
		switch(v.getId()){
			case R.id.maclayout:
				onClick = true;
				Intent intent = new Intent(this, CSettingsMacAddress.class);
				intent.putExtra(EXTRA_CHANGE_DATA, getMacAddress);
				// The layout id is used as the request code, which onActivityResult matches.
				startActivityForResult(intent, R.id.maclayout);
				break;			
		}
	}
	
	/**
	 * A first byte of 1 requests on, and any other value requests off; data must hold at least one
	 * byte. The wait progress stays until a state reply with End_of_data or CME_Error dismisses
	 * it.
	 */
	private void ExcuteCWPWR(byte[] data)
	{
		if(data[0] == 1)
		{
			tryWifiOn = true;
		}
		else
		{
			tryWifiOff = true;
		}
		CAppMain.getCommRill().ExecCWPWR(data);
		progressDialog = new CProgress(this, null, getString(R.string.WAIT));
		progressDialog.show();
	}
	
	@Override
	protected void onDestroy() {		
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Nulling the field after unregistering keeps a repeated onDestroy from unregistering
		// twice.
		if(LocalReceiver	!= null){
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		onClick = false;
		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case R.id.maclayout:
			// Result code 1 carries the edited MAC. When it formats to empty while the state is
			// on, an off command is sent, because the unit is not left on without an address.
			if(resultCode == 1){
				String changeData = data.getStringExtra(EXTRA_CHANGE_DATA);
				getMacAddress = Utility.toMacAddressString(changeData);
				if(getMacAddress.length() == 0)
				{
					mac.setText(getString(R.string.SETTINGS_EMPTY));
					
					//if hotspot is on
					//wifi off
					if(CAppMain.getAppMain().mIsWifiOn)
					{
						CLogHelper.logd(TAG, "ExecCWPWR OFF?");
						byte[] setValue = {(byte) 0};
						ExcuteCWPWR(setValue);
					}
				}
				else
				{
					mac.setText(getMacAddress);
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		switch(v.getId())
		{
		case R.id.satdattoggle:
			// Only changes made while fromData is false come from the user and send a command.
			if(isChecked&&!fromData)
			{
				if(CAppMain.getAppMain().mIsGalaxySCall)
				{
					// Setting fromData here stops the forced off in MSG_GALAXY_CALL from sending a
					// command; the break skips the on request.
					fromData = true;
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					CNotiDialog notiDialog = new CNotiDialog(this, getString(R.string.Smart_Phone_Call), 2000, false);
					notiDialog.show();
					Message msg = m_Handler.obtainMessage(MSG_GALAXY_CALL);
					if(msg!=null){
						m_Handler.sendMessage(msg);
					}
					break;
				}
				byte[] data = {(byte) 1};
				ExcuteCWPWR(data);
			}
			else if(!isChecked && !fromData)
			{
				CLogHelper.logd(TAG, "ExecCWPWR OFF?");
				byte[] data = {(byte) 0};
				ExcuteCWPWR(data);
			}
			break;
		}
	}
		
	/**
	 * The parameter picks the on or off alert string shown below the switch.
	 */
	private void changeAlertText(boolean isGmprsON)
	{
		if(isGmprsON)
		{
			Alert.setText(getString(R.string.SETTINGS_GMPRS_ON_ALERT));
		}
		else
		{
			Alert.setText(getString(R.string.satdataalert));
		}
	}
}
