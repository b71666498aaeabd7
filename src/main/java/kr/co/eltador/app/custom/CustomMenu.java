package kr.co.eltador.app.custom;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * One pop-up menu at a time for a screen. cancel() closes the open one (back key).
 */
public class CustomMenu {
	private static PopupWindow sPopup = null;

	/** Shows the view as a menu at the bottom of the activity, closing an earlier menu. */
	public static void show(Activity activity, View content) {
		cancel();
		sPopup = new PopupWindow(content, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final PopupWindow popup = sPopup;
		sPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (sPopup == popup) {
					sPopup = null;
				}
			}
		});
		sPopup.setOutsideTouchable(true);
		sPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** Closes the open menu; true when one was open. */
	public static boolean cancel() {
		if (sPopup != null && sPopup.isShowing()) {
			sPopup.dismiss();
			sPopup = null;
			return true;
		}
		sPopup = null;
		return false;
	}
}
