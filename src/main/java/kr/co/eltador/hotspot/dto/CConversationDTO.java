/*
 * Holds one conversation's display values. Its setters and getters store and return them
 * unchanged.
 */
package kr.co.eltador.hotspot.dto;

/**
 * One conversation of the message list (database.CMessageListDBAdapter).
 */
public class CConversationDTO {
	/**
	 * mIndex is a long, so it defaults to 0 until set.
	 */
	private long mIndex;
	private String mName;
	private String mNumber;
	private String mMessage;
	private String mCreateDate;
	/**
	 * Time and date are kept as digit strings, for example "0930" for HHMM. No conversion is done,
	 * and they stay null until set.
	 */
	private String mTimeHHMM;
	private String mDateYYYYMMDD;

	public long getIndex() {
		return mIndex;
	}

	public void setIndex(long index) {
		mIndex = index;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		mNumber = number;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(String createDate) {
		mCreateDate = createDate;
	}

	public String getTimeHHMM() {
		return mTimeHHMM;
	}

	public void setTimeHHMM(String timeHHMM) {
		mTimeHHMM = timeHHMM;
	}

	public String getDateYYYYMMDD() {
		return mDateYYYYMMDD;
	}

	public void setDateYYYYMMDD(String dateYYYYMMDD) {
		mDateYYYYMMDD = dateYYYYMMDD;
	}
}
