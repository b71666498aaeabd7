/*
 * Lets the user pick one of ten numbered user settings, or the current GPS-free state, and opens
 * CSettingsUserSetting for it. A list row opens that screen at once with its number. The current
 * row first sends a GPSDC request and shows a progress dialog, and the screen opens only when the
 * matching response broadcast arrives. mProgressDlg marks a pending request, and mIntent carries
 * the target screen across that wait. The header shows the stored current setting and is refreshed
 * on each resume.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0e_gpsdc_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsGPSFree extends CActivity {
	static final String TAG = CSettingsGPSFree.class.getName();
	
	private Context m_Context;

	// Progress Animation
	private CProgress mProgressDlg = null;
	
	// user setting 화면 이동용 intent
	Intent mIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_gps_free);

		m_Context = this;
		// Registered once here; onDestroy unregisters it.
		registerReceiver();
		
		// 현재값 표시
		displayCurrentValue();
		
		// 현재 GPSFree
		mCurrentPos = (RelativeLayout)findViewById(R.id.current_pos);
		// Tapping the current row does not open the next screen directly: selectUserSetting sends
		// the request, and the broadcast receiver finishes the navigation.
		mCurrentPos.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				selectUserSetting(1, true);
			}
		});
		
		// Title Back
		mTitleBack = (LinearLayout)findViewById(R.id.title_area);
		mTitleBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Builds ten labels as the USER_SETTING string followed by 1 to 10, so row 0 reads the
		// label plus "1". These numbers match the pos extra sent later.
		ArrayList<String> listItem = new ArrayList<String>(); 
		
		// 사용자 정의 설정값 설정
		for (int i=1; i <= 10; i++) {
				String item = new StringBuilder(
						getString(R.string.USER_SETTING))
						.append(Integer.toString(i)).toString();
				listItem.add(item);
			}
				
		// gps free list view 설정
		mGPSFreeList = (ListView) findViewById(R.id.setting_gps_free_list_view);
		mGPSFreeAdapter = new GPSFreeAdapter(this, R.layout.settings_gps_free, listItem);		
		mGPSFreeList.setAdapter(mGPSFreeAdapter);
		// ArrayAdapter reports each row's id as its position, so id here is 0 to 9.
		// selectUserSetting adds one, so the third row (id 2) opens user setting 3.
		mGPSFreeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				selectUserSetting(id, false);				
			}
		});
	}
	
	/**
	 * @brief 초기화면 세팅.
	 */
	private void displayCurrentValue(){
		TextView mCurrentValue = (TextView)findViewById(R.id.user_setting_value);
		CSettingDataDBManager settingDataDbManager = new CSettingDataDBManager();
		// Read on every call, so a value saved on the user-setting screen shows after returning.
		// An empty stored value leaves the text blank rather than showing the label alone.
		String curGPSFreeSetting = settingDataDbManager.getSettingData(m_Context,"cur_gps_free_setting");
		
		if(curGPSFreeSetting.equals("")){
			mCurrentValue.setText("");
		}else{
			mCurrentValue.setText(new StringBuilder().append(getString(R.string.USER_SETTING))
															.append(curGPSFreeSetting).toString());
		}
	}

	
	/**
	 * @brief user setting 화면으로 이동.
	 * @param position : pos값
	 * @param isCurrentPosition : 현재 GPSFree 선택 여부.
	 */
	private void selectUserSetting(long position, boolean isCurrentPosition){
		// The intent is built before branching because the current-position path reuses it later
		// in the receiver, once the response arrives.
		mIntent = new Intent(this, CSettingsUserSetting.class);
		
		if(isCurrentPosition){	// 현재 GPSFree 선택 일 경우
			// GPSDC 요청 후 Progress Animation 실행
			CAppMain.getCommRill().GetGPSDC(null);
			mProgressDlg = new CProgress(m_Context, "", getString(R.string.REQUESTING));
			mProgressDlg.show();
		}else{
			mIntent.putExtra("pos", position + 1);		// 몇 번 째 user setting 인지 전달
			// Always false on this path; the receiver sets it true for the current-position path.
			mIntent.putExtra("current_pos", isCurrentPosition);
			startActivity(mIntent);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the header after the user-setting screen closes and this one comes back.
		displayCurrentValue();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver();
		// Dismissing a still-pending dialog here keeps it from outliving the activity when no
		// response came.
		if(mProgressDlg != null){
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	// Broadcast Receiver
    private void registerReceiver() {
    	// Disconnect and app-finish close this screen; the third action carries the GPSDC
    	// response.
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
    	filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
    	filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP");
    	
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterReceiver() {    	
		// The field is cleared after unregistering, so a second call does nothing instead of
		// unregistering twice.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
    }

    /**
     * Broadcast Receive
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction()) 
            	|| "_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
                finish();
            }
            else if ("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP".equals(intent.getAction())) {
            	// Dismissed before the result is checked, so the progress dialog closes on both
            	// the error and the success path.
            	// A response with no pending request from this screen is ignored.
            	if(mProgressDlg == null){
            		return;
            	}
            	mProgressDlg.dismiss();
            	mProgressDlg = null;
            	
            	DT_ap_09_gps_0e_gpsdc_in_02_resp inData;
            	inData = intent.getParcelableExtra("Data");
            	// On a CME result, the text mapped from the error code is shown, falling back to
            	// the generic CME_ERROR string when the code has no mapping. The user stays on
            	// this screen.
            	if (inData.getmValueOfReturn() == CommRill.Response_Common_Type.CME) {
            		String errMsg = CAppMain.getCommRill().getCmeString(inData.getCmeError());
					if (errMsg == null) {
						errMsg = getResources().getString(R.string.CME_ERROR);
					}
					showResultNotiMsg(errMsg);
            	}else{
            		CLogHelper.logi(TAG,"0531: ACTION_AP_09_GPS_0E_GPSDC_IN_02_RESP");
                	// The current-position path always opens user setting 1 and passes the
                	// response parcel under "Data" for that screen to use.
                	mIntent.putExtra("pos", 1L);
                	mIntent.putExtra("current_pos", true);
                	Bundle ret = new Bundle();
                	ret.putParcelable("Data", inData);
                	mIntent.putExtras(ret);
                	startActivity(mIntent);
            	}
            }
        }
    };
    
    // listview
    private GPSFreeAdapter mGPSFreeAdapter;
    private ListView mGPSFreeList;
    
    // 현재 GPSFree 선택
    private RelativeLayout mCurrentPos;
    
    // back key
	private LinearLayout mTitleBack;
	
	/**
	 * Rows come from gps_free_list_item, because getView builds each row itself from the label
	 * list.
	 */
	class GPSFreeAdapter extends ArrayAdapter<String> {
		ArrayList<String> list;
		
		public GPSFreeAdapter(Context context, int resource, ArrayList<String> values) {
			super(context, resource, values);
			this.list = values;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;		

			// A recycled row is reused as is and only its text is replaced, so each row shows
			// list.get(position).
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.gps_free_list_item, null);
			}
			
			TextView tv = (TextView) v.findViewById(R.id.gps_free_item);
			tv.setText(list.get(position));
									
			return v;
		}
	}
	
	/**
	 * @brief Noti Message 생성.
	 * @param msg : 에러 메시지
	 */
	private void showResultNotiMsg(String msg) {
		// The dialog is shown with an empty dismiss listener, so closing it has no further effect.
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.show();
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
	}
}
