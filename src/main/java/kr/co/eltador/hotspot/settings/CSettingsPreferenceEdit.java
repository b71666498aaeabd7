/*
 * Edits one preferred-network slot, whose name, MCC and MNC come from the launching intent and
 * fill three edit fields. The Save button or the keyboard's Done/Enter posts SAVE_REQ to
 * m_Handler, which checks the fields again. It then stores the three values under a key built from
 * the item id and, on success, hands the slot, MCC and MNC to the comm layer. The
 * ACTION_READ_OPERATION_NAME_ broadcast becomes SAVE_COMPLETE, which shows either the CME error
 * text or a saved notice whose dismissal sets result 1 and finishes. m_isDoneClick blocks repeated
 * save requests until validation fails or a notice is dismissed; tab-change, Bluetooth-disconnect
 * and app-finish broadcasts close the screen.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Operator_Name;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress2;
import kr.co.eltador.util.CTextWatcher;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsPreferenceEdit extends CActivity {

	private static final String TAG = "CSettingsPreferenceEdit";
	/**
	 * Message codes for m_Handler; SAVE_COMPLETE is also passed to showResultNotiMsg, where it
	 * selects the finish-on-dismiss branch.
	 */
	public static final int SAVE_REQ = 200;
	public static final int SAVE_COMPLETE = 201;
	
	private String m_strCallingClass = null;
	private String m_Name = null;
	private String m_MCC = null;
	private String m_MNC = null;
	/**
	 * Defaults to 0 when the extra is absent; it supplies both the storage key suffix and the slot
	 * passed to the comm layer.
	 */
	private int m_ItemID = 0;

	private CSettingsSATPreference m_CSettingsSATPreference = null;

	private CProgress2 mProgressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_preference_edit);

		SetExitAfterDisconnect();
		
		Intent intent = getIntent();

		m_strCallingClass = intent.getStringExtra("_calling_class");
		m_Name = intent.getStringExtra("_name");
		m_MCC = intent.getStringExtra("_mcc");
		m_MNC = intent.getStringExtra("_mnc");
		m_ItemID = intent.getIntExtra("_item_id", 0);

		// m_Handler is a field initializer, so it already exists when handed over here.
		m_CSettingsSATPreference = CSettingsSATPreference.getInstance(this, m_Handler);
		
		m_NameView = (CEditText) findViewById(R.id.network_name);
		m_MCCView = (CEditText) findViewById(R.id.network_mcc_num);
		m_MNCView = (CEditText) findViewById(R.id.network_mnc_num);

		m_btnSave = (Button) findViewById(R.id.prefSave);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CLogHelper.logd(TAG, "button Save onClickListenr()");
				
				// These checks are looser than checkBeforeSave: MCC needs at least 3 characters
				// and MNC at least 2, while the handler later demands exactly 3 and 2. The first
				// failing field is the only one reported.
				if (m_NameView.getText().toString().length() <=0 ) {
					showResultNotiDialog(getResources().getString(R.string.SETTINGS_INVALID_NAME_MSG), 3000, false);
				} else if (m_MCCView.getText().toString().length() < 3) {
					showResultNotiDialog(getResources().getString(R.string.SETTINGS_INVALID_MCC_MSG), 3000, false);
				} else if (m_MNCView.getText().toString().length() < 2) {
					showResultNotiDialog(getResources().getString(R.string.SETTINGS_INVALID_MNC_MSG), 3000, false);
				} else {
					// The flag is set before posting so a second tap, before the handler finishes,
					// sends no second SAVE_REQ.
					if (!m_isDoneClick) {
						m_isDoneClick = true;
						m_Handler.sendEmptyMessage(CSettingsPreferenceEdit.SAVE_REQ);					
					}
				}
			}
		});

		m_btnCancel = (Button) findViewById(R.id.prefCancel);
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CLogHelper.logd(TAG, "button Cancel onClickListenr()");
				onBackPressed();
			}
		});

		m_NameView.setText(m_Name);
		if (m_Name != null) {
			m_NameView.setSelection(m_Name.length());
		}
		
		m_NameView.addTextChangedListener(new TextWatcher() {
			// Set during the scan in onTextChanged and read in afterTextChanged, which runs after
			// it for the same edit.
			boolean bIsInvalid = false;
			String beforeStr;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
		        
				String Liter = m_NameView.getText().toString();
				
			    int nAsciiCodeAt_i;
			    final int STR_LENGTH = Liter.length();
			    // The whole text is rescanned on every change, not just the inserted part. Codes
			    // 43, 65–90 and 97–122 pass ('+' and Latin letters in ASCII); anything else marks
			    // the text invalid. For "Ab1", '1' is 49, inside 44–64, so it is rejected.
			    for(int i=0; i<=STR_LENGTH-1; ++i) {
			    	nAsciiCodeAt_i = (int) Liter.charAt(i);
		            if(nAsciiCodeAt_i < 43 || nAsciiCodeAt_i > 122) {
		                bIsInvalid = true;
			    	}

			    	if(((nAsciiCodeAt_i > 43) && (nAsciiCodeAt_i < 65)) || ((nAsciiCodeAt_i > 90) && (nAsciiCodeAt_i < 97))) {
		                bIsInvalid = true;
			    	}
			    }
		        
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshot of the text before each edit, used to undo an edit that added a
				// rejected character.
				beforeStr = m_NameView.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if (bIsInvalid) {
					showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
					// The watcher is detached while the old text is restored so that setText does
					// not re-enter this listener, then attached again. The flag is cleared only
					// here, after a restore.
					if (editable.length() != 0) {
						m_NameView.removeTextChangedListener(this);
						m_NameView.setTextKeepState(beforeStr);
						m_NameView.setText(beforeStr);
						m_NameView.setSelection(beforeStr.length());
						m_NameView.addTextChangedListener(this);
						bIsInvalid = false;
					}
				}
			}
		});

		m_MCCView.setText(m_MCC);
		m_MCCView.setLongClickable(false);
		// The last argument matches the exact length checkBeforeSave requires: 3 for MCC, 2 for
		// MNC.
		m_MCCView.addTextChangedListener(new CTextWatcher(this, m_MCCView, 3));
		
		m_MNCView.setText(m_MNC);
		m_MNCView.setLongClickable(false);
		m_MNCView.addTextChangedListener(new CTextWatcher(this, m_MNCView, 2));
		m_MNCView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				CLogHelper.logd(TAG, "onEditorAction() actionId = " + actionId);
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					// This path shares the m_isDoneClick guard with the Save button.
					// checkBeforeSave still validates the field lengths.
					if (!m_isDoneClick) {
						m_isDoneClick = true;
						m_Handler.sendEmptyMessage(CSettingsPreferenceEdit.SAVE_REQ);
					}
				}
				// Returning false leaves the event unconsumed, so the editor's default action
				// handling still runs.
				return false;
			}
		});
			
		CDevice.showKeypad(this);
		
		// Registered last and unregistered in onDestroy.
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_READ_OPERATION_NAME_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		registerReceiver(m_BroadcastReceiver, filter);
	}
	
	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " arg1 = " + msg.arg1 + " Object = " + msg.obj);
				switch (msg.what) {
				case CSettingsPreferenceEdit.SAVE_REQ:
					if (checkBeforeSave()) {
						String Data;
						// Example: name "Foo", MCC "450", MNC "05" gives
						// "Foo@@##AND##@@450@@##AND##@@05". The name filter rejects '@' and '#',
						// so the name itself cannot contain the separator.
						Data = m_NameView.getText().toString() + "@@##AND##@@" + m_MCCView.getText().toString() + "@@##AND##@@" + m_MNCView.getText().toString();

						// Any earlier dialog is closed first so mProgressDialog tracks only the
						// current one.
						dismissProgress();
						mProgressDialog = new CProgress2(CSettingsPreferenceEdit.this, getString(R.string.topic_saving), false, R.drawable.ic_satellite, true, 2000);

						// With m_ItemID 3 the key is "preference3". On success the slot also goes
						// to the device (AT+CPOL); its reply, the ACTION_READ_OPERATION_NAME_
						// broadcast, posts SAVE_COMPLETE, which closes the progress dialog.
						if (m_CSettingsSATPreference.setItem("preference" + Integer.toString(m_ItemID), Data) != true) {
							// showNotiMsg clears m_isDoneClick when its notice is dismissed, so
							// the user can try saving again.
							CSettingsPreferenceEdit.this.showNotiMsg(getString(R.string.SAVE_FAIL));
						} else {
							CAppMain.getCommRill().ExecNetServicePreferredOperator(m_ItemID, m_MCCView.getText().toString(), m_MNCView.getText().toString());
						}
					} else {
						// A failed check re-enables saving right away; checkBeforeSave has already
						// shown which field is wrong.
						m_isDoneClick = false;
					}
					break;
					
				case CSettingsPreferenceEdit.SAVE_COMPLETE:
					{
						// msg.obj is the "Data" parcelable from the broadcast. A CME return shows
						// the comm layer's text for that error code; every other return value
						// counts as success.
						DT_Operator_Name inData = (DT_Operator_Name) msg.obj;
						
						dismissProgress();
						switch (inData.getReturnValue()) {
						case CME:
							CSettingsPreferenceEdit.this.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
							break;
		
						default:
							// Passing SAVE_COMPLETE as msgid makes dismissal set result 1 and
							// close the activity.
							CSettingsPreferenceEdit.this.showResultNotiMsg(getString(R.string.SETTINGS_SAVED), SAVE_COMPLETE, true);
							break;
						}
					}					
					break;
					
				default:
					break;
				}
			}
		}
	};

	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			CLogHelper.logi(TAG, "BrocastReceiver = " + intent.getAction());

			Message msg = null;
			
			if ("_kr.co.eltador.hotspot.ACTION_READ_OPERATION_NAME_".equals(intent.getAction())) {
				// Only this action posts to the handler; the other three close the screen
				// directly.
				msg = m_Handler.obtainMessage(CSettingsPreferenceEdit.SAVE_COMPLETE, intent.getParcelableExtra("Data"));
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CHANGE_TAB")) {
				CSettingsPreferenceEdit.this.finish();
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				CSettingsPreferenceEdit.this.finish();
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				CSettingsPreferenceEdit.this.finish();
			}
			
			if (msg != null) {
				m_Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Checks name, then MCC, then MNC, and reports only the first failure. For MCC "450" and MNC
	 * "5" it shows the MNC message and returns false.
	 */
	private boolean checkBeforeSave() {
		boolean ret = false;

		if (m_NameView != null && m_NameView.getText().toString().length() > 0) {
			if (m_MCCView != null && m_MCCView.getText().toString().length() == 3) {
				if (m_MNCView != null && m_MNCView.getText().toString().length() == 2) {
					ret = true;
				} else {
					showResultNotiDialog(getString(R.string.SETTINGS_INVALID_MNC_MSG), 3000, false);
				}
			} else {
				showResultNotiDialog(getString(R.string.SETTINGS_INVALID_MCC_MSG), 3000, false);
			}
		} else {
			showResultNotiDialog(getString(R.string.SETTINGS_INVALID_NAME_MSG), 3000, false);
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		m_CSettingsSATPreference = null;
		// The field is nulled after unregistering so a second pass through here does not
		// unregister again.
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
		
		// Closes any progress dialog so it is not left attached to a destroyed window.
		dismissProgress();
		
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Both branches call finish(), so the result is the same whether or not a calling class
		// was passed.
		if ((m_strCallingClass != null) && (m_strCallingClass.length() > 0)) {
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Safe to call repeatedly; it does nothing once the field is null.
	 */
	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Shared guard for the Save button, the editor action and the handler; every notice dismissal
	 * resets it.
	 */
	private boolean m_isDoneClick = false;
	private CEditText m_NameView;
	private CEditText m_MCCView;
	private CEditText m_MNCView;
	private Button m_btnSave;
	private Button m_btnCancel;


	/**
	 * Closes progress first, then shows a notice for 2000 ms. On dismissal, msgid 49–57 hides the
	 * keyboard from the MNC field and finishes with result 1, SAVE_COMPLETE finishes with result
	 * 1, and any other id only re-enables saving.
	 */
	private void showResultNotiMsg(String msg, final int msgid, boolean image) {		
		dismissProgress();
		
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, image);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				
				switch(msgid) {
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 54:
				case 55:
				case 56:
				case 57:
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_MNCView.getWindowToken(), 0);
					
					setResult(1);
					CSettingsPreferenceEdit.this.finish();
					break;
				case CSettingsPreferenceEdit.SAVE_COMPLETE:
					setResult(1);
					CSettingsPreferenceEdit.this.finish();
					break;
				default:
					break;
				}
				m_isDoneClick = false;
			}
		});
		mCNotiDialog.show();
	}

	/**
	 * A plain notice that only re-enables saving when dismissed; the activity stays open.
	 */
	private void showNotiMsg(String msg) {
		dismissProgress();
		
		CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				CLogHelper.logi(TAG, "onDismiss() arg0 = " + arg0);
				m_isDoneClick = false;
			}
		});
		mCNotiDialog.show();
	}

	@Override
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.title_area:
		case R.id.setting_back :
			onBackPressed();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Posts an empty message with the given code, so SAVE_REQ runs the full save path. Unlike the
	 * button and editor paths, it does not set m_isDoneClick.
	 */
	public void sendHandleMessge(int inWhat) {
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		
		if (msg != null) 
			m_Handler.sendMessage(msg);
	}
}
