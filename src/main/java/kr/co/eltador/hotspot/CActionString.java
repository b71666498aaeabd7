/*
 * Holds string constants shared across the program: action names, one preferences name and one
 * comma-delimited list of numeric codes. Nothing here runs; every member is a public static final
 * String, so other classes read them by name and there is no state or call order to respect. Most
 * values start with the package name and a leading underscore, while a few spell out android.*
 * actions. Where these strings serve as Intent actions, the framework matches them by exact,
 * case-sensitive equality. Several values are leading parts of others, so only exact comparison
 * keeps them apart.
 */
package kr.co.eltador.hotspot;

/**
 * Every field is a constant variable initialised from a literal, so classes that refer to one
 * embed its text; after changing a value, rebuild those classes too or they keep the old spelling.
 * The class declares no constructor, so Java supplies a public no-argument one, though nothing
 * here needs an instance.
 */
public class CActionString {

    /**
     * The app's own action strings all start with "_kr.co.eltador.hotspot.", including the leading
     * underscore. The few platform strings further down keep the framework's exact spelling
     * instead.
     */
    public static final String ACTION_NOTIFICATION_RUN = "_kr.co.eltador.hotspot.ACTION_NOTIFICATION_RUN";

    /**
     * Holds a bare name rather than an action: it has no package prefix and no trailing
     * underscore, so none of the prefix relationships described for the action strings apply to
     * it.
     */
    public static final String SHARED_PREF_FILENAME = "sat_preference";

    /**
     * Every value from here through NET_LIST_CURRENT_CALL ends with an underscore after its last
     * word, e.g. ACTION_SAT_TYPE ends in "SAT_TYPE_"; a sender that drops the underscore produces
     * a different string and reaches no receiver registered for this constant.
     */
    public static final String  ACTION_SAT_REVISION_ID                  = "_kr.co.eltador.hotspot.ACTION_SAT_REVISION_ID_";
    public static final String  ACTION_SAT_TYPE                         = "_kr.co.eltador.hotspot.ACTION_SAT_TYPE_";
    public static final String  ACTION_SAT_PIN_COUNTER                  = "_kr.co.eltador.hotspot.ACTION_SAT_PIN_COUNTER_";
    /**
     * The value reads ACTION_ME_RETURN_PIN1_ while the name says ENTER_PIN1, and the PIN2 constant
     * below does the same; a string assembled from the name's wording would not equal these
     * values, so refer to the constants.
     */
    public static final String  ACTION_ME_ENTER_PIN1                    = "_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_";
    public static final String  ACTION_ME_ENTER_PIN2                    = "_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN2_";
    public static final String  ACTION_SAT_READY                        = "_kr.co.eltador.hotspot.ACTION_SAT_READY_";
    public static final String  ACTION_SAT_MOBILE_SUBSCRIBER_ID         = "_kr.co.eltador.hotspot.ACTION_SAT_MOBILE_SUBSCRIBER_ID_";
    public static final String  ACTION_SAT_INFO_REGION                  = "_kr.co.eltador.hotspot.ACTION_SAT_INFO_REGION_";
    public static final String  ACTION_SAT_IMEI                         = "_kr.co.eltador.hotspot.ACTION_SAT_IMEI_";
    public static final String  ACTION_NET_REGISTRATION                 = "_kr.co.eltador.hotspot.ACTION_NET_REGISTRATION_";
    public static final String  ACTION_NET_SUBSCRIBER_NUMBER            = "_kr.co.eltador.hotspot.ACTION_NET_SUBSCRIBER_NUMBER_";
    public static final String  ACTION_NET_LIST_CURRENT_CALL            = "_kr.co.eltador.hotspot.ACTION_NET_LIST_CURRENT_CALL_";

    /**
     * The value omits the NET_ segment the name carries and reads ACTION_READ_OPERATION_NAME_, so
     * it differs from any string formed from the constant's name.
     */
    public static final String  ACTION_NET_READ_OPERATION_NAME          = "_kr.co.eltador.hotspot.ACTION_READ_OPERATION_NAME_";

    public static final String  ACTION_MOBILE_ERROR_CME                 = "_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_";

    public static final String  ACTION_MOBILE_ERROR_CMS                 = "_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CMS_";
    public static final String  ACTION_NET_MSG_PASSWD                   = "_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_";
    public static final String  ACTION_NET_SWITCH_HOLD_CALL             = "_kr.co.eltador.hotspot.ACTION_NET_SWITCH_HOLD_CALL_";
    public static final String  ACTION_NET_CALLING_ID_RESTRICTION       = "_kr.co.eltador.hotspot.ACTION_NET_CALLING_ID_RESTRICTION_";

    public static final String  ACTION_NET_CALL_BARRING                 = "_kr.co.eltador.hotspot.ACTION_NET_CALL_BARRING_";
    public static final String  ACTION_NET_CALL_WAITING                 = "_kr.co.eltador.hotspot.ACTION_NET_CALL_WAITING_";
    public static final String  ACTION_NET_FACILITY_LOCK                = "_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_";
    public static final String  ACTION_NET_CLOSED_USER_GROUP            = "_kr.co.eltador.hotspot.ACTION_NET_CLOSED_USER_GROUP_";
    public static final String  ACTION_NET_SERVICE_CSSE                 = "_kr.co.eltador.hotspot.ACTION_NET_SERVICE_CSSE_";
    public static final String  ACTION_NET_SERVICE_NOTIFICATION         = "_kr.co.eltador.hotspot.ACTION_NET_SERVICE_NOTIFICATION_";
    /**
     * This value, with its trailing underscore, is a leading part of both the _SVC and _FORCE
     * values below: "..._NUMBER_" followed by "SVC" gives the next string. Exact comparison tells
     * the three apart, but a startsWith test on this constant would also accept the other two.
     */
    public static final String  ACTION_NET_INCOMING_CALL_NUMBER         = "_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_";
    public static final String  ACTION_NET_INCOMING_CALL_NUMBER_SVC         = "_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_SVC";
    public static final String  ACTION_NET_INCOMING_CALL_NUMBER_FORCE         = "_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_FORCE";

    public static final String  ACTION_INIT_AFTER_CONNECTION            = "_kr.co.eltador.hotspot.ACTION_INIT_AFTER_CONNECTION_";
    public static final String  ACTION_COMPLETE_INIT_SETTING            = "_kr.co.eltador.hotspot.ACTION_COMPLETE_INIT_SETTING_";

    public static final String  ACTION_SMS_PREFERED_MSG_STORAGE         = "_kr.co.eltador.hotspot.ACTION_SMS_PREFERED_MSG_STORAGE_";
    public static final String  ACTION_SMS_TEXT_MODE                    = "_kr.co.eltador.hotspot.ACTION_SMS_TEXT_MODE_";
    public static final String  ACTION_SMS_SEND_MSG                     = "_kr.co.eltador.hotspot.ACTION_SMS_SEND_MSG_";
    public static final String  ACTION_SMS_SELECT_MSG_SERVICE           = "_kr.co.eltador.hotspot.ACTION_SMS_SELECT_MSG_SERVICE_";
    public static final String  ACTION_SMS_MESSAGE_FORMAT               = "_kr.co.eltador.hotspot.ACTION_SMS_MESSAGE_FORMAT_";
    public static final String  ACTION_SMS_NEW_MSG_INDICATION           = "_kr.co.eltador.hotspot.ACTION_SMS_NEW_MSG_INDICATION_";

    public static final String  ACTION_SMS_LIST_MSG                     = "_kr.co.eltador.hotspot.ACTION_SMS_LIST_MSG_";
    public static final String  ACTION_SMS_RESTORE_SETTING              = "_kr.co.eltador.hotspot.ACTION_SMS_RESTORE_SETTING_";
    public static final String  ACTION_SMS_RECEIVE_MSG                  = "_kr.co.eltador.hotspot.ACTION_SMS_RECEIVE_MSG_";
    /**
     * These two end without the trailing underscore their SMS neighbours above have, so any copy
     * of these strings elsewhere must match that exact ending.
     */
    public static final String  ACTION_RECEIVE_SMS_UNIT                 = "_kr.co.eltador.hotspot.ACTION_RECEIVE_SMS_UNIT";
    public static final String  ACTION_ALL_SMS_RECEIVED                 = "_kr.co.eltador.hotspot.ACTION_ALL_SMS_RECEIVED";

    /**
     * ACTION_MULTIPARTY is a leading part of ACTION_MULTIPARTY_CALL, and neither ends in an
     * underscore; only an exact comparison keeps the two apart.
     */
    public static final String  ACTION_MULTIPARTY                       = "_kr.co.eltador.hotspot.ACTION_MULTIPARTY";
    public static final String  ACTION_MULTIPARTY_CALL                  = "_kr.co.eltador.hotspot.ACTION_MULTIPARTY_CALL";
    public static final String  ACTION_HOLD_CALL_ANSWER                 = "_kr.co.eltador.hotspot.ACTION_HOLD_CALL_ANSWER";
    /**
     * The value "..._ACTION_CALL_" is a leading part of CALL_ANSWER_, CALL_USSD, CALL_RING_,
     * CALL_HOOK_, CALL_DIALING_ and both CALL_INCOMMING_TYPE values, so a startsWith test on it
     * would match every one of them.
     */
    public static final String  ACTION_CALL                             = "_kr.co.eltador.hotspot.ACTION_CALL_";
    public static final String  ACTION_CALL_ANSWER                      = "_kr.co.eltador.hotspot.ACTION_CALL_ANSWER_";
    public static final String  ACTION_CALL_USSD                        = "_kr.co.eltador.hotspot.ACTION_CALL_USSD";

    public static final String  ACTION_CALL_RING                        = "_kr.co.eltador.hotspot.ACTION_CALL_RING_";
    public static final String  ACTION_CALL_HOOK                        = "_kr.co.eltador.hotspot.ACTION_CALL_HOOK_";
    public static final String  ACTION_CALL_DIALING                     = "_kr.co.eltador.hotspot.ACTION_CALL_DIALING_";
    /**
     * The _SVC value extends this one by "SVC" after the shared trailing underscore, in the same
     * way as the incoming-number pair above.
     */
    public static final String  ACTION_CALL_INCOMMING_TYPE              = "_kr.co.eltador.hotspot.ACTION_CALL_INCOMMING_TYPE_";
    public static final String  ACTION_CALL_INCOMMING_TYPE_SVC          = "_kr.co.eltador.hotspot.ACTION_CALL_INCOMMING_TYPE_SVC";
    public static final String  ACTION_ME_MUTE                          = "_kr.co.eltador.hotspot.ACTION_ME_MUTE_";
    public static final String  ACTION_MUTE                             = "_kr.co.eltador.hotspot.ACTION_MUTE_";

    /**
     * SELECT_PB, READ_PB and WRITE_PB each have a _NO_OUT twin whose value is the base text
     * followed by "NO_OUT", e.g. "..._ME_SELECT_PB_" and "..._ME_SELECT_PB_NO_OUT"; DELETE_PB has
     * no twin.
     */
    public static final String  ACTION_ME_SELECT_PB                     = "_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_";
    public static final String  ACTION_ME_SELECT_PB_NO_OUT              = "_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT";
    public static final String  ACTION_ME_READ_PB                       = "_kr.co.eltador.hotspot.ACTION_ME_READ_PB_";
    public static final String  ACTION_ME_READ_PB_NO_OUT                = "_kr.co.eltador.hotspot.ACTION_ME_READ_PB_NO_OUT";

    public static final String  ACTION_ME_WRITE_PB                      = "_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_";
    public static final String  ACTION_ME_WRITE_PB_NO_OUT               = "_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT";
    public static final String  ACTION_ME_DELETE_PB                     = "_kr.co.eltador.hotspot.ACTION_ME_DELETE_PB_";
    public static final String  ACTION_ME_DISPLAY_CID                   = "_kr.co.eltador.hotspot.ACTION_ME_DISPLAY_CID_";
    public static final String  ACTION_ME_INDICATION_BLUETOOTH          = "_kr.co.eltador.hotspot.ACTION_ME_INDICATION_BLUETOOTH_";
    public static final String  ACTION_ME_DTMF                          = "_kr.co.eltador.hotspot.ACTION_ME_DTMF_";
    /**
     * Unlike the ME_ values around it, this one has no trailing underscore.
     */
    public static final String  ACTION_ME_INDICATION_DIVERT             = "_kr.co.eltador.hotspot.ACTION_ME_INDICATION_DIVERT";
    public static final String  ACTION_ME_INDICATION_INFO               = "_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_";


    public static final String  ACTION_CHANGE_AUDIO_BLUETOOTH_HEADSET   = "_kr.co.eltador.hotspot.ACTION_CHANGE_AUDIO_BLUETOOTH_HEADSET";
    public static final String  ACTION_CHANGE_AUDIO_PATH                = "_kr.co.eltador.hotspot.ACTION_CHANGE_AUDIO_PATH";
    public static final String  ACTION_CHANGE_TAB                       = "_kr.co.eltador.hotspot.ACTION_CHANGE_TAB";


    /**
     * AP
     */
    public static final String  ACTION_BT_CONNECTING                    = "_kr.co.eltador.hotspot.ACTION_BT_CONNECTING_";
    /**
     * The connecting, connected and disconnected values share the prefix "..._ACTION_BT_" with
     * BT_AUTO_CONNECT_FAIL and BT_AUTO_CONNECT_START further down. All five differ after that
     * point, so none is a leading part of another.
     */
    public static final String  ACTION_BT_CONNECTED                     = "_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_";
    public static final String  ACTION_BT_DISCONNECTED                  = "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_";
    public static final String  ACTION_AUTO_RETRY_NUM                   = "_kr.co.eltador.hotspot.ACTION_AUTO_RETRY_NUM_";

    public static final String  ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL = "_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_OUTCALL";
    public static final String  ACTION_NOTIFICATION_SMS_ONCLICK_TAB     = "_kr.co.eltador.hotspot.ACTION_NOTIFICATION_SMS_ONCLICK_TAB";
    /**
     * Equals the text of BluetoothAdapter.ACTION_STATE_CHANGED, so a filter built from this
     * constant receives the system's adapter state broadcasts, not an app-defined event.
     */
    public static final String  ACTION_BLUETOOTH_STATE_CHANGED          = "android.bluetooth.adapter.action.STATE_CHANGED";
    /**
     * Its text matches WifiManager.NETWORK_STATE_CHANGED_ACTION, the network-state broadcast,
     * which is a different string from WifiManager.WIFI_STATE_CHANGED_ACTION.
     */
    public static final String  ACTION_WIFI_STATE_CHANGE                  = "android.net.wifi.STATE_CHANGE";
    /**
     * Although it carries the android.intent.action. prefix, the text after it is spelled out
     * here, so sender and receiver must both take it from this constant or repeat it exactly.
     */
    public static final String  ACTION_NOTIFICATION_ANIMATION           = "android.intent.action.ACTION_NOTIFICATION_ANIMATION";
    public static final String  ACTION_CCONTACTS_MAIN_CALL_END          = "_kr.co.eltador.hotspot.ACTION_CCONTACTS_MAIN_CALL_END";
    public static final String  ACTION_MESSAGE_MAIN_CALL_END            = "_kr.co.eltador.hotspot.ACTION_MESSAGE_MAIN_CALL_END";
    public static final String  ACTION_MULTI_CALL_IN_MESSAGE            = "_kr.co.eltador.hotspot.ACTION_MULTI_CALL_IN_MESSAGE";
    public static final String  ACTION_RECEIVE_MESSAGE_MAIN_CALL             = "_kr.co.eltador.hotspot.ACTION_RECEIVE_MESSAGE_MAIN_CALL";
    public static final String  ACTION_REFRESH_ALL_ICON                 = "_kr.co.eltador.hotspot.ACTION_REFRESH_ALL_ICON";
    public static final String  ACTION_ALRAM_SERVICE                    = "_kr.co.eltador.hotspot.ACTION_ALRAM_SERVICE";
    public static final String  ACTION_VOICE_SMS_RECEIVE_CHECK_         = "_kr.co.eltador.hotspot.ACTION_VOICE_SMS_RECEIVE_CHECK_";
    public static final String  ACTION_AP_NOTIFICATION_UNABLE_TO_CONNECT = "_kr.co.eltador.hotspot.ACTION_AP_NOTIFICATION_UNABLE_TO_CONNECT";
    public static final String  ACTION_SVC_SEND_COMMAND                 = "_kr.co.eltador.hotspot.ACTION_SVC_SEND_COMMAND_";
    public static final String  ACTION_SVC_BT_RECONNECT_STATE           = "_kr.co.eltador.hotspot.ACTION_SVC_BT_RECONNECT_STATE_";

    /**
     * AP_SAT_WINFO and AP_SAT_SASL carry no trailing underscore, whereas AP_SERVICE_CONNECTED_
     * further down does, so the ending cannot be inferred from the AP_ part of a name.
     */
    public static final String  ACTION_AP_SAT_WINFO                     = "_kr.co.eltador.hotspot.ACTION_AP_SAT_WINFO";

    public static final String  ACTION_AP_SAT_SASL                      = "_kr.co.eltador.hotspot.ACTION_AP_SAT_SASL";
    public static final String  ACTION_AP_SERVICE_CONNECTED             = "_kr.co.eltador.hotspot.ACTION_AP_SERVICE_CONNECTED_";

    public static final String  ACTION_MOBILE_SEND_SECOND_STEP          = "_kr.co.eltador.hotspot.ACTION_MOBILE_SEND_SECOND_STEP";

    /**
     * The value reads AP_ACTION_NOTIFICATION after the package prefix, not ACTION_AP_NOTIFICATION
     * as the name does; it is therefore not a leading part of AP_MISSED_CALL_NOTIFICATION below,
     * whose value begins ACTION_AP_.
     */
    public static final String  ACTION_AP_NOTIFICATION                  = "_kr.co.eltador.hotspot.AP_ACTION_NOTIFICATION";
    public static final String  ACTION_AP_MISSED_CALL_NOTIFICATION      = "_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION";
    public static final String  ACTION_PLAY_MESSAGE_SENDING             = "_kr.co.eltador.hotspot.ACTION_PLAY_MESSAGE_SENDING_";
    public static final String  ACTION_PLAY_MESSAGE_INCOMING            = "_kr.co.eltador.hotspot.ACTION_PLAY_MESSAGE_INCOMING_";
    /**
     * Its value is a leading part of ACTION_CLOSE_CALL_ACTIVITY_FORCE further down, which adds
     * "FORCE" after this trailing underscore, so the two are told apart only by exact comparison.
     */
    public static final String  ACTION_CLOSE_CALL_ACTIVITY            = "_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_";

    /**
     * PROCESS_FLOW
     */

    public static final String  ACTION_AP_02_CALL_CONROL_17_CTIB_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_02_CALL_CONROL_17_CRBT_IN_03_NOTI";

    /**
     * The two COPS constants differ only in their last two segments, 02_RESP and 03_NOTI, a
     * pairing repeated for CSCA, CSCB, RINFO, GENC, CECI, GPSFIXREQ, CWMA, ASMT and ASTAT below.
     */
    public static final String  ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP";
    public static final String  ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI";

    /**
     * The _BOOT value on the next line is this one's text plus "_BOOT", so the two are told apart
     * only by exact comparison.
     */
    public static final String  ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP      = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP";
    public static final String  ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT      = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT";
    public static final String  ACTION_AP_04_ME_CONTROL_AND_STATUS_07_CPBS_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_07_CPBS_IN_02_RESP";
    public static final String  ACTION_AP_04_ME_CONTROL_AND_STATUS_08_CPBR_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_08_CPBR_IN_02_RESP";
    public static final String  ACTION_AP_04_ME_CONTROL_AND_STATUS_14_CIND_IN_02_RESP  = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_14_CIND_IN_02_RESP";
    public static final String  ACTION_AP_04_ME_CONTROL_AND_STATUS_13_CXXCID_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_13_CXXCID_IN_02_RESP";
    public static final String  ACTION_AP_04_ME_CONTROL_AND_STATUS_02_CPIN_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_02_CPIN_IN_02_RESP";

    public static final String  ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP";
    public static final String  ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI";
    public static final String  ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP";

    /**
     * Unlike its neighbours, the CSCB pair has no _IN_ segment before the numbered kind, in the
     * value as well as the name.
     */
    public static final String  ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP";
    public static final String  ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI";

    public static final String  ACTION_AP_05_SMS_AND_CBS_09_CRES_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_09_CRES_IN_02_RESP";
    public static final String  ACTION_AP_05_SMS_AND_CBS_0A_CNMI_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_0A_CNMI_IN_03_NOTI";
    public static final String  ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI  = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI";
    public static final String  ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI  = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI";
    /**
     * This value is the CBM indication value above followed by "_TEMP", so a prefix test on the
     * CBM constant would also accept it.
     */
    public static final String  ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP";
    /**
     * This sits among the process-flow names but uses the shorter ACTION_<word>_ form with a
     * trailing underscore, so the section's naming pattern does not apply to it.
     */
    public static final String  ACTION_CLCC_ERROR_CME        = "_kr.co.eltador.hotspot.ACTION_CLCC_ERROR_CME_";
    public static final String  ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP";
    public static final String  ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP";

    /**
     * GGMM and GGMR share the item code 05 in both name and value, so only the command word tells
     * them apart; the short ACTION_GGMM and ACTION_GGMR strings near the end are separate actions.
     */
    public static final String  ACTION_AP_08_SAT_05_GGMM_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_05_GGMM_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_05_GGMR_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_05_GGMR_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_02_RINFO_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_02_RINFO_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_02_RINFO_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_02_RINFO_IN_03_NOTI";
    public static final String  ACTION_AP_08_SAT_16_SMSF_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_16_SMSF_IN_03_NOTI";
    public static final String  ACTION_AP_08_SAT_11_GENC_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_11_GENC_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_11_GENC_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_11_GENC_IN_03_NOTI";
    public static final String  ACTION_AP_08_SAT_1D_CVLC_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1D_CVLC_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_1E_CECI_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1E_CECI_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_1E_CECI_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1E_CECI_IN_03_NOTI";
    public static final String  ACTION_AP_08_SAT_22_ACAP_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_22_ACAP_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_26_GLSIM_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_26_GLSIM_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_28_CVEB_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_28_CVEB_IN_02_RESP";
    public static final String  ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI";
    /**
     * The value spells the item code as 1b in lower case while the name has 1B; because action
     * strings compare case-sensitively, a hand-typed 1B string would not match.
     */
    public static final String  ACTION_AP_08_SAT_1B_CONNECT_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI";

    public static final String  ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP";
    /**
     * GPSDC has both an IN_02_RESP and an OUT_03_SET constant, so the direction segment and kind
     * are what separate the two; RINIT below likewise uses OUT, with 01_EXEC.
     */
    public static final String  ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET";
    public static final String  ACTION_AP_09_GPS_0B_GPSLOCAL_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0B_GPSLOCAL_IN_03_NOTI";
    public static final String  ACTION_AP_09_GPS_06_GPSFIXREQ_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_06_GPSFIXREQ_IN_02_RESP";
    public static final String  ACTION_AP_09_GPS_06_GPSFIXREQ_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_06_GPSFIXREQ_IN_03_NOTI";
    public static final String  ACTION_AP_09_GPS_08_GIMI_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_08_GIMI_IN_02_RESP";
    public static final String  ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP";
    public static final String  ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI";
    public static final String  ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI";

    public static final String  ACTION_AP_0B_MISCELLANEOUS_01_RINIT_OUT_01_EXEC = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_01_RINIT_OUT_01_EXEC";
    /**
     * The ERINGI and ERINGF values end with a trailing underscore that the other values in this
     * section lack, so they must be matched with it.
     */
    public static final String  ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_05_SATREADY_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_05_SATREADY_IN_02_RESP";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_02_RESP";
    /**
     * The CBCS pair ends in 02_RESP and 03_INDI, rather than the 03_NOTI that the other 02_RESP
     * pairs here use.
     */
    public static final String  ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_03_INDI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_06_CBCS_IN_03_INDI";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_0E_AWPO_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0E_AWPO_IN_03_NOTI";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_08_ERINGSTOP_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_08_ERINGSTOP_IN_02_RESP";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_02_RESP";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_03_NOTI";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_02_RESP";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_03_NOTI";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_0B_ASTAT_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0B_ASTAT_IN_02_RESP";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_0B_ASTAT_IN_03_NOTI = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0B_ASTAT_IN_03_NOTI";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_0C_ARSI_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0C_ARSI_IN_02_RESP";
    public static final String  ACTION_AP_0B_MISCELLANEOUS_0D_AMAG_IN_02_RESP = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0D_AMAG_IN_02_RESP";

    /**
     * SPP_PORT_, CLOSE_PORT_ and RES_BT_STATE_ keep the trailing underscore of the SVC_ values
     * above.
     */
    public static final String  ACTION_SVC_SPP_PORT = "_kr.co.eltador.hotspot.ACTION_SVC_SPP_PORT_";

    public static final String  ACTION_SVC_CLOSE_PORT = "_kr.co.eltador.hotspot.ACTION_SVC_CLOSE_PORT_";

    public static final String  ACTION_SVC_RES_BT_STATE = "_kr.co.eltador.hotspot.ACTION_SVC_RES_BT_STATE_";

    /**
     * Short command-word actions such as this one, CSCA, CECI, GIMI, GLSIM and CVLC are separate
     * strings from the matching process-flow constants above; for example, ACTION_CECI is not
     * ACTION_AP_08_SAT_1E_CECI_IN_02_RESP, so a receiver for one does not get the other.
     */
    public static final String  ACTION_ACAP = "_kr.co.eltador.hotspot.ACTION_ACAP";
    public static final String  ACTION_SETTING_DIVERT                   = "_kr.co.eltador.hotspot.ACTION_SETTING_DIVERT_";

    public static final String  ACTION_BARRING_USSD = "_kr.co.eltador.hotspot.ACTION_BARRING_USSD";

    public static final String  ACTION_FORWARDING_USSD = "_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD";
    public static final String  ACTION_APP_FINISH = "_kr.co.eltador.hotspot.ACTION_APP_FINISH_";

    public static final String ACTION_REFRESH_CALL_ACTIVITY = "_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_ACTIVITY";
    public static final String ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL = "_kr.co.eltador.hotspot.ACTION_REFRESH_CALL_LOG_FOR_ALERTCALL";
    public static final String ACTION_CLOSE_CALL_ACTIVITY_FORCE = "_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_FORCE";

    public static final String ACTION_MULTI_PARTY_WATING_CALL = "_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_WATING_CALL";
    public static final String ACTION_MULTI_PARTY_CALL_REFRESH = "_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_CALL_REFRESH";
    public static final String ACTION_AP_POWER_OFF = "_kr.co.eltador.hotspot.ACTION_AP_POWER_OFF";
    public static final String ACTION_GET_CONNECTED_DEVICE = "_kr.co.eltador.hotspot.ACTION_GET_CONNECTED_DEVICE_";
    public static final String ACTION_RECEIVE_CONNECTED_DEVICE = "_kr.co.eltador.hotspot.ACTION_RECEIVE_CONNECTED_DEVICE_";

    /**
     * The value reads ACTION_SINGLE_CALL_INCOMING, which is ACTION_SINGLE_CALL's value on the next
     * line plus "_INCOMING"; the name SHOW_CALL_VIEW appears nowhere in the string, and a prefix
     * test on ACTION_SINGLE_CALL would accept both.
     */
    public static final String ACTION_SHOW_CALL_VIEW = "_kr.co.eltador.hotspot.ACTION_SINGLE_CALL_INCOMING";
    public static final String ACTION_SINGLE_CALL = "_kr.co.eltador.hotspot.ACTION_SINGLE_CALL";

    public static final String ACTION_RESET = "_kr.co.eltador.hotspot.ACTION_RESET";
    /**
     * ACTION_SAT_SMSF has a trailing underscore and ACTION_SMSF further down does not; they are
     * distinct strings, and both differ from the SMSF_IN_03_NOTI process-flow constant.
     */
    public static final String ACTION_SAT_SMSF = "_kr.co.eltador.hotspot.ACTION_SAT_SMSF_";
    public static final String ACTION_CSCA = "_kr.co.eltador.hotspot.ACTION_CSCA";
    public static final String ACTION_CECI = "_kr.co.eltador.hotspot.ACTION_CECI";
    public static final String ACTION_GIMI = "_kr.co.eltador.hotspot.ACTION_GIMI";
    public static final String ACTION_USSD_START = "_kr.co.eltador.hotspot.ACTION_USSD_START";
    public static final String ACTION_WAITING_USSD = "_kr.co.eltador.hotspot.ACTION_WAITING_USSD";

    public static final String ACTION_RETURN_TO_CALL_HIDE = "_kr.co.eltador.hotspot.ACTION_RETURN_TO_CALL_HIDE";
    public static final String ACTION_SIM_CHANGE_REFRESH = "_kr.co.eltador.hotspot.ACTION_SIM_CHANGE_REFRESH_";
    public static final String ACTION_BT_AUTO_CONNECT_FAIL = "_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_FAIL";
    public static final String ACTION_BT_AUTO_CONNECT_START = "_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_START";

    public static final String ACTION_GLSIM = "_kr.co.eltador.hotspot.ACTION_GLSIM";

    public static final String ACTION_CLIP_USSD = "_kr.co.eltador.hotspot.ACTION_CLIP_USSD";
    public static final String ACTION_COLP_USSD = "_kr.co.eltador.hotspot.ACTION_COLP_USSD";
    public static final String ACTION_CLIR_USSD = "_kr.co.eltador.hotspot.ACTION_CLIR_USSD";
    public static final String ACTION_COLR_USSD = "_kr.co.eltador.hotspot.ACTION_COLR_USSD";

    public static final String ACTION_BATCUT = "_kr.co.eltador.hotspot.ACTION_BATCUT";

    public static final String ACTION_FAKE_CALL = "_kr.co.eltador.hotspot.ACTION_FAKE_CALL";

    public static final String ACTION_CWPWR = "_kr.co.eltador.hotspot.ACTION_CWPWR";
    public static final String ACTION_CSSP = "_kr.co.eltador.hotspot.ACTION_CSSP";
    public static final String ACTION_CVLC = "_kr.co.eltador.hotspot.ACTION_CVLC";
    public static final String ACTION_SMSF = "_kr.co.eltador.hotspot.ACTION_SMSF";
    public static final String ACTION_GGSN = "_kr.co.eltador.hotspot.ACTION_GGSN";

    public static final String ACTION_CIND = "_kr.co.eltador.hotspot.ACTION_CIND";
    /**
     * Both the identifier and its value contain a non-ASCII letter between C and CI, so the text
     * is easy to mistype from a plain keyboard layout; refer to this constant rather than copying
     * the string.
     */
    public static final String ACTION_CㅣCI_STATE = "_kr.co.eltador.hotspot.ACTION_CㅣCI_STATE";
    public static final String ACTION_GALAXY_CALL = "_kr.co.eltador.hotspot.ACTION_GALAXY_CALL";
    public static final String ACTION_SAVE_CWCF = "_kr.co.eltador.hotspot.ACTION_SAVE_CWCF";

    public static final String ACTION_CGCONNECT = "_kr.co.eltador.hotspot.ACTION_CGCONNECT";
    public static final String ACTION_CWCF = "_kr.co.eltador.hotspot.ACTION_CWCF";

    /**
     * Equals Intent.ACTION_CONFIGURATION_CHANGED; the system delivers that broadcast only to
     * receivers registered at run time, not to ones declared in the manifest.
     */
    public static final String ACTION_CONFIGURATION_CHANGED = "android.intent.action.CONFIGURATION_CHANGED";

    public static final String ACTION_GPSFIXREQ = "_kr.co.eltador.hotspot.ACTION_GPSFIXREQ";
    public static final String ACTION_GPSLOCAL = "_kr.co.eltador.hotspot.ACTION_GPSLOCAL";
    public static final String ACTION_OUTGOING_CALL = "_kr.co.eltador.hotspot.ACTION_OUTGOING_CALL";
    public static final String ACTION_IN_RING = "_kr.co.eltador.hotspot.ACTION_IN_RING";
    public static final String ACTION_OUT_RING = "_kr.co.eltador.hotspot.ACTION_OUT_RING";
    public static final String ACTION_NOTI_RING = "_kr.co.eltador.hotspot.ACTION_NOTI_RING";
    public static final String ACTION_GPS_FREE_START = "_kr.co.eltador.hotspot.ACTION_GPS_FREE_START";
    public static final String ACTION_GPS_FREE_STOP = "_kr.co.eltador.hotspot.ACTION_GPS_FREE_STOP";

    public static final String ACTION_GPS_GPSREQUIRE = "_kr.co.eltador.hotspot.ACTION_GPS_GPSREQUIRE";

    public static final String ACTION_CPIN = "_kr.co.eltador.hotspot.ACTION_CPIN";
    public static final String ACTION_CPBS = "_kr.co.eltador.hotspot.ACTION_CPBS";
    public static final String ACTION_CPBR = "_kr.co.eltador.hotspot.ACTION_CPBR";
    /**
     * ACTION_CREG is a leading part of ACTION_CREG_2, as ACTION_CSCB is of ACTION_CSCB_2 and
     * ACTION_CBCS is of ACTION_CBCS_STATE below, so each pair is told apart only by exact
     * comparison.
     */
    public static final String ACTION_CREG = "_kr.co.eltador.hotspot.ACTION_CREG";
    public static final String ACTION_CREG_2 = "_kr.co.eltador.hotspot.ACTION_CREG_2";
    public static final String ACTION_CRES = "_kr.co.eltador.hotspot.ACTION_CRES";
    public static final String ACTION_CSCB = "_kr.co.eltador.hotspot.ACTION_CSCB";
    public static final String ACTION_CSCB_2 = "_kr.co.eltador.hotspot.ACTION_CSCB_2";
    public static final String ACTION_CXXCID = "_kr.co.eltador.hotspot.ACTION_CXXCID";
    public static final String ACTION_CSQ = "_kr.co.eltador.hotspot.ACTION_CSQ";
    public static final String ACTION_CLCC = "_kr.co.eltador.hotspot.ACTION_CLCC";
    /**
     * ACTION_SIGNAL_ is the only value in this block with a trailing underscore.
     */
    public static final String ACTION_SIGNAL = "_kr.co.eltador.hotspot.ACTION_SIGNAL_";

    public static final String ACTION_GGMM = "_kr.co.eltador.hotspot.ACTION_GGMM";
    public static final String ACTION_GGMR = "_kr.co.eltador.hotspot.ACTION_GGMR";
    public static final String ACTION_RINFO = "_kr.co.eltador.hotspot.ACTION_RINFO";
    public static final String ACTION_CBCS = "_kr.co.eltador.hotspot.ACTION_CBCS";
    public static final String ACTION_CNMI = "_kr.co.eltador.hotspot.ACTION_CNMI";
    public static final String ACTION_CBCS_STATE = "_kr.co.eltador.hotspot.ACTION_CBCS_STATE";

    /**
     * Despite the ACTION_ prefix, this is a data string and not an action: numeric entries
     * separated by commas, with a comma also at the very start and end. That wrapping lets a
     * search for "," + code + "," hit whole entries only. For example, ",82," matches between
     * ",81," and ",84,", while ",35," matches nothing even though 350 to 359 appear. A new entry
     * needs a comma on each side to keep this property.
     */
    public static final String ACTION_NATIONAL_CODES = ",1,7,20,27,30,31,32,33,34,36,39,40,41,43,44,45,46,47,48,49,51,52,53,54,55,56,57,58,60,61,62,63,64,65,66,81,82,84,86,90,91,92,93,94,95,98,212,213,216,218,220,221,222,223,224,225,226,227,228,229,230,231,232,233,234,235,236,237,238,239,240,241,242,243,244,245,248,249,250,251,252,253,254,255,256,257,258,260,261,262,263,264,265,266,267,268,269,290,291,297,298,299,350,351,352,353,355,356,357,358,359,370,371,372,373,374,375,376,377,378,380,381,382,385,386,387,389,420,421,423,500,501,502,503,504,505,506,507,508,509,590,591,592,593,595,597,598,599,670,672,673,674,675,676,677,678,679,680,681,682,683,685,686,687,688,689,690,691,692,850,852,853,855,856,870,880,886,960,961,962,963,964,965,966,967,968,971,972,973,974,975,976,977,992,993,994,995,996,998,";
}
