/*
 * Activity that reads the stored APN through CommRill, lets the user edit it and writes it back.
 * On create it registers a receiver, requests the current value with GetCGDCONT and shows a
 * loading progress; the reply arrives as a broadcast, is forwarded to m_Handler and fills the
 * field. Saving runs okProcess, then isApnNameInvalid, then MSG_CGDCONT_EXECUTE and a GetCWPWR
 * query. ExecCGDCONT is sent only when the CWPWR reply's mode is not 1, and the CGDCONT reply that
 * follows shows the saved notice. m_isDoneClick, setGetMode and progressDialog are shared by the
 * UI callbacks and the handler, which all run on the main thread.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CWPWR;
import kr.co.eltador.hotspot.parceldata.DT_ap_07_gmprs_01_cgdcont_in_02_resp;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGmPRS extends CActivity {
	final private static String TAG = "CSettingsGmPRS";

	/**
	 * Message codes for m_Handler: MSG_CWPWR and MSG_CGDCONT_RESPONSE come from broadcasts, and
	 * MSG_CGDCONT_EXECUTE comes from okProcess.
	 */
	final static int MSG_CWPWR 			   = 3;
	final static int MSG_CGDCONT_EXECUTE   = 4;
	final static int MSG_CGDCONT_GET       = 5;
	final static int MSG_CGDCONT_RESPONSE  = 6;
	
	/**
	 * Value of the "_calling_class" extra from the launching intent; only onBackPressed reads it.
	 */
	private String m_strCallingClass = null;
	/**
	 * The one progress dialog in use: the loading one from onCreate or the saving one from
	 * MSG_CGDCONT_EXECUTE. Whichever CWPWR or CGDCONT reply comes first dismisses it and nulls it.
	 */
	private CProgress progressDialog = null;
	private LinearLayout titleLayout;
	
	private EditText apnName;
	
	/**
	 * Set to 1 when a save starts, so that a later True CGDCONT reply shows the saved notice; that
	 * branch sets it back to 0.
	 */
	private int setGetMode = 0;
	/**
	 * Blocks repeated Done or OK taps. okProcess sets it, and it is cleared when the invalid-input
	 * notice closes or when any CWPWR or CGDCONT reply is handled.
	 */
	private boolean m_isDoneClick = false;
	
	protected DT_CWPWR cwpwr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CLogHelper.logf(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_gmprs);
        
        titleLayout = (LinearLayout) findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
            	imm.hideSoftInputFromWindow(apnName.getWindowToken(), 0);
                finish();
            }
        });
        
        apnName = (EditText)findViewById(R.id.apnName);
		
		m_strCallingClass = getIntent().getStringExtra("_calling_class");

		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CWPWR");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");

		// Registered before the request below so that its reply broadcast reaches this activity;
		// onDestroy unregisters it.
		registerReceiver(LocalReceiver, Apfilter);
		
		// Requests the stored APN. A CGDCONT reply whose return value is False carries that name
		// into the field.
		CAppMain.getCommRill().GetCGDCONT(null);
		
		// Rejects input containing characters outside printable ASCII and restores the previous text
		apnName.addTextChangedListener(new TextWatcher() {
			// Text captured before each edit; it is put back when the edited text holds a
			// character outside 0x20..0x7E.
			String beforeStr;
			boolean bIsInvalid = false;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Scans the whole field, not only the changed range, so a pasted block is checked
				// too.
				String liter = apnName.getText().toString();
				int strLength = liter.length();
				for (int i = 0; i <= strLength-1; i++) {
					int nAsciiCodeAt_i = liter.charAt(i);
					if ((nAsciiCodeAt_i < 0x20) || (nAsciiCodeAt_i > 0x7E))	{
						bIsInvalid = true;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeStr = apnName.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(bIsInvalid== true) {
					showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
					if (s.length() != 0) {
						// The watcher is detached while the old text is restored, so the restore
						// does not run this watcher again; the caret then moves to the end.
						apnName.removeTextChangedListener(this);
						apnName.setTextKeepState(beforeStr);
						apnName.setText(beforeStr);
						apnName.setSelection(beforeStr.length());
						apnName.addTextChangedListener(this);
						bIsInvalid= false;	
					}
				}
			}
			
		});
		
		apnName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the IME Done action and a hardware Enter key submit. Returning false leaves
				// the event unconsumed, so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					okProcess();
		       }
		       
		       return false;
		    }
		});
		
		CDevice.showKeypad(this);
		
		// Loading indicator, closed by the first CWPWR or CGDCONT reply.
		progressDialog = new CProgress(this, "", getString(R.string.LOADING));
		progressDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		CLogHelper.logf(TAG, "onBackPressed");

		// Both branches reach the same inherited finish, because this class does not override it.
		if( m_strCallingClass != null && m_strCallingClass.length() > 0 )
			CSettingsGmPRS.super.finish();
		else
			CSettingsGmPRS.this.finish();
	}

	
	// APN must start with a letter and end with a letter or digit;
	// each dot needs a letter or digit before it and a letter after it.
	private boolean isApnNameInvalid() {
		final int MAX_NUM_OF_DOT = 30;
		int dotIndex = 0;
		
		String liter = apnName.getText().toString();
		int strLength = liter.length();
		boolean bIsInvalid = false;
		
		// Empty text counts as valid (false), so okProcess goes on and saves an empty APN.
		if (strLength == 0) {
			return false;
		}
		
		// strLength가 0이면, getCharAt 하면 아래 컨버팅하다가 Exception 뜬다!
		for (int i = 0; i <= strLength-1; i++) {
			int nAsciiCodeAt_i = liter.charAt(i);
			if ((nAsciiCodeAt_i < 0x20) || (nAsciiCodeAt_i > 0x7E))	{
				bIsInvalid = true;
			}
			
			// The first character must be A-Z or a-z, which is 0x41..0x7A without the 0x5B..0x60
			// gap.
			if (i == 0) {
				if ((nAsciiCodeAt_i >= 0x41) && (nAsciiCodeAt_i <= 0x7A)) {
					if ((nAsciiCodeAt_i > 0x5A) && (nAsciiCodeAt_i < 0x61)) {
						bIsInvalid = true;
					}
				}
				else bIsInvalid = true;
			}
			
			// The last character must be a digit, A-Z or a-z, which is 0x30..0x7A without the
			// 0x3A..0x40 and 0x5B..0x60 gaps.
			if (i == strLength-1) {
				if ((nAsciiCodeAt_i >= 0x30) && (nAsciiCodeAt_i <= 0x7A)) {
					if ((nAsciiCodeAt_i > 0x39) && (nAsciiCodeAt_i < 0x41)) {
						bIsInvalid = true;
					}
					else if ((nAsciiCodeAt_i > 0x5A) && (nAsciiCodeAt_i < 0x61)) {
						bIsInvalid = true;
					}
				}
				else bIsInvalid = true;
			}
		}
		
		// The text can hold at most strLength dots (0x2E), so dot[] sized max(30, strLength) never
		// overflows.
		int dot[] = new int[Math.max(MAX_NUM_OF_DOT, strLength)];
		int v;
		for (v = 0, dotIndex=0 ; v <= strLength-1 ; v++) {
			if (liter.charAt(v) == 0x2E) {
				dot[dotIndex] = v;
				dotIndex++;
			}
		}
		
		// The dot checks run only after the first and last characters passed, so neither end is a
		// dot and dot[v]-1 and dot[v]+1 stay in range. "a.b1" passes, "a.1b" fails because a digit
		// follows the dot, and "a..b" fails because the second dot has a dot before it.
		if ((dotIndex != 0) && (bIsInvalid != true)) {
			for (v = 0 ; v < dotIndex ; v++) {
				int beforeDot = dot[v] - 1;
				int afterDot = dot[v] + 1;
				
				int nAsciiCodeAt_beforeDot = liter.charAt(beforeDot);
				int nAsciiCodeAt_AfterDot = liter.charAt(afterDot);
				
				if ((nAsciiCodeAt_beforeDot >= 0x30 ) && (nAsciiCodeAt_beforeDot <= 0x7A)) {
					if ((nAsciiCodeAt_beforeDot > 0x39) && (nAsciiCodeAt_beforeDot < 0x41))
						bIsInvalid = true;
					else if ((nAsciiCodeAt_beforeDot > 0x5A) && (nAsciiCodeAt_beforeDot < 0x61))
						bIsInvalid = true;
				}
				else bIsInvalid = true;
				
				if ((nAsciiCodeAt_AfterDot >= 0x41 ) && (nAsciiCodeAt_AfterDot <= 0x7A)) {
					if ((nAsciiCodeAt_AfterDot > 0x5A) && (nAsciiCodeAt_AfterDot < 0x61))
						bIsInvalid = true;
				}
				else bIsInvalid = true;
				
			}
		}
		
		return bIsInvalid;
	}
	
	public void okProcess() {
		if(m_isDoneClick == false) {
			m_isDoneClick = true;
			
			boolean bIsInvalid = isApnNameInvalid();
			if(bIsInvalid == true) {
				// After invalid input the guard is cleared only when the notice closes, so taps
				// made while it is shown are ignored.
				showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						m_isDoneClick = false;
					}
				});	
			}
			else {
				// Saving continues in m_Handler, which queries CWPWR before anything is written.
				sendHandleMessage(MSG_CGDCONT_EXECUTE);
			}
		}
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
			{
				InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(apnName.getWindowToken(), 0);
				finish();
				break;
			}
			case R.id.setting_back:
			{
				InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(apnName.getWindowToken(), 0);
				finish();
				break;
			}
			case R.id.btn_ok:
			{
				okProcess();
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Queues inWhat on m_Handler, so the work runs on a later main-loop pass rather than inside
	 * the caller.
	 */
	public void sendHandleMessage(int inWhat) {
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;

		if( msg != null )
			m_Handler.sendMessage(msg);
	}

	// Forwards CGDCONT/CWPWR responses to the handler and closes on disconnect or app finish
	BroadcastReceiver LocalReceiver = new BroadcastReceiver()
	{
		@Override
        public void onReceive( Context context, Intent intent ) 
        {
			CLogHelper.logi( TAG, "receive.. BrocastReceiver = " + intent.getAction() );
			Message msg;
            if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP"))
            {
            	// The "Data" parcelable goes through unchanged as msg.obj, and the handler casts
            	// it according to the message code.
            	msg = m_Handler.obtainMessage(MSG_CGDCONT_RESPONSE, intent.getParcelableExtra("Data"));

            	if( msg != null )
            		m_Handler.sendMessage(msg);
            }
            else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CWPWR"))
            {
            	msg = m_Handler.obtainMessage(MSG_CWPWR, intent.getParcelableExtra("Data"));

            	if( msg != null )
            		m_Handler.sendMessage(msg);
            }
            else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_"))
			{
                CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
                // An app-finish broadcast or a BT disconnect both close this screen.
                finish();
			}
            else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_"))
            {
                CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
                finish();
            }
        }
	};
	
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if( msg != null ) {
				CLogHelper.logd( TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj );	

				switch( msg.what ) {
					case MSG_CGDCONT_EXECUTE:
					{
						// The CWPWR reply decides whether the APN write is sent. setGetMode = 1
						// marks the next True CGDCONT reply as the end of this save.
						CAppMain.getCommRill().GetCWPWR(null);
						progressDialog = new CProgress(CSettingsGmPRS.this, "", getString(R.string.topic_saving));
						progressDialog.show();
						setGetMode = 1;
				    	break;
					}
					case MSG_CGDCONT_GET:
					{
						setGetMode = 2;
				    	break;
					}
					case MSG_CGDCONT_RESPONSE:
					{
						DT_ap_07_gmprs_01_cgdcont_in_02_resp inData = (DT_ap_07_gmprs_01_cgdcont_in_02_resp) msg.obj;

						if ( progressDialog != null ) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						// True after a save shows the saved notice. False carries the stored name
						// and fills the field, with the caret placed at the end only when the name
						// is non-null. CME shows the text that getCmeString gives for the error
						// code.
						switch (inData.getmValueOfReturn()) {
							case True:
							{
								if(setGetMode == 1) {
									setGetMode = 0;
									CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, getString(R.string.SETTINGS_SAVED), 1000, true);
									noti.show();
								}
						    	break;
							}
							case False:
							{
								String name = inData.getApnName();
								apnName.setText(name);
								if(name != null)
									apnName.setSelection(name.length());
						    	break;
							}
							case CME:
							{
								CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, CAppMain.getCommRill().getCmeString(inData.getCmeError()), 2000, false);
								noti.show();
								break;
							}
							default:
						   		break;
						}
						// Cleared on every CGDCONT reply, so the user can save again.
						m_isDoneClick = false;
				    	break;
					}
					case MSG_CWPWR:
					{
						if ( progressDialog != null ) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						cwpwr = (DT_CWPWR) msg.obj;

						if( cwpwr != null) {
							// With Not_end, mode 1 blocks the save with a message and any other
							// mode writes the APN. CME_Error shows the error text; other end types
							// do nothing.
							if( cwpwr.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
								if(cwpwr.getMode()== 1) {
									String strError = CSettingsGmPRS.this.getString(R.string.SETTINGS_GMPRS_TURN_OFF_SAT_DATA);
									CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, strError, 2000, false);
									noti.show();
								}
								else {
									String apn = apnName.getText().toString();
									// The APN bytes are followed by a zero byte, because the array
									// is one longer than the text and Java zero-fills it.
									// Validation admits only printable ASCII, so each character is
									// one byte and copying apn.length() bytes covers the whole
									// string; "web" gives 4 bytes ending in 0.
									byte[] apnByte = new byte[apn.length() + 1];
									System.arraycopy(apn.getBytes(), 0, apnByte, 0, apn.length());
									CAppMain.getCommRill().ExecCGDCONT(apnByte);
								}
							}	
							else if( cwpwr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
								String strError = CAppMain.getCommRill().getCmeString(cwpwr.getCmeError());
								CNotiDialog noti = new CNotiDialog(CSettingsGmPRS.this, strError, 2000, false);
								noti.show();
							}
						}
						
						// Cleared here as well, so a new save can start while the ExecCGDCONT
						// reply is still pending.
						m_isDoneClick = false;
						break;
					}
					default:
						break;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if ( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if(LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			// Nulling the field makes later onDestroy calls skip the unregister.
			LocalReceiver = null;
		}

		super.onDestroy();
	}
}
