/*
 * Lets the user choose one of six coordinate display formats and saves the choice under the
 * "gps_format" preference as soon as a row is tapped. onCreate reads the stored format, falling
 * back to DD.ddddd when none is saved, and marks its row by showing that row's check image. Each
 * row tap hides all six images, shows one, saves the value and updates gps_format. Leaving through
 * the title area, the back key or the setting_back handler returns gps_format to the caller as an
 * extra with RESULT_OK. A disconnect or app-finish broadcast closes the screen.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPSLocationCoordinates extends CActivity implements View.OnClickListener {

	private static final String TAG = "CSettingsGPSCoordinates";
	
	/**
	 * These strings are both the stored preference values and the returned extra, so changing one
	 * changes which saved settings still match a row.
	 */
	public static final String GPS_FORMAT1 = "DD.ddddd";
	public static final String GPS_FORMAT2 = "DD/MM/SS.ss";
	public static final String GPS_FORMAT3 = "DD/MM/SS";
	public static final String GPS_FORMAT4 = "DD/MM.mm";
	public static final String GPS_FORMAT5 = "MGRS";
	public static final String GPS_FORMAT6 = "UTM";

	/**
	 * When non-empty, back closes the screen without setting a result.
	 */
	private String m_strCallingClass = null;

	private CSettingsSATPreference m_CSettingsSATPreference = null;

	/**
	 * Mirrors the last saved value, so exit paths return it without reading the preference again.
	 */
	private String gps_format;

    // UI
    private LinearLayout titleLayout;

	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private View view6;
	
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_coordinates);
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, null);
		gps_format = m_CSettingsSATPreference.readItem("gps_format");
		// A missing or empty value falls back to the first format; that default is not written
		// back until the user taps a row.
		if (TextUtils.isEmpty(gps_format))
			gps_format = GPS_FORMAT1;
		
    	// init UI
        titleLayout = (LinearLayout)findViewById(R.id.title_area);
        titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// The calling intent is reused as the result data, so any extras it arrived with
				// go back along with gps_format.
				intent.putExtra("gps_format", gps_format);
				setResult(RESULT_OK, intent);
				finish();
			}
        	
        });
        
        view1 = findViewById(R.id.format1);
        view2 = findViewById(R.id.format2);
        view3 = findViewById(R.id.format3);
        view4 = findViewById(R.id.format4);
        view5 = findViewById(R.id.format5);
        view6 = findViewById(R.id.format6);
        
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
        view5.setOnClickListener(this);
        view6.setOnClickListener(this);
        
        
        img1 = (ImageView) findViewById(R.id.type1);
        img2 = (ImageView) findViewById(R.id.type2);
        img3 = (ImageView) findViewById(R.id.type3);
        img4 = (ImageView) findViewById(R.id.type4);
        img5 = (ImageView) findViewById(R.id.type5);
        img6 = (ImageView) findViewById(R.id.type6);
        
        // All checks are hidden first so that only one shows. A stored value matching none of the
        // six constants leaves every row unchecked.
        hide();
        
        if(gps_format.equals(GPS_FORMAT1)) {
        	img1.setVisibility(View.VISIBLE);
        }
        else if(gps_format.equals(GPS_FORMAT2)) {
        	img2.setVisibility(View.VISIBLE);
        }
        else if(gps_format.equals(GPS_FORMAT3)) {
        	img3.setVisibility(View.VISIBLE);
        }
        else if(gps_format.equals(GPS_FORMAT4)) {
        	img4.setVisibility(View.VISIBLE);
        }
        else if(gps_format.equals(GPS_FORMAT5)) {
        	img5.setVisibility(View.VISIBLE);
        }
        else if(gps_format.equals(GPS_FORMAT6)) {
        	img6.setVisibility(View.VISIBLE);
        }
        
        //register Broadcast Receiver
        registerReceiver();
	}
	
	@Override
	public void onBackPressed() {
		// With a calling class set, super.finish() closes the screen with no result; otherwise the
		// format is returned as on the other exit paths.
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			super.finish();
		}
		else {
			Intent intent = getIntent();
			intent.putExtra("gps_format", gps_format);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// remove Broadcast Receiver
		unregisterReceiver();
		super.onDestroy();
		m_CSettingsSATPreference = null;
	}
	
    @Override
    public void onClickHandler(View tv) {
        // Only setting_back is handled; any other id does nothing.
        switch (tv.getId()) {
        
        case R.id.setting_back:
            Intent intent = getIntent();
            intent.putExtra("gps_format", gps_format);
            setResult(RESULT_OK, intent);
            finish();
            break;            
        }
    }
    
    /**
     * Clears all six check marks; callers show the chosen one right after.
     */
    public void hide() {
    	img1.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);
        img5.setVisibility(View.GONE);
        img6.setVisibility(View.GONE);
    }

	@Override
	public void onClick(View v) {
		// Each case keeps the view, the stored preference and gps_format in step: hide all, show
		// one, save, then update the field. For example, tapping format5 stores "MGRS", and a
		// later back press returns "MGRS". Ids other than the six rows change nothing.
		switch(v.getId()) {
		case R.id.format1:
			hide();
			img1.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", GPS_FORMAT1);
			gps_format = GPS_FORMAT1;
			break;
		case R.id.format2:
			hide();
			img2.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", GPS_FORMAT2);
			gps_format = GPS_FORMAT2;
			break;
		case R.id.format3:
			hide();
			img3.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", GPS_FORMAT3);
			gps_format = GPS_FORMAT3;
			break;
		case R.id.format4:
			hide();
			img4.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", GPS_FORMAT4);
			gps_format = GPS_FORMAT4;
			break;
		case R.id.format5:
			hide();
			img5.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", GPS_FORMAT5);
			gps_format = GPS_FORMAT5;
			break;
		case R.id.format6:
			hide();
			img6.setVisibility(View.VISIBLE);
			m_CSettingsSATPreference.setItem("gps_format", GPS_FORMAT6);
			gps_format = GPS_FORMAT6;
			break;
		}
		
	}
	
    private void registerReceiver() {    	
    	IntentFilter Apfilter = new IntentFilter();
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
    	Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");    	
        registerReceiver(LocalReceiver, Apfilter);
    }

    private void unregisterReceiver() {    	
		// The field is cleared after unregistering, so a repeated call does nothing.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
    }
    
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context inContext, Intent inIntent) {
			CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());
			// Both actions just close the screen and set no result here.
			if (inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				finish();
			}
			else if (inIntent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				finish();
			}
		}
	};
}
