/*
 * The same self-closing pattern as CNotiDialog: the constructor sets the message and icon, stores
 * the time and calls show, onStart schedules mCloser on a main-looper handler and onStop cancels
 * it. The five-argument constructor passes time 0, so that dialog stays up until the caller
 * dismisses it or, when cancelable, back cancels it.
 */
package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Busy dialog with an icon beside the message. It shows itself when created and, given a time,
 * closes itself after that many ms.
 * (ctx, msg, cancelable, iconRes, showIcon[, time])
 */
public class CProgress2 extends Dialog {
	private static final String TAG = "CProgress2";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTime;
	private final Runnable mCloser = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				try {
					dismiss();
				} catch (Exception e) {
					CLogHelper.loge(TAG, "dismiss " + e);
				}
			}
		}
	};

	public CProgress2(Context context, String msg, boolean cancelable, int iconRes, boolean showIcon) {
		this(context, msg, cancelable, iconRes, showIcon, 0);
	}

	public CProgress2(Context context, String msg, boolean cancelable, int iconRes, boolean showIcon, int time) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress2);
		setCancelable(cancelable);
		// A touch outside never cancels, whatever cancelable says.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.uikit_progress2_msg)).setText(msg == null ? "" : msg);
		ImageView icon = (ImageView) findViewById(R.id.uikit_progress2_icon);
		// The icon view is hidden when showIcon is false or iconRes is 0.
		if (showIcon && iconRes != 0) {
			icon.setImageResource(iconRes);
		} else {
			icon.setVisibility(View.GONE);
		}
		// Set before show, since show runs onStart, which reads mTime.
		mTime = time;
		show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removing first keeps a repeated show from stacking closers; time 0 or less disables
		// auto-close.
		mHandler.removeCallbacks(mCloser);
		if (mTime > 0)
			mHandler.postDelayed(mCloser, mTime);
	}

	@Override
	protected void onStop() {
		// Cancels a pending close so it cannot fire after the dialog is gone.
		mHandler.removeCallbacks(mCloser);
		super.onStop();
	}
}
