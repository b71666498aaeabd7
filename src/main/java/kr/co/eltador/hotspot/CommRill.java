package kr.co.eltador.hotspot;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

import kr.co.eltador.hotspot.dto.CGPSFreeDTO;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.parceldata.DT_ap_04_me_control_and_status_19_sosnum_out_01_exec;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_04_csca_out_04_set;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_09_cwma_out_03_set;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0A_asmt_out_03_set;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The device command facade. Each sender builds an ap message ([4] group, [5] code, [6] type
 * 1 exec / 2 get / 3 set, payload from [7]) and hands it to the service through
 * CAppMain.SendToBT. The service turns the message into AT text with GetSatString when it is
 * written, and CSvReceiver turns each reply line back into a binary buffer with GetSatBuffer.
 * GetSatString remembers the command it rendered last: a bare OK or ERROR belongs to it.
 */
public class CommRill {
	static final String TAG = "CommRill";

	/** ap message types (byte [6] of what the app sends) */
	public static final byte ap_cmd_exec = 0x01;
	public static final byte ap_cmd_get = 0x02;
	public static final byte ap_cmd_set = 0x03;
	/** reply types (byte [6] of what GetSatBuffer builds) */
	public static final byte ap_cmd_indi = 0x01;
	public static final byte ap_cmd_resp = 0x02;
	public static final byte ap_cmd_noti = 0x03;

	/** groups */
	static final byte G_CALL = 0x02, G_NET = 0x03, G_ME = 0x04, G_SMS = 0x05, G_GMPRS = 0x07,
			G_SAT = 0x08, G_GPS = 0x09, G_ERROR = 0x0A, G_MISC = 0x0B;

	//////////////////////////////////////////////////////////////////////////////////////////
	// Result types
	public enum Response_Common_Type { None, False, True, CME, Data_True }
	public enum End_of_data_Type { None, Not_end, End_of_data, CME_Error }
	public enum End_Of_Data_2_Type { END_OF_DATA_PROCESS, END_OF_DATA_END, END_OF_DATA_CME, END_OF_DATA_MAX }

	// Calls
	public enum Call_Answer_Type { None, Connect, Connect_Text, No_Carrrier, CME }
	/** +CLCC <stat> 0..5 */
	public enum CurCall_Stat { Active, Held, Dialing_MOC, Alerting_MOC, Incoming_MTC, Waiting_MTC }
	/** +CLCC <dir> 0..1 */
	public enum CurCall_Dir { MOC_Mobile_Originated_Call, MTC_Mobile_Terminated_Call }
	/** +CSSU <code2> 0..12, then None */
	public enum Cssu_type {
		This_is_a_forwared_call, This_is_a_CUG_call, Call_has_been_put_on_hold, Call_has_been_retrieved,
		Multiparty_call_entered, Call_on_hold_has_been_released, Forward_check_SS_message_received,
		Call_is_being_connected, Call_has_been_connected, This_is_a_deflected_call,
		additional_incoming_call_forwarded, call_T2T, call_T2G, None
	}
	/** +CSSI <code1> 0..8, then None */
	public enum Cssi_type {
		Unconditional_call_forwarding_is_active, Some_conditional_call_forwardings_are_active,
		Call_has_been_forwarded, Call_is_waiting, This_is_a_CUG_call, Outgoing_calls_are_barred,
		Incoming_calls_are_barred, CLIR_suppression_rejected, Call_has_been_deflected, None
	}
	public enum Cssn_Type { CSSI, CSSU, None }

	// SIM, network, GPS
	public enum Waiting_Pin_Code_Status { Ready, Waiting_SIM_PIN, Waiting_SIM_PUK, Waiting_SIM_PUK2, boot_Sequence_Received_OK }
	/** +CREG <stat> 0..5, then the SAT alerting state */
	public enum Net_Location_State {
		not_registered_not_searching, registered_home_network, not_registered_bug_searching_new_operator,
		registeration_denied, unknown, registered_roaming, alerting_status
	}
	public enum Region_State { Region_info_available, Use_old_region, No_region_info }
	/** +CIND / +CIEV records, in the order of the +CIND list (record n = ordinal + 1) */
	public enum Indicator_Record { battchg, signal, service, sounder, message, call, roam, smsfull, rr_gps }
	public enum Gps_GpsFixRequire { Fix_require, Fix_no_require }

	// Facilities and operator
	public enum Facility_Data_Type { SIM, CALL_BARRING }
	public enum Facility_Barring_Type { Get_SIM_Pin1_Status, BARRING_CLEAR_ALL_CALL }
	public enum Facility_Call_State { SIM_Enabled_Pin, SIM_Disabled_Pin }
	public enum Operator_Type { Searching_Automatic, Manual_Selection, Searching_Network_Cancel, Sat_Registration_Cancel }
	public enum Storage_Type { Phonebook, Own_numbers_list }

	// SMS
	public enum SMS_Mid_Dcss_Type { Accepted, Not_Accepted, None }
	public enum SMS_Tp_Dcs_Type { DCS7, DCS8, DCS_UCS, None }
	public enum SMS_Tp_Pid_Type {
		SMS, VoiceMail;

		/** the stored message type: 1 is a voice-mail notice, everything else a plain SMS */
		public static SMS_Tp_Pid_Type getType(int type)
		{
			return (type == 1) ? VoiceMail : SMS;
		}
	}
	public enum Info_Sms_Language {
		SMS_CBS_LANGUAGE_GERMAN, SMS_CBS_LANGUAGE_ENGLISH, SMS_CBS_LANGUAGE_ITALIAN, SMS_CBS_LANGUAGE_FRENCH,
		SMS_CBS_LANGUAGE_SPANISH, SMS_CBS_LANGUAGE_PORTUGUESE, SMS_CBS_LANGUAGE_ETC, SMS_CBS_LANGUAGE_ARABIC,
		SMS_CBS_LANGUAGE_RUSSIAN
	}
	public enum Sms_Service_Center_Type { NATIONAL, INTERNATIONAL, VENDOR, MAX, None }

	// Other
	public enum Status_Of_Terminal { TERMINAL_BUSY, TERMINAL_IDLE, TERMINAL_MAX }

	//////////////////////////////////////////////////////////////////////////////////////////
	private Context mContext;

	public CommRill(Context context)
	{
		mContext = context;
	}

	/** Called when the link to the device is gone: a later bare OK/ERROR has no command. */
	public void CloseConnection()
	{
		CLogHelper.logi(TAG, "CloseConnection");
		synchronized (CommRill.class) {
			sPending.clear();
		}
	}

	private boolean send(byte type, byte group, byte code, byte[] data, CmdSendInfo.Index_mother mother, CmdSendInfo.Command_Mode mode)
	{
		apMsg msg = new apMsg();
		msg.set(type, group, code, data);
		CmdSendInfo info = new CmdSendInfo(msg.mMsg, mother, mode);
		if (mContext instanceof CAppMain)
			return ((CAppMain) mContext).SendToBT(info);
		if (mContext == null)
			return false;
		Intent intent = new Intent("_kr.co.eltador.hotspot.ACTION_SVC_SEND_COMMAND_");
		intent.putExtra("SVC_SEND_INFO", info);
		mContext.sendBroadcast(intent);
		return true;
	}

	private boolean send(byte type, byte group, byte code, byte[] data)
	{
		return send(type, group, code, data, CmdSendInfo.Index_mother.None, CmdSendInfo.Command_Mode.None);
	}

	/** NUL-separated ISO-8859-1/UTF-8 fields, the payload form of the commands with text arguments */
	static byte[] fields(String... values)
	{
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append(v == null ? "" : v).append('\0');
		}
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return sb.toString().getBytes();
		}
	}

	static byte[] one(int value)
	{
		return new byte[] { (byte) value };
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Call control (group 2)
	public boolean ExecDial(String number) { return send(ap_cmd_exec, G_CALL, (byte)0x02, fields(number)); }
	public boolean ExecCallAnswer() { return send(ap_cmd_exec, G_CALL, (byte)0x06, null); }
	public boolean ExecCallHook() { return send(ap_cmd_exec, G_CALL, (byte)0x07, null); }

	// Network services (group 3)
	public boolean ExecNetServiceNumber() { return send(ap_cmd_exec, G_NET, (byte)0x01, null); }
	public boolean ExecCREG(byte[] data) { return send(ap_cmd_exec, G_NET, (byte)0x02, data == null ? one(2) : data); }
	public boolean GetCREG(byte[] data) { return send(ap_cmd_get, G_NET, (byte)0x02, null); }
	public boolean GetNetServiceOperator() { return send(ap_cmd_get, G_NET, (byte)0x03, null); }

	/** mcc and mnc are the ASCII digits; only a manual selection uses them */
	public boolean ExecNetServiceOperator(Operator_Type type, byte[] mcc, byte[] mnc)
	{
		String numeric = "";
		if (type == Operator_Type.Manual_Selection && mcc != null && mnc != null)
			numeric = new String(mcc) + new String(mnc);
		byte[] data = fields(String.valueOf(type.ordinal()), numeric);
		return send(ap_cmd_set, G_NET, (byte)0x03, data);
	}

	public boolean GetNetServiceFacility(Facility_Data_Type dataType, Facility_Barring_Type barringType)
	{
		return send(ap_cmd_get, G_NET, (byte)0x04, new byte[] { (byte) dataType.ordinal(), (byte) barringType.ordinal() });
	}

	/** Unlocks the facility with the password: clears all barring, or turns the SIM PIN off. */
	public boolean ExecNetServiceFacility(Facility_Data_Type dataType, Facility_Barring_Type barringType, String password)
	{
		if (password == null)
			return false;
		return facilityLock(dataType, 0, password);
	}

	/** turns the SIM PIN request on or off */
	public boolean ExecSetPinLock(boolean on, String pin)
	{
		if (pin == null)
			return false;
		return facilityLock(Facility_Data_Type.SIM, on ? 1 : 0, pin);
	}

	/** payload: [0] facility kind, [1] mode (0 unlock, 1 lock), [2..] password */
	private boolean facilityLock(Facility_Data_Type dataType, int mode, String password)
	{
		byte[] pwd = fields(password);
		byte[] data = new byte[2 + pwd.length];
		data[0] = (byte) dataType.ordinal();
		data[1] = (byte) mode;
		System.arraycopy(pwd, 0, data, 2, pwd.length);
		return send(ap_cmd_exec, G_NET, (byte)0x04, data, CmdSendInfo.Index_mother.Setting_Main, CmdSendInfo.Command_Mode.None);
	}

	/** facility "SC" (PIN1), "P2" (PIN2) or "AB" (barring code) */
	public boolean ExecChangePassword(String facility, String oldPwd, String newPwd)
	{
		return send(ap_cmd_exec, G_NET, (byte)0x05, fields(facility, oldPwd, newPwd), CmdSendInfo.Index_mother.Setting_Main, CmdSendInfo.Command_Mode.None);
	}

	public boolean GetCCUG() { return send(ap_cmd_get, G_NET, (byte)0x0A, null, CmdSendInfo.Index_mother.Setting_Main, CmdSendInfo.Command_Mode.None); }

	public boolean SetCCUG(int n, int index, int info)
	{
		return send(ap_cmd_set, G_NET, (byte)0x0A, new byte[] { (byte) n, (byte) index, (byte) info }, CmdSendInfo.Index_mother.Setting_Main, CmdSendInfo.Command_Mode.None);
	}

	/** stores a network in slot index (1..8) of the preferred list */
	public boolean ExecNetServicePreferredOperator(int index, String mcc, String mnc)
	{
		return send(ap_cmd_exec, G_NET, (byte)0x14, fields(String.valueOf(index), (mcc == null ? "" : mcc) + (mnc == null ? "" : mnc)),
				CmdSendInfo.Index_mother.Setting_Main, CmdSendInfo.Command_Mode.None);
	}

	public boolean ExecNetServiceholdCall(byte[] data) { return send(ap_cmd_exec, G_NET, (byte)0x0D, data == null ? one(1) : data); }
	public boolean GetCLCC(byte[] data) { return send(ap_cmd_exec, G_NET, (byte)0x11, null); }
	public boolean GetListCurrentCall() { return GetCLCC(null); }
	public boolean GetCSSE() { return send(ap_cmd_get, G_NET, (byte)0x15, null); }
	public boolean ExecUSSD(String code) { return send(ap_cmd_exec, G_NET, (byte)0x16, fields(code)); }

	// ME control and status (group 4)
	/**
	 * bBootSequence marks a PIN/PUK entry of the start sequence (its bare OK is then reported as
	 * boot_Sequence_Received_OK); bQuery asks the SIM state, otherwise pin (and newPin after a
	 * PUK) are entered.
	 */
	public boolean GetEnterPin1(boolean bBootSequence, boolean bQuery, String pin, String newPin)
	{
		CmdSendInfo.Command_Mode mode = CmdSendInfo.Command_Mode.None;
		if (bBootSequence && !bQuery)
			mode = (newPin != null) ? CmdSendInfo.Command_Mode.Boot_Sequence_CPUK : CmdSendInfo.Command_Mode.Boot_Sequence_CPIN;
		if (bQuery)
			return send(ap_cmd_get, G_ME, (byte)0x02, null, CmdSendInfo.Index_mother.None, mode);
		return send(ap_cmd_exec, G_ME, (byte)0x02, fields(pin, newPin), CmdSendInfo.Index_mother.None, mode);
	}

	public boolean GetCPBS(byte service)
	{
		return GetMeSelectPB(service == 1 ? Storage_Type.Own_numbers_list : Storage_Type.Phonebook, CmdSendInfo.Index_mother.None);
	}

	public boolean GetMeSelectPB(Storage_Type type, CmdSendInfo.Index_mother mother)
	{
		return send(ap_cmd_exec, G_ME, (byte)0x07, one(type.ordinal()), mother, CmdSendInfo.Command_Mode.None);
	}

	/** data: first index, last index */
	public boolean GetCPBR(byte[] data)
	{
		return send(ap_cmd_get, G_ME, (byte)0x08, new byte[] { 0, data[0], 0, data[1] });
	}

	/** reads entries 1..total */
	public boolean GetMeReturnPB(int total, CmdSendInfo.Index_mother mother)
	{
		int last = (total < 1) ? 1 : total;
		return send(ap_cmd_get, G_ME, (byte)0x08, new byte[] { 0, 1, (byte)(last >> 8), (byte) last }, mother, CmdSendInfo.Command_Mode.None);
	}

	/**
	 * Writes (or, with an empty number and text, deletes) entry index. Payload: [0..1] index LE,
	 * [2] type of number, [3..] number NUL text NUL, at least 24 bytes so that an empty entry reads
	 * as zero at message bytes 10 and 23 (CActionItems).
	 */
	public boolean SetMeWritePB(int index, String number, String text, CmdSendInfo.Index_mother mother)
	{
		if (index < 1)
			return false;
		byte[] f = fields(number, text);
		byte[] data = new byte[Math.max(24, 3 + f.length)];
		data[0] = (byte)(index & 0xFF);
		data[1] = (byte)((index >> 8) & 0xFF);
		data[2] = (byte)((number != null && number.startsWith("+")) ? 145 : 129);
		System.arraycopy(f, 0, data, 3, f.length);
		boolean bDelete = (number == null || number.length() == 0) && (text == null || text.length() == 0);
		return send(ap_cmd_set, G_ME, (byte)0x09, data, mother,
				bDelete ? CmdSendInfo.Command_Mode.Contact_Delete : CmdSendInfo.Command_Mode.None);
	}

	public boolean SetCMUT(boolean mute) { return send(ap_cmd_set, G_ME, (byte)0x0D, one(mute ? 1 : 0)); }
	public boolean ExecVTS(char digit) { return send(ap_cmd_exec, G_ME, (byte)0x0E, one(digit)); }
	public boolean GetCXXCID(byte[] data) { return send(ap_cmd_get, G_ME, (byte)0x13, null); }
	public boolean ExecCIND(byte[] data) { return send(ap_cmd_get, G_ME, (byte)0x14, null); }
	/** switches the +CIEV indications on */
	public boolean ExecMeIndicator() { return send(ap_cmd_exec, G_ME, (byte)0x15, null); }
	public boolean GetBatteryCharge() { return send(ap_cmd_exec, G_ME, (byte)0x16, null); }
	public boolean GetSignalQuality() { return send(ap_cmd_exec, G_ME, (byte)0x17, null); }
	public boolean GetSOSNUM() { return send(ap_cmd_get, G_ME, (byte)0x19, null); }

	public boolean ExecSOSNUM(String number)
	{
		return send(ap_cmd_exec, G_ME, (byte)0x19, new DT_ap_04_me_control_and_status_19_sosnum_out_01_exec(number).GetBuffer());
	}

	// SMS and CBS (group 5)
	public boolean GetSmsPrefreedMsgStorage() { return send(ap_cmd_get, G_SMS, (byte)0x02, null); }
	public boolean GetCSCA() { return send(ap_cmd_get, G_SMS, (byte)0x04, null); }
	/** the SMS service centre number */
	public boolean SetCSCA(String number)
	{
		return send(ap_cmd_set, G_SMS, (byte)0x04, new DT_ap_05_sms_and_cbs_04_csca_out_04_set(number).GetBuffer(),
				CmdSendInfo.Index_mother.Setting_Main, CmdSendInfo.Command_Mode.None);
	}

	public boolean GetSmsTextModeParam() { return send(ap_cmd_get, G_SMS, (byte)0x06, null); }
	public boolean GetCSCB(byte[] data) { return send(ap_cmd_get, G_SMS, (byte)0x07, null); }
	public boolean GetSmsSelectCellBroadMsgType() { return GetCSCB(null); }

	/** status 0 accepted / 1 not accepted, up to five (from,to) message id ranges, up to ten DCS */
	public boolean SetSmsSelectCellBroadMsgType(byte status, byte totalMids, int[][] mids, byte totalDcs, byte[] dcs)
	{
		byte[] buffer = new DT_ap_05_sms_and_cbs_07_cscb_in_03_set(status, totalMids, mids, totalDcs, dcs).GetBuffer();
		byte[] data = new byte[35];
		System.arraycopy(buffer, 0, data, 0, data.length);
		return send(ap_cmd_set, G_SMS, (byte)0x07, data);
	}

	public boolean ExecSmsSaveSetting() { return send(ap_cmd_exec, G_SMS, (byte)0x08, null); }
	public boolean ExecCRES(byte[] data) { return send(ap_cmd_exec, G_SMS, (byte)0x09, null); }
	/** mode, mt, bm, ds, bfr */
	public boolean SetCNMI(byte[] data) { return send(ap_cmd_set, G_SMS, (byte)0x0A, data); }

	public boolean SetSmsMsgIndication(byte mode, byte mt, byte bm, byte ds, byte bfr)
	{
		return SetCNMI(new byte[] { mode, mt, bm, ds, bfr });
	}

	/** first step of an SMS send: the device answers with the "> " prompt */
	public boolean SendSms(String number) { return send(ap_cmd_exec, G_SMS, (byte)0x0D, fields(number)); }
	/** second step: the text, closed with Ctrl-Z */
	public boolean SendSmsBody(String text) { return send(ap_cmd_set, G_SMS, (byte)0x0D, fields(text)); }

	// GmPRS (group 7)
	public boolean GetCGDCONT(byte[] data) { return send(ap_cmd_get, G_GMPRS, (byte)0x01, null); }
	/** apn, NUL terminated */
	public boolean ExecCGDCONT(byte[] apn) { return send(ap_cmd_exec, G_GMPRS, (byte)0x01, apn); }
	public boolean GetCGCONNECT(byte[] data) { return send(ap_cmd_get, G_GMPRS, (byte)0x0D, null); }

	// SAT (group 8)
	public boolean GetRINFO(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x02, null); }
	public boolean GetGGMM(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x05, null); }
	public boolean GetGGMR(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x06, null); }
	public boolean GetGGSN(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x07, null); }
	public boolean GetGIMI(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x08, null); }
	public boolean GetIMSI() { return GetGIMI(null); }
	public boolean GetPinCounter() { return send(ap_cmd_get, G_SAT, (byte)0x09, null, CmdSendInfo.Index_mother.Setting_Main, CmdSendInfo.Command_Mode.None); }

	/** one byte: 1 the SMS memory is full, 0 it is not */
	public boolean SetSMSF(byte[] data) { return send(ap_cmd_set, G_SAT, (byte)0x16, data); }

	public boolean GetCWPWR(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x1C, null); }
	/** one byte: 1 the hotspot on, 0 off */
	public boolean ExecCWPWR(byte[] data) { return send(ap_cmd_exec, G_SAT, (byte)0x1C, data); }
	public boolean GetCVLC(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x1D, null); }
	public boolean GetCECI(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x1E, null); }
	public boolean ExecACAP(byte value) { return send(ap_cmd_exec, G_SAT, (byte)0x22, one(value)); }
	public boolean GetCWCF(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x23, null); }
	/** the payload DT_CWCF.getBuffer() builds */
	public boolean SetCWCF(byte[] data) { return send(ap_cmd_set, G_SAT, (byte)0x23, data); }
	public boolean ExecSYSRESET(byte[] data) { return send(ap_cmd_exec, G_SAT, (byte)0x24, null); }
	public boolean GetGLSIM(byte[] data) { return send(ap_cmd_get, G_SAT, (byte)0x26, null); }
	public boolean ExecCVEB(int activation) { return send(ap_cmd_exec, G_SAT, (byte)0x28, one(activation)); }

	// GPS (group 9)
	public boolean ExecGPSFIXREQ(byte[] data) { return send(ap_cmd_get, G_GPS, (byte)0x06, null); }
	/** year-2000 LE, month, day, hour, minute, second (UTC), time-source */
	public boolean SetGPSLOCAL(byte[] data) { return send(ap_cmd_set, G_GPS, (byte)0x0B, data); }
	/** the Bluetooth (hotspot) name, 22 bytes UTF-16LE */
	public boolean ExecCBRN(byte[] data) { return send(ap_cmd_exec, G_GPS, (byte)0x0C, data); }
	public boolean GetCBRN(byte[] data) { return send(ap_cmd_get, G_GPS, (byte)0x0C, null); }
	public boolean GetGPSDC(byte[] data) { return send(ap_cmd_get, G_GPS, (byte)0x0E, null); }

	/** the six user points (north, east) of the GPS-free setting */
	public boolean SetGPSDC(CGPSFreeDTO dto)
	{
		if (dto == null)
			return false;
		return send(ap_cmd_set, G_GPS, (byte)0x0E, fields(
				dto.getUser_n1Col(), dto.getUser_e1Col(), dto.getUser_n2Col(), dto.getUser_e2Col(),
				dto.getUser_n3Col(), dto.getUser_e3Col(), dto.getUser_n4Col(), dto.getUser_e4Col(),
				dto.getUser_n5Col(), dto.getUser_e5Col(), dto.getUser_n6Col(), dto.getUser_e6Col()));
	}

	public boolean SetGPSHELPER(int on) { return send(ap_cmd_set, G_GPS, (byte)0x0F, one(on)); }

	// Miscellaneous (group 0B)
	public boolean GetSATReady() { return send(ap_cmd_get, G_MISC, (byte)0x05, null); }
	public boolean GetCBCS(byte[] data) { return send(ap_cmd_get, G_MISC, (byte)0x06, null); }
	public boolean ExecERINGSTOP() { return send(ap_cmd_exec, G_MISC, (byte)0x08, null); }
	public boolean GetCWMA() { return send(ap_cmd_get, G_MISC, (byte)0x09, null); }
	/** twelve hex digits */
	public boolean SetCWMA(String mac) { return send(ap_cmd_set, G_MISC, (byte)0x09, new DT_ap_0B_miscellaneous_09_cwma_out_03_set(mac).GetBuffer()); }
	public boolean SetASMT(int type, int os) { return send(ap_cmd_set, G_MISC, (byte)0x0A, new DT_ap_0B_miscellaneous_0A_asmt_out_03_set(type, os).GetBuffer()); }
	public boolean GetAMAG() { return send(ap_cmd_get, G_MISC, (byte)0x0D, null); }
	public boolean SetAWPO(int value) { return send(ap_cmd_set, G_MISC, (byte)0x0E, one(value)); }
	/** factory reset of the device */
	public boolean ExecCFRS(byte[] data) { return send(ap_cmd_exec, G_MISC, (byte)0x0F, null); }

	//////////////////////////////////////////////////////////////////////////////////////////
	// ap message -> AT text

	/** a command the device has not yet answered with its final line */
	private static final class Pending {
		final byte group, code, type;
		final byte[] data;
		final String name;

		Pending(byte group, byte code, byte type, byte[] data) {
			this.group = group;
			this.code = code;
			this.type = type;
			this.data = data;
			this.name = nameOf(group, code);
		}
	}

	/**
	 * The commands rendered by GetSatString and not yet ended, oldest first. The device answers
	 * in order, so a final line (OK, ERROR, +CME/+CMS ERROR) ends the oldest one, and its data
	 * lines are those of the oldest one. Commands the service does not wait for (ATD, ATA, VTS,
	 * CMUT, ...) stay here until their OK comes.
	 */
	private static final java.util.ArrayDeque<Pending> sPending = new java.util.ArrayDeque<Pending>();
	private static final int MAX_PENDING = 8;

	/** result names of the replies, by group and code */
	private static final Object[][] NAMES = {
		{ "+CNUM", G_NET, 0x01 }, { "+CREG", G_NET, 0x02 }, { "+COPS", G_NET, 0x03 }, { "+CLCK", G_NET, 0x04 },
		{ "+CPWD", G_NET, 0x05 }, { "+CLIR", G_NET, 0x07 }, { "+CCUG", G_NET, 0x0A }, { "+CCFC", G_NET, 0x0B },
		{ "+CCWA", G_NET, 0x0C }, { "+CHLD", G_NET, 0x0D }, { "+CSSI", G_NET, 0x10 }, { "+CSSU", G_NET, 0x10 },
		{ "+CLCC", G_NET, 0x11 }, { "+CPOL", G_NET, 0x14 }, { "+CSSE", G_NET, 0x15 }, { "+CUSD", G_NET, 0x16 },
		{ "+CRING", G_CALL, 0x15 }, { "+CTIB", G_CALL, 0x17 },
		{ "+CPIN", G_ME, 0x02 }, { "+CPIN2", G_ME, 0x03 }, { "+CPBS", G_ME, 0x07 }, { "+CPBR", G_ME, 0x08 },
		{ "+CPBW", G_ME, 0x09 }, { "+CMUT", G_ME, 0x0D }, { "+CXXCID", G_ME, 0x13 }, { "+CIND", G_ME, 0x14 },
		{ "+CIEV", G_ME, 0x14 }, { "+BATCUT", G_ME, 0x18 }, { "+SOSNUM", G_ME, 0x19 },
		{ "+CPMS", G_SMS, 0x02 }, { "+CMGF", G_SMS, 0x03 }, { "+CSCA", G_SMS, 0x04 }, { "+CSDH", G_SMS, 0x06 },
		{ "+CSCB", G_SMS, 0x07 }, { "+CMGS", G_SMS, 0x0D }, { "+CMSS", G_SMS, 0x0D }, { "+CMT", G_SMS, 0x13 }, { "+CBM", G_SMS, 0x14 },
		{ "+CGDCONT", G_GMPRS, 0x01 }, { "+CGCONNECT", G_GMPRS, 0x0D },
		{ "+RINFO", G_SAT, 0x02 }, { "+GGMM", G_SAT, 0x05 }, { "+GGMR", G_SAT, 0x06 }, { "+GGSN", G_SAT, 0x07 },
		{ "+GIMI", G_SAT, 0x08 }, { "+CPINC", G_SAT, 0x09 }, { "+GENC", G_SAT, 0x11 }, { "+SMSF", G_SAT, 0x16 }, { "+SASL", G_SAT, 0x17 },
		{ "+CONNECT", G_SAT, 0x1B }, { "+CWPWR", G_SAT, 0x1C }, { "+CVLC", G_SAT, 0x1D }, { "+CECI", G_SAT, 0x1E },
		{ "+CALLING", G_SAT, 0x20 }, { "+POWEROFF", G_SAT, 0x21 }, { "+CWCF", G_SAT, 0x23 }, { "+WINFO", G_SAT, 0x25 },
		{ "+GLSIM", G_SAT, 0x26 }, { "+CVEB", G_SAT, 0x28 },
		{ "+GPSFIXREQ", G_GPS, 0x06 }, { "+GPSLOCAL", G_GPS, 0x0B }, { "+CBRN", G_GPS, 0x0C }, { "+GPSDC", G_GPS, 0x0E },
		{ "+GPSHELPER", G_GPS, 0x0F },
		{ "+ERINGI", G_MISC, 0x03 }, { "+ERINGF", G_MISC, 0x04 }, { "+SATREADY", G_MISC, 0x05 }, { "+CBCS", G_MISC, 0x06 },
		{ "+GMPRSDISC", G_MISC, 0x07 }, { "+CWMA", G_MISC, 0x09 }, { "+ASMT", G_MISC, 0x0A }, { "+ASTAT", G_MISC, 0x0B },
		{ "+ARSI", G_MISC, 0x0C }, { "+AMAG", G_MISC, 0x0D }, { "+AWPO", G_MISC, 0x0E },
	};

	private static String nameOf(int group, int code)
	{
		for (Object[] n : NAMES) {
			if (((Byte) n[1]) == group && ((Number) n[2]).intValue() == code)
				return (String) n[0];
		}
		return "";
	}

	/** the NUL-separated text fields of a payload */
	static String[] textFields(byte[] data, int off)
	{
		if (data == null || off >= data.length)
			return new String[0];
		String s;
		try {
			s = new String(data, off, data.length - off, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = new String(data, off, data.length - off);
		}
		return s.split("\0", -1);
	}

	private static String field(String[] f, int i)
	{
		return (f.length > i) ? f[i] : "";
	}

	private static int u8(byte[] d, int i)
	{
		return (d != null && i < d.length) ? (d[i] & 0xFF) : 0;
	}

	private static int le16(byte[] d, int i)
	{
		return u8(d, i) | (u8(d, i + 1) << 8);
	}

	/** a zero-terminated ASCII field */
	private static String cString(byte[] d, int off, int max)
	{
		int len = 0;
		while (off + len < d.length && len < max && d[off + len] != 0)
			len++;
		return new String(d, off, len);
	}

	/**
	 * Turns an ap message into the AT text that goes to the device and records it as the
	 * pending command. Unknown messages give "".
	 */
	public static String GetSatString(byte[] apMsg)
	{
		if (apMsg == null || apMsg.length < 7)
			return "";
		byte group = apMsg[4];
		byte code = apMsg[5];
		byte type = apMsg[6];
		byte[] d = new byte[apMsg.length - 7];
		System.arraycopy(apMsg, 7, d, 0, d.length);
		String[] f = textFields(d, 0);

		String at = "";
		switch (group) {
		case G_CALL:
			switch (code) {
			case 0x02: at = "ATD" + field(f, 0) + ";"; break;
			case 0x06: at = "ATA"; break;
			case 0x07: at = "ATH"; break;
			}
			break;
		case G_NET:
			switch (code) {
			case 0x01: at = "AT+CNUM"; break;
			case 0x02: at = (type == ap_cmd_get) ? "AT+CREG?" : "AT+CREG=" + u8(d, 0); break;
			case 0x03:
				if (type == ap_cmd_get) {
					at = "AT+COPS=?";
				} else {
					Operator_Type op = Operator_Type.values()[Integer.parseInt(field(f, 0))];
					switch (op) {
					case Searching_Automatic: at = "AT+COPS=0"; break;
					case Manual_Selection: at = "AT+COPS=1,2,\"" + field(f, 1) + "\""; break;
					case Searching_Network_Cancel: at = "AT+COPS=6"; break;
					case Sat_Registration_Cancel: at = "AT+COPS=2"; break;
					}
				}
				break;
			case 0x04: {
				String fac = (u8(d, 0) == Facility_Data_Type.SIM.ordinal()) ? "SC" : "AB";
				if (type == ap_cmd_get)
					at = "AT+CLCK=\"" + fac + "\",2";
				else
					at = "AT+CLCK=\"" + fac + "\"," + u8(d, 1) + ",\"" + field(textFields(d, 2), 0) + "\"";
				break;
			}
			case 0x05: at = "AT+CPWD=\"" + field(f, 0) + "\",\"" + field(f, 1) + "\",\"" + field(f, 2) + "\""; break;
			case 0x0A: at = (type == ap_cmd_get) ? "AT+CCUG?" : "AT+CCUG=" + u8(d, 0) + "," + u8(d, 1) + "," + u8(d, 2); break;
			case 0x14: at = "AT+CPOL=" + field(f, 0) + ",2,\"" + field(f, 1) + "\""; break;
			case 0x0D: at = "AT+CHLD=" + u8(d, 0); break;
			case 0x11: at = "AT+CLCC"; break;
			case 0x15: at = "AT+CSSE?"; break;
			case 0x16: at = "AT+CUSD=1,\"" + field(f, 0) + "\",15"; break;
			}
			break;
		case G_ME:
			switch (code) {
			case 0x02:
				if (type == ap_cmd_get)
					at = "AT+CPIN?";
				else if (field(f, 1).length() > 0)
					at = "AT+CPIN=\"" + field(f, 0) + "\",\"" + field(f, 1) + "\"";
				else
					at = "AT+CPIN=\"" + field(f, 0) + "\"";
				break;
			case 0x07: at = (u8(d, 0) == Storage_Type.Own_numbers_list.ordinal()) ? "AT+CPBS=\"ON\"" : "AT+CPBS=\"SM\""; break;
			case 0x08: at = "AT+CPBR=" + ((u8(d, 0) << 8) | u8(d, 1)) + "," + ((u8(d, 2) << 8) | u8(d, 3)); break;
			case 0x09: {
				String[] g = textFields(d, 3);
				String num = field(g, 0);
				String text = field(g, 1);
				if (num.length() == 0 && text.length() == 0)
					at = "AT+CPBW=" + le16(d, 0);
				else
					at = "AT+CPBW=" + le16(d, 0) + ",\"" + num + "\"," + u8(d, 2) + ",\"" + text + "\"";
				break;
			}
			case 0x0D: at = "AT+CMUT=" + u8(d, 0); break;
			case 0x0E: at = "AT+VTS=" + (char) u8(d, 0); break;
			case 0x13: at = "AT+CXXCID"; break;
			case 0x14: at = "AT+CIND?"; break;
			case 0x15: at = "AT+CMER=3,0,0,1"; break;
			case 0x16: at = "AT+CBC"; break;
			case 0x17: at = "AT+CSQ"; break;
			case 0x19: at = (type == ap_cmd_get) ? "AT+SOSNUM?" : "AT+SOSNUM=\"" + cString(d, 0, 31) + "\""; break;
			}
			break;
		case G_SMS:
			switch (code) {
			case 0x02: at = "AT+CPMS?"; break;
			case 0x04:
				if (type == ap_cmd_get)
					at = "AT+CSCA?";
				else
					at = "AT+CSCA=\"" + new String(d, 2, Math.min(u8(d, 1), Math.max(0, d.length - 2))) + "\"," + (u8(d, 0) == 0x91 ? 145 : 129);
				break;
			case 0x06: at = "AT+CSDH?"; break;
			case 0x07:
				if (type == ap_cmd_get) {
					at = "AT+CSCB?";
				} else {
					StringBuilder mids = new StringBuilder();
					for (int i = 0; i < Math.min(u8(d, 1), 5); i++) {
						int from = le16(d, 2 + i * 4), to = le16(d, 4 + i * 4);
						if (mids.length() > 0) mids.append(',');
						mids.append(from == to ? String.valueOf(from) : from + "-" + to);
					}
					StringBuilder dcss = new StringBuilder();
					for (int i = 0; i < Math.min(u8(d, 22), 10); i++) {
						if (dcss.length() > 0) dcss.append(',');
						dcss.append(u8(d, 23 + i));
					}
					at = "AT+CSCB=" + u8(d, 0) + ",\"" + mids + "\",\"" + dcss + "\"";
				}
				break;
			case 0x08: at = "AT+CSAS"; break;
			case 0x09: at = "AT+CRES"; break;
			case 0x0A: at = "AT+CNMI=" + u8(d, 0) + "," + u8(d, 1) + "," + u8(d, 2) + "," + u8(d, 3) + "," + u8(d, 4); break;
			case 0x0D:
				if (type == ap_cmd_set)
					at = field(f, 0) + "\u001A";			// the text after the "> " prompt
				else if (d.length == 1)
					at = "AT+CMSS=" + u8(d, 0);			// CSvReceiver's second step: send stored message
				else
					at = "AT+CMGS=\"" + field(f, 0) + "\"";
				break;
			}
			break;
		case G_GMPRS:
			switch (code) {
			case 0x01: at = (type == ap_cmd_get) ? "AT+CGDCONT?" : "AT+CGDCONT=1,\"IP\",\"" + cString(d, 0, 100) + "\""; break;
			case 0x0D: at = "AT+CGCONNECT?"; break;
			}
			break;
		case G_SAT:
			switch (code) {
			case 0x02: at = "AT+RINFO?"; break;
			case 0x05: at = "AT+GGMM"; break;
			case 0x06: at = "AT+GGMR"; break;
			case 0x07: at = "AT+GGSN"; break;
			case 0x08: at = "AT+GIMI"; break;
			case 0x09: at = "AT+CPINC?"; break;
			case 0x16: at = "AT+SMSF=" + u8(d, 0); break;
			case 0x1C: at = (type == ap_cmd_get) ? "AT+CWPWR?" : "AT+CWPWR=" + u8(d, 0); break;
			case 0x1D: at = "AT+CVLC?"; break;
			case 0x1E: at = "AT+CECI?"; break;
			case 0x22: at = "AT+ACAP=" + u8(d, 0); break;
			case 0x23:
				if (type == ap_cmd_get)
					at = "AT+CWCF?";
				else
					at = "AT+CWCF=\"" + cwcfText(d, 0, 32) + "\"," + u8(d, 98) + ",\"" + cwcfText(d, 33, 64) + "\"";
				break;
			case 0x24: at = "AT+SYSRESET"; break;
			case 0x26: at = "AT+GLSIM?"; break;
			case 0x28: at = "AT+CVEB=" + u8(d, 0); break;
			}
			break;
		case G_GPS:
			switch (code) {
			case 0x06: at = "AT+GPSFIXREQ"; break;
			case 0x0B:
				at = String.format(java.util.Locale.US, "AT+GPSLOCAL=\"%04d/%02d/%02d,%02d:%02d:%02d\",%d",
						2000 + le16(d, 0), u8(d, 2), u8(d, 3), u8(d, 4), u8(d, 5), u8(d, 6), u8(d, 7));
				break;
			case 0x0C:
				if (type == ap_cmd_get) {
					at = "AT+CBRN?";
				} else {
					int len = 0;
					while (len + 1 < Math.min(d.length, 22) && (d[len] != 0 || d[len + 1] != 0))
						len += 2;
					String name = "";
					try {
						name = new String(d, 0, len, "UTF-16LE");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					at = "AT+CBRN=\"" + name + "\"";
				}
				break;
			case 0x0E:
				if (type == ap_cmd_get) {
					at = "AT+GPSDC?";
				} else {
					StringBuilder sb = new StringBuilder("AT+GPSDC=");
					for (int i = 0; i < 12; i++) {
						if (i > 0) sb.append(',');
						sb.append(field(f, i));
					}
					at = sb.toString();
				}
				break;
			case 0x0F: at = "AT+GPSHELPER=" + u8(d, 0); break;
			}
			break;
		case G_MISC:
			switch (code) {
			case 0x01: at = "AT+RINT"; break;
			case 0x05: at = "AT+SATREADY?"; break;
			case 0x06: at = "AT+CBCS?"; break;
			case 0x08: at = "AT+ERINGSTOP"; break;
			case 0x09: at = (type == ap_cmd_get) ? "AT+CWMA?" : "AT+CWMA=\"" + cString(d, 0, 12) + "\""; break;
			case 0x0A: at = (type == ap_cmd_get) ? "AT+ASMT?" : "AT+ASMT=" + u8(d, 0) + "," + u8(d, 1); break;
			case 0x0D: at = "AT+AMAG?"; break;
			case 0x0E: at = "AT+AWPO=" + u8(d, 0); break;
			case 0x0F: at = "AT+CFRS"; break;
			}
			break;
		}

		if (at.length() == 0) {
			CLogHelper.logw(TAG, "GetSatString: no AT text for " + group + "/" + code + "/" + type);
			return "";
		}
		// The text of an SMS continues the CMGS command: it stays the pending one.
		if (!(group == G_SMS && code == 0x0D && type == ap_cmd_set)) {
			synchronized (CommRill.class) {
				// RINT is the receiver's local check on a new link: it clears what an old link
				// left, and is never written, so the next command replaces it.
				if (group == G_MISC && code == 0x01)
					sPending.clear();
				else if (!sPending.isEmpty() && sPending.peekLast().group == G_MISC && sPending.peekLast().code == 0x01)
					sPending.pollLast();
				sPending.addLast(new Pending(group, code, type, d));
				if (sPending.size() > MAX_PENDING)
					sPending.removeFirst();
			}
		}
		return at;
	}

	/** CWCF payload: [0] ssid length, [1..32] ssid, [33] password length, [34..97] password, [98] type */
	private static String cwcfText(byte[] d, int lenPos, int max)
	{
		int len = Math.min(u8(d, lenPos), max);
		if (lenPos + 1 + len > d.length)
			len = Math.max(0, d.length - lenPos - 1);
		try {
			return new String(d, lenPos + 1, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// reply line -> binary buffer

	public static final int SAT_BUFFER_SIZE = 256;

	/** the ways a reply carries its result and error code */
	private static final int FAM_A = 0;		// [7] 0 data / 1 OK / 2 error / 3 data+OK, error code LE at [8..9]
	private static final int FAM_B = 1;		// [7] 0 process / 1 end, [8] 0 false / 1 true / 2 error, code at [9..10]
	private static final int FAM_C = 2;		// [8] 0 data / 1 OK / 2 error, code at [9..10]
	private static final int FAM_PIN = 3;	// [7] 0 data / 1 OK / 2 error, code at [9..10]
	private static final int FAM_READY = 4;	// [7] 0 data / 1 OK / 2 error, code at [8..9]
	private static final int FAM_GGMM = 5;	// [7] 0 data / 1 OK / 2 error, code at [10..11]

	private static int family(int group, int code, int type)
	{
		switch ((group << 8) | code) {
		case 0x0504: case 0x0508: case 0x0811:
		case 0x0B09: case 0x0B0A: case 0x0B0B: case 0x0B0C: case 0x0B0D: case 0x0B0E:
			return FAM_B;
		case 0x0507:
			// the set reply is read with the GPS-helper notification reader: result at [7]
			return (type == ap_cmd_noti) ? FAM_A : FAM_B;
		case 0x0304: case 0x0316:
			return FAM_C;
		case 0x0402: case 0x0403:
			return FAM_PIN;
		case 0x0B05:
			return FAM_READY;
		case 0x0805:
			return FAM_GGMM;
		default:
			return FAM_A;
		}
	}

	/** splits "a,"b,c",d" into its fields, quotes removed */
	static String[] params(String s)
	{
		java.util.ArrayList<String> list = new java.util.ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '"') {
				quoted = !quoted;
			} else if (ch == ',' && !quoted) {
				list.add(cur.toString().trim());
				cur.setLength(0);
			} else {
				cur.append(ch);
			}
		}
		if (cur.length() > 0 || list.size() > 0)
			list.add(cur.toString().trim());
		return list.toArray(new String[0]);
	}

	private static int num(String[] p, int i, int def)
	{
		if (p.length <= i)
			return def;
		try {
			return Integer.parseInt(p[i].trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String str(String[] p, int i)
	{
		return (p.length > i) ? p[i] : "";
	}

	private static void put16(byte[] b, int pos, int v)
	{
		b[pos] = (byte)(v & 0xFF);
		b[pos + 1] = (byte)((v >> 8) & 0xFF);
	}

	private static void putDouble(byte[] b, int pos, double v)
	{
		long bits = Double.doubleToLongBits(v);
		for (int i = 0; i < 8; i++)
			b[pos + i] = (byte)((bits >> (8 * i)) & 0xFF);
	}

	/** copies up to max bytes of the text at pos and returns how many it copied */
	private static int putText(byte[] b, int pos, String text, int max, String charset)
	{
		byte[] t;
		try {
			t = text.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			t = text.getBytes();
		}
		int len = Math.min(t.length, Math.min(max, b.length - pos));
		System.arraycopy(t, 0, b, pos, len);
		return len;
	}

	private static void putError(byte[] b, int fam, int code)
	{
		switch (fam) {
		case FAM_B: b[7] = 0; b[8] = 2; put16(b, 9, code); break;
		case FAM_C: b[8] = 2; put16(b, 9, code); break;
		case FAM_PIN: b[7] = 2; put16(b, 9, code); break;
		case FAM_GGMM: b[7] = 2; put16(b, 10, code); break;
		default: b[7] = 2; put16(b, 8, code); break;
		}
	}

	private static void putOk(byte[] b, int fam, int pendingType)
	{
		switch (fam) {
		case FAM_B:
			if (pendingType == ap_cmd_get) {
				b[7] = 1;
			} else {
				b[7] = 0;
				b[8] = 1;
			}
			break;
		case FAM_C: b[8] = 1; break;
		default: b[7] = 1; break;
		}
	}

	/**
	 * Turns one reply line into the buffer CSvReceiver switches on: [4] group, [5] code,
	 * [6] type (1 indication, 2 reply to a get/exec, 3 reply to a set or notification), [7] result,
	 * payload from [8], zero padded to at least SAT_BUFFER_SIZE bytes. A final line with no name
	 * (OK, ERROR, +CME/+CMS ERROR) belongs to the pending command; an error with none goes to
	 * group 0x0A. Lines that belong to nothing come back with group 0.
	 */
	public static byte[] GetSatBuffer(String line)
	{
		String text = (line == null) ? "" : line.trim();
		byte[] b = new byte[SAT_BUFFER_SIZE];
		if (text.length() == 0)
			return b;

		// A frame may carry a data line and its final OK together: one "data and OK" buffer.
		if (text.indexOf('\n') >= 0) {
			String[] lines = text.split("\\s*\r?\n\\s*");
			String last = lines[lines.length - 1];
			if (lines.length == 2 && last.equals("OK") && lines[0].startsWith("+")) {
				b = GetSatBuffer(lines[0]);
				int fam = family(b[4], b[5], b[6]);
				if (b[4] != 0 && (fam == FAM_A || fam == FAM_READY) && b[7] == 0)
					b[7] = 3;
				endPending();
				return b;
			}
			return GetSatBuffer(last);
		}

		byte pGroup = 0, pCode = 0, pType = 0;
		byte[] pData = new byte[0];
		String pName = "";
		synchronized (CommRill.class) {
			Pending head = sPending.peekFirst();
			if (head != null) {
				pGroup = head.group;
				pCode = head.code;
				pType = head.type;
				pData = head.data;
				pName = head.name;
			}
		}
		byte replyType = (pType == ap_cmd_set) ? ap_cmd_noti : ap_cmd_resp;

		// final lines of the pending command
		boolean bOk = text.equals("OK") || (text.startsWith("CONNECT") && pGroup == G_CALL && pCode == 0x06);
		int errorCode = -1;
		boolean bCms = false;
		if (text.equals("ERROR")) {
			errorCode = 100;					// unknown
		} else if (text.startsWith("+CME ERROR") || text.startsWith("+CMS ERROR")) {
			bCms = text.startsWith("+CMS");
			int colon = text.indexOf(':');
			errorCode = 100;
			if (colon > 0) {
				try {
					errorCode = Integer.parseInt(text.substring(colon + 1).trim());
				} catch (NumberFormatException e) {
					errorCode = 100;
				}
			}
		}
		if (bOk || errorCode >= 0) {
			if (pGroup == 0) {
				if (errorCode < 0)
					return b;
				b[4] = G_ERROR;
				b[5] = (byte)(bCms ? 0x02 : 0x01);
				b[6] = ap_cmd_noti;
				b[7] = 2;
				b[8] = 2;
				put16(b, 9, errorCode);
				return b;
			}
			endPending();
			b[4] = pGroup;
			b[5] = pCode;
			b[6] = replyType;
			int fam = family(pGroup, pCode, replyType);
			if (pGroup == G_NET && pCode == 0x04)
				b[7] = (byte) u8(pData, 0);			// CLCK: the facility kind
			if (pGroup == G_SMS && pCode == 0x0D)
				b[8] = (byte) 0xFF;					// CMGS: no stored-message index
			if (bOk)
				putOk(b, fam, pType);
			else
				putError(b, fam, errorCode);
			return b;
		}

		// call progress without a name
		if (text.equals("RING")) {
			b[4] = G_CALL; b[5] = 0x16; b[6] = ap_cmd_noti;
			return b;
		}
		if (text.equals("NO CARRIER") || text.equals("BUSY") || text.equals("NO ANSWER")) {
			b[4] = G_CALL; b[5] = 0x14; b[6] = ap_cmd_noti;
			return b;
		}
		if (!text.startsWith("+"))
			return b;

		int colon = text.indexOf(':');
		String name = (colon < 0) ? text : text.substring(0, colon).trim();
		String rest = (colon < 0) ? "" : text.substring(colon + 1).trim();
		String[] p = params(rest);

		int group = 0, code = 0;
		for (Object[] n : NAMES) {
			if (n[0].equals(name)) {
				group = (Byte) n[1];
				code = ((Number) n[2]).intValue();
				break;
			}
		}
		if (group == 0)
			return b;

		boolean bReply = pGroup == group && pCode == code && pName.length() > 0;
		if (name.equals("+CMSS") || name.equals("+CMGS"))
			bReply = pGroup == G_SMS && pCode == 0x0D;
		byte type;
		if (bReply)
			type = replyType;
		else if (name.equals("+GPSHELPER") || name.equals("+CBM"))
			type = ap_cmd_indi;
		else
			type = ap_cmd_noti;

		b[4] = (byte) group;
		b[5] = (byte) code;
		b[6] = type;
		int fam = family(group, code, type);
		switch (fam) {
		case FAM_B: b[7] = 0; b[8] = 0; break;
		case FAM_C: b[7] = 0; b[8] = 0; break;
		default: b[7] = 0; break;
		}
		b = fillData(b, group, code, type, bReply, p, bReply ? pData : new byte[0], text, rest);
		return b;
	}

	/** the oldest command got its final line */
	private static void endPending()
	{
		synchronized (CommRill.class) {
			sPending.pollFirst();
		}
	}

	/** the payload of a data line or notification, per command */
	private static byte[] fillData(byte[] b, int group, int code, byte type, boolean bReply, String[] p, byte[] pData, String text, String rest)
	{
		switch ((group << 8) | code) {
		case 0x0215: // +CRING: <type>
			putText(b, 8, str(p, 0), 20, "ISO-8859-1");
			break;
		case 0x0217: // +CTIB: <tone type>,<state>
			b[7] = (byte) num(p, 0, 0);
			b[8] = (byte) num(p, 1, 0);
			break;
		case 0x0301: { // +CNUM: "<alpha>","<number>",<type>
			String number = (p.length >= 2) ? str(p, 1) : str(p, 0);
			b[8] = (byte) putText(b, 9, number, 40, "ISO-8859-1");
			break;
		}
		case 0x0302: { // reply +CREG: <n>,<stat>[,"<name>"]; notification +CREG: <stat>[,"<name>"]
			int n = bReply ? num(p, 0, 0) : 0;
			int stat = bReply ? num(p, 1, 4) : num(p, 0, 4);
			String regName = bReply ? str(p, 2) : str(p, 1);
			b[8] = (byte) n;
			b[9] = (byte) stat;
			b[10] = (byte) putText(b, 11, regName, 40, "UTF-8");
			break;
		}
		case 0x0303: { // +COPS: <stat>,"<long name>","<short name>","<mcc mnc>"
			b[8] = (byte) num(p, 0, 0);
			b[9] = (byte) putText(b, 10, str(p, 1), 40, "UTF-8");
			String numeric = str(p, 3);
			putText(b, 50, numeric.length() >= 3 ? numeric.substring(0, 3) : numeric, 3, "ISO-8859-1");
			putText(b, 53, numeric.length() > 3 ? numeric.substring(3) : "", 3, "ISO-8859-1");
			break;
		}
		case 0x0304: // +CLCK: <status>[,<class>]
			b[7] = (byte) u8(pData, 0);
			b[11] = (byte) num(p, 0, 0);
			b[12] = (byte) num(p, 1, 0);
			break;
		case 0x030A: // +CCUG: <n>,<index>,<info>
			b[8] = (byte) num(p, 0, 0);
			b[9] = (byte) num(p, 1, 0);
			b[10] = (byte) num(p, 2, 0);
			break;
		case 0x0809: // +CPINC: <pin1>,<pin2>,<puk1>,<puk2>
			for (int i = 0; i < 4; i++)
				b[8 + i] = (byte) num(p, i, 0);
			break;
		case 0x030B: { // +CCFC: <status>,<class>[,"<number>",<type>]
			b[8] = (byte) num(p, 0, 0);
			b[9] = (byte) num(p, 1, 0);
			b[10] = (byte) putText(b, 11, str(p, 2), 40, "ISO-8859-1");
			break;
		}
		case 0x030C: { // +CCWA: "<number>",<type>,<class>
			b[8] = (byte) putText(b, 9, str(p, 0), 40, "ISO-8859-1");
			break;
		}
		case 0x0310: // +CSSI: <code1> / +CSSU: <code2>
			b[8] = (byte)(text.startsWith("+CSSU") ? Cssn_Type.CSSU.ordinal() : Cssn_Type.CSSI.ordinal());
			b[9] = (byte) num(p, 0, 0);
			break;
		case 0x0311: { // +CLCC: <id>,<dir>,<stat>,<mode>,<mpty>[,"<number>",<type>]
			b[8] = (byte) num(p, 0, 0);
			b[9] = (byte) num(p, 1, 0);
			b[10] = (byte) num(p, 2, 0);
			b[11] = (byte) num(p, 3, 0);
			b[12] = (byte) num(p, 4, 0);
			b[13] = (byte) num(p, 6, 129);
			b[14] = (byte) putText(b, 15, str(p, 5), 40, "ISO-8859-1");
			break;
		}
		case 0x0315: // +CSSE: <cssu index>,<duration>,<call index>
			b[8] = (byte) num(p, 0, 0);
			putText(b, 9, str(p, 1), 6, "ISO-8859-1");
			b[15] = (byte) num(p, 2, 0);
			break;
		case 0x0316: { // +CUSD: <m>,"<text>",<dcs>[,<active>,<class>]
			String ussdCode = field(textFields(pData, 0), 0);
			boolean bPresentation = ussdCode.equals("*#30#") || ussdCode.equals("*#31#")
					|| ussdCode.equals("*#76#") || ussdCode.equals("*#77#");
			if (p.length >= 5) {
				b[11] = (byte) num(p, 3, 0);
				b[12] = (byte)(bPresentation ? num(p, 3, 0) : num(p, 4, 0));
				putText(b, 13, str(p, 1), 183, "ISO-8859-1");
			} else {
				b[11] = 0;
				b[12] = (byte) num(p, 2, 15);
				putText(b, 13, str(p, 1), 184, "UTF-16LE");
			}
			break;
		}
		case 0x0402: case 0x0403: { // +CPIN: READY | SIM PIN | SIM PUK | SIM PUK2
			String st = str(p, 0);
			int status = Waiting_Pin_Code_Status.Ready.ordinal();
			if (st.endsWith("PUK2")) status = Waiting_Pin_Code_Status.Waiting_SIM_PUK2.ordinal();
			else if (st.endsWith("PUK")) status = Waiting_Pin_Code_Status.Waiting_SIM_PUK.ordinal();
			else if (st.endsWith("PIN") || st.endsWith("PIN2")) status = Waiting_Pin_Code_Status.Waiting_SIM_PIN.ordinal();
			b[8] = (byte) status;
			break;
		}
		case 0x0407: // +CPBS: "<storage>",<used>,<total>
			put16(b, 8, num(p, 1, 0));
			put16(b, 10, num(p, 2, 0));
			break;
		case 0x0408: { // +CPBR: <index>,"<number>",<type>,"<text>"
			put16(b, 8, num(p, 0, 0));
			b[10] = (byte) num(p, 2, 129);
			b[11] = (byte) putText(b, 12, str(p, 1), 40, "ISO-8859-1");
			b[52] = (byte) putText(b, 53, str(p, 3), 60, "UTF-8");
			break;
		}
		case 0x040D: // +CMUT: <n>
			b[8] = (byte) num(p, 0, 0);
			break;
		case 0x0413: // +CXXCID: "<card id>"
			putText(b, 9, str(p, 0), 20, "ISO-8859-1");
			break;
		case 0x0414: // +CIEV: <record>,<value> ; +CIND: <value>,<value>,...
			if (text.startsWith("+CIEV")) {
				b[8] = (byte) num(p, 0, 0);
				b[9] = (byte) num(p, 1, 0);
			} else {
				for (int i = 0; i < p.length && i < 20; i++)
					b[8 + i] = (byte) num(p, i, 0);
			}
			break;
		case 0x0418: // +BATCUT: <1 empty | 2 low>
			b[7] = (byte) num(p, 0, 0);
			break;
		case 0x0419: // +SOSNUM: "<number>"
			putText(b, 10, str(p, 0), 31, "ISO-8859-1");
			break;
		case 0x0502: // +CPMS: "<mem>",<used>,<total>
			put16(b, 8, num(p, 1, 0));
			put16(b, 10, num(p, 2, 0));
			break;
		case 0x0503: case 0x0506: // +CMGF: <mode> / +CSDH: <show>
			b[8] = (byte) num(p, 0, 0);
			break;
		case 0x0504: { // +CSCA: "<number>",<type>
			String number = str(p, 0);
			int ton = num(p, 1, number.startsWith("+") ? 0x91 : 0x81);
			b[11] = (byte) ton;
			b[12] = (byte) putText(b, 13, number, 20, "ISO-8859-1");
			break;
		}
		case 0x0507: { // +CSCB: <mode>,"<mids>","<dcss>"
			b[11] = (byte) num(p, 0, 0);
			String[] mids = str(p, 1).length() > 0 ? str(p, 1).split(",") : new String[0];
			int n = 0;
			for (int i = 0; i < mids.length && n < 5; i++, n++) {
				String[] r = mids[i].split("-");
				int from = num(r, 0, 0);
				int to = (r.length > 1) ? num(r, 1, from) : from;
				put16(b, 13 + n * 4, from);
				put16(b, 15 + n * 4, to);
			}
			b[12] = (byte) n;
			String[] dcss = str(p, 2).length() > 0 ? str(p, 2).split(",") : new String[0];
			int m = 0;
			for (int i = 0; i < dcss.length && m < 10; i++, m++)
				b[34 + m] = (byte) num(dcss, i, 0);
			b[33] = (byte) m;
			break;
		}
		case 0x050D: // +CMGS: <mr> / +CMSS: <mr>
			b[8] = (byte) 0xFF;
			b[9] = (byte) num(p, 0, 0);
			break;
		case 0x0514: { // +CBM: <sn>,<mid>,<dcs>,<lang>,<page>,<pages>,"<text>" (the text to the last quote)
			put16(b, 7, num(p, 0, 0));
			put16(b, 9, num(p, 1, 0));
			for (int i = 2; i < 6; i++)
				b[9 + i] = (byte) num(p, i, 0);
			int open = rest.indexOf('"'), close = rest.lastIndexOf('"');
			put16(b, 15, putText(b, 17, (close > open) ? rest.substring(open + 1, close) : "", 164, "UTF-8"));
			break;
		}
		case 0x0513: { // +CMT: "<number>","<yy/MM/dd,hh:mm:ss>",<pid>,"<text>"
			// the text runs from the quote after the third comma to the last quote of the line
			String number = str(p, 0);
			String stamp = str(p, 1);
			int pid = num(p, 2, 0);
			String body = "";
			int commas = 0, start = -1;
			boolean quoted = false;
			for (int i = 0; i < rest.length(); i++) {
				char ch = rest.charAt(i);
				if (ch == '"') quoted = !quoted;
				else if (ch == ',' && !quoted && ++commas == 3) { start = i + 1; break; }
			}
			if (start >= 0) {
				int open = rest.indexOf('"', start);
				int close = rest.lastIndexOf('"');
				body = (open >= 0 && close > open) ? rest.substring(open + 1, close) : rest.substring(start).trim();
			}
			byte[] bodyBytes;
			try {
				bodyBytes = body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				bodyBytes = body.getBytes();
			}
			byte[] big = new byte[Math.max(SAT_BUFFER_SIZE, 73 + bodyBytes.length)];
			System.arraycopy(b, 0, big, 0, 8);
			b = big;
			b[8] = (byte) pid;
			b[9] = (byte) putText(b, 10, number, 40, "ISO-8859-1");
			b[50] = (byte) putText(b, 51, stamp, 20, "ISO-8859-1");
			put16(b, 71, bodyBytes.length);
			System.arraycopy(bodyBytes, 0, b, 73, bodyBytes.length);
			break;
		}
		case 0x0701: // +CGDCONT: <cid>,"<type>","<apn>"
			putText(b, 8, str(p, 2), 99, "ISO-8859-1");
			break;
		case 0x070D: // +CGCONNECT: <n>
			b[10] = (byte) num(p, 0, 0);
			break;
		case 0x0802: // +RINFO: <state>,"<region>"
			b[8] = (byte) num(p, 0, Region_State.No_region_info.ordinal());
			b[9] = (byte) putText(b, 10, str(p, 1), 60, "UTF-8");
			break;
		case 0x0805: { // +GGMM: <type>,"<model>"
			put16(b, 8, num(p, 0, 0));
			int len = putText(b, 12, str(p, 1), 99, "ISO-8859-1");
			put16(b, 10, len);
			break;
		}
		case 0x0806: case 0x0807: case 0x0808: // +GGMR: "<revision>" / +GGSN: "<imei>" / +GIMI: <imsi>
			b[8] = (byte) putText(b, 9, str(p, 0), 40, "ISO-8859-1");
			break;
		case 0x0811: // +GENC: <mode>
			b[11] = (byte) num(p, 0, 0);
			break;
		case 0x0816: case 0x0817: case 0x081B: case 0x081C: // +SMSF / +SASL / +CONNECT / +CWPWR: <n>
			b[8] = (byte) num(p, 0, 0);
			break;
		case 0x081D: // +CVLC: <ring>,<earpiece>,<speaker>
			b[8] = (byte) num(p, 0, 0);
			b[9] = (byte) num(p, 1, 0);
			b[10] = (byte) num(p, 2, 0);
			break;
		case 0x081E: // +CECI: <earset>
			if (type == ap_cmd_noti)
				b[7] = (byte) num(p, 0, 0);
			else
				b[8] = (byte) num(p, 0, 0);
			break;
		case 0x0820: // +CALLING: <status>,"<number>"
			b[8] = (byte) num(p, 0, 0);
			b[9] = (byte) putText(b, 10, str(p, 1), 40, "ISO-8859-1");
			break;
		case 0x0821: case 0x0825: // +POWEROFF: 1 / +WINFO: <cause>
			b[7] = (byte) num(p, 0, 1);
			break;
		case 0x0823: { // +CWCF: "<ssid>",<password type>,"<password>","<apn>"
			b[8] = (byte) putText(b, 9, str(p, 0), 32, "UTF-8");
			b[41] = (byte) putText(b, 42, str(p, 2), 64, "UTF-8");
			b[106] = (byte) num(p, 1, 0);
			b[107] = (byte) putText(b, 108, str(p, 3), 100, "ISO-8859-1");
			break;
		}
		case 0x0826: // +GLSIM: <1 on | 0 off>
			b[10] = (byte) num(p, 0, 0);
			break;
		case 0x0906: // +GPSFIXREQ: <1 required | 0 not>
			b[8] = (byte) num(p, 0, 0);
			break;
		case 0x090C: // +CBRN: "<name>"
			putText(b, 8, str(p, 0), 22, "UTF-16LE");
			break;
		case 0x090E: // +GPSDC: <n1>,<e1>,...,<n6>,<e6>
			for (int i = 0; i < 12; i++)
				putText(b, 8 + i * 20, str(p, i), 19, "ISO-8859-1");
			break;
		case 0x090F: { // +GPSHELPER: <status>,<nsv>,<N|S>,<E|W>,<lat>,<lon>,<alt>,"<yyyy/MM/dd,hh:mm:ss>"
			if (type != ap_cmd_indi)
				break;
			b[7] = (byte) num(p, 0, 1);
			put16(b, 8, num(p, 1, 0));
			b[10] = (byte)(str(p, 2).length() > 0 ? str(p, 2).charAt(0) : 'N');
			b[11] = (byte)(str(p, 3).length() > 0 ? str(p, 3).charAt(0) : 'E');
			putDouble(b, 18, dbl(p, 4));
			putDouble(b, 26, dbl(p, 5));
			putDouble(b, 34, dbl(p, 6));
			String[] dt = str(p, 7).split("[/,:]");
			put16(b, 42, num(dt, 0, 0));
			for (int i = 1; i < 6; i++)
				b[43 + i] = (byte) num(dt, i, 0);
			break;
		}
		case 0x0B03: case 0x0B04: // +ERINGI: <ring type> / +ERINGF: <cause>
			b[7] = (byte) num(p, 0, 0);
			break;
		case 0x0B05: // +SATREADY: <0 busy | 1 idle>
			b[8] = (byte) num(p, 0, 0);
			break;
		case 0x0B06: // +CBCS: <state>
			b[8] = (byte) num(p, 0, 0);
			break;
		case 0x0B09: case 0x0B0D: // +CWMA: "<mac>" / +AMAG: "<mac>"
			b[11] = (byte) putText(b, 12, str(p, 0), 12, "ISO-8859-1");
			break;
		case 0x0B0A: // +ASMT: <type>,<os>
			b[11] = (byte) num(p, 0, 0);
			b[12] = (byte) num(p, 1, 0);
			break;
		case 0x0B0B: // +ASTAT: <status>
			b[11] = (byte) num(p, 0, 0);
			break;
		case 0x0B0C: // +ARSI: <battery>,<signal>,<network>,<rinfo>,<region>,<earset>,<charger>
			for (int i = 0; i < 7; i++)
				b[11 + i] = (byte) num(p, i, 0);
			break;
		default:
			break;
		}
		return b;
	}

	private static double dbl(String[] p, int i)
	{
		try {
			return Double.parseDouble(str(p, i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// texts

	/** the texts of the +CME ERROR codes of 3GPP TS 27.007 the device reports */
	public String getCmeString(int code)
	{
		switch (code) {
		case 0: return "Phone failure";
		case 3: return "Operation not allowed";
		case 4: return "Operation not supported";
		case 5: return "PH-SIM PIN required";
		case 10: return "SIM not inserted";
		case 11: return "SIM PIN required";
		case 12: return "SIM PUK required";
		case 13: return "SIM failure";
		case 14: return "SIM busy";
		case 15: return "SIM wrong";
		case 16: return "Incorrect password";
		case 17: return "SIM PIN2 required";
		case 18: return "SIM PUK2 required";
		case 20: return "Memory full";
		case 21: return "Invalid index";
		case 22: return "Not found";
		case 23: return "Memory failure";
		case 24: return "Text string too long";
		case 26: return "Dial string too long";
		case 27: return "Invalid characters in dial string";
		case 30: return "No network service";
		case 31: return "Network timeout";
		case 32: return "Network not allowed - emergency calls only";
		case 100: return "Unknown error";
		case 262: return "SIM blocked";
		case 500: return "Unknown error";
		default: return null;
		}
	}

	/** the texts of the +WINFO causes (Wi-Fi hotspot information) */
	public String getWinfoString(int code)
	{
		switch (code) {
		case 1: return "Wi-Fi hotspot turned on";
		case 2: return "Wi-Fi hotspot turned off";
		case 3: return "A device connected to the hotspot";
		case 4: return "A device disconnected from the hotspot";
		case 5: return "Too many devices are connected";
		case 6: return "Satellite data connected";
		case 7: return "Satellite data disconnected";
		case 8: return "Satellite data connection failed";
		case 9: return "Hotspot settings changed";
		case 10: return "Battery low: the hotspot will turn off";
		case 11: return "The device is too hot";
		case 12: return "GPS position not available";
		default: return "Device information (" + code + ")";
		}
	}
}
