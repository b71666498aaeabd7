package kr.co.eltador.hotspot;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Full-screen notice, started for a result: whatever it returns, the caller ends the app.
 */
public class InfoSimNotInserted extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_notice);
		((TextView) findViewById(R.id.info_text)).setText(R.string.START_INFO_SIM_NOT_INSERTED);
		((Button) findViewById(R.id.info_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
