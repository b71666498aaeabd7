/*
 * Edits the emergency GPS text message kept in CSettingsSATPreference under
 * "gps_emergency_message". onCreate loads the stored text, or an empty string, into the edit field
 * with the caret at its end. It sets input filters that cap the length at 40 and refuse text that
 * Utility.isGsm7 rejects, and a listener that updates the count label. The done button saves the
 * text, hands it back as the "MESSAGE" extra with RESULT_OK and finishes. Both app broadcasts
 * close the screen without saving.
 */
package kr.co.eltador.hotspot.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPSSMSMessage extends CActivity{

	private static final String TAG = "CSettingsGPSSMSMessage";
	private CSettingsSATPreference m_CSettingsSATPreference = null;

    private TextView mWordCount;
    /**
     * Cap enforced by the LengthFilter below and shown as the maximum in the count label.
     */
    private final int MaxInputLength = 40;
    private CEditText mCEditTextMsgBody = null;
    private String mMessageData = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_messages);
		
		// Keeps the soft keyboard open whenever this window has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		registerReceiver();
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);
 
       
        mMessageData = m_CSettingsSATPreference.readItem("gps_emergency_message");
        // TextUtils.isEmpty also covers null, so setText and length() below always get a string.
        if(TextUtils.isEmpty(mMessageData)) {
        	mMessageData = "";
        }
        
        mWordCount = (TextView)findViewById(R.id.number_word_count);
        mCEditTextMsgBody = (CEditText)findViewById(R.id.edit_msg_body);
        mCEditTextMsgBody.setText(mMessageData);
        mCEditTextMsgBody.setSelection(mMessageData.length());
        // The word_count format gets the current length and the cap, for example 12 and 40.
        String wordcount = String.format(getString(R.string.word_count),mCEditTextMsgBody.getText().length(),MaxInputLength);
        mWordCount.setText(wordcount);
        
        // Filters run in order: the length cap trims the input first, then the GSM check sees the
        // result.
        InputFilter[] mFilterArray = new InputFilter[2];
        mFilterArray[0] = new InputFilter.LengthFilter(MaxInputLength);
        mFilterArray[1] = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Returning "" drops the whole inserted chunk, not just the rejected characters;
				// returning null accepts the input unchanged.
				if(!Utility.isGsm7(source.toString())) {
					
			        return "";
				}
				return null;
			}
		};
        
        mCEditTextMsgBody.setFilters(mFilterArray);
        mCEditTextMsgBody.setOnTextChangeListener(new CEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(View view, int length) {
            	// The caret stays at the edit point, kept within the current text length.
            	mCEditTextMsgBody.setSelection(Math.min(Math.max(mCEditTextMsgBody.getSelectionEnd(), 0), length));
                String changedWordcount = String.format(getString(R.string.word_count), length, MaxInputLength);
                mWordCount.setText(changedWordcount);
            }
        });

	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, paired with the registration in onCreate.
        unregisterReceiver();
        super.onDestroy();
    }
    
	@Override
	public void onBackPressed() {
		super.finish();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.title_area:
			finish();
			break;
		case R.id.btn_done:
            // Only this button saves; leaving through the title area or back discards the edit.
            mMessageData = mCEditTextMsgBody.getText().toString();
            m_CSettingsSATPreference.setItem("gps_emergency_message", mMessageData);
            // The launching intent is reused as the result, so any extras it carried are returned
            // along with MESSAGE.
            Intent intent = getIntent();
            intent.putExtra("MESSAGE",  mMessageData);
            setResult(Activity.RESULT_OK, intent);
            finish();
			break;
			default:
				break;
		}
	}
	/*****************************
	 * Broadcast Receiver
	 *****************************/
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());

			// Either action finishes the screen without saving the text.
			if (inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				CSettingsGPSSMSMessage.this.finish();
			}
			else if( inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_") )
			{
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				CSettingsGPSSMSMessage.this.finish();
			}
		}
	};

	/**
	 * @see Register Receiver 함수
	 * */
	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");

		registerReceiver(LocalReceiver, Apfilter);
	}

	/**
	 * @see unRegister Receiver 함수
	 * */
	private void unregisterReceiver() {
		// Nulling the field makes a second call do nothing.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}
}
