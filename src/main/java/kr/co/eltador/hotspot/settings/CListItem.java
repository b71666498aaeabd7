package kr.co.eltador.hotspot.settings;

/**
 * Model for one row of a settings menu: a title and whether the right arrow shows.
 */
public class CListItem {
	private String mTitle;
	private boolean mArrowVisible;

	public CListItem(String title, boolean arrowVisible) {
		mTitle = title;
		mArrowVisible = arrowVisible;
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean isArrowVisible() {
		return mArrowVisible;
	}
}
