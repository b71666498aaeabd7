package kr.co.eltador.hotspot.dto;

/**
 * One row of the GPS-report list (database.CGPSDataDBManager.getListCursor): the number reports
 * went to, how many were sent, the first and last send time (UTC), the send format, the list id
 * and the read flag.
 */
public class CGpsLogListDTO {
	private String mName;
	private String mNumber;
	private int mDetailCount;
	private String mFirstDateUtc;
	private String mLastDateUtc;
	private int mSendFormatType;
	private long mIndex;
	private int mIsRead;

	public CGpsLogListDTO(String name, String number, int detailCount, String firstDateUtc, String lastDateUtc,
			int sendFormatType, long index, int isRead) {
		mName = name;
		mNumber = number;
		mDetailCount = detailCount;
		mFirstDateUtc = firstDateUtc;
		mLastDateUtc = lastDateUtc;
		mSendFormatType = sendFormatType;
		mIndex = index;
		mIsRead = isRead;
	}

	public String getName() {
		return mName;
	}

	public String getNumber() {
		return mNumber;
	}

	public int getDetailCount() {
		return mDetailCount;
	}

	public String getLastDateUtc() {
		return mLastDateUtc;
	}

	public int getSendFormatType() {
		return mSendFormatType;
	}

	public long getIndex() {
		return mIndex;
	}

	public int getIsRead() {
		return mIsRead;
	}
}
