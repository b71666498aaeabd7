/*
 * Holds the values of one contact. Each setter stores its value without checking it, and each
 * getter returns that value.
 */
package kr.co.eltador.hotspot.dto;

/**
 * One contact for database.CContactsDBAdapter: the row part (location 0 phone / 1 SIM, SIM index,
 * picture id, name, dates "yyyy.MM.dd HH:mm:ss") and the number part (contact id, category label,
 * sort index, number).
 */
public class CContactsDTO {
	/**
	 * The int fields default to 0 until set.
	 */
	private int mID;
	/**
	 * Because 0 is the default, a contact whose location was never set reads as a phone contact.
	 */
	private int mLocation;
	private int mSimIndex;
	/**
	 * The picture id is stored as text, not as a number.
	 */
	private String mPictureID;
	private String mFullName;
	/**
	 * The dates are plain strings, and no format is enforced here.
	 */
	private String mCreateDate;
	private String mModifyDate;
	private String mData;
	private String mCategory;
	/**
	 * A sort index that was never set is 0, so it ties with any other unset index.
	 */
	private int mSortIndex;

	public int getID() {
		return mID;
	}

	public void setID(int id) {
		mID = id;
	}

	public int getLocation() {
		return mLocation;
	}

	public void setLocation(int location) {
		mLocation = location;
	}

	public int getSimIndex() {
		return mSimIndex;
	}

	public void setSimIndex(int simIndex) {
		mSimIndex = simIndex;
	}

	public String getPictureID() {
		return mPictureID;
	}

	public void setPictureID(String pictureID) {
		mPictureID = pictureID;
	}

	public String getFullName() {
		return mFullName;
	}

	public void setFullName(String fullName) {
		mFullName = fullName;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(String createDate) {
		mCreateDate = createDate;
	}

	public String getModifyDate() {
		return mModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		mModifyDate = modifyDate;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public int getSortIndex() {
		return mSortIndex;
	}

	public void setSortIndex(int sortIndex) {
		mSortIndex = sortIndex;
	}
}
