package kr.co.eltador.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Horizontal progress bar dialog (count of max). The caller sets it up and shows it.
 */
public class CProgress5 extends ProgressDialog {
	public CProgress5(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setIndeterminate(false);
		setCanceledOnTouchOutside(false);
	}
}
