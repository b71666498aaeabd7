/*
 * Collects the title text and an optional title colour alongside the normal builder settings.
 * create() then swaps in a custom title view when both are present. The overridden setters return
 * DialogBuilder so that setTitleBackGroundColor can sit anywhere in a chain.
 */
package kr.co.eltador.hotspot.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * AlertDialog.Builder whose setters chain as DialogBuilder. With setTitleBackGroundColor the
 * title is drawn on that colour.
 */
public class DialogBuilder extends AlertDialog.Builder {
	private final Context mContext;
	/**
	 * Kept because create() needs the title text to build its own title view.
	 */
	private CharSequence mTitle = null;
	private int mTitleBackGroundColor = 0;
	/**
	 * A separate flag is needed because 0 is itself a valid colour (transparent black), so the
	 * colour value cannot mark "unset".
	 */
	private boolean mHasTitleColor = false;

	public DialogBuilder(Context context) {
		super(context);
		mContext = context;
	}

	public DialogBuilder setTitleBackGroundColor(int color) {
		mTitleBackGroundColor = color;
		mHasTitleColor = true;
		return this;
	}

	@Override
	public DialogBuilder setTitle(int titleId) {
		// Goes through the CharSequence overload, so a title set from a resource is also stored in
		// mTitle.
		return setTitle(mContext.getText(titleId));
	}

	@Override
	public DialogBuilder setTitle(CharSequence title) {
		mTitle = title;
		super.setTitle(title);
		return this;
	}

	@Override
	public DialogBuilder setView(View view) {
		super.setView(view);
		return this;
	}

	@Override
	public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(textId, listener);
		return this;
	}

	@Override
	public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(textId, listener);
		return this;
	}

	@Override
	public AlertDialog create() {
		// A colour with no title, or a title with no colour, leaves the builder's standard title
		// unchanged.
		if (mHasTitleColor && mTitle != null) {
			TextView title = new TextView(mContext);
			// Converts 16 dp to pixels. At a density of 2.0 this gives 32 px on each side.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
			title.setPadding(pad, pad, pad, pad);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setText(mTitle);
			title.setBackgroundColor(mTitleBackGroundColor);
			// The custom view is shown in place of the title given to super.setTitle.
			setCustomTitle(title);
		}
		return super.create();
	}
}
