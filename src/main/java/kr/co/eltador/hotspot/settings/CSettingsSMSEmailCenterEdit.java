package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Screen for typing a name of up to a fixed length; it hands the text back to the caller through
 * the activity result, together with the type and index it was started with.
 */
public class CSettingsSMSEmailCenterEdit extends CActivity  {
	private static final String TAG = "CSettingsSMSEmailCenterEdit";
	
    private CProgress m_ProgressDialog = null;
	private String m_strCallingClass = null;
	
	private TextView mTitle = null;
	private TextView word_count = null;

    private CEditText message = null;
    /**
     * Character limit handed to the text watcher that is attached in onCreate.
     */
    private final static int MAX_INPUT_NUMBER = 20;
    
	/**
	 * The type and index from the launching intent are sent back unchanged in the result, so the
	 * caller can tell which entry was edited.
	 */
	private String inType = null;
	private String inIndex = null;
	private String inEmailCenterName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "CActivity Created");

		setContentView(R.layout.settings_edit);
		
		SetExitAfterDisconnect();
        // Registered here and unregistered in onDestroy, so an app-finish or disconnect broadcast
        // closes this screen for as long as it exists.
        registerReceiver();
        
		mTitle = (TextView)findViewById(R.id.title);
		message = (CEditText)findViewById(R.id.service_center_save);
		word_count = (TextView)findViewById(R.id.service_center_word_count);
				
		Intent intent = getIntent();
		// onBackPressed checks whether a caller class was named here to choose which finish call
		// to make.
		m_strCallingClass = intent.getStringExtra("_calling_class");
		
		if(intent != null)
		{
			inType = intent.getStringExtra("inType");
			inIndex = intent.getStringExtra("inIndex");
			inEmailCenterName = intent.getStringExtra("inEmailCenterName");
			
			// Only NEW and EDIT are accepted, and both set the title and turn a missing name into
			// an empty one; any other type cancels the result and finishes.
			if (intent.getStringExtra("inType").toString().equals("NEW"))
			{
				mTitle.setText(getString(R.string.NEW));
				if(inEmailCenterName == null)inEmailCenterName = "";
			}
			else if (intent.getStringExtra("inType").toString().equals("EDIT"))
			{
				mTitle.setText(getString(R.string.EDIT));
				if(inEmailCenterName == null)inEmailCenterName = "";
			}
			else
			{
				setResult(RESULT_CANCELED, null);
				finish();
			}
		}
		
		CDevice.showKeypad(this);
		
		// The counter starts at the length of the given name, for example 5 for a five-letter
		// name, and the cursor is placed after its last character.
		word_count.setText( String.valueOf( inEmailCenterName.length() ));
		message.setText(inEmailCenterName);
		message.setSelection( inEmailCenterName.length() );
		message.addTextChangedListener(new CTextWatcher(this, message, MAX_INPUT_NUMBER));
		// Each change rewrites the counter with the current text length; the remaining count
		// passed in is not used.
		message.setOnTextChangeListener(new CEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged(View target, int remainCount) {
				String strText = message.getText().toString();
				int m_MaxChar = strText.length();
				word_count.setText( String.valueOf(m_MaxChar));
			}
        });

        message.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's Done action or an Enter key saves; returning false lets
				// the default editor action run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					onSave();
				}
				return false;
			}            
        });
	}
	
	/**
	 * An empty field shows a notice and keeps the screen open; otherwise the caller gets RESULT_OK
	 * with the type, the index and the typed name, and the screen closes.
	 */
	private void onSave(){
		if(message.getText().toString() == null || message.getText().toString().isEmpty()) {
			showNotiMsg(getString(R.string.SETTINGS_INPUTEMPTY));
		}
		else {
			Intent output = new Intent();
			output.putExtra("outType", inType);
			output.putExtra("outIndex", inIndex);
			output.putExtra("outEmailCenterName", message.getText().toString());
	
			setResult(RESULT_OK, output);
			finish();			
		}
	}
	
	@Override
	public void onBackPressed() {
		if(m_strCallingClass != null && m_strCallingClass.length() > 0)
		{
			super.finish();	
		}
		else
		{
			finish();			
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration made in onCreate, and the field is nulled there, so a
		// repeated call skips the unregister.
		unregisterReceiver();
		if(m_ProgressDialog != null)
        {
        	m_ProgressDialog.dismiss();
        	m_ProgressDialog = null;
        }
		super.onDestroy();
	}
	
    @Override
	public void onClickHandler(View inView){
		switch(inView.getId())
		{
			case R.id.setting_back:
			{
		        onBackPressed();
		        break;
			}
			case R.id.btn_ok:
			{
				onSave();
		        break;
			}
			case R.id.btnCancel:
			{
		        onBackPressed();
		        break;
			}
		}
	}	
	
	private void showNotiMsg(String inMsg)
	{
	    // Any open progress dialog is closed first, so it is not shown together with the notice.
	    if(m_ProgressDialog != null)
	    {
	    	m_ProgressDialog.dismiss();
	    	m_ProgressDialog = null;
	    }
	    
	    CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsSMSEmailCenterEdit.this, inMsg, 2000, false);
		// Dismissing the notice only sets a canceled result; the screen stays open so the user can
		// type again.
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			 public void onDismiss(DialogInterface  arg0) { 
				 CSettingsSMSEmailCenterEdit.this.setResult(RESULT_CANCELED);
			 }
		 });		
		mCNotiDialog.show();
	}
	
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either of the two registered actions closes the screen, and any other action is
			// ignored.
			if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_"))
			{
	    		finish();
			}
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_"))
			{
				finish();
			}
		}
    };

    private void registerReceiver(){
    	IntentFilter Apfilter = new IntentFilter();
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
    	
    	registerReceiver(LocalReceiver, Apfilter);
    }
    
    private void unregisterReceiver(){
    	// Because the field is checked for null and then reset, later calls do nothing.
    	if(LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
       }
    }
}
