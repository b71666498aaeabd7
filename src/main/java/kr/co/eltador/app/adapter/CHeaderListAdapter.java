/*
 * Turns titled sections into one list. Each section gives a header position followed by its own
 * adapter's rows, so a section of n rows takes n + 1 positions. getItem, getItemViewType and
 * getView each walk the sections, subtracting each size until the position falls inside one;
 * position 0 of a section is its header. View types are renumbered: type 0 is the header, and each
 * section's types follow in a block of their own.
 */
package kr.co.eltador.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One list of sections: each section is a header row (the header layout with its title) followed
 * by the rows of its own adapter. Each header takes one position; headers are not clickable.
 */
public class CHeaderListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;

	private final Context mContext;
	private final int mHeaderLayout;
	private final ArrayList<String> mTitles = new ArrayList<String>();
	private final ArrayList<Adapter> mSections = new ArrayList<Adapter>();

	/**
	 * Registered with every section adapter, so a change or invalidation in any section reaches
	 * this adapter's own observers.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public CHeaderListAdapter(Context context, int headerLayout) {
		mContext = context;
		mHeaderLayout = headerLayout;
	}

	public void addSection(String title, Adapter adapter) {
		mTitles.add(title);
		mSections.add(adapter);
		adapter.registerDataSetObserver(mObserver);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter a : mSections)
			total += a.getCount() + 1;
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter a = mSections.get(i);
			// Example: sections of 2 and 0 rows give sizes 3 and 1. Position 1 is row 0 of the
			// first section, and position 3 is the second section's header.
			int size = a.getCount() + 1;
			if (position == 0)
				return mTitles.get(i);
			if (position < size)
				return a.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 for the header type, then reserves every section's type count, which matches
		// the offsets getItemViewType adds.
		int total = 1;
		for (Adapter a : mSections)
			total += a.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_HEADER + 1;
		for (Adapter a : mSections) {
			int size = a.getCount() + 1;
			if (position == 0)
				return TYPE_HEADER;
			if (position < size) {
				int t = a.getItemViewType(position - 1);
				// A section's type t becomes typeOffset + t. If the first section has 2 types, the
				// second section's type 0 becomes 3. Negative types such as IGNORE_ITEM_VIEW_TYPE
				// pass through unchanged.
				return t < 0 ? t : typeOffset + t;
			}
			position -= size;
			typeOffset += a.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only headers report type 0, because section types are shifted past it.
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter a = mSections.get(i);
			int size = a.getCount() + 1;
			if (position == 0) {
				View v = convertView;
				// The list recycles views by view type, so a header only gets an earlier header
				// view to reuse.
				if (v == null)
					v = LayoutInflater.from(mContext).inflate(mHeaderLayout, parent, false);
				TextView title = findText(v);
				if (title != null)
					title.setText(mTitles.get(i));
				return v;
			}
			if (position < size)
				return a.getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}

	/** The header's title view: the layout itself when it is a TextView, else its first TextView. */
	private static TextView findText(View v) {
		// Searches depth first, so the first TextView in child order holds the title.
		if (v instanceof TextView)
			return (TextView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i));
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
