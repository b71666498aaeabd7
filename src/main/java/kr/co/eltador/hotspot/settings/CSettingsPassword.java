/*
 * Edits the password inside a DT_CWCF object that arrives in the launching intent under "Data",
 * and sends it on only after checks and a confirmation. The text is kept to printable ASCII (0x20
 * to 0x7e) as it is typed. The OK button and the Done or Enter key run okProcess, which also
 * requires at least 8 characters. After confirmation the password is written into cwcf, and its
 * buffer goes to the shared CommRill's SetCWCF while a progress dialog shows. Broadcasts caught by
 * LocalReceiver become m_Handler messages, which refresh the field (what 1) or report the save
 * result (what 3), and progressDialog is the state shared between saving and those replies.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CWCF;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsPassword extends CActivity {
	
	private static final String TAG = "*** CSettingsPassword ***";
	// Title
	private LinearLayout						titleLayout;
	private String 								m_strCallingClass			= null;
	Button btCancel;
	CSingleLineEditText		password;
	/**
	 * Starts as the intent's "Data" extra and is replaced by later handler messages; onCreate
	 * reads it without a null check, so the launching intent must carry it.
	 */
	DT_CWCF cwcf;
	
	/**
	 * Non-null only while a save is waiting for a reply; cleared by handler cases 1 and 3 or by
	 * onDestroy.
	 */
	CProgress progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		CLogHelper.logf(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_password);
		
		CDevice.showKeypad(this);
		
		Intent intent = getIntent();
		m_strCallingClass 		= intent.getStringExtra("_calling_class");
		cwcf = (DT_CWCF) intent.getParcelableExtra("Data");
		
		// Title
		titleLayout = (LinearLayout)findViewById(R.id.title_area);	
		titleLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btCancel = (Button) findViewById(R.id.cancel);
		btCancel.setEnabled(true);

		password = (CSingleLineEditText) findViewById(R.id.satDataPassword);
		// Puts the cursor after the stored password so typing appends to it.
		if(cwcf.getPassword() != null)
		{
			password.setText(cwcf.getPassword());
			password.setSelection(cwcf.getPassword().length());
		}
		
		password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CLogHelper.logi(TAG, "Touch Inputbox - SSID");
				btCancel.setEnabled(true);
			}
		});	
		
		// Both the IME Done action and a hardware Enter key run the same validation as the OK
		// button; returning false leaves the event unconsumed.
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE || 
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
				okProcess(); }
				return false;
			}
			
		});	
	
		// beforeTextChanged snapshots the text, onTextChanged flags any character outside 0x20 to
		// 0x7e, and afterTextChanged shows a notice and puts the snapshot back. For example,
		// typing é (0xE9) after "abc" sets the flag, and the field returns to "abc" with the
		// cursor at 3.
		password.addTextChangedListener(new TextWatcher() {
			boolean bIsInvalid = false;
			String beforeStr;
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(bIsInvalid) {
					showResultNotiDialog(CSettingsPassword.this.getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
					
					if(editable.length()!=0) {
						// Detaching the watcher keeps the restoring setText calls from running
						// this watcher again.
						password.removeTextChangedListener(this);
 						password.setTextKeepState(beforeStr);
 						password.setText(beforeStr);
 						password.setSelection(beforeStr.length());
 						password.addTextChangedListener(this);
 						bIsInvalid = false;	
					}
				}
				password.setHint(R.string.setting_satellite_data_password_hint);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int st, int count, int after) {
				beforeStr = password.getText().toString();
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				int strLength;
				int nAsciiCodeAt_i;
						
				String liter = password.getText().toString();
				strLength = liter.length();
						
				// The scan does not stop at the first bad character; any one sets the flag.
				for(int i = 0; i <= strLength - 1; i++)
				{
					nAsciiCodeAt_i = (int)liter.charAt(i);
					
					if ((nAsciiCodeAt_i < 0x20) || (nAsciiCodeAt_i > 0x7e)) {
						bIsInvalid = true;
					}
				}
			}
		});	
		
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CWCF");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(LocalReceiver, Apfilter);
	}

	@Override
	public void onBackPressed()
	{
		CLogHelper.logf(TAG, "onBackPressed");
		
        if(m_strCallingClass != null && m_strCallingClass.length() > 0) {
            super.finish();
        }
        else{
        	finish();
        }
	}
	
	/**
	 * Checks run in a fixed order: length first, then character range, then the confirm dialog.
	 * For example, "pass" (4 chars) gets the too-short notice, and "abc12345" (8 printable chars)
	 * reaches confirmWifiDisconneted.
	 */
	public void okProcess(){
		int strLength;
		int nAsciiCodeAt_i;
		String liter = password.getText().toString();
		strLength = liter.length();
		
		if(strLength>=8){
			/* check invalid character ( only 0x20~0x7e) */
			boolean bIsInvalid = false;
			for(int i = 0; i <= strLength - 1; i++)
			{
				nAsciiCodeAt_i = (int)liter.charAt(i);
				
				if ((nAsciiCodeAt_i < 0x20) || (nAsciiCodeAt_i > 0x7e)) {
					bIsInvalid = true;
				}
			}
			
			if(bIsInvalid) {
				showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
				return;
			}
			
			if (password.getText().toString().length() == 0){
				showResultNotiDialog(getString(R.string.SETTINGS_FIELD_IS_EMPTY), 1000, false);
			}else if(password.getText().toString().length() >= 8){
				confirmWifiDisconneted();
			}
		}else{
			showResultNotiDialog(getString(R.string.SETTINGS_PASS_SHORT), 1000, false);
		}
	}
	
	/**
	 * The listener reacts when the dialog is dismissed; only a selection of 1 saves, and any other
	 * dismissal leaves cwcf unchanged.
	 */
	private void confirmWifiDisconneted() {
		CDailogChooseType confirmDialog = new CDailogChooseType(CSettingsPassword.this, 
				getString(R.string.SAVE), 
				getString(R.string.confirm_wifi_disconneted), 
				getString(R.string.CONFIRM), false, 1);
		confirmDialog.show();		
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {		
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(((CDailogChooseType)arg0).getSelect() == 1){
					cwcf.setPassword(password.getText().toString());
					// Runs after setPassword and before getBuffer, so the buffer handed to SetCWCF
					// is rebuilt from the updated object.
					cwcf.SetBuffer();
					// Stays visible until a handler reply or onDestroy dismisses it.
					progressDialog = new CProgress(CSettingsPassword.this, "", getString(R.string.topic_saving));
					progressDialog.show();
					CAppMain.getCommRill().SetCWCF(cwcf.getBuffer());
					// Limited to this package. This activity's own receiver also listens for this
					// action, but skips this copy because it is marked as sent from here.
					Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
					intent.setPackage(getPackageName());
					intent.putExtra("_sent_by_password_screen", true);
					intent.putExtra("Data", cwcf);
					sendBroadcast(intent);
				}
			}
		});
	}
	
	/**
	 * Back and Cancel close the screen without saving; OK goes through okProcess.
	 */
	@Override
	public void onClickHandler(View view) {
		int id = view.getId();
		
		switch(id)
		{
		case R.id.setting_back: { finish(); break; }
		
		case R.id.cancel: { finish(); break; }
		case R.id.ok: { okProcess(); break; }

		default:
			break;
		}
	}
	
	/**
	 * Maps the ACTION_CWCF broadcast to handler message 1 and ACTION_SAVE_CWCF to message 3; the
	 * app-finish and disconnect broadcasts close the screen.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());

			if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CWCF")){
				Message msg = m_Handler.obtainMessage(1, intent.getParcelableExtra("Data"));

				if(msg != null){
					m_Handler.sendMessage(msg);
				}
			} else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF")){
				if(intent.getBooleanExtra("_sent_by_password_screen", false)){
					return;
				}
				Message msg = m_Handler.obtainMessage(3, intent.getParcelableExtra("Data"));

				if(msg != null){
					m_Handler.sendMessage(msg);
				}
			} else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")){
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			} else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")){
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				
				finish();
			}
		}
	};
	
	/**
	 * Created while the activity is constructed, so the no-argument Handler is bound to the main
	 * looper and handleMessage can touch views.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg){
			if(msg != null)
			{
				CLogHelper.logd(TAG, "handleMessage() what = "+msg.what+" Object = "+msg.obj);
				switch(msg.what)
				{
				// Also closes any save progress, so a plain value update ends a pending wait as
				// well.
				case 1: {				//Value info
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
				
					if(msg.obj != null){
						cwcf = (DT_CWCF)msg.obj;
						// setText here passes through the TextWatcher, so the received password
						// gets the same printable-character check.
						password.setText(cwcf.getPassword());
						if(cwcf.getPassword() != null){
							password.setSelection(cwcf.getPassword().length());
						}
					}
				}
					break;
					
				case 3:{
					cwcf = (DT_CWCF)msg.obj;
					if(cwcf != null){
						// Only True and CME replies are handled; for any other return value the
						// progress dialog stays up.
						if(cwcf.getReturnValue() == CommRill.Response_Common_Type.True){
							if(progressDialog != null){
								progressDialog.dismiss();
								progressDialog = null;
							}

							// The result is set only once this notice is dismissed: result code 1
							// with the field's text under "EXTRA_CHANGE_DATA".
							final CNotiDialog noti = new CNotiDialog(CSettingsPassword.this, getString(R.string.SETTINGS_SAVED), 1000, true);
							noti.show();
							
							noti.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									Intent resultIntent = new Intent();
									resultIntent.putExtra("EXTRA_CHANGE_DATA",password.getText().toString());
									CSettingsPassword.this.setResult(1, resultIntent);
									finish();
								}
							});
						} else if(cwcf.getReturnValue() == CommRill.Response_Common_Type.CME){
							if(progressDialog != null){
								progressDialog.dismiss();
								progressDialog = null;
							}
							// The CME error code is turned into a message by CommRill and shown
							// without closing the screen.
							showResultNotiDialog(CAppMain.getCommRill().getCmeString(cwcf.getCmeError()), 1000, false);
						}
					}
				}
					break;
					
				default:
					break;
				}
			}
		}
	};
	
	@Override
    protected void onDestroy() 
    {
		// Dismisses a progress dialog still showing when the activity goes away.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
        // Nulling the field after unregistering makes sure unregisterReceiver runs at most once.
        if(LocalReceiver != null){
        	unregisterReceiver(LocalReceiver);
        	LocalReceiver = null;
        }
        
		super.onDestroy();
	}	
}
