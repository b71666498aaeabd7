/*
 * Plays call ringtones, message alert tones and call-progress tones through one shared instance,
 * following the device ringer mode by staying silent, vibrating, or looping or one-shot playing a
 * raw resource with MediaPlayer. getInstance builds the object once and reuses it after that; the
 * constructor registers a broadcast receiver whose two actions become messages to an InnerHandler,
 * which calls playSound for message tones only when no call is in progress. Tone names are read
 * from the settings database by load() with fallbacks, and the players are static fields shared by
 * every caller. stop() releases all players and cancels vibration, while close() unregisters the
 * receiver and drops the singleton so the next getInstance builds a fresh one.
 */
package kr.co.eltador.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.phone.OutgoingCallActivity;
import kr.co.eltador.util.helper.CLogHelper;

public class Sound {
	private static final String TAG = "Sound";

	/**
	 * Message codes the receiver posts to m_Handler, one per broadcast action.
	 */
	private static final int MSG_INCOMING = 10;
	private static final int MSG_SENDING = 11;	

	
	/**
	 * Static players shared across instances; mCallMediaPlayer serves both call_ring and
	 * sat_alerting, so whichever starts first occupies it until stop().
	 */
	private static MediaPlayer mCallMediaPlayer;
	private static MediaPlayer mMSGRecvMediaPlayer;
	private static MediaPlayer mMSGSentMediaPlayer;
	
	/**
	 * Raw resource names for the three tones, filled by load() from the settings database.
	 */
	private static String mRingtone ="";
	private static String mRecvmsg = "";
	private static String mSendmsg = "";
	
	/**
	 * Ringer mode cached here and read again at the start of every playSound, so changes the user
	 * makes to the ringer mode take effect on the next call.
	 */
	private int mRingMode;
	
	private static Sound sInstance = null;
	private static Context mContext = null;	
	private static MediaPlayer mRingBackToneMediaPlayer = null;
	private static MediaPlayer mWaitingToneMediaPlayer = null;
	private static MediaPlayer mCallDisconnectionToneMediaPlayer = null;
	private IntentFilter Apfilter = null;
	/**
	 * Gate for call_ring, sat_alerting and call_disconnection in playSound: the first of these to
	 * start a player sets it false, and while false those branches start nothing, even after
	 * stop() has nulled the players. Only setContext, reached through getInstance, sets it back to
	 * true.
	 */
	private boolean isFirst = true;
	private AudioManager mAudioManager = null;
	private Vibrator mVibrator = null;	
	/**
	 * Keeps the context the receiver was registered on, so close() unregisters from that same
	 * context even after setContext has replaced mContext with the application context.
	 */
	private Context mReceiverContext = null;
	
	/**
	 * Created with the default Handler constructor, so it is bound to the Looper of the thread
	 * that constructs Sound.
	 */
	private InnerHandler m_Handler = new InnerHandler(this);
	
    /**
     * Maps the two broadcast actions to handler messages instead of playing directly, so the
     * call-state check and playback run on the handler's thread; any other action posts nothing.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());					

			Message msg = null;
			if(inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_PLAY_MESSAGE_INCOMING_")) {
				// INCOMING
				msg = m_Handler.obtainMessage(MSG_INCOMING, "");
			} else if(inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_PLAY_MESSAGE_SENDING_")) {
				// SENDING
				msg = m_Handler.obtainMessage(MSG_SENDING, "");
			}
			
			if ( msg != null )
				m_Handler.sendMessage(msg);
				
		} 
    };

	/**
	 * Registers the receiver on the context exactly as passed, unlike setContext, which switches
	 * to the application context.
	 */
	private Sound(Context context){
		mContext = context;
		Apfilter = new IntentFilter();		
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_PLAY_MESSAGE_INCOMING_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_PLAY_MESSAGE_SENDING_");	

		mReceiverContext = mContext;
		mContext.registerReceiver(LocalReceiver, Apfilter);
		
		mAudioManager = (AudioManager)mContext.getSystemService(mContext.AUDIO_SERVICE);
		
		// Before Android 12 (API S) the vibrator comes from VIBRATOR_SERVICE; from S on it is the
		// default vibrator of VibratorManager.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.S) {
			mVibrator = (Vibrator)mContext.getSystemService(mContext.VIBRATOR_SERVICE);	
		} else {
			VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(mContext.VIBRATOR_MANAGER_SERVICE);
			mVibrator = vibratorManager.getDefaultVibrator();
		}
		
		mRingMode = mAudioManager.getRingerMode();

		
		
		
		load();
	}
	/**
	 * Called for every getInstance after the first: re-enables the isFirst gate and re-reads the
	 * tone names, so tone settings saved through the setters take effect here. The receiver stays
	 * on its original context.
	 */
	private void setContext(Context context){
		mContext = context.getApplicationContext();
		isFirst = true;
		load();
	}
	/**
	 * The first call constructs the singleton; later calls reuse it and pass the new context to
	 * setContext.
	 */
	public static Sound getInstance(Context context){
		if(sInstance == null){
			sInstance = new Sound(context);
		} else{
			sInstance.setContext(context);
		}
		return sInstance;
	}	

	
	/**
	 * Falls back to a default when a stored value is null, empty or the text "null"; for example,
	 * a call_ring entry stored as "null" becomes "thuraya", and a missing msgsent_ring becomes
	 * "mute".
	 */
	private void load(){
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		mRingtone = settingDataDbManager.getSettingData(mContext, "call_ring");
		mRecvmsg = settingDataDbManager.getSettingData(mContext, "msgrecv_ring");
		mSendmsg = settingDataDbManager.getSettingData(mContext, "msgsent_ring");

		if(mRingtone == null || mRingtone == "" || mRingtone.equals("null") ||mRingtone.equals("")){
			mRingtone = "thuraya";
		}
		if(mRecvmsg == null || mRecvmsg == "" || mRecvmsg.equals("null") ||mRecvmsg.equals("")){
			mRecvmsg = "tone1";
		}
		if(mSendmsg == null || mSendmsg == "" || mSendmsg.equals("null") ||mSendmsg.equals("")){
			mSendmsg = "mute";
		}		
	}	
	

	
	/**
	 * The receiver is unregistered only once, because LocalReceiver is nulled and a second close()
	 * skips the block. Players are not released here; call stop() for that. After close(), the
	 * handler ignores messages because mAudioManager is null.
	 */
	public void close(){
		if(LocalReceiver != null){
			mReceiverContext.unregisterReceiver(LocalReceiver);
			mReceiverContext = null;
			Apfilter = null;
			LocalReceiver = null;
		}
		sInstance = null;
		mContext = null;
		mAudioManager = null;
		mVibrator = null;
	}
	
	
	/**
	 * Chooses a branch by key: call_ring, msgrecv_ring, msgsent_ring, sat_alerting or
	 * call_disconnection; any other key does nothing.
	 */
	public void playSound(String sound){
		
		mRingMode = mAudioManager.getRingerMode();
		
		// Silent mode: nothing. Vibrate mode: a repeating vibration. Otherwise: the configured
		// ringtone, looping.
		if(sound.equals("call_ring")) {


			// 1--진동		0--무음		2--벨소리
			if (mRingMode == AudioManager.RINGER_MODE_SILENT) {


			} else if (mRingMode == AudioManager.RINGER_MODE_VIBRATE) {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
					mVibrator = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
				} else {
					VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(mContext.VIBRATOR_MANAGER_SERVICE);
					mVibrator = vibratorManager.getDefaultVibrator();
				}

				// The pattern alternates off and on starting with off: 500 ms pause, 800 ms
				// vibration. Repeat index 0 loops from the start until mVibrator.cancel() in
				// stop().
				final long[] pattern = {500, 800};
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					mVibrator.vibrate(pattern, 0);
				} else {
					mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
				}

			} else{
				// getIdentifier returns 0 when no raw resource has that name, and the resID > 0
				// checks below then skip playback.
				int resID = mContext.getResources().getIdentifier(mRingtone, "raw", mContext	.getPackageName());


			// An existing player is replaced only if it is not playing and isFirst is still true,
			// so repeated calls during ringing neither restart nor stack the ringtone.
			if (mCallMediaPlayer != null) {
				if (!mCallMediaPlayer.isPlaying() && isFirst == true) {
					mCallMediaPlayer.stop();
					mCallMediaPlayer.release();
					mCallMediaPlayer = null;

					if (resID > 0) {
						mCallMediaPlayer = MediaPlayer.create(mContext, resID);
						mCallMediaPlayer.setLooping(true);
						mCallMediaPlayer.start();
						isFirst = false;
					}

				}
			} else {
				if (isFirst == true) {
					mCallMediaPlayer = null;
					if (resID > 0) {
						mCallMediaPlayer = MediaPlayer.create(mContext, resID);
						mCallMediaPlayer.setLooping(true);
						mCallMediaPlayer.start();
						isFirst = false;
					}
				}
			}
			

		}
		}else if(sound.equals("msgrecv_ring")) {

            
            // In vibrate mode, or while an outgoing call screen is active, the received-message
            // alert is a single 500 ms vibration instead of a sound.
            if(mRingMode==AudioManager.RINGER_MODE_SILENT){
                    

            }else if(mRingMode==AudioManager.RINGER_MODE_VIBRATE ||
                            OutgoingCallActivity.g_OutGoingCallsActivity !=null){

                //OutgoingCall 중이면 진동울리고 Vibrate Mode인경우에도 진동울림.
                Vibrator vibe;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
					vibe = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
				} else {
					VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(mContext.VIBRATOR_MANAGER_SERVICE);
					vibe = vibratorManager.getDefaultVibrator();
				}
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    vibe.vibrate(500);
                } else {
                    vibe.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            }else{
            
                int resID = mContext.getResources().getIdentifier(mRecvmsg, "raw", mContext.getPackageName());

            if(mMSGRecvMediaPlayer != null)
            {
                // While the call ringtone is playing, the old message player is released and no
                // new tone starts, so the message tone never overlaps the ring. Otherwise the old
                // player is stopped, released and replaced by a new non-looping one.
                if(mCallMediaPlayer != null && mCallMediaPlayer.isPlaying()){
                    if(mMSGRecvMediaPlayer != null) {
                        mMSGRecvMediaPlayer.release();
                        mMSGRecvMediaPlayer = null;
                    }
                }
                else
                {
                    mMSGRecvMediaPlayer.stop();
                    mMSGRecvMediaPlayer.release();
                    mMSGRecvMediaPlayer = null;
                    if(resID > 0)
                    {
                        mMSGRecvMediaPlayer = MediaPlayer.create(mContext, resID);
                        mMSGRecvMediaPlayer.setLooping(false);
                        mMSGRecvMediaPlayer.start();
                    }
                }

            }
            else
            {
                // Same rule with no earlier player: nothing plays while the call ringtone is
                // playing.
                mMSGRecvMediaPlayer = null;
                if(mCallMediaPlayer != null && mCallMediaPlayer.isPlaying()){
                }
                else
                {
                    if(resID > 0)
                    {
                        mMSGRecvMediaPlayer = MediaPlayer.create(mContext, resID);
                        mMSGRecvMediaPlayer.setLooping(false);
                        mMSGRecvMediaPlayer.start();
                    }
                }
            }
          }  

		}else if(sound.equals("msgsent_ring")) {

			// Same silence and vibration rules as the received-message branch.
			if(mRingMode==AudioManager.RINGER_MODE_SILENT){
				

			}else if(mRingMode==AudioManager.RINGER_MODE_VIBRATE ||
					OutgoingCallActivity.g_OutGoingCallsActivity !=null){

				//OutgoingCall 중이면 진동울리고 Vibrate Mode인경우에도 진동울림.
				Vibrator vibe;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
					vibe = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
				} else {
					VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(mContext.VIBRATOR_MANAGER_SERVICE);
					vibe = vibratorManager.getDefaultVibrator();
				}

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					vibe.vibrate(500);
				} else {
					vibe.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
				}
			}else{
			
			int resID = mContext.getResources().getIdentifier(mSendmsg, "raw", mContext.getPackageName());
			
            // Unlike the received-message tone, the sent tone does not check the call player; any
            // old player is released and a new one-shot is started whenever the resource exists.
            if(mMSGSentMediaPlayer != null)
            {
                    mMSGSentMediaPlayer.release();
                    mMSGSentMediaPlayer = null;
                    if(resID > 0)
                    {
                        mMSGSentMediaPlayer = MediaPlayer.create(mContext, resID);
                        mMSGSentMediaPlayer.setLooping(false);
                        mMSGSentMediaPlayer.start();
                    }
            }
            else
            {
                mMSGSentMediaPlayer = null;
                if(resID > 0)
                {
                   mMSGSentMediaPlayer = MediaPlayer.create(mContext, resID);
                   mMSGSentMediaPlayer.setLooping(false);
                   mMSGSentMediaPlayer.start();
                }
            }

		}
		}
		else if(sound.equals("sat_alerting")) {
			//Alert 에서는 전화기 설정값을 따른다. 

			if(mRingMode==AudioManager.RINGER_MODE_SILENT){


			}else if(mRingMode==AudioManager.RINGER_MODE_VIBRATE){

					final long[] pattern = {500, 800};
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
						mVibrator = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
					} else {
						VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(mContext.VIBRATOR_MANAGER_SERVICE);
						mVibrator = vibratorManager.getDefaultVibrator();
					}

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { //26
						mVibrator.vibrate(pattern, 0);
					} else {
						mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
					}

			}else{

				// Uses the fixed sat_alerting resource and shares mCallMediaPlayer and isFirst
				// with call_ring, so it only starts if neither has started since the last
				// setContext.
				String name = "sat_alerting";
				int resID = mContext.getResources().getIdentifier(name, "raw", mContext	.getPackageName());

			if(mCallMediaPlayer != null)
			{
				if(!mCallMediaPlayer.isPlaying() && isFirst == true)
				{


					mCallMediaPlayer.release();
					mCallMediaPlayer = null;
					if(resID > 0)
					{
						mCallMediaPlayer = MediaPlayer.create(mContext, resID);
						mCallMediaPlayer.setLooping(true);
						mCallMediaPlayer.start();
						isFirst = false;
						}
				}
			}
			else
			{
				if(isFirst == true)
				{
					mCallMediaPlayer = null;
					if(resID > 0)
					{
						mCallMediaPlayer = MediaPlayer.create(mContext, resID);
						mCallMediaPlayer.setLooping(true);
						mCallMediaPlayer.start();
						isFirst = false;
					}
				}
			}

		}
	}
		else if(sound.equals("call_disconnection")) {

			String name = "call_disconnection";
			int resID = mContext.getResources().getIdentifier(name, "raw", mContext.getPackageName());

			// Switches the audio mode to MODE_NORMAL before the tone, whatever the ringer mode.
			// The tone is not looped, and starting it also clears isFirst.
			mAudioManager.setMode(AudioManager.MODE_NORMAL);

			if(mCallDisconnectionToneMediaPlayer != null)
			{
				if(!mCallDisconnectionToneMediaPlayer.isPlaying() && isFirst == true)
				{


					mCallDisconnectionToneMediaPlayer.release();
					mCallDisconnectionToneMediaPlayer = null;
					if(resID > 0)
					{
						mCallDisconnectionToneMediaPlayer = MediaPlayer.create(mContext, resID);
						mCallDisconnectionToneMediaPlayer.start();
						isFirst = false;
						}
				}
			}
			else
			{
				if(isFirst == true)
				{
					mCallDisconnectionToneMediaPlayer = null;
					if(resID > 0)
					{
						mCallDisconnectionToneMediaPlayer = MediaPlayer.create(mContext, resID);
						mCallDisconnectionToneMediaPlayer.start();
						isFirst = false;
					}
				}
			}

		}
		
	}
	

	/**
	 * Starts a looping ringback tone only if none is active; ringer mode is not checked. It keeps
	 * playing until stopRingbackTone or stop().
	 */
	public void playRingbackTone(){
		if(mRingBackToneMediaPlayer == null){
			int resID = mContext.getResources().getIdentifier("ringbacktone", "raw", mContext.getPackageName());
			mRingBackToneMediaPlayer = MediaPlayer.create(mContext, resID);
			mRingBackToneMediaPlayer.setLooping(true);
			mRingBackToneMediaPlayer.start();
		}
		
	}
	

	/**
	 * Busy and disconnection share the same tone and player.
	 */
	public void playBusyTone(){ 

		playCallDisconnectionTone();
	}
	
	/**
	 * Skips the isFirst gate used by playSound. The field stays non-null after the tone finishes,
	 * so later calls play nothing until stopCallDisconnectionTone or stop() clears it.
	 */
	public void playCallDisconnectionTone(){
		if(mCallDisconnectionToneMediaPlayer == null){
			int resID = mContext.getResources().getIdentifier("call_disconnection", "raw", mContext.getPackageName());
			mCallDisconnectionToneMediaPlayer = MediaPlayer.create(mContext, resID);
			mCallDisconnectionToneMediaPlayer.start();
		}
		
	}


	/**
	 * Looping waiting tone, started only if none is active.
	 */
	public void playWaitingTone(){
		if(mWaitingToneMediaPlayer == null){
			int resID = mContext.getResources().getIdentifier("waitingtone", "raw", mContext.getPackageName());
			mWaitingToneMediaPlayer = MediaPlayer.create(mContext, resID);
			mWaitingToneMediaPlayer.setLooping(true);
			mWaitingToneMediaPlayer.start();
		}
		
	}
	

	
	/**
	 * Nulling the field after release lets the next playRingbackTone start again.
	 */
	public void stopRingbackTone(){
		if(mRingBackToneMediaPlayer != null){
			mRingBackToneMediaPlayer.stop();
			mRingBackToneMediaPlayer.release();
			mRingBackToneMediaPlayer = null;
		}
	}
	

	
	public void stopBusyTone(){ 

		stopCallDisconnectionTone();
	}
	
	public void stopCallDisconnectionTone(){
		if(mCallDisconnectionToneMediaPlayer != null){
			mCallDisconnectionToneMediaPlayer.stop();
			mCallDisconnectionToneMediaPlayer.release();
			mCallDisconnectionToneMediaPlayer = null;
		}
	}
	
	
	public void stopWaitingTone(){
		if(mWaitingToneMediaPlayer != null){
			mWaitingToneMediaPlayer.stop();
			mWaitingToneMediaPlayer.release();
			mWaitingToneMediaPlayer = null;
		}	
	}
	
	
	/**
	 * Releases every player and nulls each field, so the next play call builds new ones; isFirst
	 * is left unchanged. A NullPointerException is swallowed silently, while argument and state
	 * errors are printed.
	 */
	public void stop(){
		try
		{
			if (mCallMediaPlayer != null) {
				mCallMediaPlayer.stop();
				mCallMediaPlayer.release();
				mCallMediaPlayer = null;
			}
			else
				mCallMediaPlayer = null;
			
			if (mMSGRecvMediaPlayer != null) {
				mMSGRecvMediaPlayer.stop();
				mMSGRecvMediaPlayer.release();
				mMSGRecvMediaPlayer = null;
			}
			else
				mMSGRecvMediaPlayer = null;
			
			if (mMSGSentMediaPlayer != null) {
				mMSGSentMediaPlayer.stop();
				mMSGSentMediaPlayer.release();
				mMSGSentMediaPlayer = null;
			}
			else
				mMSGSentMediaPlayer = null;

			
			if(mRingBackToneMediaPlayer != null){
				mRingBackToneMediaPlayer.stop();
				mRingBackToneMediaPlayer.release();
				mRingBackToneMediaPlayer = null;
			}
			
			if(mCallDisconnectionToneMediaPlayer != null){
				mCallDisconnectionToneMediaPlayer.stop();
				mCallDisconnectionToneMediaPlayer.release();
				mCallDisconnectionToneMediaPlayer = null;
			}			
			
			if(mWaitingToneMediaPlayer != null){
				mWaitingToneMediaPlayer.stop();
				mWaitingToneMediaPlayer.release();
				mWaitingToneMediaPlayer = null;
			}
		}
		catch (NullPointerException e) {
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e1)
		{
			e1.printStackTrace();
		}

		
		// Runs outside the try block, so the repeating vibration of call_ring or sat_alerting is
		// cancelled even if releasing a player threw. The 500 ms message vibrations use a local
		// vibrator and end on their own.
		if(mVibrator != null)
			mVibrator.cancel();
		
	}
	
	/**
	 * Writes the setting through mContext. The cached name used by playSound changes only when
	 * load() runs again through getInstance.
	 */
	public void setRingTone(Context context,String sound){
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		settingDataDbManager.updateSettingData(mContext, "call_ring", sound);
	}
	
	public void setRecvMsgTone(Context context,String sound){
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		settingDataDbManager.updateSettingData(mContext,"msgrecv_ring" , sound);		
	}
	
	public void setSendMsgTone(Context context,String sound){
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		settingDataDbManager.updateSettingData(mContext,"msgsent_ring" , sound);		
	}
	
	/**
	 * These return the values cached by the last load(), not the current database contents.
	 */
	public String getRingTone(){
		return mRingtone;
	}
	public String getRecvMsgTone(){
		return mRecvmsg;
	}
	public String getSendMsgTone(){
		return mSendmsg;
	}
	
    /**
     * Static, and holds Sound only through a WeakReference, so queued messages do not keep the
     * instance alive. Messages are dropped once it has been collected or closed.
     */
    static class InnerHandler extends Handler{
		WeakReference<Sound> m_HandlerObj;

		InnerHandler(Sound handlerobj) {
			m_HandlerObj = new WeakReference<Sound>(handlerobj);
		}

		@Override
		public void handleMessage(Message msg) {
			Sound handlerobj = m_HandlerObj.get();
			if (handlerobj == null || handlerobj.mAudioManager == null)
				return;

			if ( msg != null )
			{
				switch (msg.what) 
                {
                case MSG_INCOMING:

                    // The message tone plays only when no call is active: call state IDLE,
                    // DISCONNECTED, or not yet set (null).
                    if(CActivity.getCallState() == CActivity.SAT_CallState.IDLE || CActivity.getCallState() == CActivity.SAT_CallState.DISCONNECTED || CActivity.getCallState() == null)
                    {
                        CLogHelper.logi(TAG, "playSound: " + "msgrecv_ring");
					handlerobj.playSound("msgrecv_ring");
				}
					break;
				case MSG_SENDING:
                    // Same call-state check for the sent-message tone.
                    if(CActivity.getCallState() == CActivity.SAT_CallState.IDLE || CActivity.getCallState() == CActivity.SAT_CallState.DISCONNECTED || CActivity.getCallState() == null)
                    {
                        CLogHelper.logi(TAG, "playSound: " + "msgsent_ring");
					handlerobj.playSound("msgsent_ring");
				}
					break;
				default:
					break;
				}
			}
		}
	}
	
}
