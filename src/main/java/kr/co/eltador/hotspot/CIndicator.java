/*
 * Keeps the status-bar icons of the hosting activity in step with broadcasts from the rest of the
 * app, covering satellite and roaming, signal, alert level, call, mute, missed call, SMS, voice
 * mail, SMS-full, divert, headset, battery, GPS and GMPRS. onReceive decodes each action, writes
 * the new value into static fields that every instance shares, and posts one message id to
 * m_Indicator_Handler. handleMessage then calls the matching updateIcon_ method, which redraws one
 * icon from those fields. Most update methods look up their view lazily and, while the view is
 * still missing, repost their own id 100 ms later. The constructor registers the receiver, so
 * unregiReceiver must be called when the host is done; click listeners on the SMS, voice and
 * notification views broadcast the id of the message to open.
 */
package kr.co.eltador.hotspot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import kr.co.eltador.hotspot.constants.CGlobalDef;
import kr.co.eltador.hotspot.home.CHomeMain;
import kr.co.eltador.hotspot.message.CMessage;
import kr.co.eltador.hotspot.message.CMessageMain;
import kr.co.eltador.hotspot.message.CMessageMain_Call;
import kr.co.eltador.hotspot.message.CMessageState;
import kr.co.eltador.hotspot.message.CSendReceiveMessage;
import kr.co.eltador.hotspot.parceldata.DT_Gps_Fixrequire;
import kr.co.eltador.hotspot.parceldata.DT_Indi_Alert_Signal_Value;
import kr.co.eltador.hotspot.parceldata.DT_Indicator_Control;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_0B_ccfc_02_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.hotspot.parceldata.DT_ap_07_gmprs_0d_cgconnect_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_1B_connect_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_20_calling_in_03_noti;
import kr.co.eltador.hotspot.phone.CIncomingCallsActivity;
import kr.co.eltador.hotspot.phone.OutgoingCallActivity;
import kr.co.eltador.hotspot.phone.TwelveKeyDialer;
import kr.co.eltador.hotspot.settings.CSettingsMain;
import kr.co.eltador.util.FileUtils;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Receives indicator broadcasts and updates the status bar icons of the hosting activity.
 */
public class CIndicator extends BroadcastReceiver {

    private static final String TAG = "CIndicator";

    // Indicator State Value
    public static int mSatTypeState = 2; // 5 : roaming, 6 : weak (alert)
    /**
     * Any value outside 1–5, including this initial 6, hides the signal icon in updateIcon_Signal.
     */
    public static int mSignalState = 6; // 1~5 : signal level
    /**
     * Values other than 0–3 leave the call icon as it was.
     */
    public static int mCallState = 0; // 0 : inactive, 1 : active, 2 : ciphering, 3 : lock
    public static int mMuteState = 0; // 0 : mute off, 1 : mute on
    public static int mMsgState = 0; // 0 : no new message, 1 : new message
    public static int mInfoMsgState = 0;
    /**
     * -1 matches no case in updateIcon_Battery, so the battery view keeps its current image until
     * a battchg indication arrives; 0 shows the caution image and 1–5 map to lv02–lv06.
     */
    public static int mBatteryLevel = -1; // Indicator Battery Level Value
    public static boolean mConnected = false;
    /**
     * Written only from the ACTION_SETTING_DIVERT_ and ACTION_FORWARDING_USSD replies in
     * onReceive; updateIcon_DIVERT shows the divert icon while it is true.
     */
    public static boolean mIsDivert = false; // Indicator Divert State value
    /**
     * Pending-request flags read by the ACTION_SETTING_DIVERT_ branch. A reply is matched to the
     * set flag in the order status, activate, deactivate, and the matched flag is cleared; an
     * error reply clears all three.
     */
    public static boolean mIsSendingDivertStatus = false;
    public static boolean mIsSendingDivertAct = false;
    public static boolean mIsSendingDivertDeact = false;
    /**
     * Sender number of the last incoming SMS, passed to CMessageState.equalMessageStateAndNumber
     * by updateIcon_SMS to decide whether to leave the SMS icon unchanged.
     */
    public static String mSmsReceiverNumber = null;
    /**
     * Holds one of the GMPRS_ constants; the initial 2 is GMPRS_DETTACH, which hides the GMPRS
     * icon.
     */
    public static int mGmprsState = 2;
    /**
     * Combined with the persisted is_exist_missed_call preference: the missed-call icon is shown
     * when either one is true.
     */
    public static boolean mExistMissedCall = false;
    /**
     * Last SMS-full state reported through CommRill. updateIcon_SmsFull sends SetSMSF only when
     * the value read from FileUtils differs from this one.
     */
    public static boolean mIsFullMemory = false;
    /**
     * Raw alert value, scaled to an icon level 0–5 by updateIcon_ALERT_SIGNAL.
     */
    public static int mAlertSignalState = 0;
    /**
     * While true, each GPS redraw flips the GPS icon between its two images.
     */
    public static boolean mIsGpsFixRequire = false;
    /**
     * 0 means on battery, 1 charging and 2 charging finished, following the cases in
     * updateIcon_Battery_State. Value 2 also stops updateIcon_Battery from replacing the
     * full-battery image with a level image.
     */
    public static int mCbcsState = 0;
    /**
     * Zero hides the headset icon; any other value shows it.
     */
    public static int mClciState = 0;
    /**
     * 0 hides the voice-mail icon and 1 shows it; other values leave it unchanged.
     */
    public static int mVoiceMailState = 0;
    /**
     * Used only in the SAT type log lines.
     */
    public static String mStrName = "";
    private static final boolean INDICATOR_DEBUG = false;

    // Handler message ids
    public static final int UPDATE_INDICATOR_INFO = 0;
    public static final int UPDATE_INDICATOR_SAT = 1; // update SAT TYPE Display
    public static final int UPDATE_INDICATOR_SIGNAL = 2; // Signal level  Display
    public static final int UPDATE_INDICATOR_CALL = 3; //callstate
    public static final int UPDATE_INDICATOR_MUTE = 4; // MuteState
    public static final int UPDATE_INDICATOR_SMS = 5;
    public static final int UPDATE_INDICATOR_BLUETOOTH = 6;
    public static final int UPDATE_INDICATOR_BAT = 7;
    public static final int UPDATE_INDICATOR_DIVERT = 8;
    public static final int UPDATE_INDICATOR_ALERT_SIGNAL = 9;
    public static final int UPDATE_INDICATOR_CBCS_STATE = 10;
    public static final int UPDATE_INDICATOR_GPS = 11;
    public static final int UPDATE_INDICATOR_CLCI_STATE = 12;
    /**
     * Ids 16–18 are private and are posted only from inside this class.
     */
    private final int HANDLE_MSG_INFO_MSG = 16;
    private final int UPDATE_INDICATOR_MISSED_CALL = 17;
    private final int HANDLE_MSG_ANIMATION = 18;
    public static final int UPDATE_INDICATOR_SMS_CBC_CMT_STATE = 13; // VOICE_SMS
    public static final int UPDATE_INDICATOR_GMPRS = 14;
    /**
     * GMPRS_ values are states stored in mGmprsState, not handler ids, so they can share numbers
     * with the UPDATE_INDICATOR_ ids.
     */
    public static final int GMPRS_ATTACH = 1;
    public static final int GMPRS_DETTACH = 2;
    public static final int GMPRS_CONNECT = 3;
    public static final int GMPRS_RESUME = 4;
    public static final int GMPRS_SUSPEND = 5;
    /**
     * Redraws every icon through updateIcon_All; it is posted after the BT-disconnect reset and on
     * ACTION_REFRESH_ALL_ICON.
     */
    public static final int UPDATE_INDICATOR_ALL = 15;
    /**
     * Retry delay in milliseconds for a view that has not been found yet. Every retry reposts
     * itself, so a view that never appears is retried every 100 ms with no limit.
     */
    public static final int INDICATOR_DELAYTIME = 100;
    public static final String INDICATOR_SMS_CBC_CMT_STATE = "INDICATOR_SMS_CBC_CMT_STATE";
    /**
     * INDICATOR_CBCS_STATE and INDCATOR_CECI_STATE are the intent extra keys that onReceive reads
     * for the charging-state and headset updates.
     */
    public static final String INDICATOR_CBCS_STATE = "INDICATOR_CBCS_STATE";
    public static final String INDCATOR_CECI_STATE = "INDCATOR_CECI_STATE";
    // class name of the activity that shows the notification animation
    private static String className = "";
    /**
     * Public so other code can post UPDATE_INDICATOR_ ids to it. It is built in the constructor
     * with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this object.
     */
    public Handler m_Indicator_Handler;
    ImageView mImgIndicatorSat = null;
    ImageView mImgIndicatorNetworkState = null;
    ImageView mImgIndicatorSignal = null;
    ImageView mImgIndicatorAlert = null;
    ImageView mImgIndicatorGps = null;
    ImageView mImgIndicatorCall = null;
    ImageView mImgIndicatorSms = null;
    ImageView mImgIndicatorVoice = null;
    ImageView mImgIndicatorSmsFull = null;
    ImageView mImgIndicatorSmsInfo = null;
    ImageView mImgIndicatorHeadset = null;
    ImageView mImgIndicatorGmprs = null;
    ImageView mImgIndicatorDivert = null;
    ImageView mImgIndicatorBattery = null;
    ImageView mImgIndicatorBatteryCarge = null;
    /**
     * One view is shared by the missed-call and mute icons, so whichever of updateIcon_MissedCall
     * and updateIcon_Mute runs last decides its image.
     */
    ImageView mImgIndicatorMissedCallNMute = null;
    /**
     * Clicking this notification area opens the message whose id is in m_MsgId; mNotiImg is looked
     * up inside it.
     */
    LinearLayout mLlNotificationSms = null;
    ViewFlipper mFlipper = null;
    ImageView mNotiImg = null;
    /**
     * Must be an Activity, because every view lookup casts it. The receiver is also registered and
     * unregistered on this context.
     */
    private Context m_Context = null;
    /**
     * Static, so the id from the last accepted ACTION_NOTIFICATION_ANIMATION broadcast is shared
     * by every instance. A value of 0 or below makes the notification-area click do nothing.
     */
    private static long m_MsgId = -1;
    /**
     * Opens the newest SMS. Utility.getMsgId supplies its id, and which broadcast is sent depends
     * on whether an outgoing call and the in-call message screen are open.
     */
    private View.OnClickListener m_SmsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while an incoming call is shown.
            if (!CIncomingCallsActivity.isIncomingCall()) {
                long id = Utility.getMsgId(CMessage.TYPE_SMS, m_Context);
                // An id of 0 or below means there is nothing to open. An id equal to g_currentId
                // while CSendReceiveMessage is open is already on screen, so no broadcast is sent
                // in that case.
                if (id > 0 && (CSendReceiveMessage.g_CSendReceiveMessage == null || id != CSendReceiveMessage.g_currentId)) {
                    // During an outgoing call, the id goes to the in-call message screen if
                    // CMessageMain_Call exists, and otherwise to the outgoing-call receiver. With
                    // no outgoing call, the tab broadcast is used.
                    if (OutgoingCallActivity.g_OutGoingCallsActivity != null) {
                        if (CMessageMain_Call.g_CMessageMain_Call != null) {
                            Intent intent = new Intent();
                            intent.putExtra("_id", id);
                            intent.setAction("_kr.co.eltador.hotspot.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
                            m_Context.sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("_id", id);
                            intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
                            m_Context.sendBroadcast(intent);
                        }
                    } else {
                        // isSelfActivity tells the tab receiver whether this indicator sits in one
                        // of the four listed activities. The match is on the exact class name, so
                        // a subclass of those activities counts as another activity.
                        boolean isSelfActivity = false;
                        if (m_Context.getClass().getName().equals(CHomeMain.class.getName())
                                || m_Context.getClass().getName().equals(CMessageMain.class.getName())
                                || m_Context.getClass().getName().equals(TwelveKeyDialer.class.getName())
                                || m_Context.getClass().getName().equals(CSettingsMain.class.getName())) {
                            isSelfActivity = true;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("_id", id);
                        intent.putExtra("isSelfActivity", isSelfActivity);
                        intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
                        m_Context.sendBroadcast(intent);
                    }
                }
            }
        }
    };
    /**
     * Uses the same routing as the SMS listener, but opens the newest voice-mail id from
     * Utility.getMsgId.
     */
    private View.OnClickListener m_VoiceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CIncomingCallsActivity.isIncomingCall()) {
                long id = Utility.getMsgId(CMessage.TYPE_VOICE_MAIL, m_Context);

                if (id > 0 && (CSendReceiveMessage.g_CSendReceiveMessage == null || id != CSendReceiveMessage.g_currentId)) {
                    if (OutgoingCallActivity.g_OutGoingCallsActivity != null) {
                        if (CMessageMain_Call.g_CMessageMain_Call != null) {
                            Intent intent = new Intent();
                            intent.putExtra("_id", id);
                            intent.setAction("_kr.co.eltador.hotspot.ACTION_RECEIVE_MESSAGE_MAIN_CALL");
                            m_Context.sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("_id", id);
                            intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
                            m_Context.sendBroadcast(intent);
                        }
                    } else {
                        boolean isSelfActivity = false;
                        if (m_Context.getClass().getName().equals(CHomeMain.class.getName())
                                || m_Context.getClass().getName().equals(CMessageMain.class.getName())
                                || m_Context.getClass().getName().equals(TwelveKeyDialer.class.getName())
                                || m_Context.getClass().getName().equals(CSettingsMain.class.getName())) {
                            isSelfActivity = true;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("_id", id);
                        intent.putExtra("isSelfActivity", isSelfActivity);
                        intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
                        m_Context.sendBroadcast(intent);
                    }
                }
            }
        }
    };
    /**
     * Opens the message announced by the last accepted notification-animation broadcast, using
     * m_MsgId instead of looking up the newest message.
     */
    private View.OnClickListener m_linearLayoutOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CLogHelper.logd("increas id test", String.format("return m_linearLayoutOnClickListener - id : %s ", String.valueOf(m_MsgId)));

            if (!CIncomingCallsActivity.isIncomingCall()) {

                // A missing or non-positive id is only logged.
                if (m_MsgId <= 0) {
                    CLogHelper.logd("increas id test", String.format("return m_SmsOnClickListener - id : %s ", String.valueOf(m_MsgId)));
                } else {
                    // This listener has no CMessageMain_Call branch and no g_currentId check;
                    // onReceive has already dropped an animation broadcast for the message
                    // currently open.
                    if (OutgoingCallActivity.g_OutGoingCallsActivity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("_id", m_MsgId);
                        intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL");
                        m_Context.sendBroadcast(intent);
                    } else {
                        boolean isSelfActivity = false;
                        if (m_Context.getClass().getName().equals(CHomeMain.class.getName())
                                || m_Context.getClass().getName().equals(CMessageMain.class.getName())
                                || m_Context.getClass().getName().equals(TwelveKeyDialer.class.getName())
                                || m_Context.getClass().getName().equals(CSettingsMain.class.getName())) {
                            isSelfActivity = true;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("_id", m_MsgId);
                        intent.putExtra("isSelfActivity", isSelfActivity);
                        intent.setAction("_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_TAB");
                        m_Context.sendBroadcast(intent);
                    }
                }
            }
        }
    };

    // Constructor
    public CIndicator(Context context) {
        m_Context = context;

        CIndicatorIntentFilter mCIndicatorIntentFilter = new CIndicatorIntentFilter();

        // Registers this object on the host context for the actions of CIndicatorIntentFilter; the
        // registration lasts until unregiReceiver is called.
        m_Context.registerReceiver(this, mCIndicatorIntentFilter);

        // initialize handler
        m_Indicator_Handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Guards against a null message before the switch on msg.what.
                if (msg == null) {
                    return;
                }

                // Dispatches each id to its redraw method; ids with no case, such as
                // UPDATE_INDICATOR_INFO, do nothing.
                switch (msg.what) {
                    case UPDATE_INDICATOR_SAT:
                        updateIcon_SAT();
                        break;
                    case UPDATE_INDICATOR_SIGNAL:
                        updateIcon_Signal();
                        break;
                    case UPDATE_INDICATOR_CALL:
                        updateIcon_Call();
                        break;
                    case UPDATE_INDICATOR_MUTE:
                        updateIcon_Mute();
                        break;
                    case UPDATE_INDICATOR_SMS:
                        updateIcon_SMS();
                        break;
                    case UPDATE_INDICATOR_BLUETOOTH:
                        updateIcon_BT();
                        break;
                    case UPDATE_INDICATOR_BAT:
                        updateIcon_Battery();
                        break;
                    case UPDATE_INDICATOR_DIVERT:
                        updateIcon_DIVERT();
                        break;
                    case UPDATE_INDICATOR_ALERT_SIGNAL:
                        updateIcon_ALERT_SIGNAL();
                        break;
                    // UPDATE_INDICATOR_CBCS_STATE redraws the charging state,
                    // UPDATE_INDICATOR_CLCI_STATE the headset icon, and
                    // UPDATE_INDICATOR_SMS_CBC_CMT_STATE the voice-mail icon.
                    case UPDATE_INDICATOR_CBCS_STATE:
                        updateIcon_Battery_State();
                        break;
                    case UPDATE_INDICATOR_CLCI_STATE:
                        updateIcon_EERSET();
                        break;
                    case UPDATE_INDICATOR_ALL:
                        updateIcon_All();
                        break;
                    case UPDATE_INDICATOR_GPS:
                        updateIcon_GPS();
                        break;
                    case UPDATE_INDICATOR_SMS_CBC_CMT_STATE:
                        updateIcon_Voice();
                        break;
                    case UPDATE_INDICATOR_GMPRS:
                        updateIcon_Gmprs();
                        break;
                    case HANDLE_MSG_INFO_MSG:
                        updateIcon_InfoSms();
                        break;
                    case UPDATE_INDICATOR_MISSED_CALL:
                        updateIcon_MissedCall();
                        break;
                    default:
                        break;
                }
            }
        };

        // getView runs last because its closing updateIcon_All may post retry messages, and that
        // needs m_Indicator_Handler to exist already.
        getView();

    }

    /**
     * Static, so one call selects the single activity class whose CIndicator reacts to
     * ACTION_NOTIFICATION_ANIMATION; every other instance ignores that broadcast.
     */
    public static void setClassName(String tmpClassName) {
        CIndicator.className = tmpClassName;
    }

    /**
     * Pairs with the registerReceiver call in the constructor. Android throws
     * IllegalArgumentException if a receiver that is no longer registered is unregistered again.
     */
    public void unregiReceiver() {
        m_Context.unregisterReceiver(this);
    }

    /**
     * Looks up each indicator view only while its field is still null, so a second call fills in
     * only views that were not found before. It assumes the content of m_Context already contains
     * these ids. Click listeners are attached at lookup time, so each is set once per view. The
     * method ends with a full redraw.
     */
    public void getView() {
        if (mImgIndicatorNetworkState == null) {
            mImgIndicatorNetworkState = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_network_state);
        }

        if (mImgIndicatorSignal == null) {
            mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
        }

        if (mImgIndicatorAlert == null) {
            mImgIndicatorAlert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_alert);
        }

        if (mImgIndicatorGps == null) {
            mImgIndicatorGps = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_GPS);
        }

        if (mImgIndicatorCall == null) {
            mImgIndicatorCall = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_Call);
        }

        if (mImgIndicatorMissedCallNMute == null) {
            mImgIndicatorMissedCallNMute = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_missed_call);
        }

        if (mImgIndicatorSms == null) {
            mImgIndicatorSms = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms);
            // The listener is attached only when the view is first found, so the lookup and the
            // attach must stay together.
            mImgIndicatorSms.setOnClickListener(m_SmsOnClickListener);
        }

        if (mImgIndicatorVoice == null) {
            mImgIndicatorVoice = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_voice);
            mImgIndicatorVoice.setOnClickListener(m_VoiceOnClickListener);
        }

        if (mImgIndicatorSmsFull == null) {
            mImgIndicatorSmsFull = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms_full);
        }

        if (mImgIndicatorSmsInfo == null) {
            mImgIndicatorSmsInfo = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms_info);
        }

        if (mImgIndicatorHeadset == null) {
            mImgIndicatorHeadset = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_headset);
        }

        if (mImgIndicatorGmprs == null) {
            mImgIndicatorGmprs = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_gmp);
        }

        if (mImgIndicatorDivert == null) {
            mImgIndicatorDivert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_divert);
        }

        if (mImgIndicatorBattery == null) {
            mImgIndicatorBattery = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery);
        }

        if (mImgIndicatorBatteryCarge == null) {
            mImgIndicatorBatteryCarge = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery_charge);
        }

        if (mLlNotificationSms == null) {
            mLlNotificationSms = (LinearLayout) ((Activity) m_Context).findViewById(R.id.message_noti_area);
            // mNotiImg is searched inside the notification area, not the whole window.
            mNotiImg = (ImageView) mLlNotificationSms.findViewById(R.id.img_noti);
            mLlNotificationSms.setOnClickListener(m_linearLayoutOnClickListener);
        }

        if (mFlipper == null) {
            mFlipper = (ViewFlipper) ((Activity) m_Context).findViewById(R.id.flipper);
        }

        updateIcon_All();
    }

    /**
     * Order matters where two methods touch one view. updateIcon_Signal, running after
     * updateIcon_SAT, sets the final signal visibility. updateIcon_MissedCall, after
     * updateIcon_Mute, lets a missed call replace the mute image. updateIcon_Battery_State, after
     * updateIcon_Battery, applies the charging overlay and the full image.
     */
    public void updateIcon_All() {
        updateIcon_SAT();
        updateIcon_Signal();
        updateIcon_Call();
        updateIcon_Mute();
        updateIcon_SMS();
        updateIcon_DIVERT();
        updateIcon_BT();
        updateIcon_Battery();
        updateIcon_ALERT_SIGNAL();
        updateIcon_EERSET();
        updateIcon_Battery_State();
        updateIcon_Voice();
        updateIcon_GPS();
        updateIcon_Gmprs();
        updateIcon_InfoSms();
        updateIcon_MissedCall();
        updateIcon_SmsFull();
    }

    /**
     * Chooses between the roaming, satellite and alert layers from mSatTypeState. It needs all
     * three views, and reposts UPDATE_INDICATOR_SAT until they exist.
     */
    private void updateIcon_SAT() {

        if (mImgIndicatorNetworkState == null) {
            mImgIndicatorNetworkState = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_network_state);
        }
        if (mImgIndicatorAlert == null) {
            mImgIndicatorAlert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_alert);
        }
        if (mImgIndicatorSignal == null) {
            mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
        }
        if (mImgIndicatorNetworkState == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        } else if (mImgIndicatorAlert == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        } else if (mImgIndicatorSignal == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        CLogHelper.logi("satType", String.format("type : %d name : %s", mSatTypeState, mStrName));
        // 5 shows the roaming image; 6 reaches the next branch, which hides the network and signal
        // views and shows the alert view; any other type shows the plain satellite image.
        if (mSatTypeState == 5) {
            // Roaming Condition
            mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_satellite_roaming);
            mImgIndicatorAlert.setVisibility(View.INVISIBLE);
            mImgIndicatorNetworkState.setVisibility(View.VISIBLE);
            mImgIndicatorSignal.setVisibility(View.VISIBLE);
        } else if (mSatTypeState == 5 || mSatTypeState == 6) {
            if (mSatTypeState == 6) {
                mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_alert_0);
                mImgIndicatorNetworkState.setVisibility(View.INVISIBLE);
                mImgIndicatorSignal.setVisibility(View.INVISIBLE);
                mImgIndicatorAlert.setVisibility(View.VISIBLE);
            }
        } else {
            mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_satellite);
            mImgIndicatorAlert.setVisibility(View.INVISIBLE);
            mImgIndicatorNetworkState.setVisibility(View.VISIBLE);
            // With the initial mSignalState of 6, the signal view is made visible here.
            // updateIcon_Signal, which updateIcon_All calls next, then hides it again because 6 is
            // outside 1–5.
            if (mSignalState == 0) {
                mImgIndicatorSignal.setVisibility(View.INVISIBLE);
            } else {
                mImgIndicatorSignal.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Redraws the alert level only while mSatTypeState is 6; for other types, nothing changes
     * after the view lookups.
     */
    private void updateIcon_ALERT_SIGNAL() {

        if (mImgIndicatorNetworkState == null) {
            mImgIndicatorNetworkState = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_network_state);
        }
        if (mImgIndicatorAlert == null) {
            mImgIndicatorAlert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_alert);
        }
        if (mImgIndicatorSignal == null) {
            mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
        }
        if (mImgIndicatorNetworkState == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        } else if (mImgIndicatorAlert == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        } else if (mImgIndicatorSignal == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        CLogHelper.logi("alertSignal", "indicater updateIcon_ALERT_SIGNAL");
        CLogHelper.logi("satType", String.format("type : %d name : %s", mSatTypeState, mStrName));
        if (mSatTypeState == 6) {
            // Alert Condition
            mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_alert_1);
            mImgIndicatorNetworkState.setVisibility(View.INVISIBLE);
            mImgIndicatorSignal.setVisibility(View.INVISIBLE);
            mImgIndicatorAlert.setVisibility(View.VISIBLE);

            // scale the alert signal (0~14) to a level of 0~5
            int count = mAlertSignalState * 100 / 14 / 20;
            // Integer division runs left to right. A value of 7 gives 700/14 = 50, so count =
            // 50/20 = 2 and remain = 10, which draws alert_2. A value of 14 gives 100, so count is
            // 5. Values above 14, such as 20 giving count 7, still reach alert_5 through the final
            // else.
            int remain = mAlertSignalState * 100 / 14 % 20;

            // A nonzero value too small for a full step is raised to level 1. For example, 1 gives
            // 100/14 = 7, so count is 0 and remain is 7, which yields level 1. Only 0 and below
            // give level 0.
            if (count <= 0 && remain > 0) {
                count = 1;
            } else if (count < 1) {
                count = 0;
            }

            int drawableId;
            if (count == 0) {
                drawableId = R.drawable.img_indicator_alert_0;
            } else if (count == 1) {
                drawableId = R.drawable.img_indicator_alert_1;
            } else if (count == 2) {
                drawableId = R.drawable.img_indicator_alert_2;
            } else if (count == 3) {
                drawableId = R.drawable.img_indicator_alert_3;
            } else if (count == 4) {
                drawableId = R.drawable.img_indicator_alert_4;
            } else {
                drawableId = R.drawable.img_indicator_alert_5;
            }

            mImgIndicatorAlert.setImageResource(drawableId);
        }
    }

    /**
     * Draws the signal bars from mSignalState. In the alert state, a usable signal also switches
     * the display back to the satellite layer.
     */
    private void updateIcon_Signal() {

        if (mImgIndicatorSignal == null) {
            mImgIndicatorSignal = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_signal);
        }
        if (mImgIndicatorSignal == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SIGNAL);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        // A signal level of 1 or above while in the alert state restores the satellite and signal
        // icons and hides the alert view; mSatTypeState itself stays 6.
        if (mSatTypeState == 6) {
            // Alert Condition

            if (mSignalState >= 1) {
                if (mImgIndicatorNetworkState == null || mImgIndicatorAlert == null || mImgIndicatorNetworkState == null) {
                    // can't apply layer change;;
                } else {
                    mImgIndicatorNetworkState.setImageResource(R.drawable.img_indicator_satellite);
                    mImgIndicatorAlert.setVisibility(View.INVISIBLE);
                    mImgIndicatorNetworkState.setVisibility(View.VISIBLE);
                    mImgIndicatorSignal.setVisibility(View.VISIBLE);
                }
            }
        }

        CLogHelper.logi("satType", String.format("type : %d signal : %d", mSatTypeState, mSignalState));
        // Levels 1–5 select ic_signal_lv01 to lv05; 0, the initial 6 and any other value hide the
        // icon.
        if (mSignalState == 1) {
            if (mImgIndicatorSignal != null) {
                mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv01);
                mImgIndicatorSignal.setVisibility(View.VISIBLE);
            }
        } else if (mSignalState == 2) {
            if (mImgIndicatorSignal != null) {
                mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv02);
                mImgIndicatorSignal.setVisibility(View.VISIBLE);
            }
        } else if (mSignalState == 3) {
            if (mImgIndicatorSignal != null) {
                mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv03);
                mImgIndicatorSignal.setVisibility(View.VISIBLE);
            }
        } else if (mSignalState == 4) {
            if (mImgIndicatorSignal != null) {
                mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv04);
                mImgIndicatorSignal.setVisibility(View.VISIBLE);
            }
        } else if (mSignalState == 5) {
            if (mImgIndicatorSignal != null) {
                mImgIndicatorSignal.setImageResource(R.drawable.ic_signal_lv05);
                mImgIndicatorSignal.setVisibility(View.VISIBLE);
            }
        } else {
            if (mImgIndicatorSignal != null) {
                mImgIndicatorSignal.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 0 hides the icon; 1–3 select the active, ciphering and lock images; other values leave the
     * icon as it was.
     */
    private void updateIcon_Call() {

        if (mImgIndicatorCall == null) {
            mImgIndicatorCall = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_Call);
        }
        if (mImgIndicatorCall == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CALL);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        if (mCallState == 0) {
            if (mImgIndicatorCall != null) {
                mImgIndicatorCall.setVisibility(View.INVISIBLE);
            }
        } else if (mCallState == 1) {
            if (mImgIndicatorCall != null) {
                mImgIndicatorCall.setImageResource(R.drawable.ic_call_active);
                mImgIndicatorCall.setVisibility(View.VISIBLE);
            }
        } else if (mCallState == 2) {
            if (mImgIndicatorCall != null) {
                mImgIndicatorCall.setImageResource(R.drawable.ic_call_ciphering);
                mImgIndicatorCall.setVisibility(View.VISIBLE);
            }
        } else if (mCallState == 3) {
            if (mImgIndicatorCall != null) {
                mImgIndicatorCall.setImageResource(R.drawable.ic_lock);
                mImgIndicatorCall.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the missed-call image on the view shared with the mute icon.
     */
    private void updateIcon_MissedCall() {

        if (mImgIndicatorMissedCallNMute == null) {
            mImgIndicatorMissedCallNMute = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_missed_call);
        }
        if (mImgIndicatorMissedCallNMute == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MISSED_CALL);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        CLogHelper.logd(TAG, "  mMsgState = " + mMsgState);

        // The sat_pref preference keeps the missed-call flag outside this in-memory field; if
        // either source is true, the icon is shown.
        boolean prefIsExistMissedCall = m_Context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE).getBoolean("is_exist_missed_call", false);
        if (!mExistMissedCall) {
            // With neither flag set, the view is hidden only when mute is off, so a mute icon
            // already showing is kept.
            if (!prefIsExistMissedCall) {
                // not to be display missed call
                if (mMuteState == 0) {
                    mImgIndicatorMissedCallNMute.setVisibility(View.INVISIBLE);
                }

            } else if (prefIsExistMissedCall) {
                // display
                mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_missed_call);
                mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
            }
        } else if (mExistMissedCall) {
            // display missed call
            mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_missed_call);
            mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the mute image on the view shared with the missed-call icon.
     */
    private void updateIcon_Mute() {

        if (mImgIndicatorMissedCallNMute == null) {
            mImgIndicatorMissedCallNMute = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_mute);
        }

        if (mImgIndicatorCall == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MUTE);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        boolean prefIsExistMissedCall = m_Context.getSharedPreferences("sat_pref", Context.MODE_PRIVATE).getBoolean("is_exist_missed_call", false);

        // Turning mute off hides the view, then shows the missed-call image again if the
        // preference flag is set.
        if (mMuteState == 0) {
            if (mImgIndicatorMissedCallNMute != null) {
                mImgIndicatorMissedCallNMute.setVisibility(View.INVISIBLE);
                if (prefIsExistMissedCall) {
                    mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_missed_call);
                    mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
                }
            }
        } else if (mMuteState == 1) {
            if (mImgIndicatorMissedCallNMute != null) {
                // The end state is always the mute image made visible, replacing any missed-call
                // image on the shared view.
                if (mImgIndicatorMissedCallNMute.getVisibility() == View.VISIBLE) {
                    mImgIndicatorMissedCallNMute.setVisibility(View.INVISIBLE);
                }

                mImgIndicatorMissedCallNMute.setImageResource(R.drawable.ic_call_mute);
                mImgIndicatorMissedCallNMute.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the new-SMS icon from mMsgState.
     */
    private void updateIcon_SMS() {
        if (mImgIndicatorSms == null) {
            mImgIndicatorSms = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_sms);
            mImgIndicatorSms.setOnClickListener(m_SmsOnClickListener);
        }

        if (mImgIndicatorCall == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        CLogHelper.logd(TAG, "  mMsgState = " + mMsgState);

        // 0 hides the icon. 1 shows it unless equalMessageStateAndNumber matches
        // mSmsReceiverNumber, in which case the icon is left as it is. Other values change
        // nothing.
        if (mMsgState == 0) {
            mImgIndicatorSms.setVisibility(View.INVISIBLE);
        } else if (mMsgState == 1) {
            boolean bRet = CMessageState.equalMessageStateAndNumber(mSmsReceiverNumber);
            if (bRet) {
                CLogHelper.logd(TAG, "Not Display SMS icon in Chatting sms and Same Rx Number= " + mSmsReceiverNumber);
            } else {
                mImgIndicatorSms.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Public, and called directly from updateIcon_All with no handler id; it returns the current
     * full state. Unlike the other updates, it does no lookup or retry, so getView must already
     * have found mImgIndicatorSmsFull.
     */
    public boolean updateIcon_SmsFull() {

        boolean isSmsFull = FileUtils.getSmsFullState();
        // The change is reported only once. If FileUtils reports full while mIsFullMemory is
        // false, SetSMSF receives the single byte 1, and later calls with the same state send
        // nothing.
        if (mIsFullMemory != isSmsFull) {
            mIsFullMemory = isSmsFull;
            int value = mIsFullMemory ? 1 : 0;
            byte sendData[] = new byte[1];
            sendData[0] = (byte) value;
            CAppMain.getCommRill().SetSMSF(sendData);
        }
        if (mIsFullMemory) {
            mImgIndicatorSmsFull.setVisibility(View.VISIBLE);
        } else {
            mImgIndicatorSmsFull.setVisibility(View.INVISIBLE);
        }
        return mIsFullMemory;
    }

    /**
     * Shows the divert icon while mIsDivert is true, and reposts UPDATE_INDICATOR_DIVERT until the
     * view exists.
     */
    private void updateIcon_DIVERT() {

        if (mImgIndicatorDivert == null) {
            mImgIndicatorDivert = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_divert);
        }
        if (mImgIndicatorDivert == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_DIVERT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        if (mIsDivert) {
            mImgIndicatorDivert.setVisibility(View.VISIBLE);
        } else {
            mImgIndicatorDivert.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the headset icon from mClciState, and reposts UPDATE_INDICATOR_CLCI_STATE until the
     * view exists.
     */
    private void updateIcon_EERSET() {

        if (mImgIndicatorHeadset == null) {
            mImgIndicatorHeadset = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_headset);
        }
        if (mImgIndicatorHeadset == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CLCI_STATE);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        if (mClciState == 0) {
            mImgIndicatorHeadset.setVisibility(View.INVISIBLE);
        } else {
            mImgIndicatorHeadset.setVisibility(View.VISIBLE);
        }
    }

    private void updateIcon_BT() {
    }

    /**
     * Draws the battery level image from mBatteryLevel.
     */
    private void updateIcon_Battery() {

        if (mImgIndicatorBattery == null) {
            mImgIndicatorBattery = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery);
        }

        // Like the mute and SMS updates, the retry depends on the call icon and posts
        // UPDATE_INDICATOR_BAT.
        if (mImgIndicatorCall == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_BAT);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        // The battery view is made visible on every update, even when no level case matches.
        mImgIndicatorBattery.setVisibility(View.VISIBLE);
        // While charging has finished (mCbcsState 2), the full-battery image set by
        // updateIcon_Battery_State is kept instead of a level image.
        if (mCbcsState != 2) {
            // Level 0 shows the caution image, and levels 1–5 map to lv02–lv06, one step above the
            // level number; -1 and any other value keep the current image.
            switch (mBatteryLevel) {
                case 0:
                    if (mImgIndicatorBattery != null) {
                        mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_cau);
                    }
                    break;
                case 1:
                    if (mImgIndicatorBattery != null) {
                        mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv02);
                    }
                    break;

                case 2:
                    if (mImgIndicatorBattery != null) {
                        mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv03);
                    }
                    break;

                case 3:
                    if (mImgIndicatorBattery != null) {
                        mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv04);
                    }
                    break;

                case 4:
                    if (mImgIndicatorBattery != null) {
                        mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv05);
                    }
                    break;
                case 5:
                    if (mImgIndicatorBattery != null) {
                        mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_lv06);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Combines the charging overlay with the battery image according to mCbcsState.
     */
    private void updateIcon_Battery_State() {

        if (mImgIndicatorBattery == null) {
            mImgIndicatorBattery = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_bettery);
        }

        if (mImgIndicatorCall == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CBCS_STATE);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        mImgIndicatorBattery.setVisibility(View.VISIBLE);
        CLogHelper.logi("battery", String.format("level :%d", mBatteryLevel));
        // Case 0 hides the charging overlay, then redraws the level. Case 1 redraws the level and
        // shows the overlay on top. Case 2 replaces the image with ic_battery_full and hides the
        // overlay. Other values only hide the overlay.
        switch (mCbcsState) {
            case 0:// battery
                if (mImgIndicatorBattery != null) {
                    mImgIndicatorBatteryCarge.setVisibility(View.INVISIBLE);
                    updateIcon_Battery();
                }

                break;
            case 1:// charging
                if (mImgIndicatorBatteryCarge != null) {
                    updateIcon_Battery();
                    mImgIndicatorBatteryCarge.setVisibility(View.VISIBLE);
                }
                break;

            case 2:// charging end
                if (mImgIndicatorBattery != null) {
                    mImgIndicatorBattery.setImageResource(R.drawable.ic_battery_full);
                    mImgIndicatorBatteryCarge.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                if (mImgIndicatorBattery != null) {
                    mImgIndicatorBatteryCarge.setVisibility(View.INVISIBLE);
                }
                break;
        }

    }

    /**
     * Shows the voice-mail icon from mVoiceMailState; the view's click listener is attached at
     * first lookup, as in getView.
     */
    private void updateIcon_Voice() {
        CLogHelper.logi("voiceMail", "updateIcon_Voice");
        if (mImgIndicatorVoice == null) {
            mImgIndicatorVoice = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_voice);
            mImgIndicatorVoice.setOnClickListener(m_VoiceOnClickListener);
        }
        if (mImgIndicatorVoice == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS_CBC_CMT_STATE);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        CLogHelper.logd(TAG, "  mMsgState = " + mMsgState);

        if (mVoiceMailState == 0) {
            mImgIndicatorVoice.setVisibility(View.INVISIBLE);
        } else if (mVoiceMailState == 1) {
            mImgIndicatorVoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows and animates the GPS icon while a fix is required, or hides it otherwise.
     */
    private void updateIcon_GPS() {

        if (mImgIndicatorGps == null) {
            mImgIndicatorGps = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_GPS);
        }
        if (mImgIndicatorGps == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GPS);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        if (mIsGpsFixRequire) {
            mImgIndicatorGps.setVisibility(View.VISIBLE);

            // toggle between the two GPS images on each update
            Integer resId = (Integer) mImgIndicatorGps.getTag();
            // The current image id is kept in the view's tag. A missing tag becomes 0, which
            // avoids unboxing null in the switch and falls to the default case. So the first
            // update shows img_indicator_gps_bg and the next one shows img_indicator_gps.
            if (resId == null) {
                resId = 0;
            }

            switch (resId) {
                case R.drawable.img_indicator_gps_bg:
                    mImgIndicatorGps.setImageResource(R.drawable.img_indicator_gps);
                    mImgIndicatorGps.setTag(R.drawable.img_indicator_gps);
                    break;
                default:
                    mImgIndicatorGps.setImageResource(R.drawable.img_indicator_gps_bg);
                    mImgIndicatorGps.setTag(R.drawable.img_indicator_gps_bg);
                    break;
            }
        } else {
            mImgIndicatorGps.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ATTACH and SUSPEND show ic_g_active_x, CONNECT and RESUME show ic_g_active, and DETTACH
     * hides the icon; unknown states leave it unchanged.
     */
    private void updateIcon_Gmprs() {

        if (mImgIndicatorGmprs == null) {
            mImgIndicatorGmprs = (ImageView) ((Activity) m_Context).findViewById(R.id.img_indicator_gmp);
        }
        if (mImgIndicatorGmprs == null) {
            Message msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
            m_Indicator_Handler.sendMessageDelayed(msg, INDICATOR_DELAYTIME);
            return;
        }

        switch (mGmprsState) {
            case GMPRS_ATTACH:
                mImgIndicatorGmprs.setVisibility(View.VISIBLE);
                mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active_x);
                break;
            case GMPRS_DETTACH:
                mImgIndicatorGmprs.setVisibility(View.INVISIBLE);
                break;
            case GMPRS_CONNECT:
                mImgIndicatorGmprs.setVisibility(View.VISIBLE);
                mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active);
                break;
            case GMPRS_RESUME:
                mImgIndicatorGmprs.setVisibility(View.VISIBLE);
                mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active);
                break;
            case GMPRS_SUSPEND:
                mImgIndicatorGmprs.setVisibility(View.VISIBLE);
                mImgIndicatorGmprs.setImageResource(R.drawable.ic_g_active_x);
                break;
            default:
                break;
        }
    }

    private void updateIcon_InfoSms() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message msg = null;

        if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_") == true) {

            DT_Indicator_Control ret = intent.getExtras().getParcelable("Data");
            // Only notifications are applied. For battchg, signal, message, call and roam, the
            // indicator value is stored and the matching redraw is posted; service, sounder,
            // smsfull and rr_gps are read but change nothing.
            if (ret.IsNoti()) {
                switch (ret.getRecord()) {
                    case battchg: {
                        mBatteryLevel = ret.getInd();
                        msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_BAT);
                        break;
                    }
                    case signal: {
                        mSignalState = ret.getInd();
                        msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SIGNAL);
                        break;
                    }
                    case service: {
                        ret.getInd();
                        break;
                    }
                    case sounder: {
                        ret.getInd();
                        break;
                    }
                    case message: {

                        mMsgState = ret.getInd();
                        msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS);
                        break;
                    }
                    case call: {
                        mCallState = ret.getInd();
                        msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CALL);
                        break;
                    }
                    case roam: {
                        // The ind value becomes mSatTypeState directly, so 5 and 6 here select the
                        // roaming and alert displays.
                        mSatTypeState = ret.getInd();
                        msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
                        break;
                    }
                    case smsfull: {
                        ret.getInd();
                        break;
                    }
                    case rr_gps: {
                        ret.getInd();
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAT_TYPE_") == true) {

            // Action-only branches like this carry no data; they redraw from field values already
            // set elsewhere.
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SAT);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_GPS_GPSREQUIRE") == true) {

            DT_Gps_Fixrequire ret = intent.getExtras().getParcelable("Data");
            // Any other fix code leaves mIsGpsFixRequire unchanged but still posts a GPS redraw,
            // which flips the image again if a fix is still required.
            if (ret.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_no_require) {
                mIsGpsFixRequire = false;
            } else if (ret.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_require) {
                mIsGpsFixRequire = true;
            }
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GPS);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SIGNAL_") == true) {

            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SIGNAL);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CALL_") == true) {

            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CALL);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_MUTE_") == true) {

            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MUTE);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI") == true) {

            // The number is stored even when SERVICE_RECEIVE_OK is false; only a true flag raises
            // mMsgState to 1.
            mSmsReceiverNumber = intent.getStringExtra("SMS__Received__Number");
            CLogHelper.loge("CIndicator", "ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI mSmsReceiverNumber= " + mSmsReceiverNumber);
            boolean bSvcOk = intent.getBooleanExtra("SERVICE_RECEIVE_OK", false);
            if (bSvcOk)
                mMsgState = 1;
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_VOICE_SMS_RECEIVE_CHECK_") == true) {
            // Redraws the voice-mail icon from mVoiceMailState as it stands; the broadcast itself
            // carries no value.
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_SMS_CBC_CMT_STATE);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_BLUETOOTH_") == true) {

            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_BLUETOOTH);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_") == true) {
            // Resets the main indicator fields to their initial values and redraws everything. The
            // divert, CBCS, CLCI, voice-mail, missed-call and alert fields keep their values.
            mSatTypeState = 2;
            mSignalState = 6;
            mCallState = 0;
            mMuteState = 0;
            mMsgState = 0;
            mBatteryLevel = -1;
            mGmprsState = 2;
            mIsGpsFixRequire = false;
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALL);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SETTING_DIVERT_") == true) {
            DT_ap_03_network_services_0B_ccfc_02_in_02_resp ret = intent.getExtras().getParcelable("Data");
            // IsDivertOn fills this four-entry array; only index 0 is used here.
            boolean[] isDivertOn = new boolean[4];
            ret.IsDivertOn(isDivertOn);
            // Any error code other than -1 clears all pending flags and returns without a redraw.
            if (ret.getCmeError() != -1) {
                mIsSendingDivertStatus = false;
                mIsSendingDivertAct = false;
                mIsSendingDivertDeact = false;
                return;
            }
            // The order decides which request the reply answers. A pending status query copies
            // isDivertOn[0]. An activation sets divert only when the reply confirms it; otherwise
            // its flag stays set and the deactivation check runs. A pending deactivation clears
            // divert. With no flag set, mIsDivert is unchanged but the icon is still redrawn.
            if (mIsSendingDivertStatus) {
                mIsDivert = isDivertOn[0];
                mIsSendingDivertStatus = false;
            } else if (isDivertOn[0] && mIsSendingDivertAct) {
                mIsDivert = true;
                mIsSendingDivertAct = false;
            } else if (mIsSendingDivertDeact) {
                mIsDivert = false;
                mIsSendingDivertDeact = false;
            }
            CLogHelper.logi(TAG, "mIsDivert : " + mIsDivert);
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_DIVERT);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD") == true) {

            DT_ap_03_network_services_16_callforwarding ret = intent.getExtras().getParcelable("Data");
            // The reply is read against the USSD request type that TwelveKeyDialer reports as
            // current.
            CGlobalDef.USSD_ACTIVATION_TYPE curUssdActivationType = TwelveKeyDialer.getCurUssdActivationType();
            CLogHelper.logi(TAG, "0538 ACTION_FORWARDING_USSD curUssdActivationType : " + curUssdActivationType);
            // A True reply matters only for the deactivation types, where it clears mIsDivert. A
            // False reply's active flag is copied for CFU activation or status and for CFALL
            // activation or deactivation. A CME reply returns without a redraw. Any other
            // combination keeps mIsDivert and still redraws.
            if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
                if (curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUDeactivation
                        || curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation) {
                    mIsDivert = false;
                }
            } else if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
                if (curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUActivation
                        || curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFUStatus) {
                    if (ret.isActive()) {
                        mIsDivert = true;
                    } else {
                        mIsDivert = false;
                    }
                } else if (curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLActivation
                        || curUssdActivationType == CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation) {
                    if (ret.isActive()) {
                        mIsDivert = true;
                    } else {
                        mIsDivert = false;
                    }
                }
            } else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
                return;
            }
            CLogHelper.logi(TAG, "0538 ACTION_FORWARDING_USSD mIsDivert : " + mIsDivert);
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_DIVERT);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_SAT_SASL") == true) {
            CLogHelper.logi("alertSignal", "indicater receive");
            DT_Indi_Alert_Signal_Value ret = intent.getExtras().getParcelable("Data");

            // Stored raw; it is scaled to 0–5 in updateIcon_ALERT_SIGNAL, which draws only while
            // mSatTypeState is 6.
            mAlertSignalState = ret.getInd();

            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALERT_SIGNAL);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CBCS_STATE") == true) {
            CLogHelper.logi("battey_2", "indicator recieve");
            // A missing extra defaults to 0, the on-battery state.
            mCbcsState = intent.getExtras().getInt(INDICATOR_CBCS_STATE, 0);

            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CBCS_STATE);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CㅣCI_STATE") == true) {
            // A missing extra defaults to 0, which hides the headset icon.
            mClciState = intent.getExtras().getInt(INDCATOR_CECI_STATE, 0);
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_CLCI_STATE);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI") == true) {

            DT_ap_08_sat_20_calling_in_03_noti ret = intent.getExtras().getParcelable("Data");
            CLogHelper.logi(TAG, "GMPRS State : " + ret.getStatus());
            // Only status 0x08 changes the state, to GMPRS_ATTACH; every other status redraws with
            // mGmprsState unchanged.
            if (ret.getStatus() == 0x08) {
                mGmprsState = GMPRS_ATTACH;

                msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
            } else {
                msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
            }

        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI") == true) {
            CLogHelper.logi(TAG, "GMPRS State : GMPRS DISCONNECT");

            mGmprsState = GMPRS_DETTACH;

            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI") == true) {

            DT_ap_08_sat_1B_connect_in_03_noti ret = intent.getExtras().getParcelable("Data");
            CLogHelper.logi(TAG, "GMPRS State : " + ret.getStatus());
            // Statuses 0x04, 0x06 and 0x05 map to CONNECT, RESUME and SUSPEND; any other status
            // redraws without a change.
            if (ret.getStatus() == 0x04) {
                mGmprsState = GMPRS_CONNECT;

                msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
            } else if (ret.getStatus() == 0x06) {
                mGmprsState = GMPRS_RESUME;

                msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
            } else if (ret.getStatus() == 0x05) {
                mGmprsState = GMPRS_SUSPEND;

                msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
            } else {
                msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
            }

        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP") == true) {
            msg = m_Indicator_Handler.obtainMessage(HANDLE_MSG_INFO_MSG);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION") == true) {
            // The extra overwrites mExistMissedCall and defaults to false when absent; the
            // preference flag can still keep the icon shown.
            mExistMissedCall = intent.getBooleanExtra("is_exist_missed_call", false);
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_MISSED_CALL);
        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP") == true) {
            CLogHelper.logd(TAG, "neo0531  ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP = ");
            DT_ap_07_gmprs_0d_cgconnect_in_02_resp ret = intent.getExtras().getParcelable("Data");

            // Connection types 0–4 map to DETTACH, ATTACH, CONNECT, SUSPEND and RESUME, so 3 is
            // SUSPEND and 4 is RESUME; other values keep the current state.
            switch (ret.getConnectionType()) {
                case 0:
                    mGmprsState = GMPRS_DETTACH;
                    break;

                case 1:
                    mGmprsState = GMPRS_ATTACH;
                    break;
                case 2:
                    mGmprsState = GMPRS_CONNECT;
                    break;
                case 3:
                    mGmprsState = GMPRS_SUSPEND;
                    break;
                case 4:
                    mGmprsState = GMPRS_RESUME;
                    break;
                default:
                    break;
            }
            CLogHelper.logd(TAG, "neo0531  mGmprsState = " + mGmprsState);
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_GMPRS);
        } else if (intent.getAction().equals("android.intent.action.ACTION_NOTIFICATION_ANIMATION")) {

            // Only the instance whose host activity class name equals className, set through
            // setClassName, reacts to this broadcast.
            if (!className.equals(m_Context.getClass().getName())) {
                return;
            }

            // rowId defaults to -1, which the notification-area click then ignores. The id is
            // stored before the next check, so it is kept even when that check returns early.
            m_MsgId = intent.getExtras().getLong("rowId", -1);
            // A message already open in CSendReceiveMessage is not announced again.
            if (CSendReceiveMessage.g_CSendReceiveMessage != null && m_MsgId == CSendReceiveMessage.g_currentId) {
                return;
            }

            msg = m_Indicator_Handler.obtainMessage(HANDLE_MSG_ANIMATION);

        } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_REFRESH_ALL_ICON")) {
            CLogHelper.logi(TAG, "=== Update All Icon ===");
            msg = m_Indicator_Handler.obtainMessage(UPDATE_INDICATOR_ALL);
        }
        // Sent without delay; only the update methods use delayed retries.
        if (msg != null)
            m_Indicator_Handler.sendMessage(msg);
    }

    /**
     * Static check usable without an instance; it is true only for SAT type 6, the state in which
     * the alert layer replaces the network and signal icons.
     */
    public static boolean weakSatType() {
        return mSatTypeState == 6;
    }
}
