package kr.co.eltador.hotspot.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.eltador.hotspot.R;

/**
 * Popup activity for device warnings (low battery, module info, CME text). Extras: popup_text,
 * and popup_time in ms after which it closes by itself (0 or absent: it stays until OK).
 */
public class CLowBattery extends Activity
{
	private final Handler m_Handler = new Handler();

	private final Runnable m_Close = new Runnable() {
		@Override
		public void run()
		{
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_low_battery);

		String text = getIntent().getStringExtra("popup_text");
		((TextView) findViewById(R.id.popup_text)).setText(text != null ? text : "");
		((Button) findViewById(R.id.popup_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		int time = getIntent().getIntExtra("popup_time", 0);
		if (time > 0)
		{
			m_Handler.postDelayed(m_Close, time);
		}
	}

	@Override
	protected void onDestroy()
	{
		m_Handler.removeCallbacks(m_Close);
		super.onDestroy();
	}
}
