/*
 * Only afterTextChanged acts: it measures the text, shortens it from the end until it fits,
 * detaches itself while deleting so the edit does not re-enter it, reattaches, puts the cursor at
 * the end and shows a toast.
 */
package kr.co.eltador.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.eltador.hotspot.R;

/**
 * Caps the text of an edit field. Mode MODE_CHAR (0, default) counts characters, MODE_BYTE (1)
 * counts UTF-8 bytes. Text past the limit is cut off and CANNOT_INPUT_MORE is shown.
 */
public class CTextWatcher implements TextWatcher {
	public static final int MODE_CHAR = 0;
	public static final int MODE_BYTE = 1;

	private final Context mContext;
	private final EditText mEditText;
	private final int mMax;
	private final int mMode;

	public CTextWatcher(Context context, EditText editText, int max) {
		this(context, editText, max, MODE_CHAR);
	}

	public CTextWatcher(Context context, EditText editText, int max, int mode) {
		mContext = context;
		mEditText = editText;
		mMax = max;
		mMode = mode;
	}

	private int length(CharSequence s) {
		if (mMode == MODE_BYTE)
			return s.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
		return s.length();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (length(s) <= mMax)
			return;
		int end = s.length();
		// Example, byte mode with max 4: "가나" is 6 bytes; end goes from 2 to 1, leaving "가" at 3
		// bytes.
		while (end > 0 && length(s.subSequence(0, end)) > mMax)
			end--;
		// Without detaching, the delete would call afterTextChanged again from inside itself.
		mEditText.removeTextChangedListener(this);
		s.delete(end, s.length());
		mEditText.addTextChangedListener(this);
		mEditText.setSelection(s.length());
		Toast.makeText(mContext, mContext.getString(R.string.CANNOT_INPUT_MORE), Toast.LENGTH_SHORT).show();
	}
}
