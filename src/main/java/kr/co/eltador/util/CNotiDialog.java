/*
 * The constructor sets message and mark, stores the time and calls show, which runs onStart.
 * onStart posts mCloser on a main-looper handler; onStop removes it, so a notice closed early
 * leaves no pending dismiss behind.
 */
package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Short notice with a success or failure mark. It shows itself when created and closes itself
 * after the given time (ms); a tap outside closes it earlier.
 */
public class CNotiDialog extends Dialog {
	private static final String TAG = "CNotiDialog";

	private final int mTime;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mCloser = new Runnable() {
		@Override
		public void run() {
			// The check skips dismiss when the notice has already been closed.
			if (isShowing()) {
				try {
					dismiss();
				} catch (Exception e) {
					CLogHelper.loge(TAG, "dismiss " + e);
				}
			}
		}
	};

	public CNotiDialog(Context context, String msg, int time, boolean isSuccess) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_noti);
		((TextView) findViewById(R.id.uikit_noti_msg)).setText(msg);
		((ImageView) findViewById(R.id.uikit_noti_icon)).setImageResource(isSuccess ? R.drawable.checked_saved : R.drawable.checked_saved_fail);
		setCanceledOnTouchOutside(true);
		// Must be set before show, because show runs onStart, which reads mTime.
		mTime = time;
		show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removing before posting keeps a second show from queuing a second closer; a time of 0 or
		// less never closes the notice on its own.
		mHandler.removeCallbacks(mCloser);
		if (mTime > 0)
			mHandler.postDelayed(mCloser, mTime);
	}

	@Override
	protected void onStop() {
		mHandler.removeCallbacks(mCloser);
		super.onStop();
	}
}
