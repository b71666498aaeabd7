/*
 * Holds one call-log entry. Each setter stores its argument unchecked and each getter returns it
 * unchanged.
 */
package kr.co.eltador.hotspot.dto;

/**
 * One call-log row (database.CCalllogDBAdapter). type: 0 outgoing, 1 incoming, 2 missed;
 * isconnection: 1 = rejected or not connected; date "yyyy/M/d"; duration = start time "a hh:mm";
 * fulltime = call length "mm:ss".
 */
public class CCall_logDTO {
	/**
	 * The String fields stay null until set.
	 */
	private String mName;
	private String mNumber;
	private String mDate;
	private String mDuration;
	private String mFulltime;
	/**
	 * An int defaults to 0, which the mapping above reads as outgoing, so an entry whose type was
	 * never set counts as outgoing.
	 */
	private int mType;
	private int mLocation;
	/**
	 * Defaults to 0, so an entry is not marked rejected or unconnected unless 1 is set.
	 */
	private int mIsconnection;

	public CCall_logDTO() {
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

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		mDuration = duration;
	}

	public String getFulltime() {
		return mFulltime;
	}

	public void setFulltime(String fulltime) {
		mFulltime = fulltime;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getLocation() {
		return mLocation;
	}

	public void setLocation(int location) {
		mLocation = location;
	}

	public int getIsconnection() {
		return mIsconnection;
	}

	public void setIsconnection(int isconnection) {
		mIsconnection = isconnection;
	}
}
