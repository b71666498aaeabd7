package kr.co.eltador.hotspot.message;

/**
 * Which conversation is on screen. CSendReceiveMessage sets the number while it is in front, so
 * that a message from that number raises no new-message icon.
 */
public class CMessageState {

	private static String m_ChatNumber = null;

	public static synchronized void setChatNumber(String number) {
		m_ChatNumber = number;
	}

	/** True when the conversation with this number is on screen. */
	public static synchronized boolean equalMessageStateAndNumber(String number) {
		if (m_ChatNumber == null || number == null) {
			return false;
		}
		return stripNumber(m_ChatNumber).equals(stripNumber(number));
	}

	private static String stripNumber(String number) {
		return number.replaceAll("[^0-9+*#]", "");
	}
}
