/*
 * Supplies the rows of a ListView in which conversations are picked for deletion. getView reuses a
 * recycled row when the list hands one in, fills in the name and last message of the item at that
 * position, and sets the check box from the ListView's own checked state, so the list rather than
 * the adapter keeps track of which rows are selected.
 */
package kr.co.eltador.hotspot.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.dto.CConversationDTO;

/**
 * Rows of the delete screen (CMessageMainDelete): a check box that follows the list's checked
 * state, the name and the last message.
 */
public class CConversationListDeleteAdapter extends CListArrayAdapter<CConversationDTO> {

	private final LayoutInflater mInflater;
	private final int mRowLayout;
	private final CEditText.OnTextChangeListener mTextChangeListener;

	public CConversationListDeleteAdapter(Context context, CEditText.OnTextChangeListener listener, int rowLayout,
			ArrayList<CConversationDTO> items) {
		super(context, rowLayout, items);
		mInflater = LayoutInflater.from(context);
		mRowLayout = rowLayout;
		mTextChangeListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated against the parent with attach set to false, so the row gets the parent's
			// layout params while the ListView adds the row itself.
			view = mInflater.inflate(mRowLayout, parent, false);
		}

		CConversationDTO item = getItem(position);
		TextView name = (TextView) view.findViewById(R.id.conversation_name);
		TextView message = (TextView) view.findViewById(R.id.conversation_message);
		CheckBox check = (CheckBox) view.findViewById(R.id.conversation_check);

		name.setText(item.getName());
		message.setText(item.getMessage());
		// Outside a ListView the box keeps whatever state the recycled row last had.
		if (parent instanceof ListView) {
			check.setChecked(((ListView) parent).isItemChecked(position));
		}
		return view;
	}
}
