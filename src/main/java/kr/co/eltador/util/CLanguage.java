package kr.co.eltador.util;

import android.content.Context;

import java.util.Locale;

/**
 * Which language the phone uses. Only English and Korean are told apart.
 */
public class CLanguage {
	public static final int LANGUAGE_ENGLISH = 0;
	public static final int LANGUAGE_KOREAN = 1;

	private static int mUsedLanguage = LANGUAGE_ENGLISH;

	/** Reads the locale of the given context's configuration. */
	public static void loadLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		if (locale != null && Locale.KOREAN.getLanguage().equals(locale.getLanguage()))
			mUsedLanguage = LANGUAGE_KOREAN;
		else
			mUsedLanguage = LANGUAGE_ENGLISH;
	}

	/** The language last loaded: LANGUAGE_ENGLISH or LANGUAGE_KOREAN. */
	public static int usedLanguage() {
		return mUsedLanguage;
	}
}
