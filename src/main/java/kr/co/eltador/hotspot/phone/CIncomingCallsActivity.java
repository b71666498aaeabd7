/*
 * Runs the ringing screen for an incoming call: onCreate reads the caller number from the
 * launching intent, looks up the name and photo through CDeviceSyncContacts, starts the ring sound
 * and draws them, then either hangs up at once (when CAppMain.mIsGalaxySCall is set or the connect
 * state is 2) or marks the indicator as in a call. Taps on the answer and reject buttons reach
 * handleOnscreenButtonClick and become CommRill answer, hold or hook commands. The results come
 * back as app broadcasts, which the receiver turns into mHandler messages handled on the main
 * thread. A connect-complete message followed by a service notification hands the call over to
 * OutgoingCallActivity. m_bCallLogSave stops internalHangupRingingCall from logging the same call
 * twice, and each missed-call path also raises a counter in shared preferences.
 */
package kr.co.eltador.hotspot.phone;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.hotspot.message.CMessageMain;
import kr.co.eltador.hotspot.parceldata.DT_Answer_Call;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_List_Current_Call;
import kr.co.eltador.hotspot.parceldata.DT_Services_Cssn;
import kr.co.eltador.util.CBitmap;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * onClick is empty; the on-screen buttons are handled by handleOnscreenButtonClick, which receives
 * the view id.
 */
public class CIncomingCallsActivity extends CActivity implements View.OnClickListener {
    private static final String TAG = "CIncomingCallsActivity";

    /**
     * DBG is a compile-time true constant, so every if(DBG) log in this class runs.
     */
    private static final boolean DBG = true;

    /////////////////////////////////////////////////////////////////////////
    // Message Define
    /////////////////////////////////////////////////////////////////////////
    public static final int CALL_ANSWER = 0;
    /**
     * These are the what codes for mHandler messages: the receiver posts them and handleMessage
     * switches on them. The values only need to differ from each other and from 24577, which the
     * receiver posts for the Bluetooth-disconnect action.
     */
    public static final int CALL_HOOK = 1;
    public static final int CLOSE_CALL_ACTIVITY = 2;
    public static final int CALL_CONNECT_COMPLETE = 5;
    public static final int INCOMING_CALL_NUMBER = 4;
    public static final int CALL_WAITING = 3;
    public static final int NETORK_SERVICE_NOTIFICATION_COMPLETE = 6;

    /////////////////////////////////////////////////////////////////////////
    // Variable Define
    /////////////////////////////////////////////////////////////////////////
    private CCalllogDBAdapter mCallLogDBAdapter = null;
    /**
     * Opened in onCreate; releaseResource closes it and sets it to null, and nothing in this class
     * reopens it.
     */
    private CContactsDBAdapter mContactDB = null;
    /**
     * Set by setContactDB or searchNameFromContacts and closed by releaseResource.
     */
    private Cursor m_ContactCursor = null;
    private Cursor m_DataCursor = null;
    /**
     * Caller number with dashes removed; onCreate and updateScreen turn a missing number into ""
     * instead of leaving null.
     */
    private String mSnumber = null;

    /**
     * Contact name; updateScreen swaps in the CLIR_BLOCKED string when the number is empty.
     */
    private String mSname = null;
    private String mstrPictureID = null;


    /**
     * Photo stream opened in onCreate; updateScreen decodes it and closes it.
     */
    private InputStream mInput = null;
    /**
     * Only searchNameFromContacts sets this (from column 1); otherwise it stays 0 and goes as is
     * into the OutgoingCallActivity extras.
     */
    private int miLocation = 0;
    private Sound sound;
    /**
     * Nothing in this class sets this to true, so the ring in onCreate depends only on the connect
     * state.
     */
    private boolean mWaitCall = false;
    /**
     * Once true, internalHangupRingingCall writes nothing more to the call log.
     */
    private boolean m_bCallLogSave = false;
    /**
     * Stored as the fulltime of each call-log entry this activity writes; it keeps its initial
     * value.
     */
    private String m_CallPeriod = "00:00";

    /**
     * Set by CALL_CONNECT_COMPLETE, or in onCreate when the connect state is already 1. It is read
     * when a service notification arrives, and cleared by internalAnswerCall and by a No_Carrrier
     * answer result.
     */
    public boolean isConnectSuccess = false;
    /**
     * Shared by onCreate and both call-state listeners so the hang-up-and-log-missed sequence runs
     * once per activity instance.
     */
    private boolean mIsAlreadyCheckGalaxyCall = false;

    /**
     * Static so callers can ask through isIncomingCall() without an instance; it is true from
     * onCreate until onDestroy.
     */
    private static Boolean isIncomingCall = false;

    /**
     * Current-call list passed by OutgoingCallActivity; only the first entry is read, for its
     * number and state.
     */
    private ArrayList<DT_List_Current_Call> mCallList = null;
    private static final int CALLTYPE_INCOMING_CALL = 1;
    private static final int CALLTYPE_MISSED_CALL = 2;
    private static final int CANCELED_INCOMINGCALL = 1;


    /////////////////////////////////////////////////////////////////////////
    // View Resource
    /////////////////////////////////////////////////////////////////////////
    private TextView m_tvName;
    private TextView m_tvNumber;
    private ImageView m_PhotoImageView;
    /**
     * This field and the next are shown and hidden by CallConnectingTask.
     */
    public ProgressBar m_CallingProgress;
    public TextView m_CallingMessage;

    /**
     * Static flag, true when OutgoingCallActivity launched this screen for a call in Waiting_MTC
     * state; the answer button then sends a hold-service command instead of a plain answer and
     * clears the flag.
     */
    public static boolean isCombackSingleWaitingcall = false;
    /**
     * CSSU type from the last service notification, or null for any other notification type; it is
     * passed on as the __call_type extra.
     */
    CommRill.Cssu_type callType;

    private CInCallTouchUI mInCallTouchUi;
    private AudioManager mAudioManager;

    /**
     * Used only on API 31 and up; older versions use mPhoneStateListener.
     */
    TelephonyCallback telephonyCallback = null;
    /**
     * Setup order matters: the receiver and call-state listener are registered first, the caller
     * is resolved, updateScreen runs before updateInCallTouchUi, and only then does the code
     * decide whether to hang up or keep ringing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.incoming_call);

        if(DBG)
            CLogHelper.logd(TAG, "onCreate()");

        IntentFilter filter = new IntentFilter();
        // Only these actions reach the receiver; the receiver also has branches for other action
        // names.
        filter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_ANSWER_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_HOOK_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_CALL_WAITING_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_NOTIFICATION_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_FAIL");
        // The three-argument registerReceiver with an export flag exists from API 33;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from being delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.mIncomeBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.mIncomeBroadcastReceiver, filter);
        }

        CGlobalValueActivity.setIsNeedMTCScreenForNoti(false);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 31 the deprecated listen() call is used, and from 31 a TelephonyCallback;
        // onDestroy undoes whichever of the two was used here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            telephonyCallback = new MyCallStateListener();
            // The main executor delivers callbacks on the UI thread, the same thread as mHandler,
            // so both touch the flags without extra locking.
            telephonyManager.registerTelephonyCallback(getBaseContext().getMainExecutor(), telephonyCallback);
        }

        isIncomingCall = true;

        m_CallingProgress = (ProgressBar) findViewById(R.id.calling_progressbar);
        m_CallingMessage = (TextView) findViewById(R.id.calling_message);

        sound = Sound.getInstance(CIncomingCallsActivity.this);

        mContactDB = new CContactsDBAdapter(CIncomingCallsActivity.this);
        if (mContactDB != null) {
            try {
                if(DBG)
                    CLogHelper.logd(TAG,"Try mContactDB.open");
                mContactDB.open();
            } catch (Exception Ex) {
                CLogHelper.loge(TAG, "CContactsDBAdapter Open Exception");
                releaseResource();
            }
        }

        Intent intent = null;
        String strNumber = null;
        // When this activity runs inside a parent activity, the extras are read from the parent's
        // intent.
        if(isChild())
            intent = getParent().getIntent();
        else
            intent = getIntent();

        String strClass = intent.getStringExtra("_calling_class");
        if(DBG)
            CLogHelper.logd(TAG,"CIncomingCallsActivity Calling Class Name= " + strClass);

        // The _calling_class extra is expected; only "CPhoneMain" and "OutgoingCallActivity" give
        // a number, and any other value leaves strNumber null.
        if(strClass.equals("CPhoneMain")) {
            strNumber = intent.getStringExtra("_incoming_call_number");
            isCombackSingleWaitingcall = false;
        } else if(strClass.equals("OutgoingCallActivity")) {
            mCallList = null;
            mCallList = intent.getExtras().getParcelableArrayList("Data");
            if(mCallList != null) {
                // A first call in Waiting_MTC state marks this as a waiting call being brought
                // back, which changes what the answer button sends.
                if(mCallList.get(0).getStat() == CommRill.CurCall_Stat.Waiting_MTC) {
                    isCombackSingleWaitingcall = true;
                }
                else
                {
                    isCombackSingleWaitingcall = false;
                }

                strNumber = mCallList.get(0).getNumber();
                mWaitCall = false;
            }
        }

        if(DBG)
            CLogHelper.logv(TAG,"IncomingCall ==> Number= " + strNumber);

        // The ring plays only while the connect state is 0; in the hang-up paths below it is
        // stopped again at once.
        if(mWaitCall == false && CGlobalValueActivity.getCallConnectState() == 0) {
            sound.playSound("call_ring");
        }

        // With no caller number and a call direction of 1, the held call's number is used for the
        // lookup.
        if(strNumber == null) {
            if(CGlobalValueActivity.getCallDir() == 1) // 발신자 번호가 없으면 보류한 통화 번호로 검색
                strNumber = CGlobalValueActivity.getReplaceNumberForCall();
        }

        // Removes dashes, so "123-4567" becomes "1234567"; a null number stays null here and
        // becomes "" a few lines down.
        mSnumber = strNumber != null ? strNumber.replace("-", "") : null;
        CLogHelper.logi(TAG, "strNumber=["+mSnumber+"]");

        if (mSnumber != null && mSnumber.length() > 0) {
            mSname = CDeviceSyncContacts.instance().getSearchNameByNumber(CIncomingCallsActivity.this, mSnumber);
            if(mSnumber != null && mSnumber != "") {
                // The contact id is looked up with the original number, dashes included, while the
                // name lookup above uses the stripped one.
                String contactId = CDeviceSyncContacts.instance().getSearchIDByNumber(CIncomingCallsActivity.this, strNumber);
                mInput = CDeviceSyncContacts.instance().openDisplayPhoto(CIncomingCallsActivity.this, contactId);
            }
        } else {
            mSnumber="";
        }

        // updateScreen calls initInCallScreen, which finds mInCallTouchUi; updateInCallTouchUi
        // needs that, otherwise it would skip the update because the field is null.
        updateScreen();
        updateInCallTouchUi();

        m_bCallLogSave = false;

        // The status-bar panel is collapsed through reflection, only up to API 30; above API 16
        // the method is named collapsePanels. Any failure is printed and ignored.
        Object sbservice = getApplicationContext().getSystemService("statusbar");

        try {

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

                Method collapse;
                if (Build.VERSION.SDK_INT > 16)
                    collapse = statusbarManager.getMethod("collapsePanels");
                else
                    collapse = statusbarManager.getMethod("collapse");

                collapse.setAccessible(true);
                collapse.invoke(sbservice);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // When CAppMain.mIsGalaxySCall is set, the call is hooked off at once, logged as type 2
        // with state 1, counted as missed, and the screen closes. The guard flag keeps the
        // listeners from repeating this.
        if (CAppMain.getAppMain().mIsGalaxySCall && mIsAlreadyCheckGalaxyCall == false) {
            mIsAlreadyCheckGalaxyCall = true;
            CIndicator.mCallState = 0;

            sound.stop();
            CAppMain.getCommRill().ExecCallHook();

            m_bCallLogSave = true;
            insertNumberToCallLogDTO(mSname, mSnumber, 2, 1, miLocation);
            sendMissedCallControl();

            finish();
        }
        else {
            // Connect state 2 sends no ring UI: it requests CSSE right away, or defers that
            // request through setSendCSSE while a message is being sent, then closes.
            if(CGlobalValueActivity.getCallConnectState() == 2)
            {
                if(CAppMain.getMessageSendModule().isSending()) {
                    CAppMain.getMessageSendModule().setSendCSSE(true);
                } else {
                    CAppMain.getCommRill().GetCSSE();
                }

                finish();
            }
            else
            {
                // In the normal ringing path the indicator state becomes 1 and ACTION_CALL_ tells
                // listeners to refresh. Connect state 1 means the connection already happened, so
                // the next service notification hands over directly.
                CIndicator.mCallState = 1;
                Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
                sendBroadcast(i);

                if(CGlobalValueActivity.getCallConnectState() == 1)
                {
                    isConnectSuccess = true;
                }
            }
        }


    }

    private void initInCallScreen() {
        if (DBG) CLogHelper.logv(TAG, "initInCallScreen()...");
        initInCallTouchUi();
    }

    private void initInCallTouchUi() {
        if (DBG) CLogHelper.logv(TAG, "initInCallTouchUi()...");
        mInCallTouchUi = (CInCallTouchUI) findViewById(R.id.inCallTouchUi);
        // Gives the touch UI a back-reference to this activity; onDestroy clears it.
        mInCallTouchUi.setInCallScreenInstance(this);
    }

    private void updateScreen() {
        initInCallScreen();
        Bitmap m_PicBitmap;
        m_tvName = (TextView) findViewById(R.id.incoming_caller_name);
        m_tvNumber = (TextView) findViewById(R.id.incoming_caller_number);
        m_PhotoImageView = (ImageView) findViewById(R.id.img_photo_thumbnail);

        // An empty number is shown with the CLIR_BLOCKED text as the name.
        if(mSnumber == null || mSnumber == "") {
            mSname = getString(R.string.CLIR_BLOCKED);
        }

        // Without a name the number is the only text, so it gets the larger size: 28 instead of
        // 21.
        if (mSname == null) {
            m_tvNumber.setTextSize(28);
        } else {
            m_tvNumber.setTextSize(21);
            m_tvName.setText(mSname);
        }

        if(mSnumber == null) {
            mSnumber = "";
        }

        m_tvNumber.setText(mSnumber);
        if(DBG)
            CLogHelper.logd(TAG, "IncomingCALL, mSname = " + mSname + " mSnumber = " + mSnumber);

        if (mInput != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            m_PicBitmap = BitmapFactory.decodeStream(mInput, null, options);
            if (m_PicBitmap != null) {
                int w, h;
                int max_size = Utility.getMaxContactPhotoSize(getApplicationContext());
                // A photo at least max_size in both dimensions keeps its own size; a smaller one
                // is resized to the minimum size of the photo_img2 placeholder. For example, with
                // max_size 200 a 96x96 photo is scaled to the placeholder's size.
                if (options.outWidth >= max_size && options.outHeight >= max_size) {
                    w = options.outWidth;
                    h = options.outHeight;
                } else {
                    if (Build.VERSION.SDK_INT < 21) {
                        w = getResources().getDrawable(R.drawable.photo_img2).getMinimumWidth();
                        h = getResources().getDrawable(R.drawable.photo_img2).getMinimumHeight();
                    } else {
                        w = getResources().getDrawable(R.drawable.photo_img2, getTheme()).getMinimumWidth();
                        h = getResources().getDrawable(R.drawable.photo_img2, getTheme()).getMinimumHeight();
                    }
                }
                m_PhotoImageView.setImageBitmap(CBitmap.resize(m_PicBitmap, w, h));
            } else {
                // If the stream does not decode, the placeholder is shown, and the stream is still
                // closed below.
                m_PhotoImageView.setImageResource(R.drawable.photo_img2);
            }
            if (m_PicBitmap != null) {
                m_PicBitmap.recycle();
            }
            try {
                mInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            m_PhotoImageView.setImageResource(R.drawable.photo_img2);
        }
    }

    @Override
    public void onClick(View v) {
    } // OnClick END

    /**
     * The window setup depends on the API level: below 26 it uses window flags to keep the screen
     * on and show over the lock screen. Level 26 requests keyguard dismissal and adds raw flag
     * values, and 27 and up use setTurnScreenOn and setShowWhenLocked plus a raw flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DBG)
            CLogHelper.logd(TAG, "onResume()");

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if(Build.VERSION.SDK_INT < 26) { // Oreo
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else if(Build.VERSION.SDK_INT < 27) {
            keyguardManager.requestDismissKeyguard(this, null);
            this.getWindow().addFlags(2621568);
        } else {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
            keyguardManager.requestDismissKeyguard(this, null);
            this.getWindow().addFlags(128);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DBG)
            CLogHelper.logd(TAG, "onPause()");
    }

    /**
     * Teardown mirrors onCreate: the call-state listener and receiver are removed, the touch UI's
     * back-reference is cleared, the ring stops, and the contact resources are closed.
     */
    @Override
    protected void onDestroy() {
        if (DBG)
            CLogHelper.logi(TAG, "onDestroy()...  this = " + this);

        // Java에서. 전화상태 감지.. 끄기..
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        } else {
            telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        }

        // The receiver field is set to null after unregistering, so a second pass skips it.
        if (mIncomeBroadcastReceiver != null) {
            unregisterReceiver(mIncomeBroadcastReceiver);
            mIncomeBroadcastReceiver = null;
        }

        if (mInCallTouchUi != null) {
            mInCallTouchUi.setInCallScreenInstance(null);
        }

        if (sound != null) {
            sound.stop();
        }
        releaseResource();

        isIncomingCall = false;
        // Tells the message screen to treat its next resume as a tab change.
        CMessageMain.g_isTabChange = true;

        super.onDestroy(); // Call the superclass
    }

    public static Boolean isIncomingCall() {
        return isIncomingCall;
    }

    /**
     * Leaving it empty keeps Back from closing the ringing screen; the call must be answered,
     * rejected or closed by a broadcast.
     */
    @Override
    public void onBackPressed() {
        // The back key is ignored while the call is ringing
    }

    /**
     * Only logs; it has no other effect.
     */
    void updateSlidingTabHint(int hintTextResId, int hintColorResId) {
        if (DBG) CLogHelper.logv(TAG, "updateRotarySelectorHint(" + hintTextResId + ")....");
    }

    /**
     * After either button the activity stays open; the answer's outcome arrives later as a
     * broadcast handled in mHandler, and reject logs the call at once.
     */
    void handleOnscreenButtonClick(int id) {
        if (DBG)
            CLogHelper.logv(TAG, "handleOnscreenButtonClick(id " + id + ")...");
        switch (id) {
            case R.id.answerButton:
                if (DBG)
                    CLogHelper.logi(TAG, "=== answerButton === ");
                sound.stop();

                // For a waiting call being brought back, the hold-service command with byte value
                // 1 is sent instead of ExecCallAnswer, and the flag is cleared so it is used only
                // once.
                if(isCombackSingleWaitingcall)
                {
                    byte[] sendData = new byte[1];

                    sendData[0] = 1;
                    CAppMain.getCommRill().ExecNetServiceholdCall(sendData);
                    isCombackSingleWaitingcall = false;
                }
                else
                {
                    CAppMain.getCommRill().ExecCallAnswer();
                }
                break;

            case R.id.rejectButton:
                if (DBG)
                    CLogHelper.logi(TAG, "=== rejectButton === ");

                // Reject first resets the indicator and broadcasts, then hooks the call off. It
                // logs the call as type 1 with state 1, so the missed-call counter is not raised.
                CIndicator.mCallState = 0;
                Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
                sendBroadcast(i);

                sound.stop();

                CAppMain.getCommRill().ExecCallHook();

                internalHangupRingingCall(1, 1);
                break;

            default:
                CLogHelper.logw(TAG, "handleOnscreenButtonClick: unexpected ID " + id);
                break;
        }
        // Refreshes the touch UI after any button, including unknown ids.
        updateInCallTouchUi();
    }

    private void updateInCallTouchUi() {
        if (DBG) CLogHelper.logv(TAG, "updateInCallTouchUi()...");
        if (mInCallTouchUi != null) {
            mInCallTouchUi.updateState();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // BroadcastReceiver(전화 수신)
    ///////////////////////////////////////////////////////////////////////////
    BroadcastReceiver mIncomeBroadcastReceiver = new BroadcastReceiver() {
        // Each action becomes an mHandler message carrying the "Data" extra, so the work runs in
        // handleMessage; a few actions act right here instead.
        @Override
        public void onReceive(Context context, Intent intent) {
            CLogHelper.logf(TAG, "onReceive()");
            Message msg = null;
            CLogHelper.logi(TAG, "getAction = " + intent.getAction());

            if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CALL_ANSWER_")){
                msg = mHandler.obtainMessage(CALL_ANSWER);
                msg.obj = intent.getExtras().getParcelable("Data");
            }
            else if ("_kr.co.eltador.hotspot.ACTION_CALL_HOOK_".equals(intent.getAction())){
                msg = mHandler.obtainMessage(CALL_HOOK);
                DT_Common ret = (DT_Common) intent.getExtras().getParcelable("Data");
                msg.obj = ret;
            }
            else if ("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_".equals(intent.getAction())){
                msg = mHandler.obtainMessage(CLOSE_CALL_ACTIVITY);
                DT_Common ret = (DT_Common) intent.getExtras().getParcelable("Data");
                msg.obj = ret;
            } else if("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_FORCE".equals(intent.getAction())){
                internalHangupRingingCall(2, 1);
                finish();
            } else if("_kr.co.eltador.hotspot.ACTION_FAKE_CALL".equals(intent.getAction())) {
                internalAnswerCall();
            } else if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())){
                // 24577 is the what code handleMessage treats as Bluetooth disconnected; it only
                // closes the screen.
                msg = mHandler.obtainMessage(24577);
            } else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())){
                finish();
            } else if ("_kr.co.eltador.hotspot.ACTION_NET_CALL_WAITING_".equals(intent.getAction())){
                msg = mHandler.obtainMessage(CALL_WAITING);
                msg.obj = intent.getExtras().getParcelable("Data");
            } else if("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_".equals(intent.getAction())) {
                msg = mHandler.obtainMessage(INCOMING_CALL_NUMBER);
                msg.obj = intent.getExtras().getString("Data");
            } else if("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI".equals(intent.getAction())) {
				msg = mHandler.obtainMessage(CALL_CONNECT_COMPLETE);
			} else if ("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_NOTIFICATION_".equals(intent.getAction())){
				msg = mHandler.obtainMessage(NETORK_SERVICE_NOTIFICATION_COMPLETE);
				msg.obj = intent.getExtras().getParcelable("Data");
			} else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_FAIL")){
                msg = mHandler.obtainMessage(CLOSE_CALL_ACTIVITY);
            }

            // Actions handled directly, or not matched, leave msg null and post nothing.
            if (msg != null)
                mHandler.sendMessage(msg);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Message Handler
    ///////////////////////////////////////////////////////////////////////////
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;

            DT_Common ret;

			CLogHelper.logf(TAG, "handleMessage()");
            CLogHelper.logd(TAG, "what = " + msg.what);

            switch (msg.what) {
                // Stops the ring, then acts on the answer result: Connect and Connect_Text only
                // log and wait for the connect-complete and notification messages.
                case CALL_ANSWER: {
                    CLogHelper.logi("answer", String.format("start"));
                    if(DBG)CLogHelper.logd(TAG, "msg.what = CALL_ANSWER");

                    sound.stop();
                    DT_Answer_Call ret_ans = (DT_Answer_Call) msg.obj;

                    if(DBG)CLogHelper.logd(TAG, "CALL_ANSWER " + ret_ans.getReturnValue());

					switch (ret_ans.getReturnValue()) {
                        case Connect:
                            CLogHelper.logi("answer", String.format("start connect"));
                            break;
						// The CME error text is shown for 1000 ms and updateState(true) refreshes
						// the touch UI so the user can try again.
						case CME:
							String error = CAppMain.getCommRill().getCmeString(ret_ans.getCmeError());
							if(DBG)CLogHelper.logd(TAG, "CALL_ANSWER error" + error);
							showResultNotiDialog(error, 1000, false);
                            mInCallTouchUi.updateState(true);
							break;
                        case Connect_Text:
                            CLogHelper.logi("answer", String.format("start Connect_Text"));
                            break;
						// No carrier asks for the current call list, resets the indicator and
						// clears isConnectSuccess so a later notification does not hand over; the
						// screen stays open.
						case No_Carrrier:
							CAppMain.getCommRill().GetCLCC(null);
							CIndicator.mCallState = 0;
							Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
							sendBroadcast(i);
                            isConnectSuccess = false;
                            break;
						default:
							break;
					}
					CLogHelper.logi("answer", String.format("start CME"));
				}
                break;

                // The indicator is reset whatever the result, but the screen closes only when the
                // hook reply is True.
                case CALL_HOOK: {
                    if(DBG)CLogHelper.logd(TAG, "msg.what = CALL_HOOK");

                    sound.stop();

                    CIndicator.mCallState = 0;
                    Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
                    sendBroadcast(i);

                    ret = (DT_Common) msg.obj;
                    if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
                        if(DBG)CLogHelper.logd(TAG, "CALL_HOOK OK");
                        CAppMain.getCommRill().GetCLCC(null);
                        finish();
                    } else {
                        if(DBG)CLogHelper.logd(TAG, "CALL_HOOK error");
                    }
                }
                break;

                case CLOSE_CALL_ACTIVITY: {
                    if(DBG)CLogHelper.logd(TAG,"msg.what = CLOSE_CALL_ACTIVITY");

                    sound.stop();

                    // Logs the call as missed (type 2) unless it is already logged, then keeps
                    // the log guard set.
                    internalHangupRingingCall(2, 1);
                    m_bCallLogSave = true;

                    if(DBG)CLogHelper.logd(TAG,"CLOSE_CALL_ACTIVITY");

                    CIndicator.mCallState = 0;
                    Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
                    sendBroadcast(i);

                    finish();
                }
                break;

				// Only records success; the handover waits for the service notification.
				case CALL_CONNECT_COMPLETE:
				{
                    isConnectSuccess = true;
				}
				break;

				case 24577: {
                    if(DBG)CLogHelper.logd(TAG, "msg.what = BT_DISCONNECTED");
                    finish();
                }
                break;

				// The handover happens only if connect-complete came first, or onCreate saw state
				// 1. A notification that arrives earlier just records callType.
				case NETORK_SERVICE_NOTIFICATION_COMPLETE:
					DT_Services_Cssn ret_Cssn = (DT_Services_Cssn) msg.obj;

					callType = null;
					switch (ret_Cssn.getCurType()) {
						case CSSU:
							callType = ret_Cssn.getCSSUType();
							CLogHelper.logi("answer","call type not null");
							break;
						default:
							break;
					}

					if(isConnectSuccess)
						internalAnswerCall();
					break;

				default:
                    break;
            }
        }
    };

    /**
     * Clears isConnectSuccess before building the intent, so a second notification does not start
     * another OutgoingCallActivity.
     */
    void internalAnswerCall() {
        if (DBG)
            CLogHelper.logf(TAG, "internalAnswerCall()...");

        Intent intent = null;

        isConnectSuccess = false;

        intent = new Intent(CIncomingCallsActivity.this, OutgoingCallActivity.class);
        intent.putExtra("_calling_class", "CIncomingCallsActivity");
        intent.putExtra("__call_dial_name", mSname);
        intent.putExtra("__call_dial_location", miLocation);
        intent.putExtra("__call_type", callType);

        // The number goes in as a tel: Uri; an empty number gives a tel: Uri with an empty part.
        intent.setData(Uri.fromParts("tel", mSnumber, null));
        CLogHelper.loge(TAG, "[incoming] mSname : " + mSname + " mSnumber : " + mSnumber);
        CLogHelper.logd(TAG, "[incoming] miLocation = " + miLocation);

        if (mSnumber == null) {
            mSnumber = "";
        }

        if (mSnumber != "") {
            mSnumber.replaceAll("-", "");
        }

        if (intent != null) {
            try{
                // This screen is finished first and the in-call screen started after it; on
                // ActivityNotFoundException a short toast is shown.
                finish();
                startFullActivity(intent);
            } catch(ActivityNotFoundException e){
                Toast.makeText(getApplicationContext(), "No such Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only logs; it has no other effect.
     */
    void internalAnswerAndEnd() {
        if (DBG) CLogHelper.logf(TAG, "internalAnswerAndEnd()...");
    }

    /**
     * calltype 1 is an incoming call and 2 is missed; state goes into the entry's isconnection
     * field. For example, reject calls (1, 1) and logs once, while close calls (2, 1), which logs
     * and also raises the missed counter. Any later call does nothing once the flag is set.
     */
    void internalHangupRingingCall(int calltype, int state) {
        if (DBG)
            CLogHelper.logf(TAG, "internalHangupRingingCall()... m_bCallLogSave= " + m_bCallLogSave);

        if(m_bCallLogSave == false) {
            m_bCallLogSave = true;

            insertNumberToCallLogDTO(mSname, mSnumber, calltype, state, miLocation);

            if(calltype == 2) {
                sendMissedCallControl();
            }
        }
    }

    /**
     * Only logs; it has no other effect.
     */
    void internalHangup() {
        if (DBG)
            CLogHelper.logf(TAG, "internalHangup()...");
    }

    ///////////////////////////////////////////////////////////////////////////
    // CONTACTS
    ///////////////////////////////////////////////////////////////////////////
    public boolean setContactDB() {
        // Closes any open cursors, then replaces them with queries for all contact rows and all
        // contact data; it always returns true.
        if(DBG)
            CLogHelper.logf(TAG,"setContactDB()");

        if(DBG)
            CLogHelper.logv(TAG,"Start m_RowCursor = " + m_ContactCursor + " m_DataCursor = " + m_DataCursor);

        if (m_ContactCursor != null) {
            try {
                if(DBG)
                    CLogHelper.logd(TAG,"Try m_ContactCursor.close();");
                m_ContactCursor.close();
            } catch (Exception Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + Ex.getMessage());
            }
            m_ContactCursor = null;
        }

        m_ContactCursor = mContactDB.getAllContactsRowInfo();
        if (m_DataCursor != null) {
            try {
                if(DBG)
                    CLogHelper.logd(TAG,"Try m_DataCursor.close();");
                m_DataCursor.close();
            } catch (Exception Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + Ex.getMessage());
            }
            m_DataCursor = null;
        }
        m_DataCursor = mContactDB.getAllContactsDataInfo();

        if (DBG)
            CLogHelper.logd(TAG,"setContactDB()End m_RowCursor = " + m_ContactCursor + " m_DataCursor = " + m_DataCursor);

        return true;
    }

    /**
     * Looks up the row id for the dash-stripped number, then reads the name from column 6, the
     * picture id from column 3 and the location from column 1 of that row. An empty cursor leaves
     * the previous values.
     */
    public void searchNameFromContacts(String _strNumber) {
        if(DBG)
            CLogHelper.logf(TAG, "searchNameFromContacts()");
        String rowID = null;
        if(_strNumber != null && _strNumber != "") {
            mSnumber = _strNumber.replace("-", "");
            if (mContactDB != null) {
                rowID = mContactDB.getRowIDByNumber(mSnumber);
                if(DBG)
                    CLogHelper.logd(TAG, "IncomingCALL, rowID = " + rowID + " _strNumber = " + _strNumber + " number = "+mSnumber);
                if (rowID != null) {
                    if (m_ContactCursor != null) {
                        try {
                            if(DBG)
                                CLogHelper.logd(TAG,"Try m_ContactCursor.close();");
                            m_ContactCursor.close();
                        } catch (Exception Ex) {
                            CLogHelper.loge(TAG, "Cursor Close Exception = " + Ex.getMessage());
                        }
                        m_ContactCursor = null;
                    }

                    m_ContactCursor = mContactDB.do_query_row("_ID=" + rowID, null, "_ID ASC");
                    if (m_ContactCursor != null) {
                        int Count = m_ContactCursor.getCount();
                        if(DBG)
                            CLogHelper.logd(TAG, "IncomingCALL, getCount = " + Count);
                        if (Count > 0) {
                            m_ContactCursor.moveToFirst();
                            mSname = m_ContactCursor.getString(6);
                            mstrPictureID = m_ContactCursor.getString(3);
                            miLocation = m_ContactCursor.getInt(1);
                            if(DBG) {
                                CLogHelper.logd(TAG, "IncomingCALL, mSname = " + mSname);
                                CLogHelper.logd(TAG, "IncomingCALL, mstrPictureID = " + mstrPictureID);
                            }
                        }
                    }
                }

                // This closes the contact database too, so after one lookup mContactDB is null and
                // later calls only reset mSnumber.
                releaseResource();
            }
        }
    }

    /**
     * Each resource is set to null after closing, so repeat calls skip it; close exceptions are
     * logged and not rethrown.
     */
    protected void releaseResource() {
        if(DBG)
            CLogHelper.logf(TAG, "releaseResource()");
        if (m_ContactCursor != null) {
            try {
                if(DBG)
                    CLogHelper.logd(TAG,"Try m_ContactCursor.close();");
                m_ContactCursor.close();
            } catch (Exception Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + Ex.getMessage());
            }
            m_ContactCursor = null;
        }
        if (m_DataCursor != null) {
            try {
                if(DBG)
                    CLogHelper.logd(TAG,"Try m_DataCursor.close();");
                m_DataCursor.close();
            } catch (Exception Ex) {
                CLogHelper.loge(TAG, "Cursor Close Exception = " + Ex.getMessage());
            }
            m_DataCursor = null;
        }
        if (mContactDB != null) {
            try {
                if(DBG)
                    CLogHelper.logd(TAG,"Try mContactDB.close();");
                mContactDB.close();
            } catch (Exception Ex) {
                CLogHelper.loge(TAG, "CContactsDBAdapter Close Exception = " + Ex.getMessage());
            }
            mContactDB = null;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // CallLog 전용
    ///////////////////////////////////////////////////////////////////////////
    public void insertNumberToCallLogDTO(String _name, String _number, int _setType, int _isConnection, int _location) {
        // Opens a fresh call-log adapter per call and closes it afterwards; a null number writes
        // nothing, though the adapter is still closed.
        CLogHelper.logf(TAG, "insertCallLogDTO() _name= " + _name + " _number= " + _number + " _setType= " + _setType + " _isConnection= " + _isConnection + " _location=" + _location);

        mCallLogDBAdapter = new CCalllogDBAdapter(CIncomingCallsActivity.this);
        if(mCallLogDBAdapter != null) {
            if(mCallLogDBAdapter.open()) {
                if(_number != null) {
                    CCall_logDTO newItem = new CCall_logDTO();
                    Calendar c = Calendar.getInstance();
                    int nYear = c.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, hence the +1; the date string is not
                    // zero-padded, so month 3, day 9 gives ".../3/9".
                    int nMonth = c.get(Calendar.MONTH) + 1;
                    int nDay = c.get(Calendar.DAY_OF_MONTH);
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fullTime = time.format(date);
                    // fullTime is only logged; the entry's duration field gets the current time
                    // formatted as "a hh:mm".
                    CLogHelper.logd(TAG, "fullTime = " + fullTime);
                    newItem.setFulltime(m_CallPeriod);
                    newItem.setName(_name);
                    newItem.setNumber(_number);
                    newItem.setDate(new StringBuilder().append(nYear).append("/").append(nMonth).append("/").append(nDay).toString());
                    newItem.setDuration(DateTimeHelper.date("a hh:mm"));
                    newItem.setType(_setType);
                    // The entry's location is always written as 0; _location is not stored.
                    newItem.setLocation(0);
                    newItem.setIsconnection(_isConnection);

                    // The entry is passed to insertdeleteCallLog, which stores it in the call-log
                    // table.
                    mCallLogDBAdapter.insertdeleteCallLog(newItem);
                }
                mCallLogDBAdapter.close();
            }
        }
    }

    /**
     * Below API 31: when the device itself rings or goes off-hook, the app's incoming call is
     * hooked off once, logged as missed and counted. The screen is not closed here.
     */
    PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                CLogHelper.logi("Galaxy", "state : " + state);
                CLogHelper.logi("Galaxy", "mIsAlreadyCheckGalaxyCall : " + mIsAlreadyCheckGalaxyCall);

                if(mIsAlreadyCheckGalaxyCall == false) {
                    mIsAlreadyCheckGalaxyCall = true;
                    CIndicator.mCallState = 0;
                    Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
                    sendBroadcast(i);

                    sound.stop();
                    CAppMain.getCommRill().ExecCallHook();

                    // Setting the guard first keeps a later internalHangupRingingCall from logging
                    // this call again.
                    m_bCallLogSave = true;
                    insertNumberToCallLogDTO(mSname, mSnumber, 2, 1, miLocation);
                    sendMissedCallControl();
                }
            }
        }
    };

    /**
     * Same logic as mPhoneStateListener, for the TelephonyCallback API registered on API 31 and
     * up.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public class MyCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                CLogHelper.logi("Galaxy", "state : " + state);
                CLogHelper.logi("Galaxy", "mIsAlreadyCheckGalaxyCall : " + mIsAlreadyCheckGalaxyCall);

                if(mIsAlreadyCheckGalaxyCall == false) {
                    mIsAlreadyCheckGalaxyCall = true;
                    CIndicator.mCallState = 0;
                    Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_");
                    sendBroadcast(i);

                    sound.stop();
                    CAppMain.getCommRill().ExecCallHook();

                    m_bCallLogSave = true;
                    insertNumberToCallLogDTO(mSname, mSnumber, 2, 1, miLocation);
                    sendMissedCallControl();
                }
            }
        }
    }

    /**
     * Read-increment-write on the "sat_pref" counter, for example 2 becomes 3. commit() writes
     * synchronously before the broadcast tells listeners a missed call exists.
     */
    private void sendMissedCallControl() {
        SharedPreferences sPref = getSharedPreferences("sat_pref", MODE_PRIVATE);

        int lastMissedCallCnt = sPref.getInt("missed_call_count", 0);

        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("is_exist_missed_call", true);
        editor.putInt("missed_call_count", lastMissedCallCnt+1);
        editor.commit();

        Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
        intent.putExtra("is_exist_missed_call", true);
        sendBroadcast(intent);
    }


    /**
     * Shows the connecting progress, then polls every 500 ms in the background until
     * setStop(true). After that it hides the progress and hands over to OutgoingCallActivity if
     * the connection succeeded.
     */
    public class CallConnectingTask extends  AsyncTask<Void, Void, Void>{
        private boolean isStop = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            m_CallingProgress.setVisibility(View.VISIBLE);
            m_CallingMessage.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loop checks the flag after each sleep, so a stop takes effect within about 500
            // ms; an interrupt is printed and the loop goes on.
            do {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (isStop == false);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            m_CallingProgress.setVisibility(View.INVISIBLE);
            m_CallingMessage.setVisibility(View.INVISIBLE);

            if(isConnectSuccess)
                internalAnswerCall();
            
            super.onPostExecute(result);
        }

        /**
         * Call with true to end the background loop and trigger onPostExecute.
         */
        public void setStop(boolean tempStop) {
            isStop = tempStop;
        }
    }

    CallConnectingTask mCallConnectingTask = null;
}
