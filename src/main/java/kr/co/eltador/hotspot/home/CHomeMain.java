/*
 * Drives the home screen of a hotspot companion app by turning broadcasts from the app's own
 * service layer into label text, shared indicator and global flags, and delayed handler messages.
 * LocalReceiver is registered in onCreate and unregistered in onDestroy, and it dispatches on the
 * intent action. Actions that end the session set mIsShowFullWindow, clear
 * CGlobalValue.BT_CONNECTED and post to m_Handler, which then closes the device and opens a SIM,
 * pairing or power-off screen. After each Bluetooth connection, mbInitSettingCmd and
 * mExtraCmdState decide when SendCmdAfterCregOk runs, and they reset when the link is rebuilt. A
 * single progress dialog is shared by every path, and HideProgressMsg puts off dismissing it until
 * the GPS list has finished initializing.
 */
package kr.co.eltador.hotspot.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CIndicator;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.InfoPowerOff;
import kr.co.eltador.hotspot.InfoRequestPairing;
import kr.co.eltador.hotspot.InfoSimBlocked;
import kr.co.eltador.hotspot.InfoSimNotInserted;
import kr.co.eltador.hotspot.InfoUnableToConnect;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.database.CMessageListDBAdapter;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.dialog.CLowBattery;
import kr.co.eltador.hotspot.parceldata.DT_CWPWR;
import kr.co.eltador.hotspot.parceldata.DT_Cme_Error;
import kr.co.eltador.hotspot.parceldata.DT_Cms_Error;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_IMSI;
import kr.co.eltador.hotspot.parceldata.DT_Indicator_Control;
import kr.co.eltador.hotspot.parceldata.DT_Network_registration;
import kr.co.eltador.hotspot.parceldata.DT_Region_Info;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_18_batcut_03_noti;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.CGlobalValue;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Sound;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * 홈 메인 화면
 */
public class CHomeMain extends CActivity {

	/**
	 * Log tag used for every CLogHelper call in this activity.
	 */
	private static final String TAG = "CHomeMain";

	/**
	 * What codes for m_Handler; each value needs to be distinct only inside handleMessage's
	 * switch.
	 */
	private static final int AP_SERVICE_CONNECTED = 1101;
	private static final int EXIT_NO_SIM = 1102;
	private static final int EXIT_NO_BLUETOOTH = 1103;
	private static final int EXIT_SIM_BLOCKED = 1105;
	private static final int REQUEST_PAIRING = 1106;
	private static final int POWER_SWITCH_OFF = 1107;
	private static final int RETRY_GET_BT_STATE = 1100;
	private static final int BATTERY_DIALOG = 1004;

	/**
	 * Request codes matched in onActivityResult; REQUEST_END is passed for the SIM exit screens,
	 * so their return finishes the main app.
	 */
	private static final int REQUEST_END = 0;
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int REQUEST_CONNECT_DEVICE = 2;
	private static final int REQUEST_RELOAD = 3;
	
	/**
	 * Static, so it outlives this instance; HideProgressMsg clears it when the dialog may be
	 * dismissed.
	 */
	public static boolean m_bAutoconnecting = false;


	/**
	 * Field initializer runs per instance, so this is the activity itself and is later handed to
	 * the settings database manager.
	 */
	Context m_Context = this;

	private CProgress m_ProgressDialog = null;
	/**
	 * Used both as a progress wait value and as the handler delay in milliseconds (5000) before
	 * the no-SIM exit screens.
	 */
	public static final int WAIT_PROGRESS_CONNECTING = 5000;
	/**
	 * 5000 * 11 = 55000, passed as the wait value for the long-running initializing and error
	 * popups.
	 */
	private final int WAIT_PROGRESS_NORMAL = WAIT_PROGRESS_CONNECTING*11;

	/**
	 * Bound in onCreate; the receiver writes the carrier or status text into the first label and
	 * the region into the second.
	 */
	private TextView mNetworkCarrierName = null;
	private TextView mNetworkLocationName = null;
	/**
	 * Cached carrier and region text that the IMSI and region branches fill; they show on screen
	 * only when mSatTypeState is 0 or 1, or in the registered branches of the registration switch.
	 */
	private String mNetworkName = "";
	private String mRegionName = "";

	/**
	 * Becomes true when ACTION_COMPLETE_INIT_SETTING_ arrives, and is cleared by a new Bluetooth
	 * connection, the pairing screen and power off.
	 */
	private boolean mbInitSettingCmd = false;
	/**
	 * True from ACTION_BT_AUTO_CONNECT_START until ACTION_COMPLETE_INIT_SETTING_; while set,
	 * disconnect broadcasts leave the labels alone and HideProgressMsg keeps the dialog.
	 */
	private boolean mIsBtAutoReconnecting = false;
	/**
	 * When true at init completion, the current call list is queried and the flag is cleared.
	 */
	private boolean mbRinging =  false;

	/**
	 * Guards SendCmdAfterCregOk: each caller first moves the state to Done_Extra_Cmd, so the batch
	 * goes out at most once until ACTION_BT_CONNECTED_ resets it to Not_Init.
	 */
	private MESSAGE_Extra_Cmd_State mExtraCmdState = MESSAGE_Extra_Cmd_State.Not_Init;

	/**
	 * Set once an exit or pairing screen is queued; AP_SERVICE_CONNECTED and auto-connect failure
	 * skip their work while it is true, so a second screen is not stacked.
	 */
	public boolean mIsShowFullWindow = false;
	
	/**
	 * Broadcast Receiver
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			// Runs on the main thread for each registered action, and an else-if chain picks the
			// single branch for that action. Most branches read a parcelable from the "Data"
			// extra.
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
			// Only the ACTION_BATCUT branch assigns this.
			DT_ap_04_me_control_and_status_18_batcut_03_noti ret = null;

			// ble connect 상태
			if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				// During auto reconnect the disconnect is expected, because
				// ACTION_BT_AUTO_CONNECT_START broadcasts it itself, so labels and popup stay.
				if(mIsBtAutoReconnecting == false) {
					mNetworkCarrierName.setText("");
					mNetworkLocationName.setText("");
					HideProgressMsg();
					// A "finish" extra of 1 marks a disconnect during shutdown, which needs no
					// pairing screen.
					int iFinish = intent.getIntExtra("finish", 0);
					if (iFinish == 1) {
						// Bluetooth가  끊겻고 종료중이다...
					} else {
						// Arms the device list for the next REQUEST_ENABLE_BT result, even when no
						// pairing screen follows.
						CGlobalValue.SHOW_BT_LIST = true;
						// The pairing screen is queued only for a link that was up and when no
						// exit reason has been stored in END_APP_STATE; the CME and power-off
						// branches store one so that their own screen takes precedence.
						if (CGlobalValue.BT_CONNECTED && CGlobalValue.END_APP_STATE == "") {
							mIsShowFullWindow = true;

							// Clearing BT_CONNECTED before posting means a repeated disconnect
							// fails the check above and does not queue a second REQUEST_PAIRING.
							CGlobalValue.BT_CONNECTED = false;
							Message msgState = m_Handler.obtainMessage(REQUEST_PAIRING);
							m_Handler.sendMessageDelayed(msgState, 500);
						}
					}
				}
			} // ble state 상태
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_SERVICE_CONNECTED_")) {
				CLogHelper.logi(TAG, "BT Connected");
				// If the service reports the link already up, this rebroadcasts
				// ACTION_BT_CONNECTED_, which this same receiver handles next. Otherwise
				// AP_SERVICE_CONNECTED is posted, and the handler checks Wi-Fi before connecting.
				boolean bAlreadyConnected = intent.getBooleanExtra("IS_BT_CONNECTED", false);
				if(bAlreadyConnected) {
					CGlobalValue.BT_CONNECTED = true;

					Intent Svcintent = new Intent("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_");
					Svcintent.putExtra("BT_STATE", 1);
					if (Svcintent != null)
						sendBroadcast(Svcintent);

				} else {
					Message msg = m_Handler.obtainMessage(AP_SERVICE_CONNECTED);
					m_Handler.sendMessage(msg);
				}
			} // bluetooth 연결 상태
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_")) {
				// A fresh link resets both gates so the post-registration command batch can be
				// sent again for this connection.
				mExtraCmdState = MESSAGE_Extra_Cmd_State.Not_Init;
				mbInitSettingCmd = false;
				HideProgressMsg();
				// During auto reconnect the reconnect popup stays instead of being replaced by the
				// initializing popup.
				if (mIsBtAutoReconnecting == false) {
					showProgressMsg("", getString(R.string.initializing), WAIT_PROGRESS_NORMAL);
				}
			} // 가입자 등록상태 정보
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_NET_REGISTRATION_")) {
				DT_Network_registration ret1 = null;

				ret1 = intent.getExtras().getParcelable("Data");
				// A roaming registration notification triggers a region info query, but not while
				// initialization is still in its first or second step.
				if (ret1.isNoti() && ret1.isRegstrateRoaming()) {
					if (CBT.getInstance().getInitStep() != CBT.InitStep.INIT_FIRST_STEP && CBT.getInstance().getInitStep() != CBT.InitStep.INIT_SEC_STEP) {
						CAppMain.getCommRill().GetRINFO(null);
					}
				}
				if (ret1.isNoti()) {
					CLogHelper.logd(TAG, "ACTION_NET_REGISTRATION[Noti]");
					CommRill.Net_Location_State state = ret1.getState();
					// Sends the extra command batch early when init settings are marked done, the
					// batch is not yet sent, the state is a registered one and init is still in
					// step one or two. Example: a roaming notification in INIT_SEC_STEP sends it
					// right away.
					if (mbInitSettingCmd == true && mExtraCmdState == MESSAGE_Extra_Cmd_State.Not_Init
							&& (state == CommRill.Net_Location_State.registered_home_network || state == CommRill.Net_Location_State.registered_roaming)
							&& (CBT.getInstance().getInitStep() == CBT.InitStep.INIT_FIRST_STEP || CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)) {

						mExtraCmdState = MESSAGE_Extra_Cmd_State.Done_Extra_Cmd;
						SendCmdAfterCregOk();
					}
				}

				// Labels change only for notifications or for responses whose return type is
				// False; other response types leave the screen as it is.
				if (ret1.getReturnValue() == CommRill.Response_Common_Type.False || ret1.isNoti() == true) {
					CLogHelper.logi(TAG, "Network getReturnValue() = " + ret1.getReturnValue());
					CLogHelper.logi(TAG, "Network getState() = " + ret1.getState());
					CommRill.Net_Location_State state = ret1.getState();

					// Each registration state sets the label text, the text size and
					// CIndicator.mSatTypeState, and the ACTION_SAT_TYPE_ broadcast after the
					// switch lets the indicator redraw from that value.
					switch (state) {
						// 가입자 등록 안됨, 단말이 현재 검색중이 아니며 검색 가능한 사업자가 없음
						case not_registered_not_searching:
							CLogHelper.logi(TAG, "not_registered_not_searching");
							mNetworkCarrierName.setText(R.string.Home_State_0);
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
							mNetworkLocationName.setText("");
							CIndicator.mSatTypeState = 3;
							break;
						// 홈네트워크에 등록, 홈 가입자로 등록됨
						case registered_home_network:
							CLogHelper.logi(TAG, "Network Name = (" + ret1.getName().length() + ")" + ret1.getName());
							mNetworkCarrierName.setText(mNetworkName);
							// An empty name keeps the previous region. For example, the name ""
							// after "Seoul" still shows "Seoul".
							if (ret1.getName().length() > 0) {
								mRegionName = ret1.getName();
							}
							// 0 is one of the two states (0 or 1) under which the IMSI and region
							// branches refresh the labels.
							CIndicator.mSatTypeState = 0;
							mNetworkCarrierName.setText(mNetworkName);
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
							mNetworkLocationName.setText(mRegionName);
							break;
						// 가입자 등록 안됨, 검색중. 단말이 새로운 사업자를 검색중
						case not_registered_bug_searching_new_operator:
							CLogHelper.logi(TAG, "Searching network");
							mNetworkCarrierName.setText(R.string.Home_State_2);
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
							mNetworkLocationName.setText("");
							CIndicator.mSatTypeState = 2;
							break;
						// 가입자 등록거절
						case registeration_denied:
							CLogHelper.logi(TAG, "registeration_denied");
							mNetworkCarrierName.setText(R.string.Home_State_3);
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
							mNetworkLocationName.setText("");
							CIndicator.mSatTypeState = 4;
							break;
						// 알수없음
						case unknown:
							CLogHelper.logi(TAG, "registeration_denied");
							mNetworkCarrierName.setText(R.string.Home_State_4);
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
							mNetworkLocationName.setText("");
							CIndicator.mSatTypeState = 5;
							break;
						// 단말이 가입자로 등록됨.로밍 중임
						case registered_roaming:
							CLogHelper.logi(TAG, "Network Name = (" + ret1.getName().length() + ")" + ret1.getName());
							mNetworkCarrierName.setText(mNetworkName);
							if (ret1.getName().length() > 0) {
								mRegionName = ret1.getName();
							}
							// Roaming stores 5, the same value as unknown, so later IMSI and
							// region updates do not rewrite the labels while roaming.
							CIndicator.mSatTypeState = 5;
							mNetworkCarrierName.setText(mNetworkName);
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
							mNetworkLocationName.setText(mRegionName);
							break;
						case alerting_status:
							CLogHelper.logi(TAG, "registeration_denied");
							mNetworkCarrierName.setText(R.string.Home_State_6);
							// Only this state uses 24 sp instead of 35 sp.
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
							mNetworkLocationName.setText("");
							CIndicator.mSatTypeState = 6;
							break;
						// Any state not listed shows the same text as not searching, but stores 2
						// rather than 3.
						default:
							CLogHelper.logi(TAG, "No network");
							mNetworkCarrierName.setText(R.string.Home_State_0);
							mNetworkCarrierName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
							mNetworkLocationName.setText("");
							CIndicator.mSatTypeState = 2;
							break;
					}
					// Broadcast for every state, so the indicator always picks up the new
					// mSatTypeState.
					Intent Svcintent;
					Svcintent = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_TYPE_");
					if (Svcintent != null)
						sendBroadcast(Svcintent);
				}
 			} // 카드정보값
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_ME_DISPLAY_CID_")) {
				CLogHelper.logd(TAG, "CActionString.ACTION_ME_DISPLAY_CID");
				DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp ret1 = null;
				ret1 = intent.getExtras().getParcelable("Data");
				// The call log belongs to one card ID. Missing, empty or "null" stored values
				// become a 20-dash placeholder, and the log is wiped only when a real previous ID
				// differs from the new one. Example: stored "A", new "B" wipes it; nothing stored
				// keeps it. The new ID is always saved.
				if (ret1.getValueOfReturn() == CommRill.Response_Common_Type.False) {
					String cardIdNumber = ret1.getCardId();
					CLogHelper.logd(TAG, "Card Id Number = " + cardIdNumber);

					CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
					String strCid = settingDataDbManager.getSettingData(m_Context, "cid_number");
					if (strCid == "" || strCid == null || strCid == "null" || strCid.equals("")) {
						strCid = "--------------------";
					}
					CLogHelper.logd(TAG, "Previous Card Id Number = " + strCid);

					if (strCid.compareTo("--------------------") != 0) {
						if (strCid.compareTo(cardIdNumber) == 0) {
							CLogHelper.logd(TAG, "Card Id Number = " + "SAME");
						} else {
							CLogHelper.logd(TAG, "Card Id Number = Not Same; Previous ID :" + strCid);
							removeAllCalllogDB();
						}
					}
					settingDataDbManager.updateSettingData(m_Context, "cid_number", cardIdNumber);
				} else if (ret1.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
					CLogHelper.logd(TAG, "CommRill.End_of_data_Type.CME_Error");
					// 10: SIM 없음, 262: SIM 잠김
					if (ret1.getCmeError() == 10) {
						CLogHelper.logd(TAG, "NO SIM Error: " + ret1.getCmeError());
						mIsShowFullWindow = true;
						CGlobalValue.BT_CONNECTED = false;
						Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
						m_Handler.sendMessageDelayed(msgState, WAIT_PROGRESS_CONNECTING);
					} else if(ret1.getCmeError() == 262) {
						CLogHelper.logd(TAG, "NO SIM Error: " + ret1.getCmeError());
						mIsShowFullWindow = true;
						CGlobalValue.BT_CONNECTED = false;
						showProgressMsg("", getString(R.string.EXIT_SIM_BLOCK), WAIT_PROGRESS_NORMAL);
						Message msgState = m_Handler.obtainMessage(EXIT_SIM_BLOCKED);
						m_Handler.sendMessageDelayed(msgState, WAIT_PROGRESS_CONNECTING);
					} else {
						CLogHelper.logd(TAG, "NO SIM Error: " + ret1.getCmeError());
						mIsShowFullWindow = true;
						CGlobalValue.BT_CONNECTED = false;
						showProgressMsg("", getString(R.string.EXIT_REASON) + CAppMain.getCommRill().getCmeString(ret1.getCmeError()) +")", WAIT_PROGRESS_NORMAL);
						Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
						m_Handler.sendMessageDelayed(msgState, WAIT_PROGRESS_CONNECTING);
					}

				}
			} // Indication
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_")) {
				DT_Indicator_Control dic = (DT_Indicator_Control) intent.getExtras().getParcelable("Data");
				if (dic.IsNoti()) {
					switch (dic.getRecord()) {
					}
				}
			} // 접속 불가
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_NOTIFICATION_UNABLE_TO_CONNECT")) {
				// The app-wide finish broadcast goes out before the info screen opens, and then
				// this activity finishes.
				CLogHelper.logd(TAG, "Unable to connect : ");

				Intent i2 = new Intent("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
				sendBroadcast(i2);
				Intent i = new Intent(CHomeMain.this, (Class<?>) InfoUnableToConnect.class);
				i.addCategory(Intent.CATEGORY_HOME);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} // 배터리
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BATCUT")) {
				ret = (DT_ap_04_me_control_and_status_18_batcut_03_noti) intent.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "Battery Status: " + ret.getBatteryStatus());

				// Status 2 posts BATTERY_DIALOG, which sends a notification request. Status 1
				// shuts down into the power-off screen, and any other status is ignored.
				switch (ret.getBatteryStatus()) {
				case 2: // 배터리 낮음
					m_Handler.sendMessage(m_Handler.obtainMessage(BATTERY_DIALOG, ret.getBatteryStatus(), 0));
					break;
				case 1:  //배터리 없음
					// 라디오 close하고 이제 사용불가입니다. 뜨고 종료
					CLogHelper.logi(TAG, "BATCUT");
					// Same shutdown order as the unable-to-connect branch: finish broadcast, info
					// screen, then finish.
					Intent i2 = new Intent("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
					sendBroadcast(i2);
					Intent i;
					i = new Intent(CHomeMain.this, (Class<?>) InfoPowerOff.class);
					i.addCategory(Intent.CATEGORY_HOME);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
					finish();
					break;
				default:
					break;
				}
			} // IMSI
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAT_MOBILE_SUBSCRIBER_ID_")) {
				DT_IMSI ret1 = null;
				ret1 = intent.getExtras().getParcelable("Data");

				// Only Not_end records are used. A null IMSI or one shorter than 5 characters gets
				// the illegal-name text, so "12345" counts as valid and "1234" does not. A missing
				// parcelable is treated as illegal too.
				if (ret1 != null) {
					if (ret1.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
						String strImsi = ret1.getImsi();
						CLogHelper.logd(TAG, "SUB Id Number = " + strImsi);

						if (strImsi == null || strImsi.length() < 5) {
							mNetworkName = getString(R.string.NETWORK_NAME_ILLEGAL);
						} else {
							mNetworkName = "";
							mNetworkName = getString(R.string.NETWORK_NAME_THURAYA);

							// Labels are rewritten only in states 0 and 1. Otherwise the new name
							// waits for the next registered notification.
							if (CIndicator.mSatTypeState == 0 || CIndicator.mSatTypeState == 1) {
								mNetworkCarrierName.setText(mNetworkName);
								mNetworkLocationName.setText(mRegionName);
							}
						}
					}
				}
				else {
					mNetworkName = getString(R.string.NETWORK_NAME_ILLEGAL);
				}
			} // 지역이름
		    else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAT_INFO_REGION_")) {
		    	DT_Region_Info ret1 = null;
		    	ret1 = intent.getExtras().getParcelable("Data");
		    	// Use_old_region and No_region_info both clear the cached region, but the labels
		    	// are not redrawn until the next update that shows them.
		    	switch(ret1.GetRegionState()) {
		        case Region_info_available:
		        	CLogHelper.logd(TAG, "Region Info = " + ret1.getRegion());

		        	mRegionName = ret1.getRegion();
		        	if (CIndicator.mSatTypeState == 0 || CIndicator.mSatTypeState == 1) {
				    	mNetworkCarrierName.setText(mNetworkName);
				    	mNetworkLocationName.setText(mRegionName);
		            }
			        break;
		        case Use_old_region:
		        	mRegionName = "";
		        	break;
		        case No_region_info:
		        	mRegionName = "";
		        	break;
		        default:
		        	break;
		        }
		    } // 모든 셋팅값이 모두 입력됬을경우 아이콘 값을 뿌려주기위해
		    else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_COMPLETE_INIT_SETTING_")) {
		    	// The auto-reconnect flag must drop before HideProgressMsg, which refuses to
		    	// dismiss while it is set.
		    	mIsBtAutoReconnecting = false;
		    	HideProgressMsg();

		    	// Only on the first completion after a connect, and only if the state is
		    	// Ready_Terminate_Setting_Cmd, does this send the extra batch.
		    	if (mbInitSettingCmd == false) {
		    		if (mExtraCmdState == MESSAGE_Extra_Cmd_State.Ready_Terminate_Setting_Cmd) {
		    			mExtraCmdState = MESSAGE_Extra_Cmd_State.Done_Extra_Cmd;
		    			SendCmdAfterCregOk();
		    		}
				}
				mbInitSettingCmd = true;
				if (mbRinging == true) {
					CAppMain.getCommRill().GetListCurrentCall();
					mbRinging = false;
				}
			}
			// 어디서 콜링햇는지 판단
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CALL_RING_")) {
				// A ring is acted on only after initialization is over (step None). While a
				// message is being sent, the call list query is deferred to the send module
				// through its flag.
				if (CBT.getInstance().getInitStep() == CBT.InitStep.None) {
					if (CAppMain.getMessageSendModule().isSending()){
						CAppMain.getMessageSendModule().setSendCLCC(true);
					}
					else {
						CAppMain.getCommRill().GetListCurrentCall();
					}
				}
			} // 에러 핸들러
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_")) {

				DT_Cme_Error ret1 = (DT_Cme_Error) intent.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "CME Error Log = " + ret1.getErrorCode());
				CLogHelper.logd(TAG, "CME Error Log = " + ret1.toString());

				// Unlike ACTION_ME_DISPLAY_CID_, these codes also store END_APP_STATE, which keeps
				// a later disconnect from pushing the pairing screen, and they use a 500 ms delay.
				if (ret1.getErrorCode() == 10) {
					mIsShowFullWindow = true;
					CGlobalValue.BT_CONNECTED = false;
					CGlobalValue.END_APP_STATE="END_APP_STATE_NO_SIM_";
					HideProgressMsg();
					Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
					m_Handler.sendMessageDelayed(msgState, 500);
				}
				else if (ret1.getErrorCode() == 262) {
					mIsShowFullWindow = true;
					CGlobalValue.BT_CONNECTED = false;
					CGlobalValue.END_APP_STATE="END_APP_STATE_SIM_BLOCKED";
					HideProgressMsg();
					Message msgState = m_Handler.obtainMessage(EXIT_SIM_BLOCKED);
					m_Handler.sendMessageDelayed(msgState, 500);
				}
			} // CMS Error
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CMS_")) {

				DT_Cms_Error ret1 = (DT_Cms_Error) intent.getExtras().getParcelable("Data");
				CLogHelper.logd(TAG, "CMS Error Log = " + ret1.getErrorCode());

				// Only CMS error 310 is acted on, and it routes to the same no-SIM exit after 5000
				// ms.
				if (ret1.getErrorCode() == 310) {
					mIsShowFullWindow = true;
					CGlobalValue.BT_CONNECTED = false;
					Message msgState = m_Handler.obtainMessage(EXIT_NO_SIM);
					m_Handler.sendMessageDelayed(msgState, WAIT_PROGRESS_CONNECTING);
				}
			} // Power OFF
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_POWER_OFF")) {
				// app close

				mIsShowFullWindow = true;
				// Stores END_APP_STATE so a disconnect during shutdown does not open pairing, then
				// gives POWER_SWITCH_OFF a 2000 ms delay.
				CGlobalValue.BT_CONNECTED = false;
				CLogHelper.logd(TAG, "CMS Error Log = " + "ACTION_AP_POWER_OFF");

				CLogHelper.logi("powerSwitch", String.format("cHome recieve "));

				CGlobalValue.END_APP_STATE="END_APP_STATE_SAT_OFF";
				Message msgState = m_Handler.obtainMessage(POWER_SWITCH_OFF);
				m_Handler.sendMessageDelayed(msgState, 2000);
			} // 자동 접속
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_FAIL")) {
				CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_BT_AUTO_CONNECT_FAIL");

				// Repeated failures produce one pairing screen, because the first one sets
				// mIsShowFullWindow.
				if (mIsShowFullWindow == false) {
					HideProgressMsg();

					mIsShowFullWindow = true;

					CGlobalValue.BT_CONNECTED = false;

					Message msgState = m_Handler.obtainMessage(REQUEST_PAIRING);
					m_Handler.sendMessageDelayed(msgState, 500);
				}
			} // 자동 접속 시작
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_START")) {
				CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_BT_AUTO_CONNECT_START");
				// 첫탭으로 이동.
				Intent intentHome = new Intent();
				// Order matters: the tab switches to index 0, the reconnect flag is set, and the
				// popup is swapped before ACTION_BT_DISCONNECTED_ is broadcast, so this receiver's
				// disconnect branch sees the flag and keeps the labels.
				intentHome.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
				intentHome.putExtra("index", 0);
				sendBroadcast(intentHome);
				mIsBtAutoReconnecting = true;
				HideProgressMsg();
				showProgressMsg("", getString(R.string.Auto_Reconnect_Popup), WAIT_PROGRESS_NORMAL);
				Intent intentDisconn = new Intent("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
				if(intentDisconn != null) {
					sendBroadcast(intentDisconn);
				}
			} // WINFO 팝업
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_SAT_WINFO")) {
				CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_AP_SAT_WINFO");
				// If the extra is absent, code 13 is used. The popup text comes from CommRill, and
				// it shows for 3000.
				int winfo_code = intent.getIntExtra("winfo_code", 13);
				Intent intentWinfo = new Intent(CHomeMain.this, (Class<?>) CLowBattery.class);
				intentWinfo.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
				intentWinfo.putExtra("popup_text", CAppMain.getCommRill().getWinfoString(winfo_code));
				intentWinfo.putExtra("popup_time", 3000);
				startActivity(intentWinfo);
			} // wifi On/ Off
			 else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CWPWR")) {
				 CLogHelper.logi(TAG, "LocalReceiver, CActionString.ACTION_CWPWR");

				 DT_CWPWR ret1 = (DT_CWPWR) intent.getParcelableExtra("Data");
				 if(ret1 != null) {
					 // Mode 1 records Wi-Fi on. Any other mode records it off and sends the
					 // satellite data notification request. A CME error opens the popup with the
					 // error text and no popup_time extra.
					 if (ret1.getEndofdataType() == CommRill.End_of_data_Type.None) {

						 if(ret1.getMode() == 1){
							 CAppMain.getAppMain().mIsWifiOn = true;
						 } else {
							 CAppMain.getAppMain().mIsWifiOn=false;
							 showSatlliteDataMsg();
						 }
					 } else if (ret1.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
						 String strError = CAppMain.getCommRill().getCmeString(ret1.getCmeError());
						 Intent intentWinfo = new Intent(CHomeMain.this, (Class<?>) CLowBattery.class);
						 intentWinfo.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
						 intentWinfo.putExtra("popup_text", strError);
						 startActivity(intentWinfo);
					 }
				 }
			}
			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_GALAXY_CALL")) {
				// Acts only after init settings are done, outside auto reconnect and while Wi-Fi
				// is recorded on, then sends CWPWR with the single byte 0x00.
				if ((mbInitSettingCmd == true) && (mIsBtAutoReconnecting == false)
						&& (CAppMain.getAppMain().mIsWifiOn == true)){
					byte[] data = new byte[1];
					data[0] = 0x00;
					CAppMain.getCommRill().ExecCWPWR(data);
				}
			}
		} // onReceive()
	}; // end BroadcastReceiver

    /**
     * handler
     */
    private Handler m_Handler = new Handler() {

		@Override
        public void handleMessage(final Message msg) {
            // The no-argument Handler binds to the looper of the creating thread, the activity's
            // main thread, so delayed posts from the receiver run here on the UI thread.
            if (msg != null) {
                CLogHelper.logd(TAG, "handleMessage() what = " + msg.what
                        + " arg1 = " + msg.arg1
                        + " Object = " + msg.obj);

                /*
                 * wifi가 연결되어 잇으면 connectdevice
                 * 꺼진거면 disconnectddevice
                 */
                Intent i = null;
                switch (msg.what) {
                    case BATTERY_DIALOG:
                    	showBatteryMsg();
                        break;
                    // Re-posts AP_SERVICE_CONNECTED with no delay.
                    case RETRY_GET_BT_STATE: {
                        Message msgState = m_Handler.obtainMessage(AP_SERVICE_CONNECTED);
                        m_Handler.sendMessage(msgState);
                        break;
                    }
                    case AP_SERVICE_CONNECTED:

                    	// Below API 23 this reads the Wi-Fi NetworkInfo directly. From API 23 it
                    	// requires the active network to have Wi-Fi transport and be connected.
                    	// With Wi-Fi it connects and shows the 5000 connecting popup, otherwise it
                    	// disconnects.
                    	if(mIsShowFullWindow == false) {
		                    ConnectivityManager manager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		                    boolean isConnected = false;
		                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
		                        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		                        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		                        isConnected = wifi.isConnected();
		                    } else {
		                    	Network n = manager.getActiveNetwork();
		                    	if (n != null) {
		                            NetworkCapabilities nc = manager.getNetworkCapabilities(n);
		                            boolean isWifiConnected = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
		                            if (isWifiConnected && (manager.getActiveNetworkInfo().isConnected())) {
		                            	isConnected = true;
		                            }
		                        }
		                    }
		                    if (isConnected == true) {
	                            CAppMain.getAppMain().connectDevice();

	                            showProgressMsg("", getString(R.string.HOME_BT_CONNECTING), WAIT_PROGRESS_CONNECTING);
		                    } else {
		                        CAppMain.getAppMain().disconnectDevice();
		                    }
                    	}

                        break;
                    case EXIT_NO_BLUETOOTH:
                        CAppMain.getAppMain().finish();
                        break;

                    // The SIM screen is started with REQUEST_END, and its result makes
                    // onActivityResult finish the main app.
                    case EXIT_NO_SIM:
                    	CAppMain.getAppMain().closeDevice();
                    	HideProgressMsg();
                    	// SIM 카드 없는 팝업창 띄우고
                    	// 종료 알람창 띄우고
                        i = new Intent(CHomeMain.this, (Class<?>) InfoSimNotInserted.class);
                        startActivityForResult(i, REQUEST_END);

                        break;

                    case EXIT_SIM_BLOCKED:
						CAppMain.getAppMain().closeDevice();
						HideProgressMsg();

						i = new Intent(CHomeMain.this, (Class<?>) InfoSimBlocked.class);
						startActivityForResult(i, REQUEST_END);

						break;

                    // Clearing mbInitSettingCmd means the next link goes through the init gating
                    // again.
                    case REQUEST_PAIRING:
                    	CAppMain.getAppMain().closeDevice();
                    	HideProgressMsg();

						i = new Intent(CHomeMain.this, (Class<?>) InfoRequestPairing.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
						mbInitSettingCmd = false;
                    	break;
                    // The finish broadcast goes out before the device closes and the power-off
                    // screen opens. This activity is not finished here.
                    case POWER_SWITCH_OFF:
                    	CLogHelper.logi(TAG, "POWER SWITCH OFF");
						mbInitSettingCmd = false;
						HideProgressMsg();
                        Intent i2 = new Intent("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
                        sendBroadcast(i2);
                        CAppMain.getAppMain().closeDevice();
                        Intent powerSwitchOffIntent  = new Intent(CHomeMain.this, (Class<?>) InfoPowerOff.class);
                        powerSwitchOffIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(powerSwitchOffIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// A new instance starts with no exit screen queued.
		mIsShowFullWindow = false;

        setContentView(R.layout.home_main);

		CLogHelper.logd(TAG, "CHomeMain onCreate()");

        mNetworkCarrierName = (TextView) findViewById(R.id.network_carrier_name);
        mNetworkLocationName = (TextView) findViewById(R.id.network_location_name);

        mNetworkCarrierName.setText("");
        // The location label is null-checked but the carrier label is not, so the layout must
        // provide network_carrier_name.
        if(mNetworkLocationName != null) {
            mNetworkLocationName.setVisibility(View.VISIBLE);
            mNetworkLocationName.setText("");
            mNetworkLocationName.setVisibility(View.VISIBLE);
        }

        // Default carrier text until an IMSI response replaces it.
        mNetworkName = getString(R.string.NETWORK_NAME_THURAYA);
        boolean isConnected = false;


        // Same Wi-Fi test as AP_SERVICE_CONNECTED. Without Wi-Fi the pairing screen opens at once,
        // but the receiver below is still registered.
        ConnectivityManager manager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isConnected = wifi.isConnected();
        } else {
        	Network n = manager.getActiveNetwork();
        	if (n!= null) {
	            NetworkCapabilities nc = manager.getNetworkCapabilities(n);
	            boolean isWifiConnected = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	            if (isWifiConnected && (manager.getActiveNetworkInfo().isConnected())) {
            		isConnected = true;
            	}
            }
        }
        if (isConnected == false) {
        	mIsShowFullWindow = true;
			CGlobalValue.BT_CONNECTED = false;
			CAppMain.getAppMain().closeDevice();
			HideProgressMsg();
			Intent intent = new Intent(this, (Class<?>) InfoRequestPairing.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			mbInitSettingCmd = false;
        }

        // Register Network Event Receiver
        IntentFilter filter = new IntentFilter();
        // Each action added here must have a matching branch in onReceive to have any effect.
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");

        filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_SERVICE_CONNECTED_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_READ_OPERATION_NAME_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_NET_REGISTRATION_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_DISPLAY_CID_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BATCUT");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_SAT_MOBILE_SUBSCRIBER_ID_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_SAT_INFO_REGION_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_COMPLETE_INIT_SETTING_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_RING_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CMS_");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_POWER_OFF");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_FAIL");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_START");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_SAT_WINFO");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_CWPWR");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_GALAXY_CALL");
        filter.addAction("_kr.co.eltador.hotspot.ACTION_GALAXY_CALL");

        filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_NOTIFICATION_UNABLE_TO_CONNECT");

        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // deliver these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(LocalReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(LocalReceiver, filter);
        }


		Sound.getInstance(this);
	    // Sets the message and voice-mail indicators from stored messages before any device
	    // traffic.
	    messageNewCheck();
    }

	/**
	 * Counts unread stored messages, where column 5 equals "1", split by the type in column 17:
	 * VoiceMail rows go to checkVoiceMail and every other type to m_CheckNewMsg. Example: 3 unread
	 * texts and 1 voice mail give mMsgState 1 and mVoiceMailState 1. Both indicator broadcasts are
	 * sent on each pass.
	 */
	public void messageNewCheck() {
		CMessageListDBAdapter mSatListDBAdapter = new CMessageListDBAdapter(this);
		if(mSatListDBAdapter != null) {
			// If open fails, no indicator is updated and only the close at the end runs.
			if(mSatListDBAdapter.open()){
				Cursor mCursorList = null;
				mCursorList = mSatListDBAdapter.getAllPeopleItemsCursor();
				// A null cursor closes the adapter and returns without touching the indicators.
				if(mCursorList == null) {
					try {
						mSatListDBAdapter.close();
					} catch (Exception e) {
						CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
					}
					return ;
				}
			
				int m_CheckNewMsg = 0;
				int	checkVoiceMail = 0;

				String strNewMsg = "";

				int smsType = 0;

				// An empty table leaves both counts at 0, so both indicators are cleared.
				if (mCursorList.moveToFirst()) {
					do {
						strNewMsg = mCursorList.getString(5);
						smsType = mCursorList.getInt(17);
						CLogHelper.logd(TAG, "strNewMsg = "+strNewMsg);
						// Column indexes are fixed, so this loop depends on the table's column
						// order.
						CommRill.SMS_Tp_Pid_Type smsTypeEnum = CommRill.SMS_Tp_Pid_Type.getType(smsType);

						if(strNewMsg.equals("1")) {
							switch (smsTypeEnum) {
								case VoiceMail:
									checkVoiceMail++;
									break;
								default:
									m_CheckNewMsg++;
									break;
							}
						}
					} while (mCursorList.moveToNext());
				}
				if (mCursorList != null) {
					mCursorList.close();
				}

				CLogHelper.logd(TAG, "m_CheckNewMsg = "+m_CheckNewMsg);

				if (m_CheckNewMsg == 0) {
					CIndicator.mMsgState = 0;
					Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
					sendBroadcast(i);
				} else {
					CIndicator.mMsgState = 1;
					Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_13_CMT_IN_01_INDI");
					sendBroadcast(i);
				}

				if(checkVoiceMail == 0) {
					CIndicator.mVoiceMailState = 0;
					Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_VOICE_SMS_RECEIVE_CHECK_");
					sendBroadcast(i);
				} else {
					CIndicator.mVoiceMailState = 1;
					Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_VOICE_SMS_RECEIVE_CHECK_");
					sendBroadcast(i);
				}
			}
		}
		// Runs after the normal path too, so the adapter is closed once the cursor is done.
		if(mSatListDBAdapter != null) {
			try {
				mSatListDBAdapter.close();
			} catch (Exception e) {
				CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
			}
		}
	}

	/**
	 * Restores the shared indicator fields to their starting values and redraws all icons, then
	 * unregisters the receiver.
	 */
	@Override
    protected void onDestroy() {
		// Indicator 값을 모두 초기값으로

		CIndicator.mSatTypeState = 2;
		CIndicator.mSignalState = 6;
		CIndicator.mCallState = 0;
		CIndicator.mMuteState = 0;
		CIndicator.mMsgState = 0;
		CIndicator.mBatteryLevel = -1;
		CIndicator.mGmprsState = 2;
		CIndicator.mIsGpsFixRequire =	false;
		mIndicatorReceiver.updateIcon_All();

        // Nulling the field after unregistering keeps a repeated onDestroy from unregistering
        // twice.
        if (LocalReceiver != null) {
            unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClickHandler(View view) {
        // No view IDs are handled here, so every click falls through to the base class.
        super.onClickHandler(view);
        int id = view.getId();

        switch (id) {

            default:
                break;
        }
    }

    /**
     * Bluetooth Device List Activity
     */
    public void SearchDevice() {
        // Launch the DeviceListActivity to see devices and do scan
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        // The result comes back in onActivityResult under REQUEST_CONNECT_DEVICE.
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CLogHelper.logd(TAG, "onActivityResult " + resultCode + ", requestCode: " + requestCode);
        switch (requestCode) {
            // A non-zero exit extra finishes the main app. Either way mIsShowFullWindow is
            // cleared, so AP_SERVICE_CONNECTED can connect again.
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {

                    int iExitProgram = data.getExtras().getInt(DeviceListActivity.EXTRA_EXIT_PROGRAM, 0);
                    if (iExitProgram != 0) {
                        CAppMain.getAppMain().finish();
                    }
					mIsShowFullWindow = false;
            	}
                break;

            // The device list opens only if a disconnect armed SHOW_BT_LIST. Clearing it limits
            // that to one list per disconnect, and a refusal exits after 2000 ms.
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    if(CGlobalValue.SHOW_BT_LIST) {
						//첫탭으로 이동.
                    	Intent intent = new Intent();
                		intent.setAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
                		intent.putExtra("index", 0);
                		sendBroadcast(intent);
                        SearchDevice();
                        CGlobalValue.SHOW_BT_LIST = false;
                    }
                } else {
	            	CLogHelper.logd(TAG, "Bluetooth is off!s");
	                Message msgState = m_Handler.obtainMessage(EXIT_NO_BLUETOOTH);
	                m_Handler.sendMessageDelayed(msgState, 2000);
                }
                break;

            // Returning from a SIM exit screen finishes the main app when it still exists.
            case REQUEST_END:
                if (CAppMain.getAppMain() != null) {
					CAppMain.getAppMain().finish();
				}
                break;

            default:
                break;
        }
    }

    private void removeAllCalllogDB() {
		// Opens the call log database, removes every entry, then closes the cursor and the
		// adapter. If open fails, nothing is removed.
		CCalllogDBAdapter mCallLogDBAdapter = new CCalllogDBAdapter(this);
		if (mCallLogDBAdapter != null) {
			Cursor cursor = null;
			if(mCallLogDBAdapter.open() == true){
				cursor = mCallLogDBAdapter.getAllCallLogItemsCursor();
				mCallLogDBAdapter.removeAllCallLog();	
			}

			if (cursor != null) {
				cursor.close();
			}

			if(mCallLogDBAdapter != null) {
				try {
					mCallLogDBAdapter.close();
				} catch (Exception e) {
					CLogHelper.loge(TAG, "Exception : [" + e.getMessage() + "]");
				}
			}
		}
    }

    /**
     * Sends the post-registration queries and settings in one batch. The IMSI reply comes back as
     * ACTION_SAT_MOBILE_SUBSCRIBER_ID_ and sets mNetworkName. Callers set Done_Extra_Cmd first, so
     * the batch runs once per connection.
     */
    void SendCmdAfterCregOk(){
    	//IMSI 읽어오기
        CAppMain.getCommRill().GetIMSI();

    	CAppMain.getCommRill().GetSmsTextModeParam();
    	CAppMain.getCommRill().GetSmsPrefreedMsgStorage();

        CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
        // CMT CMTI
        CAppMain.getCommRill().SetSmsMsgIndication((byte)0x00, (byte)0x02, (byte)0x02, (byte)0x01, (byte)0x01);
        CAppMain.getCommRill().SetSMSF(new byte[] {1});
    }

	/**
	 * Queries battery charge and signal quality, then runs the indicator command.
	 */
	void SendCmdIndicator() {
		CAppMain.getCommRill().GetBatteryCharge();
		CAppMain.getCommRill().GetSignalQuality();
		CAppMain.getCommRill().ExecMeIndicator();
	}

	/**
	 * 프로그레스 메시지 제어 함수
	 *
	 */

	private synchronized void showProgressMsg(String title, String msg, int WaitTime) {
		// Dismisses any open dialog first, so at most one progress popup exists. The title and
		// message go to the new CProgress.
		if(m_ProgressDialog!=null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}

		m_ProgressDialog = new CProgress(this, title, msg);
	}

	/**
	 * Dismisses the dialog only when the GPS list is initialized and no auto reconnect is running.
	 * Before GPS init, it starts a LoadDataWaitTask that calls back here when init is done, and
	 * each early call starts another task.
	 */
	private void HideProgressMsg() {
		if(CAppMain.isInitGpsListComplete()) {
			if(mIsBtAutoReconnecting == false) {
				m_bAutoconnecting = false;
				if (m_ProgressDialog != null) {
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
				}
			}
		} else {
			// GPS 목록 초기화가 끝날 때까지 기다린 뒤 다시 호출
			new LoadDataWaitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Broadcasts a notification request with notiType 3333 and iconType 1. The receiver of
	 * AP_ACTION_NOTIFICATION decides how it is shown.
	 */
	private void showBatteryMsg() {
		 Intent intent = new Intent("_kr.co.eltador.hotspot.AP_ACTION_NOTIFICATION");
		 intent.putExtra("notiType", 3333);
		 intent.putExtra("iconType", 1);
		 sendBroadcast(intent);
	}
	
	/**
	 * Same request as showBatteryMsg, with notiType 4444, sent when Wi-Fi is reported off.
	 */
	private void showSatlliteDataMsg() {
		 Intent intent = new Intent("_kr.co.eltador.hotspot.AP_ACTION_NOTIFICATION");
		 intent.putExtra("notiType", 4444);
		 intent.putExtra("iconType", 1);
		 sendBroadcast(intent);
	}

	/**
	 * Tracks whether the post-registration command batch has been sent for the current Bluetooth
	 * connection.
	 */
	enum MESSAGE_Extra_Cmd_State {
		Not_Init,
		Ready_Terminate_Setting_Cmd,
		Done_Extra_Cmd

	}

	/**
	 * Polls the GPS init state off the UI thread and then retries HideProgressMsg on the UI
	 * thread.
	 */
	public class LoadDataWaitTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Polls every 1000 ms until CAppMain reports the GPS list ready. Example: ready after
			// 2.5 s is seen on the fourth check, about 3000 ms in.
			long startTime = System.currentTimeMillis();
			try {
				while(true) {
					if(CAppMain.isInitGpsListComplete()) {
						break;
					}
					Thread.sleep(1000);
				}
			}
			catch (InterruptedException e) {
				// An interrupt only ends the wait early. onPostExecute still runs, and
				// HideProgressMsg re-checks and can start another task.
				e.printStackTrace();
			}

			// Logs the total wait in milliseconds.
			long endTime = System.currentTimeMillis();
			CLogHelper.logd("init task test", String.format("initializing... time : %s", String.valueOf(endTime - startTime)));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// Runs on the UI thread, where the dialog can be dismissed.
			HideProgressMsg();


		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);

		}


	}

}
