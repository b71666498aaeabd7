/*
 * Forwards a show or hide progress request to the activity when it is a CActivity and reports
 * whether it did; a null or any other activity returns false.
 */
package kr.co.eltador.hotspot.dialog;

import android.app.Activity;

import kr.co.eltador.app.activity.CActivity;

public class UiCommon {
	public static final boolean showProgressDialog(final Activity inActivity, final boolean inShow) {
		boolean process = false;

		if (inActivity != null && inActivity instanceof CActivity) {
			((CActivity) inActivity).showProgressDialog(inShow);
			process = true;
		}

		return process;
	}
}
