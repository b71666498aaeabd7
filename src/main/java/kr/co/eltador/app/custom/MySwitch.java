/*
 * Adds nothing to Switch. Each constructor passes its arguments to the matching Switch
 * constructor, so all behaviour is Switch's.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch (a CompoundButton: setChecked, isChecked, setOnCheckedChangeListener).
 */
public class MySwitch extends Switch {
	public MySwitch(Context context) {
		super(context);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
