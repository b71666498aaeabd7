/*
 * Draws 27 index labels evenly down the view's padded height and maps the Y of a touch to one of
 * them. On down and move, the touch jumps the attached ListView, through the adapter's
 * SectionIndexer when it has one, else by scanning rows for the first label starting with that
 * letter. The listener hears every touch action, up and cancel included, with the letter and its
 * index. The view consumes every touch.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical A-Z bar beside a list. Touching a letter moves the list to the first row whose name
 * starts with it and tells the listener (action, letter, index of the letter).
 */
public class CCustomIndexBar extends View {

	public interface OnTouchIndexListener {
		void onTouchIndex(int action, String text, int value);
	}

	private static final String[] INDEX = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private ListView mListView = null;
	private OnTouchIndexListener mListener = null;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CCustomIndexBar(Context context) {
		super(context);
		init();
	}

	public CCustomIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CCustomIndexBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setOnTouchIndexListener(OnTouchIndexListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (h <= 0)
			return;
		// Each label sits in a cell of h / 27, with its baseline 20% of a cell above the cell's
		// bottom. Text size is 80% of the smaller of the cell height and the view width.
		float cell = h / (float) INDEX.length;
		mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < INDEX.length; i++)
			canvas.drawText(INDEX[i], getWidth() / 2f, getPaddingTop() + cell * (i + 1) - cell * 0.2f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: h = 270 with the touch 95 px below the top padding gives 95 * 27 / 270 = 9,
		// which is "I". Touches above or below the bar are clamped to "#" or "Z".
		int idx = h > 0 ? (int) ((event.getY() - getPaddingTop()) * INDEX.length / h) : 0;
		if (idx < 0)
			idx = 0;
		if (idx >= INDEX.length)
			idx = INDEX.length - 1;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
			moveTo(idx);
		if (mListener != null)
			mListener.onTouchIndex(action, INDEX[idx], idx);
		return true;
	}

	/** Moves the list to the first row of the letter at idx ("#" = rows not starting with A-Z). */
	private void moveTo(int idx) {
		if (mListView == null)
			return;
		ListAdapter adapter = mListView.getAdapter();
		if (adapter == null)
			return;
		if (adapter instanceof SectionIndexer) {
			// The section passed is the index in INDEX, so section 0 is "#".
			mListView.setSelection(((SectionIndexer) adapter).getPositionForSection(idx));
			return;
		}
		String letter = INDEX[idx];
		for (int pos = 0; pos < adapter.getCount(); pos++) {
			String label = labelOf(adapter.getItem(pos));
			if (label == null || label.length() == 0)
				continue;
			char first = Character.toUpperCase(label.charAt(0));
			boolean isLetter = first >= 'A' && first <= 'Z';
			// Index 0 matches the first row whose upper-cased first character is not A-Z. Other
			// letters match regardless of case. If no row matches, the selection stays where it
			// was.
			if ((idx == 0 && !isLetter) || (isLetter && first == letter.charAt(0))) {
				mListView.setSelection(pos);
				return;
			}
		}
	}

	private static String labelOf(Object item) {
		if (item instanceof Cursor) {
			Cursor c = (Cursor) item;
			// The first of these columns that the cursor has supplies the label. A cursor with
			// none gives null, and that row is skipped.
			for (String col : new String[] { "display_name", "name", "_name", "full_name" }) {
				int i = c.getColumnIndex(col);
				if (i >= 0)
					return c.getString(i);
			}
			return null;
		}
		return item == null ? null : item.toString();
	}
}
