package kr.co.eltador.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;

/**
 * ListView whose first row can be a "load older" header. Pulling the list down from the top
 * (or tapping the header) calls OnRefreshListener.onRefresh(); the owner loads and calls
 * onRefreshComplete(). customAddHeaderView/customRemoveHeaderView show or drop the header.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How far (px) a pull from the top must go to start a refresh. */
	private static final int PULL_DISTANCE = 60;

	private OnRefreshListener mOnRefreshListener = null;
	private View mHeaderView = null;
	private TextView mHeaderText = null;
	private ProgressBar mHeaderProgress = null;
	private boolean mHeaderAdded = false;
	private boolean mRefreshing = false;
	private boolean mDeleteMode = false;
	private float mDownY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.uikit_ptr_text);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.uikit_ptr_progress);
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		resetHeader();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Puts the "load older" header at the top (once). */
	public void customAddHeaderView() {
		if (!mHeaderAdded) {
			addHeaderView(mHeaderView, null, true);
			mHeaderAdded = true;
		}
	}

	/** Drops the header. */
	public void customRemoveHeaderView() {
		if (mHeaderAdded) {
			removeHeaderView(mHeaderView);
			mHeaderAdded = false;
		}
	}

	/** Ends a refresh: the header goes back to its idle text. */
	public void onRefreshComplete() {
		mRefreshing = false;
		resetHeader();
	}

	/** In delete mode pulling does nothing. */
	public void setDeleteMode(boolean deleteMode) {
		mDeleteMode = deleteMode;
	}

	private void resetHeader() {
		mHeaderText.setText(R.string.uikit_pull_to_refresh);
		mHeaderProgress.setVisibility(View.GONE);
	}

	private void startRefresh() {
		if (mRefreshing || mDeleteMode || !mHeaderAdded)
			return;
		mRefreshing = true;
		mHeaderText.setText(R.string.uikit_refreshing);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getY() - mDownY > PULL_DISTANCE)
				startRefresh();
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
