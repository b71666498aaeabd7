/*
 * Shows each CListItem as one menu row, using a reused row view when there is one and otherwise
 * inflating the layout passed to the constructor, then setting the title text and showing or
 * hiding the arrow.
 */
package kr.co.eltador.hotspot.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.hotspot.R;

/**
 * Rows of a settings menu (layout settings_call_list_item): title plus right arrow, as in
 * CSettingsMain's own list.
 */
public class CSettingsAdapter extends ArrayAdapter<CListItem> {
	private final int mLayout;

	public CSettingsAdapter(Context context, int layout, ArrayList<CListItem> items) {
		super(context, layout, items);
		// Kept because getView inflates the layout itself instead of letting ArrayAdapter build
		// the view.
		mLayout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
		CListItem item = getItem(position);
		// A null item leaves the view as it was inflated or reused.
		if (item != null) {
			((TextView) v.findViewById(R.id.settings_call_list_tv)).setText(item.getTitle());
			((ImageView) v.findViewById(R.id.settings_call_list_arrow)).setVisibility(item.isArrowVisible() ? View.VISIBLE : View.INVISIBLE);
		}
		return v;
	}
}
