/*
 * Turns modem replies into app broadcasts. receiveResponse converts each response string into a
 * byte frame with CommRill.GetSatBuffer, picks a handler from the bytes at offsets 4, 5 and 6, and
 * parses the frame into a parcelable DT_ object. It then sends up to two intents through the
 * owning SATPhoneService, each tagged with the pending command's Index_mother ordinal.
 * Send_Command stores the pending CmdSendInfo in a static field and writes its bytes;
 * receiveResponse clears it once a reply completes or fails. Replies that span several frames are
 * gathered in static fields until a closing frame arrives, and boot steps read and advance the CBT
 * init step.
 */
package kr.co.eltador.hotspot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.eltador.hotspot.database.CCalllogDBAdapter;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.parceldata.DT_Answer_Call;
import kr.co.eltador.hotspot.parceldata.DT_CCUG;
import kr.co.eltador.hotspot.parceldata.DT_CWCF;
import kr.co.eltador.hotspot.parceldata.DT_CWPWR;
import kr.co.eltador.hotspot.parceldata.DT_Call;
import kr.co.eltador.hotspot.parceldata.DT_Call_Waiting;
import kr.co.eltador.hotspot.parceldata.DT_Cme_Error;
import kr.co.eltador.hotspot.parceldata.DT_Cms_Error;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_Dial;
import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.hotspot.parceldata.DT_Gps_Fixrequire;
import kr.co.eltador.hotspot.parceldata.DT_IMEI;
import kr.co.eltador.hotspot.parceldata.DT_IMSI;
import kr.co.eltador.hotspot.parceldata.DT_Indi_Alert_Signal_Value;
import kr.co.eltador.hotspot.parceldata.DT_Indicator_Control;
import kr.co.eltador.hotspot.parceldata.DT_List_Current_Call;
import kr.co.eltador.hotspot.parceldata.DT_Msg_Format;
import kr.co.eltador.hotspot.parceldata.DT_Msg_Storage;
import kr.co.eltador.hotspot.parceldata.DT_Network_registration;
import kr.co.eltador.hotspot.parceldata.DT_New_Msg;
import kr.co.eltador.hotspot.parceldata.DT_Operator_Name;
import kr.co.eltador.hotspot.parceldata.DT_Pin_Counter;
import kr.co.eltador.hotspot.parceldata.DT_Region_Info;
import kr.co.eltador.hotspot.parceldata.DT_Revision_ID;
import kr.co.eltador.hotspot.parceldata.DT_Sat_Smsf;
import kr.co.eltador.hotspot.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.hotspot.parceldata.DT_SendMessage;
import kr.co.eltador.hotspot.parceldata.DT_Services_Clck;
import kr.co.eltador.hotspot.parceldata.DT_Services_Cssn;
import kr.co.eltador.hotspot.parceldata.DT_Sms_TextMode;
import kr.co.eltador.hotspot.parceldata.DT_Subscriber_Number;
import kr.co.eltador.hotspot.parceldata.DT_Write_PB;
import kr.co.eltador.hotspot.parceldata.DT_ap_02_call_control_17_ctib_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_service_03_cops_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_service_03_cops_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_0B_ccfc_02_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_15_csse_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callbarring;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callwaiting;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_clipclircolpcolr;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_ussd;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_0D_cmut_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_18_batcut_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_19_sosnum_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbm_14_cbm_in_01_indi;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_07_gmprs_01_cgdcont_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_07_gmprs_0d_cgconnect_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_05_ggmm_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_11_genc_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_11_genc_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_1A_cssp_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_1B_connect_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_20_calling_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_28_cveb_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0F_gpshelper_in_01_indi;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0F_gpshelper_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0c_cbrn_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0e_gpsdc_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_03_eringi_in_01_indi;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_08_eringstop_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_09_cwma_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_09_cwma_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0A_asmt_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0A_asmt_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0B_astat_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0B_astat_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0C_arsi_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0D_amag_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0E_awpo_in_03_noti;
import kr.co.eltador.util.CActionItems;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Built by one SATPhoneService. Most parse state is static, so a second instance shares that
 * state, and its constructor resets the pending command and all call lists.
 */
public class CSvReceiver {
	
	private static final String TAG = "CSvReceiver";
	
	/**
	 * The command awaiting a reply. Send_Command sets it, receiveResponse reads it to tag
	 * broadcasts with Index_mother, and it becomes null when a reply completes or fails, or when
	 * mHandler handles CMD_REMOVE_TIMEOUT. It is public and static, so code outside this class can
	 * also read or replace it.
	 */
	public static CmdSendInfo mCmdSendInfo;
	/**
	 * Registration data kept between frames. A False response frame stores it; a later True or
	 * Data_True frame keeps the stored value if one exists; a notification frame always replaces
	 * it.
	 */
	private static DT_Network_registration netReg;
    /**
     * Subscriber number held across frames. It is reset to null right after every broadcast, so
     * each new query starts empty.
     */
    private static DT_Subscriber_Number subsNo;
    /**
     * Set by dial replies: False frames overwrite it, and completing frames only fill it when
     * empty. The dial broadcast itself carries the current frame, not this field.
     */
    private static DT_Dial dial;
    /**
     * Every entry frame of the list-current-calls reply now in progress, in arrival order. The
     * closing True frame reads it and then clears it.
     */
    private static ArrayList<DT_List_Current_Call> recvCallList;
    /**
     * Matched against recvCallList on every closing frame; an entry whose number equals a received
     * entry's number is replaced by that received entry. An empty reply clears it.
     */
    private static ArrayList<DT_List_Current_Call> currentCallList;
    /**
     * This list and the four below it split the current reply's entries by call state. Their
     * contents are copied into the closing broadcast and then cleared, so each holds at most one
     * reply's entries.
     */
    private static ArrayList<DT_List_Current_Call> activeCallList;
    private static ArrayList<DT_List_Current_Call> dialCallList;
    private static ArrayList<DT_List_Current_Call> waitCallList;
    private static ArrayList<DT_List_Current_Call> incomingCallList;
    private static ArrayList<DT_List_Current_Call> holdCallList;
    /**
     * Entry list sent with the refresh broadcast. It is cleared only when the first entry of a new
     * reply arrives (clccCount is 0), so after the closing frame it still holds the last reply's
     * entries.
     */
    private static ArrayList<DT_List_Current_Call> clccCallList;
    /**
     * Accumulator shared by the DT_Common handlers for hook, message password, calling-ID
     * restriction and switch-hold replies. Each of these handlers resets it to null once its reply
     * has been broadcast.
     */
    private static DT_Common common;
    /**
     * Last Not_end IMSI frame; the End_of_data frame that follows broadcasts it. Unlike its
     * neighbours this field belongs to the instance.
     */
    private DT_IMSI imsi;
    /**
     * Last IMEI frame that carried a non-empty IMEI, or the last CME error frame; sent as the data
     * of ACTION_SAT_IMEI_.
     */
    private static DT_IMEI ggsn;
    /**
     * Revision ID from the last Not_end or CME frame outside the second init step; it is the data
     * of every ACTION_SAT_REVISION_ID_ broadcast.
     */
    private static DT_Revision_ID ggmr;
    /**
     * Every model frame replaces it, whatever its end-of-data state; the ACTION_GGMM intents carry
     * it.
     */
    private static DT_ap_08_sat_05_ggmm_in_02_resp ggmm;
    /**
     * Set by every CWPWR frame whose end-of-data state is one of the four handled ones, and
     * broadcast at once.
     */
    private static DT_CWPWR cwpwr;
    /**
     * A False CSSE frame is stored here only until the same call broadcasts it, after which it is
     * reset to null.
     */
    private static DT_ap_03_network_services_15_csse_in_02_resp csse = null;
    /**
     * Set by each completing region-info frame; the broadcast carries this field rather than the
     * frame just parsed.
     */
    private static DT_Region_Info regionInfo;
    /**
     * Phonebook storage data line kept while no init step runs; the closing frame broadcasts it.
     */
    private static DT_Selects_PB_Stroage retCPBS = null;
    /**
     * Last phonebook entry or closing frame parsed while no init step runs; each one is broadcast
     * as soon as it is stored.
     */
    private static DT_Write_PB retCPBR = null;
    /**
     * Set by a CWCF frame whose byte 7 is none of 1, 2 or 3; a later completing response frame
     * broadcasts it.
     */
    private static DT_CWCF cwcf = null;
    /**
     * Closed user group data from the Not_end frame, sent when the End_of_data frame arrives, or
     * the End_of_data frame itself when none was stored.
     */
    private static DT_CCUG ccug = null;
    
    private long Wait_Timer = 1000;
    
    /**
     * Message codes for mHandler: RECEIVE_MSG_EXTRA passes a new SMS to mExtraClass, and
     * CMD_REMOVE_TIMEOUT drops the pending command.
     */
    final int RECEIVE_MSG_EXTRA = 1;
    final int CMD_REMOVE_TIMEOUT = 2;
    
    /**
     * Service this receiver works for: it writes frames, sends broadcasts, controls call audio and
     * USSD state, and serves as the Context for the database helpers.
     */
    private SATPhoneService mParent;
    /**
     * Frame buffer reused for the SMS second step; each call overwrites its contents through set.
     */
    private apMsg mMsg;
    
    /**
     * Handles incoming SMS and cell broadcast messages on behalf of this receiver; release frees
     * its resources.
     */
    private CSvExtraFunc mExtraClass;
    
    /**
     * Repeating task that rebroadcasts the last fix-required intent. Task and timer are both null
     * while idle, and a fix-required frame starts a new one only in that state.
     */
    private TimerTask mGpsFixTask = null;
    private Timer mGpsFixTimer = null;
    
    /**
     * Set once the first list-current-calls reply after init has sent ACTION_SINGLE_CALL_INCOMING.
     * While false, any call-list frame in the second init step ends init. The reinit task resets
     * it.
     */
    public boolean lastClcc_init = false;
    
    /**
     * Guard so that a run of ring frames sends ACTION_CALL_RING_ only once. Closing call-list
     * frames and region-info frames clear it.
     */
    private boolean isISendBroadcastToncommingCallActivity = false;
    
    /**
     * Number of entry frames in the reply now in progress. A value of 0 means the next entry
     * starts a new list and clears clccCallList first.
     */
    private int clccCount = 0;
    
    /**
     * Resets the static pending command and recreates every call list, so state left by an earlier
     * instance is dropped. The final call only builds and logs a frame; it does not call
     * mParent.write.
     */
    public CSvReceiver(SATPhoneService parent){
    	CLogHelper.logd(TAG, "CsvReceiver Started");
        mMsg = new apMsg();
        mCmdSendInfo = null;
        mParent = parent;
        mExtraClass = new CSvExtraFunc(mParent);
        recvCallList = new ArrayList<DT_List_Current_Call>();
        currentCallList = new ArrayList<DT_List_Current_Call>();
        activeCallList = new ArrayList<DT_List_Current_Call>();
        dialCallList = new ArrayList<DT_List_Current_Call>();
        waitCallList = new ArrayList<DT_List_Current_Call>();
        incomingCallList = new ArrayList<DT_List_Current_Call>();
        holdCallList = new ArrayList<DT_List_Current_Call>();
        clccCallList = new ArrayList<DT_List_Current_Call>();
        
        // 12 matches no listed case, so the default branch fills both data bytes with 0xFF; the
        // boolean result is ignored.
        ExecRillInit_Local(12);
    }
    /**
     * Makes info the pending command before writing, so the reply can be matched to its
     * Index_mother. For the CPIN and CPUK boot modes it first raises
     * DT_EnterPin.bReceivedOK_ButNoReceiveFalse. Always returns true; the write result is not
     * checked.
     */
    public boolean Send_Command(CmdSendInfo info ){
    	mCmdSendInfo = info;

    	if(info.GetCommandMode() == CmdSendInfo.Command_Mode.Boot_Sequence_CPIN)
    		DT_EnterPin.bReceivedOK_ButNoReceiveFalse = true;
    	else if(info.GetCommandMode() == CmdSendInfo.Command_Mode.Boot_Sequence_CPUK)
    		DT_EnterPin.bReceivedOK_ButNoReceiveFalse = true;
    	
    	// A fresh array receives the send data, so the bytes handed to mParent.write are separate
    	// from the array info keeps.
    	byte[] input_data = new byte[info.GetSendData().length];
    	
    	System.arraycopy(info.GetSendData(), 0, input_data, 0, info.GetSendData().length);
    	
    	mParent.write(input_data, 2);
    	
    	return true;
    }
    /**
     * Handles one response line. Empty input, a bare CRLF and the ">" prompt are handled before
     * any parsing. Each branch may set intent (the reply's own broadcast), intent2 (a
     * boot-sequence or side broadcast), bEnd (the reply is complete) and bReceivedErrorCode. After
     * the switch either flag clears the pending command, then the intents are sent in order.
     * Frames shorter than 7 bytes and unknown main commands return without changing any state.
     */
    public void receiveResponse(String mstrResponse) throws UnsupportedEncodingException{
    	// Both flags start false, so a frame that sets neither leaves the pending command for the
    	// frames that follow.
    	boolean bEnd = false;
    	boolean bReceivedErrorCode = false;
    	Intent intent = null;
    	Intent intent2 = null;
    	
    	if(mstrResponse == null || mstrResponse.length() == 0)
    	{
    		CLogHelper.logw(TAG, "receiveResponse received null character(\\r\\n");
    		return;
    	}
    	
    	// compareTo returns 0 only for an exact two-character CRLF match; anything longer goes on
    	// to be parsed.
    	if( mstrResponse.compareTo("\r\n") == 0 )
    	{
    		CLogHelper.logw(TAG, "receiveResponse received illegal character(\\r\\n");
    		return;
    	}
    	else if(mstrResponse.equals(">"))
    	{
    		// 두번째 sms 발신요청
    		CLogHelper.logw(TAG, "receiveResponse received \">\"");
		
    		// The prompt is not turned into bytes and the pending command stays set; only the
    		// broadcast goes out.
    		Intent intent_cmd_done = new Intent("_kr.co.eltador.hotspot.ACTION_MOBILE_SEND_SECOND_STEP");
			mParent.sendBroadcast(intent_cmd_done);
			return;
    	}
    	
    	// The handlers below read offsets 4, 5 and 6, so a frame needs at least 7 bytes to be
    	// dispatched.
    	byte[] mByteResponse = CommRill.GetSatBuffer(mstrResponse);
    	int mIndex_mother = 0;
    	if(mByteResponse.length < 7)
    	{
    		CLogHelper.logw(TAG, "receiveResponse Size too Low");
    		return;
    	}

    	// The Index_mother is read now because the pending command may be cleared below before the
    	// intents are sent. With no pending command the ordinal of None is used.
    	if(mCmdSendInfo == null)
    		mIndex_mother = CmdSendInfo.Index_mother.None.ordinal();
    	else mIndex_mother = mCmdSendInfo.GetIndexMother().ordinal();
    	
        // Offset 4 picks the command group, offset 5 the command within it, and offset 6 the frame
        // type, which many branches compare with 1, 2 or 3.
        byte mMainCommand = mByteResponse[4];
        byte mSubCommand = mByteResponse[5];
        byte mCommandType = mByteResponse[6];
        
    	switch(mMainCommand)
    	{
    		// call control
    		case 2:
    			// Call control group: dialing, answering, hook, ring, call type and tone
    			// notifications.
    			switch(mSubCommand)
    			{
    				case 2:
    				{
    					// A False frame is partial: it is stored and the command stays pending.
    					// True or Data_True completes the reply and keeps any stored frame. The
    					// broadcast always carries the frame just parsed, for partial, error and
    					// final frames alike.
    					DT_Dial ret = new DT_Dial(mByteResponse);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    					{
    						bEnd = false;
    						dial = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    					{
    						// CME only flags the error. The dial broadcast below still goes out
    						// with this frame, and the flag then clears the pending command.
    						bReceivedErrorCode = true;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    					{
    						bEnd = true;
    						if(dial == null) dial = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    					{
    						bEnd = true;
    						if(dial == null) dial = ret;
    					}
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_DIALING_");
    					intent.putExtra("Data", ret);
    					break;
    				}
    				case 6:
    				{
    					// Any answer result other than None completes the pending command; the
    					// broadcast is sent in both cases.
    					DT_Answer_Call ret = new DT_Answer_Call(mByteResponse);
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_ANSWER_");
    					intent.putExtra("Data", ret);
    					if(ret.getReturnValue() == CommRill.Call_Answer_Type.None)
    						bEnd = false;
    					else
    						bEnd = true;
    					CLogHelper.logi(TAG, "SUB_ANSWER Received [" + ret.getReturnValue() + "]");
    					break;
    				}
    				case 7:
    				{
    					// Hook reply. It is broadcast only when complete and without error, and it
    					// carries the first stored False frame if there is one, else this frame.
    					// Example: False then True sends the False frame. common is reset on
    					// completion or error, so the next hook starts clean.
    					DT_Common ret = new DT_Common(mByteResponse);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    					{
    						bEnd = false;
    						common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    					{
    						bReceivedErrorCode = true;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    					{
    						bEnd = true;
    						if(common == null) common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    					{
    						bEnd = true;
    						if(common == null) common = ret;
    					}
    					if(bEnd && !bReceivedErrorCode)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_HOOK_");
    						intent.putExtra("Data", common);
    						CLogHelper.logi(TAG, "MSG_RES_HOOK Received [" + ret.getReturnValue() + "]");
    					}
    					if(bEnd || bReceivedErrorCode)
    						common = null;
    					break;
    				}
    				// Stops the ring-back tone, completes the pending command and queues
    				// ACTION_CLCC as a side intent with no data.
    				case 20:
    					mParent.stopRingbacktone();
    					intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CLCC");
    					bEnd = true;
    					break;
    				case 21:
    				{
    					// Call type notification; it is always broadcast with its parsed data and
    					// always completes the pending command.
    					DT_Call call = new DT_Call(mByteResponse);
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_INCOMMING_TYPE_");
    					intent.putExtra("Data", call);
    					bEnd = true;
    					break;
    				}
    				case 22:
    					// Only the first ring frame since the guard was cleared broadcasts and
    					// completes. Later ring frames do nothing until a closing call-list frame
    					// or a region-info frame clears the guard.
    					if(!isISendBroadcastToncommingCallActivity)
    					{
    						isISendBroadcastToncommingCallActivity = true;
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_RING_");
    						bEnd = true;
    					}
    					break;
    				case 23:
    				{
    					// Tone types 2 and 3 in state 1 stop the audio task. Type 1 starts the
    					// ring-back tone in state 1 and stops it in state 0. Only frames whose
    					// type byte is 3 are broadcast and complete the pending command.
    					DT_ap_02_call_control_17_ctib_in_03_noti ret = new DT_ap_02_call_control_17_ctib_in_03_noti(mByteResponse);
    					
    					if((ret.getToneType() == 2 || ret.getToneType() == 3) && ret.getToneState() == 1)
    						mParent.stopAudioTask();
    					
    					if(ret.getToneType() == 1 && ret.getToneState() == 1)
    						mParent.playRingbacktone();
    					else if(ret.getToneType() == 1 && ret.getToneState() == 0)
    						mParent.stopRingbacktone();
    					
    					switch(mByteResponse[6])
    					{
    						case 3:
    							bEnd = true;
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_02_CALL_CONROL_17_CRBT_IN_03_NOTI");
    							intent.putExtra("Data", ret);
    							break;
    						default:
    							break;
    					}
    					break;
    				}
    				default:
    					break;
    			}
    			break;
    			
    		// network services
    		case 3:
    			// Network services group. Most handlers follow one pattern: False frames hold
    			// partial data, True and Data_True complete, and CME flags an error. What each
    			// sub-command stores and broadcasts differs.
    			switch(mSubCommand)
    			{
    				case 1:
    				{
    					// Unlike dial, a CME frame here completes the reply and is broadcast. Any
    					// completing frame sends the stored partial frame when one exists, else
    					// itself, and subsNo is reset right after.
    					DT_Subscriber_Number ret = new DT_Subscriber_Number(mByteResponse);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    					{
    						bEnd = false;
    						subsNo = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    					{
    						bEnd = true;
    						if(subsNo == null) subsNo = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    					{
    						bEnd = true;
    						if(subsNo == null) subsNo = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    					{
    						bEnd = true;
    						if(subsNo == null) subsNo = ret;
    					}
    					if(bEnd)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_SUBSCRIBER_NUMBER_");
    						intent.putExtra("Data", subsNo);
    						subsNo = null;
    					}
    					break;
    				}
    				case 2:
    				{
    					DT_Network_registration retData = new DT_Network_registration(mByteResponse);
    					// During the second init step a response frame whose byte 7 is 1 or 3
    					// queues ACTION_CREG_2, and 2 flags an error. During the first step the
    					// same values queue ACTION_CREG and move CBT to the second step, so the
    					// next registration response takes the first branch.
    					if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    		    			if(mByteResponse[7] == 0x03) 		bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) 	bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
    		    			
    		    			if(!bReceivedErrorCode && bEnd)
    		    			{
								intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CREG_2");
    		    			}
    					}
						else if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_FIRST_STEP)
    					{
    		    			if(mByteResponse[7] == 0x03) 		bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) 	bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
    		    			
    		    			if(!bReceivedErrorCode && bEnd)
    		    			{
								intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CREG");
								CBT.getInstance().setInitStep(CBT.InitStep.INIT_SEC_STEP);
    		    			}
    					}
						
    					// Response frames follow the partial and complete pattern. A notification
    					// frame always replaces netReg and completes, whatever its return value.
    					if(!retData.isNoti() && retData.getReturnValue() == CommRill.Response_Common_Type.False)
    	            	{ 
    	            		bEnd = false;
    	            		netReg = retData;
    	            	}
    	            	else if(!retData.isNoti() && retData.getReturnValue() == CommRill.Response_Common_Type.CME)
    	            	{
    	            		bReceivedErrorCode = true;
    	            	}
    					else if(!retData.isNoti() && retData.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    	            	{
    	            		bEnd = true;
    	            		if(netReg == null) netReg = retData;
    	            	}
    					else if(!retData.isNoti() && retData.getReturnValue() == CommRill.Response_Common_Type.True)
    	            	{
    	            		bEnd = true;
    	            		if(netReg == null) netReg = retData;
    	            	}
    					else if(retData.isNoti())
    					{
    						bEnd = true;
    						netReg = retData;
    					}
    					
    					// The broadcast carries netReg, which may be a frame stored earlier rather
    					// than the one just parsed.
    					if(bEnd && !bReceivedErrorCode)
    					{
                            intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_REGISTRATION_");
                            intent.putExtra("Data", netReg);
                            CLogHelper.logi(TAG, "SUB_CREG Received [" + retData.getReturnValue()+ "] : [" + retData.getName() + "]");
    					}
    					break;
    				}
    				case 3:
    				{
    					// Operator selection. A response frame completes on False, True or
    					// Data_True, and CME also flags an error. A notification frame always
    					// completes. The bundle becomes an intent named by mActionString only once
    					// bEnd is set, so a frame type other than 2 or 3 sends nothing.
    					Bundle extras = new Bundle();
    					String mActionString = null;
	                    switch(mCommandType)
	                    {
	                        case 2:
	                        {
	                    		DT_ap_03_network_service_03_cops_in_02_resp inData = new DT_ap_03_network_service_03_cops_in_02_resp(mByteResponse);
	                    		mActionString = "_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_02_RESP";
	                    		if(bReceivedErrorCode)
	                    			inData.SetSearchingCancel();
	                    		extras.putParcelable("Data", inData);
	                    		switch(inData.getValueOfReturn())
	                    		{
	                    			case False:
	                    			case True:
	                    				bEnd = true;
	                    				break;
	                    			case CME:
	                    				bReceivedErrorCode = true;
	                    				bEnd = true;
	                    				extras.putParcelable("Data", inData);
	                    				break;
	                    			case Data_True:
	                    				bEnd = true;
	                    				break;
	                    			default:
	                    				break;
	                    		}
	                            break;
	                        }
							case 3:
							{
								DT_ap_03_network_service_03_cops_in_03_noti copsNoti = new DT_ap_03_network_service_03_cops_in_03_noti(mByteResponse);
								mActionString = "_kr.co.eltador.hotspot.ACTION_AP_03_NETWORK_SERVICE_03_COPS_IN_03_NOTI";
								extras.putParcelable("Data", copsNoti);
								bEnd = true;
								break;
							}
							default:
								break;
	                    }
	                    if(bEnd && extras != null) {
							intent = new Intent(mActionString);
							intent.putExtras(extras);
						}
    					break;
    				}
    				case 4:
    				{
		    			// Facility lock. For a response frame, byte 8 decides completion: 0 or 1
		    			// completes, and 2 also flags an error. Byte 7 equal to 1 picks the
		    			// call-barring action and any other value picks the facility-lock action.
		    			// The broadcast carries the parsed frame.
		    			DT_Services_Clck cbarrData = new DT_Services_Clck(mByteResponse);
		    			if(mByteResponse[6] == 0x02)
			    		{
			        		switch(mByteResponse[8])
			        		{
			        			case 0x00: bEnd = true; break;
			        			case 0x01: bEnd = true; break;
			        			case 0x02: bEnd = true; bReceivedErrorCode = true; break;
			        			default: break;
			        		}
			    		}

			    		if(bEnd == true)
						{
			    			if(mByteResponse[7] == 0x01)
							{
								intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_CALL_BARRING_");
			    			}
							else
							{
			    				intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_FACILITY_LOCK_");
			    			}

			    			intent.putExtra("Data", cbarrData);
						}
    					break;
    				}
    				case 5:
    				{
    					// Every known return value ends this reply. False, True and CME replace
    					// common; Data_True keeps a stored value if one exists. The broadcast goes
    					// out in all four cases, errors included, and common is reset after.
    					DT_Common ret = new DT_Common(mByteResponse);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    					{
    						bEnd = true;
    						common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    					{
    						bEnd = true;
    						bReceivedErrorCode = true;
    						common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    					{
    						bEnd = true;
    						if(common == null) common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    					{
    						bEnd = true;
    						common = ret;
    					}
    					if(bEnd)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_MSG_PASSWD_");
    						intent.putExtra("Data", common);
    						common = null;
    					}
    					break;
    				}
    				// Completes the pending command without any broadcast.
    				case 6:
    					bEnd = true;
    					break;
    				case 7:
    				{
    					// Same pattern as the hook reply: broadcast only when complete without
    					// error, with the first stored False frame or this frame, and common reset
    					// on completion or error.
    					DT_Common ret = new DT_Common(mByteResponse);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    					{
    						bEnd = false;
    						common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    					{
    						bReceivedErrorCode = true;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    					{
    						bEnd = true;
    						if(common == null) common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    					{
    						bEnd = true;
    						if(common == null) common = ret;
    					}
    					if(bEnd && !bReceivedErrorCode)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_CALLING_ID_RESTRICTION_");
    						intent.putExtra("Data", common);
    					}
    					if(bEnd || bReceivedErrorCode)
    						common = null;
    					break;
    				}
    				case 10:
    				{
    					// A CME frame broadcasts this frame at once and flags the error. The
    					// End_of_data frame broadcasts the stored Not_end frame, or itself when
    					// none was stored. A Not_end frame is only stored.
    					DT_CCUG ret = new DT_CCUG(mByteResponse);
    					if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
    					{
    						bEnd = false;
    						ccug = ret;
    					}
    					else if(ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error)
    					{
    						bReceivedErrorCode = true;
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_CLOSED_USER_GROUP_");
    						intent.putExtra("Data", ret);
    					}
    					else if(ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
    					{
    						bEnd = true;
    						if(ccug == null) ccug = ret;
    					}
    					if(bEnd && !bReceivedErrorCode)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_CLOSED_USER_GROUP_");
    						intent.putExtra("Data", ccug);
    					}
    					break;
    				}
    				case 11:
    				{
    					// Call forwarding. For a response frame byte 7 decides completion: 0 or 1
    					// completes, and 2 also flags an error. A completed reply, error included,
    					// is broadcast with this frame as ACTION_SETTING_DIVERT_.
    					DT_ap_03_network_services_0B_ccfc_02_in_02_resp ret = new DT_ap_03_network_services_0B_ccfc_02_in_02_resp(mByteResponse);
    					if(mByteResponse[6] == 0x02)
    					{
    						switch(mByteResponse[7])
    						{
    							case 0x00: bEnd = true; break;
    							case 0x01: bEnd = true; break;
    							case 0x02: bEnd = true; bReceivedErrorCode = true; break;
    							default: break;
    						}
    					}
    					if(bEnd)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_SETTING_DIVERT_");
    						intent.putExtra("Data", ret);
    						CLogHelper.logd(TAG, "number=" + ret.getDivertNumber());
    					}
    					break;
    				}
    				case 12:
    				{
    					CLogHelper.logi(TAG, "ap_network_services_ccwa in");
    					// Call waiting. Type 1 frames do nothing. Type 2 completes when byte 7 is
    					// 0, 1 or 2, and 2 also flags an error. Type 3 also queues the caller's
    					// number as a multi-party side intent. Any other type just completes.
    					// Every completed frame sends ACTION_NET_CALL_WAITING_ with the parsed
    					// data.
    					DT_Call_Waiting ret = new DT_Call_Waiting(mByteResponse);
    					switch(mByteResponse[6])
    					{
    						case 1:
    							break;
    						case 2:
    							switch(mByteResponse[7])
    							{
    								case 0x00: bEnd = true; break;
    								case 0x01: bEnd = true; break;
    								case 0x02: bReceivedErrorCode = true; bEnd = true; break;
    								default: break;
    							}
    							break;
    						case 3:
    							bEnd = true;
    							intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_WATING_CALL");
    							intent2.putExtra("Data", ret.getCallNumber());
    							break;
    						default:
    							bEnd = true;
    							break;
    					}
    					if(bEnd)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_CALL_WAITING_");
    						intent.putExtra("Data", ret);
    					}
    					break;
    				}
    				case 13:
    				{
    					// Every return value other than False completes the reply and is
    					// broadcast, and CME also flags an error. Each frame replaces common, so
    					// the broadcast always carries the latest frame.
    					DT_Common ret = new DT_Common(mByteResponse);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    					{
    						bEnd = false;
    						common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    					{
    						bEnd = true;
    						common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    					{
    						bEnd = true;
    						common = ret;
    					}
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    					{
    						bReceivedErrorCode = true;
    						bEnd = true;
    						common = ret;
    					}
    					if(bEnd)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_SWITCH_HOLD_CALL_");
    						intent.putExtra("Data", common);
    						common = null;
    					}
    					break;
    				}
    				case 16:
    				{
                        // Every service notification is broadcast with its parsed data. bEnd stays
                        // false, so the pending command is kept.
                        DT_Services_Cssn ret = new DT_Services_Cssn(mByteResponse);
                        intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_NOTIFICATION_");
                        intent.putExtra("Data", ret);
                        switch (ret.getCurType())
                        {
                            case CSSI:
                                switch (ret.getCSSIType())
                                {
                                    default:
                                        break;
                                }
                                break;
                            case CSSU:
                                switch (ret.getCSSUType())
                                {
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
    				}
    				case 17:
    				{
    					// During the second init step byte 7 decides completion. While
    					// lastClcc_init is false, the first call-list frame in that step ends
    					// init: CBT goes to None and ACTION_COMPLETE_INIT_SETTING_ is queued.
    					if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    						if(mByteResponse[7] == 0x03) 		bEnd = true;
    						else if(mByteResponse[7] == 0x01) 	bEnd = true;
    						else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
    					}
    					if(!lastClcc_init && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    						CBT.getInstance().setInitStep(CBT.InitStep.None);
    						intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_COMPLETE_INIT_SETTING_");
    					}
    					// A list reply is one False frame per call, closed by a True frame. Each
    					// entry is sorted into a state list by getStat: incoming, active, held,
    					// waiting, or dialing and alerting together.
    					DT_List_Current_Call ret = new DT_List_Current_Call(mByteResponse);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    					{
    						// one call entry of the list; the list ends with True
    						if(clccCount <= 0)
    							clccCallList.clear();
    						// An entry whose state is none of the handled ones goes only into
    						// recvCallList and clccCallList, never into a state list.
    						if(ret.getStat() == CommRill.CurCall_Stat.Incoming_MTC)
    						{
    							CLogHelper.loge(TAG, "incoming : " + ret.getNumber());
    							incomingCallList.add(ret);
    						}
    						else if(ret.getStat() != CommRill.CurCall_Stat.Dialing_MOC
    								&& ret.getStat() != CommRill.CurCall_Stat.Alerting_MOC)
    						{
    							if(ret.getStat() == CommRill.CurCall_Stat.Active)
    							{
    								CLogHelper.loge(TAG, "active : " + ret.getNumber() + ", " + ret.getStat());
    								activeCallList.add(ret);
    							}
    							else if(ret.getStat() == CommRill.CurCall_Stat.Held)
    							{
    								CLogHelper.loge(TAG, "hold : " + ret.getNumber() + ", " + ret.getStat());
    								holdCallList.add(ret);
    							}
    							else if(ret.getStat() == CommRill.CurCall_Stat.Waiting_MTC)
    							{
    								CLogHelper.loge(TAG, "wait : " + ret.getNumber());
    								waitCallList.add(ret);
    							}
    						}
    						else
    						{
    							CLogHelper.loge(TAG, "dial : " + ret.getNumber());
    							dialCallList.add(ret);
    						}
    						// Every entry is added to the received and refresh lists and counted.
    						// bEnd stays false, so the pending command waits for the closing
    						// frame.
    						recvCallList.add(ret);
    						clccCallList.add(ret);
    						clccCount++;
    						bEnd = false;
    						break;
    					}
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    					{
    						CLogHelper.loge(TAG, "CLCC OK");
    						// An incoming entry in this reply sends the number of the first entry
    						// received in the reply as ACTION_NET_INCOMING_CALL_NUMBER_.
    						if(clccCallList.size() > 0 && clccCount > 0)
    						{
    							if(incomingCallList.size() >= 1)
    							{
    								String strNumber = new String(recvCallList.get(0).getNumber());
    								intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_INCOMING_CALL_NUMBER_");
    								intent.putExtra("Data", strNumber);
    							}
    							else
    							{
    								// The first reply with entries after init has ended (step
    								// None, lastClcc_init false) also queues
    								// ACTION_SINGLE_CALL_INCOMING with the first entry. Setting
    								// lastClcc_init makes this happen once per init.
    								if(CBT.getInstance().getInitStep() == CBT.InitStep.None && !lastClcc_init)
    								{
    									lastClcc_init = true;
    									intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_SINGLE_CALL_INCOMING");
    									intent2.putExtra("Data", clccCallList.get(0));
    									isISendBroadcastToncommingCallActivity = false;
    								}
    								// With no incoming entry the refresh broadcast carries
    								// clccCallList itself, and the ring guard is re-armed.
    								intent = new Intent("_kr.co.eltador.hotspot.ACTION_MULTI_PARTY_CALL_REFRESH");
    								intent.putParcelableArrayListExtra("Data", clccCallList);
    								isISendBroadcastToncommingCallActivity = false;
    							}
    						}
    						else
    						{
    							// A closing frame with no entries asks for the call screen to
    							// close and re-arms the ring guard.
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_CLOSE_CALL_ACTIVITY_");
    							intent.setFlags(536870912);
    							isISendBroadcastToncommingCallActivity = false;
    						}
    						if(intent != null)
    						{
    							// copies, since the lists are cleared below before the broadcast is sent
    							intent.putParcelableArrayListExtra("Active", new ArrayList<DT_List_Current_Call>(activeCallList));
    							intent.putParcelableArrayListExtra("Hold", new ArrayList<DT_List_Current_Call>(holdCallList));
    							intent.putParcelableArrayListExtra("Wait", new ArrayList<DT_List_Current_Call>(waitCallList));
    							intent.putParcelableArrayListExtra("InCall", new ArrayList<DT_List_Current_Call>(incomingCallList));
    							intent.putParcelableArrayListExtra("OutCall", new ArrayList<DT_List_Current_Call>(dialCallList));
    						}
    						// Audio stops only when no active, dialing, alerting or held call
    						// remains, so incoming or waiting calls alone do not keep it running.
    						// Otherwise recording and playback are both started.
    						if(activeCallList.size() <= 0 && dialCallList.size() <= 0 && holdCallList.size() <= 0)
    						{
    							mParent.stopAudioTask();
    						}
    						else
    						{
    							mParent.startAudioRecord();
    							mParent.startAudioPlay();
    						}
    						ArrayList<Integer> removeNo = new ArrayList<Integer>();
    						boolean found = false;
    						// Each currentCallList entry whose number matches a received entry's
    						// number is replaced by that received entry.
    						for(int i = 0; i < currentCallList.size(); i++)
    						{
    							DT_List_Current_Call call = currentCallList.get(i);
    							for(int j = 0; j < recvCallList.size(); j++)
    							{
    								DT_List_Current_Call call2 = recvCallList.get(j);
    								if(call.getNumber().equals(call2.getNumber()))
    								{
    									found = true;
    									currentCallList.set(i, call2);
    								}
    							}
    							if(!found)
    							{
    								CLogHelper.logi(TAG, "remove number from current call list : " + call.getNumber());
    								removeNo.add(Integer.valueOf(i));
    							}
    						}
    						for(Integer index : removeNo)
    						{
    							currentCallList.remove(index);
    						}
    						// An empty reply clears currentCallList outright.
    						if(recvCallList.size() <= 0)
    							currentCallList.clear();
    						// The per-reply lists are cleared only after the intent took its
    						// copies. clccCallList is kept until the next reply's first entry.
    						recvCallList.clear();
    						waitCallList.clear();
    						incomingCallList.clear();
    						dialCallList.clear();
    						activeCallList.clear();
    						holdCallList.clear();
    						clccCount = 0;
    						bEnd = true;
    						break;
    					}
    					// A CME result sends only the error code and completes the pending
    					// command.
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    					{
    						CLogHelper.logd("clcc cme error", String.format("error : %d", ret.getCmeError()));
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_CLCC_ERROR_CME_");
    						intent.putExtra("Data", ret.getCmeError());
    						bEnd = true;
    					}
    					break;
    				}
    				case 20:
    				{
    					// The operator name is broadcast for every frame. False keeps the command
    					// pending, True and Data_True complete it, and CME only flags the error.
    					DT_Operator_Name ret = new DT_Operator_Name(mByteResponse);
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_READ_OPERATION_NAME_");
    					intent.putExtra("Data", ret);
    					if(ret.getReturnValue() == CommRill.Response_Common_Type.False)
    						bEnd = false;
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.True)
    						bEnd = true;
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.Data_True)
    						bEnd = true;
    					else if(ret.getReturnValue() == CommRill.Response_Common_Type.CME)
    						bReceivedErrorCode = true;
    					break;
    				}
    				case 21:
    				{
                        // A False frame is stored and, in the same call, broadcast and reset. True
                        // or Data_True only completes the pending command, with no broadcast. CME
                        // only flags the error.
                        DT_ap_03_network_services_15_csse_in_02_resp tmp = new DT_ap_03_network_services_15_csse_in_02_resp(mByteResponse);
                        if(tmp.getReturnValue() == CommRill.Response_Common_Type.False)
                        {
                            csse = tmp;
                            bEnd = false;
                        }
                        else if(tmp.getReturnValue() == CommRill.Response_Common_Type.True)
                        {
                            bEnd = true;
                        }
                        else if(tmp.getReturnValue() == CommRill.Response_Common_Type.Data_True)
                        {
                            bEnd = true;
                        }
                        else if(tmp.getReturnValue() == CommRill.Response_Common_Type.CME)
                        {
                            bReceivedErrorCode = true;
                        }
                        
                        if (!bEnd && !bReceivedErrorCode)
                        {
                            intent = new Intent("_kr.co.eltador.hotspot.ACTION_NET_SERVICE_CSSE_");
                            intent.putExtra("Data", csse);
                            csse = null;
                        }
                        break;
    				}
    				case 22:
    				{
    					// Parsing depends on mParent.getUssdType(). Types 5 to 8 each have their
    					// own parser, and types 1 to 4 share the CLIP/CLIR/COLP/COLR parser below.
    					// For a response frame, byte 8 decides completion: 0 or 1 completes, and 2
    					// also flags an error. A type outside 1 to 8 parses nothing.
    					CLogHelper.logi("USSD", "0553 mParent.getUssdType() : " + (int) mParent.getUssdType());
    					CLogHelper.logi("USSD", "0553 data[6]" + (int) mByteResponse[6] + "data[8]" + (int) mByteResponse[8]);
    					if(mParent.getUssdType() != 1 && mParent.getUssdType() != 2
    							&& mParent.getUssdType() != 3 && mParent.getUssdType() != 4)
    					{
    						if(mParent.getUssdType() == 5)
    						{
                        		bEnd = false;
                        		DT_ap_03_network_services_16_callforwarding cmd = new DT_ap_03_network_services_16_callforwarding(mByteResponse);
	                            if(mByteResponse[6] == 0x02)
	                        	{
	                        		switch(mByteResponse[8])
	                        		{
	                        			case 0: bEnd = true; break;
	                        			case 1: bEnd = true; break;
	                        			case 2: bReceivedErrorCode = true; bEnd = true; break;
	                        			default: break;
	                        		}
	                        	}
	                            if(bEnd)
	                            {
    		                    	intent = new Intent("_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD");
                            	    CLogHelper.logd("USSD", "0553 CActionString.ACTION_FORWARDING_USSD");
	                                intent.putExtra("Data", cmd);
	                            }
	                            // For type 5 the USSD state is cleared after every frame, complete
	                            // or not.
	                            mParent.setUssdState(false, (byte)0);
	                            break;
    						}
    						if(mParent.getUssdType() == 6)
    						{
                        		bEnd = false;
                        		DT_ap_03_network_services_16_callwaiting cmd = new DT_ap_03_network_services_16_callwaiting(mByteResponse);
	                            if(mByteResponse[6] == 0x02)
	                        	{
	                        		switch(mByteResponse[8])
	                        		{
	                        			case 0: bEnd = true; break;
	                        			case 1: bEnd = true; break;
	                        			case 2: bReceivedErrorCode = true; bEnd = true; break;
	                        			default: break;
	                        		}
	                        	}
	                            if(bEnd)
	                            {
    		                    	intent = new Intent("_kr.co.eltador.hotspot.ACTION_WAITING_USSD");
                            	    CLogHelper.logd("USSD", "0553 CActionString.ACTION_WAITING_USSD");
	                                intent.putExtra("Data", cmd);
	                            }
	                            // Type 6 likewise clears the USSD state after every frame.
	                            mParent.setUssdState(false, (byte)0);
	                            break;
    						}
    						if(mParent.getUssdType() == 7)
    						{
                        		// For barring, the USSD state is cleared only on response frames
                        		// whose byte 8 is not 0. Byte 8 of 0 completes but keeps the
                        		// state, so later frames are still routed to this parser.
                        		CLogHelper.logd("USSD", "0553 USSD_CALL_BARRING");
                        		bEnd = false;
                        		DT_ap_03_network_services_16_callbarring cmd = new DT_ap_03_network_services_16_callbarring(mByteResponse);
	                            if(mByteResponse[6] == 0x02)
	                        	{
	                        		switch(mByteResponse[8])
	                        		{
	                        			case 0: bEnd = true; break;
	                        			case 1: bEnd = true; mParent.setUssdState(false, (byte)0); break;
	                        			case 2: bReceivedErrorCode = true; bEnd = true; mParent.setUssdState(false, (byte)0); break;
	                        			default: mParent.setUssdState(false, (byte)0); break;
	                        		}
	                        	}
	                            if(bEnd)
	                            {
    		                    	intent = new Intent("_kr.co.eltador.hotspot.ACTION_BARRING_USSD");
	                                intent.putExtra("Data", cmd);
	                                CLogHelper.logd("USSD", "0553 ACTION_BARRING_USSD.USSD_CALL_BARRING");
	                            }
	                            break;
    						}
    						// Type 8 completes on the same byte 8 values but does not clear the
    						// USSD state here.
    						if(mParent.getUssdType() == 8)
    						{
                        		bEnd = false;
                        		DT_ap_03_network_services_16_ussd cmd = new DT_ap_03_network_services_16_ussd(mByteResponse);
	                            if(mByteResponse[6] == 0x02)
	                        	{
	                        		switch(mByteResponse[8])
	                        		{
	                        			case 0: bEnd = true; break;
	                        			case 1: bEnd = true; break;
	                        			case 2: bReceivedErrorCode = true; bEnd = true; break;
	                        			default: break;
	                        		}
	                        	}
	                            if(bEnd)
	                            {
    		                    	intent = new Intent("_kr.co.eltador.hotspot.ACTION_CALL_USSD");
                            	    CLogHelper.logd("USSD", "0553 CActionString.ACTION_WAITING_USSD");
	                                intent.putExtra("Data", cmd);
	                            }
    						}
    						break;
    					}
    					
    					// Shared parser for types 1 to 4. Here byte 8 equal to 1 does not
    					// complete, unlike the other USSD types. The USSD state is cleared after
    					// every frame.
    					bEnd = false;
    					CLogHelper.logi("USSD", "0553 USSD_PHONE_NUMBER_CLIP ");
    					DT_ap_03_network_services_16_clipclircolpcolr cmd = new DT_ap_03_network_services_16_clipclircolpcolr(mByteResponse);
    					if(mByteResponse[6] == 0x02)
    					{
    						switch(mByteResponse[8])
    						{
    							case 0: bEnd = true; break;
    							case 2: bReceivedErrorCode = true; bEnd = true; break;
    							default: break;
    						}
    					}
    					if(bEnd)
    					{
    						// Only types 1 to 4 reach this point, so exactly one of the four
    						// actions is chosen.
    						if( mParent.getUssdType() == 1 )
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_CLIP_USSD");
    						if( mParent.getUssdType() == 2 )
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_CLIR_USSD");
    						if( mParent.getUssdType() == 3 )
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_COLP_USSD");
    						if( mParent.getUssdType() == 4 )
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_COLR_USSD");
    						CLogHelper.logd("USSD", "0553 CActionString.ACTION_CLIP_USSD");
    						intent.putExtra("Data", cmd);
    					}
    					mParent.setUssdState(false, (byte)0);
    					break;
    				}
    				default:
    					break;
    			}
    			break;
    			
    		// me control and status
    		case 4:
    			switch(mSubCommand)
    			{
    				// ME control and status group. For PIN1, byte 7 value 0 leaves bEnd false, 1
    				// completes, and 2 flags an error. A type-2 frame that does not complete
    				// (value 0 or 2) broadcasts the PIN status.
    				case 2:
    				{
						if(mByteResponse[7] == 0x00) bEnd = false;
		    			else if(mByteResponse[7] == 0x01) bEnd = true;
		    			else if(mByteResponse[7] == 0x02) bReceivedErrorCode = true;
		    			
    					if(mByteResponse[6] == 0x02 && bEnd == false)
    					{
    						DT_EnterPin pinCode = new DT_EnterPin(mByteResponse);
                            intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_");
                            intent.putExtra("Data", pinCode);
                            
                            CLogHelper.logi(TAG, "data[6] == 0x02 && !bReceivedErrorCode && !bEnd");
                            // While a SIM PIN or PUK is awaited, the repeating reinit task is
                            // cancelled.
                            if (pinCode.getStatus() == CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PIN ||
                            		pinCode.getStatus() == CommRill.Waiting_Pin_Code_Status.Waiting_SIM_PUK)
                            {
				                if( mIntializingTimer != null ) {
				    				mIntializingTimer.cancel();
				    				mIntializingTimer = null;
				    			}
				    			if( mIntializingTask  != null ) {
				    				mIntializingTask.cancel();
				    				mIntializingTask = null;
				    			}
                            }
    					}
    					
    					// A completing type-2 frame broadcasts the PIN status again from a fresh
    					// parse of the same bytes.
    					if(mByteResponse[6] == 0x02 && bEnd)
    					{
    						DT_EnterPin pinCode = new DT_EnterPin(mByteResponse);
                            intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN1_");
                            intent.putExtra("Data", pinCode);
                            
                            CLogHelper.logi(TAG, "data[6] == 0x02 && !bReceivedErrorCode && bEnd");
    					}
    					else if(mByteResponse[6] == 0x02 && bReceivedErrorCode)
    		            {
	    					// For an error frame, byte 9 equal to 0x0A, or 0x06 followed by 0x01
	    					// at byte 10, also queues a CME error side intent. Other error codes
	    					// queue nothing extra.
	    					if(mByteResponse[9] == 0x0A)
	    					{
		    		            intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_");
								DT_Cme_Error error = new DT_Cme_Error(mByteResponse);
								intent2.putExtra("Data", error);
	    					}
	    					else if(mByteResponse[9] == 0x06 && mByteResponse[10] == 0x01)
	    					{
	    						intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_");
	    						DT_Cme_Error cmeError = new DT_Cme_Error(mByteResponse);
	    						intent2.putExtra("Data", cmeError);
	    					}
    		            }
    					break;
    				}
    				case 3:
    				{
    					// PIN2 results are broadcast for every frame. Only Not_end keeps the
    					// command pending; every other state completes it.
    					DT_EnterPin ret = new DT_EnterPin(mByteResponse);
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_RETURN_PIN2_");
    					intent.putExtra("Data", ret);
    					CLogHelper.logi(TAG, "SUB_ENTER_PIN2 Received : ret = " + ret.getEndofdataType());
    					if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
    						bEnd = false;
    					else
    						bEnd = true;
    					break;
    				}
    				case 7:
    				{
    					// During the second init step, a completing or error response frame queues
    					// ACTION_CPBS.
    					if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
	    					if(mByteResponse[7] == 0x00) {}
    		    			else if(mByteResponse[7] == 0x01) bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) bReceivedErrorCode = true;
    		    			else if(mByteResponse[7] == 0x03) bEnd = true;
    		    			
    		    			if(bReceivedErrorCode || bEnd)
    	            		{
    	            			intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CPBS");
    	            		}
    					}
    					// A data line (byte 7 = 0) keeps the command pending. Only while no init
    					// step runs is it stored for the closing frame.
    					if(mByteResponse[7] == 0x00)
    					{
        					DT_Selects_PB_Stroage read = new DT_Selects_PB_Stroage(mByteResponse);
                            if(CBT.getInstance().getInitStep() == CBT.InitStep.None ) retCPBS = read;
    						bEnd = false;
						}
    					else if(mByteResponse[7] == 0x01 )
	    				{
    						// When no init step runs, the closing frame broadcasts the stored
    						// storage data and completes. During init it sends nothing here.
    						if(CBT.getInstance().getInitStep() == CBT.InitStep.None)
    						{
								intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT");
	                            intent.putExtra("Data", retCPBS);
	                            bEnd = true;
    						}
	    				}
    					else if(mByteResponse[7] == 0x02 )
	    				{
    						// An error frame outside init is broadcast as itself and flags the
    						// error.
    						DT_Selects_PB_Stroage read = new DT_Selects_PB_Stroage(mByteResponse);
    						if(CBT.getInstance().getInitStep() == CBT.InitStep.None)
    						{
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT");
	                            intent.putExtra("Data", read);
	                            bReceivedErrorCode = true;
    						}
	    				}
    					break;
    				}
    				case 8:
    				{
	                    // Phonebook read. During the second init step, data lines update settings
	                    // by index, and a completing or error frame queues ACTION_CPBR.
	                    DT_Write_PB write = new DT_Write_PB(mByteResponse);
    					if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    						switch(mByteResponse[7])
    						{
    							case 0x00:
    								// index 1 holds the voice mail number, index 2 the SOS number
    								switch(write.getIndex())
    								{
    									case 1:
    									{
    										CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
    										settingDataDbManager.updateSettingData(mParent, "voice_mail", write.getNumber());
    										break;
    									}
    									case 2:
    									{
    										CSettingDataDBManager settingDataDbManager1 = new CSettingDataDBManager();
    										settingDataDbManager1.updateSettingData(mParent, "sos_number", write.getNumber());
    										break;
    									}
    									default:
    										break;
    								}
    								break;
    							case 0x01: bEnd = true; break;
    							case 0x02: bReceivedErrorCode = true; break;
    							case 0x03: bEnd = true; break;
    							default: break;
    						}
    		    			
    		    			if(bReceivedErrorCode || bEnd)
    	            		{
    	            			intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CPBR");
    	            		}
    					}
    					
	    				// Outside init each data line is broadcast as one entry, and the closing
	    				// frame follows as End_of_data.
	    				if(mByteResponse[7] == 0x00)
    					{
		                    // Data lines are broadcast and stored only when no init step runs.
		                    // During init they are used only for the settings update above.
		                    if(CBT.getInstance().getInitStep() == CBT.InitStep.None )
	    					{
	    						retCPBR = write;
	    						bEnd = false;
	    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_READ_PB_NO_OUT");
	    						intent.putExtra("Data", retCPBR);
	    					}
    					}
    					else if(mByteResponse[7] == 0x01 )
	    				{
    						if(CBT.getInstance().getInitStep() == CBT.InitStep.None)
    						{
    							intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_READ_PB_NO_OUT");
	                            // The closing frame is parsed again and replaces retCPBR, so this
	                            // broadcast carries the closing frame, not the last entry.
	                            retCPBR = new DT_Write_PB(mByteResponse);
	                            intent.putExtra("Data", retCPBR);
	                            bEnd = true;
    						}
	    				}
	    				else if(mByteResponse[7] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.None)
	    				{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_READ_PB_NO_OUT");
                            retCPBR = new DT_Write_PB(mByteResponse);
                            intent.putExtra("Data", retCPBR);
                            bReceivedErrorCode = true;
	    				}
        				break;
    				}
    				case 9:
    				{
    					// The action depends on the pending command. Contact_Delete marks the
    					// result as a delete and sends ACTION_ME_DELETE_PB_; any other mode sends
    					// a write result. Neither path sets bEnd, so the pending command stays
    					// set.
    					DT_Common write = new DT_Common(mByteResponse);
    					boolean bVoiceCall = false;

			    		if( mCmdSendInfo != null && mCmdSendInfo.GetCommandMode() == CmdSendInfo.Command_Mode.Contact_Delete )
			    		{
							CLogHelper.logi(TAG, "Broadcast ACTION_ME_DELETE_PB");
							intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_DELETE_PB_");
							write.setModeDelete();
							intent.putExtra("Data", write);
							break;
			    		}
    					
			    		if(bVoiceCall == false)
			    		{
		    				CLogHelper.logi(TAG, "Broadcast ACTION_ME_WRITE_PB_NO_OUT");
							intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT");
		                    intent.putExtra("Data", write);
			    		}
			    		break;
    				}
					case 13:
					{
	                    // Mute result, broadcast without completing the pending command.
	                    DT_ap_04_me_control_and_status_0D_cmut_in_02_resp mute = new DT_ap_04_me_control_and_status_0D_cmut_in_02_resp(mByteResponse);	                    
	                    intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_MUTE_");
	                    intent.putExtra("Data", mute);
	                    break;
					}
					case 14:
					{
	                    // DTMF result, broadcast without completing the pending command.
	                    DT_Common dtmp = new DT_Common(mByteResponse);
	                    intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_DTMF_");
	                    intent.putExtra("Data", dtmp);
	                    break;
					}
    				case 19:
    					// Card ID. It is handled only for response frames during the first init
    					// step. Byte 7 of 1 or 3 completes and 2 flags an error. A data frame
    					// (byte 7 = 0) compares the received ID with the saved card_id.
    					if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_FIRST_STEP)
    					{
    						boolean isSimChange = false;
    						if(mByteResponse[7] == 0x03) 		bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) 	bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
    		    			else if(mByteResponse[7] == 0x00)
    		    			{
    		    				DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp retData = new DT_ap_04_me_control_and_status_13_cxxcid_in_02_resp( mByteResponse );
    		    				
    		    				CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
    		    				String beforeCardId = settingDataDbManager.getSettingData(mParent, "card_id");
    		    				
    		    				// a different SIM card clears the call log
    		    				if( retData.getCardId().equals( beforeCardId ) == false ) {
    		    					CLogHelper.logd(TAG, "[0533] beforeCardId  " + beforeCardId);
    		    					CLogHelper.logd(TAG, "[0533] currentCardId " + retData.getCardId());
    		    					
    		    					CCalllogDBAdapter tmpCallLogDBAdapter = new CCalllogDBAdapter(mParent);
    		    					// The call log is cleared only when the adapter opens. Then
    		    					// the SIM-change refresh is sent and the reply completes here.
    		    					if ( tmpCallLogDBAdapter != null && tmpCallLogDBAdapter.open() ) {
    		    						tmpCallLogDBAdapter.removeAllCallLog();
    		    						tmpCallLogDBAdapter.close();
    		    						isSimChange = true;
    		    						bEnd = true;
    		    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_SIM_CHANGE_REFRESH_");
    		    					}
    		    				}
    		    				
    		    				// The new card ID is saved whether or not it changed.
    		    				settingDataDbManager.updateSettingData(mParent, "card_id", retData.getCardId());
    		    			}
    						
    		    			// isSimChange keeps ACTION_CXXCID from being queued after a refresh
    		    			// was sent for a changed card.
    		    			if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd && !isSimChange)
    		    			{
    							CLogHelper.logd("sim test", String.format("2"));
								intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CXXCID");
    		    			}
    					}
    					break;
    				case 20:
    				{
    					// During the second init step a completing response queues ACTION_CIND.
    					// Every frame, at any step, is also broadcast as indicator info; outside
    					// init nothing completes the command.
    					if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    						if(mByteResponse[7] == 0x03) bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) bReceivedErrorCode = true;
    		    			
    		    			if(!bReceivedErrorCode && bEnd)
    		    			{
    		    				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CIND");
    		    			}
    					}
    					
    					DT_Indicator_Control indicator = new DT_Indicator_Control(mByteResponse);
                        intent = new Intent("_kr.co.eltador.hotspot.ACTION_ME_INDICATION_INFO_");
                        intent.putExtra("Data", indicator);
    					break;
    				}
					case 24:
					{
						// Only frames whose type byte is 3 are broadcast, and they complete the
						// pending command.
						DT_ap_04_me_control_and_status_18_batcut_03_noti batcut = new DT_ap_04_me_control_and_status_18_batcut_03_noti(mByteResponse);
						CLogHelper.logd(TAG, "BATCUT: " + (int) mByteResponse[6] + "," + (int) mByteResponse[7]);
						switch(mByteResponse[6])
						{
							case 3:
								bEnd = true;
								intent = new Intent("_kr.co.eltador.hotspot.ACTION_BATCUT");
								intent.putExtra("Data", batcut);
								break;
							default:
								break;
						}
						break;
					}
					case 25:
					{
						// SOS number. During the second init step, a response whose return value
						// is not False queues the boot action, and if CBT asks for the SOS value
						// the number is saved and that request flag cleared. Outside that step the
						// parsed data is broadcast instead. Every response frame completes.
						Bundle extras = new Bundle();
						String mActionString = null;
						CLogHelper.logd("bootSequence", "CommRill.ap_me_control_and_status_sosnum");

						switch(mCommandType)
						{
							case 2:
							{
	                    		CLogHelper.logd("bootSequence", "CommRill.ap_cmd_resp");
	                    		DT_ap_04_me_control_and_status_19_sosnum_in_02_resp idata = new DT_ap_04_me_control_and_status_19_sosnum_in_02_resp(mByteResponse);

		            			if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
		            			{
									if(idata.getValueOfReturn() != CommRill.Response_Common_Type.False)
									{
										intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP_BOOT");
									}
									if(CBT.getInstance().isSosNumberValue())
									{
		            					CSettingDataDBManager settingDataDbManager1 = new CSettingDataDBManager();
	            						settingDataDbManager1.updateSettingData(mParent, "sos_number", idata.getSOSnumber());
	            						CBT.getInstance().setSosNumberValue(false);
	        							CLogHelper.logd("bootSequence", String.format("SOS Number : %s ", idata.getSOSnumber()));
									}
		            			}
								else {
									mActionString = "_kr.co.eltador.hotspot.ACTION_AP_04_ME_CONTROL_AND_STATUS_19_SOSNUM_IN_02_RESP";
									extras.putParcelable("Data", idata);
								}
								int respCode = idata.getValueOfReturn().ordinal();
								bEnd = true;
								break;
							}
							default:
								break;
						}
						
						if(bEnd && CBT.getInstance().getInitStep() != CBT.InitStep.INIT_SEC_STEP && extras != null) {
							intent = new Intent(mActionString);
							intent.putExtras(extras);
    					}
						break;
					}
					default:
						break;
    			}
    			break;
    			
    		// sms and cbs
    		case 5:
    			switch(mSubCommand)
    			{
					case 2:
					{
						// Message storage. It completes on a notification or on any end-of-data
						// state other than Not_end, and every frame is broadcast.
						DT_Msg_Storage vReadReply = new DT_Msg_Storage(mByteResponse);
						intent = new Intent("_kr.co.eltador.hotspot.ACTION_SMS_PREFERED_MSG_STORAGE_");
						intent.putExtra("Data", vReadReply);
						if(vReadReply.IsNoti() == true || vReadReply.getEndofdataType() != CommRill.End_of_data_Type.Not_end )
							bEnd = true;
						else	bEnd = false;      
						break;
					}
					case 3:
					{
						// During the second init step, frames whose type byte is 1 queue
						// ACTION_RINFO when byte 7 is 1 or 3. Every frame is broadcast as the
						// message format without completing.
						if(mByteResponse[6] == 0x01 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    						if(mByteResponse[7] == 0x03) bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) bReceivedErrorCode = true;
    		    			
    		    			if(!bReceivedErrorCode && bEnd)
    		    			{
    		    				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_RINFO");
    		    			}
    					}
						DT_Msg_Format vMsg = new DT_Msg_Format(mByteResponse);
	                    intent = new Intent("_kr.co.eltador.hotspot.ACTION_SMS_MESSAGE_FORMAT_");
	                    intent.putExtra("Data", vMsg);
						break;
					}
					case 4:
					{
						// Service centre address. END_OF_DATA_PROCESS also copies the bundle into
						// the side intent ACTION_CSCA and completes; END_OF_DATA_END only
						// completes. The main intent is built from the bundle only once bEnd is
						// set, so other states send nothing.
						Bundle extras = new Bundle();
						String mActionString = null;
						switch(mCommandType)
						{
							case 2:
							{
								DT_ap_05_sms_and_cbs_04_csca_in_02_resp inData = new DT_ap_05_sms_and_cbs_04_csca_in_02_resp(mByteResponse);
								mActionString = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_02_RESP";
								extras.putParcelable("Data", inData);
								switch(inData.getEndofdataType())
								{
									case END_OF_DATA_PROCESS:
										intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CSCA");
										intent2.putExtras(extras);
										bEnd = true;
										break;
									case END_OF_DATA_END:
										bEnd = true;
										break;
									default:
										break;
								}
								break;
							}
							case 3:
							{
								DT_ap_05_sms_and_cbs_04_csca_in_03_noti inData = new DT_ap_05_sms_and_cbs_04_csca_in_03_noti(mByteResponse);
								mActionString = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_04_CSCA_IN_03_NOTI";
								extras.putParcelable("Data", inData);
								int respCode = inData.getValueOfReturn().ordinal();
								bEnd = true;
								break;
							}
							default:
								break;
						}
						if(bEnd && extras != null) {
							intent = new Intent(mActionString);
							intent.putExtras(extras);
						}
						break;
					}
					case 6:
					{
	            		// Text mode. Not_end without a notification keeps the command pending,
	            		// End_of_data completes, and other states leave bEnd false too. Every
	            		// frame is broadcast.
	            		DT_Sms_TextMode vSmstext = new DT_Sms_TextMode(mByteResponse);
	                    intent = new Intent("_kr.co.eltador.hotspot.ACTION_SMS_TEXT_MODE_");
	                    intent.putExtra("Data", vSmstext);
	                    if(vSmstext.IsNoti() != true && vSmstext.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
	                    {
	    					bEnd = false;
	                    }
	                    else if(vSmstext.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
	                    {
	                    	bEnd = true;
	                    }
						break;
					}
					case 7:
					{
						// During the second init step, byte 7 of 1 or 3 completes and queues
						// ACTION_CSCB, whatever the type byte. Only those two values are checked.
						if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    						if(mByteResponse[7] == 0x03) bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) bEnd = true;
    		    			
    		    			if(!bReceivedErrorCode && bEnd)
    		    			{
    		    				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CSCB");
    		    			}
    					}
						
						// Response frames complete on either end-of-data state, and notification
						// frames always complete. The bundle is sent under cscb_action_str only
						// once bEnd is set.
						Bundle extras2 = new Bundle();
						String cscb_action_str = null;
						switch(mCommandType)
						{
							case 2:
							{
								DT_ap_05_sms_and_cbs_07_cscb_in_02_resp data_00 = new DT_ap_05_sms_and_cbs_07_cscb_in_02_resp(mByteResponse);
	                    		cscb_action_str = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP";
	                    		extras2.putParcelable("Data", data_00);
	
	                    		switch(data_00.getEndOfData())
	                    		{
									case END_OF_DATA_PROCESS:
										bEnd=true;			
										break;
									case END_OF_DATA_END:
										bEnd=true;			
										break;
									default:
										break;
	                    		}
								break;
							}
							case 3:
							{
								DT_ap_09_gps_0F_gpshelper_in_03_noti data_03 = new DT_ap_09_gps_0F_gpshelper_in_03_noti(mByteResponse);
	                    		cscb_action_str = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI";
	                    		extras2.putParcelable("Data", data_03);
	                    		int respCode = data_03.getValueOfReturn().ordinal();
								bEnd=true;
								break;
							}
							default:
								break;
						}
						
						if(bEnd && extras2 != null) {
							intent = new Intent(cscb_action_str);
							intent.putExtras(extras2);
						}
						break;
					}
					case 8:
					{
	                    Bundle extras = new Bundle();
	                    String mActionString = null;
	                    switch(mCommandType)
	                    {
	                    	case 2:
	                    	{
	                    		// Every CSAS response completes and is broadcast; other frame
	                    		// types send nothing.
	                    		DT_ap_05_sms_and_cbs_08_csas_in_02_resp data = new DT_ap_05_sms_and_cbs_08_csas_in_02_resp(mByteResponse);
	                    		mActionString = "_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP";
	                    		extras.putParcelable("Data", data);
	                    		int respCode = data.getValueOfReturn().ordinal();
	                    		bEnd = true;
	                    		break;
	                    	}
	                    	default:
	                    		break;
	                    }
	                    if(bEnd && extras != null) {
							intent = new Intent(mActionString);
							intent.putExtras(extras);
    					}
						break;
					}
					case 9:
					{
						// During the second init step, a completing response queues ACTION_CRES.
						// Every frame is broadcast as the restore result without completing.
						if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    		    			if(mByteResponse[7] == 0x03) 		bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) 	bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
    		    			
    		    			if(!bReceivedErrorCode && bEnd)
    		    			{
    		    				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CRES");
    		    			}
    					}
						DT_Common cres = new DT_Common(mByteResponse);
						intent = new Intent("_kr.co.eltador.hotspot.ACTION_SMS_RESTORE_SETTING_");
						intent.putExtra("Data", cres);
						break;
					}
	        		case 10:
	        		{
	        			// During the second init step, byte 7 of 1 or 3 queues ACTION_CNMI
	        			// whatever the type byte. Every frame is broadcast as the new-message
	        			// setting without completing.
	        			if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    		    			if(mByteResponse[7] == 0x03) 		bEnd = true;
    		    			else if(mByteResponse[7] == 0x01) 	bEnd = true;
    		    			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
    		    			
    		    			if(!bReceivedErrorCode && bEnd)
    		    			{
    		    				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CNMI");
    		    			}
    					}
	                    DT_Common cnmi = new DT_Common(mByteResponse);
	                    intent = new Intent("_kr.co.eltador.hotspot.ACTION_SMS_NEW_MSG_INDICATION_");
	                    intent.putExtra("Data", cnmi);
	                    break;
	        		}
					case 13:
					{
	                    // For a True response, an index other than -1 sends the second send step
	                    // with byte 8 as its data and keeps the command pending; index -1
	                    // completes. Every frame is broadcast as the send result.
	                    DT_SendMessage sendMSG = new DT_SendMessage(mByteResponse);
	                    intent = new Intent("_kr.co.eltador.hotspot.ACTION_SMS_SEND_MSG_");
	                    intent.putExtra("Data", sendMSG);
	                    switch(mByteResponse[6]){	                    
		                    case 2:			
		                    	if (sendMSG.getReturnValue() == CommRill.Response_Common_Type.True)
		                    	{
		                    		if (sendMSG.getIndex() != -1){
		                        		ExecSmsSendMsgSecondStep(mByteResponse[8]);
		                        		bEnd = false;
		                    		}
		                    		else
		                        	{
		                        		bEnd = true;	                        		
		                        	}
		                    	}
		                    	break;
		                    default:
		                    	break;
	                    }
	                    break;
					}
    				case 19:
    				{
    					// The frame is parsed now, but delivery to mExtraClass is posted to
    					// mHandler with a 100 ms delay, so it runs later on mHandler's looper
    					// thread.
    					DT_New_Msg tmp = new DT_New_Msg(mByteResponse);
    					mHandler.sendMessageDelayed(mHandler.obtainMessage(RECEIVE_MSG_EXTRA, tmp), 100);
						break;
    				}
    				case 20:
    				{
    					// An info (cell broadcast) message: stored for the messages tab, then the
    					// indicator's info-message action.
    					mExtraClass.onReceiveCbm(new DT_ap_05_sms_and_cbm_14_cbm_in_01_indi(mByteResponse));
    					// No data extra is attached, and the pending command is not completed.
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_14_CBM_IN_01_INDI_TEMP");
    					break;
    				}
    				default:
    					break;
    			}
				break;
				
    		// gmprs
    		case 7:
    			switch(mSubCommand)
    			{
    				case 1:
    				{
    					// GMPRS group. Every CGDCONT response completes and is broadcast; other
    					// frame types send nothing.
    					Bundle extras = new Bundle();
    					String mActionString = null;
    					switch(mCommandType)
    					{
    						case 2:
    						{
    							DT_ap_07_gmprs_01_cgdcont_in_02_resp inData = new DT_ap_07_gmprs_01_cgdcont_in_02_resp(mByteResponse);
    							mActionString = "_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_01_CGDCONT_IN_02_RESP";
    							extras.putParcelable("Data", inData);
    							bEnd = true;
    							break;
    						}
    						default:
    							break;
    					}
    					if(bEnd && extras != null) {
    						intent = new Intent(mActionString);
    						intent.putExtras(extras);
    					}
    					break;
    				}
	    			case 13:
	    			{
						// CGCONNECT. Every response cancels the repeating reinit task. Byte 7 = 0
						// broadcasts the connect data; byte 7 = 1 during the second init step
						// queues ACTION_CLCC. bEnd is never set, so the pending command stays.
						Bundle extras3 = new Bundle();
						CLogHelper.logd(TAG, "neo0531  ap_gmprs_cgconnect " );
						switch(mCommandType)
						{
							case 2:
								if (mIntializingTimer != null) {
									mIntializingTimer.cancel();
									mIntializingTimer = null;
								}
								if (mIntializingTask  != null) {
									mIntializingTask.cancel();
									mIntializingTask = null;
								}
								
								if(mByteResponse[7] == 0x00)
								{
									CLogHelper.logd(TAG, "neo0531  ap_cmd_resp " );
									DT_ap_07_gmprs_0d_cgconnect_in_02_resp inData = new DT_ap_07_gmprs_0d_cgconnect_in_02_resp(mByteResponse);
	                            	String mActionString3 = "_kr.co.eltador.hotspot.ACTION_AP_07_GMPRS_0D_CGCONNECT_IN_02_RESP";
	                            	extras3.putParcelable("Data", inData);
	                            	if(extras3 != null)
									{
										intent = new Intent(mActionString3);
										intent.putExtras(extras3);
										CLogHelper.logd(TAG, "neo0531  mActionString send " + mActionString3 );
									}
								}

								if(mByteResponse[7] == 0x01 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
		    					{
		    		    			intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CLCC");
		    		    		}
	                            break;
	                        default:
	                        	break;
						}
						break;
	    			}
	    			default:
	    				break;
    			}
    			break;
    			
    		// sat
    		case 8:
    			switch(mSubCommand)
    			{
    				case 2:
    				{
    					// SAT group, region info. During the second init step, a type-3 frame or
    					// byte 7 of 1 or 3 completes and queues ACTION_CGCONNECT; byte 7 = 0 waits
    					// and 2 flags an error. Outside that step, type-3 frames and responses
    					// with byte 7 = 1 complete. Completion broadcasts regionInfo.
    					DT_Region_Info ret = new DT_Region_Info(mByteResponse);
    					if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
    					{
    						if(mByteResponse[6] == 0x03)
    						{
    							bEnd = true;
    							regionInfo = ret;
    						}
    						else if(mByteResponse[7] == 0x03)
    						{
    							bEnd = true;
    							regionInfo = ret;
    						}
    						else if(mByteResponse[7] == 0x00)
    						{
    							bEnd = false;
    						}
    						else if(mByteResponse[7] == 0x01)
    						{
    							bEnd = true;
    							regionInfo = ret;
    						}
    						else if(mByteResponse[7] == 0x02)
    						{
    							bReceivedErrorCode = true;
    						}
    						if(!bReceivedErrorCode && bEnd)
    						{
    							intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CGCONNECT");
    						}
    					}
    					else if(mByteResponse[6] == 0x03)
    					{
    						bEnd = true;
    						regionInfo = ret;
    					}
    					else if(mByteResponse[6] == 0x02 && mByteResponse[7] == 0x00)
    					{
    						bEnd = false;
    					}
    					else if(mByteResponse[6] == 0x02 && mByteResponse[7] == 0x01)
    					{
    						bEnd = true;
    						regionInfo = ret;
    					}
    					if(bEnd)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_INFO_REGION_");
    						intent.putExtra("Data", regionInfo);
    					}
    					// Every region-info frame re-arms the ring guard, whether or not it
    					// completes.
    					isISendBroadcastToncommingCallActivity = false;
    					break;
    				}
	        		case 5:
	        		{
	                    // Model ID. A Not_end frame completes only while an init step runs, and
	                    // End_of_data never completes here. During init a completing response
	                    // queues ACTION_GGMM and skips the main broadcast. With no init step every
	                    // response frame sends ACTION_GGMM as the main intent but leaves the
	                    // command pending.
	                    DT_ap_08_sat_05_ggmm_in_02_resp model = new DT_ap_08_sat_05_ggmm_in_02_resp(mByteResponse);
	                    switch(model.getEndofdataType())
	                    {
	                        case Not_end:
	                            ggmm = model;
	                            if(CBT.getInstance().getInitStep() != CBT.InitStep.None)
	                            	bEnd = true;
	                            break;
	                        case End_of_data:
	                            ggmm = model;
	                            break;
	                        case CME_Error:
	                            ggmm = model;
	                            bReceivedErrorCode = true;
	                            break;
	                        default:
	                            ggmm = model;
	                            break;
	                    }
	                    
	                    if(CBT.getInstance().getInitStep() != CBT.InitStep.None && mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
	                    {
	                    	intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_GGMM");
	                    	intent2.putExtra("Data", ggmm);
	                    	break;
	                    }
	                    
	                    if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.None)
                    	{
                    		CLogHelper.logv(TAG, "GGMM : " + CBT.getInstance().getInitStep());
                    		intent = new Intent("_kr.co.eltador.hotspot.ACTION_GGMM");
	                    	intent.putExtra("Data", ggmm);
                    	}
	                    break;
	        		}
	                case 6:
	                {
	                    DT_Revision_ID revID = new DT_Revision_ID(mByteResponse);
	                    
	                    // During the second init step, byte 7 decides completion and queues
	                    // ACTION_GGMR, and ggmr is left unchanged.
	                    if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP )
	                    {
	            			if(mByteResponse[7] == 0x03) 		bEnd = true;
	            			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	            			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
	            			
	            			if(!bReceivedErrorCode && bEnd)
	            			{
	            				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_GGMR");
	            			}
	                    }
	                    else
	                    {
	                    	// Otherwise Not_end stores the frame and waits, CME stores it and
	                    	// completes, and any other state completes with the value already
	                    	// stored. Completion broadcasts ggmr.
	                    	switch(revID.getEndofdataType())
		                    {
		                        case Not_end:
		                        	bEnd = false;
		                        	ggmr = revID;
		                            break;
		                        case CME_Error:
		                            bEnd = true;
		                            ggmr = revID;
		                            break;
		                        default:
		                            bEnd = true;
		                            break;
		                    }
	                    }

	                    if (bEnd == true)
	                    {
	                        intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_REVISION_ID_");
	                        intent.putExtra("Data", ggmr);
	                    }
	                    break;
	                }
	                case 7:
	                {
	                    // Any frame with a non-empty IMEI is stored and completes, so even a
	                    // Not_end data line ends the reply. An End_of_data frame without an IMEI
	                    // keeps it pending. CME stores the error frame and completes.
	                    DT_IMEI imei = new DT_IMEI(mByteResponse);
	                    switch(imei.getEndofdataType())
	                    {
	                        case Not_end:
	                        	bEnd = false;
	                        	if(imei.getImei() != null && !imei.getImei().equals(""))
	                        	{
	                        		ggsn = imei;
	                        		bEnd = true;
	                        	}
	                            break;
	                        case End_of_data:
	                        	if(imei.getImei() != null && !imei.getImei().equals(""))
	                        	{
	                        		ggsn = imei;
	                        		bEnd = true;
	                        		break;
	                        	}
	                        	bEnd = false;
	                            break;
	                        case CME_Error:
	                        	ggsn = imei;
	                        	bEnd = true;
	                            break;
	                        default:
	                        	break;
	                    }
	                    
	                    if (bEnd == true)
	                    {
	                        intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_IMEI_");
	                        intent.putExtra("Data", ggsn);
	                    }
	                    break;
	                }
	                case 8:
	                {
	                	// During the second init step, a completing response queues ACTION_GIMI.
	                	if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP )
	                    {
	            			if(mByteResponse[7] == 0x03) 		bEnd = true;
	            			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	            			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
	            			
	            			if(!bReceivedErrorCode && bEnd)
	            			{
	            				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_GIMI");
	            			}
	                    }
	                    // Not_end stores the frame; End_of_data completes and broadcasts the
	                    // stored IMSI.
	                    DT_IMSI ggiModel = new DT_IMSI(mByteResponse);
	                    if(ggiModel.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
	                    {
	                    	bEnd = false;
	                    	imsi = ggiModel;
	                    }
	                    else if(ggiModel.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
	                    {
	                    	bEnd = true;
	                    }

	                    if (bEnd == true)
	                    {
		                    intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_MOBILE_SUBSCRIBER_ID_");
		                    intent.putExtra("Data", imsi);
	                    }
	                    break;
	                }
	                case 9:
	                {
	                	// PIN counter, broadcast for every frame. No state sets bEnd to true, so
	                	// this reply does not clear the pending command.
	                	DT_Pin_Counter ret = new DT_Pin_Counter(mByteResponse);
	                	intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_PIN_COUNTER_");
	                	intent.putExtra("Data", ret);
	                	if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
	                		bEnd = false;
	                	break;
	                }
	                case 11:
            			// Byte 7 of 1 or 3 completes and 2 flags an error; nothing is broadcast.
            			if(mByteResponse[7] == 0x03) 		bEnd = true;
            			else if(mByteResponse[7] == 0x01) 	bEnd = true;
            			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
            			if(mByteResponse[6] == 0x02 && !bReceivedErrorCode) {}
	                	break;
	                case 17:
	                {
	                	// Type 1 drops the bundle, so nothing is sent. Responses and notifications
	                	// complete on either end-of-data state and are then broadcast under their
	                	// own action.
	                	Bundle extras = new Bundle();
	                	String mActionString = null;
	                	switch(mCommandType)
	                	{
	                		case 1:
	                			extras = null;
	                			break;
	                		case 2:
	                		{
	                			DT_ap_08_sat_11_genc_in_02_resp inData = new DT_ap_08_sat_11_genc_in_02_resp(mByteResponse);
	                			mActionString = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_11_GENC_IN_02_RESP";
	                			extras.putParcelable("Data", inData);
	                			switch(inData.getEndOfData())
	                			{
	                				case END_OF_DATA_PROCESS:
	                					bEnd = true;
	                					break;
	                				case END_OF_DATA_END:
	                					bEnd = true;
	                					break;
	                				default:
	                					break;
	                			}
	                			break;
	                		}
	                		case 3:
	                		{
	                			DT_ap_08_sat_11_genc_in_03_noti inData = new DT_ap_08_sat_11_genc_in_03_noti(mByteResponse);
	                			mActionString = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_11_GENC_IN_03_NOTI";
	                			extras.putParcelable("Data", inData);
	                			switch(inData.getEndOfData())
	                			{
	                				case END_OF_DATA_PROCESS:
	                					bEnd = true;
	                					break;
	                				case END_OF_DATA_END:
	                					bEnd = true;
	                					break;
	                				default:
	                					break;
	                			}
	                			break;
	                		}
	                		default:
	                			break;
	                	}
	                	if(bEnd && extras != null) {
	                		intent = new Intent(mActionString);
	                		intent.putExtras(extras);
	                	}
	                	break;
	                }
	                case 22:
	                {
	                	// During the second init step, byte 7 of 1 or 3 queues ACTION_SMSF and 2
	                	// flags an error. Every frame is broadcast; Not_end keeps the command
	                	// pending and End_of_data completes.
	                	if(CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP)
	                	{
	            			if(mByteResponse[7] == 0x03) 		bEnd = true;
	            			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	            			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
	            			
	            			if(!bReceivedErrorCode && bEnd)
	            			{
	            				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_SMSF");
	            			}
	                	}
	                	DT_Sat_Smsf ret = new DT_Sat_Smsf(mByteResponse);
	                	intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_SMSF_");
	                	intent.putExtra("Data", ret);
	                	if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
	                		bEnd = false;
	                	else if(ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
	                		bEnd = true;
	                	break;
	                }
	                case 23:
	                {
	                	CLogHelper.logi("alertSignal", "alertSignal");
	                	// Type-3 frames complete, clearing any error flag; every frame is
	                	// broadcast with its alert signal value.
	                	if(mByteResponse[6] == 0x03)
	                	{
	                		bEnd = true;
	                		bReceivedErrorCode = false;
	                	}
	                	CLogHelper.logi("alertSignal", "alertSignal");
	                	DT_Indi_Alert_Signal_Value ret = new DT_Indi_Alert_Signal_Value(mByteResponse);
	                	intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_SAT_SASL");
	                	intent.putExtra("Data", ret);
	                	break;
	                }
	    			case 26:
	    			{
		                // Broadcast for every frame without completing the pending command.
		                DT_ap_08_sat_1A_cssp_in_02_resp satInfoDongBusData = new DT_ap_08_sat_1A_cssp_in_02_resp(mByteResponse);
		                intent = new Intent("_kr.co.eltador.hotspot.ACTION_CSSP");
		                intent.putExtra("Data", satInfoDongBusData);
	                    break;
	    			}
	    			case 27:
	    			{
	    				// Connection notification, broadcast for every frame without completing.
	    				DT_ap_08_sat_1B_connect_in_03_noti ret = new DT_ap_08_sat_1B_connect_in_03_noti(mByteResponse);
	    				intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_1b_CONNECT_IN_03_NOTI");
	    				intent.putExtra("Data", ret);
	    				break;
	    			}
	    			case 28:
	    			{
	    				// All four handled end-of-data states complete and broadcast cwpwr, and
	    				// CME also flags an error. A state outside those four sends nothing.
	    				DT_CWPWR ret = new DT_CWPWR(mByteResponse);
	    				CLogHelper.logv(TAG, "CWPWR in");
	    				if(ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end)
	    				{
	    					bEnd = true;
	    					cwpwr = ret;
	    				}
	    				else if(ret.getEndofdataType() == CommRill.End_of_data_Type.End_of_data)
	    				{
	    					bEnd = true;
	    					cwpwr = ret;
	    				}
	    				else if(ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error)
	    				{
	    					cwpwr = ret;
	    					bEnd = true;
	    					bReceivedErrorCode = true;
	    				}
	    				else if(ret.getEndofdataType() == CommRill.End_of_data_Type.None)
	    				{
	    					bEnd = true;
	    					cwpwr = ret;
	    				}
	    				if(bEnd)
	    				{
	    					CLogHelper.logv(TAG, "CWPWR: ACTION_CWPWR");
	    					CLogHelper.logi(TAG, "[lee] bReceivedErrorCode = " + cwpwr.getCmeError());
	    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_CWPWR");
	    					intent.putExtra("Data", cwpwr);
	    				}
	    				break;
	    			}
					case 29:
						// Byte 7 = 3 is skipped, so it neither completes nor fails. A data frame
						// (byte 7 = 0) saves bytes 8, 9 and 10 as signed decimal strings; for
						// example byte 8 = 0x05 saves rVolume as "5", and 0xF0 would save "-16".
						// Only a type-2 frame with byte 7 = 1 broadcasts ACTION_CVLC.
						if(mByteResponse[7] != 0x03)
						{
							if(mByteResponse[7] == 0x01) 	bEnd = true;
		        			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
		        			else if(mByteResponse[7] == 0x00) 
		        			{
		        				CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
        		    			settingDataDbManager.updateSettingData(mParent, "rVolume", String.valueOf(mByteResponse[8]));
        		    			settingDataDbManager.updateSettingData(mParent, "eVolume", String.valueOf(mByteResponse[9]));
        		    			settingDataDbManager.updateSettingData(mParent, "sVolume", String.valueOf(mByteResponse[10]));
		        			}
						}
    					if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
    					{
    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_CVLC");
    					}
						break;
					case 30:
					{
						// Response data frames save earSet as "1" when byte 8 is 1, otherwise "0",
						// and broadcast byte 8 as the state. A completing response sends
						// ACTION_CECI instead. Notification frames broadcast byte 7 as the state.
						int isEarset;
						switch(mByteResponse[6])
						{
							case 2:
								if(mByteResponse[7] == 0x03) 		bEnd = true;
			        			else if(mByteResponse[7] == 0x01) 	bEnd = true;
			        			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
			        			else if(mByteResponse[7] == 0x00) 
			        			{
			        				CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
				        			if(mByteResponse[8] == 1)
				        				settingDataDbManager.updateSettingData(mParent, "earSet", "1" );
				        			else  
				        				settingDataDbManager.updateSettingData(mParent, "earSet", "0" );
				        			
				        			isEarset = mByteResponse[8];
				        			intent = new Intent("_kr.co.eltador.hotspot.ACTION_C\u3163CI_STATE");
				        			intent.putExtra("INDCATOR_CECI_STATE",isEarset);
			        			}
			        			
		    					if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
		    					{
		    						intent = new Intent("_kr.co.eltador.hotspot.ACTION_CECI");
		    					}
								break;
							case 3:
								isEarset = mByteResponse[7];
								intent = new Intent("_kr.co.eltador.hotspot.ACTION_C\u3163CI_STATE");
								intent.putExtra("INDCATOR_CECI_STATE",isEarset);
								break;
							default:
								break;
						}
						break;
					}
					case 32:
					{
						DT_ap_08_sat_20_calling_in_03_noti ret = new DT_ap_08_sat_20_calling_in_03_noti(mByteResponse);
						intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_08_SAT_20_CALLING_IN_03_NOTI");
						intent.putExtra("Data", ret);
						bEnd = true;
						break;
					}
					case 33:
						// A notification whose byte 7 is 1 queues the power-off side intent.
						if(mByteResponse[6] == 0x03 && mByteResponse[7] == 0x01)
						{
							intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_AP_POWER_OFF");
						}
						break;
					case 34:
						// A completing response cancels any running reinit task and starts a new
						// one. It first runs after 20 ms and then every 12000 ms: it clears
						// lastClcc_init, puts CBT in the first init step and broadcasts
						// ACTION_ACAP from the timer thread. PIN or PUK waits, CGCONNECT responses
						// and release cancel it.
						if(mByteResponse[7] == 0x03) 		bEnd = true;
	        			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	        			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
						if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
						{
							if( mIntializingTimer != null ) {
								mIntializingTimer.cancel();
								mIntializingTimer = null;
							}
							if( mIntializingTask  != null ) {
								mIntializingTask.cancel();
								mIntializingTask = null;
							}
							// repeat the initialization until it is cancelled
							mIntializingTask = new TimerTask() {
								@Override
								public void run() {
									CLogHelper.logi(TAG, "Reinit AT-command");
									lastClcc_init = false;
									CBT.getInstance().setInitStep(CBT.InitStep.INIT_FIRST_STEP);
									Intent intentTemp = new Intent("_kr.co.eltador.hotspot.ACTION_ACAP");
									mParent.sendBroadcast(intentTemp);
								}
							};
							mIntializingTimer = new Timer();
							mIntializingTimer.schedule(mIntializingTask, 20, 12000);
						}
						break;
					case 35:
					{
						// A byte 7 other than 1, 2 or 3 stores the frame as cwcf. A completing
						// response broadcasts the stored cwcf. A notification with byte 7 = 1, or
						// a notification carrying an error, sends this frame as ACTION_SAVE_CWCF
						// and completes.
						DT_CWCF ret = new DT_CWCF(mByteResponse);
						if(mByteResponse[7] == 0x03) 		bEnd = true;
	        			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	        			else if(mByteResponse[7] == 0x02)
	        			{
	        				bReceivedErrorCode = true;
	        				bEnd = true;
	        			}
	        			else
	        			{
	        				cwcf = ret;
	        				CLogHelper.loge(TAG, "CWCF 1 : " + cwcf.getAPN());
	        			}
						if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
						{
							CLogHelper.loge(TAG, "CWCF 2");
							intent = new Intent("_kr.co.eltador.hotspot.ACTION_CWCF");
							intent.putExtra("Data", cwcf);
						}
						else if(mByteResponse[6] == 0x03 && mByteResponse[7] == 0x01)
						{
							bEnd = true;
							intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
							intent.putExtra("Data", ret);
						}
						else if(bReceivedErrorCode && mByteResponse[6] == 0x03)
						{
							bEnd = true;
							intent = new Intent("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
							intent.putExtra("Data", ret);
						}
						break;
					}
					case 36:
						// A completing response sends ACTION_RESET; 2 flags an error.
						if(mByteResponse[7] == 0x03) 		bEnd = true;
	        			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	        			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
						if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
						{
							intent = new Intent("_kr.co.eltador.hotspot.ACTION_RESET");
						}
						break;
					case 37:
						// Byte 7 of a notification is sent as winfo_code, widened to int with its
						// sign.
						if(mByteResponse[6] == 0x03)
						{
							byte info_cause = mByteResponse[7];
							intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_SAT_WINFO");
							intent.putExtra("winfo_code", (int) info_cause);
						}
						break;
					case 38:
						// Data frames start or stop free GPS by byte 10 (1 starts, 0 stops, other
						// values do nothing) and send that broadcast at once. A completing
						// response queues ACTION_GLSIM.
						if(mByteResponse[7] == 0x03) 		bEnd = true;
	        			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	        			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
	        			else if(mByteResponse[7] == 0x00)
	        			{
	        				if(mByteResponse[10] == 1)
	        				{
	        					Intent intentGLStart = new Intent("_kr.co.eltador.hotspot.ACTION_GPS_FREE_START");
	        					mParent.sendBroadcast(intentGLStart);
	        					CLogHelper.logd(TAG, "0531 ACTION_GPS_FREE_START ");
	        				}
	        				if(mByteResponse[10] == 0)
	        				{
	        					Intent intentGLStop = new Intent("_kr.co.eltador.hotspot.ACTION_GPS_FREE_STOP");
	        					mParent.sendBroadcast(intentGLStop);
	        					CLogHelper.logd(TAG, "0531 ACTION_GPS_FREE_STOP ");
	        				}
	        			}
						if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
						{
							intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_GLSIM");
						}
						break;
					case 40:
					{
						// Only responses are broadcast, and they always complete. Types 1 and 3
						// drop the bundle.
						Bundle extras = new Bundle();
						String mActionString = null;
						switch(mCommandType)
						{
							case 1:
								extras = null;
								break;
							case 2:
							{
								DT_ap_08_sat_28_cveb_in_02_resp inData = new DT_ap_08_sat_28_cveb_in_02_resp(mByteResponse);
								mActionString = "_kr.co.eltador.hotspot.ACTION_AP_08_SAT_28_CVEB_IN_02_RESP";
								extras.putParcelable("Data", inData);
								int respCode = inData.getValueOfReturn().ordinal();
								bEnd = true;
								break;
							}
							case 3:
								extras = null;
								break;
							default:
								break;
						}
						if(bEnd && extras != null) {
							intent = new Intent(mActionString);
							intent.putExtras(extras);
						}
						break;
					}
					default:
						break;
    			}
    			break;

    		// gps
    		case 9:
    			switch(mSubCommand)
    			{	
    				case 6:
    				{
	                    // GPS group. During the second init step, a completing fix-require
	                    // response queues ACTION_GPSFIXREQ.
	                    if(mByteResponse[6] == 0x02 && CBT.getInstance().getInitStep() == CBT.InitStep.INIT_SEC_STEP )
                    	{
                			if(mByteResponse[7] == 0x03) 		bEnd = true;
                			else if(mByteResponse[7] == 0x01) 	bEnd = true;
                			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
                			
                			if(!bReceivedErrorCode && bEnd)
                			{
                				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_GPSFIXREQ");
                			}
                    	}

                    	// The condition groups as (response and byte 7 = 0) or any notification.
                    	if( mByteResponse[6] == 0x02 && mByteResponse[7] == 0x00 || mByteResponse[6] == 0x03 )
                    	{
                    		DT_Gps_Fixrequire gpsRet = new DT_Gps_Fixrequire(mByteResponse);
                    		if(mCmdSendInfo != null && mCmdSendInfo.GetSendData() != null)
                    		{
                            	// The action item derived from the pending command's send data is
                            	// attached when there is one.
                            	gpsRet.SetActionItem(CActionItems.getActionItem(mCmdSendInfo.GetSendData()));
                    		}
                			
							final Intent intentGpsFix = new Intent("_kr.co.eltador.hotspot.ACTION_GPS_GPSREQUIRE");
							intentGpsFix.putExtra("Data", gpsRet);
							intentGpsFix.putExtra("Mother", mIndex_mother);
                        	
                        	// Fix_require starts a repeater that sends the same intent after 100
                        	// ms and every 600 ms after, unless one is already running. This
                        	// intent has its own Mother extra and does not go through the shared
                        	// send below.
                        	if( gpsRet.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_require && mGpsFixTimer == null && mGpsFixTask == null )
                        	{
								mGpsFixTask = new TimerTask() {
									@Override
									public void run() {
										mParent.sendBroadcast(intentGpsFix);
									}
								};
								
								mGpsFixTimer = new Timer();
								mGpsFixTimer.schedule(mGpsFixTask, 100, 600);
                        	}
                        	else if( gpsRet.getFixCode() == CommRill.Gps_GpsFixRequire.Fix_no_require )
                        	{
                    			if( mGpsFixTimer != null ) {
                    				mGpsFixTimer.cancel();
                    				mGpsFixTimer = null;
                    			}
                    			if( mGpsFixTask  != null ) {
                    				mGpsFixTask.cancel();
                    				mGpsFixTask = null;
                    			}

                                mParent.sendBroadcast(intentGpsFix);
                        	}
                    	}
                    	break;
    				}
    				case 11:
            			// Byte 7 of 1 or 3 completes and queues ACTION_GPSLOCAL; 2 flags an error.
            			if(mByteResponse[7] == 0x03) 		bEnd = true;
            			else if(mByteResponse[7] == 0x01) 	bEnd = true;
            			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
            			
            			if(!bReceivedErrorCode && bEnd)
            			{
            				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_GPSLOCAL");
            			}
                		break;
                		
    	    		case 12:
    	    		{
    	    			// Every CBRN response completes and is broadcast; other frame types send
    	    			// nothing.
    	    			Bundle extras7 = new Bundle();
						String cbrn_action_str = null;
						switch(mCommandType)
						{
							case 2:
							{
								DT_ap_09_gps_0c_cbrn_in_02_resp data_00 = new DT_ap_09_gps_0c_cbrn_in_02_resp(mByteResponse);
	                    		cbrn_action_str = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP";
	                    		extras7.putParcelable("Data", data_00);
	                    		bEnd = true;
								break;
							}
							default:
								break;
						}

						if (bEnd && extras7 != null) {
							intent = new Intent(cbrn_action_str);
							intent.putExtras(extras7);
		                }
	                	break;
    	    		}
	    	    	case 14:
	    	    	{
	    	    		Bundle extras8 = new Bundle();
						String gpsdc_action_str = null;
						CLogHelper.logi(TAG, "0531: ap_gps_gpsdcap_gps_gpsdcap_gps_gpsdcap_gps_gpsdc " );
						// Responses are handled only when byte 7 is 0 or 2, and set frames only
						// when it is 1 or 2. Other values break out of the inner switch with bEnd
						// false. Both kinds are parsed with the response type.
						switch(mCommandType)
						{
							case 2:
							{
								CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_resp " );
		                    	if(mByteResponse[7] != 0x00 && mByteResponse[7] != 0x02)
		                    		break;
		                    	DT_ap_09_gps_0e_gpsdc_in_02_resp data_00 = new DT_ap_09_gps_0e_gpsdc_in_02_resp(mByteResponse);
		                    	gpsdc_action_str = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP";
		                    	extras8.putParcelable("Data", data_00);
		                    	bEnd = true;
		                    	break;
							}
		                    case 3:
		                    {
		                    	CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_set " );
		                    	if(mByteResponse[7] != 0x01 && mByteResponse[7] != 0x02)
		                    		break;
	                    		DT_ap_09_gps_0e_gpsdc_in_02_resp data_00 = new DT_ap_09_gps_0e_gpsdc_in_02_resp(mByteResponse);
	                    		gpsdc_action_str = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET";
	                    		extras8.putParcelable("Data", data_00);
	                    		bEnd = true;
	                    		CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_set data[7]" + (int) mByteResponse[7] );
		                    	break;
		                    }
		                    default:
		                    	break;
						}

						if (bEnd && extras8 != null) {
							intent = new Intent(gpsdc_action_str);
							CLogHelper.logi(TAG, "0531: CommRill.ap_cmd_set mActionString" + gpsdc_action_str );
		                    intent.putExtras(extras8);
		                }
	    	    		break;
	    	    	}
	    	    	case 15:
	    	    	{
	    	    		Bundle extras9 = new Bundle();
						String gpshelper_action_str = null;
						// Indications and notifications complete and are broadcast under their own
						// action; other frame types send nothing.
						switch(mCommandType)
						{
							case 1:
							{
								DT_ap_09_gps_0F_gpshelper_in_01_indi data_01 = new DT_ap_09_gps_0F_gpshelper_in_01_indi(mByteResponse);
	                    		gpshelper_action_str = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_01_INDI";
	                    		extras9.putParcelable("Data", data_01);
	                    		bEnd = true;
								break;
							}
							case 3:
							{
								DT_ap_09_gps_0F_gpshelper_in_03_noti data_03 = new DT_ap_09_gps_0F_gpshelper_in_03_noti(mByteResponse);
	                    		gpshelper_action_str = "_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0F_GPSHELPER_IN_03_NOTI";
	                    		extras9.putParcelable("Data", data_03);
								int respCode = data_03.getValueOfReturn().ordinal();
	                    		bEnd = true;
								break;
							}
							default:
								break;
						}

						if (bEnd && extras9 != null) {
							intent = new Intent(gpshelper_action_str);
		                    intent.putExtras(extras9);
		                }
	                	break;
	    	    	}
	    	    	default:
	    	    		break;
    			}
    			break;
    			
    		// error
    		case 10:
    			// Error group. CME and CMS frames attach the action item derived from the frame
    			// bytes and flag an error, which clears the pending command.
    			switch(mSubCommand)
    			{
    				case 1:
    				{
    					DT_Cme_Error ret = new DT_Cme_Error(mByteResponse);
    					CLogHelper.logi(TAG, "CME Error: " + ret);
    					ret.SetActionItem(CActionItems.getActionItem(mByteResponse));
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_");
    					intent.putExtra("Data", ret);
    					bReceivedErrorCode = true;
    					break;
    				}
    				case 2:
    				{
    					DT_Cms_Error ret = new DT_Cms_Error(mByteResponse);
    					ret.SetActionItem(CActionItems.getActionItem(mByteResponse));
    					CLogHelper.logi(TAG, "CMS Error: " + ret);
    					intent = new Intent("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CMS_");
    					intent.putExtra("Data", ret);
    					bReceivedErrorCode = true;
    					break;
    				}
    				default:
    					break;
    			}
    			break;

    		// miscellaneous
			case 11:
				switch(mSubCommand)
				{
					// Miscellaneous group. Only type-3 frames are handled; they are parsed with
					// the indication type and complete.
					case 3:
					{
						Bundle extras = new Bundle();
						String mActionString = null;
						switch(mCommandType)
						{
							case 3:
							{
								DT_ap_0B_miscellaneous_03_eringi_in_01_indi inData = new DT_ap_0B_miscellaneous_03_eringi_in_01_indi(mByteResponse);
								mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_03_ERINGI_IN_03_NOTI_";
								extras.putParcelable("Data", inData);
								bEnd = true;
								break;
							}
							default:
								break;
						}
						if(bEnd && extras != null) {
							intent = new Intent(mActionString);
							intent.putExtras(extras);
						}
						break;
					}
					case 4:
					{
						// putExtra with a byte stores a byte extra, so receivers must read it as a
						// byte. The pending command is not completed.
						byte eringF_cause = mByteResponse[7];
						CLogHelper.logi("alertActivity", String.format("finish cause : 0x%02x", mByteResponse[7]));
						intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_04_ERINGF_IN_03_NOTI_");
						intent.putExtra("Data", eringF_cause);
						break;
					}
                	case 5:
                		// Any frame of this command puts the boot back at the first init step
                		// before its result is read. A completing response queues
                		// ACTION_SAT_READY_.
                		CBT.getInstance().setInitStep(CBT.InitStep.INIT_FIRST_STEP);
                		if(mByteResponse[7] == 0x00) {}
	        			else if(mByteResponse[7] == 0x01) 	bEnd = true;
	        			else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
	        			else if(mByteResponse[7] == 0x03) 	bEnd = true;
	        			
	        			if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
	        			{
	        				intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_SAT_READY_");
	        			}
                		break;
                	case 6:
                	{
                		// Logs every byte of the frame as index and hex; for example byte 4 equal
                		// to 11 logs "[4] : 0x0b". A data frame sends byte 8 as the charge state,
                		// and a completing response queues ACTION_CBCS.
                		String bytestr = "";
                		for(int i = 0; i < mByteResponse.length; i++)
                		{
                			bytestr = bytestr + String.format("[%d] : 0x%02x\r\n", i, mByteResponse[i]);
                		}
                		CLogHelper.logi("battey_2", bytestr);
                		if(mByteResponse[7] == 0x00)
                		{
                			CLogHelper.logi("battey_2", "event");
                			int cbcs_state = mByteResponse[8];
                			intent = new Intent("_kr.co.eltador.hotspot.ACTION_CBCS_STATE");
                			intent.putExtra("INDICATOR_CBCS_STATE", cbcs_state);
                		}
                		else if(mByteResponse[7] == 0x01) 	bEnd = true;
                		else if(mByteResponse[7] == 0x02) 	bReceivedErrorCode = true;
                		else if(mByteResponse[7] == 0x03) 	bEnd = true;
                		
                		if(mByteResponse[6] == 0x02 && !bReceivedErrorCode && bEnd)
                		{
                			intent2 = new Intent("_kr.co.eltador.hotspot.ACTION_CBCS");
                		}
                		break;
                	}
                	case 7:
                		// Broadcast for any frame, with no data, without completing.
                		intent = new Intent("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_07_GMPRSDISCONNECTIN_IN_03_NOTI");
                		break;
                	case 8:
                	{
                		// This command and the ones after it in this group share one pattern: only
                		// the frame types listed complete and are broadcast under their own
                		// action, and any other type sends nothing.
                		Bundle extras = new Bundle();
                		String mActionString = null;
                		switch(mCommandType)
                		{
                			case 2:
                			{
                				DT_ap_0B_miscellaneous_08_eringstop_in_02_resp inData = new DT_ap_0B_miscellaneous_08_eringstop_in_02_resp(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_08_ERINGSTOP_IN_02_RESP";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			default:
                				break;
                		}
                		if(bEnd && extras != null) {
                			intent = new Intent(mActionString);
                			intent.putExtras(extras);
                		}
                		break;
                	}
                	case 9:
                	{
                		// Responses and notifications each use their own parser and action.
                		Bundle extras = new Bundle();
                		String mActionString = null;
                		switch(mCommandType)
                		{
                			case 2:
                			{
                				DT_ap_0B_miscellaneous_09_cwma_in_02_resp inData = new DT_ap_0B_miscellaneous_09_cwma_in_02_resp(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_02_RESP";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			case 3:
                			{
                				DT_ap_0B_miscellaneous_09_cwma_in_03_noti inData = new DT_ap_0B_miscellaneous_09_cwma_in_03_noti(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_03_NOTI";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			default:
                				break;
                		}
                		if(bEnd && extras != null) {
                			intent = new Intent(mActionString);
                			intent.putExtras(extras);
                		}
                		break;
                	}
                	case 10:
                	{
                		// Responses and notifications each use their own parser and action.
                		Bundle extras = new Bundle();
                		String mActionString = null;
                		switch(mCommandType)
                		{
                			case 2:
                			{
                				DT_ap_0B_miscellaneous_0A_asmt_in_02_resp inData = new DT_ap_0B_miscellaneous_0A_asmt_in_02_resp(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_02_RESP";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			case 3:
                			{
                				DT_ap_0B_miscellaneous_0A_asmt_in_03_noti inData = new DT_ap_0B_miscellaneous_0A_asmt_in_03_noti(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0A_ASMT_IN_03_NOTI";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			default:
                				break;
                		}
                		if(bEnd && extras != null) {
                			intent = new Intent(mActionString);
                			intent.putExtras(extras);
                		}
                		break;
                	}
                	case 11:
                	{
                		// Responses and notifications each use their own parser and action.
                		Bundle extras = new Bundle();
                		String mActionString = null;
                		switch(mCommandType)
                		{
                			case 2:
                			{
                				DT_ap_0B_miscellaneous_0B_astat_in_02_resp inData = new DT_ap_0B_miscellaneous_0B_astat_in_02_resp(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0B_ASTAT_IN_02_RESP";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			case 3:
                			{
                				DT_ap_0B_miscellaneous_0B_astat_in_03_noti inData = new DT_ap_0B_miscellaneous_0B_astat_in_03_noti(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0B_ASTAT_IN_03_NOTI";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			default:
                				break;
                		}
                		if(bEnd && extras != null) {
                			intent = new Intent(mActionString);
                			intent.putExtras(extras);
                		}
                		break;
                	}
                	case 12:
                	{
                		// Only responses are handled.
                		Bundle extras = new Bundle();
                		String mActionString = null;
                		switch(mCommandType)
                		{
                			case 2:
                			{
                				DT_ap_0B_miscellaneous_0C_arsi_in_02_resp inData = new DT_ap_0B_miscellaneous_0C_arsi_in_02_resp(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0C_ARSI_IN_02_RESP";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			default:
                				break;
                		}
                		if(bEnd && extras != null) {
                			intent = new Intent(mActionString);
                			intent.putExtras(extras);
                		}
                		break;
                	}
                	case 13:
                	{
                		// Only responses are handled.
                		Bundle extras = new Bundle();
                		String mActionString = null;
                		switch(mCommandType)
                		{
                			case 2:
                			{
                				DT_ap_0B_miscellaneous_0D_amag_in_02_resp inData = new DT_ap_0B_miscellaneous_0D_amag_in_02_resp(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0D_AMAG_IN_02_RESP";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			default:
                				break;
                		}
                		if(bEnd && extras != null) {
                			intent = new Intent(mActionString);
                			intent.putExtras(extras);
                		}
                		break;
                	}
                	case 14:
                	{
                		// Only notifications are handled.
                		Bundle extras = new Bundle();
                		String mActionString = null;
                		switch(mCommandType)
                		{
                			case 3:
                			{
                				DT_ap_0B_miscellaneous_0E_awpo_in_03_noti inData = new DT_ap_0B_miscellaneous_0E_awpo_in_03_noti(mByteResponse);
                				mActionString = "_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0E_AWPO_IN_03_NOTI";
                				extras.putParcelable("Data", inData);
                				bEnd = true;
                				break;
                			}
                			default:
                				break;
                		}
                		if(bEnd && extras != null) {
                			intent = new Intent(mActionString);
                			intent.putExtras(extras);
                		}
                		break;
                	}
                	default:
                		break;
				}
		     	break;
		     	
			// Unknown main commands return here, so no flag is applied, the pending command stays
			// and nothing is sent.
			default:
				CLogHelper.logi(TAG, "receiveResponse : Command does not processing");
				return;
    	}
    	
        // An error or a completion clears the pending command and removes any queued timeout
        // message, so the next Send_Command starts clean. Frames that set neither flag leave both
        // in place.
        if( bReceivedErrorCode ) { 
        	CLogHelper.logi("CSvReceiver", "CME Error: " + mstrResponse);
        	mCmdSendInfo = null;
        	killWaitTimerFilter();
        } else if (bEnd) { 
        	mCmdSendInfo = null;
        	killWaitTimerFilter();
        }
        
        // Both intents get the Mother value read before the pending command was cleared. intent is
        // sent before intent2.
        if(intent != null)
        {
          	CLogHelper.loge("CSvReceiver", "intent:" + intent.getAction() + ", mMotherType: " + mIndex_mother);
          	intent.putExtra("Mother", mIndex_mother);
          	mParent.sendBroadcast(intent);
        }
        if(intent2 != null)
        {
            CLogHelper.loge("CSvReceiver", "intent2:" + intent2.getAction() + ", mMotherType: " + mIndex_mother);
            intent2.putExtra("Mother", mIndex_mother);
        	mParent.sendBroadcast(intent2);
        }
    }
    
    /**
     * Overload for frames built here. It writes a copy of msg.mMsg without replacing the pending
     * command, so later replies still map to the command the caller sent.
     */
    private boolean Send_Command(apMsg msg){
    	byte[] input_data = new byte[msg.mMsg.length];
    	
    	System.arraycopy(msg.mMsg, 0, input_data, 0, msg.mMsg.length);
    	mParent.write(input_data, 2);
    	return true;
    }
    
    /**
     * Sends the second SMS step, whose only data byte is the index from the send reply. It reuses
     * mMsg, so a second call overwrites the earlier frame's contents.
     */
    private boolean ExecSmsSendMsgSecondStep(byte index )
    {
        byte[] data = new byte[1];
        data[0] = index;

        mMsg.set((byte)0x01, (byte) 0x05, (byte)0x0D, data);
        
        return Send_Command(mMsg);
    }
    
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this receiver.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
        	CLogHelper.logi(TAG, "RECEIVE_MSG_EXTRA MESSAGE_RECEIVED");
        	
        	switch (msg.what) {
        	
		        case RECEIVE_MSG_EXTRA:
		        	DT_New_Msg ret = (DT_New_Msg)msg.obj;
		        	mExtraClass.onReceiveSms(ret);
		        	break;
		        	
		        // Drops the pending command in the same way a completed reply does.
		        case CMD_REMOVE_TIMEOUT:
					mCmdSendInfo = null;
					killWaitTimerFilter();
		        	break;
		        	
		        default:
		        	break;
        	}
        }
    };
    
    /**
     * Builds a frame whose two data bytes depend on inValue, then logs its string form. Values 1
     * to 4 and 6 to 11 leave both bytes 0, 5 sets 16 and 0, and any other value sets both to 0xFF.
     * It never calls mParent.write.
     */
    public boolean ExecRillInit_Local(int inValue)
    {
    	boolean isExitSignal = false;
    	byte[] data = new byte[2];
    	
    	switch(inValue)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                break;
            case 5:
                data[0] = 16;
                data[1] = 0;
                break;
            default:
            	data[0] = (byte)0xFF;
            	data[1] = (byte)0xFF;
            	break;
        }
        
        apMsg msg = new apMsg();
        msg.set((byte)0x01, (byte)0x0B, (byte)0x01, data);
        String Cmd = CommRill.GetSatString(msg.mMsg);
        CLogHelper.logi(TAG, "Data = " + Cmd);
        
        String strOk = "OK";
        
        // The result is true only when the command string is not "AT+RINT" and the byte form of
        // "OK" has at least 8 bytes with byte 7 equal to 1.
        if( Cmd.compareTo("AT+RINT") != 0 )
        {
            byte buff[] = CommRill.GetSatBuffer(strOk);
            if( buff.length >= 8 && buff[7] == (byte)0x01)
            {
                isExitSignal = true;
                CLogHelper.logi(TAG, "ExecRillInit_Local Success");
            }
        }
        
        return isExitSignal;
    }
    
    /**
     * Removes queued timeout messages, releases mExtraClass and cancels both the GPS fix repeater
     * and the reinit repeater. The pending command and the static lists are left as they are.
     */
    public void release() 
    {
    	killWaitTimerFilter();
    	
    	mExtraClass.releaseResource();
    	
    	if( mGpsFixTimer != null ) {
			mGpsFixTimer.cancel();
			mGpsFixTimer = null;
		}
		if( mGpsFixTask  != null ) {
			mGpsFixTask.cancel();
			mGpsFixTask = null;
		}
		if( mIntializingTimer != null ) {
			mIntializingTimer.cancel();
			mIntializingTimer = null;
		}
		if( mIntializingTask  != null ) {
			mIntializingTask.cancel();
			mIntializingTask = null;
		}
    }        
    
    /**
     * Reinit repeater started by a completing response to sub-command 34 of the SAT group. It is
     * cancelled by PIN or PUK waits, CGCONNECT responses and release.
     */
    private Timer mIntializingTimer = null;
    private TimerTask mIntializingTask = null;
    
    /**
     * Removes only queued CMD_REMOVE_TIMEOUT messages; RECEIVE_MSG_EXTRA messages already posted
     * are still delivered.
     */
    public void killWaitTimerFilter() 
    {
    	mHandler.removeMessages(CMD_REMOVE_TIMEOUT);
    }
    
    /**
     * Writes the send data with 1 as the second argument. Unlike Send_Command, it does not make
     * info the pending command, and it always returns true.
     */
    public boolean Send_ACK_Command(CmdSendInfo info ){
    	byte[] input_data = new byte[info.GetSendData().length];
    	
    	System.arraycopy(info.GetSendData(), 0, input_data, 0, info.GetSendData().length);

    	mParent.write(info.GetSendData(), 1);
        return true;
    }
}
