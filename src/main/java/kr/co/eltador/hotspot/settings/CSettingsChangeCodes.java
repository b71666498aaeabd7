/*
 * Shows a two-row settings list, one row for changing PIN1 and one for changing the barring code,
 * and sends the user to the matching code-change screen. Tapping the PIN row shows a progress
 * dialog and asks CommRill for the SIM PIN1 status. The answer comes back as a broadcast, and
 * m_BroadcastReceiver uses it to open the PIN change screen, the PUK screen or a notice. mSelectID
 * is set on the tap and read when the reply arrives, and it picks the pin_mode extra. The receiver
 * is registered in onCreate and unregistered in onDestroy, so replies are only handled while the
 * screen exists.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.hotspot.parceldata.DT_Services_Clck;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsChangeCodes extends CActivity{
	private static final String TAG = "CSettingsChangeCodes";
	
	/**
	 * Read from the "_calling_class" extra in onCreate and checked only in onBackPressed.
	 */
	private String				m_strCallingClass			= null;
	private ListView 			m_Listview 					= null;
	private ArrayList<CListItem> m_ChangeCodeArray			= null;
	private ArrayAdapter<CListItem> mBinding 				= null;
	private CProgress			mProgress					= null;
	/**
	 * Set to 0 by the PIN row tap; selectPINchange and selectPUKchange send PIN_1_MODE for 0 and
	 * PIN_2_MODE for any other value.
	 */
	private int					mSelectID					= 0;
	 
	private LinearLayout						titleLayout					= null;
	
	public static final int BOOT_SEQUENCE = 1;
	public static final int REQUEST_PIN_DISABLE = 0;
	public static final int REQUEST_PIN_ENABLE = 1;
	
	/**
	 * These values are sent as the "pin_mode" extra to the PIN and PUK screens.
	 */
	public static final int PIN_1_MODE = 1; // 1 = PIN1, 2 = PIN2;
	public static final int PIN_2_MODE = 2; // 1 = PIN1, 2 = PIN2;
	
    
    /**
     * Row indices match the order of the adds in onCreate: 0 is the PIN1 item and 1 is the barring
     * code item.
     */
    private final int POS_CHANGE_CODE_1			= 0;
    private final int POS_CHANGE_CODE_2			= 1;
    private final int POS_CHANGE_CODE_3			= 2;
    
    /**
     * Built on the UI thread, so its messages run there; message 24577, posted by the receiver,
     * ends the activity.
     */
    private Handler	m_Handler	= new Handler()
	{
		@Override
		public void handleMessage(Message msg) {      
			if( msg != null )
			{
				CLogHelper.logd(TAG, "handleMessage() what = "+msg.what+" Object = " + msg.obj);
				switch( msg.what )
				{						
					case 24577: // BT_DISCONNECTED
						CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
						finish();
						break;
				}
			}
		}
 	}; 
 	
	@Override
	protected void onStop()
	{
		super.onStop();
	} 
	
    @Override
    protected void onResume()
    {
        super.onResume();
    }
 
	/**
	 * On API 33 and above the receiver is registered as not exported, so broadcasts from other
	 * apps are not delivered to it.
	 */
	private void register() 
	{
		IntentFilter 			filter	= new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_");		
		filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
			registerReceiver(m_BroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(m_BroadcastReceiver, filter);
	}	
	
	private void unRegister()
	{
		// Clearing the field after unregistering makes a second call a no-op instead of an
		// unregister of an unknown receiver, which throws.
		if( m_BroadcastReceiver != null ) 
		{
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver	= null;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);    
       setContentView(R.layout.settings_preference_networklist);
       SetExitAfterDisconnect();
       
       m_strCallingClass = getIntent().getStringExtra("_calling_class");	// Get Calling ClassName!!
       
       TextView m_Title = (TextView) findViewById(R.id.setting_network_list_title);
       m_Title.setText(getString(R.string.SETTINGS_CHANGECODES_TITLE));
       titleLayout = (LinearLayout) findViewById(R.id.title_area);
       titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

      m_ChangeCodeArray = new ArrayList<CListItem>();
      m_Listview = (ListView)findViewById(R.id.setting_network_list_view);
      
      CListItem item1 = new CListItem(getString(R.string.SETTINGS_CHANGE_PIN1), true); 
      CListItem item2 = new CListItem(getString(R.string.SETTINGS_CHANGE_BARRING_CODE), true);
      
      m_ChangeCodeArray.add(item1);
      m_ChangeCodeArray.add(item2);
      
      // The receiver must be in place before the PIN row can be tapped, because the status reply
      // arrives only as a broadcast.
      register();
      
      mBinding = new CSettingsAdapter(this, R.layout.settings_call_list_item, m_ChangeCodeArray);
      
      m_Listview.setAdapter(mBinding);
      m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg, int pos, long id)
            {
                switch(pos)
                {
                case POS_CHANGE_CODE_1:
                	// 0 marks PIN1; the receiver reads it when the facility reply arrives, after
                	// this handler has returned.
                	mSelectID = 0;
                	// The progress is dismissed when a False reply with data type SIM or a CME
                	// reply arrives, or in onDestroy.
                	showProgress(getString(R.string.loading));
                	CAppMain.getCommRill().GetNetServiceFacility(
							CommRill.Facility_Data_Type.SIM,
								CommRill.Facility_Barring_Type.Get_SIM_Pin1_Status);
                	break;
                case POS_CHANGE_CODE_2:
                	// The barring code screen opens at once with no modem query and no progress
                	// dialog.
                	selectBarringCode();
                	break;
                case POS_CHANGE_CODE_3:
                	break;
                }
            }
        });
    }
 
    /**
     * Opens the PIN change screen, for example mSelectID 0 gives pin_mode 1 (PIN_1_MODE).
     */
    private void selectPINchange() 
    {
    	Intent intent = new Intent(CSettingsChangeCodes.this, CSettingsPINChangeCode.class);
    	if(mSelectID == 0) // PIN1
    	{
    		intent.putExtra("pin_mode", PIN_1_MODE);
    	} else { // PIN2
    		intent.putExtra("pin_mode", PIN_2_MODE);
    	}
		startActivity(intent);
    }
    
    /**
     * Opens the PUK screen with the same pin_mode mapping as selectPINchange.
     */
    private void selectPUKchange() 
    {
    	Intent intent = new Intent(CSettingsChangeCodes.this, CSettingsPukCode.class);
    	if(mSelectID == 0) // PUK1
    	{
    		intent.putExtra("pin_mode", PIN_1_MODE);
    	} else { // PUK2
    		intent.putExtra("pin_mode", PIN_2_MODE);
    	}
		startActivity(intent);
    }
    
    
    private void selectBarringCode() 
    {
    	Intent intent = new Intent(CSettingsChangeCodes.this, CSettingsBarringCode.class);
		startActivity(intent);
    }

   
   private void showNotiMsg(String msg, boolean isSucess)
   {
	   CLogHelper.logi(TAG, "showNotiMsg() message = " + msg);
	   // isSucess is passed through to the dialog unchanged.
	   CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 1000, isSucess);
	   mCNotiDialog.show();
   }
	
    private	void showProgress(String msg)
	{
		// Kept in mProgress so dismissProgress can close it later.
		mProgress		= new CProgress(this, null, msg);	
	}
	
	private	void dismissProgress()
	{
		if( mProgress != null ) 
		{
			mProgress.dismiss();
			// Nulling the field lets dismissProgress be called again, as in onDestroy, without
			// dismissing twice.
			mProgress = null;			
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		if( m_strCallingClass != null && m_strCallingClass.length() > 0 )
			super.finish();
		else
			finish();
	} 
	
	@Override
	protected void onDestroy()
	{
		// Closes any progress still open before the activity goes, then stops broadcast delivery
		// before the base teardown.
		dismissProgress();
		unRegister();
		super.onDestroy();
	}
	
	@Override
	public	void 				onClickHandler( View view )
	{
		switch( view.getId() ) 
		{
			case R.id.setting_back:
				finish();
				break;
				
		}
	}
	
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			CLogHelper.logd(TAG, "onReceive() getAction21 = " + intent.getAction() );
			
			if( "_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_".equals(intent.getAction()))
			{
				DT_Services_Clck ret = intent.getParcelableExtra("Data");
				// A reply without "Data" is ignored, so the progress stays until a later reply or
				// onDestroy.
				if( ret == null ) return;
				boolean bNoti = ret.isNoti();
				
				CLogHelper.logd(TAG, "onReceive() bNoti = " + bNoti);
				// Only direct replies to the query are handled; notification-type ones fall
				// through untouched.
				if( !bNoti )
				{
					CLogHelper.logd(TAG, "onReceive() getReturnValue() = " + ret.getReturnValue());
					// A False reply carries the PIN state in its barring type, e.g. data type SIM
					// with SIM_Enabled_Pin and mSelectID 0 opens the PIN change screen with
					// pin_mode 1.
					if (ret.getReturnValue() == CommRill.Response_Common_Type.False) 
					{
						CommRill.Facility_Data_Type dataType = ret.getDataType();
						CommRill.Facility_Call_State callState = ret.getBarringType();
						CLogHelper.logd(TAG, "onReceive() dataType = " + dataType);
						CLogHelper.logd(TAG, "onReceive() callState = " + callState);
						switch( dataType )
						{
							case SIM:
								// Any SIM reply closes the progress, even when the state matches
								// neither case below.
								dismissProgress();
								switch( callState )
								{
									case SIM_Disabled_Pin: 
										// With mSelectID 0 and PIN disabled, no screen opens; the
										// user only sees the Activate_pin_first notice.
										if(mSelectID == 1) // PIN2
										{
											selectPINchange();
										} else { // PIN1
											if(mSelectID == 0)
												showNotiMsg(getString(R.string.Activate_pin_first), false);
										}
										break;
									case SIM_Enabled_Pin: 
										selectPINchange();
										break;
								}
						}
					} else {
						// A CME reply closes the progress; error 12 or 18 opens the PUK screen,
						// and any other code just leaves the list showing.
						if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
							dismissProgress();
							//sim_blocked
							if (ret.getCmeError() == 12 ) {
								selectPUKchange();
							} else if(ret.getCmeError() == 18) {
								selectPUKchange();
							}
							
							
						}
					}
				}
			}else if("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_".equals( intent.getAction())){
				// A PIN1 reply: a Not_end reply with status Ready opens the PIN change screen and
				// Waiting_SIM_PUK2 opens the PUK screen, and a CME_Error reply with error 12 opens
				// the PUK screen; this branch never closes the progress itself.
				DT_EnterPin 					ret			= intent.getParcelableExtra("Data");
				if( ret == null ) return;
				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getEndofdataType() = " + ret.getEndofdataType());
				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getStatus = " + ret.getStatus());
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getStatus = " + ret.getStatus());
					switch (ret.getStatus()) {
					case Ready:
						selectPINchange();
						break;
					case Waiting_SIM_PUK2:
						selectPUKchange();
						break;

					default:
						break;
					}
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
					if (ret.getCmeError() == 10) {
						
					} else if (ret.getCmeError() == 12) {
						selectPUKchange();
					} else if (ret.getCmeError() == 16) {
						
					}
				}
			}
			else if( "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) 
			{
				CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
				Message msg = null;
				
				// The disconnect is handed to m_Handler as message 24577, which calls finish on
				// the UI thread.
				if( "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) 		msg = m_Handler.obtainMessage(24577);
					if( msg != null ) m_Handler.sendMessage(msg);
			}else if( "_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction()))
			{
				 // A broadcast to end the app closes this screen too; onDestroy then unregisters
				 // the receiver.
				 finish();
			}
		}
	};
}
