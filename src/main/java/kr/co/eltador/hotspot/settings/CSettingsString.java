/*
 * Holds only static constants for the settings code: four int result codes, string keys, four
 * file-name strings and int identifiers, with no methods or state. As compile-time constants they
 * are inlined into every class that uses them, so a changed value takes effect only where those
 * classes are rebuilt. Lookups match the values, not the constant names, so renaming a constant is
 * harmless but editing a value changes what is matched.
 */
package kr.co.eltador.hotspot.settings;

public class CSettingsString
{
	/**
	 * The four result codes run 100 to 103 and must stay distinct, since callers tell outcomes
	 * apart by value alone.
	 */
	public static final int SAVE_FAIL = 100;
	public static final int CANCEL_OK = 101;
	public static final int SAVE_OK = 102;
	public static final int INIT_OK = 103;

	public static final String GPS_FREE = "gps_free";

	public static final String CUR_GPS_FREE_SETTING = "cur_gps_free_setting";

	/**
	 * A base key plus five indexed keys _0 to _4; code building keys by appending an index relies
	 * on this exact pattern.
	 */
	public static final String EMAIL_CENTER = "mail_center";
	public static final String EMAIL_CENTER_0 = "mail_center_0";
	public static final String EMAIL_CENTER_1 = "mail_center_1";
	public static final String EMAIL_CENTER_2 = "mail_center_2";
	public static final String EMAIL_CENTER_3 = "mail_center_3";
	public static final String EMAIL_CENTER_4 = "mail_center_4";

	/**
	 * Same layout as the email keys: one base key and indexed keys _0 to _4.
	 */
	public static final String SERVICE_CENTER = "service_center";
	public static final String SERVICE_CENTER_0 = "service_center_0";
	public static final String SERVICE_CENTER_1 = "service_center_1";
	public static final String SERVICE_CENTER_2 = "service_center_2";
	public static final String SERVICE_CENTER_3 = "service_center_3";
	public static final String SERVICE_CENTER_4 = "service_center_4";

	public static final String MY_NUMBER = "my_number";
	public static final String CARD_ID = "card_id";
	public static final String SAT_REGISTRATION = "sat_registration";
	public static final String SIM_MAX_NUMBER = "sim_max_number";
	public static final String NETWORK_MODE = "network_mode";
	public static final String ALERT_RING = "sat_alerting";

	public static final String VOICE_MAIL = "voice_mail";
	public static final String VOICE_MAIL_NUMBER = "voice_mail_number";
	public static final String VOICE_MAIL_INSERT = "voice_mail_insert";

	public static final String CALL_BARRING_CODE = "call_barring_code";

	public static final String CALL_DIVERT_NUMBER = "call_divert_number";

	public static final String TOPIC_TITLE = "topic_title";

	public static final String IS_EXIST_MISSED_CALL = "is_exist_missed_call";
	public static final String MISSED_CALL_COUNT = "missed_call_count";

	public static final String GPS_FORMAT = "gps_format";

	public static final String PREFERENCE = "preference";

	public static final String SMS_GEN_REFERENCE = "sms_gen_reference";
	/**
	 * An int paired with the string key above, separate from the NUM_PREFERENCE group below.
	 */
	public static final int NUM_SMS_GEN_REFERENCE = 120;
	
	public static final String CSSE_INFO = "CSSE_INFO";

	/**
	 * File-name strings, distinct from the entry keys above; an entry is found only by using both
	 * the right file and the right key.
	 */
	public static final String SHARED_PREF_FILENAME = "sat_pref";
	public static final String SHARED_TOPIC_FILENAME = "sat_topic";
	public static final String SHARED_INTRO_FILENAME = "sat_intros";
	public static final String SHARED_GENERATE_REFERENCE_NUMBER_FILENAME = "sat_generate_reference_number";

	public static final String PIN1_CODE_ENABLE = "pin1_code_enable";

	public static final String OUTGOING_PHONE = "outgoing_phone";

	public static final String MSGSENT_RING = "msgsent_ring";

	public static final String MSGRECV_RING = "msgrecv_ring";

	public static final String CALL_RING = "call_ring";

	public static final String CALL_DISCONNECT_TONE = "call_disconnection";

	public static final String BVOICECALL = "bVoiceCall";

	/**
	 * These four constants are named exactly as their values, unlike the upper-case names
	 * elsewhere.
	 */
	public static final String eVolume = "eVolume";
	public static final String rVolume = "rVolume";
	public static final String sVolume = "sVolume";
	public static final String earSet = "earSet";

	public static final String BLUETOOTH_MAC_ADDRESS = "bluetooth_mac_address";
	public static final String SOS_NUMBER = "sos_number";

	/**
	 * The value is spelled differently from the constant name; lookups use the value exactly as
	 * written.
	 */
	public static final String FIRST_EXECUTION = "First_Excution";

	public static final String AUTO_CONNECTING_CHECK = "auto_connecting_check";

	public static final String DONOTSHOW = "donotshow";
	public static final String GPS_SMS_TRACKER_NUMBER = "gps_tracker_number";
	public static final String GPS_SMS_LOCATION_NUMBER = "gps_location_number";
	public static final String GPS_SMS_TRACKER_PERIOD = "gps_tracker_period";
	public static final String GPS_SMS_EMERGENCY_NUMBER = "gps_emergency_number";
	public static final String GPS_SMS_EMERGENCY_PERIOD = "gps_emergency_period";
	public static final String GPS_SMS_EMERGENCY_MESSAGE = "gps_emergency_message";
	public static final String SEND_OWN_NUMBER = "send_own_number";
	public static final String CID_NUMBER = "cid_number";

	/**
	 * Nine consecutive codes, 49 through 57; code stepping from NUM_PREFERENCE by an offset would
	 * depend on them staying contiguous.
	 */
	public static final int NUM_PREFERENCE = 49;
	public static final int NUM_PREFERENCE1 = 50;
	public static final int NUM_PREFERENCE2 = 51;
	public static final int NUM_PREFERENCE3 = 52;
	public static final int NUM_PREFERENCE4 = 53;
	public static final int NUM_PREFERENCE5 = 54;
	public static final int NUM_PREFERENCE6 = 55;
	public static final int NUM_PREFERENCE7 = 56;
	public static final int NUM_PREFERENCE8 = 57;
	/**
	 * The PIN codes take 60 to 62, leaving 58 and 59 unused between the two groups.
	 */
	public static final int NUM_PIN1_CODE = 60;
	public static final int NUM_PIN1_CODE_ENABLE = 61;
	public static final int NUM_PIN2_CODE = 62;

	/**
	 * This group uses 40 to 42, with NUM_NETWORK_MODE holding the lowest value although declared
	 * last.
	 */
	public static final int NUM_SAT_REGISTRATION = 41;
	public static final int NUM_SIM_MEMORY_STATUS = 42;
	public static final int NUM_NETWORK_MODE = 40;
}
