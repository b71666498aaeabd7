package kr.co.eltador.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter over a list of rows of the given layout; subclasses build the row views.
 */
public class CListArrayAdapter<T> extends ArrayAdapter<T> {
	protected final int m_LayoutResourceId;

	public CListArrayAdapter(Context context, int layoutResourceId, List<T> items) {
		super(context, layoutResourceId, items);
		m_LayoutResourceId = layoutResourceId;
	}
}
