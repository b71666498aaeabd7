/*
 * Holds one chat message for display: id, text, direction, send state and the date and time
 * strings, all fixed by the constructor and read back through getters.
 */
package kr.co.eltador.hotspot.message.adapter;

/**
 * One message of a conversation as the chat list shows it.
 */
public class CSmsMessageChatListRowData {

	/**
	 * Values for the direction argument; the constructor does not check that a passed value is one
	 * of them.
	 */
	public static final int DIRECTION_RECEIVED = 0;
	public static final int DIRECTION_SENT = 1;

	private long mId;
	private String mMessage;
	private int mDirection;
	private int mState;
	private String mDateYYYYMMDD;
	private String mTimeHHMM;

	public CSmsMessageChatListRowData(long id, String message, int direction, int state, String dateYYYYMMDD, String timeHHMM) {
		mId = id;
		mMessage = message;
		mDirection = direction;
		mState = state;
		mDateYYYYMMDD = dateYYYYMMDD;
		mTimeHHMM = timeHHMM;
	}

	public long getId() {
		return mId;
	}

	public String getMessage() {
		return mMessage;
	}

	public int getDirection() {
		return mDirection;
	}

	/** CMessageSendModule.STATE_DONE, STATE_SENDING or STATE_FAILED. */
	public int getState() {
		return mState;
	}

	public String getDateYYYYMMDD() {
		return mDateYYYYMMDD;
	}

	public String getTimeHHMM() {
		return mTimeHHMM;
	}
}
