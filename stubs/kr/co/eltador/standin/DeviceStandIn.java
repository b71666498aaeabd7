/*
 * Plain stand-in for an outside device: the satellite-phone hotspot that the app drives over
 * TCP. It is not part of the app and not a model of the real firmware; it only lets the app
 * run on this machine. It listens on a loopback address (HOST: TCP 1500 for one client, UDP 5004
 * for call audio), speaks the link framing of SATPhoneService (7E frames, 7D escaping, the CMUX FCS,
 * ACKs, keep-alive 0x80 -> 0x90) and answers the AT commands of CommRill from state it keeps
 * here (SIM phonebook, own numbers, SMS, calls, hotspot, network and SIM settings, PIN/PUK).
 * What is set can be read back. After AT+CFRS and AT+CBRN= it restarts (drops the link and keeps
 * listening). The AT texts are those of CommRill.GetSatString / GetSatBuffer.
 * Plain Java 17 and the JDK only.
 */
package kr.co.eltador.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DeviceStandIn {

	/**
	 * The loopback address it listens on: the system property standin.host, else 127.0.N.1 with N
	 * taken from the process id, so that two test runs on one machine do not share port 1500.
	 */
	public static final String HOST = System.getProperty("standin.host",
			"127.0." + (1 + ProcessHandle.current().pid() % 250) + ".1");
	public static final int TCP_PORT = 1500;
	public static final int UDP_PORT = 5004;

	/** Wait before a final line (the app may not be waiting yet). */
	public static final int FINAL_DELAY_MS = 30;

	// ------------------------------------------------------------------ state (public)

	/** One phonebook or own-number entry. */
	public static class Entry {
		public String number;
		public String name;
		public Entry(String number, String name) { this.number = number; this.name = name; }
		@Override public String toString() { return name + ":" + number; }
	}

	/** One SMS (sent by the app through CMGS, or delivered to it through +CMT). */
	public static class Sms {
		public final String number;
		public final String text;
		public final int ref;
		public Sms(String number, String text, int ref) { this.number = number; this.text = text; this.ref = ref; }
		@Override public String toString() { return number + ":" + text; }
	}

	/** One call as AT+CLCC lists it. dir 0 = mobile originated, 1 = terminated. stat as 27.007. */
	public static class Call {
		public int id;
		public int dir;
		public int stat;
		public String number;
		public boolean mpty;
		public long activeSince;           // ms time it became active, 0 before
		public Call(int id, int dir, int stat, String number) { this.id = id; this.dir = dir; this.stat = stat; this.number = number; }
		@Override public String toString() { return id + "/" + dir + "/" + stat + "/" + number; }
	}

	public static final int STAT_ACTIVE = 0, STAT_HELD = 1, STAT_DIALING = 2, STAT_ALERTING = 3,
			STAT_INCOMING = 4, STAT_WAITING = 5;

	// device identity
	public String model;
	public int modelType;
	public String revision;
	public String imei;
	public String imsi;
	public String cardId;
	public String region;
	public int regionState;            // 0 available, 1 use old region, 2 no region info
	public int satReady;               // 1 idle, 0 busy

	// SIM and codes
	public boolean simInserted;
	public boolean pinEnabled;         // PIN request at start (CLCK "SC")
	public boolean pinVerified;        // PIN entered since power on
	public String pin1, puk1, pin2, puk2;
	public int pin1Tries, puk1Tries, pin2Tries, puk2Tries;
	public static final int PIN_TRIES = 3, PUK_TRIES = 10;
	public String barringCode;         // network password for CLCK barring / CPWD "AB"
	/** Barring facilities ("AO","OI","OX","AI","IR") -> active. */
	public final Map<String, Boolean> barring = new LinkedHashMap<>();

	// network
	public int cregMode;               // AT+CREG=<n>
	public int regStat;                // 1 home, 5 roaming, 0 not registered ...
	public int copsMode;               // 0 automatic, 1 manual
	public String operatorNumeric;     // current operator
	/** Operators AT+COPS=? lists: {stat, long name, short name, numeric}. */
	public final List<String[]> operators = new ArrayList<>();
	/** Preferred operator list (AT+CPOL): index 1..8 -> mccmnc. */
	public final TreeMap<Integer, String> preferredOperators = new TreeMap<>();
	public int cgconnect;              // 0..4
	public String apn;
	public int clir;
	/** Call divert: reason (0 unconditional, 1 busy, 2 no reply, 3 not reachable) -> number. */
	public final Map<Integer, String> divertNumber = new TreeMap<>();
	public final Map<Integer, Boolean> divertOn = new TreeMap<>();
	public boolean callWaiting;
	public int cugEnabled, cugIndex, cugInfo;

	// phonebooks
	public final TreeMap<Integer, Entry> phonebook = new TreeMap<>();   // "SM"
	public final TreeMap<Integer, Entry> ownNumbers = new TreeMap<>();  // "ON"
	public int phonebookSize, ownNumbersSize;
	public String storage;             // selected by AT+CPBS
	public String sosNumber;

	// SMS
	public final List<Sms> sentSms = Collections.synchronizedList(new ArrayList<>());
	public final List<Sms> deliveredSms = Collections.synchronizedList(new ArrayList<>());
	public int smsRef;
	public String csca;
	public int cscaType;
	public int cscbMode;
	public String cscbMids, cscbDcss;
	public int csdh, cmgf, smsf;
	/** When set, an SMS send ends in +CMS ERROR: 500 instead of +CMGS. */
	public boolean smsFail;
	public String cnmi;
	public int cbcs;

	// calls and audio
	public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
	/** Outgoing calls go dialing -> alerting -> active on the app's CLCC polls; false stops at alerting. */
	public boolean remoteAnswers;
	public int mute;
	public String dtmf;                // digits received by AT+VTS
	public int[] volume;               // AT+CVLC
	public int ceci;
	public int ringType;
	public String lastUssd;
	/** Network USSD services other than the supplementary-service codes: code -> reply text. */
	public final Map<String, String> ussdServices = new LinkedHashMap<>();
	/** Status sent in the +CONNECT notification after ATA (not 4/5/6, which are GmPRS states). */
	public int connectStatus;

	// hotspot and device settings
	public String ssid, wifiPassword;
	public int wifiSecurity;           // 0 public, 1 WPA_PSK, 2 WPA2_PSK, 3 WPA/WPA2
	public int wifiPower;              // CWPWR
	public String allowedMac;          // CWMA ("" = any)
	public String phoneMac;            // AMAG: the MAC the device sees for the phone
	public int awpo;
	public String btName;              // CBRN
	public String[] gpsdc;             // GPSDC: n1,e1 .. n6,e6
	public String gpsLocal;
	public int gpsFixRequired;
	public int gpsHelper;              // AT+GPSHELPER=1|0
	public int gpsStatus, gpsSatellites;
	public double lat, lon, alt;       // signed degrees / metres
	public int glsim;                  // -1: no data line
	public int acap, cveb, asmtA, asmtB;
	/** When not 0, AT+ASMT= ends in +CME ERROR: asmtError (the device refuses the app). */
	public int asmtError;
	public String genc;
	public int battery, signal;
	public int factoryResets, systemResets;

	// ------------------------------------------------------------------ link state

	private ServerSocket mServer;
	private DatagramSocket mUdp;
	private volatile Socket mClient;
	private OutputStream mOut;
	private Thread mAcceptThread, mUdpThread;
	private ExecutorService mWorker;
	private volatile boolean mRunning;
	private int mSeq;
	private final List<String> mReceived = Collections.synchronizedList(new ArrayList<>());
	private String mPendingSmsTo;       // after "> ": the next text is the SMS body
	private int mNextCallId = 1;
	public volatile int udpPackets;
	/** App keep-alives (0x80) answered with 0x90 since the last reset. */
	public volatile int keepAlives;

	public DeviceStandIn() {
		defaults();
	}

	/** The state a fresh device has. */
	public synchronized void defaults() {
		model = "SAT-HOTSPOT-1";
		modelType = 1;
		revision = "1.0,2.3.0";
		imei = "356938035643809";
		imsi = "901051234567890";
		cardId = "8988216716970004975";
		region = "Europe";
		regionState = 0;
		satReady = 1;

		simInserted = true;
		pinEnabled = false;
		pinVerified = false;
		pin1 = "1234"; puk1 = "12345678"; pin2 = "5678"; puk2 = "87654321";
		pin1Tries = PIN_TRIES; puk1Tries = PUK_TRIES; pin2Tries = PIN_TRIES; puk2Tries = PUK_TRIES;
		barringCode = "0000";
		barring.clear();
		for (String f : new String[] { "AO", "OI", "OX", "AI", "IR" })
			barring.put(f, false);

		cregMode = 0;
		regStat = 1;
		copsMode = 0;
		operators.clear();
		operators.add(new String[] { "2", "SATNET", "SATNET", "90105" });
		operators.add(new String[] { "1", "ORBIT ONE", "ORBIT1", "90106" });
		operators.add(new String[] { "3", "FORBIDDEN SAT", "FSAT", "90199" });
		operatorNumeric = "90105";
		preferredOperators.clear();
		cgconnect = 0;
		apn = "sat.internet";
		clir = 0;
		divertNumber.clear();
		divertOn.clear();
		for (int r = 0; r < 4; r++)
			divertOn.put(r, false);
		callWaiting = false;
		cugEnabled = 0; cugIndex = 0; cugInfo = 0;

		phonebook.clear();
		phonebook.put(1, new Entry("+881600005100", "VM"));
		ownNumbers.clear();
		phonebookSize = 250;
		ownNumbersSize = 4;
		storage = "SM";
		sosNumber = "112";

		sentSms.clear();
		deliveredSms.clear();
		smsRef = 0;
		csca = "+88216000500";
		cscaType = 145;
		cscbMode = 0; cscbMids = ""; cscbDcss = "";
		csdh = 0; cmgf = 1; smsf = 0; cnmi = "0,0,0,0,0"; cbcs = 0;

		calls.clear();
		remoteAnswers = true;
		mute = 0;
		dtmf = "";
		volume = new int[] { 5, 5, 5 };
		ceci = 0;
		ringType = 0;
		lastUssd = null;
		ussdServices.clear();
		ussdServices.put("*100#", "Balance 25.00 units");
		connectStatus = 0;
		smsFail = false;

		ssid = "SAT_HOTSPOT";
		wifiPassword = "12345678";
		wifiSecurity = 2;
		wifiPower = 1;
		allowedMac = "";
		phoneMac = "02AABBCCDDEE";
		awpo = 1;
		btName = "SATPHONE";
		gpsdc = new String[] { "25.20000", "55.27000", "25.21000", "55.28000", "25.22000", "55.29000",
				"25.23000", "55.30000", "25.24000", "55.31000", "25.25000", "55.32000" };
		gpsLocal = null;
		gpsFixRequired = 0;
		gpsHelper = 0; gpsStatus = 0; gpsSatellites = 7;
		lat = 25.204849; lon = 55.270782; alt = 12.0;
		glsim = -1;
		acap = 0; cveb = 0; asmtA = 0; asmtB = 0; asmtError = 0;
		genc = "0";
		battery = 5; signal = 4;
		factoryResets = 0; systemResets = 0;
		mPendingSmsTo = null;
		mNextCallId = 1;
	}

	// ------------------------------------------------------------------ API

	/** Binds HOST TCP 1500 and UDP 5004 and serves until stop(). */
	public synchronized void start() throws IOException {
		if (mRunning)
			return;
		mServer = new ServerSocket();
		mServer.setReuseAddress(true);
		mServer.bind(new InetSocketAddress(InetAddress.getByName(HOST), TCP_PORT));
		mUdp = new DatagramSocket(null);
		mUdp.setReuseAddress(true);
		mUdp.bind(new InetSocketAddress(InetAddress.getByName(HOST), UDP_PORT));
		mWorker = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "standin-worker");
			t.setDaemon(true);
			return t;
		});
		mRunning = true;
		mAcceptThread = new Thread(this::acceptLoop, "standin-accept");
		mAcceptThread.setDaemon(true);
		mAcceptThread.start();
		mUdpThread = new Thread(this::udpLoop, "standin-udp");
		mUdpThread.setDaemon(true);
		mUdpThread.start();
	}

	public synchronized void stop() {
		mRunning = false;
		dropClient();
		closeQuietly(mServer);
		if (mUdp != null)
			mUdp.close();
		if (mWorker != null) {
			mWorker.shutdownNow();
			try {
				mWorker.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		mServer = null;
		mUdp = null;
	}

	/** Back to the default state, with the client dropped and the received list emptied. */
	public void reset() {
		dropClient();
		synchronized (this) {
			defaults();
		}
		mReceived.clear();
		udpPackets = 0;
		keepAlives = 0;
	}

	public boolean isRunning() { return mRunning; }

	public boolean isConnected() { return mClient != null && !mClient.isClosed(); }

	/** Every text the app sent (AT commands without the trailing CR, SMS bodies), in order. */
	public List<String> received() {
		synchronized (mReceived) {
			return new ArrayList<>(mReceived);
		}
	}

	/** Sends one unsolicited line to the app. */
	public void push(String line) {
		sendLine(line);
	}

	/** A call comes in: RING, or +CCWA when another call is going on and waiting is on. */
	public void incomingCall(String number) {
		boolean busy;
		synchronized (this) {
			busy = !calls.isEmpty();
			if (busy && !callWaiting)
				return; // the network gives the caller "busy"
			calls.add(new Call(mNextCallId++, 1, busy ? STAT_WAITING : STAT_INCOMING, number));
		}
		if (busy)
			push("+CCWA: \"" + number + "\"," + numType(number) + ",1");
		else
			push("RING");
	}

	/** The far end hangs up every call. */
	public void remoteHangup() {
		synchronized (this) {
			calls.clear();
		}
		push("NO CARRIER");
	}

	/** The far end answers an outgoing call that stopped at alerting (remoteAnswers == false). */
	public synchronized void remoteAnswer() {
		for (Call c : calls)
			if (c.dir == 0 && (c.stat == STAT_DIALING || c.stat == STAT_ALERTING)) {
				c.stat = STAT_ACTIVE;
				c.activeSince = System.currentTimeMillis();
			}
	}

	/** An SMS arrives for the app (+CMT in one line; pid 0 SMS, 1 voice-mail notice). */
	public void deliverSms(String from, String text) {
		deliverSms(from, text, 0);
	}

	public void deliverSms(String from, String text, int pid) {
		SimpleDateFormat f = new SimpleDateFormat("yy/MM/dd,HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		deliveredSms.add(new Sms(from, text, 0));
		push("+CMT: " + q(from) + "," + q(f.format(new Date())) + "," + pid + "," + q(text));
	}

	/** An info (cell broadcast) message arrives: one page, English, on message id mid. */
	public void pushCbm(int mid, String text) {
		push("+CBM: 1," + mid + ",0,1,1,1," + q(text));
	}

	/** Sends the position state as a +GPSHELPER indication. */
	public void pushGps() {
		String line;
		synchronized (this) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd,HH:mm:ss", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			line = "+GPSHELPER: " + gpsStatus + "," + gpsSatellites + "," + (lat < 0 ? "S" : "N") + ","
					+ (lon < 0 ? "W" : "E") + "," + String.format(Locale.US, "%.6f,%.6f,%.1f", Math.abs(lat), Math.abs(lon), alt)
					+ "," + q(f.format(new Date()));
		}
		push(line);
	}

	/** An indicator changes (+CIEV: record,value; records as AT+CIND? lists them, from 1). */
	public void indicator(int record, int value) {
		push("+CIEV: " + record + "," + value);
	}

	public synchronized Call call(int index) { return index < calls.size() ? calls.get(index) : null; }

	// ------------------------------------------------------------------ link

	private void acceptLoop() {
		while (mRunning) {
			try {
				Socket s = mServer.accept();
				dropClient();
				s.setTcpNoDelay(true);
				synchronized (this) {
					mClient = s;
					mOut = s.getOutputStream();
					mSeq = 0;
					mPendingSmsTo = null;
				}
				Thread t = new Thread(() -> readLoop(s), "standin-reader");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!mRunning)
					return;
			}
		}
	}

	private void dropClient() {
		Socket s;
		synchronized (this) {
			s = mClient;
			mClient = null;
			mOut = null;
		}
		closeQuietly(s);
	}

	private void readLoop(Socket s) {
		byte[] frame = new byte[4096];
		int len = 0;
		boolean inFrame = false;
		try {
			InputStream in = s.getInputStream();
			int b;
			while ((b = in.read()) != -1) {
				if (b == 0x7E) {
					if (inFrame && len > 0) {
						onFrame(s, unescape(frame, len));
						len = 0;
						inFrame = true; // a 7E may also open the next frame
					} else {
						inFrame = true;
						len = 0;
					}
				} else if (inFrame && len < frame.length) {
					frame[len++] = (byte) b;
				}
			}
		} catch (IOException e) {
			// client gone
		} finally {
			synchronized (this) {
				if (mClient == s) {
					mClient = null;
					mOut = null;
				}
			}
			closeQuietly(s);
		}
	}

	private static byte[] unescape(byte[] f, int len) {
		byte[] out = new byte[len];
		int n = 0;
		out[n++] = f[0]; // T|S byte
		for (int i = 1; i < len; i++) {
			if (f[i] == 0x7D && i + 1 < len)
				out[n++] = (byte) (f[++i] ^ 0x20);
			else
				out[n++] = f[i];
		}
		byte[] r = new byte[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	private void onFrame(Socket src, byte[] f) {
		if (src != mClient)
			return;
		int type = f[0] & 0xF0;
		int seq = f[0] & 0x0F;
		if (f.length == 1) {
			if (type == 0x80) { // app keep-alive
				keepAlives++;
				sendRaw(new byte[] { 0x7E, (byte) (0x90 | seq), 0x7E });
			}
			return; // ACKs of our frames and other control frames
		}
		if (type != 0x00 || f.length < 3)
			return;
		int payloadLen = f.length - 2;
		if (fcs(f, 1, payloadLen) != f[f.length - 1])
			return; // bad FCS: no ACK
		sendRaw(new byte[] { 0x7E, (byte) (0x20 | seq), 0x7E });
		String text = new String(f, 1, payloadLen, StandardCharsets.UTF_8);
		ExecutorService w = mWorker;
		if (w != null && !w.isShutdown())
			w.execute(() -> {
				if (src == mClient) // a dropped client's commands are not answered to the next one
					handle(text);
			});
	}

	private synchronized void sendRaw(byte[] b) {
		if (mOut == null)
			return;
		try {
			mOut.write(b);
			mOut.flush();
		} catch (IOException e) {
			// client gone
		}
	}

	/** One line per data frame: "\r\n" + line + "\r\n", T|S = 0x00 | S (S incremented per frame). */
	private synchronized void sendLine(String line) {
		sendPayload(("\r\n" + line + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void sendPayload(byte[] p) {
		byte[] out = new byte[p.length * 2 + 8];
		int n = 0;
		out[n++] = 0x7E;
		out[n++] = (byte) (mSeq & 0x0F);
		mSeq = (mSeq + 1) & 0x0F;
		for (byte b : p)
			n = putEscaped(out, n, b);
		n = putEscaped(out, n, fcs(p, 0, p.length));
		out[n++] = 0x7E;
		byte[] frame = new byte[n];
		System.arraycopy(out, 0, frame, 0, n);
		sendRaw(frame);
	}

	private static int putEscaped(byte[] out, int n, byte b) {
		if (b == 0x7E || b == 0x7D) {
			out[n++] = 0x7D;
			out[n++] = (byte) (b ^ 0x20);
		} else
			out[n++] = b;
		return n;
	}

	/** 3GPP TS 27.010 FCS: CRC-8, reflected polynomial 0xE0, init 0xFF, result 0xFF - crc. */
	public static byte fcs(byte[] b, int off, int len) {
		int crc = 0xFF;
		for (int i = off; i < off + len; i++) {
			crc ^= b[i] & 0xFF;
			for (int k = 0; k < 8; k++)
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xE0 : crc >>> 1;
		}
		return (byte) (0xFF - crc);
	}

	private void udpLoop() {
		byte[] buf = new byte[2048];
		while (mRunning) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				mUdp.receive(p);
				udpPackets++;
				// echo the RTP packet to where it came from
				mUdp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
			} catch (IOException e) {
				if (!mRunning)
					return;
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// ignore
		}
	}

	// ------------------------------------------------------------------ commands

	/** The answer to one command: data lines, then one final line. */
	private static final class Reply {
		final List<String> lines = new ArrayList<>();
		String fin = "OK";
		final List<String> after = new ArrayList<>();  // unsolicited lines that follow the final one
		boolean joined;  // data lines and the final line in one frame
		boolean restart; // the device restarts after the final line: the link drops
		Reply line(String l) { lines.add(l); return this; }
		Reply cme(int code) { fin = "+CME ERROR: " + code; return this; }
		Reply cms(int code) { fin = "+CMS ERROR: " + code; return this; }
		Reply error() { fin = "ERROR"; return this; }
		Reply fin(String f) { fin = f; return this; }
	}

	private void handle(String raw) {
		String cmd = raw;
		while (cmd.endsWith("\r") || cmd.endsWith("\n"))
			cmd = cmd.substring(0, cmd.length() - 1);
		mReceived.add(cmd);

		Reply r;
		String smsTo;
		synchronized (this) {
			smsTo = mPendingSmsTo;
			mPendingSmsTo = null;
		}
		if (smsTo != null && !cmd.startsWith("AT")) {
			r = smsBody(smsTo, cmd);
		} else {
			synchronized (this) {
				try {
					r = command(cmd);
				} catch (RuntimeException e) {
					r = new Reply().error();
				}
			}
		}
		if (r == null)
			return;
		for (String l : r.joined ? List.<String>of() : r.lines)
			sendLine(l);
		if (r.fin == null)
			return;
		if (r.joined) {
			StringBuilder p = new StringBuilder();
			for (String l : r.lines)
				p.append("\r\n").append(l).append("\r\n");
			p.append("\r\n").append(r.fin).append("\r\n");
			sleep(FINAL_DELAY_MS);
			sendPayload(p.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (r.fin.equals("> ")) {
			sleep(FINAL_DELAY_MS);
			sendPayload("\r\n> ".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!appDoesNotWait(cmd))
			sleep(FINAL_DELAY_MS);
		sendLine(r.fin);
		for (String l : r.after) {
			sleep(FINAL_DELAY_MS);
			sendLine(l);
		}
		if (r.restart) {
			sleep(FINAL_DELAY_MS);
			dropClient();
		}
	}

	/**
	 * The commands after which the app sends on without waiting for the final line (as
	 * SATPhoneService.isCommandDoneSnd tells them): their final line needs no delay, and a late
	 * one could be taken as the reply to the app's next command.
	 */
	static boolean appDoesNotWait(String cmd) {
		for (String s : new String[] { "AT+CMUT=", "AT+CSSP=", "AT+CVLC=", "ATD", "AT+COPS=?", "AT+COPS=6",
				"AT+COPS=0", "AT+COPS=1", "AT+VTS=", "ATA" })
			if (cmd.contains(s))
				return true;
		return false;
	}

	private static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Splits AT arguments at commas outside quotes; quotes are removed. */
	static List<String> args(String s) {
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean q = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"')
				q = !q;
			else if (c == ',' && !q) {
				out.add(cur.toString().trim());
				cur.setLength(0);
			} else
				cur.append(c);
		}
		out.add(cur.toString().trim());
		return out;
	}

	private static int toInt(List<String> a, int i, int def) {
		if (i >= a.size() || a.get(i).isEmpty())
			return def;
		try {
			return Integer.parseInt(a.get(i).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String str(List<String> a, int i) {
		return i < a.size() ? a.get(i) : "";
	}

	private static int numType(String number) {
		return number != null && number.startsWith("+") ? 145 : 129;
	}

	private static String q(String s) {
		return "\"" + (s == null ? "" : s) + "\"";
	}

	/** Error for commands that need the SIM, or null when the SIM is ready. */
	private Integer simError() {
		if (!simInserted)
			return 10;
		if (puk1Tries <= 0)
			return 262;
		if (pin1Tries <= 0)
			return 12;
		if (pinEnabled && !pinVerified)
			return 11;
		return null;
	}

	private String cpinState() {
		if (pin1Tries <= 0)
			return "SIM PUK";
		if (pinEnabled && !pinVerified)
			return "SIM PIN";
		if (pin2Tries <= 0 && puk2Tries > 0)
			return "SIM PUK2";
		return "READY";
	}

	private static boolean validPin(String p) {
		return p.matches("[0-9]{4,8}");
	}

	private Reply command(String cmd) {
		Reply r = new Reply();
		String up = cmd.toUpperCase(Locale.US);
		if (up.equals("AT"))
			return r;
		if (up.startsWith("ATD"))
			return dial(cmd.substring(3));
		if (up.equals("ATA"))
			return answer();
		if (up.equals("ATH") || up.equals("ATH0")) {
			calls.clear();
			return r;
		}
		if (!up.startsWith("AT+"))
			return r.error();

		String body = cmd.substring(3);
		String name;
		String kind;   // "exec", "get" (?), "test" (=?), "set" (=)
		String rest = "";
		int eq = body.indexOf('=');
		int qm = body.indexOf('?');
		if (eq >= 0 && (qm < 0 || eq < qm)) {
			name = body.substring(0, eq).toUpperCase(Locale.US);
			rest = body.substring(eq + 1);
			kind = rest.equals("?") ? "test" : "set";
		} else if (qm >= 0) {
			name = body.substring(0, qm).toUpperCase(Locale.US);
			kind = "get";
		} else {
			name = body.toUpperCase(Locale.US);
			kind = "exec";
		}
		List<String> a = args(rest);
		boolean get = kind.equals("get");
		boolean set = kind.equals("set");
		Integer simErr;

		switch (name) {
		// ---- boot chain and device identity
		case "SATREADY":
			return r.line("+SATREADY: " + satReady);
		case "ACAP":
			acap = toInt(a, 0, acap);
			return r;
		case "GGMM":
			return r.line("+GGMM: " + modelType + "," + q(model));
		case "GGMR":
			return r.line("+GGMR: " + q(revision));
		case "GGSN":
			return r.line("+GGSN: " + q(imei));
		case "GIMI":
		// AT+CIMI is answered here with a "+GIMI:" line, unlike 27.007, where AT+CIMI returns the
		// bare IMSI.
		case "CIMI":
			if (!simInserted)
				return r.cme(10);
			return r.line("+GIMI: " + imsi);
		case "CXXCID":
			if (!simInserted)
				return r.cme(10);
			return r.line("+CXXCID: " + q(cardId));
		case "GPSLOCAL":
			gpsLocal = rest;
			return r;
		case "GPSFIXREQ":
			return r.line("+GPSFIXREQ: " + gpsFixRequired);
		// AT+CRES and AT+CSAS only return OK in this stub and store nothing, whereas in 27.005
		// they restore and save the SMS settings.
		case "CRES":
		case "CSAS":
		case "RINT":
			return r;
		case "CECI":
			if (set) { ceci = toInt(a, 0, ceci); return r; }
			return r.line("+CECI: " + ceci);
		case "CVLC":
			if (set) {
				for (int i = 0; i < 3 && i < a.size(); i++)
					volume[i] = toInt(a, i, volume[i]);
				return r;
			}
			return r.line("+CVLC: " + volume[0] + "," + volume[1] + "," + volume[2]);
		case "SMSF":
			if (set) { smsf = toInt(a, 0, smsf); return r; }
			return r.line("+SMSF: " + smsf);
		case "CNMI":
			if (set) { cnmi = rest; return r; }
			return r.line("+CNMI: " + cnmi);
		case "CBCS":
			if (set) { cbcs = toInt(a, 0, cbcs); return r; }
			return r.line("+CBCS: " + cbcs);
		case "SOSNUM":
			if (set) { sosNumber = str(a, 0); return r; }
			return r.line("+SOSNUM: " + q(sosNumber));
		case "GLSIM":
			if (glsim >= 0)
				r.line("+GLSIM: " + glsim);
			return r;
		case "CVEB":
			cveb = toInt(a, 0, cveb);
			return r;
		case "ASMT":
			if (set && asmtError != 0)
				return r.cme(asmtError);
			if (set) { asmtA = toInt(a, 0, asmtA); asmtB = toInt(a, 1, asmtB); return r; }
			return r.line("+ASMT: " + asmtA + "," + asmtB);
		case "RINFO": // data line and OK in one frame (comm: the region is kept only from such a frame)
			r.joined = true;
			return r.line("+RINFO: " + regionState + "," + q(region));
		case "CGCONNECT":
			if (set) { cgconnect = toInt(a, 0, cgconnect); return r; }
			return r.line("+CGCONNECT: " + cgconnect);
		case "CIND": {
			boolean inCall = false;
			for (Call c : calls)
				inCall |= c.stat == STAT_ACTIVE || c.stat == STAT_HELD;
			return r.line("+CIND: " + battery + "," + signal + "," + (regStat == 1 || regStat == 5 ? 1 : 0)
					+ ",0,0," + (inCall ? 1 : 0) + "," + (regStat == 5 ? 1 : 0) + ",0," + (gpsFixRequired == 0 ? 1 : 0));
		}
		case "CMER":
			return r;
		case "CBC":
			return r.line("+CBC: 0," + (battery * 20));
		case "CSQ":
			return r.line("+CSQ: " + (signal * 6) + ",99");
		case "GENC":
			if (set) { genc = rest; return r; }
			return r.line("+GENC: " + genc);

		// ---- network
		case "CREG":
			if (set) { cregMode = toInt(a, 0, cregMode); return r; }
			return r.line("+CREG: " + cregMode + "," + regStat);
		case "COPS":
			return cops(kind, a, r);
		case "CPOL":
			if (set) {
				int i = toInt(a, 0, -1);
				if (i < 1 || i > 8)
					return r.cme(21);
				String num = str(a, 2);
				if (a.size() < 3 || num.isEmpty())
					preferredOperators.remove(i);
				else if (!num.matches("[0-9]{5,6}"))
					return r.cme(50);
				else
					preferredOperators.put(i, num);
				return r;
			}
			for (Map.Entry<Integer, String> e : preferredOperators.entrySet())
				r.line("+CPOL: " + e.getKey() + ",2," + q(e.getValue()));
			return r;
		case "CLIR":
			if (set) { clir = toInt(a, 0, clir); return r; }
			return r.line("+CLIR: " + clir + "," + (clir == 1 ? 3 : 4));
		case "CNUM":
			if ((simErr = simError()) != null)
				return r.cme(simErr);
			for (Map.Entry<Integer, Entry> e : ownNumbers.entrySet())
				r.line("+CNUM: " + q(e.getValue().name) + "," + q(e.getValue().number) + "," + numType(e.getValue().number));
			return r;
		case "CLCK":
			return clck(a, r);
		case "CPWD":
			return cpwd(a, r);
		case "CCFC":
			return ccfc(a, r);
		case "CCWA":
			if ((simErr = simError()) != null)
				return r.cme(simErr);
			if (toInt(a, 1, -1) == 2)
				return r.line("+CCWA: " + (callWaiting ? 1 : 0) + ",1");
			if (a.size() > 1 && !a.get(1).isEmpty())
				callWaiting = toInt(a, 1, 0) == 1;
			return r;
		case "CCUG":
			if ((simErr = simError()) != null)
				return r.cme(simErr);
			if (set) {
				int n = toInt(a, 0, cugEnabled), idx = toInt(a, 1, cugIndex), info = toInt(a, 2, cugInfo);
				if (n < 0 || n > 1 || idx < 0 || idx > 10 || info < 0 || info > 3)
					return r.cme(50);
				cugEnabled = n; cugIndex = idx; cugInfo = info;
				return r;
			}
			return r.line("+CCUG: " + cugEnabled + "," + cugIndex + "," + cugInfo);
		case "CUSD":
			return cusd(a, r);
		case "CSSE": {
			for (Call c : calls)
				if (c.stat == STAT_ACTIVE && c.activeSince > 0)
					return r.line("+CSSE: 8," + (System.currentTimeMillis() - c.activeSince) / 1000 + "," + c.id);
			return r.line("+CSSE: 0,0,0");
		}

		// ---- SIM PIN
		case "CPIN":
			return cpin(kind, a, r);
		case "CPIN2":
			return cpin2(kind, a, r);
		case "CPINC":
			return r.line("+CPINC: " + pin1Tries + "," + pin2Tries + "," + puk1Tries + "," + puk2Tries);

		// ---- phonebook
		case "CPBS":
			return cpbs(kind, a, r);
		case "CPBR":
			return cpbr(a, r);
		case "CPBW":
			return cpbw(a, r);

		// ---- SMS
		case "CMGF":
			if (set) { cmgf = toInt(a, 0, cmgf); return r; }
			return r.line("+CMGF: " + cmgf);
		case "CSDH":
			if (set) { csdh = toInt(a, 0, csdh); return r; }
			return r.line("+CSDH: " + csdh);
		case "CPMS":
			// AT+CPMS always reports a fixed empty 30-slot "SM" store and ignores any set
			// arguments, unlike 27.005, where it selects the storages and reports their real
			// usage.
			return r.line("+CPMS: \"SM\",0,30,\"SM\",0,30,\"SM\",0,30");
		case "CSCA":
			if (set) {
				if ((simErr = simError()) != null)
					return r.cme(simErr);
				csca = str(a, 0);
				cscaType = toInt(a, 1, numType(csca));
				return r;
			}
			return r.line("+CSCA: " + q(csca) + "," + cscaType);
		case "CSCB":
			if (set) {
				cscbMode = toInt(a, 0, cscbMode);
				cscbMids = str(a, 1);
				cscbDcss = str(a, 2);
				return r;
			}
			return r.line("+CSCB: " + cscbMode + "," + q(cscbMids) + "," + q(cscbDcss));
		case "CMSS": // the stand-in keeps no stored messages
			return r.cms(321);
		case "CMGS":
			if ((simErr = simError()) != null)
				return r.cms(310 + (simErr == 10 ? 0 : simErr == 11 ? 1 : simErr == 12 ? 6 : 0));
			mPendingSmsTo = str(a, 0);
			r.fin = "> ";
			return r;

		// ---- calls
		case "CLCC":
			return clcc(r);
		case "CHLD":
			return chld(str(a, 0), r);
		case "CMUT":
			if (set) { mute = toInt(a, 0, mute); return r; }
			return r.line("+CMUT: " + mute);
		case "VTS":
			dtmf += str(a, 0);
			return r;
		case "CSSP":
			return r;
		case "ERINGSTOP":
			ringType = 0;
			return r;

		// ---- hotspot and GmPRS
		case "CWPWR":
			if (set) { wifiPower = toInt(a, 0, wifiPower); return r; }
			return r.line("+CWPWR: " + wifiPower);
		case "CWCF":
			if (set) {
				String s = str(a, 0), p = str(a, 2);
				int t = toInt(a, 1, wifiSecurity);
				if (s.isEmpty() || t < 0 || t > 3 || (t != 0 && p.length() < 8))
					return r.cme(50);
				ssid = s; wifiSecurity = t; wifiPassword = p;
				if (a.size() > 3 && !a.get(3).isEmpty())
					apn = a.get(3);
				return r;
			}
			return r.line("+CWCF: " + q(ssid) + "," + wifiSecurity + "," + q(wifiPassword) + "," + q(apn));
		case "CWMA":
			if (set) {
				String m = str(a, 0).replace(":", "").toUpperCase(Locale.US);
				if (!m.isEmpty() && !m.matches("[0-9A-F]{12}"))
					return r.cme(50);
				allowedMac = m;
				return r;
			}
			return r.line("+CWMA: " + q(allowedMac));
		case "AMAG":
			return r.line("+AMAG: " + q(phoneMac));
		case "AWPO":
			awpo = toInt(a, 0, awpo);
			return r;
		case "CGDCONT":
			if (set) {
				if (toInt(a, 0, 1) != 1)
					return r.cme(50);
				apn = str(a, 2);
				return r;
			}
			return r.line("+CGDCONT: 1,\"IP\"," + q(apn));

		// ---- GPS and misc
		case "GPSHELPER":
			if (set) {
				gpsHelper = toInt(a, 0, gpsHelper);
				if (gpsHelper == 1) {
					SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd,HH:mm:ss", Locale.US);
					f.setTimeZone(TimeZone.getTimeZone("UTC"));
					r.after.add("+GPSHELPER: " + gpsStatus + "," + gpsSatellites + "," + (lat < 0 ? "S" : "N") + ","
							+ (lon < 0 ? "W" : "E") + ","
							+ String.format(Locale.US, "%.6f,%.6f,%.1f", Math.abs(lat), Math.abs(lon), alt) + ","
							+ q(f.format(new Date())));
				}
				return r;
			}
			return r.line("+GPSHELPER: " + gpsHelper);
		case "CBRN":
			if (set) { btName = str(a, 0); r.restart = true; return r; }
			return r.line("+CBRN: " + q(btName));
		case "GPSDC":
			if (set) {
				if (a.size() != 12)
					return r.cme(50);
				gpsdc = a.toArray(new String[0]);
				return r;
			}
			return r.line("+GPSDC: " + String.join(",", gpsdc));
		case "CFRS":
			factoryResets++;
			ssid = "SAT_HOTSPOT"; wifiPassword = "12345678"; wifiSecurity = 2; wifiPower = 1; allowedMac = "";
			apn = "sat.internet"; btName = "SATPHONE"; callWaiting = false; clir = 0;
			r.restart = true;
			return r;
		case "SYSRESET":
			systemResets++;
			return r;
		default:
			return r.error();
		}
	}

	private Reply cops(String kind, List<String> a, Reply r) {
		if (kind.equals("test")) {
			for (String[] o : operators)
				r.line("+COPS: " + o[0] + "," + q(o[1]) + "," + q(o[2]) + "," + q(o[3]));
			return r;
		}
		if (kind.equals("get")) {
			String name = operatorNumeric;
			for (String[] o : operators)
				if (o[3].equals(operatorNumeric))
					name = o[1];
			return regStat == 1 || regStat == 5 ? r.line("+COPS: " + copsMode + ",0," + q(name)) : r.line("+COPS: " + copsMode);
		}
		int mode = toInt(a, 0, 0);
		switch (mode) {
		case 0:
			copsMode = 0;
			operatorNumeric = operators.isEmpty() ? null : operators.get(0)[3];
			regStat = 1;
			break;
		case 1: {
			String num = str(a, 2);
			String[] found = null;
			for (String[] o : operators)
				if (o[3].equals(num))
					found = o;
			if (found == null)
				return r.cme(30);
			if (found[0].equals("3"))
				return r.cme(32); // network not allowed, emergency calls only
			copsMode = 1;
			operatorNumeric = num;
			regStat = 1;
			break;
		}
		case 2:
			regStat = 0;
			break;
		case 6: // cancel searching / registration
			return r;
		default:
			return r.cme(50);
		}
		return r;
	}

	private Reply clck(List<String> a, Reply r) {
		String fac = str(a, 0).toUpperCase(Locale.US);
		int mode = toInt(a, 1, -1);
		String pwd = str(a, 2);
		if (fac.equals("SC")) {
			if (!simInserted)
				return r.cme(10);
			if (puk1Tries <= 0)
				return r.cme(262);
			if (pin1Tries <= 0)
				return r.cme(12);
			if (mode == 2)
				return r.line("+CLCK: " + (pinEnabled ? 1 : 0));
			if (mode != 0 && mode != 1)
				return r.cme(50);
			if (!pwd.equals(pin1)) {
				pin1Tries--;
				return r.cme(pin1Tries <= 0 ? 12 : 16);
			}
			pin1Tries = PIN_TRIES;
			pinEnabled = mode == 1;
			pinVerified = true;
			return r;
		}
		Integer e = simError();
		if (e != null)
			return r.cme(e);
		List<String> facs = facilities(fac);
		if (facs.isEmpty())
			return r.cme(50);
		if (mode == 2) {
			for (String f : facs)
				r.line("+CLCK: " + (barring.get(f) ? 1 : 0) + ",1");
			return r;
		}
		if ((mode != 0 && mode != 1) || (mode == 1 && facs.size() > 1))
			return r.cme(3);
		if (!pwd.equals(barringCode))
			return r.cme(16);
		for (String f : facs)
			barring.put(f, mode == 1);
		if (mode == 1) { // one barring of a group at a time
			if (fac.equals("AO") || fac.equals("OI") || fac.equals("OX"))
				for (String f : new String[] { "AO", "OI", "OX" })
					barring.put(f, f.equals(fac));
			if (fac.equals("AI") || fac.equals("IR"))
				for (String f : new String[] { "AI", "IR" })
					barring.put(f, f.equals(fac));
		}
		return r;
	}

	/** Barring facility -> the single facilities it stands for (AB all, AG outgoing, AC incoming). */
	private List<String> facilities(String fac) {
		switch (fac) {
		case "AB": return new ArrayList<>(barring.keySet());
		case "AG": return List.of("AO", "OI", "OX");
		case "AC": return List.of("AI", "IR");
		default: return barring.containsKey(fac) ? List.of(fac) : List.of();
		}
	}

	private Reply cpwd(List<String> a, Reply r) {
		String fac = str(a, 0).toUpperCase(Locale.US);
		String oldP = str(a, 1), newP = str(a, 2);
		if (fac.equals("SC") || fac.equals("P2")) {
			if (!simInserted)
				return r.cme(10);
			boolean one = fac.equals("SC");
			if (one && puk1Tries <= 0)
				return r.cme(262);
			if (one ? pin1Tries <= 0 : pin2Tries <= 0)
				return r.cme(one ? 12 : 18);
			if (one && !pinEnabled)
				return r.cme(3);
			if (!validPin(newP))
				return r.cme(50);
			if (!oldP.equals(one ? pin1 : pin2)) {
				int left = one ? --pin1Tries : --pin2Tries;
				return r.cme(left > 0 ? 16 : one ? 12 : 18);
			}
			if (one) { pin1 = newP; pin1Tries = PIN_TRIES; pinVerified = true; }
			else { pin2 = newP; pin2Tries = PIN_TRIES; }
			return r;
		}
		Integer e = simError();
		if (e != null)
			return r.cme(e);
		if (!barring.containsKey(fac) && !fac.equals("AB") && !fac.equals("AG") && !fac.equals("AC"))
			return r.cme(50);
		if (!newP.matches("[0-9]{4}"))
			return r.cme(50);
		if (!oldP.equals(barringCode))
			return r.cme(16);
		barringCode = newP;
		return r;
	}

	private Reply cpin(String kind, List<String> a, Reply r) {
		if (!simInserted)
			return r.cme(10);
		if (puk1Tries <= 0)
			return r.cme(262);
		if (!kind.equals("set"))
			return r.line("+CPIN: " + cpinState());
		String code = str(a, 0), newPin = str(a, 1);
		String state = cpinState();
		switch (state) {
		case "SIM PIN":
			if (code.equals(pin1)) {
				pin1Tries = PIN_TRIES;
				pinVerified = true;
				return r;
			}
			pin1Tries--;
			return r.cme(pin1Tries <= 0 ? 12 : 16);
		case "SIM PUK":
			if (!validPin(newPin))
				return r.cme(50);
			if (code.equals(puk1)) {
				puk1Tries = PUK_TRIES;
				pin1 = newPin;
				pin1Tries = PIN_TRIES;
				pinVerified = true;
				return r;
			}
			puk1Tries--;
			return r.cme(puk1Tries <= 0 ? 262 : 16);
		case "SIM PUK2":
			return puk2Unblock(code, newPin, r);
		default:
			return r.cme(3);
		}
	}

	private Reply puk2Unblock(String code, String newPin, Reply r) {
		if (puk2Tries <= 0)
			return r.cme(264);
		if (!validPin(newPin))
			return r.cme(50);
		if (code.equals(puk2)) {
			puk2Tries = PUK_TRIES;
			pin2 = newPin;
			pin2Tries = PIN_TRIES;
			return r;
		}
		puk2Tries--;
		return r.cme(16);
	}

	private Reply cpin2(String kind, List<String> a, Reply r) {
		if (!simInserted)
			return r.cme(10);
		String state = puk2Tries <= 0 ? "SIM PUK2 BLOCKED" : pin2Tries <= 0 ? "SIM PUK2" : "READY";
		if (!kind.equals("set"))
			return r.line("+CPIN2: " + state);
		String code = str(a, 0), newPin = str(a, 1);
		if (pin2Tries <= 0)
			return puk2Unblock(code, newPin, r);
		if (code.equals(pin2)) {
			pin2Tries = PIN_TRIES;
			return r;
		}
		pin2Tries--;
		return r.cme(pin2Tries <= 0 ? 18 : 16);
	}

	private TreeMap<Integer, Entry> book() {
		return storage.equals("ON") ? ownNumbers : phonebook;
	}

	private int bookSize() {
		return storage.equals("ON") ? ownNumbersSize : phonebookSize;
	}

	private Reply cpbs(String kind, List<String> a, Reply r) {
		Integer e = simError();
		if (e != null)
			return r.cme(e);
		if (kind.equals("set")) {
			String s = str(a, 0).toUpperCase(Locale.US);
			if (!s.equals("SM") && !s.equals("ON"))
				return r.cme(50);
			storage = s;
		}
		return r.line("+CPBS: " + q(storage) + "," + book().size() + "," + bookSize());
	}

	private Reply cpbr(List<String> a, Reply r) {
		Integer e = simError();
		if (e != null)
			return r.cme(e);
		int from = toInt(a, 0, 1), to = toInt(a, 1, from);
		if (from < 1 || to < from || from > bookSize())
			return r.cme(21);
		for (Map.Entry<Integer, Entry> en : book().subMap(from, true, to, true).entrySet())
			r.line("+CPBR: " + en.getKey() + "," + q(en.getValue().number) + "," + numType(en.getValue().number)
					+ "," + q(en.getValue().name));
		return r;
	}

	private Reply cpbw(List<String> a, Reply r) {
		Integer e = simError();
		if (e != null)
			return r.cme(e);
		TreeMap<Integer, Entry> b = book();
		int index = toInt(a, 0, -1);
		String number = str(a, 1);
		if (a.size() < 2 || number.isEmpty()) { // delete
			if (index < 1 || index > bookSize())
				return r.cme(21);
			b.remove(index);
			return r;
		}
		if (index <= 0) { // no index: the first free one
			index = -1;
			for (int i = 1; i <= bookSize(); i++)
				if (!b.containsKey(i)) { index = i; break; }
			if (index == -1)
				return r.cme(20);
		}
		if (index < 1 || index > bookSize())
			return r.cme(21);
		if (number.length() > 20)
			return r.cme(26);
		String name = str(a, 3);
		if (name.length() > 18)
			return r.cme(24);
		b.put(index, new Entry(number, name));
		return r;
	}

	private Reply ccfc(List<String> a, Reply r) {
		Integer e = simError();
		if (e != null)
			return r.cme(e);
		int reason = toInt(a, 0, -1), mode = toInt(a, 1, -1);
		String number = str(a, 2);
		List<Integer> reasons = new ArrayList<>();
		if (reason >= 0 && reason <= 3)
			reasons.add(reason);
		else if (reason == 4)
			reasons.addAll(List.of(0, 1, 2, 3));
		else if (reason == 5)
			reasons.addAll(List.of(1, 2, 3));
		else
			return r.cme(50);
		switch (mode) {
		case 2:
			for (int rs : reasons) {
				String n = divertNumber.get(rs);
				if (divertOn.get(rs) && n != null)
					r.line("+CCFC: 1,1," + q(n) + "," + numType(n));
				else
					r.line("+CCFC: 0,1");
			}
			return r;
		case 0:
		case 4:
			for (int rs : reasons) {
				divertOn.put(rs, false);
				if (mode == 4)
					divertNumber.remove(rs);
			}
			return r;
		case 1:
		case 3:
			if (number.isEmpty()) {
				for (int rs : reasons)
					if (divertNumber.get(rs) == null)
						return r.cme(3);
			} else
				for (int rs : reasons)
					divertNumber.put(rs, number);
			for (int rs : reasons)
				divertOn.put(rs, true);
			return r;
		default:
			return r.cme(50);
		}
	}

	/**
	 * USSD. Supplementary-service codes act on the kept state and answer with two extra
	 * fields: call waiting (43), barring (33, 331, 332, 35, 351, and 330
	 * all / 333 outgoing / 353 incoming to clear), divert (21, 67, 61, 62, 002 all, 004 all
	 * conditional). *#06# gives the IMEI; other codes are looked up in ussdServices.
	 */
	private Reply cusd(List<String> a, Reply r) {
		Integer e = simError();
		if (e != null)
			return r.cme(e);
		String code = str(a, 1);
		lastUssd = code;
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(\\*\\*|##|\\*#|\\*|#)([0-9]{2,3})(?:\\*([+0-9]*))?(?:\\*[0-9]*)?#").matcher(code);
		if (code.equals("*#06#"))
			return r.line("+CUSD: 0," + q(imei) + ",15");
		if (m.matches()) {
			String op = m.group(1), sc = m.group(2), arg = m.group(3);
			boolean query = op.equals("*#");
			boolean on = op.equals("*") || op.equals("**");
			switch (sc) {
			case "43":
				if (!query)
					callWaiting = on;
				return r.line("+CUSD: 0,\"\",15," + (callWaiting ? 1 : 0) + ",1");
			case "33": case "331": case "332": case "35": case "351": case "330": case "333": case "353": {
				String fac = Map.of("33", "AO", "331", "OI", "332", "OX", "35", "AI", "351", "IR",
						"330", "AB", "333", "AG", "353", "AC").get(sc);
				if (query) {
					boolean act = false;
					for (String f : facilities(fac))
						act |= barring.get(f);
					return r.line("+CUSD: 0,\"\",15," + (act ? 1 : 0) + "," + sc);
				}
				Reply c = clck(new ArrayList<>(List.of(fac, on ? "1" : "0", arg == null ? "" : arg)), new Reply());
				if (!c.fin.equals("OK"))
					return r.fin(c.fin);
				return r.line("+CUSD: 0,\"\",15," + (on ? 1 : 0) + "," + sc);
			}
			case "21": case "67": case "61": case "62": case "002": case "004": {
				int reason = Map.of("21", 0, "67", 1, "61", 2, "62", 3, "002", 4, "004", 5).get(sc);
				int mode = query ? 2 : op.equals("##") ? 4 : op.equals("#") ? 0 : op.equals("**") ? 3 : 1;
				List<String> args = new ArrayList<>(List.of(String.valueOf(reason), String.valueOf(mode)));
				if (arg != null)
					args.add(arg);
				Reply c = ccfc(args, new Reply());
				if (!c.fin.equals("OK"))
					return r.fin(c.fin);
				if (mode == 0 || mode == 4)
					return r; // deactivation: OK alone, which the app takes as "divert off"
				int first = reason == 4 ? 0 : reason == 5 ? 1 : reason;
				boolean act = divertOn.get(first);
				String num = act ? divertNumber.get(first) : "";
				return r.line("+CUSD: 0," + q(num == null ? "" : num) + ",15," + (act ? 1 : 0) + "," + sc);
			}
			default:
				break;
			}
		}
		String text = ussdServices.get(code);
		if (text == null)
			return r.line("+CUSD: 4");
		return r.line("+CUSD: 0," + q(text) + ",15");
	}

	private Reply smsBody(String to, String text) {
		Reply r = new Reply();
		int z = text.indexOf('\u001A');
		if (z >= 0)
			text = text.substring(0, z);
		else if (text.indexOf('\u001B') >= 0)
			return r; // ESC: send cancelled
		synchronized (this) {
			if (smsFail)
				return r.cms(500);
			smsRef = (smsRef + 1) & 0xFF;
			sentSms.add(new Sms(to, text, smsRef));
			r.line("+CMGS: " + smsRef);
		}
		return r;
	}

	private Reply dial(String rest) {
		Reply r = new Reply();
		String number = rest.endsWith(";") ? rest.substring(0, rest.length() - 1) : rest;
		if (number.isEmpty() || number.length() > 30)
			return r.cme(26);
		boolean emergency = number.equals(sosNumber) || number.equals("112") || number.equals("911");
		Integer e = simError();
		if (e != null && !emergency)
			return r.cme(e);
		if (regStat != 1 && regStat != 5 && !emergency)
			return r.cme(30);
		String barred = barring.get("AO") ? "AO"
				: (number.startsWith("+") || number.startsWith("00")) && (barring.get("OI") || barring.get("OX")) ? "OI" : null;
		if (barred != null && !emergency)
			return r.fin("NO CARRIER");
		for (Call c : calls)
			if (c.stat == STAT_ACTIVE)
				c.stat = STAT_HELD;
		calls.add(new Call(mNextCallId++, 0, STAT_DIALING, number));
		return r;
	}

	private Reply answer() {
		Reply r = new Reply();
		for (Call c : calls)
			if (c.dir == 1 && (c.stat == STAT_INCOMING || c.stat == STAT_WAITING)) {
				for (Call o : calls)
					if (o.stat == STAT_ACTIVE)
						o.stat = STAT_HELD;
				c.stat = STAT_ACTIVE;
				if (c.activeSince == 0) c.activeSince = System.currentTimeMillis();
				r.after.add("+CONNECT: " + connectStatus);
				r.after.add("+CSSU: 8");
				return r;
			}
		return r.fin("NO CARRIER");
	}

	private Reply clcc(Reply r) {
		List<Call> advance = new ArrayList<>();
		for (Call c : calls) {
			r.line("+CLCC: " + c.id + "," + c.dir + "," + c.stat + ",0," + (c.mpty ? 1 : 0) + "," + q(c.number) + ","
					+ numType(c.number));
			if (c.dir == 0 && (c.stat == STAT_DIALING || (c.stat == STAT_ALERTING && remoteAnswers)))
				advance.add(c);
		}
		for (Call c : advance) {
			c.stat = c.stat == STAT_DIALING ? STAT_ALERTING : STAT_ACTIVE;
			if (c.stat == STAT_ACTIVE && c.activeSince == 0)
				c.activeSince = System.currentTimeMillis();
		}
		return r;
	}

	private Reply chld(String n, Reply r) {
		if (n.isEmpty())
			return r.cme(50);
		int x = n.length() > 1 ? Integer.parseInt(n.substring(1)) : -1;
		switch (n.charAt(0)) {
		case '0': // release held calls, or the waiting call
			if (!calls.removeIf(c -> c.stat == STAT_WAITING))
				calls.removeIf(c -> c.stat == STAT_HELD);
			return r;
		case '1':
			if (x > 0) {
				if (!calls.removeIf(c -> c.id == x && c.stat == STAT_ACTIVE))
					return r.cme(3);
				return r;
			}
			calls.removeIf(c -> c.stat == STAT_ACTIVE);
			if (!activate(STAT_WAITING))
				activate(STAT_HELD);
			return r;
		case '2':
			if (x > 0) { // hold all but x
				boolean found = false;
				for (Call c : calls)
					if (c.id == x) found = true;
				if (!found)
					return r.cme(3);
				for (Call c : calls)
					c.stat = c.id == x ? STAT_ACTIVE : STAT_HELD;
				return r;
			}
			boolean hadWaiting = false;
			for (Call c : calls)
				hadWaiting |= c.stat == STAT_WAITING;
			List<Integer> held = new ArrayList<>();
			for (Call c : calls)
				if (c.stat == STAT_HELD) held.add(c.id);
			for (Call c : calls)
				if (c.stat == STAT_ACTIVE) c.stat = STAT_HELD;
			if (hadWaiting)
				activate(STAT_WAITING);
			else
				for (Call c : calls)
					if (held.contains(c.id)) c.stat = STAT_ACTIVE;
			return r;
		case '3':
			if (calls.size() < 2)
				return r.cme(3);
			for (Call c : calls)
				if (c.stat == STAT_ACTIVE || c.stat == STAT_HELD) { c.stat = STAT_ACTIVE; c.mpty = true; }
			return r;
		default:
			return r.cme(50);
		}
	}

	private boolean activate(int stat) {
		for (Call c : calls)
			if (c.stat == stat) {
				c.stat = STAT_ACTIVE;
				if (c.activeSince == 0) c.activeSince = System.currentTimeMillis();
				return true;
			}
		return false;
	}
}
