/*
 * Screen that turns cell broadcast message reception on or off and opens the language and topic
 * sub-screens. Requests go out through CommRill, and their answers come back as broadcasts that
 * LocalReceiver turns into InnerHandler messages, so every step runs on the handler's thread. On
 * start the current settings are read, shown on the switch and list, and copied into mCurrentCSCB.
 * A later switch change writes the settings, and the write notification triggers a save whose
 * reply closes the progress dialog. The switch, progress dialog, settings copy and initialization
 * flag are static, so every instance of this screen shares them.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSMSInfoMessage extends CActivity
{
	private static String TAG = CSettingsSMSInfoMessage.class.getSimpleName();
	private CSettingsAdapter mAdapter;
	private ArrayList<CListItem> mListItem;
	private ListView mListView;
	private LinearLayout titleLayout;
	/**
	 * Static so the static InnerHandler can update the switch directly; onDestroy clears it only
	 * when it still belongs to the closing instance.
	 */
	private static Switch mChkStatus;
	
	private String m_strCallingClass = null;

	/**
	 * Shared by the request steps: GET_CSCB and SET_CSCB each show a new one, and the matching
	 * reply, showNotiMsg or onDestroy dismisses it.
	 */
	static CProgress m_ProgressDialog = null;

    /**
     * Stays true until the first read reply is handled, so the switch listener ignores changes
     * made while loading, including the setChecked calls in the reply handler.
     */
    private static boolean isInitialization = true;    
    /**
     * Working copy of the settings: filled from the read reply, sent on every write, handed to the
     * sub-screens and replaced by what they return.
     */
    private static DT_ap_05_sms_and_cbs_07_cscb_in_03_set mCurrentCSCB = null;
    
	/**
	 * Handler codes forming two chains: 1 sends the read and 2 handles its reply; 3 sends the
	 * write, 4 is its notification, 5 sends the save and 6 handles the save reply.
	 */
	private final static int MSG_INFO_MESSAGE_GET_CSCB         		= 1;
	private final static int MSG_INFO_MESSAGE_GET_CSCB_RESP  		= 2;
	private final static int MSG_INFO_MESSAGE_SET_CSCB         		= 3;
	private final static int MSG_INFO_MESSAGE_SET_CSCB_NOTI  		= 4;
	private final static int MSG_INFO_MESSAGE_EXEC_CSAS      		= 5;
	private final static int MSG_INFO_MESSAGE_EXEC_CSAS_RESP 		= 6;
	
	/**
	 * Request codes for the sub-screens, matched again in onActivityResult.
	 */
	private final int RESULT_ACTIVITY_CODE_LANGUAGE = 2;
	private final int RESULT_ACTIVITY_CODE_TOPIC    = 3; 
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_info_message);
		
		// Read only by onBackPressed.
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		// Reset before the read is queued; the queued message runs only after onCreate returns, so
		// every view below exists before the request or its reply is handled.
		mCurrentCSCB = new DT_ap_05_sms_and_cbs_07_cscb_in_03_set();
		isInitialization = true;
		sendHandleMessge(MSG_INFO_MESSAGE_GET_CSCB);

		titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		mChkStatus = (Switch)findViewById(R.id.setting_info_msg_status);
		mChkStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// User changes only: the new status goes into the working copy, the list hides
				// when reception is off, and the whole copy is written back.
				if(!isInitialization)
				{
					if(!isChecked)
					{
					    mCurrentCSCB.setCscbStatus(CommRill.SMS_Mid_Dcss_Type.Not_Accepted);
					    mListView.setVisibility(View.INVISIBLE);
					}
					else 
					{
					    mCurrentCSCB.setCscbStatus(CommRill.SMS_Mid_Dcss_Type.Accepted);
					    mListView.setVisibility(View.VISIBLE);
					}
					   sendHandleMessge(MSG_INFO_MESSAGE_SET_CSCB);				
				}		
			}
		});

		
		mListView = (ListView) findViewById(R.id.setting_info_message_list);
		mListItem = new ArrayList<CListItem>();
		// The order of these items fixes the positions used by the click switch below: 0 is
		// language, 1 is topic.
		CListItem iList = new CListItem(getResources().getString(R.string.language), true);
		mListItem.add(iList);
		iList = new CListItem(getResources().getString(R.string.topic), true);
		mListItem.add(iList);
		
		mAdapter = new CSettingsAdapter(CSettingsSMSInfoMessage.this, R.layout.settings_call_list_item, mListItem);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> inAdapter, View inView, int inPosition, long inId)
			{
				Intent intent = null;
				int resultCode = 0;
				switch(inPosition)
				{
					case 0:
						intent = new Intent(CSettingsSMSInfoMessage.this, CSettingsSMSInfoMessageLanguage.class);
						// The sub-screen gets the working copy and returns an edited one under the
						// same key.
						intent.putExtra("currentData", mCurrentCSCB);
						resultCode = RESULT_ACTIVITY_CODE_LANGUAGE; 
						break;						
					case 1:
						intent = new Intent(CSettingsSMSInfoMessage.this, CSettingsSMSInfoMessageTopic.class);
						intent.putExtra("currentData", mCurrentCSCB);
						resultCode = RESULT_ACTIVITY_CODE_TOPIC;
						break;
					default:
						break;
				}
				if(intent != null)
				{
				    startFullActivityForResult(intent, resultCode);
				}
			}
		});


		// Registered while onCreate is still running, so it is in place before the queued read
		// request is sent and its reply can arrive.
		registerReceiver();
	}

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
			Message msg = null;

			// Each reply carries its payload under "Data", which becomes msg.obj for the handler.
			if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP")) 
			{
				msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_GET_CSCB_RESP, intent.getParcelableExtra("Data"));
			}
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI"))
			{
				msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_SET_CSCB_NOTI, intent.getParcelableExtra("Data"));
			}
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP")) 
			{
				msg = m_Handler.obtainMessage(MSG_INFO_MESSAGE_EXEC_CSAS_RESP, intent.getParcelableExtra("Data"));
			}
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_"))
			{
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				// App shutdown or a Bluetooth disconnect closes this screen at once.
				finish();
			}
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_"))
			{
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}

			if(msg != null)
			{
				m_Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Holds the activity weakly so queued messages do not keep a finished screen in memory.
	 */
	private InnerHandler m_Handler = new InnerHandler(this);

	private void registerReceiver() 
	{
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI");		
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// On Android 13 and later the receiver is registered as not exported, so broadcasts from
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(LocalReceiver, Apfilter);
		}
	}

	private void unregisterReceiver() 
	{
		// Set to null after unregistering, so a second call does nothing.
		if (LocalReceiver != null) 
		{
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is static, so it is dismissed here rather than being left attached to a
		// closed window.
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		unregisterReceiver();
		// A newer instance may already have stored its own switch in the static field; it is
		// cleared only if it is this screen's view.
		if (mChkStatus == findViewById(R.id.setting_info_msg_status))
		{
			mChkStatus = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		if (m_strCallingClass != null && m_strCallingClass.length() > 0)
		{
			finish();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onClickHandler(View view)
	{
		switch (view.getId())
		{
			case R.id.setting_back:
				finish();
				break;
		}
	}

	static class InnerHandler extends Handler
	{
		WeakReference<CSettingsSMSInfoMessage> m_HandlerObj;

		InnerHandler(CSettingsSMSInfoMessage handlerobj)
		{
			m_HandlerObj = new WeakReference<CSettingsSMSInfoMessage>(handlerobj);
		}

		@Override
		public void handleMessage(Message msg)
		{
			CSettingsSMSInfoMessage handlerobj = m_HandlerObj.get();

			if (msg != null)
			{
				switch (msg.what)
				{		
				    case MSG_INFO_MESSAGE_GET_CSCB:
				    {
				        // Stays up until the read reply dismisses it.
				        m_ProgressDialog = new CProgress(handlerobj, null, handlerobj.getString(R.string.WAIT));
				        m_ProgressDialog.show();
						CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
						break;
				    }
				    case MSG_INFO_MESSAGE_GET_CSCB_RESP:
				    {
				        // A null switch means onDestroy has already run, so the reply has no
				        // screen to update and is dropped.
				        if (mChkStatus == null)
				            break;
				        if (m_ProgressDialog != null)
				        {
				            m_ProgressDialog.dismiss();
				            m_ProgressDialog = null;
				        }
				    	    
				        DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = (DT_ap_05_sms_and_cbs_07_cscb_in_02_resp) msg.obj;

				        // Only END_OF_DATA_PROCESS updates the screen and the copy; other values
				        // leave both as they are but still end initialization.
				        switch ( inData.getEndOfData() )
				        {
				            case END_OF_DATA_PROCESS:
				                if(inData.getStatus() == CommRill.SMS_Mid_Dcss_Type.Accepted)
				                {
				                    mChkStatus.setChecked(true);
				                    handlerobj.mListView.setVisibility(View.VISIBLE);
				                }
				                else
				                {
				                    mChkStatus.setChecked(false);
				                    handlerobj.mListView.setVisibility(View.INVISIBLE);
				                }
				                // All fields are copied so a later switch change sends the current
				                // ID and scheme lists back unchanged.
				                mCurrentCSCB.setCscbStatus(inData.getStatus());
				                mCurrentCSCB.setCscbTotalMids(inData.getTotalMids());
				                mCurrentCSCB.setCscbMids(inData.getMids());
				                mCurrentCSCB.setCscbTotalDcs(inData.getTotalDcs());
				                mCurrentCSCB.setCscbDcs(inData.getDcs());
				                break;

				        }	        	
				        // Cleared after the setChecked calls, so those calls did not trigger a
				        // write.
				        isInitialization = false;
					    break;
				    }
				    case MSG_INFO_MESSAGE_SET_CSCB:
				    {
				        m_ProgressDialog = new CProgress(handlerobj, null, handlerobj.getString(R.string.WAIT));
				        m_ProgressDialog.show();
				        // The status byte is inverted: Accepted sends 0, and any other status,
				        // such as Not_Accepted, sends 1.
				        byte mStatus   		= (byte)((mCurrentCSCB.getCscbStatus()  != CommRill.SMS_Mid_Dcss_Type.Accepted) ? 1 : 0);
				        byte mTotalMids 	= mCurrentCSCB.getCscbTotalMids();
				        int[][] mMids  	    = mCurrentCSCB.getCscbMids();
				        byte mTotalDcs		= mCurrentCSCB.getCscbTotalDcs();
				        byte[] mDcs  		= mCurrentCSCB.getCscbDcs();
				        CAppMain.getCommRill().SetSmsSelectCellBroadMsgType(mStatus, mTotalMids, mMids, mTotalDcs, mDcs );
					    break;
				    }
				    case MSG_INFO_MESSAGE_SET_CSCB_NOTI:
				    	// The write notification starts the save step.
				    	handlerobj.sendHandleMessge(MSG_INFO_MESSAGE_EXEC_CSAS);
					    break;					    
				    case MSG_INFO_MESSAGE_EXEC_CSAS:
				    	CAppMain.getCommRill().ExecSmsSaveSetting();
					    break;
				    case MSG_INFO_MESSAGE_EXEC_CSAS_RESP:
				    	// Closes the dialog opened by SET_CSCB, which stayed up through the
				    	// notification and save.
				    	if (m_ProgressDialog != null)
				        {
				            m_ProgressDialog.dismiss();
				            m_ProgressDialog = null;
				        }
				    	
						DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = (DT_ap_05_sms_and_cbs_08_csas_in_02_resp) msg.obj;
						
				        // Only a CME return shows a message, built from its error code; other
				        // results close the dialog silently.
				        switch ( inData.getValueOfReturn() )
				        {
						    case CME:
						    	handlerobj.showNotiMsg( CAppMain.getCommRill().getCmeString(inData.getCmeError()) ); 	
						        break;						
				        }
				    	
					    break;
				}
			}
		}
	}

	/**
	 * Posts an empty message with just the code, so the work runs later on the handler's thread
	 * instead of inside the caller.
	 */
	public void sendHandleMessge(int inWhat)
	{
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null)
		{
			m_Handler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		CLogHelper.logi("indexParse", "main : onActivityResult start");

		switch (requestCode)
		{
            // The language and topic screens return their saved data under "currentData"; a
            // cancelled or empty result leaves the current data as it is.
            case RESULT_ACTIVITY_CODE_LANGUAGE:
            case RESULT_ACTIVITY_CODE_TOPIC:
				CLogHelper.logi("indexParse", "main : onActivityResult code");

				if (resultCode == RESULT_OK)
				{
					CLogHelper.logi("indexParse", "main : onActivityResult result");

					if (data != null)
					{
						CLogHelper.logi("indexParse", "main : onActivityResult not null");
						// The returned settings replace the working copy; they reach the modem
						// only with the next switch change.
						mCurrentCSCB = (DT_ap_05_sms_and_cbs_07_cscb_in_03_set) data.getParcelableExtra("currentData");
					}
				}
				break;
		}
		return;
	}
	
    private void showNotiMsg(String msg)
    {
		// Closes any pending progress dialog so it does not cover the notice.
		if (m_ProgressDialog != null)
		{
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		
		CLogHelper.logd(TAG, "[showNotiMsg]");
		
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false );
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface arg0) 
			{
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				// Marks the result as OK once the notice closes.
				setResult(RESULT_OK);
			}
		});
		mCNotiDialog.show();
    }	

}
