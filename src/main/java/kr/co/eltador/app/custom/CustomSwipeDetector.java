package kr.co.eltador.app.custom;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import kr.co.eltador.app.adapter.CContactsCursorAdapter;

/**
 * Touch listener of the contacts list that tells a sideways swipe over a row from a tap: while a
 * finger moves sideways past the touch slop, mSwiping is true, so the screen ignores the click or
 * long press that the list reports for it. It never consumes the touch. Off while disabled and
 * while the list scrolls.
 */
public class CustomSwipeDetector implements View.OnTouchListener
{
	/** True from a sideways move until the next touch starts. */
	public boolean mSwiping = false;

	private final ListView mListView;
	private final CContactsCursorAdapter mAdapter;
	private final int mSlop;
	private boolean mEnabled = true;
	private boolean mScrolling = false;
	private float mDownX;
	private float mDownY;

	public CustomSwipeDetector(Activity activity, ListView listView, CContactsCursorAdapter adapter)
	{
		mListView = listView;
		mAdapter = adapter;
		mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
		if (!enabled)
		{
			mSwiping = false;
		}
	}

	/**
	 * Scroll listener for the list: a scroll that the finger drives blocks swipes until the list
	 * rests. The mode is the screen's list mode; swipes count only in the normal mode (0).
	 */
	public AbsListView.OnScrollListener makeScrollListener(final int mode)
	{
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				mScrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				if (mode != 0)
				{
					setEnabled(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEnabled && !mScrolling && mAdapter.getCount() > 0
					&& mListView.pointToPosition((int) mDownX, (int) mDownY) != AbsListView.INVALID_POSITION)
			{
				float dx = Math.abs(event.getX() - mDownX);
				float dy = Math.abs(event.getY() - mDownY);
				if (dx > mSlop && dx > dy)
				{
					mSwiping = true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
}
