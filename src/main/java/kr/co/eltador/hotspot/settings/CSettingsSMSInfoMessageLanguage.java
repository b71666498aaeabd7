/*
 * Shows a list of cell broadcast languages, each paired with a DCS code, and lets the user toggle
 * which ones the device receives. It starts from settings passed in the intent, asks CommRill for
 * the current selection, and copies the reply into the shared mCurrentCSCB before redrawing the
 * checkmarks. A tap flips a per-language flag in the "EqualKEYLanguage" preferences, adds or
 * removes the DCS code, and sends a set request. The set notification then triggers a save
 * request, and the save reply returns the data to the caller. Every request and broadcast reply is
 * routed through InnerHandler messages.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSMSInfoMessageLanguage extends CActivity{
	private static final String TAG = "CSettingsSMSInfoMessageLanguage";
	private static final int MSG_INFO_MESSAGE_GET_CSCB = 1;
	private static final int MSG_INFO_MESSAGE_GET_CSCB_RESP = 2;
	private static final int MSG_INFO_MESSAGE_SET_CSCB = 3;
	private static final int MSG_INFO_MESSAGE_SET_CSCB_NOTI = 4;
	private static final int MSG_INFO_MESSAGE_EXEC_CSAS = 5;
	private static final int MSG_INFO_MESSAGE_EXEC_CSAS_RESP = 6;

	/**
	 * Static, so the handler and every instance share one object. It stays null when the intent
	 * has no extras, yet the click handler and updateLanguageList use it directly.
	 */
	private static DT_ap_05_sms_and_cbs_07_cscb_in_03_set mCurrentCSCB = null;

	private ListView mListView;
	private settingAdapter mAdapter;
	private LinearLayout titleLayout;
	/**
	 * Static and shared with InnerHandler. It is shown for each GET and SET request and dismissed
	 * on the GET reply, the save reply, showNotiMsg or onDestroy.
	 */
	static CProgress m_ProgressDialog = null;
	/**
	 * Holds one item per row of arrays in the same order, so a list position indexes both.
	 */
	private ArrayList<CLanguageItem> mLanguageItem = new ArrayList<CLanguageItem>();

	/* Language title and its DCS value */
	int[][] arrays = new int[][] {
		{R.string.arab,     34},
		{R.string.indi,     17},
		{R.string.chinese,  17},
		{R.string.english,  1},
		{R.string.french,   3},
		{R.string.geman,    0},
		{R.string.italy,    2},
		{R.string.japanese, 17},
		{R.string.korean,   17},
		{R.string.portu,    8},
		{R.string.russian,  35},
		{R.string.spanish,  4},
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logf(TAG, "onCreate()");
        setContentView(R.layout.setting_language);

        Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCurrentCSCB = (DT_ap_05_sms_and_cbs_07_cscb_in_03_set)bundle.getParcelable("currentData");
		}

		// The receiver is registered before the GET request at the end of onCreate, so that
		// request's reply broadcast can reach this screen.
		registerReceiver();

		titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View listener) {
				finish();
			}
		});

        mListView = (ListView) findViewById(R.id.setting_lang_list_view);
        // Every item starts unchecked. The real checks come from updateLanguageList once the GET
        // reply arrives.
        for(int[] res : arrays){
        	CLanguageItem item = new CLanguageItem(getResources().getString(res[0]), false, res[1]);
        	mLanguageItem.add(item);
        }

        mAdapter = new settingAdapter(this, R.layout.settings_preference_list_item, mLanguageItem);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> inAdapter, View inView, int inPosition, long inId) {
				// The DCS array is edited in place and then set back on mCurrentCSCB.
				byte[] savedDCS = mCurrentCSCB.getCscbDcs();
				byte savedTotalDCS = mCurrentCSCB.getCscbTotalDcs();
				int[] selectedDCS = arrays[inPosition];
				boolean alreadyExist = false;
				// The presence scan always reads ten entries, whatever the total says, so
				// getCscbDcs must return at least ten.
				int DCS_MAX = 10;

				SharedPreferences mSavedEqualKeyLanguage = getSharedPreferences("EqualKEYLanguage",Context.MODE_PRIVATE);
				SharedPreferences.Editor mSavedEqualKeyLanguageEdit = mSavedEqualKeyLanguage.edit();

				// The key is the title's resource id as text. checkedEqaulLanguage and
				// needCheckSameLanguage read the same keys.
				String checkedKey = String.valueOf(arrays[inPosition][0]);
				Boolean beforeChecked = mSavedEqualKeyLanguage.getBoolean(checkedKey, false);

				// Each tap flips the stored flag for this language, so a second tap on the same
				// row turns it off again.
				if(beforeChecked != null) {
					mSavedEqualKeyLanguageEdit.putBoolean(checkedKey, !beforeChecked);
				} else {
					mSavedEqualKeyLanguageEdit.putBoolean(checkedKey, false);
				}

				// commit writes synchronously, so checkedEqaulLanguage below already sees the
				// flipped flag.
				mSavedEqualKeyLanguageEdit.commit();

				for(int i=0; i<DCS_MAX; i++) {
					if(savedDCS[i] == selectedDCS[1]) {
						alreadyExist = true;
					}
				}

				// Example: the list is {1,3} with a total of 2, and English (1) is tapped. The
				// matching slot becomes 0x7f, the total drops to 1, and the array is re-sorted.
				if(alreadyExist) {
					for(int i=0; i<DCS_MAX; i++) {
						if(savedDCS[i] == selectedDCS[1]) {
							// DCS 17 is removed only when none of its four languages is still
							// flagged. Example: Korean and Japanese are on and Korean is tapped;
							// Korean's flag is now false but Japanese's is true, so 17 stays.
							// Tapping Chinese while 17 is present changes only Chinese's flag.
							if(selectedDCS[1] == 17 && checkedEqaulLanguage()) {
								// Chinese, korean, japanese and hindi all share the same dcs(17)
							} else {
								savedDCS[i] = 0x7f;
								savedTotalDCS--;
								mCurrentCSCB.setCscbTotalDcs(savedTotalDCS);
								mCurrentCSCB.setCscbDcs(savedDCS);
								mCurrentCSCB.sortCscbDcs();
							}
						}
					}
				} 
				else {
					// The new code is appended at index total. Example: with a total of 2, Spanish
					// writes 4 into slot 2 and the total becomes 3. The total must be below the
					// array length.
					savedDCS[savedTotalDCS] = (byte) selectedDCS[1];
					savedTotalDCS++;
					mCurrentCSCB.setCscbTotalDcs(savedTotalDCS);
					mCurrentCSCB.setCscbDcs(savedDCS);
					mCurrentCSCB.sortCscbDcs();
				}

				// Every tap sends the whole updated selection, even when only a flag changed.
				sendHandleMessge(MSG_INFO_MESSAGE_SET_CSCB);
			}});
        sendHandleMessge(MSG_INFO_MESSAGE_GET_CSCB);
	}

	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if( m_ProgressDialog != null ) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		// The receiver is dropped before super.onDestroy so no broadcast reaches a finished
		// screen.
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * Work is queued on m_Handler rather than run directly, so clicks and broadcast replies run
	 * one at a time through handleMessage.
	 */
	public void sendHandleMessge(int inWhat) {
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null) {
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Turns reply broadcasts into handler messages carrying the "Data" parcelable, and closes the
	 * screen on app-finish or Bluetooth-disconnect actions.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			CLogHelper.logi(TAG,"receive.. BrocastReceiver = "+intent.getAction());

			Message msg = null;
			if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP")) {
				msg = m_Handler.obtainMessage(CSettingsSMSInfoMessageLanguage.MSG_INFO_MESSAGE_GET_CSCB_RESP, intent.getParcelableExtra("Data")); 
			}else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI")) {
				msg = m_Handler.obtainMessage(CSettingsSMSInfoMessageLanguage.MSG_INFO_MESSAGE_SET_CSCB_NOTI, intent.getParcelableExtra("Data")); 
			}else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP")) {
				msg = m_Handler.obtainMessage(CSettingsSMSInfoMessageLanguage.MSG_INFO_MESSAGE_EXEC_CSAS_RESP, intent.getParcelableExtra("Data")); 
			}else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
				CSettingsSMSInfoMessageLanguage.this.finish();
			}else if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
				CSettingsSMSInfoMessageLanguage.this.finish();
			}

			if(msg != null)
				m_Handler.sendMessage(msg);
		}
	};

	/**
	 * The handler holds only a weak reference to this activity.
	 */
	private InnerHandler m_Handler = new InnerHandler(this);

	private void registerReceiver() {
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(LocalReceiver,Apfilter);
	}

	private void unregisterReceiver() {
		// Clearing the field makes a second call do nothing.
		if( LocalReceiver != null ) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
	}

	/**
	 * Returns true if any of the four languages sharing DCS 17 is flagged.
	 */
	private boolean checkedEqaulLanguage() {
		SharedPreferences mSavedEqualKeyLanguage = getSharedPreferences("EqualKEYLanguage",Context.MODE_PRIVATE);
		return mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.indi), false)
			|| mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.chinese), false)
			|| mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.japanese), false)
			|| mSavedEqualKeyLanguage.getBoolean(String.valueOf(R.string.korean), false);
	}

	private boolean needCheckSameLanguage(int res) {
		SharedPreferences mSavedEqualKeyLanguage = getSharedPreferences("EqualKEYLanguage",Context.MODE_PRIVATE);
		return mSavedEqualKeyLanguage.getBoolean(String.valueOf(res), false);
	}

	/**
	 * Clears every check, then checks each item whose DCS appears among the first total entries.
	 * For DCS 17 the code alone cannot tell the languages apart, so the stored flag decides.
	 * Example: with codes {1,17} and only Korean flagged, English and Korean are checked but
	 * Chinese is not.
	 */
	public void updateLanguageList() {
		byte[] savedDCS = mCurrentCSCB.getCscbDcs();
		byte savedTotalDCS = mCurrentCSCB.getCscbTotalDcs();

		int index = 0;
		for(int[] res : arrays){
			// The placeholder is replaced at once by the existing item, so items are updated in
			// place.
			CLanguageItem mItem = new CLanguageItem("", false, 0);
			mItem = mLanguageItem.get(index);
			mItem.setCheck(false);

			for(int i=0; i<savedTotalDCS; i++) {
				if(res[1] != savedDCS[i]) {
					continue;
				}
				if(res[1] == 17) {
					if(needCheckSameLanguage(res[0])) {
						mItem.setCheck(true);
					}
				} else {
					mItem.setCheck(true);
				}
				break;
			}
			mLanguageItem.set(index, mItem);
			index++;
		}
		// Forces the rows to redraw so getView reads the new check states.
		mListView.invalidateViews();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		}
	}

	/**
	 * Dismisses any open progress dialog first, so the message is not hidden behind it. The result
	 * is set to OK once the message closes.
	 */
	private void showNotiMsg(String msg) {
		if(m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
		CLogHelper.logd(TAG, "[showNotiMsg]");
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				CSettingsSMSInfoMessageLanguage.this.setResult(RESULT_OK);
			}
		});
		mCNotiDialog.show();
	}

	class settingAdapter extends ArrayAdapter<CLanguageItem> {
    	private int mResID = 0;
    	private CLanguageItem mItem;

    	public settingAdapter(Context context, int resourceID, ArrayList<CLanguageItem> item) {
    		super(context, resourceID, item);
    		mResID = resourceID;
    	}

    	/**
    	 * Inflates a fresh row on every call and reads the outer list directly, not the adapter's
    	 * copy.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View v= vi.inflate(mResID, null);
    		mItem = mLanguageItem.get(position);

    		if (mItem != null) {
    			TextView text = (TextView)v.findViewById(R.id.setting_prefrence_list_tv);
        		ImageView checked = (ImageView)v.findViewById(R.id.setting_preference_list_check);
        		text.setText(mItem.getTitle());
        		if(mItem.getCheck()) {
            		checked.setVisibility(View.VISIBLE);
            	} else {
            		checked.setVisibility(View.GONE);
            	}
        	}
    		return v;
    	}
	}

    static class InnerHandler extends Handler {
		WeakReference<CSettingsSMSInfoMessageLanguage> m_HandlerObj;

		InnerHandler(CSettingsSMSInfoMessageLanguage activity) {
			m_HandlerObj = new WeakReference<CSettingsSMSInfoMessageLanguage>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CSettingsSMSInfoMessageLanguage activity = m_HandlerObj.get();
			if (msg != null) {
				switch (msg.what) {
				case MSG_INFO_MESSAGE_GET_CSCB:
				{
					// Blocks the screen with a progress dialog until the GET reply dismisses it.
					m_ProgressDialog = new CProgress(activity, null, activity.getString(R.string.WAIT));
					m_ProgressDialog.show();
					CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
				}
					break;
				case MSG_INFO_MESSAGE_GET_CSCB_RESP:
				{
					if(m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}

					DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = (DT_ap_05_sms_and_cbs_07_cscb_in_02_resp)msg.obj;
					switch(inData.getEndOfData())
					{
					// Only END_OF_DATA_PROCESS replies update the settings. Other values just
					// close the progress dialog.
					case END_OF_DATA_PROCESS:
					{
						mCurrentCSCB.setCscbStatus(inData.getStatus());
						mCurrentCSCB.setCscbTotalMids(inData.getTotalMids());
						mCurrentCSCB.setCscbMids(inData.getMids());

						mCurrentCSCB.setCscbTotalDcs(inData.getTotalDcs());
						mCurrentCSCB.setCscbDcs(inData.getDcs());

						activity.updateLanguageList();
					}
					break;
					}
				}
					break;
				case MSG_INFO_MESSAGE_SET_CSCB:
				{
					m_ProgressDialog = new CProgress(activity, null, activity.getString(R.string.WAIT));
					m_ProgressDialog.show();
					// Accepted is sent as 0 and any other status as 1.
					byte mStatus       = (byte) ((mCurrentCSCB.getCscbStatus() == CommRill.SMS_Mid_Dcss_Type.Accepted) ? 0 : 1);
					byte mTotalMids    = mCurrentCSCB.getCscbTotalMids();
					int[][] mMids      = mCurrentCSCB.getCscbMids();
					byte mTotalDcs     = mCurrentCSCB.getCscbTotalDcs();
					byte[] mDcs        = mCurrentCSCB.getCscbDcs();

					CAppMain.getCommRill().SetSmsSelectCellBroadMsgType(mStatus,mTotalMids,mMids,mTotalDcs,mDcs);
				}
					break;
				// The set notification chains straight into the save request. The progress dialog
				// stays open until the save reply arrives.
				case MSG_INFO_MESSAGE_SET_CSCB_NOTI:
					activity.sendHandleMessge(MSG_INFO_MESSAGE_EXEC_CSAS);
					break;
				case MSG_INFO_MESSAGE_EXEC_CSAS:
				{
					CAppMain.getCommRill().ExecSmsSaveSetting();
				}
					break;
				case MSG_INFO_MESSAGE_EXEC_CSAS_RESP:
				{
					if(m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
						m_ProgressDialog = null;
					}
					DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = (DT_ap_05_sms_and_cbs_08_csas_in_02_resp)msg.obj;
					switch(inData.getValueOfReturn())
					{
					// On success the updated settings go back to the caller under "currentData".
					case True:
						activity.setResult(RESULT_OK, new Intent().putExtra("currentData", mCurrentCSCB));
						activity.showResultNotiDialog(activity.getString(R.string.topic_saved), 500, true);
						break;
					// On a CME reply, the error code is turned into text and shown.
					case CME:
						activity.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
						break;
					}
					// Checks are redrawn after either outcome.
					activity.updateLanguageList();
				}
					break;
				}
			}
		}
	}

    /**
     * Holds one row's title, check state and DCS code. Rows are looked up by position, not by
     * mDcs.
     */
    class CLanguageItem {
        String mTitle;
        boolean mCheck;
        int mDcs;

        CLanguageItem(String inTitle, boolean inCheck, int inDcs) {
            this.mTitle = inTitle;
            this.mCheck = inCheck;
            this.mDcs = inDcs;
        }
        public void setTitle(String inData) { mTitle = inData; }
        public String getTitle() { return this.mTitle; }
        public boolean getCheck() { return this.mCheck; }
        public void setCheck(boolean inData) { mCheck = inData; }
        public int getDcs() { return this.mDcs; }
        public void setDcs(int inData) { this.mDcs = inData; }
    }
}
