package kr.co.eltador.hotspot.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kr.co.eltador.hotspot.R;

/**
 * Legacy device picker of the Bluetooth version (only the unused CHomeMain.SearchDevice opens it).
 * It returns RESULT_OK with EXTRA_EXIT_PROGRAM: 1 asks the caller to end the app, 0 to go on.
 */
public class DeviceListActivity extends Activity
{
	public static final String EXTRA_EXIT_PROGRAM = "exit_program";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		((Button) findViewById(R.id.device_list_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				close(0);
			}
		});
		((Button) findViewById(R.id.device_list_exit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				close(1);
			}
		});
	}

	private void close(int exit)
	{
		Intent data = new Intent();
		data.putExtra(EXTRA_EXIT_PROGRAM, exit);
		setResult(RESULT_OK, data);
		finish();
	}
}
