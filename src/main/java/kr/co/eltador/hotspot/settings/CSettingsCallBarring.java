/*
 * Shows a six-row call barring list. The first five rows open CSettingsCallActAndDeact with the
 * row index as the barring command; the last row opens InputDialog, and when that dialog reports
 * type 3 a clear-all barring request is sent through CAppMain.getCommRill(). The outcome returns
 * as an ACTION_NET_CALL_BARRING_ broadcast carrying a DT_Services_Clck, and the receiver handles
 * it only while isClearBarringClicked is set. The progress dialog shown for a pending request is
 * closed by each result branch, by Bluetooth disconnect and by onDestroy.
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
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.dialog.InputDialog;
import kr.co.eltador.hotspot.parceldata.DT_Services_Clck;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsCallBarring extends CActivity implements InputDialog.OnInputActDeactListener
{
	private static final String TAG = "CSettingsCallBarring";

	private CSettingsSATPreference m_CSettingsSATPreference;
	
	private String m_strCallingClass = null;

	private TextView  m_title = null;

	private ListView	   		   mListview;
	private CSettingsAdapter mAdapter;
	private LinearLayout	   titleLayout;
	private ArrayList<CListItem> mListItem;

	/**
	 * Holds at most one progress dialog: showProgressMsg replaces it, and closeProgressDialog2
	 * dismisses it and clears the field, so a second close does nothing.
	 */
	private CProgress2 m_ProgressDialog2=null;

	/**
	 * Message codes handled by m_Handler alongside 24577.
	 */
	private final int CALLSETTING_ACTIVATE 		= 0;
	private final int CALLSETTING_DEACTIVATE	= 2;
	private final int CALLSETTING_STATUS_ACT	= 3;
	

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(	msg != null ) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);
				
				switch(msg.what)
				{

				// All three codes fall through to one branch that shows the same fixed string,
				// whichever code arrived.
				case CALLSETTING_ACTIVATE:
				case CALLSETTING_DEACTIVATE:
				case CALLSETTING_STATUS_ACT:
				{
					String Msg = null;

					Msg = getString(R.string.SETTINGS_CALL_DIVERTING_DEACTIVATED);

					showNotiMsg(Msg, true);

				}
				break;
				// BT_DISCONNECTED
				case 24577:
				{
					CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
					// Closes any pending progress dialog before finishing.
					closeProgressDialog2();
					finish();
				}
				break;
				}
			}
		}
	};

	/**
	 * Set in onActResult just before the clear request is sent, and reset by the first matching
	 * barring broadcast; barring broadcasts that arrive without a user-started clear are ignored.
	 */
	private Boolean isClearBarringClicked             = false;

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			CLogHelper.logd(TAG, "onReceive() getAction = " + intent.getAction());
			if ("_kr.co.eltador.hotspot.ACTION_NET_CALL_BARRING_".equals(intent.getAction()) && isClearBarringClicked == true)
			{
				isClearBarringClicked = false;
				// The result is read from the "Data" extra, and getReturnValue chooses between
				// success, CME error and any other outcome.
				DT_Services_Clck ret = intent.getExtras().getParcelable("Data");
				CommRill.Response_Common_Type eType = ret.getReturnValue();
				if(eType == CommRill.Response_Common_Type.True) {
					closeProgressDialog2();
					String Msg = getString(R.string.SETTINGS_CALL_BARRING_CLEAR_ACTIVATED);
					showDialog(Msg, true);
				} else if (eType == CommRill.Response_Common_Type.CME) {
					String Msg = null;
					// CME error 16 is shown as the incorrect-barring-code message; any other code
					// is turned into text by getCmeString.
					if (ret.getCmeError() == 16){
						Msg = getString(R.string.INCORRECT_BARRINGCODE);
					}else{
						Msg = CAppMain.getCommRill().getCmeString(ret.getCmeError());
					}
					closeProgressDialog2();
					showDialog(Msg, false);
				} else {
					// Any other return type only closes the progress dialog and shows no message.
					closeProgressDialog2();
				}
			}
			else if( "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction()))
			{
				// The disconnect is passed to m_Handler, which closes the progress dialog and
				// finishes.
				Message msg = m_Handler.obtainMessage(24577);
				if(msg != null) {
					m_Handler.sendMessage(msg);
				}
			}
			else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction()))
			{
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_call_setting_callwait);
		
		SetExitAfterDisconnect();

		m_title = (TextView)findViewById(R.id.setting_call_wait_text);
		m_title.setText(R.string.SETTINGS_CALL_BARRING);
		
		titleLayout=(LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		mListItem=new ArrayList<CListItem>();
		mListview = (ListView) findViewById(R.id.setting_call_wait_listview);
		
		CListItem li1=new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_OUTGOING_CALLS),false);
		CListItem li2=new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_CALLS),false);
		CListItem li3=new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INTER_CALLS_EXCEPT_HOME),false);
		CListItem li4=new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS),false);
		CListItem li5=new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS_WHEN_ABROAD),false);
		CListItem li6=new CListItem(getResources().getString(R.string.SETTINGS_CALL_BARRING_CLEAR),false);

		mListItem.add(li1);
		mListItem.add(li2);
		mListItem.add(li3);
		mListItem.add(li4);
		mListItem.add(li5);
		mListItem.add(li6);

		mAdapter = new CSettingsAdapter(this, R.layout.settings_call_list_item, mListItem);  
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				Intent	 intent = null;

				String Text = null;

				// Positions 0 to 4 open the same target activity; position 5 starts clearing
				// instead and leaves intent null.
				switch(pos)
				{
				case 0:
					intent=new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					Text = getResources().getString(R.string.SETTINGS_CALL_BARRING_OUTGOING_CALLS);
					CLogHelper.logd(TAG, "ExecCallWaiting. Activate!!! ");
					break;

				case 1:
					intent=new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					Text = getResources().getString(R.string.SETTINGS_CALL_BARRING_INTERNATIONAL_CALLS);
					CLogHelper.logd(TAG, "GetCallWaiting. get status!!! ");
					break;

				case 2:
					intent=new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					Text = getResources().getString(R.string.SETTINGS_CALL_BARRING_INTER_CALLS_EXCEPT_HOME);
					CLogHelper.logd(TAG, "ExecCallWaiting. Deactivate!!! ");
					break;

				case 3:
					intent=new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					Text = getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS);
					CLogHelper.logd(TAG, "ExecCallWaiting. Deactivate!!! ");
					break;

				case 4:
					intent=new Intent(CSettingsCallBarring.this, CSettingsCallActAndDeact.class);
					Text = getResources().getString(R.string.SETTINGS_CALL_BARRING_INCOMING_CALLS_WHEN_ABROAD);
					CLogHelper.logd(TAG, "ExecCallWaiting. Deactivate!!! ");
					break;

				case 5:
					clearBarring();
					break;
				}

				if(intent != null) {
					// The row index becomes the command string; for example, tapping the
					// international calls row (pos 1) sends "1".
					intent.putExtra("__call_restriction", "Call_Barring");
					intent.putExtra("__call_restriction_command", Integer.toString(pos));
					intent.putExtra("__call_restriction_text", Text);
					startFullActivity(intent);
				}
			}
		});

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("_kr.co.eltador.hotspot.ACTION_NET_CALL_BARRING_");
		iFilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		iFilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(m_BroadcastReceiver, iFilter);

	}

	/**
	 * Opens InputDialog with this activity as listener; its result arrives in onActResult.
	 */
	private void clearBarring()
	{
		InputDialog m_ActDeactDlg = new InputDialog(this, 3, 1, this);
		m_ActDeactDlg.show();
	}

	private void execute_call_clear_barring_cmd()
	{
		// The preference instance is first obtained here, so m_CSettingsSATPreference stays null
		// until a clear request is made.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);

		// The stored "call_barring_code" value, which may be null, is passed on as the code
		// argument.
		String m_sDivertNum = m_CSettingsSATPreference.readItem("call_barring_code");
		if (m_sDivertNum != null) {
			m_sDivertNum.equals("null");
		}
		
		// The progress dialog appears only when ExecNetServiceFacility returns true; on false
		// nothing is shown and isClearBarringClicked stays set.
		if(CAppMain.getCommRill().ExecNetServiceFacility(CommRill.Facility_Data_Type.CALL_BARRING, CommRill.Facility_Barring_Type.BARRING_CLEAR_ALL_CALL, m_sDivertNum)) {
		
			showProgressMsg(R.drawable.ic_satellite, getString(R.string.SETTINGS_REQUEST));
		}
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
	protected void onDestroy() {
		closeProgressDialog2();
		m_CSettingsSATPreference = null;
		if(m_BroadcastReceiver != null){
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.onDestroy();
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
	 * Closes any earlier progress dialog first, so only the newest one is tracked.
	 */
	private void showProgressMsg(int resid, String Msg)
	{
		closeProgressDialog2();

		m_ProgressDialog2 = new CProgress2(this, Msg, false, resid, true);
	}

	private void closeProgressDialog2()
	{
		if(m_ProgressDialog2 != null) {
			m_ProgressDialog2.dismiss();
			m_ProgressDialog2 = null;
		}
	}

	/**
	 * Used by the handler's message codes; it closes any progress dialog, then shows a CNotiDialog
	 * whose dismiss listener only logs.
	 */
	private void showNotiMsg(String Msg, boolean isSuccess)
	{
		closeProgressDialog2();

		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsCallBarring.this, Msg, 2000,isSuccess);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
			}
		});
		mCNotiDialog.show();
	}

    /**
     * Shows the barring result in a CDailogChooseType; callers pass image true on success and
     * false on errors, and any progress dialog is closed first.
     */
    private void showDialog(String Msg, boolean image){
		closeProgressDialog2();
		final CDailogChooseType mNotiDialog = new CDailogChooseType(this, null, Msg, null, true, 6, image);
	
		mNotiDialog.show();
	
		mNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
	        }
	    });

	}
	
	
	/**
	 * Only type 3 is handled: the flag is raised before the command is sent, so the later
	 * broadcast is accepted.
	 */
	@Override
	public void onActResult(int type) {
   	 // 3: clear barring
   	 if(type == 3) {
			isClearBarringClicked = true;

			execute_call_clear_barring_cmd();
        }
	}


	
	/**
	 * Required by InputDialog.OnInputActDeactListener; this screen takes no action on a divert
	 * result.
	 */
	@Override
	public void onDivertActResult(int type) {	
	}	
}
