/*
 * Edits six pairs of GPS text values (an n field and an e field per pair) for one GPS-free row,
 * loaded either from the local table by the "pos" extra or, in current-position mode, from the
 * parcel passed as "Data". Each field is cut to five characters after its last dot when it loses
 * focus, and again before the option dialog opens, so saved or sent values have that form. In
 * current-position mode the dialog offers ten slots and writes the edits into rows 1 to 10.
 * Otherwise it offers save-and-restart, which sends the values to the device through CommRill, or
 * plain save, which writes row mPos and closes the screen. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, finishes save-and-restart on the device's reply and also
 * closes the screen on Bluetooth disconnect or app finish.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CGPSFreeDBManager;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.dto.CGPSFreeDTO;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0e_gpsdc_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.CSelectDialog;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsUserSetting extends CActivity {
	
	static final String TAG = CSettingsUserSetting.class.getName();
	/**
	 * Read once from the "current_pos" extra; it picks the data source, the title, the option list
	 * and which handler processes the dialog choice.
	 */
	private boolean mIsCurrentPos;
	/**
	 * Row id being edited: the "pos" extra, defaulting to -1 when loading from the table and to 1
	 * in current-position mode; the receiver also writes edits back to this id.
	 */
	private long mPos;
	private CEditText EditUser_n1 = null;
	private CEditText EditUser_e1 = null;
	private CEditText EditUser_n2 = null;
	private CEditText EditUser_e2 = null;
	private CEditText EditUser_n3 = null;
	private CEditText EditUser_e3 = null;
	private CEditText EditUser_n4 = null;
	private CEditText EditUser_e4 = null;
	private CEditText EditUser_n5 = null;
	private CEditText EditUser_e5 = null;
	private CEditText EditUser_n6 = null;
	private CEditText EditUser_e6 = null;
	private Button mOptionBtn;
	private LinearLayout mTitleBack;
	private CGPSFreeDBManager mGpsFreeDbManager;
	/**
	 * Holds the twelve values copied from the incoming parcel in current-position mode; it is
	 * never used to save, since saving always rebuilds a DTO from the edit boxes.
	 */
	private CGPSFreeDTO mCurCGPSFreeData;
	/**
	 * Set to the activity in onCreate so the database and progress calls inside the anonymous
	 * receiver, where this is the receiver, still get the activity context.
	 */
	public Context m_Context = null;
	/**
	 * Values match the positions of the two-entry option list built for the non-current mode:
	 * index 0 is save-and-restart, index 1 is save.
	 */
	public interface OPTION  {
		static final int RESTART = 0;
		static final int SAVE =  1;
	}
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	       
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_user_setting);
		CLogHelper.logi(TAG, "0531: csettingsusersetting onCreate");
		
		m_Context = this;
		
		// The edit boxes must be bound before either display path runs, because both write
		// straight into them.
		mGpsFreeDbManager = new CGPSFreeDBManager();
		mCurCGPSFreeData = new CGPSFreeDTO();
		
		setFindViewByIdEditText();
		
		mIsCurrentPos = getIntent().getBooleanExtra("current_pos", false);
		if(mIsCurrentPos == false){
			
		
		// In table mode the twelve values come from the GPS-free row with this id.
		mPos = getIntent().getLongExtra("pos", -1);
		displayGPSFreeDBData(mPos, mGpsFreeDbManager);
		
		}
		
		else if(mIsCurrentPos ==true){
			// In current-position mode the values arrive in the "Data" parcel, and mPos is used
			// only later if a device reply arrives.
			mPos = getIntent().getLongExtra("pos", 1);
			DT_ap_09_gps_0e_gpsdc_in_02_resp inData;
			Intent intent = getIntent();
			inData = intent.getParcelableExtra("Data");
			mCurCGPSFreeData.setUser_n1Col(inData.getGpsFreeData().getUser_n1Col());
			mCurCGPSFreeData.setUser_e1Col(inData.getGpsFreeData().getUser_e1Col());
			
			mCurCGPSFreeData.setUser_n2Col(inData.getGpsFreeData().getUser_n2Col());
			mCurCGPSFreeData.setUser_e2Col(inData.getGpsFreeData().getUser_e2Col());
			
			mCurCGPSFreeData.setUser_n3Col(inData.getGpsFreeData().getUser_n3Col());
			mCurCGPSFreeData.setUser_e3Col(inData.getGpsFreeData().getUser_e3Col());
			
			mCurCGPSFreeData.setUser_n4Col(inData.getGpsFreeData().getUser_n4Col());
			mCurCGPSFreeData.setUser_e4Col(inData.getGpsFreeData().getUser_e4Col());
			
			mCurCGPSFreeData.setUser_n5Col(inData.getGpsFreeData().getUser_n5Col());
			mCurCGPSFreeData.setUser_e5Col(inData.getGpsFreeData().getUser_e5Col());
			
			mCurCGPSFreeData.setUser_n6Col(inData.getGpsFreeData().getUser_n6Col());
			mCurCGPSFreeData.setUser_e6Col(inData.getGpsFreeData().getUser_e6Col());
			displayGetGPSFreeData(mGpsFreeDbManager);
		}
		
		
		
		displayTitle();
		/*Back Button with Image Source*/
		mTitleBack  = (LinearLayout)findViewById(R.id.title_area);
        
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CSettingsUserSetting.this.finish();
			}
		});
		
		
		// Each of the twelve listeners trims its own box to five characters after the dot as soon
		// as the box loses focus.
		EditUser_n1.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					DeleteEditBox(EditUser_n1);
				}
			}
			});
			
		EditUser_e1.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					DeleteEditBox(EditUser_e1);
				}
			}
			});
		
		EditUser_n2.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_n2);
			}
		}
		});
	
		EditUser_e2.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_e2);
			}
		}
		});
		
		EditUser_n3.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_n3);
			}
		}
		});
	
		EditUser_e3.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_e3);
			}
		}
		});
		
		EditUser_n4.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_n4);
			}
		}
		});
	
		EditUser_e4.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_e4);
			}
		}
		});
		
		EditUser_n5.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_n5);
			}
		}
		});
	
		EditUser_e5.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_e5);
			}
		}
		});
		
		EditUser_n6.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_n6);
			}
		}
		});
	
		EditUser_e6.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				DeleteEditBox(EditUser_e6);
			}
		}
		});
		
		mOptionBtn = (Button)findViewById(R.id.btn_option);
		
		mOptionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Trims every over-long box first, so the dialog choice acts on the trimmed text.
				CheckAllEditBox();
				String[] title;
				if(mIsCurrentPos == true){
					// Ten entries named USER_SETTING plus 1 to 10; the chosen index i is later
					// saved as row i+1.
					title = new String[10];
					for(int i=0; i<title.length; i++){
						title[i] = getString(R.string.USER_SETTING)+(i+1);
					}
				}else{
					title = new String[] {getString(R.string.SAVE_RESTART), getString(R.string.SAVE) };
				}

				selectedOption(title);
			}
		});
		
		
		// Registered once; onDestroy unregisters it.
		registerReceiver();
	}
	
	/**
	 * For example, pos 3 in table mode shows the USER_SETTING string followed by 3;
	 * current-position mode shows CURRENT_POSITION instead.
	 */
	private void displayTitle() {
		TextView tv = (TextView)findViewById(R.id.user_setting_title);
		String title;
		if(mIsCurrentPos){
			title = getString(R.string.CURRENT_POSITION);
		}else{
			title = getString(R.string.USER_SETTING)+mPos;
		}
		tv.setText(title);
	}
	

	
	
	
	////////////// [옵션]버튼 누를 때 동작 처리 //////////////////////////////////////
	
	public void selectedOption( String[] title ) {
		
		final CSelectDialog dialog = new CSelectDialog(this, getString( R.string.OPTION),title);
		dialog.show();
		// The choice is read only when the dialog is dismissed, and the mode captured at creation
		// decides which handler gets it.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				int sel = ((CSelectDialog)dialog).getSelect();

				if(mIsCurrentPos){
					selectedCurrent(sel);
				}else{
					selectedUserSetting(sel);
				}
			}
		});
		
	}

	/**
	 * sel = [0~9] : 현재 위치 값을 사용자 설정 1~10 에 저장
	 */
	
	private void selectedCurrent (int sel){
		// Shifts the zero-based list index to a row id: index 0 becomes row 1 and index 9 becomes
		// row 10; any other raw value falls outside 1 to 10 and nothing is saved.
		sel +=1;
		CLogHelper.logi(TAG, "0531: selectedCurrent  sel  "+sel);
		
		if(sel>0&&sel<11) {
			
		// Overwrites the chosen row with the current edit-box text, then shows the saved notice.
		updateDBData(sel, mGpsFreeDbManager);
			
		CNotiDialog noticeDlg = new CNotiDialog(this, getString(R.string.SETTINGS_SAVED), 2000, true);
		noticeDlg.show();
		}
	}
	
	/**
	 * Any index other than 0 or 1 does nothing.
	 */
	private void selectedUserSetting( int sel ) {
		switch( sel ) {
		case OPTION.RESTART://SAVE_RESTART:
			CLogHelper.logi(TAG, "0531: OPTION.RESTART  ");
			// Only sends the values to the device; the row is written later, in the receiver, and
			// only when the device replies true.
			setGpsFreeData();
			break;
		
		case OPTION.SAVE://SAVE:
			CLogHelper.logi(TAG, "0531: OPTION.SAVE  ");
			// Plain save writes the row locally without contacting the device and then closes the
			// screen.
			updateDBData(mPos, mGpsFreeDbManager);
			finish();
			break;
		
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		finish();
	}
    @Override
    protected void onDestroy() {
        // Must run before super.onDestroy so the receiver registered in onCreate is removed while
        // the activity is still valid.
        unregisterReceiver();
        super.onDestroy();
    }
    private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// From API 33 (TIRAMISU) the receiver is registered as not exported, so other apps'
		// broadcasts do not reach it; older versions use the plain two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
	}
	private void unregisterReceiver() {
		// Clearing the field after unregistering makes a second call do nothing.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	/**
	 * Created with the activity, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		
			
		// A Bluetooth disconnect or an app-finish broadcast closes this screen.
		if ( "_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction()) 				
				|| "_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
	   					finish();
	   			CLogHelper.logi(TAG, "0531: ACTION_APP_FINISH");
	   			}
		else if ("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET"
				         .equals(intent.getAction())){
			CLogHelper.logi(TAG, "0531: ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET on received");
			
			// The reply to SetGPSDC carries a return type and, for CME, an error code.
			DT_ap_09_gps_0e_gpsdc_in_02_resp  inData = (DT_ap_09_gps_0e_gpsdc_in_02_resp)(intent.getParcelableExtra("Data"));
				
				if(inData.getmValueOfReturn() == CommRill.Response_Common_Type.CME){
					 CLogHelper.logi(TAG, "0531: ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET cme");
					// The error text comes from CommRill by CME code; if it has none, the generic
					// CME_ERROR string is shown.
					String msg = CAppMain.getCommRill().getCmeString(inData.getCmeError());
		            if (msg == null) {
		                msg = getResources().getString(R.string.CME_ERROR);
		            }
					showResultNotiMsg(msg);
					
				}
				else if(inData.getmValueOfReturn() == CommRill.Response_Common_Type.True){
				// 설정 값이 기기에 전달되었음. 
					
					 CLogHelper.logi(TAG, "0531: ACTION_AP_09_GPS_0E_GPSDC_OUT_03_SET TRUE");
					
					// Only after the device accepts the values does the local row get the edit-box
					// text.
					updateDBData(mPos, mGpsFreeDbManager);
					 
					CSettingDataDBManager mCsSettingDB = new CSettingDataDBManager();
					
					CLogHelper.logi(TAG, "0531: selectedUserSetting  "+Long.toString(mPos));
					// Records mPos under "cur_gps_free_setting" in the settings table, then asks
					// the device to reset, with a progress dialog shown while that request runs.
					mCsSettingDB.updateSettingData(m_Context, "cur_gps_free_setting", Long.toString(mPos));
					
					 CAppMain.getCommRill().ExecSYSRESET(null);
					
					   CProgress ProgressDlg= new CProgress(m_Context, "", CSettingsUserSetting.this.getString(R.string.REQUESTING));
					   ProgressDlg.show();
				}
				  
			}
		}
	};
	

	/**
	 * GPS 좌표 입력용 EditText를 가져오는 부분
	 * */
	private void setFindViewByIdEditText() {
		// Each pair of views maps to one numbered pair of n and e values, in the same order as the
		// DTO columns.
		EditUser_n1 = (CEditText)findViewById(R.id.one_edit1);
		EditUser_e1 = (CEditText)findViewById(R.id.one_edit2);
		
		EditUser_n2 = (CEditText)findViewById(R.id.two_edit1);
		EditUser_e2 = (CEditText)findViewById(R.id.two_edit2);
		
		EditUser_n3 = (CEditText)findViewById(R.id.three_edit1);
		EditUser_e3 = (CEditText)findViewById(R.id.three_edit2);
		
		EditUser_n4 = (CEditText)findViewById(R.id.four_edit1);
		EditUser_e4= (CEditText)findViewById(R.id.four_edit2);
		
		EditUser_n5 = (CEditText)findViewById(R.id.five_edit1);
		EditUser_e5 = (CEditText)findViewById(R.id.five_edit2);
		
		EditUser_n6 = (CEditText)findViewById(R.id.six_edit1);
		EditUser_e6 = (CEditText)findViewById(R.id.six_edit2);
		
	}
	/**
	 * DB 데이타 값을 EditText에 표시하는 부분
	 * */
	private void displayGPSFreeDBData(long mPos, CGPSFreeDBManager gpsFreeDbManager) {
		
		CLogHelper.logd("0531", "053105310531 displayGPSFreeDBData mPos = " + mPos);
		
		// The cursor is read positionally: column 0 is the row id, then columns 1 to 12 alternate
		// n and e for pairs 1 to 6.
		Cursor tmpCursor = gpsFreeDbManager.getGPSFreeDataByID(m_Context, mPos);
		
		tmpCursor.moveToFirst() ;
		
		String user_id	= tmpCursor.getString(0);
		String user_n1 = tmpCursor.getString(1);
		String user_e1 = tmpCursor.getString(2);
		String user_n2 = tmpCursor.getString(3);
		String user_e2 = tmpCursor.getString(4);
		String user_n3 = tmpCursor.getString(5);
		String user_e3 = tmpCursor.getString(6);
		String user_n4 = tmpCursor.getString(7);
		String user_e4 = tmpCursor.getString(8);
		String user_n5 = tmpCursor.getString(9);
		String user_e5 = tmpCursor.getString(10);
		String user_n6 = tmpCursor.getString(11);
		String user_e6 = tmpCursor.getString(12);
		
		     CLogHelper.logd(TAG, "user_id "	+	user_id+"\ttmpCursor.getCount() "+tmpCursor.getCount() );
		// The cursor is closed once all thirteen strings are copied out, before the views are
		// touched.
		tmpCursor.close();
		
		CLogHelper.logd(TAG, "user_n1 "	+	user_n1+"\tuser_e1 "	+	user_e1);
		CLogHelper.logd(TAG, "user_n2 "	+	user_n2+"\tuser_e2 "	+	user_e2);
		CLogHelper.logd(TAG, "user_n3 "	+	user_n3+"\tuser_e3 "	+	user_e3);
		CLogHelper.logd(TAG, "user_n4 "	+	user_n4+"\tuser_e4 "	+	user_e4);
		CLogHelper.logd(TAG, "user_n5 "	+	user_n5+"\tuser_e5 "	+	user_e5);
		CLogHelper.logd(TAG, "user_n6 "	+	user_n6+"\tuser_e6 "	+	user_e6);
		
		// Each setSelection call puts the cursor at the end of the text it has just set.
		EditUser_n1.setText(user_n1);			EditUser_n1.setSelection(user_n1.length());
		EditUser_e1.setText(user_e1);			EditUser_e1.setSelection(user_e1.length());
		EditUser_n2.setText(user_n2);			EditUser_n2.setSelection(user_n2.length());
		EditUser_e2.setText(user_e2);			EditUser_e2.setSelection(user_e2.length());
		EditUser_n3.setText(user_n3);			EditUser_n3.setSelection(user_n3.length());
	    EditUser_e3.setText(user_e3);			EditUser_e3.setSelection(user_e3.length());
		EditUser_n4.setText(user_n4);			EditUser_n4.setSelection(user_n4.length());
		EditUser_e4.setText(user_e4);			EditUser_e4.setSelection(user_e4.length());
		EditUser_n5.setText(user_n5);			EditUser_n5.setSelection(user_n5.length());
		EditUser_e5.setText(user_e5);			EditUser_e5.setSelection(user_e5.length());
		EditUser_n6.setText(user_n6);			EditUser_n6.setSelection(user_n6.length());
		EditUser_e6.setText(user_e6);			EditUser_e6.setSelection(user_e6.length());
		
		
		
		
	}
	
	
	
	/**
	 * mCurCGPSFreeData 의 값을 EditText에 표시하는 부분
	 * */
	private void displayGetGPSFreeData(CGPSFreeDBManager gpsFreeDbManager) {
		
		// Fills the boxes from the parcel copy made in onCreate, in the same order as the table
		// path; the manager argument is not used here.
		CLogHelper.logd("0531", "053105310531 displayGetGPSFreeData mPos = " + mPos);
		
		// CGPSFreeDTO으로 부터 텍스트값 가져옴
		String user_n1 = mCurCGPSFreeData.getUser_n1Col();
		String user_e1 = mCurCGPSFreeData.getUser_e1Col();
		String user_n2 = mCurCGPSFreeData.getUser_n2Col();
		String user_e2 = mCurCGPSFreeData.getUser_e2Col();
		String user_n3 = mCurCGPSFreeData.getUser_n3Col();
		String user_e3 = mCurCGPSFreeData.getUser_e3Col();
		String user_n4 = mCurCGPSFreeData.getUser_n4Col();
		String user_e4 = mCurCGPSFreeData.getUser_e4Col();
		String user_n5 = mCurCGPSFreeData.getUser_n5Col();
		String user_e5 = mCurCGPSFreeData.getUser_e5Col();
		String user_n6 = mCurCGPSFreeData.getUser_n6Col();
		String user_e6 = mCurCGPSFreeData.getUser_e6Col();
		
	
		CLogHelper.logd(TAG, "user_n1 " + user_n1 + "\tuser_e1 " + user_e1);
		CLogHelper.logd(TAG, "user_n2 " + user_n2 + "\tuser_e2 " + user_e2);
		CLogHelper.logd(TAG, "user_n3 " + user_n3 + "\tuser_e3 " + user_e3);
		CLogHelper.logd(TAG, "user_n4 " + user_n4 + "\tuser_e4 " + user_e4);
		CLogHelper.logd(TAG, "user_n5 " + user_n5 + "\tuser_e5 " + user_e5);
		CLogHelper.logd(TAG, "user_n6 " + user_n6 + "\tuser_e6 " + user_e6);
		
		
		EditUser_n1.setText(user_n1);			EditUser_n1.setSelection(user_n1.length());
		EditUser_e1.setText(user_e1);			EditUser_e1.setSelection(user_e1.length());
		EditUser_n2.setText(user_n2);			EditUser_n2.setSelection(user_n2.length());
		EditUser_e2.setText(user_e2);			EditUser_e2.setSelection(user_e2.length());
		EditUser_n3.setText(user_n3);			EditUser_n3.setSelection(user_n3.length());
	    EditUser_e3.setText(user_e3);			EditUser_e3.setSelection(user_e3.length());
		EditUser_n4.setText(user_n4);			EditUser_n4.setSelection(user_n4.length());
		EditUser_e4.setText(user_e4);			EditUser_e4.setSelection(user_e4.length());
		EditUser_n5.setText(user_n5);			EditUser_n5.setSelection(user_n5.length());
		EditUser_e5.setText(user_e5);			EditUser_e5.setSelection(user_e5.length());
		EditUser_n6.setText(user_n6);			EditUser_n6.setSelection(user_n6.length());
		EditUser_e6.setText(user_e6);			EditUser_e6.setSelection(user_e6.length());
	}
	
	
	/**
	 * Writes all twelve edit-box values, not the parcel copy, into the row with the given id.
	 */
	private void updateDBData(long mPos, CGPSFreeDBManager gpsFreeDbManager) {
		
		CLogHelper.logd(TAG, "0531 updateDBData ");
				
		gpsFreeDbManager.updateGPSFreeDataByID(m_Context, mPos, getDataAtEdit());
		 
	}
	/**
	 * Runs the length check on every box and trims only those that fail it.
	 */
	private void CheckAllEditBox() {
        if(GpsValidationCheck(EditUser_n1.getText().toString())==false){
        	DeleteEditBox(EditUser_n1);
        }
        
        if(GpsValidationCheck(EditUser_e1.getText().toString())==false){
			DeleteEditBox(EditUser_e1);
		}
		if(GpsValidationCheck(EditUser_n2.getText().toString())==false){
			DeleteEditBox(EditUser_n2);
		}
		if(GpsValidationCheck(EditUser_e2.getText().toString())==false){
			DeleteEditBox(EditUser_e2);
		}
		if(GpsValidationCheck(EditUser_n3.getText().toString())==false){
			DeleteEditBox(EditUser_n3);
		}
		
		if(GpsValidationCheck(EditUser_e3.getText().toString())==false){
			DeleteEditBox(EditUser_e3);
		}
		if(GpsValidationCheck(EditUser_n4.getText().toString())==false){
			DeleteEditBox(EditUser_n4);
		}
		if(GpsValidationCheck(EditUser_e4.getText().toString())==false){
			DeleteEditBox(EditUser_e4);
		}
		if(GpsValidationCheck(EditUser_n5.getText().toString())==false){
			DeleteEditBox(EditUser_n5);
		}
		
		if(GpsValidationCheck(EditUser_e5.getText().toString())==false){
			DeleteEditBox(EditUser_e5);
		}
		if(GpsValidationCheck(EditUser_n6.getText().toString())==false){
			DeleteEditBox(EditUser_n6);
		}
		if(GpsValidationCheck(EditUser_e6.getText().toString())==false){
			DeleteEditBox(EditUser_e6);
		}
       
}
	/**
	 * Returns false when more than five characters follow the last dot; an empty string counts as
	 * valid.
	 */
	private boolean GpsValidationCheck(String GpsAddress) {
		boolean bIsRet = true;
		int strLength = GpsAddress.length();
		int dotIndex = 0;
		if (strLength != 0) {
			
			// Only the last dot counts, because each later dot overwrites dotIndex.
			for (int i = 0; i <=strLength-1; i++) {
				if (GpsAddress.charAt(i) == '.') {
					dotIndex = i;
					
				}
			}
			// Example: "37.123456" has length 9 and its last dot at 2, so 9-1-2 = 6 > 5 and the
			// check fails. With no dot, dotIndex stays 0, so any text of seven or more characters
			// also fails.
			if ((strLength-1 - dotIndex) > 5) {
				// 마지막 '.' 뒤에 5자리 초과 입력
				bIsRet = false;

			}

		}
		return bIsRet;
	}
	
	// 소수점 아래 5자리까지만 남기고 나머지를 잘라냄
	private void DeleteEditBox(CEditText paramEditText) {
		// The buffer holds at least 25 characters, and each kept character is copied into it at
		// its own index.
		int MAX_BUFFER_LENGTH = 25;
		char[] tmpString;
		String strEditText;
		int i;
		int dotIndex = 0;
		// Counts the dot itself and every character after it; the loop stops once the count passes
		// 5, which keeps five characters after the dot.
		int underDot = 0;
		
		strEditText = paramEditText.getText().toString();
		// The loop may write index i+1 with i at most length-1, so the array needs at least
		// length+1 slots.
		tmpString = new char[Math.max(MAX_BUFFER_LENGTH, strEditText.length() + 1)];
		
		for (i = 0; i < strEditText.length(); i++) {
			if (strEditText.charAt(i) == '.'){
					dotIndex = i;
			}
			tmpString[i] = strEditText.charAt(i);
			
			// Counting starts at the character where dotIndex first becomes positive, which is the
			// dot itself.
			if (dotIndex > 0) {
				underDot +=1;
			}
			
			// Example: "37.1234567" has its dot at 2, which makes the count 1, so the count
			// reaches 6 at i = 7 and the loop stops there; i+1 = 8 characters remain, giving
			// "37.12345".
			if (underDot > 5) {
				tmpString[i+1] = '\0';
				break;
			}
		}
		
		// When the loop ends without a break, i equals the length, so the min keeps the whole text
		// unchanged.
		paramEditText.setText(tmpString, 0, Math.min(i + 1, strEditText.length()));
		}
	
	/**
	 * Builds a fresh DTO from the current box text each time it is called, so it reflects any
	 * trimming already applied.
	 */
	private CGPSFreeDTO getDataAtEdit() {
		CGPSFreeDTO updateItem = new CGPSFreeDTO();
		updateItem.setUser_n1Col(EditUser_n1.getText().toString());
		updateItem.setUser_e1Col(EditUser_e1.getText().toString());
		
		updateItem.setUser_n2Col(EditUser_n2.getText().toString());
		updateItem.setUser_e2Col(EditUser_e2.getText().toString());
		
		updateItem.setUser_n3Col(EditUser_n3.getText().toString());
		updateItem.setUser_e3Col(EditUser_e3.getText().toString());
		
		updateItem.setUser_n4Col(EditUser_n4.getText().toString());
		updateItem.setUser_e4Col(EditUser_e4.getText().toString());
		
		updateItem.setUser_n5Col(EditUser_n5.getText().toString());
		updateItem.setUser_e5Col(EditUser_e5.getText().toString());
		
		updateItem.setUser_n6Col(EditUser_n6.getText().toString());
		updateItem.setUser_e6Col(EditUser_e6.getText().toString());
		
		CLogHelper.logd(TAG, "0531 getDataAtEdit ");
		
		CLogHelper.logd(TAG, "0531 user_n1 "	+	EditUser_n1.getText().toString()+"=\tuser_e1 "	+	EditUser_e1.getText().toString());
		CLogHelper.logd(TAG, "0531 user_n2 "	+	EditUser_n2.getText().toString()+"=\tuser_e2 "	+	EditUser_e2.getText().toString());
		CLogHelper.logd(TAG, "0531 user_n3 "	+	EditUser_n3.getText().toString()+"=\tuser_e3 "	+	EditUser_e3.getText().toString());
		CLogHelper.logd(TAG, "0531 user_n4 "	+	EditUser_n4.getText().toString()+"=\tuser_e4 "	+	EditUser_e4.getText().toString());
		CLogHelper.logd(TAG, "0531 user_n5 "	+	EditUser_n5.getText().toString()+"=\tuser_e5 "	+	EditUser_e5.getText().toString());
		CLogHelper.logd(TAG, "0531 user_n6 "	+	EditUser_n6.getText().toString()+"=\tuser_e6 "	+	EditUser_e6.getText().toString());
		
		return updateItem;
		
    }
	
	private void setGpsFreeData() {
		CLogHelper.logd(TAG, "0531 setGpsFreeData ");
		// Sends the edit values to the device; the receiver's OUT_03_SET branch then handles the
		// reply.
		CAppMain.getCommRill().SetGPSDC(getDataAtEdit());
	}
	
	/**
	 * 결과 메시지 표시하는 부분
	 * */
	private void showResultNotiMsg( String msg ) {
		// The false flag here, unlike the true flag passed for the saved notice in
		// selectedCurrent, goes to CNotiDialog unchanged.
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.show();
		
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	
}
