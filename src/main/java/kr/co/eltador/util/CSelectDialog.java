package kr.co.eltador.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.eltador.hotspot.R;

/**
 * Chooser: a title over a list. A tap records the row and closes the dialog; the caller reads
 * getSelect() (-1 = closed without a choice) and getStr2() (the value of the chosen row) in its
 * dismiss listener. The caller shows it.
 */
public class CSelectDialog extends Dialog {
	private final ArrayList<String> mLabels;
	private final ArrayList<String> mValues;
	private int mSelect = -1;

	public CSelectDialog(Context context, String title, String[] items) {
		this(context, title, new ArrayList<String>(Arrays.asList(items)), null);
	}

	public CSelectDialog(Context context, String title, ArrayList<String> labels, ArrayList<String> values) {
		super(context);
		mLabels = labels;
		mValues = values != null ? values : labels;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select);
		setCanceledOnTouchOutside(true);

		TextView tvTitle = (TextView) findViewById(R.id.uikit_select_title);
		if (TextUtils.isEmpty(title))
			tvTitle.setVisibility(View.GONE);
		else
			tvTitle.setText(title);

		ListView list = (ListView) findViewById(R.id.uikit_select_list);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_select_row, R.id.uikit_select_row_text, mLabels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelect = position;
				dismiss();
			}
		});
	}

	/** Index of the chosen row, -1 when none was chosen. */
	public int getSelect() {
		return mSelect;
	}

	/** Value of the chosen row (the label when no values were given), null when none was chosen. */
	public String getStr2() {
		if (mSelect < 0 || mSelect >= mValues.size())
			return null;
		return mValues.get(mSelect);
	}
}
