package kr.co.eltador.hotspot;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

import kr.co.eltador.util.helper.CLogHelper;

/**
 * The launcher. It asks for the runtime permissions the app needs (the phone's own call state for
 * CAppMain's call listener, the address book, call audio, notifications) and then opens CAppMain.
 * It stays under CAppMain, which finishes it in onDestroy.
 */
public class Splash extends Activity
{
	private static final String TAG = "Splash";
	private static final int REQUEST_PERMISSIONS = 1;

	private static Splash mThis = null;

	public static Activity getSplash()
	{
		return mThis;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mThis = this;
		setContentView(R.layout.splash);

		String[] missing = missingPermissions();
		if (missing.length == 0)
		{
			openAppMain();
		}
		else
		{
			requestPermissions(missing, REQUEST_PERMISSIONS);
		}
	}

	private String[] missingPermissions()
	{
		ArrayList<String> list = new ArrayList<String>();
		String[] wanted = {
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.RECORD_AUDIO };
		for (String p : wanted)
		{
			if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
			{
				list.add(p);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
		{
			list.add(Manifest.permission.POST_NOTIFICATIONS);
		}
		return list.toArray(new String[0]);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// CAppMain registers a call-state listener, which needs READ_PHONE_STATE from API 31.
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			openAppMain();
		}
		else
		{
			CLogHelper.loge(TAG, "READ_PHONE_STATE refused");
			finish();
		}
	}

	private void openAppMain()
	{
		Intent intent = new Intent(this, CAppMain.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy()
	{
		if (mThis == this)
		{
			mThis = null;
		}
		super.onDestroy();
	}
}
