/*
 * Lets the user choose the Wi-Fi security mode held in a DT_CWCF record passed in the intent extra
 * "Data", showing four radio rows with the current mode checked. Row clicks only move
 * checkedIndex; on OK a confirm dialog maps the row to a PWDType, sends the record's buffer
 * through CommRill.SetCWCF and shows a progress dialog. Replies arrive as broadcasts that
 * LocalReceiver forwards to m_Handler, which updates state or reports the save result and finishes
 * with a result intent. The receiver is registered in onCreate and unregistered in onDestroy, and
 * app-finish or Bluetooth-disconnect broadcasts close the screen.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CWCF;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSecurity extends CActivity 
{
	private static final String TAG = "*** CSettingsSecurity ***";
	private static final boolean SECURITY_DEBUG = false;
	
	private LinearLayout titleLayout = null;
	private ListView mListview;
	private settingAdapter mAdapter;
	private ArrayList<ListItem> mListItem;
	private String m_strCallingClass = null;
	/**
	 * Number of rows; it also bounds the radio-click loop, so it must equal mListItem's size.
	 */
	private int count = 0;
	CProgress progressDialog = null;
	/**
	 * Selected row, 0 to 3, written in onCreate and by radio clicks and read when saving; it keeps
	 * its default 0 if no row text matches securityTxt.
	 */
	int checkedIndex;
	String securityTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_security);

		Intent intent = getIntent();

		m_strCallingClass = intent.getStringExtra("_calling_class");

		titleLayout = (LinearLayout)findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListItem = new ArrayList<ListItem>();
		mListview = (ListView)findViewById(R.id.listView1);
		// Row position encodes the PWDType sent on save: row i is sent as i+1, except row 3, which
		// is sent as 0.
		String[] strItem = { getString(R.string.wpapsk), getString(R.string.wpa2psk), getString(R.string.wpawpa2),getString(R.string.security_public) };
		count = strItem.length;

		// getPWDType is called on this record immediately below, so the "Data" extra must be
		// present.
		cwcf = intent.getParcelableExtra("Data");
		
		// PWDType 0 is open security, shown as the last list item
		if( cwcf.getPWDType() == 0)
		{
			securityTxt = CSettingsSATData.pwdType[3];
		}
		else
			securityTxt = CSettingsSATData.pwdType[cwcf.getPWDType() -1];
		// Rows are matched by displayed text, so the checked row is the one whose string equals
		// the pwdType entry.
		for(int i = 0; i < count; i ++)
		{
			if(securityTxt.equals(strItem[i]))
			{
				mListItem.add(new ListItem(strItem[i], true));
				checkedIndex  = i;
			}
			else
			{
				mListItem.add(new ListItem(strItem[i], false));
			}
		}

		mAdapter = new settingAdapter(this, R.layout.settings_list_with_radio, mListItem);
		mListview.setAdapter(mAdapter);
		// These action strings must match those in the receiver's branches and in the senders'
		// broadcasts.
		IntentFilter Apfilter = new IntentFilter();
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CWCF");
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(LocalReceiver, Apfilter);
	}

	@Override
	public void onBackPressed()
	{
		// Both branches end the screen; whether a "_calling_class" extra was given selects
		// super.finish() or this class's finish().
		if( m_strCallingClass!= null && m_strCallingClass.length() > 0)
			super.finish();
		else
			finish();
	}

	@Override
	public void onClickHandler(View view)
	{
		switch(view.getId())
		{
			case R.id.cancel:
			case R.id.setting_back:
				finish();
				break;
			case R.id.ok:
				confirmWifiDisconneted();
				break;

		}
	}
	
	/**
	 * Nothing is sent unless the dialog is dismissed with selection 1; any other choice leaves
	 * cwcf unchanged.
	 */
	private void confirmWifiDisconneted()
	{
		CDailogChooseType confirmDialog = new CDailogChooseType(CSettingsSecurity.this, getString(R.string.SAVE), getString(R.string.confirm_wifi_disconneted), getString(R.string.CONFIRM), false, 1);
    	confirmDialog.show();
    	
    	confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(((CDailogChooseType)arg0).getSelect() == 1)
		        {
					CLogHelper.logd(TAG, "[onClick to SetCWCF] PWDType = " + (checkedIndex + 1));
					// Example: checkedIndex 1 saves PWDType 2, while checkedIndex 3 saves 0.
					if(checkedIndex == 3)
						cwcf.setPWDType((byte) 0);
					else
						cwcf.setPWDType((byte) (checkedIndex + 1));
					// SetBuffer runs after the type change and before getBuffer is read for
					// SetCWCF.
					cwcf.SetBuffer();
					// The progress dialog stays until m_Handler handles message 1 or 3, or
					// onDestroy runs.
					progressDialog = new CProgress(CSettingsSecurity.this, null, getString(R.string.topic_saving));
					progressDialog.show();
					CAppMain.getCommRill().SetCWCF(cwcf.getBuffer());
		        }
			}
		});
	    
	}

	/**
	 * One row's label and radio state; the adapter reads these and click handling rewrites them.
	 */
	class ListItem {
		String mTitle;
		boolean mCheck;

		ListItem(String title, boolean bCheck) {
			mTitle = title;
			mCheck = bCheck;
		}

		public String getTitle() {
			return mTitle;
		}

		public boolean isCheck() {
			return mCheck;
		}

		public void setCheck(boolean bCheck) {
			mCheck = bCheck;
		}
	}

	/**
	 * Each getView call inflates a new row without reusing convertView, and the temp, mListText
	 * and mCheck fields are overwritten per call.
	 */
	class settingAdapter extends ArrayAdapter<ListItem> {
		private TextView mListText;
		private ImageButton mCheck;
		private ListItem temp;
		private int mResID = 0;

		public settingAdapter(Context context, int resourceID, ArrayList<ListItem> item) {
			super(context, resourceID, item);
			mResID = resourceID;
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View v = vi.inflate(mResID, null);

			temp = mListItem.get(position);

			if (temp != null) {

				mListText = (TextView)v.findViewById(R.id.setting_list_tv);
				mCheck = (ImageButton)v.findViewById(R.id.btn_radio);
				mCheck.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The clicked button's row position is recovered from the ListView, not
						// from getView's position argument.
						int pos = mListview.getPositionForView(v);

						temp = mListItem.get(pos);
						// Clicking the already checked row does nothing; otherwise exactly one row
						// stays checked.
						if(!temp.isCheck())
						{
							for(int i = 0; i< count; i++) {
								temp = mListItem.get(i);
								if(i == pos)
								{
									temp.setCheck(true);
									checkedIndex = i;
								}
								else
									temp.setCheck(false);
							}
							// Redraws every row so the radio images follow the new check flags.
							mAdapter.notifyDataSetChanged();
						}
					}
				});
				mListText.setText(temp.getTitle());

				mCheck.setVisibility(View.VISIBLE);
				if(!temp.isCheck()) {
					mCheck.setBackgroundResource(R.drawable.list_radio_inert);
				} else {
					mCheck.setBackgroundResource(R.drawable.list_radio_active);
				}
			}
			return v;
		}
	}
	
	DT_CWCF cwcf;
	
	/**
	 * Actions ACTION_CWCF and ACTION_SAVE_CWCF pass their "Data" parcelable to m_Handler as what 1
	 * and 3; the other two finish the activity directly.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = "+intent.getAction());
			if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CWCF")) 
			{
				Message msg = m_Handler.obtainMessage(1, intent.getParcelableExtra("Data"));
				if(msg != null)
                	m_Handler.sendMessage(msg);
			}
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF")) 
			{
				Message msg = m_Handler.obtainMessage(3, intent.getParcelableExtra("Data"));
				if(msg != null)
                	m_Handler.sendMessage(msg);
			}
			else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_"))
        	{
        		CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
        		CSettingsSecurity.this.finish();
        	}
			else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_"))
	        {
	    		CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
	    		CSettingsSecurity.this.finish();
	        }
		}
	};

	/**
	 * Runs on the main thread, so dialogs and fields here are touched on the UI thread; both cases
	 * dismiss the progress dialog first.
	 */
	private Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
			if(msg != null)
			{
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = "+ msg.obj);
				switch(msg.what)
				{
					case 1:
						if(progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
						if(msg.obj != null)
						{
							// Only cwcf and securityTxt are replaced here; list rows and
							// checkedIndex keep their values.
							cwcf = (DT_CWCF) msg.obj;
							// The first logged number is PWDType minus one, so open security logs
							// -1 while the text still reads pwdType[3].
							CLogHelper.logd(TAG, "cwcf.getPWDType(): " + (cwcf.getPWDType() -1)  + "," +  CSettingsSATData.pwdType[cwcf.getPWDType() == 0 ? 3 : cwcf.getPWDType() -1]);
							if( cwcf.getPWDType() == 0)
							{
								securityTxt = CSettingsSATData.pwdType[3];
								
							}
							else
								securityTxt = CSettingsSATData.pwdType[cwcf.getPWDType() -1];
						}
						break;
					case 3:
						if(progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
						// The save reply is a separate DT_CWCF; cwcf itself is not replaced here.
						DT_CWCF ret = (DT_CWCF) msg.obj;
						if(ret != null)
						{
							CLogHelper.loge(TAG, "======>cwcf.getReturnValue()"+ret.getReturnValue());
							// CME shows an error dialog and True is a successful save; any other
							// return value just closes the progress.
							if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
							{
								showResultNotiDialog(CAppMain.getCommRill().getCmeString(ret.getCmeError()), 1000, false);
							}
							else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
							{
								// After the notice is dismissed, the caller gets result code 1
								// with the saved PWDType under "EXTRA_CHANGE_DATA".
								CNotiDialog noti = new CNotiDialog(CSettingsSecurity.this, getString(R.string.SETTINGS_SAVED), 1000, true);
								noti.show();
								noti.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										Intent resultIntent = new Intent();
										resultIntent.putExtra("EXTRA_CHANGE_DATA", cwcf.getPWDType());
										setResult(1, resultIntent);
										finish();										
									}
								});
							}
						}
						break;
				}
			}
		}
	};

	/**
	 * The receiver is nulled after unregistering so a second pass skips it.
	 */
	@Override
	protected void onDestroy()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(LocalReceiver != null)
        {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
		super.onDestroy();
	}
}
