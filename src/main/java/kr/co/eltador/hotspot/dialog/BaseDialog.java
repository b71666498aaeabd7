package kr.co.eltador.hotspot.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Wrapper around an AlertDialog that a subclass describes in getBuilder(). The dialog is built on
 * the first show() and kept; a subclass that is a DialogInterface.OnDismissListener hears its
 * dismissal. The host activity forwards picker results through onActivityResult.
 */
public abstract class BaseDialog {
	protected Context mContext;
	private AlertDialog mDialog = null;

	public BaseDialog(Context context) {
		mContext = context;
	}

	protected abstract DialogBuilder getBuilder();

	/** Shows the dialog (building it the first time) and returns it. */
	public AlertDialog show() {
		if (mDialog == null) {
			mDialog = getBuilder().create();
			if (this instanceof DialogInterface.OnDismissListener)
				mDialog.setOnDismissListener((DialogInterface.OnDismissListener) this);
		}
		if (!mDialog.isShowing())
			mDialog.show();
		return mDialog;
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	/** Result of an activity the dialog started; nothing by default. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
