/*
 * Keeps a framed TCP command link and a UDP audio link to a server, and moves call audio between
 * the microphone, the speaker and UDP. Broadcast intents reach LocalReceiver and are posted to
 * mHandler on the main thread, which opens the link through connect() and ConnectThread;
 * connected() then starts TcpConnectedThread and UdpConnectedThread. The TCP thread cuts the
 * stream into 0x7e-delimited frames, answers acks and keep-alives, and passes response text to
 * CSvReceiver, while helper threads send queued commands one at a time. mState is guarded by the
 * service monitor; write() accepts data only in STATE_CONNECTED, and an unexpected loss starts a
 * time-limited reconnect.
 */
package kr.co.eltador.hotspot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.util.CAudioConvert;
import kr.co.eltador.util.CBT;
import kr.co.eltador.util.CRC;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Lifecycle pairs: onCreate registers LocalReceiver and onStart installs the uncaught-exception
 * handler, and onDestroy undoes both after stopping audio and the link threads. The service cannot
 * be bound, so every request reaches it as a broadcast.
 */
public class SATPhoneService extends Service {
	// Debugging
	private static final String TAG = "SATPhoneService";

	private static final String TAG_AUDIO = "PCM";
	private static final boolean AUDIO_SERVICE_DEBUG = false;
	private static final boolean AUDIO_SERVICE_SOFTWARE_AECM = false;
	private static final boolean AUDIO_SERVICE_EMBEDED_AECM = false;

	private static final String DATA_TAG = "E/SAT_PBU";

	private static final boolean DEBUG_FOR_SERVICE = false;

	private static final boolean PCM_DATA_FILE_SAVE = false;
	private static final boolean UDP_DATA_TEST = false;

	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	// Notification
	private static final int Notification_Number = 1234;

	/**
	 * Name for the SDP record when creating server socket
	 */
	private static final String NAME_SPP_PORT = "Serial_Port";

	/**
	 * Unique UUID for this application
	 */
	private static final UUID WELL_KNOWN_SPP_PORT = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB"); // Standard
																	// SerialPortService
																	// ID

	// Network
	private static final String SERVER_IP = "192.168.29.1";
	/**
	 * UDP_PORT is the destination of every outgoing audio datagram. TCP_PORT is used by both
	 * ConnectThread and AutoReconnectThread, which read the server address from the sat_pref
	 * preferences and fall back to SERVER_IP.
	 */
	private static final int UDP_PORT = 5004;
	private static final int TCP_PORT = 1500;

	// Message types handled by mHandler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_DEVICE_NAME = 2;
	public static final int MESSAGE_TOAST = 3;
	/**
	 * Codes 4 to 9 are private, so only this class posts them. Each is handled on mHandler's
	 * thread, which lets worker threads hand connect, close, send and timeout work back to the
	 * main thread.
	 */
	private static final int MESSAGE_OPEN_PORT = 4;
	private static final int MESSAGE_CLOSE_PORT = 5;
	private static final int MESSAGE_SEND_COMMAND = 6;
	private static final int MESSAGE_TIMEOUT_CONNECT = 7;
	private static final int MESSAGE_SEND_ACK_COMMAND = 8;
	private static final int MESSAGE_BT_ABNORMAL_RECONNECT = 9;

	/**
	 * Reconnect window in milliseconds, measured from mTimeConnectInit, which connectionLost sets.
	 * Failed attempts are spaced at least 1000 ms apart, so the loop makes at most about fifty
	 * tries before it gives up and reports the loss.
	 */
	private static final int RECONNECTION_LIMITED_TIME = 50000; // 50s

	// Intent extra keys
	public static final String SVC_CONNECT_SERVICE = "SVC_CONNECT_SERVICE";
	/**
	 * Extras on outgoing broadcasts: SVC_STATE_INFO and SVC_CONNECT_SERVICE go out from onCreate,
	 * SVC_BT_RECONNECT_INFO with the reconnect-state broadcast, and SVC_CONNECTED_DEVICENAME with
	 * the connected-device reply. The keys below are read from incoming intents.
	 */
	public static final String SVC_CONNECTED_DEVICENAME = "SVC_CONNECTED_DEVICENAME";
	public static final String SVC_BT_RECONNECT_INFO = "SVC_BT_RECONNECT_INFO";
	public static final String SVC_STATE_INFO = "SVC_STATE_INFO";

	public static final String SVC_CONNECT_DEVICE = "SVC_CONNECT_DEVICE";
	public static final String SVC_DISCONNECT_DEVICE = "SVC_DISCONNECT_DEVICE";
	public static final String SVC_SEND_INFO = "SVC_SEND_INFO";
	public static final String SVC_RETRY_COUNT = "SVC_RETRY_COUNT";

	/**
	 * getRtpHeader writes these fields as literals rather than reading them. Its first byte, 0x80,
	 * puts version 2 in the top two bits with P, X and CC zero, and its second byte leaves M and
	 * PT zero.
	 */
	public static final int RTP_Ver = 2; // Version(V): RTP version is 2.
	public static final int RTP_P = 0; // Padding(P)
	public static final int RTP_X = 0; // Extension(X)
	public static final int RTP_Contr_Count = 0; // Contributing source count
													// (CC)
	public static final int RTP_M = 0; // Marker(M)
	public static final int RTP_Payload_Type = 0; // payload type(PT)
	/**
	 * Static, so the counter carries across connections and service instances. getFinalData hands
	 * out its low four bits and resets it after 15, which gives 0, 1, ..., 15, 0 on successive
	 * command frames.
	 */
	private static int seqNumAt = 0; // Sequence number for AT command
	private static int seqNumAudio = 0;
	public static final int RTP_Sequence_Num = 0; // Sequence number for audio
													// data
	public static final int RTP_Timestamp = 0;
	public static final int RTP_Synchronization_Source = 0;

	// Type
	public static final byte NO_ACK_REQUIRED_DATA_TYPE = 0x01;
	/**
	 * Frame types sit in the high nibble of a frame's second byte, with the sequence number in the
	 * low nibble; extractMessage masks with 0xf0 before comparing. Outgoing commands from
	 * getFinalData carry only a sequence number, so their type nibble is 0x00, the ack-required
	 * type.
	 */
	public static final byte ACK_REQUIRED_DATA_TYPE = 0x00;
	public static final byte ACK_TYPE = 0x20;
	public static final byte KEEP_ALIVE_REQ_TYPE = 0x40;
	public static final byte KEEP_ALIVE_RES_TYPE = 0x50;
	/**
	 * 0x80 and 0x90 exceed the positive byte range, hence the casts. The masked value in
	 * extractMessage is also cast to byte, so both sides of the comparison hold the same negative
	 * number.
	 */
	public static final byte APP_KEEP_ALIVE_REQ_TYPE = (byte) 0x80;
	public static final byte APP_KEEP_ALIVE_RES_TYPE = (byte) 0x90;
	public static final byte AUDIO_TYPE = 0x60;

	// Send data type
	public static final int SEND_DATA_TYPE_ACK = 1;
	/**
	 * TcpConnectedThread.write queues only ACK and COMMAND data, each on its own queue with its
	 * own sender thread; any other value, including this audio type, is ignored there.
	 */
	public static final int SEND_DATA_TYPE_COMMAND = 2;
	public static final int SEND_DATA_TYPE_AUDIO = 3;

	/**
	 * Static, so setIsGlSim on any instance changes the value that every instance sees.
	 */
	public static boolean mIsGlSim = false;

	/**
	 * Gain factors for amplifyPcm: values below 1 make the signal quieter and values above 1 make
	 * it louder, with results clamped to the 16-bit range. For a sample of 3000, 0.2 gives 600 and
	 * 10.0 gives 30000, while 4000 times 10.0 clamps to 32767.
	 */
	public static final float AUDIO_AMPLIFICATION_TUNING_LEVEL_0_2 = (float) 0.2;
	public static final float AUDIO_AMPLIFICATION_TUNING_LEVEL_1 = (float) 1.0;
	public static final float AUDIO_AMPLIFICATION_TUNING_LEVEL_1_2 = (float) 1.2;
	public static final float AUDIO_AMPLIFICATION_TUNING_LEVEL_5 = (float) 5.0;
	public static final float AUDIO_AMPLIFICATION_TUNING_LEVEL_10 = (float) 10.0;
	
	
	/**
	 * The handler installed before onStart runs. It is kept so UncaughtExceptionHandler can
	 * forward to it and onDestroy can put it back.
	 */
	private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
	private UncaughtExceptionHandler mUncaughtExceptionHandler;



	/**
	 * Link threads. closeSocket() and stop() cancel each one and then clear its field; connect()
	 * and connected() set them again.
	 */
	private ConnectThread mConnectThread = null;
	private TcpConnectedThread mTcpConnectedThread = null;
	private UdpConnectedThread mUdpConnectedThread = null;
	private CSvReceiver mReceiver = null;

	/**
	 * Written by setState and read by getState, both under the service monitor, so worker threads
	 * and the main thread see one value.
	 */
	private int mState = STATE_NONE;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	/**
	 * '~' is 0x7e, the byte that starts and ends a frame. Bytes not yet framed collect in a
	 * 2048-byte buffer, fed by reads of at most 323 bytes.
	 */
	final byte DELIMINATOR = '~';
	final int ACUMM_BUFFER_LENGTH = 2048;
	final int READ_BUFFER_LENGTH = 323;

	// Constants that indicate the current connection state
	public static final int STATE_NONE = 0; // we're doing nothing
	public static final int STATE_DISCONNECTED = 1; // TCP Disconnected
	public static final int STATE_CONNECTING = 2; // TCP connecting
	public static final int STATE_CONNECTED = 3; // TCP connected
	public static final int STATE_CONNECTING_FAIL = 4; // connection failed or lost
	/**
	 * Set when connectionLost starts an AutoReconnectThread; the handler then sends the
	 * auto-connect-start broadcast.
	 */
	public static final int STATE_CONNECTING_START = 5;
	
	/**
	 * LocalReceiver sets this for both open and close requests, and connectionLost retries only
	 * while it is false. The handler clears it when STATE_CONNECTED is reached, so a loss after a
	 * successful connect is retried.
	 */
	private boolean mIsUserClosed = false;
	
	/**
	 * Set under the service monitor when a sent AT+CBRN= or AT+CFRS, or a received +BTDISCONNECT,
	 * is seen. Once it is set, connectionLost reports a loss instead of reconnecting.
	 */
	private boolean mIsBtDisconnectCmd = false;
	/**
	 * Start of the reconnect window, set by connectionLost and read by AutoReconnectThread.
	 */
	private long mTimeConnectInit = 0;
	/**
	 * True after an automatic reconnect succeeds and false after ConnectThread connects; sent as
	 * SVC_BT_RECONNECT_INFO.
	 */
	private boolean mBtAutoReconnect = false;

	private boolean mSpeakerOut = false;
	public boolean mIsUssdMode = false;
	public byte mUssdType = 0x00;

	/**
	 * 640 bytes of 16-bit mono PCM is 320 samples, or 40 ms at 8000 Hz. One record read takes six
	 * such chunks: 3840 bytes, or 240 ms.
	 */
	private final int AUDIO_DATA_LEN = 640;
	private final int AUDIO_PLAY_LEN = 640;
	private final int AUDIO_RECORD_COUNT = 6;
	private final int AUDIO_RECORD_LEN = AUDIO_DATA_LEN * AUDIO_RECORD_COUNT;

	private AudioDataRecordThread mAudioDataRecordThread = null;
	private TimerTask mTimerTaskAudioDataSend = null;
	private Timer mTimerAudioDataSendDebug = null;
	private TimerTask mTimerTaskAudioDataSendDebug = null;
	/**
	 * The debug timer flips startAudioDebug on each run, and because it starts true the first run
	 * stops audio. CUSTOM_FREQ_SOAP multiplies the playback rate, so outfrequency is 8000 Hz here.
	 */
	private boolean startAudioDebug = true;
	private int CUSTOM_FREQ_SOAP = 1;

	/**
	 * Loop condition of AudioDataRecordThread, read and written under the service monitor;
	 * stopAudioTask clears it to end recording.
	 */
	private boolean mIsVoiceRecording = false;

	private int frequency = 8000;
	private int outfrequency = frequency * CUSTOM_FREQ_SOAP;

	private int channelConfigurationIN = AudioFormat.CHANNEL_IN_MONO;
	private int channelConfigurationOUT = AudioFormat.CHANNEL_OUT_MONO;
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	private AudioTrack mAudioTrackCall = null;

	private AcousticEchoCanceler mAEC = null;
	/**
	 * mIsExternalMic is set by a headset plug event or by the Bluetooth path, and makes the record
	 * thread use the MIC source while the speaker is off. mBluetoothHeadsetOn makes SCO restart
	 * when its state drops or reports an error.
	 */
	private boolean mIsExternalMic = false;
	private boolean mBluetoothHeadsetOn = false;

	private int sndCount = 0;
	private int rcvCount = 0;

	private long startTimeRecord = 0; // start time of Stop watch
	private long stopTimeRecord = 0; // stop time of Stop watch
	private long elapsedRecord = 0; // time interval for Stop Watch
	private boolean runningRecord = false; // is the Stopwatch running?

	private long startTimePlay = 0; // start time of Stop watch
	private long stopTimePlay = 0; // stop time of Stop watch
	private long elapsedPlay = 0; // time interval for Stop Watch
	private boolean runningPlay = false; // is the Stopwatch running?

	private FileOutputStream mRecordOutput = null;
	private File mRecordFile = null;

	private FileOutputStream mPlayOutput = null;
	private File mPlayFile = null;

	/**
	 * Stays null until startAudioPlay, setBluetoothAudioPath or an audio-path broadcast fetches
	 * it, so stopAudioTask changes audio routing only after one of these has run.
	 */
	private AudioManager m_amAudioManager = null;

	/**
	 * Each 640-byte PCM chunk travels as 320 payload bytes, so one audio datagram is 320 + 12 =
	 * 332 bytes.
	 */
	private final int COMPRESSED_AUDIO_DATA_LEN = AUDIO_DATA_LEN / 2;
	private final int RTP_HEADER_LEN = 12;

	/**
	 * TCP Socket for AT command & data
	 */
	private Socket mTcpSocket = null;

	/**
	 * UDP Socket for audio data
	 */
	private DatagramSocket mUdpSocket = null;
	/**
	 * Set only by ConnectThread. AudioDataRecordThread sends every datagram here, and a reconnect
	 * keeps the earlier value.
	 */
	private InetAddress mUdpServerAddress = null;

	/**
	 * Polled by the ringback thread between passes of the tone.
	 */
	private boolean mIsRingbacktone = false;

	public SATPhoneService() {
		mState = STATE_NONE;
	}

	/**
	 * Called when a client is binding to the service with bindService()
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so the service cannot be bound; clients drive it through the
		// broadcasts LocalReceiver listens for.
		return null;
	}

	/**
	 * Called by the system when the service is first created.
	 */
	@Override
	public void onCreate() {
		// Runs once per service instance: it builds the receiver, registers for the app's private
		// actions and for the platform's Wi-Fi, headset, SCO and ACL events, and announces the
		// initial state.
		CLogHelper.logd(TAG, "SATPhoneService: onCreate");

		// Initialize member variables
		mState = STATE_NONE;

		// CSvReceiver is handed this service. Its Send_Command, Send_ACK_Command and
		// receiveResponse are called from mHandler and from the TCP thread.
		mReceiver = new CSvReceiver(this);

		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SVC_SPP_PORT_"); // OpenPort
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SVC_CLOSE_PORT_"); // ClosePort
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SVC_SEND_COMMAND_"); // SendCommand

		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_GET_CONNECTED_DEVICE_"); // Get
																				// Connected
																				// Device

		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AUTO_RETRY_NUM_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_USSD_START"); // Save
																		// USSD
																		// type
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CHANGE_AUDIO_PATH");
		Apfilter.addAction("android.net.wifi.STATE_CHANGE");

		Apfilter.addAction(Intent.ACTION_HEADSET_PLUG);

		Apfilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

		Apfilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		Apfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

		// From API 33 the receiver is registered as not exported, so the private action strings
		// are accepted only from this app. Protected system broadcasts such as headset plug and
		// Wi-Fi state are still delivered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(LocalReceiver, Apfilter);
		}

		// The state is STATE_NONE at this point; SVC_CONNECT_SERVICE set to true tells listeners
		// the service has started.
		Intent Resintent = new Intent("_kr.co.eltador.hotspot.ACTION_SVC_RES_BT_STATE_");

		Resintent.putExtra(SVC_STATE_INFO, getState());
		Resintent.putExtra(SVC_CONNECT_SERVICE, true);

		if (Resintent != null) {
			sendBroadcast(Resintent);
		}
	}

	/**
	 * Called by the system every time a client explicitly starts the service by
	 * calling startService(Intent), providing the arguments it supplied and a
	 * unique integer.
	 * 
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		// May run many times per instance; it only clears the receiver's lastClcc_init flag and
		// installs the exception handler.
		CLogHelper.logd(DATA_TAG, "SATPhoneService: onStart");

		if (mReceiver != null) {
			mReceiver.lastClcc_init = false;
		}
		
		
		// The null check installs the handler once. The previous default is read before it is
		// replaced, so forwarding and restoring both go to the handler that was there before.
		if (mUncaughtExceptionHandler == null) {
			mDefaultUncaughtExceptionHandler = 
					Thread.getDefaultUncaughtExceptionHandler();
			mUncaughtExceptionHandler = new UncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// Ends the service when the app's task is removed, which leads to onDestroy.
		this.stopSelf();
	}

	@Override
	public void onDestroy() {
		// Audio stops before the link. stop() sets STATE_DISCONNECTED, which also ends any running
		// AutoReconnectThread loop at its next check.
		stopAudioTask();
		stop();

		// Nulling the field stops a second pass from unregistering again, which the platform would
		// reject with an exception.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}

		if (mReceiver != null) {
			mReceiver.release();
			mReceiver = null;
		}

		stopForeground(true);

		// Restores the previous handler only if ours is still installed, so a handler set later by
		// other code is left alone.
		if (Thread.getDefaultUncaughtExceptionHandler() == mUncaughtExceptionHandler) {
			Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
		}

		CLogHelper.logi(DATA_TAG, "onDestroy");
	}

	/**
	 * Copies the frame into a fresh CmdSendInfo and posts it, so the reply goes out through
	 * mReceiver on the main thread rather than on the TCP reader thread that called this method.
	 */
	private void SendAckCommand(CmdSendInfo data) {
		CmdSendInfo data_ACK = new CmdSendInfo(data.GetSendData(), data.GetIndexMother(), data.GetCommandMode());
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SEND_ACK_COMMAND, data_ACK));
	}

	private void SendCommand(CmdSendInfo data) {
		CmdSendInfo data_Command = new CmdSendInfo(data.GetSendData(), data.GetIndexMother(), data.GetCommandMode());
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SEND_COMMAND, data_Command));
	}

	/**
	 * Posts the connect instead of calling it, so connect() always runs on mHandler's thread.
	 * Before API 26 the notification also makes the service a foreground service.
	 */
	public void OpenPort() {
		CLogHelper.logi(TAG, "OpenPort");
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_OPEN_PORT));
		notificationDisplay();
	}

	/**
	 * The service itself rides in msg.obj. The handler calls stopSelf on it, and onDestroy then
	 * stops audio and the link.
	 */
	private void ClosePort() {
		CLogHelper.logi(TAG, "ClosePort");
		mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_CLOSE_PORT, this));
		notificationClear();
	}

	private void connectDevice() {
		connect();
	}

	/**
	 * Set the current state of the connection
	 * 
	 * @param state
	 *            An integer defining the current connection state
	 */
	private void setState(int state) {
		// The message carries the new state, but the handler reads getState() when it runs, so
		// quick successive changes are handled against the latest value.
		synchronized (this) {
			mState = state;

			switch (mState) {
			case STATE_NONE:
				CLogHelper.commlogi(DATA_TAG, "STATE_NONE");
				break;
			case STATE_DISCONNECTED:
				CLogHelper.commlogi(DATA_TAG, "STATE_DISCONNECTED");
				break;
			case STATE_CONNECTING:
				CLogHelper.commlogi(DATA_TAG, "STATE_CONNECTING");
				break;
			case STATE_CONNECTED:
				CLogHelper.commlogi(DATA_TAG, "STATE_CONNECTED");
				break;
			case STATE_CONNECTING_FAIL:
				CLogHelper.commlogi(DATA_TAG, "STATE_CONNECTING_FAIL");
				break;
			case STATE_CONNECTING_START:
				CLogHelper.commlogi(DATA_TAG, "STATE_CONNECTING_START");
				break;

			default:
				break;
			}
		}

		// Give the new state to the Handler
		mHandler.obtainMessage(SATPhoneService.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/**
	 * Return the current connection state.
	 */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * Cancelling the TCP thread releases its socket field as part of the close, so the read error
	 * that follows does not call connectionLost again. Unlike stop(), this method does not change
	 * the state.
	 */
	public void closeSocket() {

		CLogHelper.logd(TAG, "closeSocket");
		// Cancel any thread attempting to make a connection
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		// Cancel any thread currently running a connection
		if (mTcpConnectedThread != null) {
			mTcpConnectedThread.cancel();
			mTcpConnectedThread = null;
		}

		// Cancel any thread currently running a connection
		if (mUdpConnectedThread != null) {
			mUdpConnectedThread.cancel();
			mUdpConnectedThread = null;
		}
	}

	/**
	 * Sets STATE_CONNECTING before starting ConnectThread; the outcome comes back as a call to
	 * connected() or connectionFailed().
	 */
	public void connect() {
		// Start a thread to connect with the server
		setState(STATE_CONNECTING);

		{
			{
				mConnectThread = new ConnectThread();
				mConnectThread.start();
			}
		}
	}

	/**
	 * Start the TCP and UDP threads to begin managing the connection
	 * 
	 * @param tcpSocket
	 *            The TCP socket on which the connection was made
	 * @param udpSocket
	 *            The UDP socket used for audio data
	 */
	public void connected(Socket tcpSocket, DatagramSocket udpSocket) {

		// The state becomes CONNECTED before the threads exist, and write() tolerates a null
		// TcpConnectedThread in that gap. The UDP receiver starts first, so incoming audio has a
		// reader by the time the TCP side comes up.
		setState(STATE_CONNECTED);

		Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);

		// Start the thread to manage the connection and perform transmissions
		mUdpConnectedThread = new UdpConnectedThread(udpSocket);
		mUdpConnectedThread.start();

		mTcpConnectedThread = new TcpConnectedThread(tcpSocket);
		mTcpConnectedThread.start();

	}

	/**
	 * Stop all threads
	 */
	public synchronized void stop() {
		// STATE_DISCONNECTED is the value AutoReconnectThread checks before it quits.
		// ConnectThread's last step refuses to connect once stop() has cleared mConnectThread
		// here.
		CLogHelper.logd(TAG, "stop");

		stopRingbacktone();

		setState(STATE_DISCONNECTED);

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (mTcpConnectedThread != null) {
			mTcpConnectedThread.cancel();
			mTcpConnectedThread = null;
		}

		if (mUdpConnectedThread != null) {
			mUdpConnectedThread.cancel();
			mUdpConnectedThread = null;
		}
	}

	/**
	 * Write to the TcpConnectedThread in an unsynchronized manner
	 * 
	 * @param out
	 *            The bytes to write
	 * @param iDataType
	 *            The send data type
	 */
	public void write(byte[] out, int iDataType) {
		// Create temporary object
		TcpConnectedThread r;
		// Synchronize a copy of the TcpConnectedThread
		synchronized (this) {
			// Only the thread reference is taken under the lock. TcpConnectedThread.write only
			// queues, so the socket write happens later on a sender thread.
			if (mState != STATE_CONNECTED) {
				CLogHelper.loge(TAG, "write synchronized return");
				return;
			}
			r = mTcpConnectedThread;
		}

		// Perform the write unsynchronized
		if (r != null)
			r.write(out, iDataType);
	}

	/**
	 * This thread runs during a connection with a remote device. It handles all
	 * incoming and outgoing transmissions.
	 */
	private class TcpConnectedThread extends Thread {
		/**
		 * Each instance owns one TCP socket and its streams, three send queues and the helper
		 * threads. The queues, the ack and command flags, and every write to mmOutStream are
		 * guarded by this instance's monitor.
		 */
		private static final int RETRY_TOTAL_COUNT = 3;
		private Socket mTcpSocket = null;
		private InputStream mmInStream = null;
		private OutputStream mmOutStream = null;

		/**
		 * SendCommandThread sets mIsAckWaiting before each command, and an incoming ack clears it.
		 * mIsCommandDone is set by a final response line or by isCommandDoneSnd, and it ends the
		 * sender's wait.
		 */
		private boolean mIsAckWaiting = false; // is waiting ack
		private boolean mIsCommandDone = false; // is done command
		private SendCommandThread mSendCommandThread = null;
		private SendAckThread mSendAckThread = null;
		private AutoReconnectThread mAutoReconnectThread = null;
		private SendKeepAliveThread mSendKeepAliveThread = null;
		private WaitAckThread mWaitAckThread = null;

		private boolean mIs1stRcv = true;
		// is received packet from application
		private boolean mIsKeepAliveResponse = true;
		/**
		 * mIsKeepAliveResponse starts true so the first keep-alive goes out; the sender clears it
		 * on each request and a reply sets it again. Clearing mIsKeepAliveLoop ends the keep-alive
		 * thread after its current pause.
		 */
		private boolean mIsKeepAliveLoop = true;
		private byte[] arrayAudiobuf = new byte[AUDIO_PLAY_LEN];
		/**
		 * -1 means nothing has been seen yet. A repeated ack or command carrying the last accepted
		 * number is dropped; for audio, prvAudioSeqNum holds the expected next number.
		 */
		private int prvCmdSeqNum = -1;
		private int prvAckSeqNum = -1;
		private int prvAudioSeqNum = -1;

		private long prevTime = 0;

		private boolean mIsTcpLoop = true;

		// command, audio, ack queue
		private List<byte[]> mSndCmdQueue = null;
		private List<byte[]> mSndAudioDataQueue = null;
		private List<byte[]> mSndAckQueue = null;

		/**
		 * If the streams cannot be opened they stay null: run() then reads nothing, and write
		 * calls have no stream to use.
		 */
		public TcpConnectedThread(Socket tcpSocket) {
			mTcpSocket = tcpSocket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the socket input and output streams
			try {
				tmpIn = tcpSocket.getInputStream();
				tmpOut = tcpSocket.getOutputStream();
			} catch (IOException e) {
				CLogHelper.loge(TAG, "temp sockets not created", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;

			mSndCmdQueue = new ArrayList<byte[]>();
			mSndAudioDataQueue = new ArrayList<byte[]>();
			mSndAckQueue = new ArrayList<byte[]>();

			if (mReceiver != null) {
				mReceiver.lastClcc_init = false;
			}

			// Start keep alive thread
			mSendKeepAliveThread = new SendKeepAliveThread();
			// Keep-alives start as soon as the object is built in connected(), before run() is
			// scheduled.
			mSendKeepAliveThread.start();
		}

		/**
		 * Handles one received frame.
		 * 
		 * @param mRecvBuf
		 *            the frame bytes
		 * @param iLen
		 *            the frame length
		 */
		private void extractMessage(byte[] mRecvBuf, int iLen)

		{
			// iLen is the frame length including both 0x7e bytes, so an ack 7e 2X 7e has iLen 3,
			// type 0x20 and sequence X. Shorter frames, such as 7e 7e, carry no header and are
			// dropped.
			if (iLen < 3)
				return; // if TCP packet length less than 3, we do not care
			else {
				// Frame layout
				// 1st byte : 0x7e
				// 2nd byte : b7~b4(Type), b3~b0(4bit:seq num)
				// 3rd ~ n-byte : Data
				// n+1 byte : CRC, In case of audio packet, CRC does not exist.
				// last byte : 0x7e

				String readMessage = new String();
				// Type and sequence are read from the raw second byte, before escapes are removed.
				int iRecvSeqNum = (mRecvBuf[1] & 0x0f);
				byte byteType = (byte) (mRecvBuf[1] & 0xf0);

				byte[] decodeBuffer = new byte[iLen - 1];

				// Remove the 0x7d escaping, except for audio data
				int idecodeCnt = 0;
				// decodeBuffer[0] gets the header byte; data and the check byte follow, with each
				// 0x7d pair folded into one byte. Every fold shortens iLen, which is also the loop
				// bound. Example: 7e 00 41 7d 5e 42 C 7e has iLen 8; the pair becomes 0x7e,
				// leaving decodeBuffer as 00 41 7e 42 C, idecodeCnt 5 and iLen 7, the unescaped
				// frame length.
				for (int i = 1, idata = 0; idata < iLen - 2; idata++, i++) {
					if (mRecvBuf[i] == 0x7d && byteType != AUDIO_TYPE) {
						decodeBuffer[idecodeCnt++] = (byte) (mRecvBuf[++i] ^ 0x20);
						iLen--;
					} else
						decodeBuffer[idecodeCnt++] = mRecvBuf[i];
				}

				// Only a three-byte frame counts as an ack; a longer frame with the ack type falls
				// through to the branches below.
				if (iLen == 3 && byteType == ACK_TYPE) {
					// if ACK Received iLen is 3. In this case, can confirm
					// Seq Num.

					String strDbg = "";
					for (int j = 0; j < 3; j++) {
						strDbg += String.format(" 0x%02x", (mRecvBuf[j] & 0xFF));
					}
					CLogHelper.commlogi(DATA_TAG, "APP<-SAT(Ack_Seq-" + iRecvSeqNum + "):" + strDbg);

					// A duplicated Seq Num is ignored.
					if (prvAckSeqNum == iRecvSeqNum) {
						// An ack for a number that was already acked is ignored and does not wake
						// the waiting thread.
						CLogHelper.commlogi(DATA_TAG, "The sequence number of received ack is wrong!");

						prvAckSeqNum = iRecvSeqNum;
						return;
					} else
						prvAckSeqNum = iRecvSeqNum;

					// Stop waiting for the ack
					boolean bnotify = false;
					// The flag is cleared before the notify, so WaitAckThread sees no pending ack
					// whether it wakes now or at its timeout.
					synchronized (this) {
						mIsAckWaiting = false;
						bnotify = true;
					}

					// Copied to a local, because resetConnection or the watcher itself may null
					// the field at any time.
					WaitAckThread waitAckThread = mWaitAckThread;
					if (bnotify && waitAckThread != null) {
						synchronized (waitAckThread) {
							waitAckThread.notify();
						}
					}

					bnotify = false;

					return;
				} else if (byteType == KEEP_ALIVE_REQ_TYPE) {

					// Send Keep Alive Res.

					byte[] bSend = new byte[3];
					// The reply echoes the request's sequence number: request 7e 43 7e gives 7e 53
					// 7e.
					byte byteRes = (byte) (iRecvSeqNum & 0x0f);

					bSend[0] = 0x7e;
					bSend[1] = (byte) (byteRes | KEEP_ALIVE_RES_TYPE);
					bSend[2] = 0x7e;

					String strDbg = "";
					for (int j = 0; j < 3; j++) {
						strDbg += String.format(" 0x%02x", (mRecvBuf[j] & 0xFF));
					}
					CLogHelper.commlogi(DATA_TAG, "APP<-SAT(KA_Seq-" + iRecvSeqNum + "):" + strDbg);

					// Sent through SendAckCommand and the main-thread handler to mReceiver, not
					// through this thread's ack queue.
					CmdSendInfo data_ACK = new CmdSendInfo(bSend, CmdSendInfo.Index_mother.None,
							CmdSendInfo.Command_Mode.None);

					SendAckCommand(data_ACK);
					return;
				} else if (byteType == APP_KEEP_ALIVE_RES_TYPE) {

					// Response to the app keep alive

					synchronized (this) {

						// Set under the same monitor that SendKeepAliveThread uses when it tests
						// and clears the flag.
						mIsKeepAliveResponse = true;

						String strDbg = "";
						for (int j = 0; j < 3; j++) {
							strDbg += String.format(" 0x%02x", (mRecvBuf[j] & 0xFF));
						}

						CLogHelper.commlogi(DATA_TAG, "SAT->APP(KA_Seq-" + iRecvSeqNum + "):" + strDbg);
					}

					return; // if Keep Alive is received, Do not make to
							// message

				} else if (byteType == AUDIO_TYPE) {

					// The expected number is the previous one plus one, wrapping from 15 to 0.
					// After 15, a frame numbered 0 is in order, while one numbered 3 is logged and
					// becomes the new reference.
					if (prvAudioSeqNum == -1) {
						prvAudioSeqNum = iRecvSeqNum;
					} else {
						prvAudioSeqNum++;
						if (prvAudioSeqNum > 15) {
							prvAudioSeqNum = 0;
						}
					}

					if (prvAudioSeqNum != iRecvSeqNum) // is wrong order
					{
						CLogHelper.commlogi(DATA_TAG, "The sequence number of received audio data is wrong!");
						prvAudioSeqNum = iRecvSeqNum;
					}

					// Concatenation 640 bytes
					System.arraycopy(decodeBuffer, 1, arrayAudiobuf, 0, idecodeCnt);

					// Escapes are not removed for audio, so decodeBuffer holds the raw bytes after
					// the header. The first 320 of them are converted by CAudioConvert.ulaw2pcm16
					// into 640 bytes of PCM and written to the call track in one go.
					int sampleCount = COMPRESSED_AUDIO_DATA_LEN;
					int iAudioDataCnt = 0;

					byte[] byteBufferPCM16 = new byte[AUDIO_PLAY_LEN];
					byte[] byteBufferTemp = new byte[COMPRESSED_AUDIO_DATA_LEN];

					System.arraycopy(arrayAudiobuf, 0, byteBufferTemp, 0, COMPRESSED_AUDIO_DATA_LEN);

					/**
					 * Convert to PCM16 from Ulaw
					 */
					CAudioConvert.ulaw2pcm16(byteBufferTemp, byteBufferPCM16, sampleCount);
					System.arraycopy(byteBufferPCM16, 0, arrayAudiobuf, iAudioDataCnt, AUDIO_PLAY_LEN);

					iAudioDataCnt += AUDIO_PLAY_LEN;

					if (iAudioDataCnt >= AUDIO_PLAY_LEN) {

						if (mAudioTrackCall != null) {
							// is audio
							mAudioTrackCall.write(arrayAudiobuf, 0, AUDIO_PLAY_LEN);
						}

						Arrays.fill(arrayAudiobuf, (byte) 0x00);

					}
					return;
				} else {
					// Command and response frames need more than three decoded bytes: the header,
					// at least two data bytes, and the check byte.
					if (idecodeCnt > 3) {

						String strDbg = "";

						for (int j = 0; j < iLen; j++) {
							strDbg += String.format(" 0x%02x", (mRecvBuf[j] & 0xFF));
						}

						// The hex dump is logged in 220-character pieces plus a remainder. The
						// dump is ASCII, so its byte length and character length match.
						if (iLen > 220) {
							for (int i = 0; i < strDbg.getBytes().length / 220; i++) {
								if (i == 0)
									CLogHelper.commlogi(DATA_TAG,
											"APP<-SAT(AT_Seq-" + iRecvSeqNum + "):"
													+ new String(strDbg.getBytes(), i * 220, 220));
								else {
									CLogHelper.commlogi(DATA_TAG,
											new String(strDbg.getBytes(), i * 220, 220));
								}
							}

							CLogHelper.commlogi(DATA_TAG, new String(strDbg.getBytes(),
									(strDbg.getBytes().length / 220) * 220,
									strDbg.getBytes().length
											- (strDbg.getBytes().length / 220)
													* 220));
						} else
							CLogHelper.commlogi(DATA_TAG, "APP<-SAT(AT_Seq-" + iRecvSeqNum + "):" + strDbg);

						// Only ack-required frames are checked and acknowledged; other types go
						// straight to text handling. decodeBuffer[iLen - 3] is the check byte,
						// compared with CRC.muxCalc over the iLen - 4 data bytes from index 1. In
						// the 7-byte example above, that is byte 4 checked against bytes 1 to 3.
						if (byteType == ACK_REQUIRED_DATA_TYPE) {

							if (decodeBuffer[iLen - 3] != CRC.muxCalc(decodeBuffer, 1, iLen - 4)) {
								CLogHelper.commlogi(DATA_TAG, "The CRC of received command is wrong!");
								return;
							}
							// CRC ok -> send ack
							else {

								// Confirm Seq Num
								if (prvCmdSeqNum == iRecvSeqNum) {
									// A frame repeating the last accepted number is dropped
									// without a new ack and is not forwarded.
									CLogHelper.commlogi(DATA_TAG, "The sequence number of received command is wrong!");
									prvCmdSeqNum = iRecvSeqNum;
									return;
								} else
									prvCmdSeqNum = iRecvSeqNum;

								// The ack echoes the sequence number under type 0x20: command
								// number 9 gives 7e 29 7e.
								byte byteRes = (byte) ((iRecvSeqNum & 0x0f) | ACK_TYPE);

								byte[] bACK = new byte[3];

								bACK[0] = 0x7e;
								bACK[1] = byteRes;
								bACK[2] = 0x7e;

								CmdSendInfo data_Ack = new CmdSendInfo(bACK, CmdSendInfo.Index_mother.None,
										CmdSendInfo.Command_Mode.None);

								// This ack goes straight onto the ack queue and SendAckThread,
								// unlike the keep-alive reply above.
								this.write(data_Ack.GetSendData(), SEND_DATA_TYPE_ACK);
							}
						}

						// Text starts at the header byte unless a CR LF follows it, in which case
						// the header and the CR LF are skipped. Example: decoded 00 0D 0A 4F 4B 0D
						// 0A C gives j = 3 and 8 - 3 - 2 = 3 bytes, which is OK followed by CR.
						int j = 0;

						// Skip a leading CR + LF
						if (idecodeCnt > 3 && decodeBuffer[1] == 0x0D && decodeBuffer[2] == 0x0A) {
							j = 3;
						} else {
							j = 0;
						}

						// With either value of j, the string stops two bytes before the end of the
						// decoded frame, leaving out the check byte and the byte before it.
						readMessage = new String(decodeBuffer, j, idecodeCnt - j - 2);

						CLogHelper.commlogi(DATA_TAG, readMessage);

						// Text containing AT+ is treated as an echoed command: it is not forwarded
						// and does not complete the pending command.
						if (readMessage.contains("AT+")) {
							// this case : received is command (reverse). no
							// broadcast
							return;
						}

						if (readMessage != "") {
							try {
								if (mReceiver != null) {

									mReceiver.receiveResponse(readMessage);

								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// Runs after the response is forwarded, so a +BTDISCONNECT line
							// reaches mReceiver and also blocks reconnection on the next loss.
							checkRcvCmdBtDisconnect(readMessage);
						}

						// Check command done
						if (readMessage != "") {
							// The done flag is set under this thread's monitor before the sender
							// is notified on its own monitor. A sender that has not yet started
							// waiting sees the flag instead.
							if (isCommandDoneRev(readMessage) == true) {
								boolean bnotify = false;
								synchronized (this) {
									mIsCommandDone = true;
									bnotify = true;
								}

								if (bnotify && mSendCommandThread != null) {

									synchronized (mSendCommandThread) {
										mSendCommandThread.notify();
									}
								}

								bnotify = false;
							}
						}
					}
				}
			}
		}

		/**
		 * Collects reads and hands every complete frame to extractMessage. Example: if acummBuf
		 * holds 7e 20 7e 7e 00 41, the scan stops after the second 0x7e and a three-byte ack is
		 * extracted. The remaining 7e 00 41 moves to the front, and the next pass finds no closing
		 * byte and waits for more data. Each frame needs its own opening and closing 0x7e.
		 */
		public void run() {
			// TCP receive buffer
			byte[] acummBuf = new byte[ACUMM_BUFFER_LENGTH];
			byte[] readBuf = new byte[READ_BUFFER_LENGTH];
			byte[] oneFrameBuf = new byte[ACUMM_BUFFER_LENGTH];
			byte[] tempBuf = new byte[ACUMM_BUFFER_LENGTH];

			int acummLength = 0;
			int readLength = 0;
			int oneFrameLength = 0;

			// Keep listening to the InputStream while connected
			while (mTcpSocket != null && mIsTcpLoop) {
				try {
					// Delimiter is 0x7e
					boolean bPrefix7e = false;
					boolean bPostfix7e = false;

					// Read from the InputStream
					Arrays.fill(readBuf, (byte) 0x00);
					{
						if (mmInStream != null) {
							readLength = mmInStream.read(readBuf, 0, readBuf.length);
							if (readLength < 0) // the device closed the link: lost, as a read error
								throw new IOException("end of stream");
						}
					}

					if (readLength > 0) {
						System.arraycopy(readBuf, 0, acummBuf, acummLength, readLength);
						acummLength += readLength;

						boolean bCheckOneFrame = false;

						do {
							// Initialize
							bPrefix7e = false;
							bPostfix7e = false;
							bCheckOneFrame = false;

							// Frame length up to and including the closing delimiter
							for (oneFrameLength = 0; oneFrameLength < acummLength && !bPostfix7e; oneFrameLength++) {
								if (acummBuf[oneFrameLength] == DELIMINATOR) {
									if (bPrefix7e == false) {
										bPrefix7e = true;
									} else {
										bPostfix7e = true;
									}
								}
							}

							// one frame check
							if (bPostfix7e == true) {
								bCheckOneFrame = true;

								Arrays.fill(oneFrameBuf, (byte) 0x00);
								System.arraycopy(acummBuf, 0, oneFrameBuf, 0, oneFrameLength);

								// oneFrameLength counts bytes up to and including the closing
								// delimiter, so the frame passed on starts at the buffer's first
								// byte and ends on 0x7e.
								extractMessage(oneFrameBuf, oneFrameLength);

								// Unconsumed bytes are shifted to the front through tempBuf, so
								// every scan starts at index 0.
								acummLength -= oneFrameLength;

								if (acummLength > 0) {
									Arrays.fill(tempBuf, (byte) 0x00);
									System.arraycopy(acummBuf, oneFrameLength, tempBuf, 0, acummLength);

									Arrays.fill(acummBuf, (byte) 0x00);
									System.arraycopy(tempBuf, 0, acummBuf, 0, acummLength);
								} else {
									Arrays.fill(acummBuf, (byte) 0x00);
								}
							}
						} while (bCheckOneFrame && acummLength > 0);
					}
				} catch (IOException e) {
					// The loop ends on any read error. Only a socket that resetConnection has not
					// yet released leads to connectionLost and its reconnect logic.
					mIsTcpLoop = false;
					if (mTcpSocket != null) {
						// If mTcpSocket == null, cancel() was called.
						CLogHelper.commlogi(DATA_TAG, "TCP communication was disconnected!");
						connectionLost();
					}
					break;
				}
			}
		}

		/**
		 * Queue data for the connected OutStream.
		 * 
		 * @param buffer
		 *            The bytes to write
		 */
		public void write(byte[] buffer, int iDataType) {
			// Adds the buffer to its queue and starts a sender if none is running; the sender
			// clears its own field under the same monitor when its queue is empty. After
			// resetConnection the queues are null, so buffers are dropped.
			if (iDataType == SEND_DATA_TYPE_ACK) {
				synchronized (this) {
					if (mSndAckQueue != null)
						mSndAckQueue.add(buffer);
					if (mSendAckThread == null) {
						mSendAckThread = new SendAckThread();
						mSendAckThread.start();
					}
				}
			} else if (iDataType == SEND_DATA_TYPE_COMMAND) {
				synchronized (this) {
					if (mSndCmdQueue != null)
						mSndCmdQueue.add(buffer);
					if (mSendCommandThread == null) {
						mSendCommandThread = new SendCommandThread();
						mSendCommandThread.start();
					}
				}
			}
		}

		public void cancel() {
			CLogHelper.commlogi(DATA_TAG, "cancel()");
			resetConnection();
		}

		/**
		 * Stops the helper threads and closes the streams and the socket.
		 */
		private void resetConnection() {
			// Order matters: the flags and thread fields are released first, then the queues are
			// dropped. The input stream is closed to end the blocked read, the output stream is
			// closed under the monitor every sender writes under, and the socket field is nulled
			// last.
			CLogHelper.commlogi(DATA_TAG, "resetConnection()");
			notificationClear();

			// Reset the send command thread
			if (mSendCommandThread != null) {
				synchronized (mSendCommandThread) {
					mSendCommandThread = null;
				}
			}

			// Reset the waiting ack thread
			WaitAckThread waitAckThread = mWaitAckThread;
			// Clearing mIsAckWaiting stops a watcher that times out later from calling
			// connectionLost on a link that is being closed on purpose.
			if (waitAckThread != null) {
				synchronized (waitAckThread) {
					mIsAckWaiting = false;
					mWaitAckThread = null;
				}
			}

			// Reset the send keep alive thread
			if (mSendKeepAliveThread != null) {
				// The keep-alive thread is not interrupted; it leaves its loop after its current
				// pause of up to 10 s.
				synchronized (mSendKeepAliveThread) {
					mIsKeepAliveLoop = false; // set the keep alive thread
												// finish flag false
					mSendKeepAliveThread = null; // reset keep alive thread
				}
			}

			// Reset the queue
			if (mSndCmdQueue != null) {
				// Nulled queues make later write calls drop their buffers.
				mSndCmdQueue.clear();
				mSndCmdQueue = null;
			}

			if (mSndAudioDataQueue != null) {
				mSndAudioDataQueue.clear();
				mSndAudioDataQueue = null;
			}

			if (mSndAckQueue != null) {
				mSndAckQueue.clear();
				mSndAckQueue = null;
			}

			if (mmInStream != null) {
				try {
					mmInStream.close();
				} catch (Exception e1) {
				}
				mmInStream = null;
			}

			synchronized (this) {
				if (mmOutStream != null) {
					try {
						mmOutStream.close();
					} catch (Exception e1) {
					}
					mmOutStream = null;
				}
			}

			if (mTcpSocket != null) {
				try {
					mTcpSocket.close();

					CLogHelper.commlogi(DATA_TAG, "A socket has been closed!");
				} catch (Exception e2) {
				}
				;
				mTcpSocket = null;
			}
		}

		/**
		 * Sets the flag under the service monitor, the lock connectionLost holds while it decides
		 * whether to reconnect. The caller ignores the return value.
		 */
		private boolean checkRcvCmdBtDisconnect(String strRcvData) {
			boolean bBtDisconnect = false;

			if (strRcvData.contains("+BTDISCONNECT"))
			{
				CLogHelper.commlogi(DATA_TAG, "+BTDISCONNECT");

				synchronized (SATPhoneService.this) {
					mIsBtDisconnectCmd = true;
				}

				bBtDisconnect = true;
			}

			return bBtDisconnect;
		}

		/**
		 * Checked before the frame is sent, so the flag is already set if the link drops in
		 * response to one of these commands.
		 */
		private boolean checkSndCmdBtDisconnect(String strSndData) {
			boolean bBtDisconnect = false;

			if (strSndData.contains("AT+CBRN="))
			{
				CLogHelper.commlogi(DATA_TAG, "AT+CBRN");

				synchronized (SATPhoneService.this) {

					mIsBtDisconnectCmd = true;
				}

				bBtDisconnect = true;
			} else if (strSndData.contains("AT+CFRS"))
			{
				CLogHelper.commlogi(DATA_TAG, "AT+CFRS");

				synchronized (SATPhoneService.this) {
					mIsBtDisconnectCmd = true;
				}

				bBtDisconnect = true;
			}

			return bBtDisconnect;
		}

		/**
		 * Substring matches anywhere in the text: a line containing OK, ERROR, +CME, +CMS or '>'
		 * ends the sender's wait.
		 */
		private boolean isCommandDoneRev(String strRcvData) {
			return (strRcvData.contains("OK") || strRcvData.contains("ERROR") || strRcvData.contains("+CME")
					|| strRcvData.contains("+CMS") || strRcvData.contains(">"));
		}

		/**
		 * Commands matching these substrings are marked done right after sending, so the sender
		 * moves on without waiting for a final response line.
		 */
		private boolean isCommandDoneSnd(String strSndData) {
			return (strSndData.contains("AT+CMUT=") || strSndData.contains("AT+CSSP=") || strSndData.contains("AT+CVLC=")
					|| strSndData.contains("ATD") || strSndData.contains("AT+COPS=?")
					|| strSndData.contains("AT+COPS=6") || strSndData.contains("AT+COPS=0")
					|| strSndData.contains("AT+COPS=1") || strSndData.contains("AT+VTS=")
					|| strSndData.contains("ATA"));
		}

		/**
		 * connectionLost creates this on the failing TcpConnectedThread and starts it before that
		 * thread is cancelled. It retries at least one second apart until it connects, the window
		 * from mTimeConnectInit runs out, or the state becomes STATE_DISCONNECTED. Its own
		 * mTcpSocket hides the outer thread's field, while the UDP socket goes into the service
		 * field.
		 */
		class AutoReconnectThread extends Thread {
			private Socket mTcpSocket = null;
			boolean iConnect = false;

			public void run() {
				long timeConnectStart = 0;
				long timeConnectLoop = 0;

				// a service that has stopped (STATE_DISCONNECTED) ends its reconnect
				while (timeConnectLoop < mTimeConnectInit + SATPhoneService.RECONNECTION_LIMITED_TIME
						&& SATPhoneService.this.getState() != STATE_DISCONNECTED) {
					// timeConnectLoop starts at 0, so the first attempt always runs; later checks
					// use the time at which the last failed attempt ended.
					timeConnectStart = System.currentTimeMillis();

					try {

						InetAddress serverAddr = InetAddress.getByName(getSharedPreferences("sat_pref", MODE_PRIVATE).getString("server_ip", SERVER_IP));
						mTcpSocket = new Socket(serverAddr, TCP_PORT);
						mUdpSocket = new DatagramSocket(); // the lost link's one was closed with it

						iConnect = true;

						// Rechecked under the service monitor, so a stop() that happened during
						// the connect takes precedence. The break leaves iConnect true, and the
						// final block then closes the new sockets.
						synchronized (SATPhoneService.this) {
							if (SATPhoneService.this.getState() == STATE_DISCONNECTED)
								break;
							if (mReceiver != null) {
								mReceiver.lastClcc_init = false;
							}

							CBT.getInstance().setInitStep(CBT.InitStep.None);
							mBtAutoReconnect = true;
							mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_BT_ABNORMAL_RECONNECT));
						}

						CLogHelper.commlogi(DATA_TAG, "TCP reconnection has passed!");
						break;
					} catch (IOException e) {
						iConnect = false;

						CLogHelper.commlogi(DATA_TAG, "TCP reconnection has failed!");

						// Close the socket
						try {
							// Closes whatever sockets the fields hold. After a failed TCP connect
							// these are left over from an earlier attempt, and closing them again
							// has no effect.
							if (mTcpSocket != null)
								mTcpSocket.close();
							mUdpSocket.close();
							CLogHelper.loge(TAG, "close() of connect " + mTcpSocket + " socket failed", e);
						} catch (IOException e2) {
							e2.printStackTrace();
						}

						// Pacing: an attempt that failed after 200 ms sleeps for the remaining 800
						// ms, while one that took 3 s is retried at once.
						timeConnectLoop = System.currentTimeMillis();

						if (timeConnectLoop > timeConnectStart + 1000) {
							CLogHelper.commlogi(DATA_TAG,
									"Loop time difference : " + (timeConnectLoop - timeConnectStart));
						} else {
							try {
								sleep(timeConnectStart + 1000 - timeConnectLoop);
								timeConnectLoop = System.currentTimeMillis();
								CLogHelper.commlogi(DATA_TAG,
										"Loop time difference : " + (timeConnectLoop - timeConnectStart));
							} catch (InterruptedException ee) {
							}

						}
					}
				}
				CLogHelper.commlogi(DATA_TAG, "Final time difference : " + (timeConnectLoop - mTimeConnectInit));

				// After a successful connect, the thread pauses 500 ms before handing the sockets
				// over.
				if (iConnect == true) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Decides under the service monitor. A stop() during the retries makes this close
				// the fresh sockets. A failure calls connectionLost again, which normally finds
				// mTcpConnectedThread already cleared by the earlier closeSocket and reports the
				// loss. Success goes through connected(), like a first connect.
				synchronized (SATPhoneService.this) {
					if (SATPhoneService.this.getState() == STATE_DISCONNECTED) {
						try {
							if (mTcpSocket != null)
								mTcpSocket.close();
							mUdpSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (iConnect == false) {
						connectionLost();
					} else {
						connected(mTcpSocket, mUdpSocket);
					}
					mAutoReconnectThread = null;
				}
			}
		}

		/**
		 * Drains a snapshot of the ack queue, writing three bytes per entry since every ack frame
		 * is 7e, header, 7e. It repeats while new acks arrived in the meantime.
		 */
		class SendAckThread extends Thread {
			public void run() {
				int iQueueSize = 0;

				do {
					try {

						List<byte[]> listCmd;

						synchronized (TcpConnectedThread.this) {
							listCmd = new ArrayList<byte[]>(mSndAckQueue);

							if (mSndAckQueue != null)
								mSndAckQueue.clear();
						}

						for (int i = 0; i < listCmd.size(); i++) {
							synchronized (TcpConnectedThread.this) {
								// The ACK command is transmitted on TCP
								if (mmOutStream != null) {
									mmOutStream.write(listCmd.get(i), 0, 3);
								}
							}

							int iSeqNum = (listCmd.get(i)[1] & 0x0f);
							String strDbg = new String();

							for (int j = 0; j < 3; j++) {
								strDbg += String.format(" 0x%02x", (listCmd.get(i)[j] & 0xFF));
							}

							CLogHelper.commlogi(DATA_TAG, "APP->SAT(Ack_Seq-" + iSeqNum + "):" + strDbg);

						}

					} catch (Exception e) {
						CLogHelper.loge(TAG, "Exception during it sends the audio data", e);
					}

					synchronized (TcpConnectedThread.this) {
						iQueueSize = 0;
						if (mSndAckQueue != null)
							iQueueSize = mSndAckQueue.size();
					}

				} while (iQueueSize > 0);

				synchronized (TcpConnectedThread.this) {
					mSendAckThread = null;
				}

			}
		}

		/**
		 * Sends queued commands strictly one at a time. After each frame it waits on its own
		 * monitor until a final response line, a command that needs no response, or a 10 s timeout
		 * lets it continue.
		 */
		class SendCommandThread extends Thread {
			public void run() {
				boolean bCommandDone = false;
				int iQueueSize = 0;

				do {
					try {

						List<byte[]> listCmd;

						synchronized (TcpConnectedThread.this) {
							listCmd = new ArrayList<byte[]>(mSndCmdQueue);

							if (mSndCmdQueue != null)
								mSndCmdQueue.clear();
						}

						for (int i = 0; i < listCmd.size(); i++) {

							// Make MSF Frame (Insert Seq num, CRC)

							String strCommand = CommRill.GetSatString(listCmd.get(i));

							// CommRill.GetSatString turns the queued bytes into the command text
							// used for framing, for disconnect detection and for the done checks.
							checkSndCmdBtDisconnect(strCommand);

							// A frame needs at most 2n + 6 bytes for an n-byte command, since
							// every data byte may be escaped. This buffer and the one in
							// getFinalData therefore hold commands of up to 509 bytes.
							byte[] sendData = new byte[1024];

							int iLen = getFinalData(strCommand, sendData);

							// Cleared before the frame is written, so a reply that arrives right
							// after the write is not wiped out by a late reset.
							synchronized (TcpConnectedThread.this) {
								mIsCommandDone = false;
							}

							synchronized (TcpConnectedThread.this) {
								// One watcher covers the ack. If one is already running from an
								// earlier command, its timer is not restarted, so the 10 s are
								// counted from that earlier start.
								mIsAckWaiting = true;

								if (mWaitAckThread == null) {
									mWaitAckThread = new WaitAckThread();
									mWaitAckThread.start();
								}
							}

							synchronized (TcpConnectedThread.this) {
								// This command is transmitted on TCP
								if (mmOutStream != null) {
									mmOutStream.write(sendData, 0, iLen);

								}
							}

							if (strCommand.length() > 220) {
								String strDbgTemp = new String();
								strDbgTemp = strCommand.substring(0, 220);
								CLogHelper.commlogi(DATA_TAG, strDbgTemp);
								strDbgTemp = strCommand.substring(220, strCommand.length());
								CLogHelper.commlogi(DATA_TAG, strDbgTemp);
							} else
								CLogHelper.commlogi(DATA_TAG, strCommand);

							int iSeqNum = (sendData[1] & 0x0f);
							String strDbg = new String();

							for (int j = 0; j < iLen; j++) {
								strDbg += String.format(" 0x%02x", (sendData[j] & 0xFF));
							}

							if (iLen > 220) {
								for (int k = 0; k < strDbg.getBytes().length / 220; k++) {
									if (k == 0)
										CLogHelper.commlogi(DATA_TAG,
												"APP->SAT(AT_Seq-" + iSeqNum + "):"
														+ new String(strDbg.getBytes(), k * 220, 220));
									else
										CLogHelper.commlogi(DATA_TAG, new String(strDbg.getBytes(), k * 220, 220));
								}

								CLogHelper.commlogi(DATA_TAG,
										new String(strDbg.getBytes(),
												(strDbg.getBytes().length / 220) * 220,
												strDbg.getBytes().length
														- (strDbg.getBytes().length / 220)
																* 220));
							} else
								CLogHelper.commlogi(DATA_TAG, "APP->SAT(AT_Seq-" + iSeqNum + "):" + strDbg);

							synchronized (TcpConnectedThread.this) {
								// The sender-side done check runs after the write, and the value
								// read under the lock is kept in bCommandDone for the wait
								// decision below.
								if (isCommandDoneSnd(strCommand) == true) {
									mIsCommandDone = true;
								}
								bCommandDone = mIsCommandDone;
							}

							synchronized (this) {
								// this wait is notified by response; a response that came before
								// this lock was taken has already set mIsCommandDone. A command
								// that never gets its final line holds the queue for 10 s at most.
								if (bCommandDone == false && mIsCommandDone == false) {
									wait(10000);
								}
							}

						}

					} catch (Exception e) {
						CLogHelper.loge(TAG, "Exception during it sends the command", e);
					}

					synchronized (TcpConnectedThread.this) {
						iQueueSize = 0;
						if (mSndCmdQueue != null)
							iQueueSize = mSndCmdQueue.size();
					}

				} while (iQueueSize > 0);

				synchronized (TcpConnectedThread.this) {
					mSendCommandThread = null;
				}
			}

			/**
			 * Builds 7e, sequence byte, command bytes, check byte, 7e, escaping any 0x7e as 7d 5e
			 * and any 0x7d as 7d 5d, the inverse of extractMessage's XOR with 0x20. Example: AT
			 * becomes AT plus CR; with sequence 5 and a check byte C that needs no escape, the
			 * frame is 7e 05 41 54 0d C 7e, 7 bytes.
			 */
			private int getFinalData(String inputString, byte[] outputHexa) {
				int iLen = 0;

				// Append a CR to an AT command that has none.
				if (inputString.startsWith("AT") && !inputString.contains("\r")) {
					inputString += "\r";
				}

				// The check byte covers the unescaped string, CR included, but not the sequence
				// byte.
				int cmdLength = inputString.getBytes().length;
				byte[] sendBytes = new byte[1024];
				// 1: Start Delimeter
				sendBytes[iLen++] = DELIMINATOR;

				// 2: Seq Num, wraps after 15.
				int iSeqNum = seqNumAt++ & 0x0f;

				// Post-increment, then wrap: with seqNumAt at 15, this frame gets 15 and the
				// counter restarts at 0.
				if (seqNumAt > 15) // Max Seq Num is 15
					seqNumAt = 0;

				sendBytes[iLen] = (byte) iSeqNum;

				if (sendBytes[iLen] == 0x7e) {

					sendBytes[iLen] = 0x7d;
					iLen++;

					sendBytes[iLen] = 0x5e;
				} else if (sendBytes[iLen] == 0x7d) {
					iLen++;
					sendBytes[iLen] = 0x5d;
				}

				iLen++;

				// Data field
				for (int i = 0; i < cmdLength; i++) {
					sendBytes[iLen] = inputString.getBytes()[i];

					if (sendBytes[iLen] == 0x7e) {

						sendBytes[iLen] = 0x7d;
						iLen++;

						sendBytes[iLen] = 0x5e;
					} else if (sendBytes[iLen] == 0x7d) {
						iLen++;
						sendBytes[iLen] = 0x5d;
					}

					iLen++;
				}

				// 4: Calculate data and CRC
				sendBytes[iLen] = CRC.muxCalc(inputString.getBytes());

				if (sendBytes[iLen] == 0x7e) {

					sendBytes[iLen] = 0x7d;
					iLen++;

					sendBytes[iLen] = 0x5e;
				} else if (sendBytes[iLen] == 0x7d) {
					iLen++;
					sendBytes[iLen] = 0x5d;
				}

				iLen++;

				// 5: End delimeter
				sendBytes[iLen++] = DELIMINATOR;

				System.arraycopy(sendBytes, 0, outputHexa, 0, iLen);

				return iLen;
			}

		}

		/**
		 * Every 10 s: if the previous request got no reply, it calls connectionLost and exits;
		 * otherwise it sends 7e 80 7e and clears the reply flag. Example: request at 10 s, reply
		 * at 11 s, request at 20 s, no reply by 30 s, so the loss is raised at 30 s.
		 */
		class SendKeepAliveThread extends Thread {
			public void run() {
				byte[] data = new byte[3];
				byte sSequenceNumber = 0x00;
				int iKeepAlive = 10000;

				// start delimiter
				data[0] = 0x7e;
				// end delimiter
				data[2] = 0x7e;

				// keep alive is sent every 10 seconds; a missing response drops the connection
				while (mmOutStream != null && mIsKeepAliveLoop) {
					try {
						// Sleep 10sec
						synchronized (this) {
							// Nothing in this class notifies this monitor, so the wait is a plain
							// 10 s pause that only an interrupt can shorten.
							wait(iKeepAlive);
						}

					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					try {

						boolean bKeepAliveFailed;
						synchronized (TcpConnectedThread.this) {

							bKeepAliveFailed = (mIsKeepAliveResponse != true);
						}

						if (bKeepAliveFailed) {

							CLogHelper.commlogi(DATA_TAG, "App keep alive failed");

							connectionLost();

							break;
						}

						// Set keep alive type
						data[1] = APP_KEEP_ALIVE_REQ_TYPE;

						// Increase the seq number
						if (++sSequenceNumber >= 16)
							sSequenceNumber = 0;

						// Tests and clears the reply flag under the same lock extractMessage sets
						// it under. After resetConnection, the cleared loop flag or the null
						// stream stops the send.
						synchronized (TcpConnectedThread.this) {

							if (mIsKeepAliveResponse && mIsKeepAliveLoop) {
								mIsKeepAliveResponse = false;
								if (mmOutStream != null) {
									mmOutStream.write(data, 0, 3);
								}
							}
						}

						// The byte on the wire is the bare type, so its sequence nibble is 0;
						// sSequenceNumber appears only in the log line.
						String strDbg = new String();

						for (int j = 0; j < data.length; j++) {
							strDbg += String.format(" 0x%02x", (data[j] & 0xFF));
						}

						CLogHelper.commlogi(DATA_TAG, "APP->SAT(KA_Seq-" + sSequenceNumber + "):" + strDbg);

					} catch (Exception exception1) {
						CLogHelper.loge(TAG, "Exception during it sends the keep alive", exception1);
					}

				}

			}
		}

		/**
		 * SendCommandThread starts this when none is running. It waits up to 10 s on its own
		 * monitor, which an ack notifies, and only a full 10 s with an ack still pending calls
		 * connectionLost. It clears mWaitAckThread only if the field still points to itself.
		 */
		class WaitAckThread extends Thread {
			public void run() {
				int iWaitAckTime = 10000;
				// 10 second
				long timeWaitStart = System.currentTimeMillis();
				synchronized (this) {
					try {
						wait(iWaitAckTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				boolean bAckWaiting = false;
				synchronized (TcpConnectedThread.this) {
					// Woken early by an ack, a later command that waits again is not counted.
					bAckWaiting = mIsAckWaiting && System.currentTimeMillis() - timeWaitStart >= iWaitAckTime;
					if (mWaitAckThread == this)
						mWaitAckThread = null;
				}

				if (bAckWaiting) // 10 seconds passed without receiving an
									// ack
				{
					CLogHelper.commlogi(DATA_TAG, "Ack was not received for over " + iWaitAckTime / 1000 + "seconds");
					// reset tcp connection
					connectionLost();
				}
			}
		}

	}

	/**
	 * This thread receives and plays the audio data over UDP.
	 */
	private class UdpConnectedThread extends Thread {
		/**
		 * Receives audio datagrams made of a 12-byte header plus 320 payload bytes, converts each
		 * payload to 640 bytes of PCM and writes it to the call track, until cancel() closes the
		 * socket.
		 */
		private DatagramSocket mUdpSocket = null;

		private boolean mIsUdpLoop = true;

		// audio queue
		private List<byte[]> mSndAudioDataQueue = null;

		public UdpConnectedThread(DatagramSocket udpSocket) {
			mUdpSocket = udpSocket;
			mSndAudioDataQueue = new ArrayList<byte[]>();
		}

		public void run() {
			InetAddress serverAddr = null;

			// UDP receive buffer
			byte[] readBuf = new byte[COMPRESSED_AUDIO_DATA_LEN + RTP_HEADER_LEN];
			// readBuf holds one 332-byte datagram and a longer one is cut to that size, so the
			// inner loop below handles at most one block per receive.
			new String();

			byte[] RemainedBuf = new byte[ACUMM_BUFFER_LENGTH];
			byte[] arrayAudiobuf = new byte[AUDIO_PLAY_LEN];
			byte[] byteBufferPCM16 = new byte[AUDIO_PLAY_LEN];
			byte[] byteBufferTemp = new byte[COMPRESSED_AUDIO_DATA_LEN + RTP_HEADER_LEN];

			int sampleCount = 0;

			sampleCount = COMPRESSED_AUDIO_DATA_LEN;

			int iAudioDataCnt = 0;
			int cntDummy = 0;

			boolean isDummy = false;

			try {
				// The address and port given to the packet are overwritten with the sender's on
				// each receive; they do not filter which datagrams are accepted.
				serverAddr = InetAddress.getByName(SERVER_IP);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
			Arrays.fill(readBuf, (byte) 0x00);
			// set the received buffer as udp packet
			DatagramPacket Packet;

			Packet = new DatagramPacket(readBuf, readBuf.length, serverAddr, UDP_PORT);

			// Keep receiving data from a UDP socket
			while (mUdpSocket != null && mIsUdpLoop) {
				try {
					mUdpSocket.receive(Packet);

					// Shorter datagrams are logged and, since they fail the inner loop's size
					// test, dropped without being played.
					if (Packet.getLength() != (COMPRESSED_AUDIO_DATA_LEN + RTP_HEADER_LEN)) {
						CLogHelper.commlogi(DATA_TAG, "Current Packet.getLength():" + Packet.getLength());
					}
					int iLen = Packet.getLength();

					// Buffer copy for storing received data
					Arrays.fill(byteBufferTemp, (byte) 0x00);
					System.arraycopy(Packet.getData(), 0, byteBufferTemp, 0, iLen);

					int idata = 0;

					// idata indexes the 332-byte block being read; the header is skipped by
					// copying from RTP_HEADER_LEN bytes into the block.
					while (iLen >= (COMPRESSED_AUDIO_DATA_LEN + RTP_HEADER_LEN)) {
						// RTP sequence number (low byte)
						int iByteSeqNum = byteBufferTemp[3] & 0xff;

						// Byte 3 is the low byte of the header's sequence number, so this logs
						// once every 256 packets.
						if (iByteSeqNum == 255) {
							CLogHelper.commlogi(DATA_TAG,
									"Received UDP data checking, sequence number : " + iByteSeqNum);
						}

						// Copy the payload after the RTP header
						Arrays.fill(RemainedBuf, (byte) 0x00);
						System.arraycopy(byteBufferTemp,
								idata * (COMPRESSED_AUDIO_DATA_LEN + RTP_HEADER_LEN) + RTP_HEADER_LEN,
								RemainedBuf,
								0, COMPRESSED_AUDIO_DATA_LEN);

						iLen -= (COMPRESSED_AUDIO_DATA_LEN + RTP_HEADER_LEN);

						// A payload of only 0xff bytes is dummy data
						isDummy = false;
						// isDummy ends true only if every payload byte is 0xff; the first byte
						// with any other value stops the scan with false.
						for (int i = 0; i < COMPRESSED_AUDIO_DATA_LEN; i++) {
							if (RemainedBuf[i] != (byte) 0xff) {
								isDummy = false;
								break;
							} else
								isDummy = true;
						}

						// cntDummy counts every packet since the last drop, not just dummies. In a
						// run of dummies it alternates 1, 2: the first is played, and the second
						// is dropped and resets the count. A dummy arriving at an odd count is
						// played.
						cntDummy++;

						// Every second dummy packet is dropped
						if (isDummy == true && cntDummy % 2 == 0) {
							cntDummy = 0;
							idata++;
							continue;
						}
						/**
						 * Convert to PCM16 from Ulaw
						 */

						CAudioConvert.ulaw2pcm16(RemainedBuf, byteBufferPCM16, sampleCount);
						// Each block fills the whole 640-byte play buffer, so the size test below
						// passes every time and the buffer is written and cleared once per packet.
						System.arraycopy(byteBufferPCM16, 0, arrayAudiobuf, iAudioDataCnt, AUDIO_PLAY_LEN);

						iAudioDataCnt += AUDIO_PLAY_LEN;

						if (iAudioDataCnt >= AUDIO_PLAY_LEN) {
							// Any exception from the write is swallowed, for example when
							// stopAudioTask clears or releases the track from another thread
							// between the null check and the write, so the receive loop keeps
							// running.
							try {

								if (mAudioTrackCall != null) {
									// Per-model playback gain: isGalaxyS9() scales by 1.2 and
									// isGalaxyNote9() by 0.2, so a sample of 10000 plays as 12000
									// or 2000. Other models get the PCM unchanged.
									if (isGalaxyS9()) {
										short[] tmpDataAmplified = amplifyPcm(arrayAudiobuf,
												AUDIO_AMPLIFICATION_TUNING_LEVEL_1_2);
										byte[] tmpbyteAmplifiedBuffer = short2byte(
												tmpDataAmplified);

										mAudioTrackCall.write(tmpbyteAmplifiedBuffer, 0, AUDIO_PLAY_LEN);
									} else if (isGalaxyNote9()) {
										short[] tmpDataAmplified = amplifyPcm(arrayAudiobuf,
												AUDIO_AMPLIFICATION_TUNING_LEVEL_0_2);
										byte[] tmpbyteAmplifiedBuffer = short2byte(
												tmpDataAmplified);

										mAudioTrackCall.write(tmpbyteAmplifiedBuffer, 0, AUDIO_PLAY_LEN);
									} else {
										mAudioTrackCall.write(arrayAudiobuf, 0, AUDIO_PLAY_LEN);
									}

								}
							} catch (Exception e) {
								// Exception handler for audio output
							}

							iAudioDataCnt = 0;
							Arrays.fill(arrayAudiobuf, (byte) 0x00);

						}

						// Increase the index for audio data storing
						idata++;
					}
				} catch (IOException e) {
					// A closed socket ends the loop. Unlike the TCP side, a UDP failure does not
					// start a reconnect.
					mIsUdpLoop = false;
					if (mUdpSocket != null) {
						CLogHelper.commlogi(DATA_TAG, "UDP sending fail!");
					}
					break;
				}
			}

		}

		/**
		 * Scales 16-bit little-endian PCM samples by the given volume.
		 * 
		 * @param audioSamples
		 *            audio samples
		 * @param volume
		 *            volume factor
		 */
		private byte[] adjustVolume(byte[] audioSamples, float volume) {
			// Samples are little-endian: byte i is the low half and byte i + 1 the high half, so
			// 0x34, 0x12 reads as 0x1234 before scaling.
			byte[] array = new byte[audioSamples.length];

			for (int i = 0; i < array.length; i += 2) {
				// convert byte pair to int
				short buf1 = audioSamples[i + 1];
				short buf2 = audioSamples[i];

				buf1 = (short) ((buf1 & 0xff) << 8);
				buf2 = (short) (buf2 & 0xff);

				short res = (short) (buf1 | buf2);
				res = (short) (res * volume);

				// Overflow and Underflow
				if (res >= 32767 || res <= -32768) {
					if (res > 32767) // positive audio data, overflow
					{
						res = (short) (-1);
					} else if (res < -32768) // negative audio data, underflow
					{
						res = (short) (-32768); // set the min value
					}
				}

				// convert back
				array[i] = (byte) res;
				array[i + 1] = (byte) (res >> 8);
			}

			return array;
		}

		public void cancel() {
			CLogHelper.commlogi(DATA_TAG, "cancel()");
			resetConnection();
		}

		/**
		 * Stops the audio and closes the UDP socket.
		 */
		private void resetConnection() {
			// Stops playback and recording first, so tearing down the UDP link also ends the call
			// audio.
			CLogHelper.commlogi(DATA_TAG, "resetConnection()");

			stopAudioTask();

			// Reset the queue
			if (mSndAudioDataQueue != null) {
				mSndAudioDataQueue.clear();
				mSndAudioDataQueue = null;
			}

			if (mUdpSocket != null) {
				try {
					mUdpSocket.close();

					CLogHelper.commlogi(DATA_TAG, "The UDP socket has been closed!");
				} catch (Exception e2) {
				}
				;
				mUdpSocket = null;
			}
		}
	}

	/**
	 * Posts a 5 s timeout, opens the TCP socket, creates the UDP socket and resolves the server,
	 * then pauses 500 ms and calls connected(). A failure at any step calls connectionFailed. If
	 * the timeout already did so, connectionFailed's closeSocket has cleared mConnectThread, and
	 * the final check cancels this attempt.
	 */
	private class ConnectThread extends Thread {
		@Override
		public void run() {

			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TIMEOUT_CONNECT), 5000);
			// Read from the sat_pref preferences on each attempt, falling back to SERVER_IP; the
			// UDP destination is resolved from the same value.
			String serverIp = getSharedPreferences("sat_pref", MODE_PRIVATE).getString("server_ip", SERVER_IP);
			try {
				InetAddress serverAddr;
				serverAddr = InetAddress.getByName(serverIp);
				mTcpSocket = new Socket(serverAddr, TCP_PORT);
				mHandler.removeMessages(MESSAGE_TIMEOUT_CONNECT);
			} catch (IOException e) {
				CLogHelper.commlogi(DATA_TAG, "TCP connection has failed!");
				mHandler.removeMessages(MESSAGE_TIMEOUT_CONNECT);
				connectionFailed();

				return;
			}

			try {
				mUdpSocket = new DatagramSocket();
				mUdpServerAddress = InetAddress.getByName(serverIp);
				mHandler.removeMessages(MESSAGE_TIMEOUT_CONNECT);
			} catch (IOException e) {
				CLogHelper.commlogi(DATA_TAG, "UDP connection has failed!");
				mHandler.removeMessages(MESSAGE_TIMEOUT_CONNECT);
				connectionFailed();

				return;
			}

			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Successful connect, unless the attempt was already reported as failed or stopped.
			synchronized (SATPhoneService.this) {
				if (mConnectThread != this) {
					cancel();
					return;
				}
				connected(mTcpSocket, mUdpSocket);
			}
			// Set after the lock is released: a link brought up this way is a fresh connect, so
			// the reconnect flag goes back to false.
			mBtAutoReconnect = false;
			mConnectThread = null;
		}

		/**
		 * Closes whatever the service-level socket fields hold at that moment; both ConnectThread
		 * and AutoReconnectThread write those fields.
		 */
		public void cancel() {
			CLogHelper.commlogi(DATA_TAG, "cancel()");

			try {
				if (mTcpSocket != null)
					mTcpSocket.close();
				if (mUdpSocket != null)
					mUdpSocket.close();

				CLogHelper.commlogi(DATA_TAG, "A socket has been closed!");
			} catch (IOException e2) {
				CLogHelper.loge(TAG, "Socket close is failed", e2);
			}
		}
	}

	/**
	 * Indicate that the connection attempt failed.
	 */
	private synchronized void connectionFailed() {
		// For STATE_CONNECTING_FAIL the handler sends only the auto-connect-fail broadcast. The
		// toast is queued through the same handler, and closeSocket then cancels any thread still
		// running.
		setState(STATE_CONNECTING_FAIL);

		// Send a failure message back to the Activity
		Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(TOAST, getString(R.string.TOAST_CANNOT_CONNECT));
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		closeSocket();

	}

	/**
	 * Indicate that the connection was lost and notify the UI Activity.
	 */
	private synchronized void connectionLost() {
		// An unexpected loss of a running link is retried for RECONNECTION_LIMITED_TIME; a retry
		// that fails comes back here with no link and is reported.
		if (mTcpConnectedThread != null && !mIsUserClosed && !mIsBtDisconnectCmd) {
			setState(STATE_CONNECTING_START);
			mTimeConnectInit = System.currentTimeMillis();
			// AutoReconnectThread is an inner class of TcpConnectedThread, so it is created on the
			// old instance before closeSocket cancels and drops that instance. Later calls during
			// the same outage find mTcpConnectedThread null and take the reporting path below.
			mTcpConnectedThread.new AutoReconnectThread().start();
			closeSocket();
			return;
		}
		// Also reached when no link was running, for example on a Wi-Fi loss with nothing
		// connected, so the failure toast can appear without a prior connect.
		setState(STATE_CONNECTING_FAIL);

		// Send a failure message back to the Activity
		Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(TOAST, getString(R.string.TOAST_CONNECTION_LOST));
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		closeSocket();
	}

	/**
	 * Turns the Bluetooth SCO audio path on or off.
	 */
	private void setBluetoothAudioPath(boolean isOnOff)

	{
		// Turning the path on marks the headset and external mic, sets SCO on at once, and starts
		// SCO on a separate thread after 3 s. Turning it off clears both flags and stops SCO
		// immediately. The flags steer the record source and the SCO restarts in LocalReceiver.
		m_amAudioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
		if (isOnOff == true) {
			mBluetoothHeadsetOn = true;
			mIsExternalMic = true;

			m_amAudioManager.setBluetoothScoOn(true);

			Thread startBtSco = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(3000);

						m_amAudioManager.startBluetoothSco();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			startBtSco.start();
		} else {
			mBluetoothHeadsetOn = false;
			mIsExternalMic = false;

			m_amAudioManager.setBluetoothScoOn(false);
			m_amAudioManager.stopBluetoothSco();
		}
	}

	public void setUssdState(boolean bIsUssdMode, byte mUssdType) {
		// The parameter hides the field, hence the explicit this.
		this.mIsUssdMode = bIsUssdMode;
		this.mUssdType = mUssdType;

		CLogHelper.logd("USSD", "0553 mIsUssdMode:" + this.mIsUssdMode + ", mUssdType:" + this.mUssdType);
	}

	public boolean getUssdState() {
		return this.mIsUssdMode;
	}

	public byte getUssdType() {
		return this.mUssdType;
	}

	public boolean getIsGlSim() {
		return mIsGlSim;
	}

	public void setIsGlSim(boolean isGlSim) {

		this.mIsGlSim = isGlSim;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the service,
	 * the main thread. Worker threads post here, so toasts, broadcasts and CSvReceiver calls run
	 * on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CLogHelper.logi(TAG, "MESSAGE_RECEIVED: " + msg.what);

			switch (msg.what) {

			case SATPhoneService.MESSAGE_STATE_CHANGE:

				// Any state change stops the ringback tone first.
				stopRingbacktone();

				// The branches test the current state, not msg.arg1. STATE_CONNECTING_FAIL is
				// caught by the first branch, so the disconnected broadcast below goes out only
				// for STATE_DISCONNECTED; STATE_NONE and STATE_CONNECTING send nothing.
				if (getState() == SATPhoneService.STATE_CONNECTING_FAIL) {
					Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_FAIL");
					sendBroadcast(i);
				}

				else if (getState() == SATPhoneService.STATE_CONNECTING_START) {
					sendBroadcast(new Intent("_kr.co.eltador.hotspot.ACTION_BT_AUTO_CONNECT_START"));
				}

				else if (getState() == SATPhoneService.STATE_CONNECTED) {
					Intent Resintent = new Intent("_kr.co.eltador.hotspot.ACTION_BT_CONNECTED_");
					if (Resintent != null) {
						sendBroadcast(Resintent);
					}
					// Clearing the user-closed flag here re-enables automatic reconnection for the
					// link that just came up.
					mIsUserClosed = false;

				} else if (getState() == SATPhoneService.STATE_DISCONNECTED
						|| getState() == SATPhoneService.STATE_CONNECTING_FAIL) {
					Intent i = new Intent("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");

					sendBroadcast(i);

				}

				break;
			case SATPhoneService.MESSAGE_DEVICE_NAME:

				mConnectedDeviceName = msg.getData().getString(SATPhoneService.DEVICE_NAME);
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.TOAST_CONNECT_TO) + " " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;

			case SATPhoneService.MESSAGE_TOAST:

				Toast.makeText(getApplicationContext(), msg.getData().getString(SATPhoneService.TOAST),
						Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_OPEN_PORT:

				connectDevice();
				break;

			// Fires 5 s after ConnectThread starts unless that thread removed the message first;
			// connectionFailed then closes and cancels the attempt.
			case MESSAGE_TIMEOUT_CONNECT:
				CLogHelper.logd(TAG, "Connect MESSAGE_TIMEOUT_CONNECT");
				connectionFailed();
				break;

			case MESSAGE_CLOSE_PORT:

				// The service instance that ClosePort posted.
				SATPhoneService parent = (SATPhoneService) msg.obj;
				parent.stopSelf();

				break;

			case MESSAGE_SEND_COMMAND:
				CLogHelper.logd(TAG, "Connect MESSAGE_SEND_COMMAND");
				CmdSendInfo data_Command = (CmdSendInfo) msg.obj;
				if (mReceiver != null) {
					mReceiver.Send_Command(data_Command);
				}
				break;

			case MESSAGE_SEND_ACK_COMMAND:
				CmdSendInfo data_ACK = (CmdSendInfo) msg.obj;
				if (mReceiver != null) {
					mReceiver.Send_ACK_Command(data_ACK);
				}
				break;

			// Posted by AutoReconnectThread after a new TCP link is made; it carries
			// mBtAutoReconnect, which is true on that path.
			case MESSAGE_BT_ABNORMAL_RECONNECT:
				CLogHelper.logi(TAG,
						"MESSAGE_BT_ABNORMAL_RECONNECT, mBtAutoReconnect : " + mBtAutoReconnect);

				Intent ResintentInt = new Intent("_kr.co.eltador.hotspot.ACTION_SVC_BT_RECONNECT_STATE_");
				ResintentInt.putExtra(SVC_BT_RECONNECT_INFO, mBtAutoReconnect);

				sendBroadcast(ResintentInt);

				break;

			}
		}
	};

	/**
	 * Alternates stop and start every 130 s (65000 * 2 ms), with the first run at once. Since
	 * startAudioDebug begins true, the runs go: stop at 0 s, start at 130 s, stop at 260 s.
	 */
	private void setSendTimerDebug() {
		if (mTimerAudioDataSendDebug == null)
			mTimerAudioDataSendDebug = new Timer();

		if (mTimerTaskAudioDataSendDebug == null) {

			mTimerTaskAudioDataSendDebug = new TimerTask() {

				@Override
				public void run() {
					if (startAudioDebug == false) {
						CLogHelper.loge(
								"PCM",
								"=========== Start!");
						sndCount = 0;
						startAudioPlay();
						startAudioRecord();

					} else {
						CLogHelper.logw(
								"PCM",
								"=========== Stop!");
						rcvCount = 0;
						stopAudioTask();
					}

					startAudioDebug = (startAudioDebug == true) ? false : true;
				}
			};

			mTimerAudioDataSendDebug.schedule(mTimerTaskAudioDataSendDebug, 0, 65000 * 2);

		}
	}

	

	/**
	 * Synchronized with the record thread's flag reads, so clearing mIsVoiceRecording here ends
	 * its loop after the current read. The track is stopped and released, the audio mode and
	 * speaker are reset once a manager exists, and the speaker flag is cleared.
	 */
	public synchronized void stopAudioTask() {
		mIsVoiceRecording = false;

		if (mAudioDataRecordThread != null)
			mAudioDataRecordThread = null;

		if (mAudioTrackCall != null) {
			mAudioTrackCall.stop();
			mAudioTrackCall.release();
			mAudioTrackCall = null;
		}

		// setBluetoothAudioPath(false) already stops SCO and clears the headset and external-mic
		// flags; the mode goes back to normal after that.
		if (m_amAudioManager != null) {
			setBluetoothAudioPath(false);

			m_amAudioManager.stopBluetoothSco();
			m_amAudioManager.setMode(AudioManager.MODE_NORMAL);

			m_amAudioManager.setSpeakerphoneOn(false);
		}

		if (mTimerTaskAudioDataSend != null) {
			mTimerTaskAudioDataSend.cancel();
			mTimerTaskAudioDataSend = null;
		}

		setSpeakerOut(false);
	}

	public void startAudioRecord() {
		// Starts only while a UDP link thread exists and no recorder is referenced. stopAudioTask
		// drops the reference, which lets the next call start a new recorder.
		if (mUdpConnectedThread != null && mAudioDataRecordThread == null) {
			mAudioDataRecordThread = new AudioDataRecordThread();
			mAudioDataRecordThread.start();
		}
	}

	public void startAudioPlay() {
		m_amAudioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);

		// Everything below runs only when no track exists, so repeated calls leave the routing
		// setup untouched.
		if (mAudioTrackCall == null) {
			// Three construction paths by API level: stream type before 21, attributes and format
			// on 21 and 22, and the builder from 23. All give 8000 Hz mono 16-bit audio with a
			// 640-byte buffer.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mAudioTrackCall = new AudioTrack(AudioManager.STREAM_VOICE_CALL,// type
						outfrequency, // sample rate
						channelConfigurationOUT, // audio channel
						audioEncoding, // encoding
						AUDIO_PLAY_LEN, AudioTrack.MODE_STREAM);
			} else {
				AudioAttributes attributes = null;
				AudioFormat format = null;

				attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build();

				format = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
						.setSampleRate(outfrequency)
						.setChannelMask(channelConfigurationOUT).build();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
							.setAudioFormat(format)
							.setAudioAttributes(attributes)
							.setBufferSizeInBytes(AUDIO_PLAY_LEN);

					mAudioTrackCall = trackBuilder.build();

				} else {
					mAudioTrackCall = new AudioTrack(attributes, format, AUDIO_PLAY_LEN,
							AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
				}

			}

			// The mode changes only at API 16 and below, or on isGalaxyS20() models from API 33;
			// other devices keep their current mode.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
			} else {
				if (isGalaxyS20() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // Galaxy S20 model, API 33 and later
				{
					m_amAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				}
			}

			if (getSpeakerOut() == true) {
				if (m_amAudioManager != null)
					m_amAudioManager.setSpeakerphoneOn(true);
			} else {
				if (m_amAudioManager != null)
					m_amAudioManager.setSpeakerphoneOn(false);
			}

			// From API 31 the adapter is obtained through BluetoothManager. A connected headset
			// profile switches the call audio to Bluetooth SCO.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				if (bluetoothManager.getAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
					mBluetoothHeadsetOn = true;
					setBluetoothAudioPath(true);
				}
			} else {
				if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
					mBluetoothHeadsetOn = true;
					setBluetoothAudioPath(true);
				}
			}

			mAudioTrackCall.play();
		}
	}

	public void startStopWatchRecord() {
		startTimeRecord = System.nanoTime();
		runningRecord = true;
	}

	public void stopStopWatchRecord() {
		stopTimeRecord = System.nanoTime();
		runningRecord = false;
	}

	public void resetStopWatchRecord() {
		startTimeRecord = 0;
		stopTimeRecord = 0;
		runningRecord = false;
	}

	/**
	 * Returns the milliseconds since startStopWatchRecord, or a fixed 10 when the watch is not
	 * running, and resets the watch either way. Start, then 35 ms later this returns 35, and a
	 * second call returns 10. The play watch below works the same way.
	 */
	public long getElapsedTimeMilliStopWatchRecord() {
		if (runningRecord) {
			elapsedRecord = (System.nanoTime() - startTimeRecord) / 1000000;
		} else {
			elapsedRecord = 10;
		}
		resetStopWatchRecord();
		return elapsedRecord;
	}

	public void startStopWatchPlay() {
		startTimePlay = System.nanoTime();
		runningPlay = true;
	}

	public void stopStopWatchPlay() {
		stopTimePlay = System.nanoTime();
		runningPlay = false;
	}

	public void resetStopWatchPlay() {
		startTimePlay = 0;
		stopTimePlay = 0;
		runningPlay = false;
	}

	public long getElapsedTimeMilliStopWatchPlay() {
		if (runningPlay) {
			elapsedPlay = (System.nanoTime() - startTimePlay) / 1000000;
		} else {
			elapsedPlay = 10;
		}
		resetStopWatchPlay();
		return elapsedPlay;
	}

	class AudioDataRecordThread extends Thread {
		boolean isRecording = true; // initial is true

		@Override
		public void run() {
			// Each pass reads 3840 bytes (240 ms), applies gain, and splits the result into six
			// 640-byte chunks. Each chunk is compressed to 320 bytes with CAudioConvert.pcm162ulaw
			// and sent behind a 12-byte header as one 332-byte datagram, so each read produces six
			// datagrams.
			int recordSize = AUDIO_RECORD_LEN; // bufferSize(READ)
			int readSize = AUDIO_RECORD_LEN;
			boolean isPrevExternalMic = false;
			boolean isPrevLoudSpeaker = false;

			// The record buffer is at least the platform minimum. A minimum of 1280 keeps 3840,
			// while a minimum of 4096 raises it to 4096; reads stay at 3840 bytes.
			int minSize = AudioRecord.getMinBufferSize(frequency, channelConfigurationIN, audioEncoding);

			if (minSize > recordSize)
				recordSize = minSize;

			byte[] byteBuffer = new byte[readSize];
			// Built before the loop with VOICE_COMMUNICATION. The first pass replaces it with a
			// MIC recorder when an external mic is already flagged and the speaker is off, because
			// the previous flag starts false.
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
					frequency,
					channelConfigurationIN, audioEncoding, recordSize);

			// Encoded Buffer
			byte[] byteBufferUlaw = new byte[COMPRESSED_AUDIO_DATA_LEN];

			// RTP protocol seq num
			long seqNo = 0;
			if (audioRecord != null)
				audioRecord.startRecording();

			synchronized (SATPhoneService.this) {
				mIsVoiceRecording = true;
			}

			while (isRecording) {

				// An external mic with the speaker off selects the MIC source, rebuilt when the
				// external-mic flag changes. Otherwise the call source is used, rebuilt when
				// either the external-mic flag or the speaker flag differs from the last pass.
				if (mIsExternalMic == true && getSpeakerOut() == false) {
					if (isPrevExternalMic != mIsExternalMic && audioRecord != null
							&& audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
						audioRecord.stop();
						audioRecord.release();

						audioRecord = null;
					}

					if (audioRecord == null) {
						audioRecord = new AudioRecord(
								MediaRecorder.AudioSource.MIC,
								frequency, channelConfigurationIN,
								audioEncoding,
								recordSize);

						if (audioRecord != null)
							audioRecord.startRecording();
					}
				}

				else {
					if ((isPrevExternalMic != mIsExternalMic || isPrevLoudSpeaker != getSpeakerOut())
							&& audioRecord != null
							&& audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
						audioRecord.stop();
						audioRecord.release();

						audioRecord = null;
					}

					if (audioRecord == null) {

						CLogHelper.commlogi(DATA_TAG, "getSpeakerOut() : " + getSpeakerOut());

						// isGalaxyS5() devices on API 22 or lower record from VOICE_CALL; other
						// devices use VOICE_COMMUNICATION.
						if ((isGalaxyS5() == true) && Build.VERSION.SDK_INT <= 22) {
							audioRecord = new AudioRecord(
									MediaRecorder.AudioSource.VOICE_CALL,
									frequency, channelConfigurationIN,
									audioEncoding,
									recordSize);
						} else {
							audioRecord = new AudioRecord(
									MediaRecorder.AudioSource.VOICE_COMMUNICATION,
									frequency, channelConfigurationIN,
									audioEncoding,
									recordSize);
						}

						if (audioRecord != null)
							audioRecord.startRecording();
					}
				}

				// Remembered after any rebuild, so the next pass can detect changes.
				isPrevExternalMic = mIsExternalMic;
				isPrevLoudSpeaker = getSpeakerOut();

				if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					int bufferReadResult = audioRecord.read(byteBuffer, 0, readSize);

					if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult) {

						short[] tmpDataAmplified;

						// Capture gain: 1.0 below API 28. From API 28, isGalaxyNote9() gets 5.0,
						// the listed model checks get 10.0, and all others 1.0. With 10.0, a
						// sample of 2000 becomes 20000 and one of 5000 clamps to 32767.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

							tmpDataAmplified = amplifyPcm(byteBuffer, AUDIO_AMPLIFICATION_TUNING_LEVEL_1);
						} else {
							if (isGalaxyNote9()) {
								tmpDataAmplified = amplifyPcm(byteBuffer,
										AUDIO_AMPLIFICATION_TUNING_LEVEL_5);
							}

							else if (isGalaxyS8() || isGalaxyS8P() || isGalaxyS9() || isGalaxyS10() || isGalaxyS20P()
									|| isGalaxyS20U()
									|| isGalaxyNote8() || isGalaxyNote10()) {

								tmpDataAmplified = amplifyPcm(byteBuffer, AUDIO_AMPLIFICATION_TUNING_LEVEL_10);

							}

							else {
								tmpDataAmplified = amplifyPcm(byteBuffer, AUDIO_AMPLIFICATION_TUNING_LEVEL_1);
							}
						}

						// Byte Buffer back
						byte[] tmpbyteAmplifiedBuffer = short2byte(tmpDataAmplified);

						// to Audio Data
						for (int iDivision = 0; iDivision < AUDIO_RECORD_COUNT; iDivision++) {
							// Chunk k covers bytes 640k to 640k + 639 of the amplified buffer, so
							// six chunks use all 3840 bytes.
							byte[] sendData = new byte[COMPRESSED_AUDIO_DATA_LEN + RTP_HEADER_LEN];
							byte[] divBuffer = new byte[AUDIO_DATA_LEN];

							// division 640 bytes
							System.arraycopy(tmpbyteAmplifiedBuffer, iDivision * AUDIO_DATA_LEN, divBuffer,
									0, AUDIO_DATA_LEN);

							/**
							 * Convert to ULAW from PCM16
							 */
							CAudioConvert.pcm162ulaw(divBuffer, byteBufferUlaw, COMPRESSED_AUDIO_DATA_LEN);

							// The header is built with the current seqNo before it advances, so
							// the first datagram carries 0; after 0xffff the number wraps to 0.
							getRtpHeader(byteBufferUlaw, sendData, seqNo);

							if (seqNo == 0xffff)
								seqNo = 0;
							else
								seqNo++;

							try {
								DatagramPacket outPacket;
								// Every datagram goes to mUdpServerAddress on UDP_PORT through the
								// service socket. A send failure is only printed, and the next
								// chunk is tried.
								outPacket = new DatagramPacket(sendData, sendData.length, mUdpServerAddress, UDP_PORT);

								mUdpSocket.send(outPacket);

								// Checked after the increment, so a log line is written when the
								// next number is a multiple of 255.
								if (seqNo % 255 == 0) {
									CLogHelper.commlogi(DATA_TAG,
											"Sent UDP data checking, sequence number : " + seqNo);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					}
				}
				// Refreshed under the service monitor that stopAudioTask holds, so the loop ends
				// after the read in progress.
				synchronized (SATPhoneService.this) {
					isRecording = mIsVoiceRecording;
				}
			}

			// The last recorder is stopped and released here, and the echo canceller field is
			// released too if set.
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
			}

			if (mAEC != null) {
				mAEC.release();
				mAEC = null;
			}
		}

		// Galaxy S5 Check function
		boolean isGalaxyS5() {
			// Exact matches against Build.MODEL; the model is logged on every call.
			boolean bGalaxyS5 = false;

			if (Build.MODEL.equals("SM-G900H"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900F"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G901F"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900S"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900K"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900L"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G906S"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G906K"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G906L"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900M"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900I"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900X"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900A"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900V"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900T"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G900P"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G9006V"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G9006W"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G9008W"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G9008V"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G9009W"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G9009D"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G906S"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G906K"))
				bGalaxyS5 = true;
			else if (Build.MODEL.equals("SM-G906L"))
				bGalaxyS5 = true;

			CLogHelper.commlogi(DATA_TAG, "Build.MODEL : " + Build.MODEL);

			return bGalaxyS5;
		}

		private void getRtpHeader(byte[] inputHexa, byte[] outputHexa, long secNo) {

			// Builds a 12-byte header, then appends COMPRESSED_AUDIO_DATA_LEN payload bytes. The
			// sequence number goes big-endian into bytes 2 and 3, so secNo 300 gives 0x01, 0x2C.
			// Bytes 4 to 7 are zero, and bytes 8 to 11 hold a fixed value.
			byte[] RtpHeader = new byte[RTP_HEADER_LEN];

			// Byte 1 : V.P.X.CC
			RtpHeader[0] = (byte) 0x80;

			// Byte 2 : M.PT
			RtpHeader[1] = (byte) 0x00;

			// Byte 3~4 : Seq Num
			RtpHeader[2] = (byte) ((0xff00L & secNo) >> 8);
			RtpHeader[3] = (byte) (0xffL & secNo);

			RtpHeader[4] = (byte) 0x00;
			RtpHeader[5] = (byte) 0x00;
			RtpHeader[6] = (byte) 0x00;
			RtpHeader[7] = (byte) 0x00;

			byte SyncSource_bTemp = (byte) 0x00;

			RtpHeader[8] = SyncSource_bTemp;
			RtpHeader[9] = SyncSource_bTemp;
			RtpHeader[10] = (byte) 0x05;
			RtpHeader[11] = (byte) 0xdc;

			System.arraycopy(RtpHeader, 0, outputHexa, 0, RTP_HEADER_LEN);
			System.arraycopy(inputHexa, 0, outputHexa, RTP_HEADER_LEN,
					COMPRESSED_AUDIO_DATA_LEN);
		}
	}

	/**
	 * Only clears the flag. The tone thread notices it after finishing its current pass and its
	 * 2.5 s pause, then stops and releases its own track.
	 */
	public void stopRingbacktone()

	{
		mIsRingbacktone = false;
	}

	public void playRingbacktone() {

		// Each call starts a thread with its own 8000 Hz mono track, built by API level as in
		// startAudioPlay. The thread replays the raw ringback resource in writes of up to 512
		// bytes, with a 2.5 s gap between passes, until mIsRingbacktone is cleared.
		Thread mRingbackTone = new Thread(new Runnable() {
			@Override
			public void run() {
				AudioTrack mTrack;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					mTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,// type
							8000, // sample rate
							AudioFormat.CHANNEL_OUT_MONO, // audio channel
							AudioFormat.ENCODING_PCM_16BIT, // encoding
							640, AudioTrack.MODE_STREAM);
				} else {
					AudioAttributes attributes = null;
					AudioFormat format = null;

					attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
							.build();

					format = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
							.setSampleRate(8000)
							.setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
								.setAudioFormat(format)
								.setAudioAttributes(attributes)
								.setBufferSizeInBytes(640);

						mTrack = trackBuilder.build();

					} else {
						mTrack = new AudioTrack(attributes, format, 640,
								AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
					}

				}

				if (mTrack != null)
					mTrack.play();
				InputStream is;
				mIsRingbacktone = true;
				while (mIsRingbacktone) {
					is = getResources().openRawResource(R.raw.ringback_tone);

					try {
						byte[] music = new byte[512];
						int i;
						while (true) {
							i = is.read(music);
							if (i == -1)
								break; // 읽을 데이터가 없으면 그만
							mTrack.write(music, 0, i);
						}

						try {
							Thread.sleep(2500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				mTrack.stop();
				mTrack.release();
			}
		});

		mRingbackTone.start();

	}

	/**
	 * Indicates whether speaker is turned on/off
	 * 
	 */
	public boolean getSpeakerOut()

	{

		return mSpeakerOut;
	}

	/**
	 * Set Indicates whether speaker is turned on/off
	 * 
	 */
	public void setSpeakerOut(boolean value) {
		mSpeakerOut = value;
	}

	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs on the main thread, since the receiver is registered without a handler.
			CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());

			if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SVC_SPP_PORT_")) {
				// Both open and close set mIsUserClosed, so no automatic reconnect happens until a
				// connect succeeds and the handler clears the flag.
				boolean bDisconnect = intent.getBooleanExtra(SVC_DISCONNECT_DEVICE, false);
				intent.getStringExtra(SVC_CONNECT_DEVICE);
				// if user click disconnect button
				if (bDisconnect) {
					CLogHelper.logd(TAG, "SVC_DISCONNECT_DEVICE: true");
					mIsUserClosed = true;
					ClosePort();
				} else {
					mIsUserClosed = true;
					OpenPort();
				}
			}

			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SVC_SEND_COMMAND_")) {
				CmdSendInfo ret = (CmdSendInfo) intent.getExtras().getParcelable(SVC_SEND_INFO);
				SendCommand(ret);
			}

			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_GET_CONNECTED_DEVICE_")) {
				// Always answers with "Not Connected", whatever the link state.
				String deviceName = "Not Connected";
				Intent SendIntent = new Intent("_kr.co.eltador.hotspot.ACTION_RECEIVE_CONNECTED_DEVICE_");

				SendIntent.putExtra(SVC_CONNECTED_DEVICENAME, deviceName);
				if (SendIntent != null) {
					sendBroadcast(SendIntent);
				}
			}

			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SVC_CLOSE_PORT_")) {
				// Closes only when the disconnect extra is true; without it, this action does
				// nothing.
				boolean bDisconnect = intent.getBooleanExtra(SVC_DISCONNECT_DEVICE, false);
				// if user click disconnect button
				if (bDisconnect) {
					CLogHelper.logd(TAG, "SVC_DISCONNECT_DEVICE: true");

					mIsUserClosed = true;
					ClosePort();
				}
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_USSD_START")) {
				byte ussdType = intent.getByteExtra("USSD_CALL_TYPE", (byte) 0x00);
				SATPhoneService.this.setUssdState(true, ussdType);
			}

			else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CHANGE_AUDIO_PATH")) {
				m_amAudioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
				// Speaker on routes call audio to the loudspeaker. Speaker off turns the
				// loudspeaker off and, if a Bluetooth headset was flagged, switches back to SCO.
				// The record thread picks up the new speaker flag on its next pass.
				mSpeakerOut = intent.getBooleanExtra("SpeakOut", false);

				setSpeakerOut(mSpeakerOut);

				CLogHelper.commlogi(DATA_TAG, "getSpeakerOut() : " + getSpeakerOut());

				CLogHelper.logi(TAG, "mSpeakerOut : " + mSpeakerOut);

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {

					if (m_amAudioManager != null)

						m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);

				}

				if (mSpeakerOut == true) {
					if (m_amAudioManager != null)
						m_amAudioManager.setSpeakerphoneOn(true);

				} else {
					if (m_amAudioManager != null)
						m_amAudioManager.setSpeakerphoneOn(false);

					if (mBluetoothHeadsetOn) {
						setBluetoothAudioPath(true);
					}
				}
			} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// Below API 23 the Wi-Fi NetworkInfo state decides; from 23 the active network
				// decides, and having no active network at all also counts as a loss.
				// connectionLost then chooses between a reconnect and a failure report.
				final ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					final NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wifi.getState() == NetworkInfo.State.CONNECTED) {
						CLogHelper.commlogi(TAG, "Wifi is Connected");

					} else

					if (wifi.getState() == NetworkInfo.State.DISCONNECTED) {
						CLogHelper.commlogi(TAG, "Wifi is Dis-Connected");
						connectionLost();

					}
				} else {
					Network n = manager.getActiveNetwork();
					if (n != null) {
						NetworkCapabilities cap = manager.getNetworkCapabilities(n);
						if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
							if (manager.getActiveNetworkInfo().isConnected()) {
								CLogHelper.commlogi(TAG, "Wifi is Connected");
							} else {
								CLogHelper.commlogi(TAG, "Wifi is Dis-Connected");
								connectionLost();
							}
						}
					} else {
						CLogHelper.commlogi(TAG, "Network is Dis-Connected");
						connectionLost();
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// Plug state 0 means unplugged; any other value marks an external mic, which the
				// record thread uses when the speaker is off.
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						mIsExternalMic = false;

					} else {
						mIsExternalMic = true;

					}
				}
			}

			else if (intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
				// When a Bluetooth headset is flagged, a dropped or failed SCO link is restarted
				// at once.
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
				switch (state) {
					case AudioManager.SCO_AUDIO_STATE_CONNECTED:
						CLogHelper.logd(TAG,
								"ACTION_SCO_AUDIO_STATE_UPDATED, BluetoothProfile.SCO_AUDIO_STATE_CONNECTED");

						break;
					case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
						CLogHelper.logd(TAG,
								"ACTION_SCO_AUDIO_STATE_UPDATED, BluetoothProfile.SCO_AUDIO_STATE_DISCONNECTED");

						if (mBluetoothHeadsetOn) {
							m_amAudioManager.startBluetoothSco();
						}

						break;
					case AudioManager.SCO_AUDIO_STATE_CONNECTING:
						CLogHelper.logd(TAG,
								"ACTION_SCO_AUDIO_STATE_UPDATED, BluetoothProfile.SCO_AUDIO_STATE_CONNECTING");

						break;
					case AudioManager.SCO_AUDIO_STATE_ERROR:
						CLogHelper.logd(TAG,
								"ACTION_SCO_AUDIO_STATE_UPDATED, BluetoothProfile.SCO_AUDIO_STATE_ERROR");

						if (mBluetoothHeadsetOn) {
							m_amAudioManager.startBluetoothSco();
						}
						break;
					default:
						CLogHelper.logd(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED, default");
						break;
				}
			}

			else if (intent.getAction().equals(
					BluetoothDevice.ACTION_ACL_CONNECTED)) {
				CLogHelper.logd(
						TAG_AUDIO,
						"ACTION_ACL_CONNECTED");
				// A change in any device's ACL link switches the SCO path, since the action is not
				// filtered by device.
				setBluetoothAudioPath(true);
			} else if (intent.getAction().equals(
					BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				CLogHelper.logd(
						TAG_AUDIO,
						"ACTION_ACL_DISCONNECTED");
				setBluetoothAudioPath(false);
			}

		}
	};

	/**
	 * Convert a shorts array to bytes array.
	 * 
	 * @param sData
	 *            the samples, cleared afterwards
	 */
	private byte[] short2byte(short[] sData) {
		// Little-endian output: sample -2 (0xFFFE) becomes FE FF. The input array is zeroed as it
		// is read, so callers must not reuse it.
		int shortArrsize = sData.length;
		byte[] bytes = new byte[shortArrsize * 2];

		for (int i = 0; i < shortArrsize; i++) {
			bytes[i * 2] = (byte) (sData[i] & 0x00FF);
			bytes[(i * 2) + 1] = (byte) (sData[i] >> 8);
			sData[i] = 0;
		}

		return bytes;
	}

	/**
	 * Convert a bytes array to a shorts array, amplified by the given level.
	 * 
	 * @param bData
	 *            16-bit little-endian PCM data
	 */
	private short[] amplifyPcm(byte[] bData, float amplitude) {

		// Decodes little-endian pairs, scales them, and clamps to the 16-bit range. A non-positive
		// factor becomes 0 and yields silence, and an odd trailing byte is ignored. Example: 10 27
		// is 10000; at 1.2 it becomes 12000, and at 5.0 it clamps to 32767.
		int byteArrsize = bData.length;

		short[] shorts = new short[byteArrsize / 2];

	
		float fAmplitude = amplitude;

		if (fAmplitude <= 0) {
			fAmplitude = 0;
		}

		for (int i = 0; i < byteArrsize / 2; i++) {
			shorts[i] = (short) (bData[i * 2] & 0xff | (bData[i * 2 + 1] & 0xff) << 8);

			shorts[i] = (short) Math.max(Math.min((int) (shorts[i] * fAmplitude), Short.MAX_VALUE), Short.MIN_VALUE);
		}

		return shorts;
	}

	/**
	 * Returns true if Samsung Galaxy S8, otherwise false.
	 */
	public boolean isGalaxyS8() {
		// Prefix test: indexOf returning 0 means Build.MODEL starts with the string, so any
		// variant suffix matches. The checks below work the same way.
		if (Build.MODEL.indexOf("SM-G950") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy S8+, otherwise false.
	 */
	public boolean isGalaxyS8P() {
		if (Build.MODEL.indexOf("SM-G955") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy S9, otherwise false.
	 */
	public boolean isGalaxyS9() {
		if (Build.MODEL.indexOf("SM-G960") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy S10, otherwise false.
	 */
	public boolean isGalaxyS10() {
		if (Build.MODEL.indexOf("SM-G973") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy S20 Plus, otherwise false.
	 */
	public boolean isGalaxyS20P() {
		if (Build.MODEL.indexOf("SM-G985") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy S20 Ultra, otherwise false.
	 */
	public boolean isGalaxyS20U() {
		if (Build.MODEL.indexOf("SM-G988") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy Note8, otherwise false.
	 */
	public boolean isGalaxyNote8() {
		if (Build.MODEL.indexOf("SM-N950") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy Note9, otherwise false.
	 */
	public boolean isGalaxyNote9() {
		if (Build.MODEL.indexOf("SM-N960") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if Samsung Galaxy Note10, otherwise false.
	 */

	public boolean isGalaxyNote10() {
		if (Build.MODEL.indexOf("SM-N970") == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if a Samsung Galaxy S20 series model, otherwise false.
	 */

	public boolean isGalaxyS20() {
		// True for models starting with any of five prefixes, a wider set than isGalaxyS20P() or
		// isGalaxyS20U() match.
		if (Build.MODEL.indexOf("SM-G980") == 0
				|| Build.MODEL.indexOf("SM-G981") == 0
				|| Build.MODEL.indexOf("SM-G985") == 0
				|| Build.MODEL.indexOf("SM-G986") == 0
				|| Build.MODEL.indexOf("SM-G988") == 0)
			return true;
		else
			return false;
	}

	private void notificationDisplay()

	{

		String strTitle = "Hotspot";
		String strText = "Thuraya";

		int icon = R.drawable.ic_72x72;

		CLogHelper.logi(DATA_TAG, "STATE_ display notification");
		// Create Pending Intents.
		Intent sendintent = new Intent(Intent.ACTION_MAIN);
		sendintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName compName = new ComponentName(
				"kr.co.eltador.hotspot", "kr.co.eltador.hotspot.Splash");
		sendintent.addCategory(Intent.CATEGORY_LAUNCHER);
		sendintent.setComponent(compName);
		PendingIntent contentIntent;

		// From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is given there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			contentIntent = PendingIntent.getActivity(SATPhoneService.this, 0,
					sendintent, 0);
		} else {
			contentIntent = PendingIntent.getActivity(SATPhoneService.this, 0,
					sendintent, PendingIntent.FLAG_IMMUTABLE);
		}

		// Before API 26 the notification makes the service a foreground service. From 26, a
		// low-importance channel is deleted and recreated, and the notification is posted with id
		// 0 without calling startForeground.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Notification noti = new Notification.Builder(this)
					.setContentTitle(strTitle)
					.setContentText(strText)
					.setSmallIcon(icon)
					.setContentIntent(contentIntent)
					.setTicker(strTitle).build();

			startForeground(Notification_Number, noti);

		} else {
			NotificationChannel mChannel = null;
			String CHANNEL_ID = "$packageName-${getString(R.string.app_name)}channelApp";
			String CHANNEL_NAME = "Channel Name";
			int importance = NotificationManager.IMPORTANCE_LOW;

			mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
			mChannel.setSound(null, null);
			mChannel.setShowBadge(false);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,
					CHANNEL_ID);
			mBuilder.setContentTitle(strTitle);
			mBuilder.setContentText(strText);
			mBuilder.setTicker(strTitle);
			mBuilder.setSmallIcon(icon);
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setOngoing(true);

			NotificationManager notifManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			notifManager.deleteNotificationChannel(CHANNEL_ID);
			notifManager.createNotificationChannel(mChannel);
			notifManager.notify(0, mBuilder.build());
		}

	}

	private void notificationClear() {
		CLogHelper.logi(DATA_TAG, "STATE_ clear notification ");

		// Acts only from API 26, where notificationDisplay posted with notify; cancelAll removes
		// every notification of the app. Before 26, the foreground notification goes away through
		// stopForeground in onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notifManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			notifManager.cancelAll();
		}
	}



	private class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

		@Override
		public void uncaughtException(Thread t, Throwable e) {

			// From API 26 this clears the app's notifications before handing the exception to the
			// handler saved in onStart, so no notification is left behind after a crash.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				NotificationManager notifManager = (NotificationManager) getSystemService(

						Context.NOTIFICATION_SERVICE);

				notifManager.cancelAll();
			}
			mDefaultUncaughtExceptionHandler.uncaughtException(t, e);

		}

	}
}
