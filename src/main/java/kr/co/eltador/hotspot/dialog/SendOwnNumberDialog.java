/*
 * Presents a single-choice list of three options for the send-own-number setting: preset, off and
 * on. The row whose localized title equals the passed ownnumber string starts checked. Tapping a
 * row moves the check mark to it, reports that item to the listener and then clicks the positive
 * button captured in show(). The items are built once in the constructor, and show() reloads the
 * adapter from them when the dialog is not already visible.
 */
package kr.co.eltador.hotspot.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.settings.SettingItem;

public class SendOwnNumberDialog extends BaseDialog implements DialogInterface.OnDismissListener {

	private final OnOwnNumberItemClickListener mListener;

	/**
	 * Created in the constructor, before getBuilder calls createView and attaches the adapter to
	 * the list.
	 */
	private final OwnNumberListAdapter mAdapter;

	private ListView mListView;

	private Button mPositiveButton;

    /**
     * Holds the three option items; their order here is the row order.
     */
    private ArrayList<SettingItem> mOwnNumberList;

	public interface OnOwnNumberItemClickListener {
		void onItemClick(SettingItem item);
	}

	private static class ViewHolder {
		TextView text;
		ImageView arrow;
		ImageView radio;
		TextView selected;
	}

	public SendOwnNumberDialog(final Context context, final OnOwnNumberItemClickListener listener, String ownnumber) {
		super(context);

		mListener = listener;
		mAdapter = new OwnNumberListAdapter(context);

		final SettingItem item0 = new SettingItem(mContext.getString(R.string.SETTINGS_CALL_SEND_OWN_NUMBER), false, true);
		item0.setItemType(4);

		final SettingItem item1 = new SettingItem(mContext.getString(R.string.SETTINGS_PRESET), false, true);
		item1.setItemType(0);
		// The match is done against localized strings, so ownnumber must be the displayed text in
		// the current locale. If it matches none of them, no row starts checked.
		if (ownnumber.equals(mContext.getString(R.string.SETTINGS_PRESET))) {
			item1.setCheck(true);
		}

		final SettingItem item2 = new SettingItem(mContext.getString(R.string.SETTINGS_OFF), false, true);
		item2.setItemType(0);
		if (ownnumber.equals(mContext.getString(R.string.SETTINGS_OFF))) {
			item2.setCheck(true);
		}

		final SettingItem item3 = new SettingItem(mContext.getString(R.string.SETTINGS_ON), false, true);
		item3.setItemType(0);
		if (ownnumber.equals(mContext.getString(R.string.SETTINGS_ON))) {
			item3.setCheck(true);
		}

        mOwnNumberList = new ArrayList<SettingItem>();
        mOwnNumberList.add(item1);
        mOwnNumberList.add(item2);
        mOwnNumberList.add(item3);
	}

	@Override
	public AlertDialog show() {
		if (isShowing()) {
			// When the dialog is already visible, the adapter is not reloaded, so the current
			// check marks stay as they are.
			return super.show();
		}

		mAdapter.clear();
		// The adapter receives the same SettingItem objects each time. A check set by a tap
		// mutates these shared items and is still there the next time the dialog is shown.
		mAdapter.addAll(mOwnNumberList);
		final AlertDialog dialog = super.show();
		mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	@SuppressLint("NewApi")
	@Override
	protected DialogBuilder getBuilder() {
		final DialogBuilder builder = new DialogBuilder(mContext);

		// getColor with a Theme argument exists only from API 23 (M), so older versions use the
		// single-argument form.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			builder.setTitleBackGroundColor(mContext.getResources().getColor(R.color.custom_dlg_title_bg)).setTitle(R.string.SETTINGS_CALL_SEND_OWN_NUMBER).setView(createView());
		} else {
			builder.setTitleBackGroundColor(mContext.getResources().getColor(R.color.custom_dlg_title_bg, mContext.getTheme())).setTitle(R.string.SETTINGS_CALL_SEND_OWN_NUMBER).setView(createView());
		}

		// mListView was assigned by the createView call inside setView above, so it is not null
		// here.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> inAdapter, View inView, int position, long inId) {
				// Clearing every check before setting the tapped one keeps at most one row
				// checked.
				for (int i=0; i<mAdapter.getCount(); i++) {
					SettingItem li = mAdapter.getItem(i);
					li.setCheck(false);
				}

				final SettingItem item = mAdapter.getItem(position);
				item.setCheck(true);
				// Redraws the rows so the radio icons follow the new check state.
				mAdapter.notifyDataSetChanged();
				mListener.onItemClick(item);
				mPositiveButton.performClick();
			}
		});

		return builder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@SuppressLint("InflateParams")
	private View createView() {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.activity_ownnumber_dialog, null);

		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setAdapter(mAdapter);

		return view;
	}

	/**
	 * Passes 0 as the resource to the superclass because getView inflates its own row layout.
	 */
	private static class OwnNumberListAdapter extends ArrayAdapter<SettingItem> {
		private final LayoutInflater mInflater;

		public OwnNumberListAdapter(Context context) {
			super(context, 0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;

			// A new row view is inflated only when there is none to recycle. Its child views are
			// cached in a ViewHolder tag so recycled rows skip the findViewById lookups.
			if (view == null) {
				view = mInflater.inflate(R.layout.activity_setting_list_item, null);

				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.arrow = (ImageView) view.findViewById(R.id.icon_arrow);
				holder.radio = (ImageView) view.findViewById(R.id.icon_radio);
				holder.selected = (TextView) view.findViewById(R.id.selected);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final SettingItem item = getItem(position);

			String text = item.getTitle();
			if (!TextUtils.isEmpty(text)) {
				holder.text.setText(text);
			}

			// The selected-value label is never shown in this list.
			holder.selected.setVisibility(View.GONE);

			if (item.isArrowVisible()) {
				holder.arrow.setVisibility(View.VISIBLE);
			} else {
				holder.arrow.setVisibility(View.GONE);
			}

			// Only the checked item shows the radio icon; every other row hides it.
			if (item.getCheck()) {
				holder.radio.setVisibility(View.VISIBLE);
			} else {
				holder.radio.setVisibility(View.GONE);
			}

			return view;
		}
	} 
}
