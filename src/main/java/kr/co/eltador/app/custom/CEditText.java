/*
 * Every constructor installs a TextWatcher. After each edit it hands this view and the text's new
 * length to the single registered OnTextChangeListener. Only afterTextChanged reports; the before
 * and during callbacks are empty.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that reports every change of its text, with the new length, to one listener.
 */
public class CEditText extends EditText {

	public interface OnTextChangeListener {
		void onTextChanged(View view, int length);
	}

	private OnTextChangeListener mOnTextChangeListener = null;

	public CEditText(Context context) {
		super(context);
		init();
	}

	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The field is read on each edit, so a listener set or cleared later takes effect
				// at the next change. With no listener, nothing is reported.
				if (mOnTextChangeListener != null)
					mOnTextChangeListener.onTextChanged(CEditText.this, s.length());
			}
		});
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mOnTextChangeListener = listener;
	}
}
