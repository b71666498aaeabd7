/*
 * Each of the three constructors sets the completion threshold to 1, so suggestions can drop down
 * after a single typed character instead of the default two.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that offers its suggestions from the first character on.
 */
public class CAutoCompleteTextView extends AutoCompleteTextView {
	public CAutoCompleteTextView(Context context) {
		super(context);
		setThreshold(1);
	}

	public CAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setThreshold(1);
	}

	public CAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setThreshold(1);
	}
}
