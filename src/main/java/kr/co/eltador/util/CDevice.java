package kr.co.eltador.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class CDevice {
	/** Hides the keyboard of the activity's focused view (or its window). */
	public static void hideKeypad(Activity activity) {
		if (activity == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v == null)
			v = activity.getWindow().getDecorView();
		if (imm != null && v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/** Lets the keyboard come up with the screen (its edit field takes the focus). */
	public static void showKeypad(Activity activity) {
		if (activity == null)
			return;
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/** Focuses the view and shows the keyboard for it. */
	public static void showKeypadForView(Activity activity, View view) {
		if (activity == null || view == null)
			return;
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
