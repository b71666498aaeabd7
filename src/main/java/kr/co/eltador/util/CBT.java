/*
 * Holds process-wide Bluetooth session state as a lazily created singleton: a connection flag, an
 * init step and an SOS-number flag. Only getInstance is synchronized; the getters and setters are
 * not. Moving to the second init step resets the SOS flag to true.
 */
package kr.co.eltador.util;

import kr.co.eltador.util.helper.CLogHelper;

public class CBT {
	static final String TAG = "CBT";
	
	private static CBT instance = null;
	boolean isConnected = false;
	public InitStep initStep = InitStep.None;
	private boolean isSosNumberValue = true;
	
	private CBT() {
	}
	
	/**
	 * Synchronized, so two threads calling this at once cannot create two instances.
	 */
	public static synchronized CBT getInstance() {
		if (instance == null) {
			instance = new CBT();
		}
		return instance;
	}
	
	public boolean isConnected() {
		CLogHelper.logf(TAG, "isConnected()");
		return isConnected;
	}
	
	public void setConnect(boolean connect) {
		CLogHelper.logf(TAG, "setConnect() : " + connect);
		isConnected = connect;
	}
	
	public InitStep getInitStep() {
		CLogHelper.logf(TAG, "getInitStep() : " + initStep);
		return initStep;
	}
	
	public void setInitStep(InitStep currentInitStep) {
		CLogHelper.logf(TAG, "setInitStep() : " + currentInitStep);
		initStep = currentInitStep;
		// Entering INIT_SEC_STEP sets the SOS flag back to true, overriding any earlier false
		// value. Other steps leave it as it is.
		if(InitStep.INIT_SEC_STEP==currentInitStep)		
			isSosNumberValue = true;	
	}
	
	public boolean isSosNumberValue ( )
	{
		return isSosNumberValue;
	}
	
	public void setSosNumberValue (boolean isSosNumberValue)
	{
		this.isSosNumberValue = isSosNumberValue;
	}
	
	public enum InitStep {
		None,
		INIT_FIRST_STEP,
		INIT_SEC_STEP;
	}
	
}
