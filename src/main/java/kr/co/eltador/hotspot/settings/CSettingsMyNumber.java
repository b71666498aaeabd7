/*
 * An Android screen that shows the subscriber's own phone number and lets the user edit and save
 * it through the modem command layer returned by CAppMain.getCommRill(). Each step is posted to
 * InnerHandler as a message code. The local BroadcastReceiver turns each response broadcast into
 * the matching response code, carrying the intent's "Data" parcel. Loading runs GET_CNUM, then its
 * response fills the field and the SAT preference. Saving runs SAVE_CPBS to select the own-numbers
 * phonebook, then on Not_end SAVE_CPBW writes the field's text, and its response shows the result.
 * A static progress dialog and the m_isDoneClick flag are shared across these steps.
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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.hotspot.parceldata.DT_Subscriber_Number;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Screen logic runs in two places: UI callbacks post message codes, and InnerHandler performs the
 * modem calls and handles their responses on the main thread.
 */
public class CSettingsMyNumber extends CActivity {
    
    private static final String TAG = "CSettingsMyNumber";

    static final String MSG_REQUESTING = "REQUESTING";

    /**
     * Codes 1, 3 and 5 start a request; 2, 4 and 6 carry the response parcel for the request just
     * before them.
     */
    static final int MSG_MY_NUMBER_GET_CNUM = 1;

    static final int MSG_MY_NUMBER_GET_CNUM_RESPONSE = 2;

    static final int MSG_MY_NUMBER_SAVE_CPBS = 3;

    static final int MSG_MY_NUMBER_SAVE_CPBS_RESPONSE = 4;

    static final int MSG_MY_NUMBER_SAVE_CPBW = 5;

    static final int MSG_MY_NUMBER_SAVE_CPBW_RESPONSE = 6;

    /**
     * Posted from a dialog's dismiss listener after a successful save; the handler's case for it
     * only breaks.
     */
    static final int MSG_MY_NUMBER_SAVE_BACK = 7;

    static final int mMyNumberMax = 20;

    /**
     * Static, so the handler's static inner class can reach it; the request case creates it and
     * each response branch dismisses and nulls it, as onDestroy does.
     */
    private static CProgress m_ProgressDialog = null;

    private CSettingsSATPreference m_CSettingsSATPreference = null;

    private String m_strCallingClass = null;

    private TextView word_count = null;

    private CEditText message = null;

    /**
     * Set only when the phonebook write succeeds, and read and cleared by the result dialogs'
     * dismiss listeners to decide whether to post SAVE_BACK.
     */
    private boolean SavedAndBack = false;

    private LinearLayout titleLayout;

    /**
     * Guards against starting a second save while one is running; set when a save starts and reset
     * at the end of handling responses 2, 4 and 6.
     */
    private boolean m_isDoneClick = false;
    
    /**
     * Limit passed to CTextWatcher and shown as the denominator of the character counter.
     */
    private static final int MAX_EDIT_LENGTH = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLogHelper.logi(TAG, "onCreate()");
        setContentView(R.layout.settings_call_setting_my_number);

        message = (CEditText) findViewById(R.id.mynumber_message);
        // Phone input type so the keyboard offers digits and dial symbols.
        message.setInputType(InputType.TYPE_CLASS_PHONE);
        word_count = (TextView) findViewById(R.id.mynumber_word_count);
        
        titleLayout = (LinearLayout)findViewById(R.id.title_area);
        // Tapping the title bar leaves without saving; the keyboard is hidden first so it does not
        // stay open over the previous screen.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                finish();
            }
        });
        

        word_count.setText("");
        // The counter is filled before the text is cleared, so it reflects whatever text the
        // layout gave the field.
        String wordcount = String.format(getString(R.string.word_count), message.length(), MAX_EDIT_LENGTH);
        word_count.setText(wordcount);
        message.setText("");
        message.addTextChangedListener(new CTextWatcher(this, message, MAX_EDIT_LENGTH, 0));
        // Recounts from the field's current text rather than the length argument, so the counter
        // always matches what is shown.
        message.setOnTextChangeListener(new CEditText.OnTextChangeListener()
        {
            @Override
            public void onTextChanged(View view, int length)
            {
                String str = message.getText().toString();
                int m_MaxChar = str.length();

                String cnt = String.format(
                        CSettingsMyNumber.this.getString(R.string.word_count),
                        m_MaxChar, MAX_EDIT_LENGTH);
                word_count.setText(cnt);
            }
        });
        message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions usually arrive with a null event, hence the null check before
                // reading the key code; a hardware Enter arrives as a key event instead.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!m_isDoneClick) {
                        m_isDoneClick = true;
                        sendHandleMessge(MSG_MY_NUMBER_SAVE_CPBS);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default Done
                // handling still runs.
                return false;
            }
        });
        
        // Registered before the number request is posted, so a receiver is in place when the
        // subscriber-number broadcast comes back.
        registerReceiver();

        sendHandleMessge(MSG_MY_NUMBER_GET_CNUM);


    }

    private void registerReceiver() {
        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_NET_SUBSCRIBER_NUMBER_");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");

        // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            this.registerReceiver(LocalReceiver, Apfilter);
        }
    }

    /**
     * Nulling the field after unregistering turns a second call into a no-op instead of a call
     * with a receiver that is no longer registered.
     */
    private void unregisterReceiver() {
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
    }

    /**
     * Three actions forward their "Data" parcel to the handler as response codes 2, 4 and 6; tab
     * change, Bluetooth disconnect and app finish close the screen.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context inContext, Intent inIntent) {
            CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());

            Message msg = null;

            if (inIntent.getAction().equals(
                    "_kr.co.eltador.hotspot.ACTION_NET_SUBSCRIBER_NUMBER_")) {
                msg = m_Handler.obtainMessage(MSG_MY_NUMBER_GET_CNUM_RESPONSE,
                        inIntent.getParcelableExtra("Data"));
            }
            else if (inIntent.getAction().equals(
                    "_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT")) {
                msg = m_Handler.obtainMessage(MSG_MY_NUMBER_SAVE_CPBS_RESPONSE,
                        inIntent.getParcelableExtra("Data"));
            }
            else if (inIntent.getAction().equals(
                    "_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT")) {
                msg = m_Handler.obtainMessage(MSG_MY_NUMBER_SAVE_CPBW_RESPONSE,
                        inIntent.getParcelableExtra("Data"));
            }
            else if (inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB")) {
                finish();
            }
            else if (inIntent.getAction().equals(
                    "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
                finish();
            }
            else if (inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
                finish();
            }

            // Stays null for the actions that only finish the screen.
            if (msg != null)
                m_Handler.sendMessage(msg);

        }
    };

    /**
     * Fills the field, puts the caret at the end and stores the value under "my_number"; a null
     * argument changes neither the field nor the preference. For "0123" the counter reads "4/20",
     * built here directly rather than from the word_count format.
     */
    public void setTextAndCount(String in) {

        if (in != null) {
            message.setText(in);
            message.setSelection(in.toString().length());
            word_count.setText(String.valueOf(in.toString().length()) + "/"
                    + MAX_EDIT_LENGTH);

            m_CSettingsSATPreference = CSettingsSATPreference
                    .getInstance(this, m_Handler);
            m_CSettingsSATPreference.setItem(
                    "my_number", in);
        }
    }




    /**
     * Both branches finish the screen; the keyboard is hidden first in either case.
     */
    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
        if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog still showing when the screen goes away, for example when a
        // broadcast finishes it mid-request.
        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
            m_ProgressDialog = null;
        }
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so messages still queued do not keep a finished activity
     * alive.
     */
    static class InnerHandler extends Handler {
        WeakReference<CSettingsMyNumber> m_HandlerObj = null;

        InnerHandler(CSettingsMyNumber inHandler) {
            m_HandlerObj = new WeakReference<CSettingsMyNumber>(inHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            final CSettingsMyNumber theParentActivity = m_HandlerObj.get();

            if (msg != null) {
                CLogHelper.logd(TAG, "handleMessage() what = " + msg.what
                        + " Object = " + msg.obj);

                DT_Subscriber_Number dt_Subscriber_Number;
                DT_Common dt_common;
                DT_Selects_PB_Stroage dt_Selects_PB_Stroage;
                switch (msg.what) {
                case MSG_MY_NUMBER_GET_CNUM: {
                    // Stored in the static field so the response case can dismiss it.
                    m_ProgressDialog = new CProgress(theParentActivity, "",
                            theParentActivity.getString(R.string.LOADING));
                    m_ProgressDialog.show();
                    // The reply comes back as the subscriber-number broadcast and returns here as
                    // GET_CNUM_RESPONSE.
                    CAppMain.getCommRill().ExecNetServiceNumber();
                }
                    break;

                case MSG_MY_NUMBER_GET_CNUM_RESPONSE: {
                    dt_Subscriber_Number = (DT_Subscriber_Number) msg.obj;

                    // True has no break and falls through into False, so both dismiss the progress
                    // dialog and show the returned number.
                    switch (dt_Subscriber_Number.getReturnValue()) {
                    case True:

                    case False: {
                        if (m_ProgressDialog != null) {
                            m_ProgressDialog.dismiss();
                            m_ProgressDialog = null;
                        }
                        String myNumber = dt_Subscriber_Number.getNumber();
                        theParentActivity.setTextAndCount(myNumber);
                    }
                        break;
                    // On a CME error the field is emptied and the error text from getCmeString is
                    // shown.
                    case CME: {
                        if (m_ProgressDialog != null) {
                            m_ProgressDialog.dismiss();
                            m_ProgressDialog = null;
                        }

                        String myNumber = "";
                        theParentActivity.setTextAndCount(myNumber);
                        theParentActivity.showNotiMsg(CAppMain.getCommRill()
                                .getCmeString(dt_Subscriber_Number.getCmeError()));
                    }
                        break;

                    default: {
                        CLogHelper.logd(TAG,
                                " Never happen => handleMessage() what = "
                                        + msg.what + " Object = " + msg.obj);
                        break;
                    }
                    }
                    // Also reset after loading, although this path never sets it.
                    theParentActivity.m_isDoneClick = false;
                    break;
                }

                // First of two save steps; the phonebook storage must be selected before the write
                // in step 5.
                case MSG_MY_NUMBER_SAVE_CPBS: {
                    m_ProgressDialog = new CProgress(theParentActivity, "",
                            theParentActivity.getString(R.string.topic_saving));
                    m_ProgressDialog.show();

                    // Selects the own-numbers storage; the reply arrives as
                    // ACTION_ME_SELECT_PB_NO_OUT and returns as SAVE_CPBS_RESPONSE.
                    CAppMain.getCommRill().GetMeSelectPB(
                            CommRill.Storage_Type.Own_numbers_list,
                            CmdSendInfo.Index_mother.Setting_Main);
                }
                    break;

                case MSG_MY_NUMBER_SAVE_CPBS_RESPONSE: {
                    dt_Selects_PB_Stroage = (DT_Selects_PB_Stroage) msg.obj;
                    switch (dt_Selects_PB_Stroage.getEndofdataType()) {
                    // Only Not_end goes on to the write, and the progress dialog stays up so it
                    // also covers that step.
                    case Not_end:
                        // storage selected, now write the number
                        theParentActivity.sendHandleMessge(MSG_MY_NUMBER_SAVE_CPBW);
                        break;
                    case End_of_data:
                        break;
                    // A CME error uses the activity's timed result dialog, while None uses this
                    // class's notice dialog; both report SAVE_FAIL.
                    case CME_Error:
                        if (m_ProgressDialog != null) {
                            m_ProgressDialog.dismiss();
                            m_ProgressDialog = null;
                        }
                        theParentActivity.showResultNotiDialog(theParentActivity
                                .getString(R.string.SAVE_FAIL), 1000, false);
                        break;

                    case None:
                        if (m_ProgressDialog != null) {
                            m_ProgressDialog.dismiss();
                            m_ProgressDialog = null;
                        }
                        theParentActivity.showResultNotiMsg(theParentActivity
                                .getString(R.string.SAVE_FAIL), false);
                        break;

                    default: {
                        CLogHelper
                                .logd(TAG,
                                        " Never happen => handleMessage() what = "
                                                + msg.what + " Object = "
                                                + msg.obj);
                        break;
                    }
                    }
                    // Reset here once the select reply is handled, before the write in step 5
                    // completes.
                    theParentActivity.m_isDoneClick = false;
                    break;
                }

                case MSG_MY_NUMBER_SAVE_CPBW: {
                    // The number is read when the write runs, not when OK was tapped, so edits
                    // made in between are what gets saved.
                    String currentNumber = theParentActivity.message.getText()
                            .toString();

                    // Writes the number at phonebook index 1 with the label "My number"; a false
                    // return only logs, and the reply comes back as SAVE_CPBW_RESPONSE.
                    if (!CAppMain.getCommRill().SetMeWritePB(
                            1,
                            currentNumber,
                            "My number",
                            CmdSendInfo.Index_mother.Setting_Main)) {
                        CLogHelper.logd(TAG, "Error saveContact_SIM()");
                    }
                }
                    break;

                case MSG_MY_NUMBER_SAVE_CPBW_RESPONSE: {
                    dt_common = (DT_Common) msg.obj;

                    switch (dt_common.getReturnValue()) {
                    // True and Data_True both count as success.
                    case True:
                    case Data_True:
                        if (m_ProgressDialog != null) {
                            m_ProgressDialog.dismiss();
                            m_ProgressDialog = null;
                        }
                        // Set before the dialog is shown so that its dismiss listener sees it and
                        // posts SAVE_BACK.
                        theParentActivity.SavedAndBack = true;
                        theParentActivity.showResultNotiMsg(theParentActivity
                                .getString(R.string.SETTINGS_SAVED), true);
                        break;
                    case False:
                    case None:
                        if (m_ProgressDialog != null) {
                            m_ProgressDialog.dismiss();
                            m_ProgressDialog = null;
                        }
                        theParentActivity.showResultNotiDialog(theParentActivity
                                .getString(R.string.SAVE_FAIL), 1000, false);
                        break;

                    // A CME reply shows the error text from getCmeString in the non-success notice
                    // dialog.
                    case CME: {
                        if (m_ProgressDialog != null) {
                            m_ProgressDialog.dismiss();
                            m_ProgressDialog = null;
                        }
                        theParentActivity.showNotiMsg(CAppMain.getCommRill()
                                .getCmeString(dt_common.getCmeError()));
                    }
                        break;
                    default: {
                        CLogHelper.logd(TAG,
                                " Never happen => handleMessage() what = "
                                        + msg.what + " Object = " + msg.obj);
                        break;
                    }
                    }
                    theParentActivity.m_isDoneClick = false;
                    break;
                }
                case MSG_MY_NUMBER_SAVE_BACK: {
                    break;
                }
                default: {
                    CLogHelper.logd(TAG,
                            " Never happen => handleMessage() what = "
                                    + msg.what + " Object = " + msg.obj);

                    break;
                }
                }
            }
        }
    }

    /**
     * Takes a pooled message from the handler, sets only the code with no payload, and queues it
     * to run on the handler's thread.
     */
    public void sendHandleMessge(int inWhat) {
        Message msg = m_Handler.obtainMessage();
        msg.what = inWhat;
        if (msg != null) {
            m_Handler.sendMessage(msg);
        }
    }

    /**
     * Built at field initialisation, so it exists before onCreate posts any message.
     */
    private InnerHandler m_Handler = new InnerHandler(CSettingsMyNumber.this);

    /**
     * Stores the number under the same "my_number" key as setTextAndCount, without touching the
     * field or the counter.
     */
    public void setMyNUM(String number) {
        m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this,
                m_Handler);
        Boolean.valueOf(m_CSettingsSATPreference.setItem(
                "my_number", number));
    }

    /**
     * The back control hides the keyboard and finishes, Cancel follows onBackPressed, and OK
     * starts the save chain unless one is already running.
     */
    @Override
    public void onClickHandler(View view) {
        switch (view.getId()) {
        case R.id.setting_back: {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
            finish();
        }
            break;

        case R.id.btnCancel: {
            onBackPressed();
        }
            break;

        case R.id.mynumber_btn_ok: {
            if(!m_isDoneClick) {
                m_isDoneClick = true;
                sendHandleMessge(MSG_MY_NUMBER_SAVE_CPBS);
            }
        }
            break;

        default:
            break;
        }
    }

    
    /**
     * Notice dialog that passes the success flag through. On dismiss it sets result 1, and after a
     * successful save it posts SAVE_BACK. The flag is cleared before posting so that a later
     * dismissal does not post it again.
     */
    private void showResultNotiMsg(String msg, boolean isSuccess) {
        
        CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, isSuccess);
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                setResult(1);
                if (SavedAndBack) {
                    Message msgState = m_Handler
                            .obtainMessage(MSG_MY_NUMBER_SAVE_BACK);
                    SavedAndBack = false;
                    m_Handler.sendMessage(msgState);
                }
            }
        });
        mCNotiDialog.show();
    }
    
    /**
     * Same dismiss behaviour as showResultNotiMsg, but always shown as not successful; used for
     * CME error texts.
     */
    private void showNotiMsg(String msg) {
        CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
                setResult(1);
                if (SavedAndBack) {
                    Message msgState = m_Handler
                            .obtainMessage(MSG_MY_NUMBER_SAVE_BACK);
                    SavedAndBack = false;
                    m_Handler.sendMessage(msgState);
                }
            }
        });
        mCNotiDialog.show();
    }
}
