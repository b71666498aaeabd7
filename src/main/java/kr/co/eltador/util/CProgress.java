package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Busy dialog with a spinner, an optional title and a message. It shows itself when created.
 * <ul>
 * <li>(ctx, title, msg): stays until dismissed, cannot be cancelled.</li>
 * <li>(ctx, title, msg, cancelableTime): back cancels it only after cancelableTime ms.</li>
 * <li>(ctx, title, msg, indeterminate, cancelable, waitTime): closes itself after waitTime ms
 * (0 = never).</li>
 * <li>(ctx, msg, mode): mode 1 adds a cancel button, m_Button2, for the caller to wire.</li>
 * </ul>
 */
public class CProgress extends Dialog {
	private static final String TAG = "CProgress";

	public static final int MODE_NONE = 0;
	public static final int MODE_CANCEL_BUTTON = 1;

	/** The cancel button of mode 1 (hidden otherwise). */
	public Button m_Button2 = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mWaitTime = 0;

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

	private final Runnable mCancelEnabler = new Runnable() {
		@Override
		public void run() {
			setCancelable(true);
		}
	};

	public CProgress(Context context, String title, String msg) {
		super(context);
		init(title, msg, MODE_NONE);
		setCancelable(false);
		show();
	}

	public CProgress(Context context, String title, String msg, int cancelableTime) {
		super(context);
		init(title, msg, MODE_NONE);
		setCancelable(false);
		if (cancelableTime > 0)
			mHandler.postDelayed(mCancelEnabler, cancelableTime);
		show();
	}

	public CProgress(Context context, String title, String msg, boolean indeterminate, boolean cancelable, int waitTime) {
		super(context);
		init(title, msg, MODE_NONE);
		setCancelable(cancelable);
		mWaitTime = waitTime;
		show();
	}

	public CProgress(Context context, String msg, int mode) {
		super(context);
		init(null, msg, mode);
		setCancelable(false);
		show();
	}

	private void init(String title, String msg, int mode) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) findViewById(R.id.uikit_progress_title);
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		((TextView) findViewById(R.id.uikit_progress_msg)).setText(msg == null ? "" : msg);
		m_Button2 = (Button) findViewById(R.id.uikit_progress_btn);
		m_Button2.setVisibility(mode == MODE_CANCEL_BUTTON ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHandler.removeCallbacks(mCloser);
		if (mWaitTime > 0)
			mHandler.postDelayed(mCloser, mWaitTime);
	}

	@Override
	protected void onStop() {
		mHandler.removeCallbacks(mCloser);
		mHandler.removeCallbacks(mCancelEnabler);
		super.onStop();
	}
}
