package kr.co.eltador.hotspot.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Answer and reject buttons of the incoming call screen (@id/inCallTouchUi in incoming_call).
 * A press is passed to CIncomingCallsActivity.handleOnscreenButtonClick and locks both buttons
 * until the screen re-enables them with updateState(true), as it does after an answer error.
 */
public class CInCallTouchUI extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "CInCallTouchUI";

	private CIncomingCallsActivity mInCallScreen = null;
	private Button mAnswerButton = null;
	private Button mRejectButton = null;

	/** Set by a press, cleared by updateState(true). */
	private boolean mIsPressed = false;

	public CInCallTouchUI(Context context) {
		super(context);
		init(context);
	}

	public CInCallTouchUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.incall_touch_ui, this, true);
		mAnswerButton = (Button) findViewById(R.id.answerButton);
		mRejectButton = (Button) findViewById(R.id.rejectButton);
		mAnswerButton.setOnClickListener(this);
		mRejectButton.setOnClickListener(this);
	}

	public void setInCallScreenInstance(CIncomingCallsActivity inCallScreen) {
		mInCallScreen = inCallScreen;
	}

	/**
	 * Shows the buttons enabled unless a press is still waiting for its result.
	 */
	public void updateState() {
		boolean enable = !mIsPressed && mInCallScreen != null;
		mAnswerButton.setEnabled(enable);
		mRejectButton.setEnabled(enable);
	}

	/**
	 * true unlocks the buttons again (the last press failed), false keeps them locked.
	 */
	public void updateState(boolean enable) {
		mIsPressed = !enable;
		updateState();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		CLogHelper.logd(TAG, "onClick() id = " + id + " pressed = " + mIsPressed);
		if (mInCallScreen == null || mIsPressed) {
			return;
		}
		if (id == R.id.answerButton || id == R.id.rejectButton) {
			mIsPressed = true;
			mInCallScreen.handleOnscreenButtonClick(id);
		}
	}
}
