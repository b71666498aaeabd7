/*
 * A title-less dialog with a transparent background that builds one of several button layouts
 * chosen by a type code. It records which button was pressed, btn1 as cancel and btn2 as OK, for
 * getSelect to read after closing. For type 5, a broadcast receiver is registered that closes the
 * dialog on a Bluetooth-disconnect or app-finish action, and dismiss unregisters it. The second
 * constructor shows a one-button message with a success or failure icon.
 */
package kr.co.eltador.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CDailogChooseType extends Dialog implements View.OnClickListener {
	private final static String TAG = "CDailogChooseType";

	public static final int SELECT_CANCEL = 0;
	public static final int SELECT_OK = 1;

	/**
	 * Starts as cancel, so closing the dialog without pressing btn2 reports SELECT_CANCEL.
	 */
	private int m_Select = SELECT_CANCEL;
	private int m_type = 0;

	public Button m_Button1;
	public Button m_Button2;
	private TextView m_Title;
	private TextView m_Msg;
	private ImageView m_Image;
	Context m_Context = null;

	/**
	 * Types 1 to 6 each set a layout. Any other value sets no content view but still applies
	 * setCancelable. An empty Btn2Txt leaves the layout's default button label.
	 */
	public CDailogChooseType(Context context, String Title, String Msg,
			String Btn2Txt, boolean cancelable, int type) {
		super(context);

		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A color of 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		m_Context = context;
		m_type = type;
		switch (type) {
		case 1: {
			setContentView(R.layout.dialog_with_twobtn);

			m_Title = (TextView) findViewById(R.id.title);
			m_Msg = (TextView) findViewById(R.id.message);
			m_Button1 = (Button) findViewById(R.id.btn1);
			m_Button2 = (Button) findViewById(R.id.btn2);

			if (Title != null && Title.length() > 0)
				m_Title.setText(Title);
			else
				m_Title.setText("");

			if (Msg != null && Msg.length() > 0)
				m_Msg.setText(Msg);
			else
				m_Msg.setText("");

			if (Btn2Txt != null && Btn2Txt.length() > 0)
				m_Button2.setText(Btn2Txt);

			m_Button1.setOnClickListener(this);
			m_Button2.setOnClickListener(this);
		}
			break;

		case 2: {
			setContentView(R.layout.dialog_with_twobtn_notitle);

			m_Msg = (TextView) findViewById(R.id.message);
			m_Button1 = (Button) findViewById(R.id.btn1);
			m_Button2 = (Button) findViewById(R.id.btn2);

			if (Msg != null && Msg.length() > 0)
				m_Msg.setText(Msg);
			else
				m_Msg.setText("");

			if (Btn2Txt != null && Btn2Txt.length() > 0)
				m_Button2.setText(Btn2Txt);

			m_Button1.setOnClickListener(this);
			m_Button2.setOnClickListener(this);
		}
			break;

		case 3: {
			setContentView(R.layout.dialog_with_onebtn);

			m_Title = (TextView) findViewById(R.id.title);
			m_Msg = (TextView) findViewById(R.id.message);
			m_Button2 = (Button) findViewById(R.id.btn2);

			if (Title != null && Title.length() > 0)
				m_Title.setText(Title);
			else
				m_Title.setText("");

			if (Msg != null && Msg.length() > 0)
				m_Msg.setText(Msg);
			else
				m_Msg.setText("");

			if (Btn2Txt != null && Btn2Txt.length() > 0)
				m_Button2.setText(Btn2Txt);

			m_Button2.setOnClickListener(this);
		}
			break;

		// This one-button layout uses btn1, so pressing it records SELECT_CANCEL, and Btn2Txt
		// labels btn1.
		case 4: {
			setContentView(R.layout.dialog_with_onebtn_notitle);

			m_Msg = (TextView) findViewById(R.id.message);
			m_Button1 = (Button) findViewById(R.id.btn1);

			if (Msg != null && Msg.length() > 0) {
				m_Msg.setText(Msg);
				// The message is centred only when it equals that exact resource string.
				if(Msg.toString().equals(context.getString(R.string.SETTINGS_GMPRS_DISCONNECT)))
				{
					m_Msg.setGravity(Gravity.CENTER);
				}
			} else
				m_Msg.setText("");

			if (Btn2Txt != null && Btn2Txt.length() > 0)
				m_Button1.setText(Btn2Txt);

			m_Button1.setOnClickListener(this);
		}
			break;

		case 5: {
			// The receiver is registered before the layout is built. The buttons here get no click
			// listener, so the dialog closes through cancelling or one of the two broadcasts.
			IntentFilter filter = new IntentFilter();
			filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
			filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
			m_Context.registerReceiver(mBroadcastReceiver, filter);

			setContentView(R.layout.dialog_with_twobtn_notitle);

			m_Msg = (TextView) findViewById(R.id.message);
			m_Button1 = (Button) findViewById(R.id.btn1);
			m_Button2 = (Button) findViewById(R.id.btn2);

			if (Msg != null && Msg.length() > 0)
				m_Msg.setText(Msg);
			else
				m_Msg.setText("");

			if (Btn2Txt != null && Btn2Txt.length() > 0)
				m_Button2.setText(Btn2Txt);
		}
			break;

		case 6: {
			setContentView(R.layout.dialog_with_twobtn);

			m_Title = (TextView) findViewById(R.id.title);
			m_Msg = (TextView) findViewById(R.id.message);
			m_Button1 = (Button) findViewById(R.id.btn1);
			m_Button2 = (Button) findViewById(R.id.btn2);

			if (Title != null && Title.length() > 0)
				m_Title.setText(Title);
			else
				m_Title.setText("");

			if (Msg != null && Msg.length() > 0)
				m_Msg.setText(Msg);
			else
				m_Msg.setText("");

			if (Btn2Txt != null && Btn2Txt.length() > 0)
				m_Button2.setText(Btn2Txt);

			m_Button1.setOnClickListener(this);
			m_Button2.setOnClickListener(this);

			// Type 6 is the same as type 1, except btn1 is relabelled with the NEW string.
			m_Button1.setText(m_Context.getString(R.string.NEW));
		}
			break;

		}
		setCancelable(cancelable);
	}

	public CDailogChooseType(Context context, String Title, String Msg,
			String Btn2Txt, boolean cancelable, int type, boolean image) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		{
			setContentView(R.layout.dialog_with_onebtn_notitle);

			m_Image = (ImageView) findViewById(R.id.dialog_icon);
			m_Msg = (TextView) findViewById(R.id.message);
			m_Button1 = (Button) findViewById(R.id.btn1);
			m_Image.setVisibility(View.VISIBLE);
			if (image)
				m_Image.setBackgroundResource(R.drawable.checked_saved);
			else
				m_Image.setBackgroundResource(R.drawable.checked_saved_fail);

			if (Msg != null && Msg.length() > 0)
				m_Msg.setText(Msg);
			else
				m_Msg.setText("");

			if (Btn2Txt != null && Btn2Txt.length() > 0)
				m_Button1.setText(Btn2Txt);

			m_Button1.setOnClickListener(this);
		}
		setCancelable(cancelable);
		// Touches outside the dialog never cancel it, even when cancelable is true.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// Each button records its result before dismissing, so getSelect is correct once the
		// dialog has closed.
		switch (v.getId()) {
		case R.id.btn1: {
			m_Select = SELECT_CANCEL;
			CLogHelper.logd(TAG, "m_Select= " + m_Select);
			dismiss();
		}
			break;
		case R.id.btn2: {
			m_Select = SELECT_OK;
			CLogHelper.logd(TAG, "m_Select= " + m_Select);
			dismiss();
		}
			break;
		}
	}

	@Override
	public void dismiss() {
		// Clearing m_Context means a second dismiss skips the unregister step. unregisterReceiver
		// throws if the receiver is not registered.
		if (m_Context != null) {
			// Only type 5 registers the receiver, so only type 5 unregisters it.
			if (m_type == 5) {
				if(mBroadcastReceiver != null){
					m_Context.unregisterReceiver(mBroadcastReceiver);
					mBroadcastReceiver = null;
				}
			}
			m_Context = null;
		}
		super.dismiss();
	}

	public int getSelect() {
		return m_Select;
	}

	/**
	 * Created as a field initializer, so it exists before the constructor registers it. It only
	 * calls dismiss, which also unregisters it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logd(TAG, "onReceive() getAction23 = " + intent.getAction());
			if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction()) || "_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				dismiss();
			}
		}
	};
}
