/*
 * Builds an IntentFilter that matches a fixed set of broadcast action strings, so one receiver
 * registered with it gets all of them; the set is complete once the constructor returns, and no
 * categories, data types or schemes are declared.
 */
package kr.co.eltador.hotspot;

import android.content.IntentFilter;

/**
 * Intent filter for the indicator broadcasts.
 */
public class CIndicatorIntentFilter extends IntentFilter {
    
	/**
	 * Every new instance adds the same list of actions, and an intent's action must equal one of
	 * these strings exactly to match.
	 */
	public CIndicatorIntentFilter()
	{
		// The no-argument parent constructor starts with no actions, so the calls below make up
		// the whole action set.
		super();
		
		addAction("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_");
		addAction("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_BLUETOOTH_");
        addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
        addAction("_kr.co.eltador.hotspot.ACTION_GPS_GPSREQUIRE");
        addAction("_kr.co.eltador.hotspot.ACTION_SAT_TYPE_");		
        addAction("_kr.co.eltador.hotspot.ACTION_SIGNAL_");
        addAction("_kr.co.eltador.hotspot.ACTION_CALL_");
        addAction("_kr.co.eltador.hotspot.ACTION_MUTE_");
        
        addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        addAction("_kr.co.eltador.hotspot.ACTION_AP_SAT_SASL");

        addAction("_kr.co.eltador.hotspot.ACTION_CBCS_STATE");
        addAction("_kr.co.eltador.hotspot.ACTION_C\u3163CI_STATE");

        addAction("_kr.co.eltador.hotspot.ACTION_VOICE_SMS_RECEIVE_CHECK_");
        
        
        addAction("_kr.co.eltador.hotspot.ACTION_SETTING_DIVERT_");
        
        addAction("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI");
        addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI");
        addAction("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
        addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP");
        
        addAction("_kr.co.eltador.hotspot.ACTION_AP_MISSED_CALL_NOTIFICATION");
		addAction("_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP");

        addAction("_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD");
        // Unlike the others, this action lacks the package prefix, so broadcasts using that exact
        // string also reach the receiver.
        addAction("android.intent.action.ACTION_NOTIFICATION_ANIMATION");
        addAction("_kr.co.eltador.hotspot.ACTION_REFRESH_ALL_ICON");
    }
}
