/*
 * Static tables from which each tab is built by one index: the screen class it shows, its icon and
 * its label.
 */
package kr.co.eltador.hotspot.constants;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.home.CHomeMain;
import kr.co.eltador.hotspot.message.CMessageMain;
import kr.co.eltador.hotspot.phone.TwelveKeyDialer;
import kr.co.eltador.hotspot.settings.CSettingsMain;

/**
 * The tabs of CAppMain, by index: 0 home, 1 dialer (CAppMain.TAB_PHONE_INDEX), 2 contacts,
 * 3 messages (CAppMain.TAB_MESSAGE_INDEX), 4 settings. The three arrays run in parallel.
 */
public class CTabbar
{
	/**
	 * Screen class shown for each tab; a new tab needs an entry at the same position in all three
	 * arrays, which must keep equal length and order.
	 */
	public static final Class<?>[] TABBAR_CONTENT = {
		CHomeMain.class,
		TwelveKeyDialer.class,
		CContactsMain.class,
		CMessageMain.class,
		CSettingsMain.class
	};

	/**
	 * Selector drawable used as each tab's icon.
	 */
	public static final int[] TABBAR_BUTTON = {
		R.drawable.tab_home_selector,
		R.drawable.tab_phone_selector,
		R.drawable.tab_contacts_selector,
		R.drawable.tab_message_selector,
		R.drawable.tab_settings_selector
	};

	/**
	 * String resource for each tab's label.
	 */
	public static final int[] TABBAR_TEXT = {
		R.string.TAB_HOME,
		R.string.TAB_PHONE,
		R.string.TAB_CONTACTS,
		R.string.TAB_MESSAGE,
		R.string.TAB_SETTINGS
	};
}
