package kr.co.eltador.hotspot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.hotspot.parceldata.DT_EnterPin;
import kr.co.eltador.hotspot.parceldata.DT_List_Current_Call;
import kr.co.eltador.hotspot.parceldata.DT_Network_registration;
import kr.co.eltador.hotspot.parceldata.DT_New_Msg;
import kr.co.eltador.hotspot.parceldata.DT_Region_Info;
import kr.co.eltador.hotspot.parceldata.DT_SendMessage;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_ussd;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_04_csca_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_09_cwma_in_02_resp;
import kr.co.eltador.util.CRC;

/**
 * The rules of the device link that CommRill carries: the frame check sequence, AT text from an
 * ap message, and reply lines turned into the buffers CSvReceiver and the DT readers read.
 */
@RunWith(RobolectricTestRunner.class)
public class CommRillTest {

	/** renders an ap message the way the service does before writing it (and makes it pending) */
	private static String send(int type, int group, int code, byte[] data) {
		apMsg msg = new apMsg();
		msg.set((byte) type, (byte) group, (byte) code, data);
		return CommRill.GetSatString(msg.mMsg);
	}

	@Before
	public void noCommandPending() {
		new CommRill(null).CloseConnection();
	}

	@Test
	public void crcIsTheCmuxFcsOverAnyPartOfABuffer() {
		// 3GPP TS 27.010: check value of "123456789" is 0x2F (ones' complement of the CRC)
		assertEquals((byte) 0x2F, CRC.muxCalc("123456789".getBytes()));
		// the receiver checks the payload inside the decoded frame: offset and length count
		byte[] frame = ("\u0000" + "\r\nOK\r\n" + "\u0000").getBytes();
		assertEquals(CRC.muxCalc("\r\nOK\r\n".getBytes()), CRC.muxCalc(frame, 1, 6));
		// the receive residue: FCS over payload plus its own FCS is 0xCF
		byte[] withFcs = new byte[10];
		System.arraycopy("123456789".getBytes(), 0, withFcs, 0, 9);
		withFcs[9] = CRC.muxCalc("123456789".getBytes());
		assertEquals((byte) (0xFF - 0xCF), CRC.muxCalc(withFcs));
	}

	@Test
	public void bareFinalLinesBelongToThePendingCommand() {
		// the start sequence's local check: RINT renders as AT+RINT and its OK ends it
		assertEquals("AT+RINT", send(1, 0x0B, 0x01, new byte[2]));
		byte[] ok = CommRill.GetSatBuffer("OK\r");			// the service keeps the CR
		assertEquals(0x0B, ok[4]);
		assertEquals(0x01, ok[5]);
		assertEquals(1, ok[7]);
		assertTrue(ok.length >= 256);

		// SIM checks: CME codes of the CPIN query land at [9..10], as CSvReceiver reads them
		assertEquals("AT+CPIN?", send(2, 0x04, 0x02, null));
		byte[] noSim = CommRill.GetSatBuffer("+CME ERROR: 10");
		assertArrayEquals(new byte[] { 4, 2, 2, 2 }, new byte[] { noSim[4], noSim[5], noSim[6], noSim[7] });
		assertEquals(0x0A, noSim[9]);
		send(2, 0x04, 0x02, null);
		byte[] blocked = CommRill.GetSatBuffer("+CME ERROR: 262");
		assertEquals(4, blocked[4]);
		assertEquals(6, blocked[9]);
		assertEquals(1, blocked[10]);
		assertEquals(262, new DT_EnterPin(blocked).getCmeError());

		// with no command pending an error goes to group 0x0A
		byte[] orphan = CommRill.GetSatBuffer("+CMS ERROR: 500");
		assertEquals(0x0A, orphan[4]);
		assertEquals(0x02, orphan[5]);
		assertEquals(500, (orphan[9] & 0xFF) | ((orphan[10] & 0xFF) << 8));
		assertEquals(0, CommRill.GetSatBuffer("OK")[4]);
	}

	@Test
	public void repliesAndNotificationsOfTheSameNameAreTypedApart() {
		assertEquals("AT+CREG?", send(2, 0x03, 0x02, null));
		DT_Network_registration reply = new DT_Network_registration(CommRill.GetSatBuffer("+CREG: 2,1"));
		assertEquals(false, reply.isNoti());
		assertEquals(CommRill.Net_Location_State.registered_home_network, reply.getState());

		assertEquals(2, CommRill.GetSatBuffer("OK")[6]);

		// once the query has ended, a +CREG is unsolicited and carries the state in its first field
		DT_Network_registration noti = new DT_Network_registration(CommRill.GetSatBuffer("+CREG: 5,\"Asia\""));
		assertTrue(noti.isNoti());
		assertTrue(noti.isRegstrateRoaming());
		assertEquals("Asia", noti.getName());

		// a data line and its OK in one frame (as the service extracts it) is one "data and OK" buffer
		send(2, 0x08, 0x02, null);
		byte[] rinfo = CommRill.GetSatBuffer("+RINFO: 0,\"Europe\"\r\n\r\nOK\r");
		assertEquals(3, rinfo[7]);
		assertEquals("Europe", new DT_Region_Info(rinfo).getRegion());

		send(2, 0x03, 0x11, null);							// AT+CLCC pending
		DT_List_Current_Call call = new DT_List_Current_Call(CommRill.GetSatBuffer("+CLCC: 1,1,4,0,0,\"+88216123456\",145"));
		assertEquals(CommRill.Response_Common_Type.False, call.getReturnValue());
		assertEquals(CommRill.CurCall_Stat.Incoming_MTC, call.getStat());
		assertEquals(CommRill.CurCall_Dir.MTC_Mobile_Terminated_Call, call.getDir());
		assertEquals("+88216123456", call.getNumber());
	}

	@Test
	public void familyBErrorsAndSetRepliesKeepTheirResultWhereTheReadersLook() {
		send(2, 0x05, 0x04, null);
		DT_ap_05_sms_and_cbs_04_csca_in_02_resp data = new DT_ap_05_sms_and_cbs_04_csca_in_02_resp(CommRill.GetSatBuffer("+CSCA: \"+881662900005\",145"));
		assertEquals("+881662900005", data.getServiceCenterNumber());
		assertEquals(CommRill.Sms_Service_Center_Type.INTERNATIONAL, data.getServiceCenterType());
		assertEquals(1, CommRill.GetSatBuffer("OK")[7]);			// a get ends with END
		// a failing query still reports END_OF_DATA_PROCESS with CME, so the start chain moves on
		send(2, 0x05, 0x04, null);
		DT_ap_05_sms_and_cbs_04_csca_in_02_resp csca = new DT_ap_05_sms_and_cbs_04_csca_in_02_resp(CommRill.GetSatBuffer("+CME ERROR: 30"));
		assertEquals(CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS, csca.getEndofdataType());
		assertEquals(CommRill.Response_Common_Type.CME, csca.getValueOfReturn());
		assertEquals(30, csca.getCmeError());

		send(2, 0x0B, 0x09, null);
		DT_ap_0B_miscellaneous_09_cwma_in_02_resp mac = new DT_ap_0B_miscellaneous_09_cwma_in_02_resp(CommRill.GetSatBuffer("+CWMA: \"0011223344AA\""));
		assertEquals(CommRill.Response_Common_Type.False, mac.getValueOfReturn());
		assertEquals("0011223344AA", mac.getMacAddress());
		CommRill.GetSatBuffer("OK");
		// a set's OK is a True value
		assertEquals("AT+CWMA=\"0011223344AA\"", send(3, 0x0B, 0x09, "0011223344AA".getBytes()));
		byte[] setOk = CommRill.GetSatBuffer("OK");
		assertEquals(3, setOk[6]);
		assertEquals(0, setOk[7]);
		assertEquals(1, setOk[8]);
	}

	@Test
	public void ussdRepliesFillTheTextOrTheServiceFields() {
		assertEquals("AT+CUSD=1,\"*100#\",15", send(1, 0x03, 0x16, "*100#\0".getBytes()));
		DT_ap_03_network_services_16_ussd ussd = new DT_ap_03_network_services_16_ussd(CommRill.GetSatBuffer("+CUSD: 0,\"Balance, 5 USD\",15"));
		assertEquals(CommRill.Response_Common_Type.False, ussd.getReturnValue());
		assertTrue(ussd.getUssdData().startsWith("Balance, 5 USD"));
		CommRill.GetSatBuffer("OK");

		send(1, 0x03, 0x16, "*#21#\0".getBytes());
		DT_ap_03_network_services_16_callforwarding cf = new DT_ap_03_network_services_16_callforwarding(
				CommRill.GetSatBuffer("+CUSD: 0,\"+88216555\",15,1,21"));
		assertTrue(cf.isActive());
		assertEquals("+88216555", cf.getNumber());
		byte[] err = CommRill.GetSatBuffer("+CME ERROR: 16");
		assertEquals(2, err[8]);
		assertEquals(16, err[9]);
	}

	@Test
	public void finalLinesEndTheOldestCommandWhenTheServiceDidNotWait() {
		send(1, 0x04, 0x0E, new byte[] { '5' });				// AT+VTS=5: the service does not wait
		send(3, 0x03, 0x0D, new byte[] { 2 });				// AT+CHLD=2 goes out before VTS's OK
		byte[] vtsOk = CommRill.GetSatBuffer("OK");
		assertEquals(0x04, vtsOk[4]);
		assertEquals(0x0E, vtsOk[5]);
		send(1, 0x03, 0x11, null);							// AT+CLCC queued after the hold
		byte[] holdOk = CommRill.GetSatBuffer("OK");
		assertEquals(0x0D, holdOk[5]);
		DT_List_Current_Call held = new DT_List_Current_Call(CommRill.GetSatBuffer("+CLCC: 1,0,1,0,0,\"+8821\",145"));
		assertEquals(CommRill.CurCall_Stat.Held, held.getStat());
		assertEquals(0x11, CommRill.GetSatBuffer("OK")[5]);
	}

	@Test
	public void smsSendAndReceiveLines() {
		assertEquals("AT+CMGS=\"+88216123\"", send(1, 0x05, 0x0D, "+88216123\0".getBytes()));
		// the text goes out after the prompt and leaves CMGS pending
		assertEquals("Hi, there\u001A", send(3, 0x05, 0x0D, "Hi, there\0".getBytes()));
		DT_SendMessage mr = new DT_SendMessage(CommRill.GetSatBuffer("+CMGS: 7"));
		assertEquals(CommRill.Response_Common_Type.False, mr.getReturnValue());
		assertEquals(-1, mr.getIndex());
		byte[] ok = CommRill.GetSatBuffer("OK");
		assertEquals(2, ok[6]);
		assertEquals(CommRill.Response_Common_Type.True, new DT_SendMessage(ok).getReturnValue());
		assertEquals(-1, new DT_SendMessage(ok).getIndex());

		DT_New_Msg in = new DT_New_Msg(CommRill.GetSatBuffer("+CMT: \"+8821\",\"26/12/17,10:20:30\",1,\"a \"quoted\", text\""));
		assertEquals("+8821", in.getNumber());
		assertEquals("26/12/17,10:20:30", in.getTimeStamp());
		assertEquals(1, in.getPid());
		assertEquals("a \"quoted\", text", in.getText());
	}

	@Test
	public void phonebookDeleteRendersWithoutEntry() {
		byte[] delete = new byte[24];
		delete[0] = 3;
		assertEquals("AT+CPBW=3", send(3, 0x04, 0x09, delete));
		byte[] write = new byte[24];
		write[0] = 1;
		write[2] = (byte) 145;
		byte[] f = "+123\0Me\0".getBytes();
		System.arraycopy(f, 0, write, 3, f.length);
		assertEquals("AT+CPBW=1,\"+123\",145,\"Me\"", send(3, 0x04, 0x09, write));
	}
}
