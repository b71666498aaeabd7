package kr.co.eltador.hotspot;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Full-screen notice. The link to the device is already closed when it opens; OK ends the app.
 */
public class InfoPowerOff extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_notice);
		((TextView) findViewById(R.id.info_text)).setText(R.string.START_INFO_POWER_OFF);
		((Button) findViewById(R.id.info_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (CAppMain.getAppMain() != null)
				{
					CAppMain.getAppMain().finish();
				}
				finish();
			}
		});
	}
}
