/*
 * Shows a dialog with no title that asks for a barring code. When the keyboard's done action or
 * Enter arrives with exactly four characters, it closes and stores the text as "call_barring_code"
 * through CSettingsSATPreference. The constructor registers m_BroadcastReceiver on the given
 * Context for the disconnect and app-finish actions, and both post message 24577 to m_Handler,
 * which dismisses the dialog. The receiver stays registered from construction until dismiss(),
 * which unregisters it once.
 */
package kr.co.eltador.hotspot.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsEnterBarringCode extends Dialog {
	public boolean m_bIsOk = false;
	
	private static final String TAG = "*** CSettingsEnterBarringCode ***";
	private Button mOk;
	private Button mCancel;
	private CEditText m_EditText;
	private Context m_Context;
	private CSettingsSATPreference m_CSettingsSATPreference;
	/**
	 * Serves as both the LengthFilter cap and the minimum needed to accept, so only input of
	 * exactly this length is stored.
	 */
	private int m_maxLength = 4;
	
	public CSettingsEnterBarringCode(Context context) {
		super(context);
		m_Context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.settings_custom_dialog);
	    
	    IntentFilter filter = new IntentFilter();
    	filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
    	filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");

    	m_Context.registerReceiver(m_BroadcastReceiver, filter);
	    
	    TextView tv1= (TextView)this.findViewById(R.id.settings_custom_tv1);
	    tv1.setText(R.string.SETTINGS_CALL_ENTER_BARRING_CODE);
	    m_EditText = (CEditText)this.findViewById(R.id.settings_custom_pin2_code);
	    if(m_EditText != null) {
	    	m_EditText.setText("");
	    	InputFilter[] filterArray = new InputFilter[1];
	    	filterArray[0] = new InputFilter.LengthFilter(m_maxLength);
	    	m_EditText.setFilters(filterArray);
	    	m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	    		@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    			boolean bResult = false;
	    			CLogHelper.logd(TAG, "onEditorAction() actionId = " + actionId);
	    			// IME actions usually arrive with a null event, so the key-code test covers
	    			// hardware Enter and the null check avoids dereferencing a missing event.
	    			if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	    				CLogHelper.logd(TAG, "Input barring code length = " + m_EditText.length());
	    				// Too-short input, for example "12" with length 2 against 4, returns true
	    				// to consume the action. The dialog stays open and nothing is stored.
	    				if( m_EditText.length() < m_maxLength ){
	    					bResult = true;
	    				}else {
		    				// The text is read before dismiss() so the value stored is the one
		    				// that was accepted.
		    				String barringCode = m_EditText.getText().toString();
		    				CLogHelper.logd(TAG, "Input barring code entered");
		    				
		    				InputMethodManager imm = (InputMethodManager)m_Context.getSystemService( Context.INPUT_METHOD_SERVICE );
		    				imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
		    				dismiss();
		    				
		    				// dismiss() sets m_CSettingsSATPreference to null, so the instance is
		    				// fetched only after dismissing, just before the write.
		    				m_CSettingsSATPreference = CSettingsSATPreference.getInstance(m_Context, m_Handler); 
		    				m_CSettingsSATPreference.setItem("call_barring_code", barringCode);
		    				bResult = true;
		    			}
		    		}
	    			return bResult;
	    		}
	    	});
	    }
	}
	
	@Override
	public void show() {
		InputMethodManager imm = (InputMethodManager) m_Context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// On every API level the field takes focus and asks for the keyboard directly.
		m_EditText.requestFocus();
		imm.showSoftInput(m_EditText, InputMethodManager.SHOW_IMPLICIT);

		super.show();
	}

	@Override
	public void dismiss() {
		m_CSettingsSATPreference = null;
		// The null check keeps a later dismiss, such as one from m_Handler after Enter already
		// closed the dialog, from unregistering the receiver a second time.
		if (m_BroadcastReceiver != null) {
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.dismiss();
	}

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	CLogHelper.logd(TAG, "onReceive() getAction22 = " + intent.getAction());
            
            // Both actions end in the same message code 24577, so a disconnect and an app finish
            // have the same effect on this dialog.
            if("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
            	CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
            	Message msg = null;
                if      ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction()))    
                    msg = m_Handler.obtainMessage(24577); /* BT_DISCONNECTED */
                    if(msg != null) m_Handler.sendMessage(msg);
            } else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
                Message msg = m_Handler.obtainMessage(24577); /* BT_DISCONNECTED */
                if(msg != null) m_Handler.sendMessage(msg);
            }
        }
    };

    /**
     * Message 24577 is the only code handled here; it closes the dialog through dismiss(), which
     * also unregisters the receiver.
     */
    private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = "+msg.obj);
    	        switch(msg.what) {
    	            case 24577: /* BT_DISCONNECTED */
    					    CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
    					    CSettingsEnterBarringCode.this.dismiss();
    					    break;
    	        }
		    }
	    }
    };
}
