package kr.co.eltador.hotspot.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * What the call setting screens share. The title bar closes the screen; the receiver hands the
 * "Data" of each answer action named in initScreen() to onResponse() with what = the action's
 * position + 1, and closes the screen when the link drops or the app ends. Voice mail and SOS
 * number use the number field with the contact picker; waiting, barring and divert use
 * sendUssd() and showResult().
 */
abstract class CSettingsCallBase extends CActivity {

	private static final int MSG_BT_DISCONNECTED = 24577;
	private static final int REQ_PICK_CONTACT = 1;

	private final String mTag;
	private String[] mDataActions;
	/** The number field of the screens that have one (null on the others). */
	protected CEditText mNumber = null;
	protected Dialog m_ProgressDialog = null;
	/** A USSD request is out and its answer has not been shown yet. */
	private boolean mIsRequesting = false;

	CSettingsCallBase(String tag) {
		mTag = tag;
	}

	/** Handles the answer of mDataActions[what - 1]. */
	protected abstract void onResponse(int what, Object data);

	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			CLogHelper.logd(mTag, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
			if (msg.what == MSG_BT_DISCONNECTED) {
				dismissProgress();
				finish();
			} else {
				onResponse(msg.what, msg.obj);
			}
		}
	};

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLogHelper.logi(mTag, "onReceive() " + intent.getAction());
			Message msg = null;
			for (int i = 0; i < mDataActions.length; i++) {
				if (mDataActions[i].equals(intent.getAction())) {
					msg = m_Handler.obtainMessage(i + 1, intent.getParcelableExtra("Data"));
				}
			}
			if ("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_".equals(intent.getAction())) {
				msg = m_Handler.obtainMessage(MSG_BT_DISCONNECTED);
			} else if ("_kr.co.eltador.hotspot.ACTION_APP_FINISH_".equals(intent.getAction())) {
				finish();
			}
			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	/** Sets the layout, lets the title bar close the screen and registers the receiver. */
	protected void initScreen(int layoutResID, String... dataActions) {
		setContentView(layoutResID);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDataActions = dataActions;
		IntentFilter filter = new IntentFilter();
		for (String action : dataActions) {
			filter.addAction(action);
		}
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(m_BroadcastReceiver, filter);
	}

	protected void setNumber(String number) {
		if (number != null && !number.equals("null")) {
			mNumber.setText(number);
			mNumber.setSelection(number.length());
		}
	}

	protected String getNumber() {
		return mNumber.getText().toString().replace("-", "").trim();
	}

	/** False (and says so) when the number is empty or not a valid number. */
	protected boolean checkNumber(String number) {
		if (number.length() == 0 || !validationCheck(number)) {
			showResultNotiDialog(getString(R.string.st_invalid_number), 2000, false);
			return false;
		}
		return true;
	}

	/** Opens the contacts to pick one number; it comes back into the number field. */
	protected void pickContact() {
		Intent i = new Intent(this, CContactsMain.class);
		i.putExtra("_calling_class", mTag);
		i.putExtra("__contact_mode", 1);
		i.putExtra("__contact_access", 1);
		startFullActivityForResult(i, REQ_PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_PICK_CONTACT && resultCode == 1 && data != null) {
			ArrayList<DT_SelectedItem> list = data.getParcelableArrayListExtra("__contact_pick_single_req");
			if (list != null && list.size() > 0) {
				setNumber(list.get(0).getNumber().replace("-", ""));
			}
		}
	}

	protected boolean isRequesting() {
		return mIsRequesting;
	}

	/** Sends a supplementary-service code as USSD; the reply is read as ussdType (CSvReceiver). */
	protected void sendUssd(String code, byte ussdType) {
		if (mIsRequesting) {
			return;
		}
		mIsRequesting = true;
		Intent start = new Intent("_kr.co.eltador.hotspot.ACTION_USSD_START");
		start.putExtra("USSD_CALL_TYPE", ussdType);
		sendBroadcast(start);
		CLogHelper.logd(mTag, "sendUssd() type = " + ussdType);
		if (CAppMain.getCommRill().ExecUSSD(code)) {
			dismissProgress();
			m_ProgressDialog = new CProgress2(this, getString(R.string.SETTINGS_REQUEST), false, R.drawable.ic_satellite, true);
		} else {
			mIsRequesting = false;
		}
	}

	protected String getCmeText(int cme) {
		String text = CAppMain.getCommRill().getCmeString(cme);
		return text != null ? text : getString(R.string.CME_ERROR);
	}

	/** Ends the request, closes the progress and shows msg. */
	protected void showResult(String msg, boolean isSuccess) {
		mIsRequesting = false;
		dismissProgress();
		showResultNotiDialog(msg, 2000, isSuccess);
	}

	protected void dismissProgress() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (mNumber != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mNumber.getWindowToken(), 0);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
