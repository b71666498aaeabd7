/*
 * Lets the user read, edit and save the hotspot's Wi-Fi SSID, security type and password, and
 * switch the Wi-Fi module off, all through CommRill requests. onCreate builds the views and
 * attaches watchers that reject any character outside printable ASCII (codes 32 to 126). It then
 * registers LocalReceiver for five broadcast actions and sends the first GetCWCF request while a
 * progress dialog shows. Replies arrive as broadcasts, which LocalReceiver relays as Messages to
 * m_Handler; m_Handler fills the fields, dismisses the shared progress dialog and shows errors.
 * The DT_CWCF kept from the latest reply is the object that saveCWCF edits and sends back.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.app.custom.CSingleLineEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CWCF;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0E_awpo_in_03_noti;
import kr.co.eltador.util.CDailogChooseType;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * DESC : Wifi Setting 
 */
public class CSettingsWifiSettings extends CActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private static final String TAG = CSettingsWifiSettings.class.getSimpleName();
	
	/**
	 * Feeds securityItems to the spinner; the selected position is what saveCWCF writes as the
	 * password type.
	 */
	private ArrayAdapter adaptor;
	/**
	 * The order of these labels matters, because index 0 to 3 must line up with PWDTYPE PUBLIC to
	 * WPA_WPA2.
	 */
	private ArrayList<String> securityItems;
	
	private Button mDoneBtn;
	private Button mRefreshBtn;
	private Button mWifiModulOffBtn;
	
	private LinearLayout titleLayout;
	
	private CEditText ssid;
	private Spinner securitySpinner;
	private CSingleLineEditText password;

	private LinearLayout passwordLinearLayout;
	
	/**
	 * One shared progress dialog: each request creates a new one, and replies, the finish
	 * broadcasts and onDestroy dismiss it and set it to null.
	 */
	private CProgress progressDialog = null;
	/**
	 * Holds the latest reply from MSG_CWCF or MSG_SAVE_CWCF; saveCWCF writes into this instance
	 * instead of building a new one.
	 */
	private DT_CWCF CWCF = null;

	/**
	 * Set when refresh sends a load and cleared only by MSG_CWCF; while it is set, onClick ignores
	 * every button, including title and done.
	 */
	private boolean doubleTouch = false;
	
	/**
	 * The receiver posts MSG_CWCF, MSG_SAVE_CWCF and MSG_AWPO_NOTI to m_Handler.
	 */
	public static final int MSG_CWCF                                 = 1;
	public static final int MSG_SAVE_CWCF                            = 3;
	public static final int MSG_GALAXY_CALL                          = 4;
	public static final int MSG_AWPO_NOTI                            = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_wifi_settings);

		// Security Items
		securityItems = new ArrayList<String>();
		// Index 0 is the open (public) option, so selecting it hides the password section.
		securityItems.add(getString(R.string.security_public));
		securityItems.add(getString(R.string.wpapsk));
		securityItems.add(getString(R.string.wpa2psk));
		securityItems.add(getString(R.string.wpawpa2));

		// View Init
		securitySpinner = (Spinner) findViewById(R.id.security_spinner);
		titleLayout = (LinearLayout) findViewById(R.id.title_area);

		passwordLinearLayout = (LinearLayout) findViewById(R.id.password_layout);

		// Button Init
		mDoneBtn = (Button) findViewById(R.id.wifi_done);
		mRefreshBtn = (Button) findViewById(R.id.wifi_refresh);
		mWifiModulOffBtn = (Button) findViewById(R.id.wifi_off);

		// Text field Init
		ssid = (CEditText) findViewById(R.id.satDataSSID);
		password = (CSingleLineEditText) findViewById(R.id.satDataPassword);

		// listener
		titleLayout.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
		mDoneBtn.setOnClickListener(this);
		mWifiModulOffBtn.setOnClickListener(this);

		// Spinner items
		adaptor = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, securityItems);
		adaptor.setDropDownViewResource(R.layout.settings_wifi_spinner_item);
		securitySpinner.setAdapter(adaptor);

		// Colours the selected entry white and shows the password section for every choice except
		// position 0.
		securitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				final View v = securitySpinner.getSelectedView();
				
				// getColor(int, Theme) only exists from API 23, so older devices use the
				// single-argument form.
				if(Build.VERSION.SDK_INT < 23) {
					((TextView)v).setTextColor(getResources().getColor(R.color.COLOR_WHITE));
				} else {
					((TextView)v).setTextColor(getResources().getColor(R.color.COLOR_WHITE, getTheme()));
				}
				
				if (position == 0) {
					setVisiblePasswordLayout(false);
				} else {
					setVisiblePasswordLayout(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		
		// onTextChanged scans the whole text and flags any char below 32 or above 126 (for example
		// 'é', code 233); afterTextChanged then shows a notice and puts back the text saved in
		// beforeTextChanged.
		ssid.addTextChangedListener(new TextWatcher() {
			String beforeStr;
			// The flag is cleared only after a restore, so it stays set across edits until then.
			boolean bIsInvalid = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String liter = ssid.getText().toString();


				int nAsciiCodeAt_i = 0;

				int strLength = liter.length();

				for (int i = 0; i <= strLength - 1; i++) {
					nAsciiCodeAt_i = liter.charAt(i);

					if (nAsciiCodeAt_i < 32 || nAsciiCodeAt_i > 126) {
						bIsInvalid = true;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeStr = ssid.getText().toString();
			}

			public void afterTextChanged(Editable editable) {
				if(bIsInvalid){
					showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
					// If the edit left the field empty, nothing is restored and the flag stays
					// set, so the next edit shows the notice again and reverts to this empty
					// state.
					if (editable.length() != 0) {
						// The watcher is detached during the restore so the setText calls do not
						// re-enter it.
						ssid.removeTextChangedListener(this);
						ssid.setTextKeepState(beforeStr);
						ssid.setText(beforeStr);
						// Puts the cursor at the end of the restored text.
						ssid.setSelection(beforeStr.length());
						ssid.addTextChangedListener(this);
						bIsInvalid = false;
					}
				}
			}
		});
		

		
		// Same printable-ASCII guard as the SSID field, applied to the password.
		password.addTextChangedListener(new TextWatcher() {
			String beforeStr;
			boolean bIsInvalid = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String liter = password.getText().toString();


				int nAsciiCodeAt_i = 0;

				int strLength = liter.length();

				for (int i = 0; i <= strLength - 1; i++) {
					nAsciiCodeAt_i = liter.charAt(i);

					if (nAsciiCodeAt_i < 32 || nAsciiCodeAt_i > 126) {
						bIsInvalid = true;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeStr = password.getText().toString();
			}

			public void afterTextChanged(Editable editable) {
				if(bIsInvalid){
					showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
					
					if (editable.length() != 0) {
						password.removeTextChangedListener(this);
						password.setTextKeepState(beforeStr);
						password.setText(beforeStr);
						password.setSelection(beforeStr.length());
						password.addTextChangedListener(this);
						bIsInvalid = false;
					}
				}
				
				// Runs after every password edit, valid or not.
				password.setHint(R.string.setting_satellite_data_password_hint);
			}
		});

		ssid.setOnFocusChangeListener(this);
		securitySpinner.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);

		
		// These action strings must match the ones CommRill-side senders broadcast, or replies
		// never reach m_Handler.
		IntentFilter Apfilter = new IntentFilter();
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_CWCF");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0E_AWPO_IN_03_NOTI");
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED stops other apps from
		// delivering to this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(LocalReceiver, Apfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(LocalReceiver, Apfilter);
		}

		
		// The first load's reply comes back as ACTION_CWCF, and MSG_CWCF dismisses this dialog;
		// doubleTouch is not set for this load.
		CAppMain.getCommRill().GetCWCF(null);
		progressDialog = new CProgress(this, null, getString(R.string.loading));
		progressDialog.show();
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
	public void onClick(View v) {
		CLogHelper.logf(TAG, "onClick  ");
		// While a refresh is pending, every click is dropped.
		if (!doubleTouch) {
			switch (v.getId()) {
			
			case R.id.title_area:
				// Hides the keyboard for the focused view before leaving.
				updateKeypad(getCurrentFocus(), false);
				finish();
				break;

			case R.id.wifi_refresh:
				doubleTouch = true;
				CAppMain.getCommRill().GetCWCF(null);
				progressDialog = new CProgress(this, null, getString(R.string.loading));
				progressDialog.show();
				break;

			case R.id.wifi_done:
				vaildValueCheck();
				break;

			case R.id.wifi_off:
				wifiMouduleOff();
				break;
			}
		}
	}
	
	/**
	 * Asks for confirmation; only a selection of 1 sends SetAWPO(0), and the AWPO notification
	 * reply dismisses the progress dialog it opens.
	 */
	private void wifiMouduleOff() {
		
		final CDailogChooseType confirmDialog = new CDailogChooseType(CSettingsWifiSettings.this, getString(R.string.wifi_off), null, getString(R.string.CONFIRM),
				false, 1);
		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				if (((CDailogChooseType) arg0).getSelect() == 1) {
					progressDialog = new CProgress(CSettingsWifiSettings.this, null, getString(R.string.loading));
					progressDialog.show();
					CAppMain.getCommRill().SetAWPO(0);
				}
			}
		});
	}

	/**
	 * Checks run in order: SSID characters, then empty SSID, then an open network, which skips all
	 * password checks. Any other type needs a password of at least 8 characters, and each failure
	 * shows a notice and stops. For example, WPA2 with "abc1234" (7 chars) gives
	 * SETTINGS_PASS_SHORT.
	 */
	private void vaildValueCheck() {

		boolean bIsInvalid = false;
		String ssidStr = ssid.getText().toString();
		String passwordStr = password.getText().toString();

		int nAsciiCodeAt_i = 0;

		ssidStr = ssid.getText().toString();
		passwordStr = password.getText().toString();

		
		int strLength = ssidStr.length();
		for (int i = 0; i <= strLength - 1; i++) {
			nAsciiCodeAt_i = ssidStr.charAt(i);

			if (nAsciiCodeAt_i < 32 || nAsciiCodeAt_i > 126) {
				bIsInvalid = true;
			}
		}

		if (bIsInvalid) {
			showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
			return;
		}

		// SSID is Empty
		if (ssid.getText().toString().length() == 0) {
			showResultNotiDialog(getString(R.string.SETTINGS_FIELD_IS_EMPTY), 1000, false);
			return;
		}

		// Public ?
		if (securitySpinner.getSelectedItemPosition() == PWDTYPE.PUBLIC) {
			confirmWifiDisconneted();
			return;
		}

		// Password Check
		if (passwordStr.length() >= 8) {

			bIsInvalid = false;
			int strPassLength = passwordStr.length();
			for (int i = 0; i <= strPassLength - 1; i++) {
				nAsciiCodeAt_i = passwordStr.charAt(i);

				if (nAsciiCodeAt_i < 32 || nAsciiCodeAt_i > 126) {
					bIsInvalid = true;
				}
			}

			if (bIsInvalid) {
				showResultNotiDialog(getString(R.string.SETTINGS_SAT_DATA_INVALIDE_CHARACTER), 1000, false);
				return;
			}

			// Checking for Empty password
			if (password.getText().toString().length() == 0) {
				showResultNotiDialog(getString(R.string.SETTINGS_FIELD_IS_EMPTY), 1000, false);
				return;
			}

			if (password.getText().toString().length() >= 8) {
				confirmWifiDisconneted();
			}

		} else {
			showResultNotiDialog(getString(R.string.SETTINGS_PASS_SHORT), 1000, false);
		}
	}

	/**
	 * Copies the fields into the held CWCF, serialises it with SetBuffer and sends the buffer; the
	 * spinner position (0 to 3) is cast to a byte. MSG_SAVE_CWCF later dismisses this progress
	 * dialog.
	 */
	private void saveCWCF() {
		
		CWCF.setSSID(ssid.getText().toString());
		CWCF.setPWDType((byte) securitySpinner.getSelectedItemPosition());
		CWCF.setPassword(password.getText().toString());
		CWCF.SetBuffer();
		CAppMain.getCommRill().SetCWCF(CWCF.getBuffer());

		progressDialog = new CProgress(CSettingsWifiSettings.this, null, getString(R.string.topic_saving));
		progressDialog.show();
	}

	/**
	 * The save happens only when the dialog is dismissed with selection 1; any other choice leaves
	 * the device unchanged.
	 */
	private void confirmWifiDisconneted() {

		final CDailogChooseType confirmDialog = new CDailogChooseType(CSettingsWifiSettings.this, getString(R.string.SAVE), getString(R.string.confirm_wifi_disconneted),
				getString(R.string.CONFIRM), false, 1);
		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				if (((CDailogChooseType) arg0).getSelect() == 1) {
					saveCWCF();
				}
			}
		});
	}

	/**
	 * GONE also removes the section's space from the layout, not just its content.
	 */
	private void setVisiblePasswordLayout(boolean visible) {
		if (visible) {
			passwordLinearLayout.setVisibility(View.VISIBLE);
		} else {
			passwordLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window does not outlive the
		// activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Setting the field to null after unregistering stops a second call from unregistering it
		// twice.
		if (LocalReceiver != null) {
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
		}
		
		super.onDestroy();
	}

	/**
	 * Values equal the spinner indices and the byte sent as PWDType.
	 */
	public interface PWDTYPE {
		public static final int PUBLIC = 0;
		public static final int WPA_PSK = 1;
		public static final int WPA2_PSK = 2;
		public static final int WPA_WPA2 = 3;
	}


	/**
	 * Data actions are passed to m_Handler, with the "Data" parcel as msg.obj; the app-finish and
	 * Bluetooth-disconnect actions close the screen.
	 */
	BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context act, android.content.Intent intent) {
			
			CLogHelper.logi(TAG, "intent.getAction() = " +intent.getAction());
			
			if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_CWCF")) {

				Message msg;
				// The parcel may be null; m_Handler checks for that before using it.
				msg = m_Handler.obtainMessage(MSG_CWCF, intent.getParcelableExtra("Data"));
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}

			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAVE_CWCF")) {

				Message msg;
				msg = m_Handler.obtainMessage(MSG_SAVE_CWCF, intent.getParcelableExtra("Data"));
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}

			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				// The dialog is dismissed before finish so it is not left attached to a closing
				// window.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				finish();
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {

				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				finish();
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0E_AWPO_IN_03_NOTI")) {

				CLogHelper.loge(TAG, "ACTION_AP_0B_MISCELLANEOUS_0E_AWPO_IN_03_NOTI        intent.getParcelableExtra(CommRill.PARCEL_EXCHANGE_NAME) =" + intent.getParcelableExtra("Data"));
				
				Message msg;
				msg = m_Handler.obtainMessage(MSG_AWPO_NOTI, intent.getParcelableExtra("Data"));
				if (msg != null) {
					m_Handler.sendMessage(msg);
				}
			}
		};

	};

	/**
	 * Registered on the three inputs but does nothing.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	
	/**
	 * view must be non-null when hiding, because its window token is read.
	 */
	private void updateKeypad(View view, boolean visible) {

		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {

			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // 소프트키보드

			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

		} else {

			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 소프트키보드

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	
	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the activity,
	 * where view updates are allowed.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			
			CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " +msg.obj);
			
			switch (msg.what) {
			case MSG_CWCF:
				// Clearing this lets the buttons work again after a refresh.
				doubleTouch = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				CWCF = (DT_CWCF) msg.obj;
				if (CWCF != null) {

					// Fields are filled only when the return value equals
					// Response_Common_Type.False. CME shows the error text, and any other value
					// changes nothing.
					if (CWCF.getReturnValue() == CommRill.Response_Common_Type.False) {

						ssid.setText(CWCF.getSSID());
						// setSelection also fires onItemSelected, which sets the password
						// section's visibility too.
						securitySpinner.setSelection(CWCF.getPWDType());
						password.setText(CWCF.getPassword());

						if (CWCF.getPWDType() == 0) {
							setVisiblePasswordLayout(false);

						} else {
							setVisiblePasswordLayout(true);
						}

						ssid.requestFocus();
						// Focuses the SSID field with the cursor after its last character.
						ssid.setSelection(CWCF.getSSID().length());

					} else if (CWCF.getReturnValue() == CommRill.Response_Common_Type.CME) {
						showResultNotiDialog(CAppMain.getCommRill().getCmeString(CWCF.getCmeError()), 1000, false);
					}
				}

				break;


			case MSG_SAVE_CWCF:
				
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				CWCF = (DT_CWCF) msg.obj;
				if (CWCF != null) {

					// On True a saved notice appears; the inner dismiss finds the dialog already
					// null.
					if (CWCF.getReturnValue() == CommRill.Response_Common_Type.True) {

						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						CNotiDialog noti = new CNotiDialog(CSettingsWifiSettings.this, getString(R.string.SETTINGS_SAVED), 1000, true);
						noti.show();

					} else if (CWCF.getReturnValue() == CommRill.Response_Common_Type.CME) {
						showResultNotiDialog(CAppMain.getCommRill().getCmeString(CWCF.getCmeError()), 1000, false);
					}
				}

				break;

			case MSG_GALAXY_CALL:
				
				// Clears the app-wide Wi-Fi flag held by CAppMain.
				CAppMain.getAppMain().mIsWifiOn = false;
				break;
			case MSG_AWPO_NOTI:
				// This reply ends the module-off request; only a CME result shows a message.
				DT_ap_0B_miscellaneous_0E_awpo_in_03_noti ret = (DT_ap_0B_miscellaneous_0E_awpo_in_03_noti)msg.obj;
				if(ret != null) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if(ret.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
						showResultNotiDialog(CAppMain.getCommRill().getCmeString(ret.getCmeError()), 1000, false);
					} 
				}
				break;
			}
		}
	};

}
