/*
 * Shows a dialog with no title for entering a call diverting number. It is prefilled from the
 * "call_divert_number" item of CSettingsSATPreference unless that item is null or the text "null".
 * On the keyboard's done action or Enter, it hides the keyboard, dismisses itself and writes the
 * current text back to the same item with no length or format check. The constructor registers a
 * receiver on the Context for disconnect and app-finish broadcasts; both post message 24577 to
 * m_Handler, which dismisses the dialog, and dismiss() unregisters the receiver once.
 */
package kr.co.eltador.hotspot.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsEnterDivertNumber extends Dialog {
	private static final String TAG = "*** CSettingsEnterDivertNumber ***";
	private CEditText m_EditText;
	private Context m_Context;
	private CSettingsSATPreference m_CSettingsSATPreference;
	
	public CSettingsEnterDivertNumber(Context context) {
		super(context);
		m_Context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.settings_custom_dialog_enter_number);
	    
	    IntentFilter filter = new IntentFilter();
    	filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
    	filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");

    	m_Context.registerReceiver(m_BroadcastReceiver, filter);
	    
	    TextView tv1= (TextView)this.findViewById(R.id.settings_custom_tv1);
	    tv1.setText(R.string.SETTINGS_CALL_DIVERTING_ENTER_NUMBER);
	    
	    m_EditText = (CEditText)this.findViewById(R.id.settings_custom_pin2_code);
	  	
	    // Fetched once here and kept for the submit in onEditorAction, where it is set to null
	    // after the single write.
	    m_CSettingsSATPreference = CSettingsSATPreference.getInstance(m_Context, m_Handler);
	    String m_strTmp = m_CSettingsSATPreference.readItem("call_divert_number");
	    // A stored value of the literal text "null" is treated the same as a missing one and
	    // leaves the field empty.
	    if(m_strTmp != null && !m_strTmp.equals("null"))
	    	m_EditText.setText(m_strTmp);
	    else
	    	m_EditText.setText("");
	    // The watcher only logs each change, so typed text has no effect until submit.
	    m_EditText.addTextChangedListener(watcher);
	    CLogHelper.logd("TAG", "Read item, m_strTmp= " + m_strTmp);
	    m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
    		@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			// IME actions usually carry a null event, so the key-code test applies to hardware
    			// Enter and the null check guards it.
    			if(actionId == EditorInfo.IME_ACTION_DONE
    					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
    				InputMethodManager imm = (InputMethodManager)m_Context.getSystemService( Context.INPUT_METHOD_SERVICE );
    				imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
    				// This dismiss() does not touch the preference reference, and the edit text
    				// keeps its content after closing, so the text is still read after dismissing.
    				dismiss();
    				
    				m_CSettingsSATPreference.setItem("call_divert_number", m_EditText.getText().toString());
    				m_CSettingsSATPreference = null;
    				CLogHelper.logd("TAG", "Input number= "+m_EditText.getText().toString() );
    			}
    			// Returning false leaves the action unconsumed, so the default editor handling for
    			// it still runs.
    			return false;
    		}
    	});
	}

	/**
	 * All three callbacks only log or do nothing; no input is changed or validated here.
	 */
	TextWatcher watcher = new TextWatcher(){
	    public void afterTextChanged(Editable s){

	    }
	    public void beforeTextChanged(CharSequence s, int start,
	            int count, int after){

	    }
	    public void onTextChanged(CharSequence s, int start,
	            int before, int count){
	    	CLogHelper.logd(TAG, "Good!!! - this.dismiss() s= " + s );
	    }
	};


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
		CLogHelper.logi(TAG, "---CSettingsEnterDivertNumber=> dismiss()---");
		// The keyboard is hidden in dismiss() as well, so a close from m_Handler after a
		// disconnect also hides it, not only a submit.
		InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
		// The null check keeps a second dismiss, such as a broadcast after a submit, from
		// unregistering the receiver again.
		if (m_BroadcastReceiver != null) {
			m_Context.unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.dismiss();
	}
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	CLogHelper.logd(TAG, "onReceive() getAction23 = " + intent.getAction());

            // Both actions lead to message code 24577 and end in dismiss() through m_Handler.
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
     * Handles only message 24577, which closes the dialog through dismiss(); other codes are
     * logged and ignored.
     */
    private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = "+msg.obj);
    	        switch(msg.what) {
    	            case 24577: /* BT_DISCONNECTED */
    					    CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
    					    CSettingsEnterDivertNumber.this.dismiss();
    					    break;
    	        }
		    }
	    }
    };
}
