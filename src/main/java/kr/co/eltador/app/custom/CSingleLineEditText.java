/*
 * Every constructor forces single-line input. It sets a "done" IME action only when the options
 * are still IME_NULL, so an action given in the layout attributes is kept.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * EditText kept to one line; Enter acts as "done".
 */
public class CSingleLineEditText extends EditText {
	public CSingleLineEditText(Context context) {
		super(context);
		init();
	}

	public CSingleLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CSingleLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		if (getImeOptions() == EditorInfo.IME_NULL)
			setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
}
