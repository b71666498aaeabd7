/*
 * Screen for picking and saving a MAC address, either this phone's own or another device's.
 * onCreate registers a broadcast receiver, asks for the current address with GetAMAG and shows a
 * progress dialog. The receiver turns AMAG responses and CWMA notifications into Messages for
 * m_Handler, which runs the UI work. The AMAG reply fills the fields and picks a radio button. OK
 * validates the selected field and sends SetCWMA, and a finished CWMA notification shows a saved
 * notice, then returns the field's text as result code 1 and closes.
 */
package kr.co.eltador.hotspot.settings;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.app.custom.CAutoCompleteTextView;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_09_cwma_in_03_noti;
import kr.co.eltador.hotspot.parceldata.DT_ap_0B_miscellaneous_0D_amag_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;

public class CSettingsMacAddress extends CActivity implements View.OnClickListener {
	// Member Variable Section
	private String TAG = CSettingsMacAddress.class.getSimpleName();
	/**
	 * Read from the "_calling_class" extra and only checked in onBackPressed.
	 */
	private String m_strCallingClass = null;
	private CProgress mProgress;
	/**
	 * Address passed in through "EXTRA_CHANGE_DATA". The first AMAG reply compares it with the
	 * device's own address to choose which radio button starts selected.
	 */
	private String mSaveAddress = null;
	/**
	 * Set by the mymac button. While true, an AMAG reply only refills the phone field and leaves
	 * the radio selection alone.
	 */
	private boolean mMyMacButton = false;
	
	//UI Widget
	private LinearLayout titleLayout;
	private Button mCancelBtn;
	private Button mOkBtn;
	private Button mMyMACBtn;
	private CAutoCompleteTextView mMacAddressTextView;
	private CAutoCompleteTextView mOtherAddressTextView;
	private ImageButton mMyPhone;
	private ImageButton mOtherDevice;
	
	public static final int MSG_CWMA 	= 1;
	public static final int MSG_AMAG 	= 2;
	
	public static final int MY_PHONE 		= 11;
	public static final int OTHER_DEVICE 	= 12;
	public static final int MAC_ADDRESS 	= 12;
	
	/**
	 * Stays -1 until a radio button is tapped or an AMAG reply arrives. While -1, getFocusTextView
	 * returns null and confirmMacAddress returns without doing anything.
	 */
	private int mSelectDevice = -1;
	
	@SuppressLint("HandlerLeak")
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_CWMA:
					DT_ap_0B_miscellaneous_09_cwma_in_03_noti cwma = (DT_ap_0B_miscellaneous_09_cwma_in_03_noti) msg.obj;
					if (cwma != null) {
						// END_OF_DATA_PROCESS ends a save: the progress dialog is closed and the
						// result is only delivered once the saved notice is dismissed.
						if (cwma.getEndOfData() == CommRill.End_Of_Data_2_Type.END_OF_DATA_PROCESS) {
							dismissProgress();
							CNotiDialog noti = new CNotiDialog(CSettingsMacAddress.this
									, getString(R.string.SETTINGS_SAVED)
									, 1000
									, true);
							noti.show();
							noti.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									Intent resultIntent = new Intent();
									resultIntent.putExtra("EXTRA_CHANGE_DATA", getFocusTextView().getText().toString());
									// Result code 1 tells the caller that the extra holds the
									// newly saved address, taken from whichever field is currently
									// selected.
									CSettingsMacAddress.this.setResult(1, resultIntent);
									CSettingsMacAddress.this.finish();
								}
							});
						} else if (cwma.getEndOfData() == CommRill.End_Of_Data_2_Type.END_OF_DATA_CME) {
							dismissProgress();
							showResultNotiDialog(CAppMain.getCommRill().getCmeString(cwma.getCmeError())
									, 1000
									, false);
						}
					}
					break;
					
				case MSG_AMAG:
					DT_ap_0B_miscellaneous_0D_amag_in_02_resp amag = (DT_ap_0B_miscellaneous_0D_amag_in_02_resp) msg.obj;
					if (amag != null) {
						dismissProgress();
						// The fields are filled only when the return value equals
						// Response_Common_Type.False. CME shows the error text, and any other
						// value just closes the progress dialog.
						if (amag.getValueOfReturn() == CommRill.Response_Common_Type.False) {
							if (mMyMacButton) {
								mMacAddressTextView.setText(Utility.toMacAddressString(amag.getMacAddress()));
								mMacAddressTextView.setSelection(mMacAddressTextView.getText().length());
								mMacAddressTextView.requestFocus();
							} else {
								String item = amag.getMacAddress();
								item = Utility.toMacAddressString(item);
								// Both sides are in colon form here. A match selects "my phone".
								// An empty saved address also selects "my phone" with the
								// formatted empty text. Any other saved address goes into the
								// other-device field.
								if (mSaveAddress.equals(item)) {
									mSelectDevice = MY_PHONE;
									mMyPhone.setBackgroundResource(R.drawable.list_radio_active);
									mMacAddressTextView.setText(item);
									mMacAddressTextView.setSelection(item.length());
								} else if (mSaveAddress.isEmpty()) {
									mSelectDevice = MY_PHONE;
									mMyPhone.setBackgroundResource(R.drawable.list_radio_active);
									mMacAddressTextView.setText(Utility.toMacAddressString(mSaveAddress));
									mMacAddressTextView.setSelection(mMacAddressTextView.getText().length());
								} else {
									mSelectDevice = OTHER_DEVICE;
									mOtherDevice.setBackgroundResource(R.drawable.list_radio_active);
									mOtherAddressTextView.setText(Utility.toMacAddressString(mSaveAddress));
									mOtherAddressTextView.setSelection(mOtherAddressTextView.getText().length());
									mOtherAddressTextView.requestFocus();
								}
							}
						} else if (amag.getValueOfReturn() == CommRill.Response_Common_Type.CME) {
							showResultNotiDialog(CAppMain.getCommRill().getCmeString(amag.getCmeError())
									, 1000
									, false);
						}
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Broadcast Receiver
	 */
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		// Broadcast Receive Callback Method
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
				CSettingsMacAddress.this.finish();
				
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
				// Bluetooth Disconnected
				CSettingsMacAddress.this.finish();

			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0D_AMAG_IN_02_RESP")) {
				// The parcel in the "Data" extra becomes msg.obj, and handleMessage casts it back
				// to the AMAG response type.
				Message msg = m_Handler.obtainMessage(MSG_AMAG
						, intent.getParcelableExtra("Data"));
				if (msg != null) m_Handler.sendMessage(msg);
				
			} else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_03_NOTI")) {
				Message msg = m_Handler.obtainMessage(MSG_CWMA
						, intent.getParcelableExtra("Data"));
				if (msg != null) m_Handler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_mac_address);
		
		// 시작한 요청 화면이 무엇인가를 저장해 둔다.
		Intent intent = getIntent();
		m_strCallingClass = intent.getStringExtra("_calling_class");
		mSaveAddress = intent.getStringExtra("EXTRA_CHANGE_DATA");
		
		titleLayout = (LinearLayout) findViewById(R.id.title_area);
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mOkBtn = (Button) findViewById(R.id.ok);
		mMyMACBtn = (Button) findViewById(R.id.mymac);
		mMacAddressTextView = (CAutoCompleteTextView) findViewById(R.id.mac_address);
		mOtherAddressTextView = (CAutoCompleteTextView) findViewById(R.id.other_address);
		mMyPhone = (ImageButton) findViewById(R.id.my_phone);
		mOtherDevice = (ImageButton) findViewById(R.id.other_device);
		
		titleLayout.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mMyMACBtn.setOnClickListener(this);
		mMyPhone.setOnClickListener(this);
		mOtherDevice.setOnClickListener(this);
		
		register();
		CAppMain.getCommRill().GetAMAG();
		showProgress(getString(R.string.loading));
		
		mMacAddressTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter acts like tapping OK. Returning false lets the default action
				// continue, and returning true consumes every other editor action.
				if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                	mOkBtn.performClick();
                    return false;
                }
				return true;
			}
		});
		
		mOtherAddressTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                	mOkBtn.performClick();
                    return false;
                }
				return true;
			}
		});
		
		// mac_address textwatcher 등록
		TextWatcher macWacher = new TextWatcher() {
			boolean isInvalid = false;
			boolean isChanged = false;
			String beforeText;
			int focus = 0;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeText = s.toString();
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A change that leaves the text as it was, such as the re-set done in
				// afterTextChanged, is ignored. Otherwise the new text is checked and the cursor
				// is placed after the inserted characters.
				if (beforeText.equals(s.toString())) {
					isChanged = false;
				} else {
					isChanged = true;
					isInvalid = Utility.validateMacAddress(s.toString());
					focus = start + count;
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					String temp;
					// Text that passes validateMacAddress is reformatted. Text that fails reverts
					// to what it was before the edit, so a rejected keystroke never stays in the
					// field.
					if (isInvalid) {
						temp = Utility.toMacAddressString(s.toString());
					} else {
						temp = beforeText;
					}
					
					// Clamp the cursor into the new text. For example, if focus is 3 and temp has
					// a ':' at index 2, the cursor moves to 4, just past the separator.
					if (temp.length() == 0) {
						focus = 0;
					} else if (focus >= temp.length()) {
						focus = temp.length();
					}
					
					if (focus > 0 && temp.charAt(focus - 1) == ':') {
						focus++;
					}
					// The watcher is taken off while the text is replaced, otherwise setText would
					// fire this watcher again and recurse.
					mMacAddressTextView.removeTextChangedListener(this);
					mMacAddressTextView.setTextKeepState(temp);
					mMacAddressTextView.setText(temp);
					mMacAddressTextView.setSelection(focus);					
					mMacAddressTextView.addTextChangedListener(this);
					
					// Cleared so the next edit starts from a fresh validation result.
					isInvalid = false;
				}
			}};
		mMacAddressTextView.addTextChangedListener(macWacher);
		
		// other textwatcher 등록
		TextWatcher otherWatcher = new TextWatcher() {
			boolean isInvalid = false;
			boolean isChanged = false;
			String beforeText;
			int focus = 0;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeText = s.toString();
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (beforeText.equals(s.toString())) {
					isChanged = false;
				} else {
					isChanged = true;
					isInvalid = Utility.validateMacAddress(s.toString());
					focus = start + count;
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					String temp;
					if (isInvalid) {
						temp = Utility.toMacAddressString(s.toString());
					} else {
						temp = beforeText;
					}
					
					if (temp.length() == 0) {
						focus = 0;
					} else if (focus >= temp.length()) {
						focus = temp.length();
					}
					
					if (focus > 0 && temp.charAt(focus - 1) == ':') {
						focus++;
					}

					mOtherAddressTextView.removeTextChangedListener(this);
					mOtherAddressTextView.setTextKeepState(temp);
					mOtherAddressTextView.setText(temp);
					mOtherAddressTextView.setSelection(focus);					
					mOtherAddressTextView.addTextChangedListener(this);
					
					isInvalid = false;
				}
			}};
		mOtherAddressTextView.addTextChangedListener(otherWatcher);
		
		// IME를 항상 표시하도록 설정한다.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

	private void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_0D_AMAG_IN_02_RESP");
		intentFilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_0B_MISCELLANEOUS_09_CWMA_IN_03_NOTI");
		// Covers the two close actions and the two replies this screen waits for.
		registerReceiver(m_BroadcastReceiver, intentFilter);
	}

	private void unregister() {
		// Nulling the field after unregistering makes a second call do nothing instead of
		// unregistering twice.
		if (m_BroadcastReceiver != null) {
			unregisterReceiver(m_BroadcastReceiver);
			m_BroadcastReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Android Back Key Callback Method
	 */
	@Override
	public void onBackPressed() {
		// Both branches end the screen without setting a result.
		if (m_strCallingClass != null && m_strCallingClass.length() > 0) {
			super.finish();
		} else {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so no late broadcast posts to the handler. Then any open progress
		// dialog is closed before the activity goes away.
		unregister();
		dismissProgress();
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title area behaves like Cancel.
		case R.id.title_area:
		case R.id.cancel :
			finish();
			break;
		case R.id.ok :
			confirmMacAddress();
			break;
		case R.id.my_phone :
			mSelectDevice = MY_PHONE;
			mMyPhone.setBackgroundResource(R.drawable.list_radio_active);
			mOtherDevice.setBackgroundResource(R.drawable.list_radio_inert);
			mMacAddressTextView.requestFocus();
			break;
		case R.id.mymac :
			// Requests the device address again. The reply takes the mMyMacButton branch in the
			// handler and overwrites the phone field.
			mMyMacButton = true;
			showProgress(getString(R.string.loading));
			CAppMain.getCommRill().GetAMAG();
			break;
		case R.id.other_device :
			mSelectDevice = OTHER_DEVICE;
			mMyPhone.setBackgroundResource(R.drawable.list_radio_inert);
			mOtherDevice.setBackgroundResource(R.drawable.list_radio_active);
			mOtherAddressTextView.requestFocus();
			break;
		}
	}
	
	/**
	 * Maps the radio selection to its input field, or null when nothing is selected yet.
	 */
	private CAutoCompleteTextView getFocusTextView() {
		if (mSelectDevice == MY_PHONE) {
			return mMacAddressTextView;
		} else if (mSelectDevice == OTHER_DEVICE) {
			return mOtherAddressTextView;
		} else {
			return null;
		}
	}
	
	private void confirmMacAddress() {
		CAutoCompleteTextView focusView = getFocusTextView();
		if (focusView == null) {
			return;
		}
		// Normalizes, then strips the colons, so a six-group address like AA:BB:CC:DD:EE:FF
		// becomes 12 hex characters.
		String items = Utility.toMacAddressString(focusView.getText().toString()).replace(":", "");
		
		// 잘못 입력 했을 경우
		if (!Utility.validateMacAddress(items)) {
			showResultNotiDialog(getString(R.string.invalid_mac_address)
					, 1000
					, false);
			return;
		}
		
		// 주소 길이 확인
		if (items.length() == 12 || items.length() == 0) {
			CAppMain.getCommRill().SetCWMA(items);
			showProgress(getString(R.string.topic_saving));
		} else if (items.length() > 12) {
			showResultNotiDialog(getString(R.string.mac_address_too_long)
					, 1000
					, false);
		} else if (items.length() < 12) {
			showResultNotiDialog(getString(R.string.mac_address_too_short)
					, 1000
					, false);
		}
	}
	
	private void showProgress(String msg) {
		// Each call builds a new dialog and replaces the reference, so dismissProgress only closes
		// the most recent one.
		mProgress = new CProgress(CSettingsMacAddress.this, null, msg);
	}

	private void dismissProgress() {
		// The field is nulled after dismissing, so a repeated call does nothing.
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}
}
