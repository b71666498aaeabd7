/*
 * Screen that shows the bundled open-source license page in a WebView. Tapping the title area or
 * the setting_back view, or pressing the back key, closes it.
 */
package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsLicenses extends CActivity {
	final private static String TAG = "CSettingsLicenses";
	private LinearLayout titleLayout;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_licenses);

        titleLayout = (LinearLayout) findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        WebView wv = (WebView) findViewById(R.id.webView);
	    // The android_res URL reads res/raw/open_source_licenses.html from the app package, so no
	    // network access is needed.
	    wv.loadUrl("file:///android_res/raw/open_source_licenses.html");
	}
	
	@Override
	public void onBackPressed() {
		CLogHelper.logf(TAG, "onBackPressed");
		CSettingsLicenses.this.finish();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.setting_back:
			{
				finish();
				break;
			}
			default:
				break; 
		}
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
