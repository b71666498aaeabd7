/*
 * Works on one CSCB settings object, mCurrentCSCB. It starts from the "currentData" extra, is
 * refreshed from the device's reply, and addTopic or removeTopic change its MID table locally
 * before the whole object is sent back. All device traffic goes through InnerHandler. The
 * broadcast receiver turns the device's replies into handler messages, and the save (CSAS) is run
 * only after the CSCB set notification arrives. mPendingKey and mPendingTitle carry the name of a
 * new topic across this round trip, and the name is written to SharedPreferences only on a True
 * CSAS reply with a non-empty name. On any other reply the device's settings are read again.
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
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_02_resp;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_07_cscb_in_03_set;
import kr.co.eltador.hotspot.parceldata.DT_ap_05_sms_and_cbs_08_csas_in_02_resp;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Cell-broadcast topics: the message ids (MIDs, as "from-to" pairs, at most five) of the
 * "currentData" settings. Adding (a MID "n" or a range "n-m", with an optional name) or deleting a
 * topic sends the settings to the device (CSCB set, then CSAS save) like the language screen; on
 * success the new settings go back under "currentData" with RESULT_OK. Names are kept on the phone
 * (SharedPreferences "sat_topic", key "topic_title" + "from-to").
 */
public class CSettingsSMSInfoMessageTopic extends CActivity {
	private static final String TAG = "CSettingsSMSInfoMessageTopic";

	public static final int MAX_TOPICS = 5;
	/**
	 * parseMid's pattern accepts up to 99999, so this bound is what rejects values above 65535.
	 */
	public static final int MAX_MID = 65535;

	/**
	 * The message ids follow one save: SET_CSCB, then the device's SET_CSCB_NOTI, then EXEC_CSAS,
	 * then EXEC_CSAS_RESP. GET_CSCB and GET_CSCB_RESP make up the read.
	 */
	private static final int MSG_GET_CSCB = 1;
	private static final int MSG_GET_CSCB_RESP = 2;
	private static final int MSG_SET_CSCB = 3;
	private static final int MSG_SET_CSCB_NOTI = 4;
	private static final int MSG_EXEC_CSAS = 5;
	private static final int MSG_EXEC_CSAS_RESP = 6;

	/**
	 * Passed to CProgress, in milliseconds, as its time limit.
	 */
	private static final int WAIT_TIME = 10000;

	/**
	 * Never null after onCreate. Add and remove edit it before the device has answered.
	 */
	private DT_ap_05_sms_and_cbs_07_cscb_in_03_set mCurrentCSCB = null;
	/**
	 * One display row for each of the first totalMids() MID entries, in the same order, so
	 * removeTopic can use a list position as the MID index.
	 */
	private final ArrayList<String> mRows = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter = null;
	private ListView mListView = null;
	private TextView mEmptyView = null;
	private CEditText mEditMid = null;
	private CEditText mEditTitle = null;
	private CProgress m_ProgressDialog = null;
	/** Name of a topic being added, stored once the device has saved it. */
	private String mPendingKey = null;
	private String mPendingTitle = null;

	private final InnerHandler m_Handler = new InnerHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLogHelper.logi(TAG, "onCreate()");
		setContentView(R.layout.setting_topic);

		// When the caller passes no data, an empty settings object is used until the device's
		// reply fills it.
		mCurrentCSCB = (DT_ap_05_sms_and_cbs_07_cscb_in_03_set) getIntent().getParcelableExtra("currentData");
		if (mCurrentCSCB == null)
			mCurrentCSCB = new DT_ap_05_sms_and_cbs_07_cscb_in_03_set();

		registerReceiver();

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.uikit_topic_list);
		mEmptyView = (TextView) findViewById(R.id.uikit_topic_empty);
		mEditMid = (CEditText) findViewById(R.id.uikit_topic_mid);
		mEditTitle = (CEditText) findViewById(R.id.uikit_topic_title);
		mEditMid.setInputType(InputType.TYPE_CLASS_PHONE);

		mAdapter = new ArrayAdapter<String>(this, R.layout.settings_call_list_item, R.id.settings_call_list_tv, mRows);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final CDailogChooseType confirm = new CDailogChooseType(CSettingsSMSInfoMessageTopic.this,
						getString(R.string.DELETE), mRows.get(position), getString(R.string.DELETE), false, 1);
				confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (confirm.getSelect() == 1)
							removeTopic(position);
					}
				});
				confirm.show();
			}
		});

		updateTopicList();
		sendHandleMessge(MSG_GET_CSCB);
	}

	// ------------------------------------------------------------ MID list

	private int totalMids() {
		// Clamps the count to the range 0..5: a count of 7 gives 5 and a negative count gives 0.
		// Loops over the five MID rows that copyMids allocates therefore stay in range.
		int total = mCurrentCSCB.getCscbTotalMids();
		return Math.max(0, Math.min(total, MAX_TOPICS));
	}

	/**
	 * (10, 10) gives "10" and (10, 20) gives "10-20", the same forms that parseMid accepts. The
	 * string is used as the suffix of a topic's name key.
	 */
	static String midKey(int from, int to) {
		return from == to ? String.valueOf(from) : from + "-" + to;
	}

	private SharedPreferences topicPrefs() {
		return getSharedPreferences(CSettingsString.SHARED_TOPIC_FILENAME, Context.MODE_PRIVATE);
	}

	/** Rebuilds the rows: "name (mid)" or just the mid. */
	public void updateTopicList() {
		mRows.clear();
		int[][] mids = mCurrentCSCB.getCscbMids();
		SharedPreferences prefs = topicPrefs();
		for (int i = 0; i < totalMids(); i++) {
			String key = midKey(mids[i][0], mids[i][1]);
			// A topic without a stored name reads as "", and its row then shows only the MID.
			String title = prefs.getString(CSettingsString.TOPIC_TITLE + key, "");
			mRows.add(title.length() > 0 ? title + " (" + key + ")" : key);
		}
		mAdapter.notifyDataSetChanged();
		mEmptyView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Parses "n" or "n-m" (0..65535, n <= m) into {from, to}; null when malformed.
	 */
	static int[] parseMid(String text) {
		if (text == null)
			return null;
		text = text.trim();
		// Allows one number or two numbers joined by a hyphen, each 1 to 5 digits. "50-60" gives
		// {50, 60}, "60-50" fails the from > to test, and "70000" fails the MAX_MID test.
		if (!text.matches("[0-9]{1,5}(-[0-9]{1,5})?"))
			return null;
		String[] parts = text.split("-");
		int from = Integer.parseInt(parts[0]);
		int to = parts.length > 1 ? Integer.parseInt(parts[1]) : from;
		if (from > MAX_MID || to > MAX_MID || from > to)
			return null;
		return new int[] { from, to };
	}

	private void addTopic() {
		String midText = mEditMid.getText().toString().trim();
		if (midText.length() == 0) {
			showNotiMsg(getString(R.string.SETTINGS_INPUTEMPTY));
			return;
		}
		int[] mid = parseMid(midText);
		if (mid == null) {
			showNotiMsg(getString(R.string.uikit_topic_invalid));
			return;
		}
		int total = totalMids();
		int[][] mids = mCurrentCSCB.getCscbMids();
		// Only exact pairs count as duplicates, so overlapping entries such as "10-20" and "15"
		// can both be added.
		for (int i = 0; i < total; i++) {
			if (mids[i][0] == mid[0] && mids[i][1] == mid[1]) {
				showNotiMsg(getString(R.string.uikit_topic_exists));
				return;
			}
		}
		// The duplicate check runs first, so a duplicate typed into a full list shows "exists"
		// rather than "full".
		if (total >= MAX_TOPICS) {
			showNotiMsg(getString(R.string.uikit_topic_full));
			return;
		}
		// copyMids always returns five rows, so row `total` exists here because total < 5.
		int[][] newMids = copyMids(mids);
		newMids[total][0] = mid[0];
		newMids[total][1] = mid[1];
		mCurrentCSCB.setCscbMids(newMids);
		mCurrentCSCB.setCscbTotalMids((byte) (total + 1));
		// The name waits for the device's save reply before it is written, while the MID table is
		// already changed locally.
		mPendingKey = midKey(mid[0], mid[1]);
		mPendingTitle = mEditTitle.getText().toString().trim();
		CDevice.hideKeypad(this);
		sendHandleMessge(MSG_SET_CSCB);
	}

	private void removeTopic(int position) {
		int total = totalMids();
		if (position < 0 || position >= total)
			return;
		int[][] mids = mCurrentCSCB.getCscbMids();
		// Compacts the table: removing position 1 from [a, b, c] gives [a, c] with a count of 2,
		// and the rows after them stay 0.
		int[][] newMids = new int[MAX_TOPICS][2];
		int j = 0;
		for (int i = 0; i < total; i++) {
			if (i == position)
				continue;
			newMids[j][0] = mids[i][0];
			newMids[j][1] = mids[i][1];
			j++;
		}
		mCurrentCSCB.setCscbMids(newMids);
		mCurrentCSCB.setCscbTotalMids((byte) j);
		// Clears any pending name so that a delete never writes one.
		mPendingKey = null;
		mPendingTitle = null;
		sendHandleMessge(MSG_SET_CSCB);
	}

	/**
	 * Copes with a null or short source and cuts a longer one to five rows. The result always has
	 * MAX_TOPICS rows of two ints.
	 */
	private static int[][] copyMids(int[][] mids) {
		int[][] copy = new int[MAX_TOPICS][2];
		for (int i = 0; mids != null && i < Math.min(mids.length, MAX_TOPICS); i++) {
			copy[i][0] = mids[i][0];
			copy[i][1] = mids[i][1];
		}
		return copy;
	}

	// ------------------------------------------------------------ dialogs

	private void showProgress() {
		// Closes any earlier progress first, so at most one is open at a time.
		dismissProgress();
		m_ProgressDialog = new CProgress(this, null, getString(R.string.WAIT), false, false, WAIT_TIME);
	}

	private void dismissProgress() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	/**
	 * The progress is closed before the message is shown, so an error also ends the wait.
	 */
	private void showNotiMsg(String msg) {
		dismissProgress();
		new CNotiDialog(this, msg, 2000, false).show();
	}

	// ------------------------------------------------------------ life cycle

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.uikit_topic_add:
			addTopic();
			break;
		default:
			break;
		}
	}

	/**
	 * Device steps are posted to the handler, so they run one at a time in the order they were
	 * posted.
	 */
	public void sendHandleMessge(int inWhat) {
		m_Handler.sendEmptyMessage(inWhat);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(LocalReceiver, filter);
	}

	/**
	 * Each reply's "Data" extra goes to the handler as msg.obj. A Bluetooth disconnect closes the
	 * screen just like the app-finish broadcast.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CLogHelper.logi(TAG, "onReceive " + action);
			Message msg = null;
			if (action.equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_02_RESP")) {
				msg = m_Handler.obtainMessage(MSG_GET_CSCB_RESP, intent.getParcelableExtra("Data"));
			} else if (action.equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_07_CSCB_03_NOTI")) {
				msg = m_Handler.obtainMessage(MSG_SET_CSCB_NOTI);
			} else if (action.equals("_kr.co.eltador.hotspot.ACTION_AP_05_SMS_AND_CBS_08_CSAS_IN_02_RESP")) {
				msg = m_Handler.obtainMessage(MSG_EXEC_CSAS_RESP, intent.getParcelableExtra("Data"));
			} else if (action.equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")
					|| action.equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				finish();
			}
			if (msg != null)
				m_Handler.sendMessage(msg);
		}
	};

	static class InnerHandler extends Handler {
		private final WeakReference<CSettingsSMSInfoMessageTopic> m_HandlerObj;

		InnerHandler(CSettingsSMSInfoMessageTopic activity) {
			m_HandlerObj = new WeakReference<CSettingsSMSInfoMessageTopic>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CSettingsSMSInfoMessageTopic activity = m_HandlerObj.get();
			// The weak reference and the isFinishing test drop replies that arrive after the
			// screen is gone.
			if (activity == null || activity.isFinishing())
				return;
			DT_ap_05_sms_and_cbs_07_cscb_in_03_set cscb = activity.mCurrentCSCB;
			switch (msg.what) {
			case MSG_GET_CSCB:
				activity.showProgress();
				CAppMain.getCommRill().GetSmsSelectCellBroadMsgType();
				break;
			case MSG_GET_CSCB_RESP: {
				activity.dismissProgress();
				DT_ap_05_sms_and_cbs_07_cscb_in_02_resp inData = (DT_ap_05_sms_and_cbs_07_cscb_in_02_resp) msg.obj;
				// Only a reply ending in PROCESS replaces the working copy. Any other reply only
				// closes the progress and leaves the list as it was.
				if (inData != null && inData.getEndOfData() == CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS) {
					cscb.setCscbStatus(inData.getStatus());
					cscb.setCscbTotalMids(inData.getTotalMids());
					// Copied so the working copy always holds five MID rows, whatever the length
					// of the reply's array.
					cscb.setCscbMids(copyMids(inData.getMids()));
					cscb.setCscbTotalDcs(inData.getTotalDcs());
					cscb.setCscbDcs(inData.getDcs());
					activity.updateTopicList();
				}
				break;
			}
			case MSG_SET_CSCB: {
				activity.showProgress();
				// Accepted is sent as 0, any other status as 1.
				byte status = (byte) ((cscb.getCscbStatus() == CommRill.SMS_Mid_Dcss_Type.Accepted) ? 0 : 1);
				CAppMain.getCommRill().SetSmsSelectCellBroadMsgType(status, cscb.getCscbTotalMids(), cscb.getCscbMids(),
						cscb.getCscbTotalDcs(), cscb.getCscbDcs());
				break;
			}
			// The notification's content is not read: its arrival alone starts the CSAS save.
			case MSG_SET_CSCB_NOTI:
				activity.sendHandleMessge(MSG_EXEC_CSAS);
				break;
			case MSG_EXEC_CSAS:
				// The progress opened by MSG_SET_CSCB stays up until the CSAS reply closes it.
				CAppMain.getCommRill().ExecSmsSaveSetting();
				break;
			case MSG_EXEC_CSAS_RESP: {
				activity.dismissProgress();
				DT_ap_05_sms_and_cbs_08_csas_in_02_resp inData = (DT_ap_05_sms_and_cbs_08_csas_in_02_resp) msg.obj;
				// The result is set with the working copy each time a save succeeds, so the caller
				// receives the latest MIDs however the screen is closed afterwards.
				if (inData != null && inData.getValueOfReturn() == CommRill.Response_Common_Type.True) {
					if (activity.mPendingKey != null && activity.mPendingTitle != null && activity.mPendingTitle.length() > 0) {
						activity.topicPrefs().edit().putString(CSettingsString.TOPIC_TITLE + activity.mPendingKey, activity.mPendingTitle).commit();
					}
					activity.mEditMid.setText("");
					activity.mEditTitle.setText("");
					activity.setResult(RESULT_OK, new Intent().putExtra("currentData", cscb));
					activity.showResultNotiDialog(activity.getString(R.string.topic_saved), 500, true);
					activity.updateTopicList();
				} else {
					// A CME reply shows the device's error text. Any other failure, or a CME code
					// without text, shows SAVE_FAIL.
					String error = null;
					if (inData != null && inData.getValueOfReturn() == CommRill.Response_Common_Type.CME)
						error = CAppMain.getCommRill().getCmeString(inData.getCmeError());
					activity.showNotiMsg(error != null ? error : activity.getString(R.string.SAVE_FAIL));
					// The device keeps what it had: read it back.
					activity.sendHandleMessge(MSG_GET_CSCB);
				}
				// Cleared after either outcome, so a later delete or a failed add can never store
				// an old name.
				activity.mPendingKey = null;
				activity.mPendingTitle = null;
				break;
			}
			}
		}
	}
}
