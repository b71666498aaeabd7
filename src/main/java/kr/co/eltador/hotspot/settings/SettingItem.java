/*
 * Holds one row of a settings list: a title, an optional selected-value text, and flags for
 * whether an arrow, a radio mark or a switch is shown and whether the radio and switch are on.
 * Both constructors leave the switch hidden and the radio and switch off; only the three-argument
 * constructor can make the radio visible. The item type is a plain int with constants 0 to 4.
 */
package kr.co.eltador.hotspot.settings;

public class SettingItem {
	String mTitle;
	String mSelected;

	/**
	 * Visibility flags are set only by the constructors; there are no setters for them.
	 */
	boolean mArrowVisible;
	boolean mRadioVisible;
	boolean mArrow;
	boolean mRadio;
	boolean mSwitch;
	boolean mSwitchVisible;

	/**
	 * Defaults to 0, which equals TYPE1, until setItemType is called; any int is accepted.
	 */
	private int mType;

	public static final int TYPE1 = 0;
	public static final int TYPE2 = 1;
	public static final int TYPE3 = 2;
	public static final int TYPE4 = 3;
	public static final int TYPE5 = 4;

	public SettingItem(String pTitle, boolean pArrowVisible) {
		mTitle = pTitle;
		mArrowVisible = pArrowVisible;
		mRadioVisible = false;
		mSwitchVisible = false;
	}

	public void setItemType(int n) {
		mType = n;
	}

	public int getItemType() {
		return mType;
	}

	public SettingItem(String pTitle, boolean pArrowVisible, boolean pRadioVisible) {
		mTitle = pTitle;
		mArrowVisible = pArrowVisible;
		mRadioVisible = pRadioVisible;
		mSwitchVisible = false;
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean isArrowVisible() {
		return mArrowVisible;
	}

	/**
	 * Returns the radio's visibility, not its on state; getCheck returns the on state.
	 */
	public boolean isCheckVisible() {
		return mRadioVisible;
	}

	public boolean isSwitchVisible() {
		return mSwitchVisible;
	}

	public void setCheck(boolean pCheck) {
		mRadio = pCheck;
	}

	public boolean getCheck() {
		return mRadio;
	}

	public void setSwitch(boolean pSwitch) {
		mSwitch = pSwitch;
	}

	public boolean getSwitch() {
		return mSwitch;
	}

	public void setSelected(String selected) {
		mSelected = selected;
	}

	public String getSelected() {
		return mSelected;
	}
}
