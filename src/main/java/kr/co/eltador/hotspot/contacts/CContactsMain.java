/*
 * Lists contacts from the local contacts database with search and All/Phone/SIM filtering, and,
 * depending on intent extras, serves other screens as a single or multiple number picker or as a
 * bulk delete page. A child looper thread opens the database and builds the cursor, while the main
 * thread filters it and updates the buttons. On a Bluetooth connect, InnerHandler runs a chain of
 * CommRill requests; each request is answered by a broadcast that BroadcastReceiverForBootSequence
 * turns into the next step. The page also copies the SIM phonebook into the database and turns
 * call broadcasts into call screens, notifications, call log rows and a duration timer.
 */
package kr.co.eltador.hotspot.contacts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.adapter.CContactsCursorAdapter;
import kr.co.eltador.app.custom.CCustomIndexBar;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.app.custom.CustomMenu;
import kr.co.eltador.app.custom.CustomSwipeDetector;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;
import kr.co.eltador.hotspot.dto.CCall_logDTO;
import kr.co.eltador.hotspot.dto.CContactsDTO;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.hotspot.parceldata.DT_List_Current_Call;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.hotspot.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.hotspot.parceldata.DT_Services_Cssn;
import kr.co.eltador.hotspot.parceldata.DT_Write_PB;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_05_ggmm_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_20_calling_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0A_asmt_in_03_noti;
import kr.co.eltador.hotspot.phone.CIncomingCallsActivity;
import kr.co.eltador.hotspot.phone.OutgoingCallActivity;
import kr.co.eltador.hotspot.settings.CSettingsPinCode;
import kr.co.eltador.hotspot.settings.CSettingsPukCode;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CProgress5;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

public class CContactsMain extends CActivity {

	private static final String TAG = CContactsMain.class.getSimpleName();
	Context m_Context = this;
	private TextView mTitleView;
	private LinearLayout titleLayout;

	/**
	 * Message codes for m_Handler. m_BroadcastReceiver produces the CT_ codes from the PIN1 status
	 * broadcasts.
	 */
	public static final int CT_INIT_DEFAULT = 53;
	public static final int CT_NOT_INSERT_SIM = 54;
	public static final int CT_PIN_CHECK = 50;
	public static final int CT_PUK_CHECK = 51;
	public static final int CT_SIM_BLOCKED = 52;
	/**
	 * Set while the PIN query of the boot sequence is outstanding; while it is true, m_Receiver
	 * sends the CLCC request at once for every CLCC broadcast. It is static, so every instance of
	 * this activity shares it.
	 */
	private static boolean isPinCheck = false;
	
	/**
	 * True while SIM phonebook entries are arriving; regiReceiver and unregiReceiver leave the
	 * phonebook receiver untouched while it is set. It is static and is cleared in onCreate,
	 * onDestroy and at the end of a copy.
	 */
	private static boolean sim_reading = false;
	/**
	 * Armed when the CGCONNECT request is sent; the next CLCC broadcast during initialization then
	 * closes the boot sequence in m_Receiver.
	 */
	private static boolean isSendClccInBootsequence = false;
	/**
	 * Progress of the PIN check reported through ACTION_ME_RETURN_PIN1_. BOOT_COMPLETE makes later
	 * PIN1 broadcasts be ignored, and both BT_CONNECTED and BT_DISCONNECTED set it back to
	 * NOT_INIT.
	 */
	private enum Init_Type {
		NOT_INIT, NORMAL_BOOT, PIN_INPUT, PUK_INPUT, BOOT_COMPLETE
	};
	private Init_Type m_Init_Type = Init_Type.NOT_INIT;

	/**
	 * Codes shared by m_Handler and m_ChildHandler. LOAD_DEVICE_CONTACTS and
	 * BT_SIM_TO_PHONE_READ_PB are handled on the child thread; the others are handled on the main
	 * thread.
	 */
	public static final int LOAD_DEVICE_CONTACTS = 15;
	public static final int BT_SIM_TO_PHONE_START = 10;
	public static final int BT_SIM_TO_PHONE_DELETE_PB = 4;
	public static final int BT_SIM_TO_PHONE_READ_PB = 3;
	public static final int BT_SIM_TO_PHONE_SELECT_PB = 2;
	public static final int BT_SIM_TO_PHONE_WRITE_PB = 5;
	public static final int BT_PHONE_TO_SIM_SAVE_COMPLETE = 12;
	public static final int BT_PHONE_TO_SIM_SAVE_REQ = 11;
	public static final int CT_COPY_COMPLETE = 22;
	public static final int BT_CONNECTED = 0;
	public static final int BT_DISCONNECTED = 1;

	/**
	 * Display time in milliseconds passed to CNotiDialog for the short messages shown on this
	 * page.
	 */
	private final static int NOTI_TIME = 2000;

	public static final int LOAD_CONTACTS = 70;
	public static final int EXIT_NEW_PAGE = 60;

	/**
	 * Steps of the boot sequence run by InnerHandler. Each _GET, _EXEC or _SET code sends one
	 * request, and the matching _RESP or _NOTI code, produced by BroadcastReceiverForBootSequence,
	 * moves on to the next step. The numeric order of these codes is not the order in which the
	 * steps run.
	 */
	public static final int MSG_ACTION_CSQ = 80;
	public static final int MSG_ACTION_CLCC = 96;
	public static final int MSG_ACTION_SATREADY_RESP = 200;
	public static final int MSG_ACTION_ACAP_EXEC = 201;
	public static final int MSG_ACTION_ACAP_RESP = 202;
	public static final int MSG_ACTION_GGMM_GET = 203;
	public static final int MSG_ACTION_GGMM_RESP = 204;
	public static final int MSG_ACTION_CPIN_EXEC = 205;
	public static final int MSG_ACTION_CPIN_RESP = 206;
	public static final int MSG_ACTION_CXXCID_GET = 207;
	public static final int MSG_ACTION_CXXCID_RESP = 208;
	public static final int MSG_ACTION_GPSLOCAL_SET = 209;
	public static final int MSG_ACTION_GPSLOCAL_NOTI = 210;
	public static final int MSG_ACTION_CREG_EXEC = 211;
	public static final int MSG_ACTION_CREG_RESP = 212;
	public static final int MSG_ACTION_CIND_EXEC = 213;
	public static final int MSG_ACTION_CIND_RESP = 214;
	public static final int MSG_ACTION_CREG_GET = 215;
	public static final int MSG_ACTION_CREG_GET_RESP = 216;
	public static final int MSG_ACTION_GPSFIXREQ_EXEC = 217;
	public static final int MSG_ACTION_GPSFIXREQ_RESP = 218;
	public static final int MSG_ACTION_GIMI_GET = 221;
	public static final int MSG_ACTION_GIMI_RESP = 222;
	public static final int MSG_ACTION_CRES_EXEC = 223;
	public static final int MSG_ACTION_CRES_RESP = 224;
	public static final int MSG_ACTION_CSCA_GET = 225;
	public static final int MSG_ACTION_CSCA_RESP = 226;
	public static final int MSG_ACTION_CECI_GET = 227;
	public static final int MSG_ACTION_CECI_RESP = 228;
	public static final int MSG_ACTION_CSCB_GET = 229;
	public static final int MSG_ACTION_CSCB_RESP = 230;
	public static final int MSG_ACTION_SMSF_SET = 231;
	public static final int MSG_ACTION_SMSF_NOTI = 232;
	public static final int MSG_ACTION_CNMI_SET = 233;
	public static final int MSG_ACTION_CNMI_NOTI = 234;
	public static final int MSG_ACTION_CVLC_GET = 235;
	public static final int MSG_ACTION_CVLC_RESP = 236;
	public static final int MSG_ACTION_GGMR_GET = 237;
	public static final int MSG_ACTION_GGMR_RESP = 238;
	public static final int MSG_ACTION_CBCS_GET = 239;
	public static final int MSG_ACTION_CBCS_RESP = 240;
	public static final int MSG_ACTION_CPBS_GET = 241;
	public static final int MSG_ACTION_CPBS_RESP = 242;
	public static final int MSG_ACTION_CPBR_GET = 243;
	public static final int MSG_ACTION_CPBR_RESP = 244;
	public static final int MSG_ACTION_GLSIM_GET = 245;
	public static final int MSG_ACTION_GLSIM_RESP = 246;
	public static final int MSG_ACTION_CGCONNECT_GET = 247;
	public static final int MSG_ACTION_CGCONNECT_RESP = 248;
	public static final int MSG_ACTION_RINFO_GET = 249;
	public static final int MSG_ACTION_RINFO_RESP = 250;
	public static final int MSG_ACTION_CLCC_GET = 251;
	public static final int MSG_ACTION_CGCONNECT = 252;
	public static final int MSG_ACTION_SOSNUM_GET = 252;
	public static final int MSG_ACTION_SOSNUM_RESP = 253;
	public static final int MSG_ACTION_ASMT_SET = 254;
	public static final int MSG_ACTION_ASMT_NOTI = 255;
	public static final int MSG_ACTION_CVEB_EXEC = 256;
	public static final int MSG_ACTION_CVEB_RESP = 257;
	/**
	 * Posted by m_Receiver for call broadcasts; m_Handler then sends CSSE through CommRill, or
	 * flags it for later while the message module is sending.
	 */
	public static final int MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING = 501;

	private CContactsCursorAdapter m_Adapter;
	private Cursor m_Cursor = null;

	/**
	 * Numbers picked so far in the pick modes, returned to the caller as a parcelable list. Some
	 * callers pre-fill it through __contact_pick_multi_req.
	 */
	private ArrayList<DT_SelectedItem> m_DT_SelectedItemArrayList = new ArrayList<DT_SelectedItem>();

	private CContactsDBAdapter m_CContactsDBAdapter = null;
	private CProgress m_ProgressDialog = null;
	/**
	 * Handler of ChildThread's looper. It stays null until that thread has run, which is why
	 * loadAllContacts polls for it, and it is set back to null when releaseResource quits the
	 * looper.
	 */
	private Handler m_ChildHandler;
	
	/**
	 * Simple name of the launching screen, from the _calling_class extra; it decides whether the
	 * title shows and whether a pre-filled pick list is read.
	 */
	private String m_strCallingClass = null;
	private String m_ExtraNumber = null;

	/**
	 * Which of the All, Phone and SIM buttons is in force; getLocation turns it into the location
	 * value used in the filter query.
	 */
	private int mSelectLocation = 0;
	public static final int IMAGEBUTTON_ALL = 0;
	public static final int IMAGEBUTTON_PHONE = 1;
	public static final int IMAGEBUTTON_SIM = 2;
	public static final int BUTTON_ENABLE_COLOR = R.color.white;
	public static final int BUTTON_DISABLE_COLOR = R.color.dimgray;

	public static final int MSG_CONTACTSMAIN_ACTIVITY_END = 601;

	/**
	 * Total entry count reported by the SIM phonebook selection reply; it is passed back when the
	 * entries themselves are requested.
	 */
	private int m_SIM_TotalContactCount = 0;

	private ImageButton m_PlusButton;
	private Button m_btnSelectCancel;
	private Button m_btnSelectOk;

	/**
	 * Row removed from the database when a phonebook delete reply arrives.
	 */
	private int m_DeleteROWID = 0;

	private View viewSelectOkSep;
	private View viewSelectCancelSep;
	private View viewEditSep;
	private Button m_btnEdit;

	private ListView m_ListView;

	private CSingleLineEditText m_CEditTextView;
	private CheckBox m_CheckAll;
	private LinearLayout m_LayoutCheckAll;

	/**
	 * One of the MODE_ values taken from __contact_mode; together with m_Access it selects which
	 * buttons show and what a row tap does.
	 */
	private int m_Mode = 0;

	private static final int ACCESS_ALL = 0;
	private static final int ACCESS_READ = 1;

	private static final int MODE_NORMAL = 0;
	private static final int MODE_PIC_SINGLE = 1;
	private static final int MODE_PIC_MULTI = 2;
	/**
	 * Default cap on the number of picked entries when the caller passes no __contact_multi_max.
	 */
	private static final int MODE_PIC_MULTI_MAX = 10;

	private int m_Mode_Multi_Max = MODE_PIC_MULTI_MAX;
	/**
	 * One of the ACCESS_ values taken from __contact_access. ACCESS_READ picks numbers,
	 * ACCESS_DELETE makes this a delete page and ACCESS_WRITE_PHONE opens the edit page on a tap.
	 */
	private int m_Access = 0;

	private static final int ACCESS_WRITE_PHONE = 3;

	private static final int ACCESS_DELETE = 6;

	private static final int CALL_LINE_CNT_1 = 1;
	
	private LinearLayout m_LinearLayout;
	private LinearLayout m_EmptyView2;
	private CustomSwipeDetector swipeDetector = null;
	/**
	 * Tracks whether BroadcastReceiverForBootSequence is registered, so that registration and
	 * removal each happen only once.
	 */
	private boolean isRegisterReceiverForBootSequence = false;
	/**
	 * True while the list shows every row rather than search results; the value is mirrored into
	 * the adapter each time it changes.
	 */
	private boolean isWholeData = true;
	/**
	 * Blocks a second launch of the delete page until onResume clears it.
	 */
	private boolean isEditButtonClick = false;
	/**
	 * Set by a long press. The long-click listener returns false, so Android still delivers an
	 * item click afterwards, and this flag makes the click handler drop it.
	 */
	private boolean isLongClick = false;
	/**
	 * Blocks opening the info page twice before onResume resets it.
	 */
	private boolean m_IsInfoPageClick = false;

	String channelId = "$packageName-${getString(R.string.app_name)}channelMissedCall";
	String channelName = "Missed call notification";
	/**
	 * Fixed id, so each call notification replaces the previous one and
	 * ACTION_CLOSE_CALL_ACTIVITY_ can find and cancel it.
	 */
	int NOTIFICATION_ID = 2222;
	/**
	 * Recreated and opened for each call log write, then closed again.
	 */
	private CCalllogDBAdapter mCallLogDBAdapter = null;
	
	/**
	 * Runs the boot sequence, one step per message. It is created in a field initializer while the
	 * activity is being constructed on the main thread, so it uses the main looper. It holds the
	 * activity only through a weak reference, so queued messages don't keep a finished activity in
	 * memory.
	 */
	static class InnerHandler extends Handler {
		WeakReference<CContactsMain> m_HandlerObj;
		InnerHandler(CContactsMain handlerobj) {
			this.m_HandlerObj = new WeakReference<CContactsMain>(handlerobj);
		}
		/**
		 * Value placed in the phonebook read request; nothing in this handler changes it from 1.
		 */
		int currentNumberCPBR = 1;
		int receiveCountSOS = 1;
		@Override
		public void handleMessage(Message msg) {
			// Resolved once per message; the cases below use it to post the next step.
			CContactsMain handlerobj = m_HandlerObj.get();
			
			if(msg != null) {
				CLogHelper.logd(TAG, "msg.what =" + msg.what);
				switch (msg.what) {
				// Chain order: SAT-ready, ACAP, GGMM, CPIN, CXXCID, GPSLOCAL, CREG exec, CIND,
				// CREG get, GPSFIXREQ, GIMI, CRES, CSCA, then CECI. Each reply case only posts the
				// next request code, so the order is set entirely by which code each reply case
				// names.
				case MSG_ACTION_SATREADY_RESP:								/* 200 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_ACAP_EXEC);
					break;
				case MSG_ACTION_ACAP_EXEC:									/* 201 */
				{
					// The flags are reset here as well as on BT_CONNECTED, so a chain started
					// again by another SAT-ready reply begins with isPinCheck, sim_reading and the
					// CLCC flag all false.
					handlerobj.initFalgForBootSequence();
					byte inData = 12;
					CAppMain.getCommRill().ExecACAP(inData);
					break;
				}
				case MSG_ACTION_ACAP_RESP:									/* 202 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GGMM_GET);
					break;
				case MSG_ACTION_GGMM_GET:									/* 203 */
					CAppMain.getCommRill().GetGGMM(null);
					break;
				case MSG_ACTION_GGMM_RESP:									/* 204 */
					DT_ap_08_sat_05_ggmm_in_02_resp ggmm = null;
					ggmm = (DT_ap_08_sat_05_ggmm_in_02_resp) msg.obj;
					// The GGMM type is stored for every end-of-data kind except End_of_data, which
					// leaves the stored type unchanged.
					switch (ggmm.getEndofdataType()) {
					case Not_end:
						CAppMain.setGGMMType(ggmm.getType());
						break;
					case End_of_data:
						break;
					default:
						CAppMain.setGGMMType(ggmm.getType());
						break;
					}
					// Blocks the main thread for 300 ms before the PIN step is posted.
					SystemClock.sleep(300);
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CPIN_EXEC);
					break;
				case MSG_ACTION_CPIN_EXEC:									/* 205 */
					// Raised before the request is sent, so that a CLCC broadcast arriving while
					// the PIN reply is pending is forwarded by m_Receiver at once.
					CContactsMain.isPinCheck = true;
					CAppMain.getCommRill().GetEnterPin1(true, true, null, null);
					break;

				case MSG_ACTION_CPIN_RESP:									/* 206 */
					// The reply can be a real ACTION_CPIN, or one raised by m_BroadcastReceiver
					// itself when the PIN1 status ends a normal boot in the first init step.
					CContactsMain.isPinCheck = false;
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CXXCID_GET);
					break;
				case MSG_ACTION_CXXCID_GET:								/* 207 */
					CAppMain.getCommRill().GetCXXCID(null);
					break;
				case MSG_ACTION_CXXCID_RESP:								/* 208 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GPSLOCAL_SET);
					break;
				case MSG_ACTION_GPSLOCAL_SET:								/* 209 */
				{
					// Builds a 9-byte UTC time stamp. Bytes 0 and 1 hold the year minus 2000 as
					// low and high byte; they are followed by month (Calendar months start at 0,
					// hence the +1), day, hour, minute and second. Byte 7 is 2, and byte 8 keeps
					// Java's default 0. For example, a year offset of 300 gives byte 0 = 44 and
					// byte 1 = 1.
					TimeZone utc = TimeZone.getTimeZone("UTC");
					Calendar now = Calendar.getInstance(utc);
					byte[] sendData = new byte[9];
					sendData[1] = (byte) (((now.get(Calendar.YEAR) - 2000) & 0xFF00) >> 8); //year high
					sendData[0] = (byte) ((now.get(Calendar.YEAR) - 2000) & 0xFF); //year low
					sendData[2] = (byte) (now.get(Calendar.MONTH) + 1);
					sendData[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
					sendData[4] = (byte) now.get(Calendar.HOUR_OF_DAY);
					sendData[5] = (byte) now.get(Calendar.MINUTE);
					sendData[6] = (byte) now.get(Calendar.SECOND);
					sendData[7] = 2;
					CAppMain.getCommRill().SetGPSLOCAL(sendData);
					break;
				}
				case MSG_ACTION_GPSLOCAL_NOTI:								/* 210 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CREG_EXEC);
					break;
				case MSG_ACTION_CREG_EXEC:									/* 211 */
				{
					byte[] sendData = {2};

					CAppMain.getCommRill().ExecCREG(sendData);
					break;
				}
				case MSG_ACTION_CREG_RESP:									/* 212 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CIND_EXEC);
					break;
				case MSG_ACTION_CIND_EXEC:									/* 213 */
					CAppMain.getCommRill().ExecCIND(null);
					break;
				case MSG_ACTION_CIND_RESP:									/* 214 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CREG_GET);
					break;
				case MSG_ACTION_CREG_GET:									/* 215 */
					CAppMain.getCommRill().GetCREG(null);
					break;
				case MSG_ACTION_CREG_GET_RESP:								/* 216 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GPSFIXREQ_EXEC);
					break;
				case MSG_ACTION_GPSFIXREQ_EXEC:							/* 217 */
					CAppMain.getCommRill().ExecGPSFIXREQ(null);
					break;
				case MSG_ACTION_GPSFIXREQ_RESP:							/* 218 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GIMI_GET);
					break;
				case MSG_ACTION_GIMI_GET:									/* 221 */
					CAppMain.getCommRill().GetGIMI(null);
					break;
				case MSG_ACTION_GIMI_RESP:									/* 222 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CRES_EXEC);
					break;
				case MSG_ACTION_CRES_EXEC:									/* 223 */
					CAppMain.getCommRill().ExecCRES(null);
					break;
				case MSG_ACTION_CRES_RESP:									/* 224 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CSCA_GET);
					break;
				case MSG_ACTION_CSCA_GET:									/* 225 */
					CAppMain.getCommRill().GetCSCA();
					break;
				case MSG_ACTION_CSCA_RESP:									/* 226 */
					DT_ap_05_sms_and_cbs_04_csca_in_02_resp reg = (DT_ap_05_sms_and_cbs_04_csca_in_02_resp) msg.obj;
					// Only an END_OF_DATA_PROCESS reply has its service centre number stored; the
					// chain moves on in every case.
					if (reg.getEndofdataType() == CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS) {
						String str1 = reg.getServiceCenterNumber();
						Utility.addCenter(str1, handlerobj);
					}
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CECI_GET);
					break;
				case MSG_ACTION_CECI_GET:									/* 227 */
					CAppMain.getCommRill().GetCECI(null);
					break;
				// From CECI the chain runs CVLC, SMSF, CNMI, CSCB, GGMR, CBCS, CPBS, CPBR, SOSNUM,
				// GLSIM, CVEB, ASMT and finally RINFO, as the reply cases name them.
				case MSG_ACTION_CECI_RESP:									/* 228 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CVLC_GET);
					break;
				case MSG_ACTION_CSCB_GET:									/* 229 */
					CAppMain.getCommRill().GetCSCB(null);
					break;
				case MSG_ACTION_CSCB_RESP:									/* 230 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GGMR_GET);
					break;
				case MSG_ACTION_SMSF_SET:							        /* 231 */
				{
					byte[] sendData = {0};
					CAppMain.getCommRill().SetSMSF(sendData);
					break;
				}
				case MSG_ACTION_SMSF_NOTI:									/* 232 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CNMI_SET);
					break;
				case MSG_ACTION_CNMI_SET:                           		/* 233 */
				{
					byte[] sendData = {0,2,2,1,1};
					CAppMain.getCommRill().SetCNMI(sendData);
					break;
				}
				case MSG_ACTION_CNMI_NOTI:								    /* 234 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CSCB_GET);
					break;

				case MSG_ACTION_CVLC_GET:                                  /* 235 */
					CAppMain.getCommRill().GetCVLC(null);
					break;
				case MSG_ACTION_CVLC_RESP:							  		/* 236 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_SMSF_SET);
					break;
				case MSG_ACTION_GGMR_GET:                                  /* 237 */
					CAppMain.getCommRill().GetGGMR(null);
					break;
				case MSG_ACTION_GGMR_RESP:						            /* 238 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CBCS_GET);
					break;
				case MSG_ACTION_CBCS_GET:                                  /* 239 */
					CAppMain.getCommRill().GetCBCS(null);
					break;
				case MSG_ACTION_CBCS_RESP:                                 /* 240 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CPBS_GET);
					break;
				case MSG_ACTION_CPBS_GET:                                  /* 241 */
				{
					byte service =  0;
					CAppMain.getCommRill().GetCPBS(service);
					break;
				}
				case MSG_ACTION_CPBS_RESP:                                 /* 242 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CPBR_GET);
					break;
				case MSG_ACTION_CPBR_GET:									/* 243 */
				{
					// The same value fills both of the first two bytes, and the third byte is 0.
					byte[] sendData = {(byte) currentNumberCPBR, (byte) currentNumberCPBR, 0};
					CAppMain.getCommRill().GetCPBR(sendData);
					break;
				}
				case MSG_ACTION_CPBR_RESP:									/* 244 */
					// SOSNUM_GET shares its value with MSG_ACTION_CGCONNECT; in this switch that
					// value is handled as the SOSNUM request.
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_SOSNUM_GET);
					break;
				case MSG_ACTION_GLSIM_GET:									/* 245 */
					CAppMain.getCommRill().GetGLSIM(null);
					break;
				case MSG_ACTION_GLSIM_RESP:								/* 246 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_CVEB_EXEC);
					break;
				case MSG_ACTION_CGCONNECT_GET:                             /* 247 */
				{
					CLogHelper.logd(TAG, "Send CGCONNECT");
					CAppMain.getCommRill().GetCGCONNECT(null);
					// Arms m_Receiver so that the next CLCC broadcast during initialization ends
					// the boot sequence.
					isSendClccInBootsequence = true;
					break;
				}
				// Nothing follows the CGCONNECT and RINFO replies. RINFO is the last step of the
				// chain, and CGCONNECT is started separately by its own broadcast.
				case MSG_ACTION_CGCONNECT_RESP:							/* 248 */
					break;
				case MSG_ACTION_RINFO_GET:									/* 249 */
					CAppMain.getCommRill().GetRINFO(null);
					break;
				case MSG_ACTION_RINFO_RESP:                                /* 250 */
					break;
				
				case MSG_ACTION_CLCC_GET:                                 /* 251 */
					break;
				case MSG_ACTION_SOSNUM_GET:	                    		/* 252 */
					CAppMain.getCommRill().GetSOSNUM();
					break;
				case MSG_ACTION_SOSNUM_RESP:                              /* 253 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_GLSIM_GET);
					break;
				case MSG_ACTION_ASMT_SET:                                  /* 254 */
				    CAppMain.getCommRill().SetASMT(0, 0);
				    break;
				case MSG_ACTION_ASMT_NOTI:									/* 255 */
				{
					DT_ap_0B_miscellaneous_0A_asmt_in_03_noti inData = (DT_ap_0B_miscellaneous_0A_asmt_in_03_noti) msg.obj;
					// Only a command type 3 reply whose return value is CME stops the chain and
					// broadcasts that the connection can't be made; every other reply goes on to
					// RINFO.
					switch (inData.getCommandType()) {
					case 3:
						switch (inData.getValueOfReturn()) {
						case CME:
							Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_NOTIFICATION_UNABLE_TO_CONNECT");
							handlerobj.sendBroadcast(intent);
							break;
						default:
							handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_RINFO_GET);
							break;
						}
						break;
					default:
						handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_RINFO_GET);
						break;
					}
					break;
				}
				case MSG_ACTION_CVEB_EXEC:                                 /* 256 */
					CAppMain.getCommRill().ExecCVEB(1);
				break;
				case MSG_ACTION_CVEB_RESP:                                 /* 257 */
					handlerobj.sendHandleMessgeForBootSequence(MSG_ACTION_ASMT_SET);
					break;	

				default:
					CLogHelper.logd(TAG, " Never happen => handleMessage() what = " + msg.what + " Object = " + msg.obj);
					break;
				}
			}
		}
	};
	
	/**
	 * Built while the activity is constructed, so every boot step, including the blocking sleep in
	 * the GGMM step, runs on the main looper.
	 */
	private Handler m_BroadHandlerForBootSequence = new InnerHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_main);
		CLogHelper.loge(TAG, "======================>onCreate");
		
		// Static flag; it is cleared so that a copy still marked by an earlier instance doesn't
		// block receiver registration in onResume.
		sim_reading = false;

		// m_Receiver is registered here for the page's whole life and is removed only in
		// releaseResource. The phonebook receiver is added in onResume and on BT_CONNECTED, and
		// the boot receiver only on BT_CONNECTED.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CSQ");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CLCC");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_SINGLE_CALL_INCOMING");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CCONTACTS_MAIN_CALL_END");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_NOTIFICATION_");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_CALL_REFRESH"); 
			registerAppReceiver(m_Receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		// Missing extras fall back to a normal list with full access and a cap of 10 picks.
		m_Mode = intent.getIntExtra("__contact_mode", MODE_NORMAL);
		m_Mode_Multi_Max = intent.getIntExtra("__contact_multi_max", MODE_PIC_MULTI_MAX);
		m_Access = intent.getIntExtra("__contact_access", ACCESS_ALL);
		m_ExtraNumber = intent.getStringExtra("__req_number");
		
		titleLayout = (LinearLayout) this.findViewById(R.id.title_area);
		mTitleView = (TextView) this.findViewById(R.id.ct_title);
		// Only a non-empty calling class changes the title area or reads a pre-filled list; a
		// missing list extra is replaced by an empty list below.
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			// These two callers keep the default title.
			if (m_strCallingClass.equals("TwelveKeyDialer") 
					|| m_strCallingClass.equals("CRecentCallsDetailList")) {
				
			} else if (m_strCallingClass.equals("CSettingsSOScallNumber")) {
				mTitleView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				// The SOS number settings and message compose callers pass the entries already
				// chosen, so picking continues from them.
				m_DT_SelectedItemArrayList = intent
				.getParcelableArrayListExtra("__contact_pick_multi_req");
				
			} else if (m_strCallingClass.equals("CComposeMessage")) {
				mTitleView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				m_DT_SelectedItemArrayList = intent
						.getParcelableArrayListExtra("__contact_pick_multi_req");
				
			} else if (m_strCallingClass.equals("GPSSMSActivity")) {
				mTitleView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				
			} else if (m_strCallingClass.equals("CSettingsCallVoice")
					|| m_strCallingClass.equals("DivertingDialog")){
				mTitleView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				
			} else if (m_strCallingClass.equals("OutgoingCallActivity")) {
				mTitleView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				
			}

			// getParcelableArrayListExtra returns null when the extra is absent, and the empty
			// list keeps later size() and add() calls working.
			if (m_DT_SelectedItemArrayList == null) {
				m_DT_SelectedItemArrayList = new ArrayList<DT_SelectedItem>();
			}
		}
		m_ListView = (ListView) findViewById(R.id.lvContacts);
		
		m_LinearLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		m_EmptyView2 = (LinearLayout) findViewById(R.id.empty_layout2);
		m_EmptyView2.setVisibility(View.GONE);
		m_CEditTextView = (CSingleLineEditText) findViewById(R.id.embedded_search_text_editor);
		// Every edit reruns the filter. That includes the setText call after a long-press delete,
		// which writes the same text back only to trigger a new query.
		m_CEditTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				CLogHelper.logd(TAG, "afterTextChanged() arg0 = " + arg0);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				CLogHelper.logd(TAG, "beforeTextChanged() arg0 = " + arg0
						+ " arg1 = " + arg1 + " arg2 = " + arg2 + " arg3 = "
						+ arg3);

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				CLogHelper.logd(TAG, "onTextChanged() arg0 = " + arg0
						+ " arg1 = " + arg1 + " arg2 = " + arg2 + " arg3 = "
						+ arg3);
				filterList(arg0);
			}
		});
		m_CEditTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// toggleSoftInput is used only below API 31; from API 31 on, the field takes focus
				// and asks for the keyboard with showSoftInput.
				if(hasFocus){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (Build.VERSION.SDK_INT < 31)	{
					    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				    }
				    else {
				    	m_CEditTextView.requestFocus();
						imm.showSoftInput(m_CEditTextView, InputMethodManager.SHOW_IMPLICIT);
				    }
				}
			}
		});

		// Built with a null cursor; ChildThread later supplies the real one through changeCursor
		// on the UI thread.
		m_Adapter = new CContactsCursorAdapter(this, m_Cursor, 2, m_EmptyView2, m_LinearLayout, m_Mode, m_Access);
		isWholeData = true;
		m_Adapter.setIsWholeData(isWholeData);
		// The adapter reports whether every row is checked; the header checkbox and the OK/delete
		// button follow that state.
		m_Adapter.setOnAllCheckedChangeListener(new CContactsCursorAdapter.OnAllCheckedChangeListener(){
			@Override
			public void onAllCheckChanged(boolean value) {
				if(value)
					m_CheckAll.setChecked(true);
				else
					m_CheckAll.setChecked(false);
				setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
			}
		});
		// Filtering goes through mFilterQueryProvider, so each search or location change runs a
		// new database query rather than filtering rows already loaded.
		m_Adapter.setFilterQueryProvider(mFilterQueryProvider);
		
		// The swipe detector receives touch and scroll events and exposes mSwiping, which the
		// click handlers read so that a swipe is not taken as a tap.
		swipeDetector = new CustomSwipeDetector(this, m_ListView, m_Adapter);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setOnTouchListener(swipeDetector);
		m_ListView.setOnScrollListener(swipeDetector.makeScrollListener(m_Mode));

		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list's item id is the contact row id, which the database adapter, the edit
				// page and the info page all use.
				int id = (int) arg3;

				// The click that follows a long press arrives here and is dropped.
				if(isLongClick) {
					isLongClick = false;
					
				} else {
					// In the pick modes the row's view is passed to the adapter before the
					// access-specific handling, and the method returns without opening the info
					// page.
					if (m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI) {
						switch (m_Access) {
						case ACCESS_READ:
							m_Adapter.setCheckedView(arg1);
							doContactAccessRead_sync(arg1, id);
							break;
						case ACCESS_DELETE:
							m_Adapter.setCheckedView(arg1);
							setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
							break;
						case ACCESS_WRITE_PHONE:
							// Uses request code 1; when CEditPage returns result code 1,
							// onActivityResult passes its data on and finishes this page too.
							Intent intent = new Intent(CContactsMain.this, CEditPage.class);
							intent.putExtra("_calling_class", "CContactsMain");
							intent.putExtra("__contact_raw_id", id);
							if (m_ExtraNumber != null && m_ExtraNumber.length() > 0){
								intent.putExtra("__req_number", m_ExtraNumber);
							}
							if (intent != null) {
								startFullActivityForResult(intent, 1);
							}
							break;
						}
						return;
					} else {
						// Opens the info page once per resume, and not while the list is being
						// swiped.
						if(!m_IsInfoPageClick) {
							if(!swipeDetector.mSwiping) {
								
								String strGetId = String.valueOf(id);
								int getId = Integer.parseInt(strGetId);
								CLogHelper.logd(TAG, "selected id = " + getId);
								CConactsMove.info(CContactsMain.this, 1, "CContactsMain", getId, 1);
								m_IsInfoPageClick = true;
							}
						}
					}
				}
			}
		});

		m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Long-press delete exists only in the plain list; the pick modes and the delete
				// page ignore long presses.
				if (m_Mode != MODE_PIC_SINGLE && m_Mode != MODE_PIC_MULTI && m_Access != ACCESS_DELETE) {
					isLongClick = true;
					if(!swipeDetector.mSwiping) {
						String name = m_Adapter.getName(arg2);
						if(name == null || name.length() <= 0) {
							name = getString(R.string.CT_UNKNOWN_NAME);
						}
						CSelectDialog Dialog = new CSelectDialog(CContactsMain.this, name, new String[]{getString(R.string.CT_TOAST_CONTACT_DELETE)});

						// Swiping is turned off while the dialog is up and turned back on when it
						// is dismissed, whatever was chosen.
						swipeDetector.setEnabled(false);

						Dialog.show();
						Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {

								swipeDetector.setEnabled(true);
								isLongClick = false;
								
								int select = ((CSelectDialog) dialog).getSelect();
								// A negative selection means the dialog closed without the single
								// delete entry being chosen.
								if (select >= 0) {
									CDailogChooseType m_ButtonDialog;
									m_ButtonDialog = new CDailogChooseType(CContactsMain.this, getResources().getString(R.string.ct_delete_confirm_dialog_title)
											, getResources().getString(R.string.ct_delete_confirm_dialog_title_msg)
											, getString(R.string.DELETE), false, 1);
									m_ButtonDialog.show();
									m_ButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											int select = ((CDailogChooseType) dialog).getSelect();
											// Select value 1 is the confirming button of the
											// two-button dialog, the same value that
											// confirmDelete_sync checks.
											if(select == 1) {
												// The lookup key comes from the long-pressed row.
												Uri lookupKey = CDeviceSyncContacts.instance().lookupkey(getApplicationContext(), (Cursor) m_Adapter.getItem(arg2));
												CDeviceSyncContacts.instance().deleteContact(CContactsMain.this.getApplicationContext(), lookupKey);
												makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_DELETED), NOTI_TIME, false, true);
												// Writing the same text back fires onTextChanged,
												// which reruns the filter so the deleted row
												// disappears. setContactsMode then hides the edit
												// button if no contact with a number is left.
												m_CEditTextView.setText(m_CEditTextView.getText().toString());
												setContactsMode();
												updateindexbar();
											}
										}
									});
								} 
							}
						});
					}
				}
				// Returning false lets the item click follow, and isLongClick then swallows that
				// click.
				return false;
			}
		});

		m_PlusButton = (ImageButton) findViewById(R.id.ctsearchButton);
		m_PlusButton.setVisibility(View.VISIBLE);
		m_PlusButton.setEnabled(true);

		viewSelectOkSep = findViewById(R.id.select_btn_ok_sep);
		m_btnSelectOk = (Button) findViewById(R.id.select_btn_ok);
		viewSelectCancelSep = findViewById(R.id.select_btn_cancel_sep);
		m_btnSelectCancel = (Button) findViewById(R.id.select_btn_cancel);
		viewEditSep = findViewById(R.id.ct_btn_edit_sep);
		m_btnEdit = (Button) findViewById(R.id.ct_btn_edit);
		viewEditSep.setVisibility(View.GONE);
		m_btnEdit.setVisibility(View.GONE);
		m_LayoutCheckAll = (LinearLayout) findViewById(R.id.ct_check_all_layout);
		m_LayoutCheckAll.setVisibility(View.GONE);
		m_CheckAll = (CheckBox) findViewById(R.id.ct_check_all);
		mTvIndexText = (TextView) findViewById(R.id.tv_index_text);
		mTvtTitleIndexCount= (TextView) findViewById(R.id.textEmpty);
		
		// Opens a second instance of this activity as a multi-select delete page; the flag stops
		// repeated taps from stacking pages until onResume clears it.
		m_btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isEditButtonClick) {
					isEditButtonClick = true;
					Intent intent = new Intent(CContactsMain.this,
							CContactsMain.class);
					intent.putExtra("_calling_class",
							"CContactsMain");
					intent.putExtra("__contact_mode",
							MODE_PIC_MULTI);
					intent.putExtra("__contact_access",
							ACCESS_DELETE);
					startFullActivity(intent);
				}
			}
		});
		// The child thread creates m_ChildHandler asynchronously, so loadAllContacts has to wait
		// for it before sending the load request.
		new ChildThread().start();

		loadAllContacts();
		setActivatedDeleteOk(false);
		
		indexbar = (CCustomIndexBar) findViewById(R.id.ccindexbar);
		// The index bar is wired up only in the normal list; pick and delete pages hide it.
		if(m_Mode == MODE_NORMAL){
			indexbar.setListView(m_ListView);
			indexbar.setOnTouchIndexListener(new CCustomIndexBar.OnTouchIndexListener(){
				@Override
				public void onTouchIndex(int _action, String _indexText,
						int indexValue) {
					CDevice.hideKeypad(CContactsMain.this);
					
					// The index letter overlay is visible while the finger is down or moving, and
					// hidden on any other action.
					if(_action == MotionEvent.ACTION_DOWN || _action == MotionEvent.ACTION_MOVE){
						mTvIndexText.setText(_indexText);
						mTvIndexText.setVisibility(View.VISIBLE);
					} else {
						mTvIndexText.setVisibility(View.GONE);
					}
				}
			});
		} else {
			indexbar.setVisibility(View.GONE);
		}
	}

	private void loadAllContacts() {
		final Handler handler=new Handler();
		// Posted to the main looper, so the load request is made after onCreate returns, and
		// retried until ChildThread has its handler. Any exception is only logged.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (m_ChildHandler == null) {
					if (!isFinishing())
						handler.postDelayed(this, 10);
					return;
				}
				try {
					CLogHelper.logd(TAG, m_ChildHandler + "," + LOAD_DEVICE_CONTACTS);
					// A delay of 0 just queues the load on the child looper, so the database work
					// happens off the main thread.
					Message msg = m_ChildHandler.obtainMessage(LOAD_DEVICE_CONTACTS, null);
					m_ChildHandler.sendMessageDelayed(msg, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private CCustomIndexBar indexbar;
	private TextView mTvIndexText;
	/**
	 * Shows the number of matches while a search is active.
	 */
	private TextView mTvtTitleIndexCount;

	/**
	 * Runs on the adapter's filter thread. It returns a new cursor for the search text and the
	 * selected location, and also stores it in m_Cursor, which onResume, changeCursor and
	 * CT_COPY_COMPLETE test to decide whether a list has been loaded.
	 */
	private FilterQueryProvider mFilterQueryProvider = new FilterQueryProvider() {
		@Override
		public Cursor runQuery(CharSequence constraint) {
			CLogHelper.logd(TAG, "runQuery() constraint = " + constraint);
			CLogHelper.logi("abce_abcd", String.format("SORT_ORDER_DEF : %s, %s", CDeviceSyncContacts.SORT_ORDER_DEF, constraint));
			// the All / Phone / SIM button in force
			String location = getLocation();
			// For example, with the SIM button selected the location is "1", giving the selection
			// "has_phone_number AND <KEY_LOCATION>=?" with argument "1". With All selected the
			// selection is just has_phone_number, with no arguments.
			String selection = location == null ? "has_phone_number" : "has_phone_number AND " + CContactsDBAdapter.KEY_LOCATION + "=?";
			String[] selectionArgs = location == null ? null : new String[] { location };
			// Before ChildThread has opened the database, the previous m_Cursor, possibly null, is
			// returned unchanged.
			if (m_CContactsDBAdapter != null) {
				// The listed picker callers and every other caller run the same two queries: an
				// empty search is a plain row query, and any other text goes through
				// getMatchContact.
				if (m_strCallingClass != null
						&& (m_strCallingClass.equals("CComposeMessage")
						|| m_strCallingClass.equals("GPSSMSActivity")
						|| m_strCallingClass.equals("CSettingsCallVoice")
						|| m_strCallingClass.equals("CSettingsSOScallNumber")
						|| m_strCallingClass.equals("DivertingDialog"))) {
					// An empty or null search returns every contact that has a phone number (at the
					// chosen location). This runs on the adapter's filter thread and replaces m_Cursor.
					if (constraint == null || constraint.equals("")) {
						m_Cursor = m_CContactsDBAdapter.do_query_row(selection, selectionArgs, CDeviceSyncContacts.SORT_ORDER_DEF);
						return m_Cursor;
					}
					m_Cursor = CDeviceSyncContacts.instance().getMatchContact(getApplicationContext(), constraint.toString(),
							CDeviceSyncContacts.CONTACTS_SUMMARY_PROJECTION_DEF, selection, selectionArgs,
							CDeviceSyncContacts.SORT_ORDER_DEF);
				} else {
					if (constraint == null || constraint.equals("")) {
						m_Cursor = m_CContactsDBAdapter.do_query_row(selection, selectionArgs, CDeviceSyncContacts.SORT_ORDER_DEF);
						return m_Cursor;
					}
					m_Cursor = CDeviceSyncContacts.instance().getMatchContact(getApplicationContext(), constraint.toString(),
							CDeviceSyncContacts.CONTACTS_SUMMARY_PROJECTION_DEF, selection, selectionArgs,
							CDeviceSyncContacts.SORT_ORDER_DEF);
				}
			}
			return m_Cursor;
		}
	};

	/**
	 * Marks the adapter as searching when text is present, then filters asynchronously. When the
	 * new cursor is in place, the listener adjusts the check-all row, the delete button, the empty
	 * view and the index bar.
	 */
	private void filterList(CharSequence constraint) {
		CLogHelper.logd(TAG, "Filter:" + constraint);
		
		if(m_Adapter != null) {
			if(constraint.length() > 0){
				m_Adapter.setIsSearchStatuse(true);
			} else {
				m_Adapter.setIsSearchStatuse(false);
			}
			
			m_Adapter.getFilter().filter(constraint, new Filter.FilterListener() {
				@Override
				public void onFilterComplete(int count) {
					CLogHelper.logi("filter_index", String.format("count : %d", count));
					// Reads the current text rather than the constraint, so a filter that finishes
					// after further typing follows the newest text.
					if(m_CEditTextView.getText().length() <= 0) {
						// On the delete page the check-all row and the delete button are enabled
						// only when the filter produced at least one row.
						if(m_Access == ACCESS_DELETE) {
							m_EmptyView2.setVisibility(View.GONE);	
							m_CheckAll.setChecked(false);
							if(count > 0) {
								m_LayoutCheckAll.setVisibility(View.VISIBLE);
								setActivatedDeleteOk(true);
							} else {
								m_LayoutCheckAll.setVisibility(View.GONE);
								setActivatedDeleteOk(false);
							}
						} else {
							m_EmptyView2.setVisibility(View.GONE);
						}
						isWholeData = true;
						m_Adapter.setIsWholeData(isWholeData);
					} else {
						
						if(m_Access == ACCESS_DELETE) {
							m_CheckAll.setChecked(false);
							m_EmptyView2.setVisibility(View.GONE);	
							if(count > 0) {
								m_LayoutCheckAll.setVisibility(View.VISIBLE);
								setActivatedDeleteOk(true);
							} else {
								m_LayoutCheckAll.setVisibility(View.GONE);
								setActivatedDeleteOk(false);
							}
						} else {
							m_EmptyView2.setVisibility(View.VISIBLE);
						}
						
						// During a search the result count is shown, and the view holding it ends
						// up visible in every access mode; this overrides the GONE set for the
						// delete page just above.
						mTvtTitleIndexCount.setText(String.format("%d", count));
						m_EmptyView2.setVisibility(View.VISIBLE);
						isWholeData = false;
						m_Adapter.setIsWholeData(isWholeData);
					}
					updateindexbar();
				}
			});
		}
	}
	/**
	 * Called after each load, each resume and each long-press delete. The pick modes only show the
	 * buttons they need, while the normal list queries the database each time to decide on the
	 * edit button.
	 */
	private void setContactsMode() {
		switch (m_Mode) {
		case MODE_PIC_SINGLE:
			switch (m_Access) {
			case ACCESS_READ:
				m_PlusButton.setVisibility(View.GONE);
				// Single read picking finishes on the first tap, so no OK button is shown.
				m_ListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				break;
			case ACCESS_WRITE_PHONE:
				viewSelectOkSep.setVisibility(View.GONE);
				m_btnSelectOk.setVisibility(View.GONE);
				m_btnSelectCancel.setText(getString(R.string.CANCEL));
				viewSelectCancelSep.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setVisibility(View.VISIBLE);
				m_PlusButton.setVisibility(View.GONE);
				break;
			// Any other access shows the edit button instead.
			default:
				viewEditSep.setVisibility(View.VISIBLE);
				m_btnEdit.setVisibility(View.VISIBLE);
				break;
			}
			break;

		case MODE_PIC_MULTI:
			switch (m_Access) {
			case ACCESS_READ:
				viewSelectCancelSep.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setVisibility(View.VISIBLE);
				viewSelectOkSep.setVisibility(View.VISIBLE);
				m_btnSelectOk.setVisibility(View.VISIBLE);
				m_PlusButton.setVisibility(View.GONE);
				m_ListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				break;
			// The delete page uses the OK button as Delete and shows the check-all row.
			case ACCESS_DELETE:
				m_btnSelectOk.setText(getString(R.string.CT_DELETE));
				viewSelectOkSep.setVisibility(View.VISIBLE);
				m_btnSelectOk.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setText(getString(R.string.CANCEL));
				viewSelectCancelSep.setVisibility(View.VISIBLE);
				m_btnSelectCancel.setVisibility(View.VISIBLE);
				m_LayoutCheckAll.setVisibility(View.VISIBLE);
				m_PlusButton.setVisibility(View.GONE);
				m_ListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				break;
			default:
				viewEditSep.setVisibility(View.VISIBLE);
				m_btnEdit.setVisibility(View.VISIBLE);
				break;
			}
			break;

		default:
			// Does nothing until the child thread has created m_CContactsDBAdapter. The edit
			// button is shown only when at least one contact has a number.
			if (m_CContactsDBAdapter == null) {
				break;
			}
			// Counts every contact with a number, regardless of search text or location, and
			// closes the cursor right away.
			Cursor Cursor1 = m_CContactsDBAdapter.do_query_row("has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
			if (Cursor1.getCount() > 0) {
				viewEditSep.setVisibility(View.VISIBLE);
				m_btnEdit.setVisibility(View.VISIBLE);
			} else {
				viewEditSep.setVisibility(View.GONE);
				m_btnEdit.setVisibility(View.GONE);
			}
			Cursor1.close();
			break;
		}
	}

	/**
	 * Picks or toggles a contact by row id, reading the data cursor by position: the number from
	 * column 5 and the category from column 3. A contact with one number or none is picked
	 * directly; several numbers open a chooser.
	 */
	public void doContactAccessRead(int id) {

		DT_SelectedItem mDT_SelectedItem = null;
		String number = "";
		Cursor dc = null;

		// Cap check. Once m_Mode_Multi_Max entries (10 by default) are picked, single mode ignores
		// the tap, and multi mode refuses only unchecked rows, so a checked row can still be
		// unchecked at the cap. A null list also enters this block.
		if (m_DT_SelectedItemArrayList == null
				|| m_DT_SelectedItemArrayList.size() >= m_Mode_Multi_Max) {
			if (m_Mode == MODE_PIC_SINGLE) {
				return;
			}
			if (m_Mode == MODE_PIC_MULTI && !m_Adapter.isChecked(id)) {
				makeResultNotitMsg(getString(R.string.CT_TOAST_MAX_NUMBER),
						NOTI_TIME, false, false);
				return;
			}
		}

		dc = m_CContactsDBAdapter.getDataInfoCursor(id);
		int numberCnt = dc.getCount();
		if (numberCnt == 1) {
			number = dc.getString(5);
		}

		CLogHelper.logd(TAG, "onItemClick() numberCnt = " + numberCnt
				+ " number = " + number);
		// A contact with no number is added with the empty string as its number.
		if (numberCnt < 2) {

			if (m_DT_SelectedItemArrayList != null) {
				if (m_Mode == MODE_PIC_SINGLE) {
					mDT_SelectedItem = new DT_SelectedItem(number, id);
					m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra(
							"__contact_pick_single_req",
							m_DT_SelectedItemArrayList);
					// Result code 1 carries the picked list back to the caller.
					setResult(1, intent);
					finish();
				} else if (m_Mode == MODE_PIC_MULTI) {
					if (m_Adapter.isChecked(id)) {

						deleteCheckedItem(number, id);
						m_Adapter.setChecked(id, false);
					} else {
						mDT_SelectedItem = new DT_SelectedItem(number, id);
						m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
						m_Adapter.setChecked(id, true);
					}
				}
				return;
			}

		} else {
			// With several numbers, tapping an already checked row unchecks it without a dialog.
			if (m_Adapter.isChecked(id)) {
				deleteCheckedItem(number, id);
				m_Adapter.setChecked(id, false);
			} else {
				dc.moveToFirst();

				ArrayList<String> categoryArrayList = new ArrayList<String>();
				ArrayList<String> numberArrayList = new ArrayList<String>();

				while (!dc.isAfterLast()) {
					number = dc.getString(5);
					String category = dc.getString(3);
					categoryArrayList.add(category);
					numberArrayList.add(number);
					dc.moveToNext();
				}

				CSelectDialog mSelectDialog = new CSelectDialog(this,
						getString(R.string.CT_SELECT_CONTACTS),
						categoryArrayList, numberArrayList);
				mSelectDialog.show();
				mSelectDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								int select = ((CSelectDialog) dialog)
										.getSelect();
								CLogHelper.logd(TAG, " onDismiss() select = " + select);
								// Choosing a number adds it; closing the chooser without a choice
								// removes any entry for this row and unchecks it.
								if (select >= 0) {
									if (m_DT_SelectedItemArrayList != null) {
										if (m_Mode == MODE_PIC_SINGLE) {
											DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(
													((CSelectDialog) dialog)
															.getStr2(), id);
											m_DT_SelectedItemArrayList
													.add(mDT_SelectedItem);
											Intent intent = new Intent();
											intent.putParcelableArrayListExtra(
													"__contact_pick_single_req",
													m_DT_SelectedItemArrayList);
											setResult(1, intent);
											finish();
										} else if (m_Mode == MODE_PIC_MULTI) {
											DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(
													((CSelectDialog) dialog)
															.getStr2(), id);
											m_DT_SelectedItemArrayList
													.add(mDT_SelectedItem);
											m_Adapter.setChecked(id, true);
											m_Adapter.notifyDataSetInvalidated();
										}
									}
								} else {

									deleteCheckedItem("", id);
									m_Adapter.setChecked(id, false);
									m_Adapter.notifyDataSetInvalidated();
								}
							}
						});
			}
		}

		if (dc != null) {
			dc.close();
		}
	}

	/**
	 * Handles a row tap on read-access pick pages, using CDeviceSyncContacts accessors. It loads
	 * the contact's name and all its numbers, then picks directly for one number, opens a chooser
	 * for several, and refuses a row with none. Each picked entry carries name, number and row id.
	 */
	public void doContactAccessRead_sync(View view, int id) {

		DT_SelectedItem mDT_SelectedItem = null;
		String number = "";
		int numberCnt;
		String name = "";

		// Same cap rule as doContactAccessRead. When a tap is refused, the row's view is handed to
		// the adapter again, in addition to the call the click listener made before calling here.
		if (m_DT_SelectedItemArrayList == null
				|| m_DT_SelectedItemArrayList.size() >= m_Mode_Multi_Max) {
			if (m_Mode == MODE_PIC_SINGLE) {
				return;
			}
			if (m_Mode == MODE_PIC_MULTI && !m_Adapter.isChecked(id)) {
				String str = getString(R.string.CT_TOAST_MAX_NUMBER);
				makeResultNotitMsg(str, NOTI_TIME, false, false);
				
				if (view != null) {
					m_Adapter.setCheckedView(view);
				}
				return;
			}
		}

		Cursor cursorName = m_CContactsDBAdapter.getRowInfoCursor(id);
		if (cursorName.moveToFirst()) {
			name = CDeviceSyncContacts.instance().displayName(cursorName);
		}
		cursorName.close();
		Cursor cursorPhone = m_CContactsDBAdapter.getDataInfoCursor(id);
		numberCnt = cursorPhone.getCount();

		CLogHelper.logd(TAG, "onItemClick() numberCnt = " + numberCnt
				+ " number = " + number);
		
		ArrayList<String> categoryArrayList = new ArrayList<String>();
		ArrayList<String> numberArrayList = new ArrayList<String>();

		int popupCnt = 0;
		// Every number row counts towards popupCnt; the parsed type is only logged. Labels and
		// numbers are kept in parallel lists for the chooser.
		if (cursorPhone.moveToFirst()) {
			do {
				int type = Integer.parseInt(CDeviceSyncContacts.instance().numberType(cursorPhone));

				CLogHelper.logd(TAG, "onItemClick() type = " + type);

				popupCnt++;
				String category = CDeviceSyncContacts.instance().numberLabel(getApplicationContext(), cursorPhone);
				categoryArrayList.add(category);
				number = CDeviceSyncContacts.instance().number(cursorPhone);
				numberArrayList.add(number);
				CLogHelper.logd(TAG, "category : " + category + ", number : " + number);
			}while (cursorPhone.moveToNext());
		}

		CLogHelper.logd(TAG, "onItemClick() popupCnt = " + popupCnt);
		cursorPhone.moveToFirst();
		// popupCnt 0 means the contact has no number rows, so a message is shown and nothing is
		// picked.
		if (popupCnt == 0) {
			String str = getString(R.string.CT_NOT_MATCH_NUMBER_SUPPORT_TYPE);
			makeResultNotitMsg(str, NOTI_TIME, false, false);

			if (view != null) {
				m_Adapter.setCheckedView(view);
			}
			
		} else if (popupCnt == 1) {
			if (cursorPhone.moveToFirst()) {
				number = CDeviceSyncContacts.instance().number(cursorPhone);
			}
			if (m_DT_SelectedItemArrayList != null) {
				if (m_Mode == MODE_PIC_SINGLE) {
					mDT_SelectedItem = new DT_SelectedItem(name, number, id);
					m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
					setResult(1, intent);
					finish();
				} else if (m_Mode == MODE_PIC_MULTI) {
					if (m_Adapter.isChecked(id)) {

						deleteCheckedItem(number, id);
						m_Adapter.setChecked(id, false);
					} else {
						mDT_SelectedItem = new DT_SelectedItem(name, number, id);
						m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
						m_Adapter.setChecked(id, true);
					}
				}
				// Keeps the OK button enabled exactly while at least one row is checked.
				setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
				cursorPhone.close();
				return;
			}

		} else {
			// With two or more numbers, a checked row is unchecked straight away; an unchecked row
			// opens the chooser, whose result arrives later in the dismiss listener.
			if (m_Adapter.isChecked(id)) {
				deleteCheckedItem(number, id);
				m_Adapter.setChecked(id, false);
			} else {
				// Copied to a local variable so that the listener uses the name read for this tap.
				String selectName = name;
				CSelectDialog mSelectDialog = new CSelectDialog(this, getString(R.string.CT_SELECT_CONTACTS), categoryArrayList, numberArrayList);
				mSelectDialog.show();
				mSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						int select = ((CSelectDialog) dialog).getSelect();
						if (select >= 0) {
							if (m_DT_SelectedItemArrayList != null) {
								if (m_Mode == MODE_PIC_SINGLE) {
									DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(selectName, ((CSelectDialog) dialog).getStr2(), id);
									m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
									Intent intent = new Intent();
									intent.putParcelableArrayListExtra("__contact_pick_single_req", m_DT_SelectedItemArrayList);
									setResult(1, intent);
									finish();
								} else if (m_Mode == MODE_PIC_MULTI) {
									DT_SelectedItem mDT_SelectedItem = new DT_SelectedItem(selectName, ((CSelectDialog) dialog).getStr2(), id);
									m_DT_SelectedItemArrayList.add(mDT_SelectedItem);
									m_Adapter.setChecked(id, true);
									m_Adapter.notifyDataSetInvalidated();
									setActivatedDeleteOk(m_Adapter.isNotEmptyCheck());
								}
							}
						} else {
							deleteCheckedItem("", id);
							m_Adapter.setChecked(id, false);
							m_Adapter.notifyDataSetInvalidated();
						}
					}
				});
			}
		}

		if (cursorPhone != null) {
			cursorPhone.close();
		}
	}

	/**
	 * Removes the first picked entry whose row id matches; the number is only logged. For example,
	 * with row ids [4, 7, 7], deleting 7 removes the entry at index 1 and leaves one 7.
	 */
	public void deleteCheckedItem(String number, int rowID) {
		int cnt = m_DT_SelectedItemArrayList.size();
		CLogHelper.logd(TAG, "deleteCheckedItem() cnt = " + cnt);

		DT_SelectedItem mDT_SelectedItem;
		for (int i = 0; i < cnt; i++) {
			mDT_SelectedItem = m_DT_SelectedItemArrayList.get(i);
			CLogHelper.logd(TAG, "deleteCheckedItem() RowID["
					+ mDT_SelectedItem.getRowID() + "] number = "
					+ mDT_SelectedItem.getNumber());
			if (mDT_SelectedItem.getRowID() == rowID) {
				m_DT_SelectedItemArrayList.remove(i);
				break;
			}
		}
	}

	public CContactsDBAdapter getCContactsDBAdapter() {
		return m_CContactsDBAdapter;
	}

	public int getMode() {
		CLogHelper.logd(TAG, "getMode() m_Mode = " + m_Mode);
		return m_Mode;
	}

	public int getAccess() {
		CLogHelper.logd(TAG, "getAccess() m_Access = " + m_Access);
		return m_Access;
	}

	/**
	 * Returns the list itself, so changes made through it change what is returned to the caller.
	 */
	public ArrayList<DT_SelectedItem> getPicList() {
		return m_DT_SelectedItemArrayList;
	}
	
	@Override
	protected void onPause() {
		CLogHelper.logd(TAG, "onPause()");
		super.onPause();
		CDevice.hideKeypad(CContactsMain.this);
		// Cancelling the delete task makes its onCancelled dismiss the progress and finish the
		// page, so leaving in the middle of a delete ends the delete page.
		if(mDeleteAsyncTask != null) {
			mDeleteAsyncTask.cancel(true);
			mDeleteAsyncTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both one-shot guards reopen here, because the page they launched has been left.
		m_IsInfoPageClick = false;
		isEditButtonClick = false;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// With no cursor yet, the first load is still running on the child thread. Otherwise the
		// list is queried again with the current search text and location, which picks up changes
		// made on other pages.
		if (m_Cursor == null) {
			if(m_EmptyView2 != null) {
				m_EmptyView2.setVisibility(View.GONE);
			}
			
		} else {
			m_Adapter.changeCursor(mFilterQueryProvider.runQuery(m_CEditTextView.getText().toString()));
			m_Adapter.notifyDataSetChanged();
		}
		
		// Swipe gestures are turned off on pick and delete pages.
		if (m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI || m_Access == ACCESS_DELETE) {
			swipeDetector.setEnabled(false);
		}
		
		// A search text kept across the pause is filtered again, so the empty view and the count
		// match it.
		if (m_CEditTextView.getText().length() > 0) {
			filterList(m_CEditTextView.getText());
		}
		
		setContactsMode();
		updateindexbar();
		// Registers the phonebook receiver once; regiReceiver skips this while a SIM read is in
		// progress.
		regiReceiver();
		
		CDevice.showKeypadForView(CContactsMain.this, m_CEditTextView);
	}

	/**
	 * The index bar appears only in the normal list, when it has rows and no search text is
	 * entered.
	 */
	private void updateindexbar(){
		if(m_Mode == MODE_NORMAL){
			if(m_Adapter.getCount() == 0){
				indexbar.setVisibility(View.GONE);
			} else {
				if(m_CEditTextView.getText().toString().length() > 0)
					indexbar.setVisibility(View.GONE);
				else
					indexbar.setVisibility(View.VISIBLE);
			}
		} else {
			indexbar.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CLogHelper.logd(TAG, "- requestCode=" + requestCode + ", resultCode=" + resultCode);
		super.onActivityResult(requestCode,resultCode, data);		
		// A child page returning result code 1 makes this page finish as well, with RESULT_OK (-1)
		// and the same data.
		if(resultCode == 1) {
			setResult(-1, data); 
			finish();
		}

		// With no cursor loaded, the empty view is shown except on delete and write-phone pages.
		if (m_Cursor == null) {
			if(m_EmptyView2 != null) {
				if(m_Access == ACCESS_DELETE || m_Access == ACCESS_WRITE_PHONE) {
					m_EmptyView2.setVisibility(View.GONE);					
				} else {
					m_EmptyView2.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		CLogHelper.logd(TAG, "onDestroy()");
		// Cleared before releaseResource, because unregiReceiver leaves the phonebook receiver
		// registered while this static flag is set.
		sim_reading = false;
		releaseResource();
		
		super.onDestroy();
	}

	/**
	 * Receivers are removed first, so later broadcasts no longer reach handlers whose adapter and
	 * database are being released. The child looper, adapter, cursor and database follow.
	 */
	protected void releaseResource() {
		CLogHelper.logd(TAG, "releaseResource()");
		
		if(Utility.isRegisterReceiverForUssd == true) {
			Utility.unRegisterReceiverForUssd();
		}
		
		unregiReceiver();
		dismissProgress();
		if(m_ChildHandler != null) {
			// Quitting the looper ends ChildThread's loop and therefore the thread.
			m_ChildHandler.getLooper().quit();
			m_ChildHandler = null;
		}
		
		if(m_Receiver != null) {
			unregisterReceiver(m_Receiver);
			m_Receiver = null;
		}
		
		if(isRegisterReceiverForBootSequence) {
			unRegisterReceiverForBootSequence();
		}
		
		if(m_Adapter != null) {
			m_Adapter.destroy();
			m_Adapter = null;
		}
		
		if (m_Cursor != null) {
			m_Cursor.close();
			m_Cursor = null;
		}
		if (m_CContactsDBAdapter != null) {
			try {
				m_CContactsDBAdapter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_CContactsDBAdapter = null;
		}
		
		// Only the main contacts page, not a picker or delete page, destroys the shared
		// CDeviceSyncContacts instance.
		if(m_Mode == MODE_NORMAL && m_Access == ACCESS_ALL) {
			CDeviceSyncContacts.instance().destroy();
		}
		
		if(mDeleteAsyncTask != null) {
			mDeleteAsyncTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		// When CustomMenu.cancel() returns true, the back press is consumed by it; if the default
		// back handling throws, the page finishes instead.
		if(CustomMenu.cancel()) {
			
		} else {
			try {
				super.onBackPressed();
			} catch (Exception e) {
				super.finish();
				e.printStackTrace();
			}
		}
	}

	private void startNewInput() {
		Intent intent = new Intent(this, CNewPage.class);

		// On the SIM tab a free SIM slot is needed: index -1 reports a database error, 0 reports a
		// full SIM, and any other value opens the new-contact page marked for SIM.
		if (getSelectLocation() == IMAGEBUTTON_SIM) {
			int index = m_CContactsDBAdapter.getEmptySIMIndexByCursor();
			CLogHelper.logd(TAG, "getEmptySIMIndex : index = " + index);
			switch (index) {
			case -1:
				makeResultNotitMsg(getString(R.string.CT_DB_ACCESS_ERROR),
						NOTI_TIME, false, false);
				return;
			case 0:
				makeResultNotitMsg(getString(R.string.CT_NEW_SIM_FULL),
						NOTI_TIME, false, false);
				return;
			default:
				intent.putExtra("__location", "SIM");
				break;
			}
		}

		if (intent != null) {
			// If startActivity throws, the same intent is retried through startFullActivity.
			try { 
				startActivity(intent);
			} catch (Exception e) {
				startFullActivity(intent);
			}
		}
	}

	private void confirmDelete_sync() {
		CDailogChooseType mCDialogTwoButton = new CDailogChooseType(this
				, getString(R.string.ct_delete_confirm_dialog_title)
				, getString(R.string.Contact_Delete_Selected)
				, getString(R.string.CONFIRM), false
				, 1);
		mCDialogTwoButton.show();
		mCDialogTwoButton.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				int i = ((CDailogChooseType) dialog).getSelect();
				// Only button 1 starts the delete; any other dismissal leaves the checks in place.
				if (i == 1) {
					deleteContact();
				}
			}
		});
	}

	/**
	 * Toggles all rows based on the adapter's current state, keeping the header checkbox and the
	 * delete button in step with it.
	 */
	private void showSetCheckedAll() {
		if (m_Adapter.isCheckedAll()) {
			m_Adapter.setCheckedAll(false);
			m_CheckAll.setChecked(false);
			setActivatedDeleteOk(false);
		} else {
			m_Adapter.setCheckedAll(true);
			m_CheckAll.setChecked(true);
			setActivatedDeleteOk(true);
		}
	}

	/**
	 * Sets the activated, enabled and clickable states together and colours the text white or dim
	 * gray. From API 23 (M) on, the theme-aware getColor is used.
	 */
	private void setActivatedDeleteOk(boolean value) {
		m_btnSelectOk.setActivated(value);
		m_btnSelectOk.setEnabled(value);
		m_btnSelectOk.setClickable(value);
		if (value) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				m_btnSelectOk.setTextColor(CContactsMain.this.getResources().getColor(BUTTON_ENABLE_COLOR));
			else
				m_btnSelectOk.setTextColor(CContactsMain.this.getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
		} else {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				m_btnSelectOk.setTextColor(CContactsMain.this.getResources().getColor(BUTTON_DISABLE_COLOR));
			else
				m_btnSelectOk.setTextColor(CContactsMain.this.getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
		}
	}

	@Override
	public void onClickHandler(View v) {
		CLogHelper.logd(TAG, "pressed Button" + v.getId());
		switch (v.getId()) {
		case R.id.title_area:
		case R.id.select_btn_cancel:
			finish();
			break;
		case R.id.select_btn_ok:
			// On the delete page OK asks for confirmation; otherwise it returns the picked list
			// under __call_dial_multi_number with result code 1.
			if (m_Access == ACCESS_DELETE) {
				confirmDelete_sync();
			} else {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("__call_dial_multi_number", m_DT_SelectedItemArrayList);
				setResult(1, intent);
				finish();
			}
			break;
		case R.id.ctsearchButton:
			if (m_Mode == MODE_NORMAL) {
				startNewInput();
			}
			break;
		case R.id.ct_check_all_layout:
		case R.id.ct_check_all:
			showSetCheckedAll();
			break;
		case R.id.ctallButton:
			// The location buttons only change mSelectLocation and refilter; runQuery reads the
			// new value through getLocation.
			mSelectLocation = IMAGEBUTTON_ALL;
			changeCursor(getSelectLocation());
			break;
		case R.id.ctphoneButton:
			mSelectLocation = IMAGEBUTTON_PHONE;
			changeCursor(getSelectLocation());
			break;
		case R.id.ctsimButton:
			mSelectLocation = IMAGEBUTTON_SIM;

			// The first SIM tap while connected, on the main page, starts a SIM-to-phone copy.
			// SIM_COPY_COMPLETE is set before the copy starts, so later taps only refilter;
			// BT_DISCONNECTED clears it for the next connection.
			if(CBT.getInstance().isConnected() &&  m_Mode == MODE_NORMAL && m_Access == ACCESS_ALL && !CAppMain.SIM_COPY_COMPLETE) {
				
				CAppMain.SIM_COPY_COMPLETE = true;
				
				changeCursor(getSelectLocation());
				Message msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_START);
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}
			} else {
				// Without a completed copy a one-button notice is shown, and the list is not
				// refiltered even though mSelectLocation now names the SIM.
				if (!CAppMain.SIM_COPY_COMPLETE) {
					CDailogChooseType mCDialogOneBtnNoTitle = new CDailogChooseType(
							this, null, getString(R.string.CT_NOT_COPY_FROM_SIM),
							getString(R.string.CONFIRM), false,
							4);
					mCDialogOneBtnNoTitle.show();
				} else {
					changeCursor(getSelectLocation());
				}
			}
			break;
		}
	}

	/**
	 * Refilters with the current text; nothing happens before the first cursor is loaded.
	 */
	private void changeCursor(int location) {
		if (m_Cursor != null && m_CEditTextView != null) {
			m_Adapter.getFilter().filter(m_CEditTextView.getText().toString());
		}
	}

	public int getSelectLocation() {
		return mSelectLocation;
	}

	/**
	 * Maps the selected button to the location column value. Phone gives "0", and SIM gives "1",
	 * the value copySIMtoPhoneStart writes for SIM rows. All gives null, meaning no location
	 * condition.
	 */
	public String getLocation() {
		String location = null;

		switch (getSelectLocation()) {
		case IMAGEBUTTON_ALL:
			break;
		case IMAGEBUTTON_PHONE:
			location = "0";
			break;
		case IMAGEBUTTON_SIM:
			location = "1";
			break;
		default:
			break;
		}
		return location;
	}

	/**
	 * Runs on the child thread and replaces m_Cursor with every contact that has a phone number,
	 * sorted by SORT_ORDER_DEF; the location filter is applied later by mFilterQueryProvider.
	 */
	private void populateMessageList() {

		if (m_Cursor != null) {
			m_Cursor.close();
		}
		
		// While APP_FIRST_EXECUTE is set, SIM rows left in the database are removed first;
		// BT_DISCONNECTED sets the flag again, so SIM rows are only present after a fresh copy.
		if(CAppMain.APP_FIRST_EXECUTE) {
			m_CContactsDBAdapter.removeAllSIM();
			
			CAppMain.APP_FIRST_EXECUTE = false;
		}

		if (m_strCallingClass != null
				&& (m_strCallingClass.equals("CComposeMessage")
				|| m_strCallingClass.equals("GPSSMSActivity")
				|| m_strCallingClass.equals("CSettingsCallVoice")
				|| m_strCallingClass.equals("CSettingsSOScallNumber")
				|| m_strCallingClass.equals("DivertingDialog"))) {
			
			m_Cursor = m_CContactsDBAdapter.do_query_row("has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
			
		} else {
			
			m_Cursor = m_CContactsDBAdapter.do_query_row("has_phone_number", null, CDeviceSyncContacts.SORT_ORDER_DEF);
		}
	}
	
	/**
	 * Posts the given step code to InnerHandler; the step runs on the main looper after the
	 * current message returns, never inline.
	 */
	public void sendHandleMessgeForBootSequence(int inWhat) {
		Message msg = m_BroadHandlerForBootSequence.obtainMessage();
		msg.what = inWhat;
		if(msg != null) {
			m_BroadHandlerForBootSequence.sendMessage(msg);
		}
	}
	
	private deleteAsyncTask mDeleteAsyncTask = null;
	/**
	 * Collects the row id of every checked item from the adapter and deletes them on the shared
	 * thread pool; the task shows progress and finishes the page when done.
	 */
	public void deleteContact() {
		
		mRowID = new ArrayList<Integer>();
		int listLen = m_Adapter.getCheckItemArrayList().size();
		for (int i = 0; i < listLen; i++) {

			if (m_Adapter.getCheckItemArrayList().get(i).getChecked()) {
				int _id = m_Adapter.getCheckItemArrayList().get(i).getRowID();
				mRowID.add(_id);
			}
		}
		mDeleteAsyncTask = (deleteAsyncTask) new deleteAsyncTask().executeOnExecutor(deleteAsyncTask.THREAD_POOL_EXECUTOR, null, null);
	}
	
	private ArrayList<Integer> mRowID;
	/**
	 * Deletes the mRowID entries one at a time until all are gone or the task is cancelled.
	 */
	private class deleteAsyncTask extends AsyncTask<Void, Integer, Void> {
		private int count;
		private CProgress5 progress = new CProgress5(CContactsMain.this);
		@Override
		protected Void doInBackground(Void... params) {
			while(!isCancelled() && count < mRowID.size()) {
				// Progress is published every 50 deletions. For 120 rows the bar shows 0, 50 and
				// 100, and onPostExecute then sets it to 120.
				if(count % 50 == 0)
					publishProgress(count);
				CDeviceSyncContacts.instance().deleteContact(getApplicationContext(), mRowID.get(count).intValue());
				count++;
			}
			return null;
		}
		@Override
		protected void onCancelled() {
			// Reached when onPause cancels the task; rows not yet deleted stay in place, and the
			// page closes.
			progress.dismiss();
			m_Adapter.changeCursor(m_Cursor);
			finish();
		};
		@Override
		protected void onPostExecute(Void result) {
			progress.setProgress(mRowID.size());
			progress.dismiss();
			setActivatedDeleteOk(false);
			m_Adapter.resetCheckedArrayList();
			makeResultNotitMsg(getString(R.string.CT_TOAST_CONTACT_DELETED), NOTI_TIME, false, true);
			m_Adapter.changeCursor(m_Cursor);
			m_Adapter.notifyDataSetChanged();
			finish();
		};
		@Override
		protected void onPreExecute() {
			count = 0; 
			progress.setTitle(getString(R.string.CT_DELETE_T));
			progress.setMax(mRowID.size());
			// The progress dialog is not cancelable, so onPause is the only path that cancels the
			// task.
			progress.setCancelable(false);
			progress.show();
		};
		@Override
		protected void onProgressUpdate(Integer... values) {
			progress.setProgress(values[0]);
		}
	}

	/**
	 * Shows a timed message for the given number of milliseconds after closing any progress
	 * dialog. With needFinish set, the page finishes with RESULT_OK once the message is dismissed.
	 */
	private void makeResultNotitMsg(CharSequence msg, int time, final boolean needFinish, boolean isSuccess) {
		CNotiDialog m_AlertDialog = new CNotiDialog(this, msg.toString(), time, isSuccess);

		dismissProgress();
		
		m_AlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logd(TAG, "onDismiss() arg0 = " + arg0);
				if (needFinish) {
					setResult(-1);
					finish();
				}
			}

		});
		m_AlertDialog.show();
	}

	private void dismissProgress() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}
	
	/**
	 * Replaces any open progress dialog with a new one; cancelableTime is handed to CProgress
	 * unchanged.
	 */
	private void showProgressMsg(String title, String msg, int cancelableTime) {

		dismissProgress();
		m_ProgressDialog = new CProgress(this, title, msg, cancelableTime);
	}
	
	/**
	 * Starts the SIM copy: shows a loading progress (60000 passed to CProgress), clears existing
	 * SIM rows and asks CommRill to select the phonebook storage, tagged Contact_Main so that
	 * replies addressed to other screens are ignored. The replies continue in m_BroadcastReceiver,
	 * then BT_SIM_TO_PHONE_SELECT_PB, then one read reply per entry on the child thread, ending
	 * with CT_COPY_COMPLETE.
	 */
	private boolean copySIMtoPhone() {
		CLogHelper.logd(TAG, "copySIMtoPhone()");

		dismissProgress();
		m_ProgressDialog = new CProgress(this, null, getString(R.string.LOADING), false, true, 60000);

		m_CContactsDBAdapter.removeAllSIM();
		CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Phonebook, CmdSendInfo.Index_mother.Contact_Main);

		return true;
	}

	/**
	 * Handles one SIM entry on the child thread. A Not_end entry becomes a contact row at location
	 * 1 with its SIM index and name, plus one data row holding the number, without hyphens, under
	 * the mobile label. Any other end type ends the copy.
	 */
	private boolean copySIMtoPhoneStart(Object obj) {
		CLogHelper.logd(TAG, "copySIMtoPhoneStart()");

		boolean bRet = false;
		DT_Write_PB data;

		if (obj != null) {
			data = (DT_Write_PB) obj;
			sim_reading = true;
			CLogHelper.logd(TAG, "copySIMtoPhoneStart() data = " + data);
			CLogHelper.logd(TAG, "copySIMtoPhoneStart() data.getEndofdataType() = " + data.getEndofdataType());
			if (data.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
				try {
					CContactsDTO mDTO = new CContactsDTO();
					mDTO.setLocation(1);
					mDTO.setSimIndex(data.getIndex());
					mDTO.setPictureID("");
					mDTO.setFullName(data.getText());
					mDTO.setCreateDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
					mDTO.setModifyDate(DateTimeHelper.date("yyyy.MM.dd HH:mm:ss"));
					// The contact row must be inserted first, because its id links the data row to
					// it.
					int id = (int) m_CContactsDBAdapter
							.insertContact(mDTO);
					// For example, a stored number "12-34" is saved as "1234".
					String _data = data.getNumber().replace("-", "");
					mDTO.setData(_data);
					mDTO.setID(id);
					mDTO.setCategory(getText(R.string.CT_MOBILE).toString());
					mDTO.setSortIndex(0);
					m_CContactsDBAdapter.insertData(mDTO);
					bRet = true;
				} catch (Exception e) {
					bRet = false;
					CLogHelper.loge(TAG,
							"Exception() msg = " + e.getMessage());
				}
			} else {
				// Clearing sim_reading lets the receiver be registered and removed again; the 100
				// ms delay queues CT_COPY_COMPLETE on the main thread after the last insert.
				sim_reading = false;
				Message msg = m_Handler.obtainMessage(CT_COPY_COMPLETE);
				m_Handler.sendMessageDelayed(msg, 100);
				bRet = true;
			}
		}
		// Returns false for a null object or a failed insert; the child handler that calls this
		// ignores the result.
		return bRet;
	}

	/**
	 * Registers the PIN and phonebook receiver at most once, and skips registration entirely while
	 * a SIM read is running.
	 */
	private void regiReceiver() {
		CLogHelper.logd(TAG, "regiReceiver()");
		if(!sim_reading) {
			try {
				if(m_BroadcastReceiver == null) {
					m_BroadcastReceiver = new m_BroadcastReceiver();
					
					IntentFilter filter = new IntentFilter();
					filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_");
					filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT");
					filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_READ_PB_NO_OUT");
					filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_DELETE_PB_");
					filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT");
					registerAppReceiver(m_BroadcastReceiver, filter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void unregiReceiver() {
		CLogHelper.logd(TAG, "unregiReceiver()  cntBrodReceiver = 0");
		if(!sim_reading) {
			try {
				if (m_BroadcastReceiver != null) {
					unregisterReceiver(m_BroadcastReceiver);
					m_BroadcastReceiver = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private m_BroadcastReceiver m_BroadcastReceiver = null;
	
	/**
	 * Turns PIN and phonebook broadcasts into m_Handler messages, delivered 50 ms later unless a
	 * branch sets its own delay. Phonebook replies are accepted only when their Mother extra names
	 * Contact_Main.
	 */
	private class m_BroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent receivedIntent) {
			CLogHelper.logd(TAG,
					"onReceive() arg0 = " + arg0.getClass().getSimpleName());
			CLogHelper.logd(TAG,
					"onReceive() getAction = " + receivedIntent.getAction());

			Message msg = null;
			int delay = 50;
			if ("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_"
					.equals(receivedIntent.getAction())) {
				// PIN1 replies are ignored outside initialization and once the boot has completed.
				if(CBT.getInstance().getInitStep() == CBT.InitStep.None) {
					return;
				}
				CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 m_Init_Type = "
						+ String.valueOf(m_Init_Type));
				if(m_Init_Type == Init_Type.BOOT_COMPLETE) {
					return;
				}

				DT_EnterPin ret = receivedIntent
						.getParcelableExtra("Data");
				CLogHelper.logd(TAG,
						"ACTION_ME_ENTER_PIN1 getEndofdataType = "
								+ ret.getEndofdataType());
				// Not_end carries the SIM status: waiting for PIN or PUK sets the matching input
				// state, while Ready, waiting for PUK2 or any other status leave a normal boot.
				if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 getStatus = "
							+ ret.getStatus());
					m_Init_Type = Init_Type.NORMAL_BOOT;
					switch (ret.getStatus()) {
					case Ready:
						m_Init_Type = Init_Type.NORMAL_BOOT;
						break;
					case Waiting_SIM_PIN:
						m_Init_Type = Init_Type.PIN_INPUT;
						break;
					case Waiting_SIM_PUK:
						m_Init_Type = Init_Type.PUK_INPUT;
						break;
					case Waiting_SIM_PUK2:
						m_Init_Type = Init_Type.NORMAL_BOOT;
						break;
					default:
						break;
					}
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data) {
					CLogHelper.logd(TAG,
							"ACTION_ME_ENTER_PIN1 getStatus(End_of_data) = "
									+ ret.getStatus());
					
					// End_of_data decides the action from the state stored by the Not_end reply
					// before it.
					if (ret.getStatus() == CommRill.Waiting_Pin_Code_Status.boot_Sequence_Received_OK) {
						return;
					}
					
					// In the first init step, a normal boot raises ACTION_CPIN itself;
					// BroadcastReceiverForBootSequence turns that into MSG_ACTION_CPIN_RESP, which
					// continues the chain.
					if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_FIRST_STEP &&
							m_Init_Type == Init_Type.NORMAL_BOOT) {
						Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_CPIN");
						sendBroadcast(intent);
						return;
					}
					
					// In later steps the stored state is mapped to the default-init, PIN-entry or
					// PUK-entry message.
					if(m_Init_Type == Init_Type.NORMAL_BOOT) {
						msg = m_Handler.obtainMessage(CT_INIT_DEFAULT);
					} else if(m_Init_Type == Init_Type.PIN_INPUT) {
						msg = m_Handler.obtainMessage(CT_PIN_CHECK);
					} else if(m_Init_Type == Init_Type.PUK_INPUT) {
						msg = m_Handler.obtainMessage(CT_PUK_CHECK);
					}
				} else if (ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
                    String error = CAppMain.getCommRill().getCmeString(ret.getCmeError());
                    CLogHelper.logd(TAG, "ACTION_ME_ENTER_PIN1 error ID = " + ret.getCmeError() + " String" + error);
					// CME errors 10 and 262 are mapped to CT_NOT_INSERT_SIM and CT_SIM_BLOCKED;
					// any other error sends nothing.
					if(ret.getCmeError() == 10) {
						msg = m_Handler.obtainMessage(CT_NOT_INSERT_SIM);
					} else if(ret.getCmeError() == 262) {
						msg = m_Handler.obtainMessage(CT_SIM_BLOCKED);						
					}
				}

			} else if ("_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT".equals(receivedIntent
					.getAction())) {

				DT_Selects_PB_Stroage _DT_Selects_PB_Stroage = null;
				// The Mother extra indexes Index_mother.values() and falls back to index 0 when
				// absent.
				CmdSendInfo.Index_mother motherType = CmdSendInfo.Index_mother
						.values()[(receivedIntent.getIntExtra("Mother", 0))];
				if (motherType != CmdSendInfo.Index_mother.Contact_Main) {
					return;
				}

				_DT_Selects_PB_Stroage = receivedIntent
						.getParcelableExtra("Data");
				if (_DT_Selects_PB_Stroage.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
					msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_SELECT_PB,
							_DT_Selects_PB_Stroage);
				}
			} else if ("_kr.co.eltador.hotspot.ACTION_ME_READ_PB_NO_OUT".equals(receivedIntent
					.getAction())) {

				DT_Write_PB _DT_Write_PB = receivedIntent
						.getParcelableExtra("Data");

				CmdSendInfo.Index_mother motherType = CmdSendInfo.Index_mother
						.values()[(receivedIntent.getIntExtra("Mother", 0))];
				if (motherType == CmdSendInfo.Index_mother.Contact_Main) {
					// Entries are written on the child thread 200 ms after they arrive;
					// sim_reading is set at once, so receiver changes are held off during the
					// copy.
					delay = 200;
					sim_reading = true;
					msg = m_ChildHandler.obtainMessage(
							BT_SIM_TO_PHONE_READ_PB, _DT_Write_PB);
					m_ChildHandler.sendMessageDelayed(msg, delay);
				}
				// Returns here because the message went to the child handler, not to m_Handler.
				return;

			} else if ("_kr.co.eltador.hotspot.ACTION_ME_DELETE_PB_".equals(receivedIntent
					.getAction())) {

				DT_Common data;

				CmdSendInfo.Index_mother motherType = CmdSendInfo.Index_mother
						.values()[(receivedIntent.getIntExtra("Mother", 0))];
				if (motherType != CmdSendInfo.Index_mother.Contact_Main) {
					return;
				}

				data = (DT_Common) receivedIntent.getParcelableExtra("Data");
				msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_DELETE_PB, data);
			} else if ("_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT"
					.equals(receivedIntent.getAction())) {

				CmdSendInfo.Index_mother motherType = CmdSendInfo.Index_mother
						.values()[(receivedIntent.getIntExtra("Mother", 0))];
				if (motherType != CmdSendInfo.Index_mother.Contact_Main) {
					return;
				}

				msg = m_Handler.obtainMessage(BT_SIM_TO_PHONE_WRITE_PB);
			}
			if (msg != null) {
				m_Handler.sendMessageDelayed(msg, delay);
			}
		}
	}

	/**
	 * Owns a looper so that database loading and SIM entry inserts run off the main thread.
	 * Messages are handled one at a time in arrival order, so SIM rows are inserted one after
	 * another.
	 */
	class ChildThread extends Thread {
		@Override
		public void run() {
			this.setName("child");
			CLogHelper.logd(TAG, "ChildThread run()");

			Looper.prepare(); // creates a Looper object

			// handler gets tied to the looper for this thread
			m_ChildHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					CLogHelper.logd(TAG,
							"m_ChildHandler Handler() msg.what = " + msg.what
									+ " msg.obj = " + msg.obj);
					try {
						ChildThread.sleep(0);
						if (msg != null) {
							switch (msg.what) {
							case LOAD_DEVICE_CONTACTS:
								// The old cursor is closed before a new one is built; the adapter
								// receives the replacement on the UI thread.
								if (m_Cursor != null) {
									m_Cursor.close();
									m_Cursor = null;
								}
								// The database adapter is created and opened on the first load and
								// reused afterwards.
								if (m_CContactsDBAdapter == null) {
									m_CContactsDBAdapter = new CContactsDBAdapter(
											CContactsMain.this);
								}
								if (m_CContactsDBAdapter != null
										&& m_CContactsDBAdapter.open()) {
									populateMessageList();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(m_Adapter != null){
												m_Adapter.changeCursor(m_Cursor);
												m_Adapter.notifyDataSetInvalidated();
												// setContactsMode runs here too, because any earlier
												// call found the database adapter null and may have
												// skipped the normal-mode button check.
												setContactsMode();
											}
										}
									});
								}
								break;
							case BT_SIM_TO_PHONE_READ_PB:
								copySIMtoPhoneStart(msg.obj);
								break;
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};

			CLogHelper
					.logd(TAG,
							"Child handler is bound to - "
									+ m_ChildHandler.getLooper().getThread()
											.getName());
			// Processes messages here until releaseResource quits the looper.
			Looper.loop();

		}
	}

	/**
	 * Converts each boot-step reply broadcast into the InnerHandler code that advances the chain,
	 * passing the Data extra along where the step needs it. It is registered on BT_CONNECTED and
	 * removed on disconnect or when the boot sequence ends.
	 */
	class BroadcastReceiverForBootSequence extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Message msg = null;
			if ("_kr.co.eltador.hotspot.ACTION_SAT_READY_".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(
						MSG_ACTION_SATREADY_RESP,
						arg1.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_ACAP".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_ACAP_RESP,
						arg1.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_GGMM".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GGMM_RESP,
						arg1.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_CPIN".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CPIN_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CXXCID".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CXXCID_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_GPSLOCAL".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GPSLOCAL_NOTI);
			} else if ("_kr.co.eltador.hotspot.ACTION_CREG".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CREG_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CIND".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CIND_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CREG_2".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CREG_GET_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_GPSFIXREQ".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GPSFIXREQ_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_GIMI".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GIMI_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CRES".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CRES_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CSCA".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CSCA_RESP,
						arg1.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_CECI".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CECI_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CVLC".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CVLC_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_SMSF".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_SMSF_NOTI);
			} else if ("_kr.co.eltador.hotspot.ACTION_CNMI".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CNMI_NOTI);
			} else if ("_kr.co.eltador.hotspot.ACTION_CSCB".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CSCB_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_GGMR".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GGMR_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CBCS".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CBCS_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CPBS".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CPBS_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CPBR".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CPBR_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_SOSNUM_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_GLSIM".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_GLSIM_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_28_CVEB_IN_02_RESP".equals(arg1.getAction())) { 
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CVEB_RESP,
						arg1.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_03_NOTI".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_ASMT_NOTI,
						arg1.getParcelableExtra("Data"));
			} else if ("_kr.co.eltador.hotspot.ACTION_RINFO".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_RINFO_RESP);
			} else if ("_kr.co.eltador.hotspot.ACTION_CGCONNECT".equals(arg1.getAction())) {
				msg = m_BroadHandlerForBootSequence.obtainMessage(MSG_ACTION_CGCONNECT_GET);
			}

			if (msg != null) {
				m_BroadHandlerForBootSequence.sendMessage(msg);
			}
		}
	}
	
	private BroadcastReceiverForBootSequence m_BroadcastReceiverForBootSequence = null;

	/**
	 * Main-thread handler for the connection, PIN, SIM copy and call messages posted by the
	 * receivers.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg != null) {					
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what);
				
				switch (msg.what) {
				// A new connection restarts initialization: the PIN state is reset, both receivers
				// are registered, the init step becomes INIT_FIRST_STEP and SAT-ready is
				// requested. The flags are reset after the request but still before its reply,
				// because replies arrive as broadcasts on this same thread.
				case BT_CONNECTED:
					m_Init_Type = Init_Type.NOT_INIT;
					regiReceiver();
					CBT.getInstance().setConnect(true);
					CBT.getInstance().setInitStep(CBT.InitStep.INIT_FIRST_STEP);
					CLogHelper.logd(TAG, "handleMessage() try  GetSATReady() : " 
							+ CBT.getInstance().isConnected() + ", " + CBT.getInstance().getInitStep());
					if(!isRegisterReceiverForBootSequence) {
						registerReceiverForBootSequence();
					}
					CAppMain.getCommRill().GetSATReady();
					
					initFalgForBootSequence();
					break;
					
				// Also used for ACTION_APP_FINISH_. Resetting SIM_COPY_COMPLETE and
				// APP_FIRST_EXECUTE means the next load clears stale SIM rows and a new copy is
				// allowed; read-access pick pages close.
				case BT_DISCONNECTED:
					if(isRegisterReceiverForBootSequence) {
						unRegisterReceiverForBootSequence();
					}
					CBT.getInstance().setConnect(false);
					dismissProgress();
					CAppMain.SIM_COPY_COMPLETE = false;
					CAppMain.APP_FIRST_EXECUTE = true;
					m_Init_Type = Init_Type.NOT_INIT;
					CDevice.hideKeypad(CContactsMain.this);
					
					if ((m_Mode == MODE_PIC_SINGLE || m_Mode == MODE_PIC_MULTI)
							&& m_Access == ACCESS_READ) {
						finish();
					}
					break;

				case CT_COPY_COMPLETE:
					// Queries again with the current search text so that the copied SIM rows show
					// up; without a cursor, only the empty view is adjusted.
					if (m_Cursor != null) {
						m_Adapter.changeCursor(mFilterQueryProvider.runQuery(m_CEditTextView.getText().toString()));
					} else if (m_EmptyView2 != null) {
						if (m_Access == ACCESS_DELETE || m_Access == ACCESS_WRITE_PHONE) {
							m_EmptyView2.setVisibility(View.GONE);
						} else {
							m_EmptyView2.setVisibility(View.VISIBLE);
						}
					}
					dismissProgress();
					break;

				case CT_INIT_DEFAULT:
					// BOOT_COMPLETE makes m_BroadcastReceiver ignore further PIN1 replies.
					m_Init_Type = Init_Type.BOOT_COMPLETE;
					showProgressMsg(getString(R.string.LOADING), getString(R.string.WAIT), 20000);
					break;
				case CT_PIN_CHECK:
					selectPINchange();
					break;
					
				case CT_PUK_CHECK:
					selectPUKchange();
					break;
					
				case BT_SIM_TO_PHONE_START:
					copySIMtoPhone();
					break;
					
				case BT_SIM_TO_PHONE_SELECT_PB:

					DT_Selects_PB_Stroage data = (DT_Selects_PB_Stroage) msg.obj;
					// The reported total sets how many entries are requested back.
					m_SIM_TotalContactCount = data.getTotal();

					CAppMain.getCommRill()
							.GetMeReturnPB(
									m_SIM_TotalContactCount,
									CmdSendInfo.Index_mother.Contact_Main);
					break;
					
				case BT_SIM_TO_PHONE_DELETE_PB:
					CLogHelper.logd(TAG,
							"BT_SIM_TO_PHONE_DELETE_PB remove Contact ID = "
									+ m_DeleteROWID);
					m_CContactsDBAdapter.removeContact(m_DeleteROWID);
					break;
					
				case MSG_ACTION_CLCC: {
						// While the message module is sending, the CLCC request is flagged for
						// later instead of being sent now.
						if(!CAppMain.getMessageSendModule().isSending()) {
							CAppMain.getCommRill().GetCLCC(null);
						}
						else {
							CAppMain.getMessageSendModule().setSendCLCC(true);
						}
					}
					break;
					
				case 103:
					dismissProgress();
					break; 

				case MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING: {
					if (CAppMain.getMessageSendModule().isSending()) {
						CAppMain.getMessageSendModule().setSendCSSE(true);
					} else {
						CAppMain.getCommRill().GetCSSE();
					}
				}
				break;
				
				default:
					break;
				}
			}
		}
	};

	/**
	 * Receives connection, call and status broadcasts for the page's whole life. The first
	 * branches handle connection and call events; the CSQ and CLCC checks that follow depend on
	 * the init step, and any message chosen is sent to m_Handler at the end.
	 */
	private BroadcastReceiver m_Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			CLogHelper.logd(TAG,"onReceive() arg0 = " + arg0.getClass().getSimpleName());
			CLogHelper.logd(TAG,"onReceive() getAction = " + intent.getAction());

			Message msg = null;
			if ("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_".equals(intent.getAction())) {
			    
				msg = m_Handler.obtainMessage(BT_CONNECTED);
				
			} else if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(BT_DISCONNECTED); 
				
			} else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				// App finish is handled exactly like a disconnect.
				msg = m_Handler.obtainMessage(BT_DISCONNECTED);
				
			} else if ("_kr.co.eltador.hotspot.ACTION_SINGLE_CALL_INCOMING".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING);
				
				DT_List_Current_Call ret = null;
				
				ret = intent.getExtras().getParcelable("Data");
				
				// The direction becomes 1 for a mobile-originated call and 2 for anything else,
				// the two cDir values internalAnswerCall handles.
				CLogHelper.logd(TAG,"_kr.co.eltador.hotspot.ACTION_SINGLE_CALL_INCOMING: "+ (ret.getDir()==CommRill.CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2));
				CLogHelper.logi(TAG,"getDir: " + ret.getDir() + ", 0:Out, 1:Income");
				CLogHelper.logi(TAG,"getNumber: " + ret.getNumber());
				CLogHelper.logi(TAG,"getStat: " + ret.getStat() + ", 0:Active, 1:Help, 2:Dialing, 3:Alerting, 4:incoming, 5:Waiting");
				
				// If a call screen is already marked as needed, nothing is shown here; otherwise
				// the call is shown and logged.
				if(!CGlobalValueActivity.getNeedViewCallScreen()) {
					internalAnswerCall(ret.getNumber(), (ret.getDir()==CommRill.CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2), ret.getStat(), true);
				}
				
			} else if ("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI".equals(intent.getAction())) {    
				
				DT_ap_08_sat_20_calling_in_03_noti ret = intent.getExtras().getParcelable("Data");   

				CLogHelper.logi(TAG,"getDir: " + ret.getStatus() + ", 0:VoiceCall, 9:EmergencyCall");
				CLogHelper.logi(TAG,"getNumber: " + ret.getNumber());
				// These status values are handled as an outgoing call being dialled; any other
				// status sends nothing.
				if (ret.getStatus() == 0 || ret.getStatus() == 1 || ret.getStatus() == 2 
						|| ret.getStatus() == 3 || ret.getStatus() == 4 || ret.getStatus() == 5
						|| ret.getStatus() == 6 || ret.getStatus() == 9) {
					msg = m_Handler.obtainMessage(MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING);
					internalAnswerCall(ret.getNumber(), 1, CommRill.CurCall_Stat.Dialing_MOC, true);
				}
			} else if ("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_NOTIFICATION_".equals(intent.getAction())) {
				DT_Services_Cssn ret = null;
				ret = intent.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "ACTION_NET_SERVICE_NOTIFICATION ret.getCurType() =" + ret.getCurType());
				switch (ret.getCurType()) {
				case CSSU:
					CAppMain.setCallType(ret.getCSSUType());
					break;

				default:
					break;
				}
				// Acts only when neither the incoming nor the outgoing call screen is busy: a call
				// log row is written if the flag asks for one, the connect state is set to 2 and a
				// call screen is marked as needed.
				if(!CIncomingCallsActivity.isIncomingCall() 
					&& (OutgoingCallActivity.getWhattodo() == "" || OutgoingCallActivity.getWhattodo() == null)) {

					if(CGlobalValueActivity.getIsNeedMTCScreenForNoti()) {
						saveCallLog_DB(CGlobalValueActivity.getReplaceNameForCall(), CGlobalValueActivity.getReplaceNumberForCall(), CGlobalValueActivity.getCallDir(), 0, 0);
					}

					CGlobalValueActivity.setCallConnectState(2);
					CGlobalValueActivity.setNeedViewCallScreen(true);
				}
			
			} else if("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_CALL_REFRESH".equals(intent.getAction())) {
				// Refreshes are skipped while the outgoing call screen exists, while the connect
				// state is 0 (as set when the call screen closes), or when no call screen is
				// needed. Otherwise the first call in the list is shown without writing a log.
				if(OutgoingCallActivity.g_OutGoingCallsActivity != null
					|| CGlobalValueActivity.getCallConnectState() == 0
					|| !CGlobalValueActivity.getNeedViewCallScreen()) { 
					return;
				}

				ArrayList<DT_List_Current_Call> callList = intent.getExtras().getParcelableArrayList("Data");
				if(callList.size() >= CALL_LINE_CNT_1) {
					DT_List_Current_Call ret = callList.get(0);
					CLogHelper.logd(TAG,"=====_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_CALL_REFRESH: "+ (ret.getDir()==CommRill.CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2));
					CLogHelper.logi(TAG,"getDir: " + ret.getDir() + ", 0:Out, 1:Income");
					CLogHelper.logi(TAG,"getNumber: " + ret.getNumber());
					CLogHelper.logi(TAG,"getStat: " + ret.getStat() + ", 0:Active, 1:Help, 2:Dialing, 3:Alerting, 4:incoming, 5:Waiting");
				
					msg = m_Handler.obtainMessage(MSG_ACTION_SINGLE_INCOMING_CALL_WHEN_STARTING);
					internalAnswerCall(ret.getNumber(),(ret.getDir()==CommRill.CurCall_Dir.MOC_Mobile_Originated_Call ? 1 : 2), ret.getStat(), false);
				} 
			
			} else if("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI".equals(intent.getAction())) {
				
				if(!CIncomingCallsActivity.isIncomingCall()
					&& (OutgoingCallActivity.getWhattodo() == "" || OutgoingCallActivity.getWhattodo() == null)) {
					// Starts the duration timer; clearing mThreadTimer makes updateCallDuaration
					// create a new thread.
					Sound.getInstance(arg0).stop();
					CGlobalValueActivity.setCallConnectState(1);
					mThreadTimer = null;
					updateCallDuaration();
				}
				
			} else if ("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_".equals(intent.getAction())) {
				CGlobalValueActivity.setCallConnectState(0); 
				
				if(OutgoingCallActivity.getWhattodo() == "" || OutgoingCallActivity.getWhattodo() == null) {

					// The call log row is updated only if the timer ran, using the last
					// m_CallPeriod string; setting mTimer to false then ends the timer thread's
					// loop.
					if(mTimer) { 
						updateCallLog_DB(CGlobalValueActivity.getReplaceNumberForCall(), m_CallPeriod, 0);
					}
					callCnt = -1;
					CLogHelper.logi(TAG, "CActivity.callCnt:"+callCnt);
					mTimer = false;

					// Removes the call notification by its fixed id.
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					if(mNotificationManager != null) {
						StatusBarNotification[] barNotifications = mNotificationManager.getActiveNotifications();
						for(StatusBarNotification notification : barNotifications) {
							int id = notification.getId();
							if(id == NOTIFICATION_ID) {
								mNotificationManager.cancel(id);
							}
						}
					}
				}
			}

			// During initialization only CSQ and the conditional CLCC cases pass; once the init
			// step is None, every CLCC broadcast is forwarded.
			if (CBT.getInstance().getInitStep() != CBT.InitStep.None) {
				if ("_kr.co.eltador.hotspot.ACTION_CSQ".equals(intent.getAction())) {
					msg = m_Handler.obtainMessage(MSG_ACTION_CSQ);
				} else if ("_kr.co.eltador.hotspot.ACTION_CLCC".equals(intent.getAction())) {
					// While the PIN reply is pending, the CLCC request is sent immediately and
					// nothing else is done for this broadcast.
					if (isPinCheck) {
					    msg = m_Handler.obtainMessage(MSG_ACTION_CLCC);
					    m_Handler.sendMessage(msg);
						return;
					} else if(isSendClccInBootsequence) {
					
						// The first CLCC after CGCONNECT ends the boot sequence: the boot receiver
						// is unregistered, and the reply to this CLCC returns the init step to
						// None and raises ACTION_COMPLETE_INIT_SETTING_ (CSvReceiver). After
						// that, CLCC takes the plain branch below.
						msg = m_Handler.obtainMessage(MSG_ACTION_CLCC);
						if(CContactsMain.this.isRegisterReceiverForBootSequence) {
							CContactsMain.this.unRegisterReceiverForBootSequence();
						}
						isSendClccInBootsequence = false;
					}
				}
			} else {
				if ("_kr.co.eltador.hotspot.ACTION_CLCC".equals(intent.getAction())) {
					msg = m_Handler.obtainMessage(MSG_ACTION_CLCC);
				}
			}

			if (msg != null) {
				m_Handler.sendMessage(msg);
			}

		}
	};
	
	/**
	 * Clears the flag only when a receiver object exists; the object reference itself is kept.
	 */
	private void unRegisterReceiverForBootSequence() {
		if(m_BroadcastReceiverForBootSequence != null) {
			unregisterReceiver(m_BroadcastReceiverForBootSequence);
			isRegisterReceiverForBootSequence = false;
		}
	}
	
	/**
	 * Registers a fresh receiver for all boot-step replies; BT_CONNECTED calls this only when the
	 * flag shows that none is registered.
	 */
	private void registerReceiverForBootSequence() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("_kr.co.eltador.hotspot.ACTION_SAT_READY_");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_ACAP");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_GGMM");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CPIN");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CXXCID");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_GPSLOCAL");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CREG");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CIND");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_GPSFIXREQ");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CREG_2");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_GIMI");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CRES");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CSCA");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CECI");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CSCB");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_SMSF");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CNMI");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CVLC");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_GGMR");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CBCS");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CPBS");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CPBR");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_GLSIM");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_RINFO");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_CGCONNECT");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_03_NOTI");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_28_CVEB_IN_02_RESP");
			if(m_BroadcastReceiverForBootSequence != null) {
				m_BroadcastReceiverForBootSequence = null;
			}
			m_BroadcastReceiverForBootSequence = new BroadcastReceiverForBootSequence();
			registerAppReceiver(m_BroadcastReceiverForBootSequence, filter);
			isRegisterReceiverForBootSequence = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * From API 33 on, the receiver is registered as not exported, so broadcasts from other apps
	 * don't reach it.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Resets the static boot flags and the shared call globals before a new boot sequence.
	 */
	private void initFalgForBootSequence() {
		isPinCheck = false;
		sim_reading = false;
		isSendClccInBootsequence = false;
	    CGlobalValueActivity.initGlobalValue();
	}
	
	/**
	 * Counts one more call line in callCnt and writes a call log row; updateCallLog_DB later uses
	 * callCnt to decide how many recent rows belong to the current calls.
	 */
	private void saveCallLog_DB(String _name, String _number, int _type, int _location, int isconnect){

		++callCnt;
		CLogHelper.logi(TAG, "CActivity.callCnt(++):"+callCnt);

		mCallLogDBAdapter = new CCalllogDBAdapter(this);
		if(mCallLogDBAdapter != null && mCallLogDBAdapter.open()) {
			insertCallLogDTO(_name, _number, _type, _location, isconnect);
			mCallLogDBAdapter.close();
		}
	}

	/**
	 * Builds a new call log row: the date as year/month/day without zero padding (month 3, day 7
	 * ends in "/3/7"), fulltime "00:00", and the duration field set to the current clock time
	 * formatted "a hh:mm". A null number writes nothing.
	 */
	private void insertCallLogDTO(String _name, String _number, int _type, int _location, int isconnect) {
		if (_number != null) {
			CCall_logDTO newItem = new CCall_logDTO();
			Calendar c = Calendar.getInstance();
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String fullTime = time.format(date);
			// The formatted fullTime is only logged.
			CLogHelper.logd(TAG, "fullTime = " + fullTime);
			int nYear = c.get(Calendar.YEAR);
			int nMonth = c.get(Calendar.MONTH) + 1;
			int nDay = c.get(Calendar.DAY_OF_MONTH);
			newItem.setName(_name);
			newItem.setNumber(_number);
			newItem.setDate(nYear + "/" + nMonth + "/" + nDay);
			newItem.setFulltime("00:00");
			newItem.setDuration(DateTimeHelper.date("a hh:mm"));
			newItem.setType(_type);
			newItem.setLocation(_location);
			newItem.setIsconnection(isconnect);
			mCallLogDBAdapter.insertdeleteCallLog(newItem);
			CLogHelper.logi(TAG, "insertCallLogDTO() name= " + _name + " number= " + _number + " type= " + _type
					+ " location=" + _location + " isconnect=" + isconnect);
		} else {
			CLogHelper.loge(TAG, "insertCallLogDTO() name is null");
		}
	}

	/**
	 * Writes the end state of the current calls. A callCnt of -1 means nothing was logged; 0 means
	 * one call, whose latest row for the number gets the period and connect flag; higher values
	 * update as many of the newest rows as there were calls, matching each against calling_number.
	 * Both counters are reset afterwards.
	 */
	private void updateCallLog_DB(String _number, String _callDuration, int _isconnect) {
		if (callCnt <= -1) {
			CLogHelper.loge(TAG, "Prohibit updateCallLog_DB() callCnt= " + callCnt + " callLine= " + callLine);
			return;
		}

		mCallLogDBAdapter = new CCalllogDBAdapter(this);
		if (callCnt + 1 == 1) {
			if (mCallLogDBAdapter != null && mCallLogDBAdapter.open()) {
				Cursor cursor = mCallLogDBAdapter.getCallLogCursorByCallNumber(_number, 0);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						// moveToLast picks the most recent row for this number.
						cursor.moveToLast();
						int iIdx = cursor.getInt(0);
						mCallLogDBAdapter.updateCalPeriod(iIdx, _callDuration);
						mCallLogDBAdapter.updateIsconnect(iIdx, _isconnect);
						CLogHelper.logi(TAG, "updateCallLog() _callPeriod= " + _callDuration);
						CLogHelper.logd(TAG, "update Isconnect= " + _isconnect);
					}
					cursor.close();
				}
				mCallLogDBAdapter.close();
			}
		} else {
			if (mCallLogDBAdapter != null) {
				mCallLogDBAdapter.open();
			}
			// Walks backwards from the newest row, over at most callCnt + 1 rows.
			Cursor cursor = mCallLogDBAdapter.getAllCallLogItemsCursor();
			if (cursor.getCount() > 0 && cursor.moveToLast()) {
				int i = 0;
				boolean hasPrevious;
				// walk back over the latest call log rows, one per call line
				do {
					i++;
					int iKeyIdx = cursor.getInt(0);
					String strNumber = cursor.getString(2);
					cursor.getString(8);
					String strDate = cursor.getString(3);
					String strDuration = cursor.getString(4);
					int icalltype = cursor.getInt(5);
					int ilocation = cursor.getInt(6);
					int iisconnection = cursor.getInt(7);
					String _name = cursor.getString(1);
					for (int j = 0; j < callCnt + 1; j++) {
						CCall_logDTO _tmp = calling_number.get(j);
						String _num = _tmp.getNumber();
						String _period = _tmp.getFulltime();
						if (!strNumber.equals(_num)) {
							continue;
						}
						CCall_logDTO newItem = new CCall_logDTO();
						newItem.setName(_name);
						newItem.setNumber(strNumber);
						newItem.setDate(strDate);
						long currentT = System.currentTimeMillis();
						// The matching entry's fulltime holds a start time in epoch milliseconds,
						// and the elapsed time is split into hours, minutes and seconds. For
						// example, 3,725,000 ms gives "01:02:05", while 65,000 ms gives "01:05"
						// because a zero hour is left out.
						long t = Long.parseLong(_period);
						long callPeriod = currentT - t;
						int hour = (int) callPeriod / 3600000;
						int h1 = (int) callPeriod % 3600000;
						int minute = h1 / 60000;
						int m1 = h1 % 60000;
						int second = m1 / 1000;
						String fullTime;
						if (hour == 0) {
							fullTime = "";
						} else {
							fullTime = (hour < 10 ? "0" : "") + Integer.toString(hour) + ":";
						}
						if (minute < 10) {
							fullTime = fullTime + "0" + Integer.toString(minute);
						} else {
							fullTime = fullTime + Integer.toString(minute);
						}
						if (second < 10) {
							fullTime = fullTime + ":0" + Integer.toString(second);
						} else {
							fullTime = fullTime + ":" + Integer.toString(second);
						}
						newItem.setFulltime(fullTime);
						newItem.setDuration(strDuration);
						newItem.setType(icalltype);
						newItem.setLocation(ilocation);
						newItem.setIsconnection(iisconnection);
						mCallLogDBAdapter.updateCallLog(iKeyIdx, newItem);
						break;
					}
					hasPrevious = cursor.moveToPrevious();
				} while (i < callCnt + 1 && hasPrevious);
			}
			mCallLogDBAdapter.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		// Resets callLine and callCnt, so the next call starts counting from -1 again.
		callLine = 0;
		callCnt = -1;
		CLogHelper.logi(TAG, "CActivity.callCnt:" + callCnt);
	}
		
	/**
	 * Latest formatted duration written by the timer thread and read when the call closes.
	 */
	private String m_CallPeriod = "00:00";
	private int seconds_elapsed = 0;
	/**
	 * The timer thread; it is set to null before each call so that updateCallDuaration starts a
	 * new one.
	 */
	private Thread mThreadTimer = null;
	/**
	 * Loop flag of the timer thread; the close broadcast sets it to false to stop the loop.
	 */
	private Boolean mTimer = false;
	/**
	 * Starts a thread that refreshes m_CallPeriod about every 900 ms until mTimer becomes false.
	 * The string is formatted before the sleep, from counts computed in the previous pass, so it
	 * lags one pass behind.
	 */
	private void updateCallDuaration() {
		if(mThreadTimer == null){
			mThreadTimer = new Thread(new Runnable() {
				public void run() {
					
					long startTime = System.currentTimeMillis();
					int secCount = 0, minCount = 0, hourCount = 0;
					mTimer = true;
					while (mTimer) {
						String sec, min, hour;
						if (secCount < 10) {
							sec = "0" + secCount;
						} else {
							sec = String.valueOf(secCount);
						}
						if (minCount < 10) {
							min = "0" + minCount;
						} else {
							min = String.valueOf(minCount);
						}
						if (hourCount < 1) {
							hour = "";
						} else if (hourCount < 10) {
							hour = "0" + hourCount;
						} else {
							hour = String.valueOf(hourCount);
						}
						if(hourCount >= 1) {
							m_CallPeriod = hour + ":" + min + ":" + sec;
						} else {
							m_CallPeriod = min + ":" + sec;
						}
						
						CLogHelper.logd(TAG, "m_CallPeriod = " + m_CallPeriod );
						
						SystemClock.sleep(900);

						int totalElapsedTime = 0;
						// A G_ELAPSED_TIME value other than -1 reseeds the count with that many
						// seconds and restarts the clock; the value is consumed by writing -1
						// back.
						if(CGlobalValue.G_ELAPSED_TIME != -1) {
							seconds_elapsed = CGlobalValue.G_ELAPSED_TIME;
							startTime = System.currentTimeMillis();
							CGlobalValue.G_ELAPSED_TIME = -1;
							totalElapsedTime = seconds_elapsed;
						}
						else {
							seconds_elapsed = (seconds_elapsed < 0) ? 0 : seconds_elapsed;
							long difTimeSec = (System.currentTimeMillis() - startTime)/1000;
							totalElapsedTime = seconds_elapsed + (int)difTimeSec;
						}
						
						// For example, 3725 s gives secCount 5, minCount 62 % 60 = 2 and hourCount
						// (62 - 2) / 60 = 1, shown as "01:02:05"; 42 s gives "00:42".
						if (totalElapsedTime >= 60) {
							secCount = totalElapsedTime % 60;
							minCount = (totalElapsedTime - secCount) / 60 % 60;
							hourCount = ((totalElapsedTime - secCount) / 60 - minCount) / 60;
						} else {
							secCount = totalElapsedTime;
							minCount = 0;
							hourCount = 0;
						}
					}
				}
			});
			mThreadTimer.start();
		}
	}
	
	/**
	 * Opens the PIN entry page in boot mode when the SIM waits for a PIN; the PUK page below is
	 * opened the same way.
	 */
	private void selectPINchange() {			
		Intent intent = new Intent(this , CSettingsPinCode.class);
		intent.putExtra("boot_mode", 1);
		intent.putExtra("pin_mode", 1);
		startActivity(intent);		
	}
	
	private void selectPUKchange() {			
		Intent intent = new Intent(this , CSettingsPukCode.class);
		intent.putExtra("boot_mode", 1);
		intent.putExtra("pin_mode", 1);
		startActivity(intent);		
	}

	/**
	 * Shows a call reported by the module. cDir 2 stores call direction 1 and uses the incoming
	 * texts; cDir 1 stores direction 0 and uses the outgoing ones. In the background a
	 * high-importance, silent notification opens OutgoingCallActivity; in the foreground that
	 * activity is started directly.
	 */
	public void internalAnswerCall(String strNumber, int cDir, CommRill.CurCall_Stat stat, boolean needSaveLog) {
		CLogHelper.loge(TAG, "internalAnswerCall()...");
		if (OutgoingCallActivity.getWhattodo() == "" && OutgoingCallActivity.getWhattodo() == "") {
			// Hyphens are removed before the contact lookup and for the tel: URI; "12-34" becomes
			// "1234". The name and number are stored in the shared call globals before any screen
			// opens.
			String m_number = strNumber.replace("-", "");
			String mSname = CDeviceSyncContacts.instance().getSearchNameByNumber(this, m_number);
			CGlobalValueActivity.setReplaceNumberForCall(m_number);
			CGlobalValueActivity.setReplaceNameForCall(mSname);
			CGlobalValueActivity.setCallConnectState(1);
			mThreadTimer = null;

			if (cDir == 2) {
				// callType stays null on this path and is passed as the __call_type extra.
				CommRill.Cssu_type callType = null;
				CGlobalValueActivity.setCallDir(1);
				if (CGlobalValueActivity.isBackgroundRunning(getApplicationContext())) {
					NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					if (Build.VERSION.SDK_INT >= 26) {
						int importance = NotificationManager.IMPORTANCE_HIGH;
						// The channel is deleted and created again each time, since an app can't
						// change a channel's sound or importance once the channel exists;
						// recreating it applies the silent, lights, vibration and
						// public-lockscreen settings.
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null, null);
						notificationChannel.enableLights(true);
						notificationChannel.enableVibration(true);
						notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
						if (mNotificationManager != null) {
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
					Intent notificationIntent = new Intent(this, OutgoingCallActivity.class);
					notificationIntent.putExtra("_calling_class", "CIncomingCallsActivity");
					notificationIntent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					notificationIntent.putExtra("__call_dial_location", 0);
					notificationIntent.putExtra("__call_type", callType);
					notificationIntent.putExtra("__is_Saved_Calllog", true);
					switch (stat) {
					case Active:
						notificationIntent.putExtra("__call_state", "ACTIVE");
						break;
					case Dialing_MOC:
						notificationIntent.putExtra("__call_state", "DIALING");
						break;
					default:
						notificationIntent.putExtra("__call_state", "ANY");
						break;
					}
					notificationIntent.setData(Uri.fromParts("tel", m_number, null));
					CLogHelper.loge(TAG, "[incoming] mSname : " + mSname + " mSnumber : " + m_number);
					// Using the current time as the request code gives each pending intent its own
					// identity, so an earlier call's intent is not reused.
					int requestID = (int) System.currentTimeMillis();
					PendingIntent pendingIntent;
					// From API 31 a pending intent must declare its mutability, so FLAG_IMMUTABLE
					// is used there; older versions use FLAG_UPDATE_CURRENT.
					if (Build.VERSION.SDK_INT < 31) {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					}
					String noti_title = getApplicationContext().getString(R.string.str_Incoming_call);
					String noti_content;
					// The content is the contact name for the number, or the number itself when no
					// name is found; an empty number gives empty content.
					if (m_number != null && m_number.length() > 0) {
						noti_content = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), m_number);
					} else {
						noti_content = "";
					}
					if (noti_content == null) {
						noti_content = m_number;
					}
					// Uses every default except sound; with the fixed NOTIFICATION_ID, a new call
					// notification replaces the previous one.
					mBuilder.setSmallIcon(R.drawable.ic_72x72).setContentTitle(noti_title).setContentText(noti_content)
							.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND).setAutoCancel(true).setWhen(System.currentTimeMillis()).setSound(null)
							.setContentIntent(pendingIntent);
					if (Build.VERSION.SDK_INT < 26) {
						mBuilder.setSound(null);
					}
					if (mNotificationManager != null) {
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}
					// On the background path the log row is written here and the intent reports it
					// as saved. On the foreground path no log is written here, and the call screen
					// receives the negation of needSaveLog instead.
					if (needSaveLog) {
						saveCallLog_DB(CGlobalValueActivity.getReplaceNameForCall(), CGlobalValueActivity.getReplaceNumberForCall(), CGlobalValueActivity.getCallDir(), 0, 0);
					}
				} else {
					Intent intent = new Intent(this, OutgoingCallActivity.class);
					intent.putExtra("_calling_class", "CIncomingCallsActivity");
					intent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					intent.putExtra("__call_dial_location", 0);
					intent.putExtra("__call_type", callType);
					intent.putExtra("__is_Saved_Calllog", !needSaveLog);
					switch (stat) {
					case Active:
						intent.putExtra("__call_state", "ACTIVE");
						break;
					case Dialing_MOC:
						intent.putExtra("__call_state", "DIALING");
						break;
					default:
						intent.putExtra("__call_state", "ANY");
						break;
					}
					intent.setData(Uri.fromParts("tel", m_number, null));
					CLogHelper.loge(TAG, "[incoming] mSname : " + mSname + " mSnumber : " + m_number);
					if (intent != null) {
						try {
							startFullActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "No such Activity", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (cDir == 1) {
				CGlobalValueActivity.setCallDir(0);
				if (CGlobalValueActivity.isBackgroundRunning(getApplicationContext())) {
					NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					if (Build.VERSION.SDK_INT >= 26) {
						int importance = NotificationManager.IMPORTANCE_HIGH;
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
						mNotificationManager.deleteNotificationChannel(channelId);
						notificationChannel.setSound(null, null);
						notificationChannel.enableLights(true);
						notificationChannel.enableVibration(true);
						notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
						if (mNotificationManager != null) {
							mNotificationManager.createNotificationChannel(notificationChannel);
						}
					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
					Intent notificationIntent = new Intent(this, OutgoingCallActivity.class);
					notificationIntent.putExtra("__call_dial_number", strNumber);
					// setData is called again below with the hyphen-free number, replacing this
					// URI; the __call_dial_number extra keeps the original text.
					notificationIntent.setData(Uri.fromParts("tel", strNumber, null));
					notificationIntent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					notificationIntent.putExtra("__call_dial_location", 0);
					notificationIntent.putExtra("_calling_class", "CInfoPage");
					notificationIntent.putExtra("__is_Saved_Calllog", true);
					switch (stat) {
					case Active:
						notificationIntent.putExtra("__call_state", "ACTIVE");
						break;
					case Dialing_MOC:
						notificationIntent.putExtra("__call_state", "DIALING");
						break;
					default:
						notificationIntent.putExtra("__call_state", "ANY");
						break;
					}
					notificationIntent.setData(Uri.fromParts("tel", m_number, null));
					CLogHelper.loge(TAG, "[outgoing] mSname : " + mSname + " mSnumber : " + m_number);
					int requestID = (int) System.currentTimeMillis();
					PendingIntent pendingIntent;
					if (Build.VERSION.SDK_INT < 31) {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					}
					String noti_title = getApplicationContext().getString(R.string.str_Outgoing_call);
					String noti_content;
					if (m_number != null && m_number.length() > 0) {
						noti_content = CDeviceSyncContacts.instance().getSearchNameByNumber(getApplicationContext(), m_number);
					} else {
						noti_content = "";
					}
					if (noti_content == null) {
						noti_content = m_number;
					}
					mBuilder.setSmallIcon(R.drawable.ic_72x72).setContentTitle(noti_title).setContentText(noti_content)
							.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND).setAutoCancel(true).setWhen(System.currentTimeMillis()).setSound(null)
							.setContentIntent(pendingIntent);
					if (Build.VERSION.SDK_INT < 26) {
						mBuilder.setSound(null);
					}
					if (mNotificationManager != null) {
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}
					// Only the outgoing background path marks a call screen as needed.
					CGlobalValueActivity.setNeedViewCallScreen(true);
					if (needSaveLog) {
						saveCallLog_DB(CGlobalValueActivity.getReplaceNameForCall(), CGlobalValueActivity.getReplaceNumberForCall(), CGlobalValueActivity.getCallDir(), 0, 0);
					}
				} else {
					Intent intent = new Intent(this, OutgoingCallActivity.class);
					intent.putExtra("__call_dial_number", strNumber);
					intent.setData(Uri.fromParts("tel", strNumber, null));
					intent.putExtra("__call_dial_name", mSname == null ? "" : mSname);
					intent.putExtra("__call_dial_location", 0);
					intent.putExtra("_calling_class", "CInfoPage");
					intent.putExtra("__is_Saved_Calllog", !needSaveLog);
					switch (stat) {
					case Active:
						intent.putExtra("__call_state", "ACTIVE");
						break;
					case Dialing_MOC:
						intent.putExtra("__call_state", "DIALING");
						break;
					default:
						intent.putExtra("__call_state", "ANY");
						break;
					}
					intent.setData(Uri.fromParts("tel", m_number, null));
					CLogHelper.loge(TAG, "[outgoing] mSname : " + mSname + " mSnumber : " + m_number);
					if (intent != null) {
						try {
							startFullActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "No such Activity", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

}
