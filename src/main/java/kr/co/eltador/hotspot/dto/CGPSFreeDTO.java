/*
 * Carries one GPS-free setting between callers and CGPSFreeDBManager.updateGPSFreeDataByID. That
 * method reads the twelve getters in the n1, e1 … n6, e6 order, which matches its column list.
 * Reordering either side would store values under the wrong columns.
 */
package kr.co.eltador.hotspot.dto;

/**
 * One GPS-free user setting: six points, each a latitude (n) and a longitude (e) as text
 * (database.CGPSFreeDBManager, CommRill GPSDC).
 */
public class CGPSFreeDTO {
	/**
	 * Every field starts as "", the same value the table rows start with, so points that are never
	 * set are written back as empty.
	 */
	private String mUser_n1Col = "";
	private String mUser_e1Col = "";
	private String mUser_n2Col = "";
	private String mUser_e2Col = "";
	private String mUser_n3Col = "";
	private String mUser_e3Col = "";
	private String mUser_n4Col = "";
	private String mUser_e4Col = "";
	private String mUser_n5Col = "";
	private String mUser_e5Col = "";
	private String mUser_n6Col = "";
	private String mUser_e6Col = "";

	public String getUser_n1Col() {
		return mUser_n1Col;
	}

	/**
	 * The setters accept null without checks; updateGPSFreeDataByID stores a null value as "".
	 */
	public void setUser_n1Col(String value) {
		mUser_n1Col = value;
	}

	/**
	 * Each e getter pairs with the n getter of the same number to form one point.
	 */
	public String getUser_e1Col() {
		return mUser_e1Col;
	}

	public void setUser_e1Col(String value) {
		mUser_e1Col = value;
	}

	public String getUser_n2Col() {
		return mUser_n2Col;
	}

	public void setUser_n2Col(String value) {
		mUser_n2Col = value;
	}

	public String getUser_e2Col() {
		return mUser_e2Col;
	}

	public void setUser_e2Col(String value) {
		mUser_e2Col = value;
	}

	public String getUser_n3Col() {
		return mUser_n3Col;
	}

	public void setUser_n3Col(String value) {
		mUser_n3Col = value;
	}

	public String getUser_e3Col() {
		return mUser_e3Col;
	}

	public void setUser_e3Col(String value) {
		mUser_e3Col = value;
	}

	public String getUser_n4Col() {
		return mUser_n4Col;
	}

	public void setUser_n4Col(String value) {
		mUser_n4Col = value;
	}

	public String getUser_e4Col() {
		return mUser_e4Col;
	}

	public void setUser_e4Col(String value) {
		mUser_e4Col = value;
	}

	public String getUser_n5Col() {
		return mUser_n5Col;
	}

	public void setUser_n5Col(String value) {
		mUser_n5Col = value;
	}

	public String getUser_e5Col() {
		return mUser_e5Col;
	}

	public void setUser_e5Col(String value) {
		mUser_e5Col = value;
	}

	public String getUser_n6Col() {
		return mUser_n6Col;
	}

	public void setUser_n6Col(String value) {
		mUser_n6Col = value;
	}

	public String getUser_e6Col() {
		return mUser_e6Col;
	}

	public void setUser_e6Col(String value) {
		mUser_e6Col = value;
	}
}
