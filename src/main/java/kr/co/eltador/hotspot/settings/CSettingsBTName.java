/*
 * Lets the user view and change a Bluetooth name held by a device reached through
 * CAppMain.getCommRill(). On creation it asks for the current name and shows a progress dialog. A
 * Save tap sends the edited name as UTF-16LE bytes. Broadcast responses become InnerHandler
 * messages, so requests, replies and errors are all handled on the handler's looper. The mode
 * field tells a reply to a read apart from a reply to a save. After a successful save, a notice
 * dialog is shown, and when it is dismissed, a queued message closes the screen.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_Cme_Error;
import kr.co.eltador.hotspot.parceldata.DT_ap_09_gps_0c_cbrn_in_02_resp;
import kr.co.eltador.util.CDevice;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsBTName extends CActivity
	{
	private static final String							TAG						= "CSettingsBTName";
	private Button										mButtonDone;
	private EditText									mEditTextBluetoothName;
	/**
	 * Used only for the "n/10" counter and to cap the cursor position; nothing in this class stops
	 * the user typing more.
	 */
	private final int									mMaxBluetoothNameLength	= 10;
	private LinearLayout								titleLayout;
	private String										m_strCallingClass		= null;
	private TextView									mTextViewBluetoothNameLength	= null;
	/**
	 * Set only after a confirmed save, and cleared once the dismiss handler has queued the close
	 * message, so the screen closes once.
	 */
	private boolean										SavedAndBack			= false;
	public static final int								BUTTON_ENABLE_COLOR		= R.color.white;
	public static final int								BUTTON_DISABLE_COLOR	= R.color.dimgray;
	CProgress											progressDialog			= null;
	/**
	 * 0 after a save request and 1 after a read request; a True reply counts as "saved" only while
	 * it is 0.
	 */
	int													mode					= 0;
	
	/**
	 * Blocks repeated Save taps until a reply or CME error clears it.
	 */
	private boolean										m_isDoneClick			= false;
	
	static final int									MSG_CBRN_EXECUTE		= 1;
	static final int									MSG_CBRN_GET			= 2;
	static final int									MSG_CBRN_RESPONSE		= 3;
	static final int									MSG_ERROR_CME			= 4;
	static final int									MSG_BLUETOOTH_NAME_SAVE_BACK	= 10;
	
	/**
	 * Created in the constructor, so it uses the looper of the thread that builds the activity;
	 * holds the activity only weakly.
	 */
	private InnerHandler								m_Handler;
	
	public CSettingsBTName()
		{
		m_Handler = new InnerHandler(this);
		
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		CLogHelper.logf(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_btname);
		
		mButtonDone = ((Button) (findViewById(R.id.btname_btn_ok)));
		mEditTextBluetoothName = ((EditText) (findViewById(R.id.btname)));
		
		mTextViewBluetoothNameLength = ((TextView) findViewById(R.id.TextViewBluetoothNameLength));
		// Starts the counter at "0/10" before any text arrives.
		mTextViewBluetoothNameLength.setText("0/" + mMaxBluetoothNameLength);
		
		CDevice.showKeypad(this);
		
		// Registered before the read request below, so the reply broadcast cannot arrive unheard.
		registerReceiver();
		
		m_strCallingClass = getIntent().getStringExtra("_calling_class");
		
		titleLayout = (LinearLayout) findViewById(R.id.title_area);
		titleLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextBluetoothName.getWindowToken(), 0);
				
				finish();
				
			}
			
		});
		
		TextWatcher watcher = new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					// Counts UTF-16 code units via String.length, so typing "ABC" shows "3/10".
					mTextViewBluetoothNameLength.setText(new StringBuilder(String.valueOf(s.toString().length())).append("/")
							.append(mMaxBluetoothNameLength).toString());
					}
				
				@Override
				public void afterTextChanged(Editable s)
					{
					// Save is enabled only while the field holds at least one character.
					if (mEditTextBluetoothName.getText().toString().isEmpty())
						CSettingsBTName.this.setSaveButtonStatus(false);
					else
						CSettingsBTName.this.setSaveButtonStatus(true);
					}
			};
		
		mEditTextBluetoothName.addTextChangedListener(watcher);
		
		// Save stays disabled until text exists, whether typed or filled in by the read reply.
		setSaveButtonStatus(false);
		
		// Queued rather than run inline, so the read starts after onCreate returns.
		sendHandleMessge(MSG_CBRN_GET);
		
		}
	
	@Override
	public void onBackPressed()
		{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextBluetoothName.getWindowToken(), 0);
		
		// Both branches just finish, after the keypad has been hidden.
		if (m_strCallingClass != null && m_strCallingClass.length() > 0)
			finish();
		else
			finish();
		
		}
	
	@Override
	public void onClickHandler(View view)
		{
		switch (view.getId())
			{
			case R.id.setting_back:
				{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextBluetoothName.getWindowToken(), 0);
				
				finish();
				}
				break;
			case R.id.btname_btn_cancel:
				{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextBluetoothName.getWindowToken(), 0);
				
				finish();
				}
				break;
			case R.id.btname_btn_ok:
				{
				// On the first tap, this sets the flag and queues the save. Further taps do
				// nothing until MSG_CBRN_RESPONSE or MSG_ERROR_CME resets it.
				if (m_isDoneClick == false)
					{
					m_isDoneClick = true;
					
					sendHandleMessge(MSG_CBRN_EXECUTE);
					}
				}
				break;
			
			default:
				break;
			}
		
		}
	
	private void setSaveButtonStatus(final boolean status)
		{
		
		if (status)
			{
			mButtonDone.setEnabled(true);
			// API 23 added getColor(int, Theme); older devices use the one-argument form.
			if (Build.VERSION.SDK_INT < 23)
				mButtonDone.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR));
			else
				mButtonDone.setTextColor(getResources().getColor(BUTTON_ENABLE_COLOR, getTheme()));
			}
		else
			{
			mButtonDone.setEnabled(false);
			if (Build.VERSION.SDK_INT < 23)
				mButtonDone.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR));
			else
				mButtonDone.setTextColor(getResources().getColor(BUTTON_DISABLE_COLOR, getTheme()));
			}
		}
				
	static class InnerHandler extends Handler
		{
		WeakReference<CSettingsBTName> activityRef;
		
		InnerHandler(CSettingsBTName activity)
			{
			activityRef = new WeakReference<CSettingsBTName>(activity);
			
			}
		
		@Override
		public void handleMessage(Message msg)
			{
			// Every branch below dereferences the activity taken from the weak reference.
			CSettingsBTName activity = activityRef.get();
			
			if (msg != null)
				{
				switch (msg.what)
					{
					case MSG_CBRN_EXECUTE:
						{
						// Fills the 22-byte buffer described below and sends it with ExecCBRN. It
						// shows a saving dialog and sets mode 0, so the next True reply is treated
						// as a completed save.
						byte[] sendData = new byte[24];
						byte[] fixedData = new byte[22];
						
						// name is sent as UTF-16LE in a fixed 22-byte buffer
						try
							{
							sendData = activity.mEditTextBluetoothName.getText().toString().getBytes("UTF-16LE");
							}
						catch (UnsupportedEncodingException e1)
							{
							e1.printStackTrace();
							}
						
						// The layout caps the name at 10 characters, so the encoded name fits the
						// 22 bytes: in UTF-16LE, 10 characters give 20 bytes (for example "ABC"
						// gives 6), and the unused tail of fixedData stays zero.
						System.arraycopy(sendData, 0, fixedData, 0, sendData.length);
						
						// Sent before the progress dialog is shown; the dialog is closed by the
						// reply or error message.
						CAppMain.getCommRill().ExecCBRN(fixedData);
						
						activity.progressDialog = new CProgress(activity, "", activity.getString(R.string.topic_saving));
						activity.progressDialog.show();
						
						activity.mode = 0;
						}
						break;
					
					case MSG_CBRN_GET:
						{
						// Shows a loading dialog, sets mode 1 and requests the current name with a
						// null argument.
						activity.progressDialog = new CProgress(activity, "", activity.getString(R.string.LOADING));
						activity.progressDialog.show();
						
						activity.mode = 1;
						CAppMain.getCommRill().GetCBRN(null);
						}
						break;
					
					case MSG_CBRN_RESPONSE:
						{
						// Every reply first closes any open progress dialog.
						DT_ap_09_gps_0c_cbrn_in_02_resp inData = (DT_ap_09_gps_0c_cbrn_in_02_resp) msg.obj;
						
						if (activity.progressDialog != null)
							{
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
							}
						
						switch (inData.getmValueOfReturn())
							{
							case False:
								{
								// On False, the reply's name fills the field, which runs the
								// TextWatcher. The cursor goes to the end, capped at 10: "HOTSPOT"
								// puts it at 7, and a 12-character name puts it at 10.
								activity.mEditTextBluetoothName.setText(inData.getBluetoothName());
								int mlen;
								if (inData.getBluetoothName().length() < activity.mMaxBluetoothNameLength)
									mlen = inData.getBluetoothName().length();
								else
									mlen = activity.mMaxBluetoothNameLength;
								activity.mEditTextBluetoothName.setSelection(mlen);
								}
								break;
							
							case True:
								// A True reply after a read (mode 1) changes nothing. After a
								// save, it marks SavedAndBack, switches to mode 1 and shows the
								// saved notice, whose dismissal closes the screen.
								if (activity.mode == 0)
									{
									activity.SavedAndBack = true;
									activity.mode = 1;
									activity.showResultNotiMsg(activity.getString(R.string.SETTINGS_SAVED));
									}
								
								break;
							
							case CME:
								// Shows the device's CME code as text through getCmeString.
								activity.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getCmeError()));
								
								break;
								
							default:
								break;
							
							}
						
						// Save-button state is recomputed from the field after any reply, then
						// Save taps are allowed again.
						if (activity.mEditTextBluetoothName.getText().toString().isEmpty())
							activity.setSaveButtonStatus(false);
						else
							activity.setSaveButtonStatus(true);
						
						activity.m_isDoneClick = false;
						}
						break;
					
					case MSG_ERROR_CME:
						{
						// Handles an error broadcast the same way as a CME reply: it closes the
						// progress dialog, shows the mapped text and re-allows Save taps.
						DT_Cme_Error inData = (DT_Cme_Error) msg.obj;
						
						if (activity.progressDialog != null)
							{
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
							}
						
						activity.showNotiMsg(CAppMain.getCommRill().getCmeString(inData.getErrorCode()));
						
						activity.m_isDoneClick = false;
						}
						break;
					
					case MSG_BLUETOOTH_NAME_SAVE_BACK:
						// Reached only from a notice dialog's dismiss listener after a confirmed
						// save.
						activity.onBackPressed();
						break;
					default:
						break;
					
					}
				
				}
			
			}
		
		}
	
	public void sendHandleMessge(int inWhat)
		{
		
		// Only what is set; the handler acts on it later in its message loop, not during this
		// call.
		Message msg = m_Handler.obtainMessage();
		msg.what = inWhat;
		if (msg != null)
			{
			m_Handler.sendMessage(msg);
			}
		
		}	
	private void registerReceiver()
		{
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP");
		intentfilter.addAction("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_");
		intentfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
		intentfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
		// The RECEIVER_NOT_EXPORTED flag form exists from API 33, and it stops other apps from
		// sending to this receiver.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(LocalReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(LocalReceiver, intentfilter);
		
		}
	
	private void unregisterReceiver()
		{
		// Nulling the field makes a second call a no-op; unregistering the same receiver twice
		// would throw IllegalArgumentException.
		if (LocalReceiver != null)
			{
			unregisterReceiver(LocalReceiver);
			LocalReceiver = null;
			}
		
		}
	
	private void showNotiMsg(final String msg)
		{
		
		// Notice shown for 2000 ms. On dismissal it sets RESULT_FIRST_USER, and it queues the
		// close message only if a save was confirmed.
		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsBTName.this, msg, 2000, false);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog)
				{
				
				CSettingsBTName.this.setResult(RESULT_FIRST_USER);
				
				if (SavedAndBack)
					{
					// The flag is cleared before the message is sent, so only one close message is
					// ever queued per save.
					Message msgState = m_Handler.obtainMessage(MSG_BLUETOOTH_NAME_SAVE_BACK);
					SavedAndBack = false;
					m_Handler.sendMessage(msgState);
					}

				}
			
		});
		mCNotiDialog.show();				
		}
	
	private void showResultNotiMsg(final String msg)
		{
		
		// Same as showNotiMsg except that the fourth CNotiDialog argument is true; this form is
		// used for the saved notice.
		CNotiDialog mCNotiDialog = new CNotiDialog(CSettingsBTName.this, msg, 2000, true);
		mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog)
				{
				
				CSettingsBTName.this.setResult(RESULT_FIRST_USER);
				
				if (SavedAndBack)
					{
					Message msgState = m_Handler.obtainMessage(MSG_BLUETOOTH_NAME_SAVE_BACK);
					SavedAndBack = false;
					m_Handler.sendMessage(msgState);
					}

				}
			
		});
		mCNotiDialog.show();		
		}
		
	BroadcastReceiver	LocalReceiver	= new BroadcastReceiver(){
														public void onReceive(Context context, Intent intent)
															{
															Message msg = null;
															if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_AP_09_GPS_0C_CBRN_IN_02_RESP"))
																{
																// The reply and CME payloads travel as a Parcelable
																// under "Data" and are handed to the handler
																// unchanged as msg.obj.
																msg = m_Handler.obtainMessage(MSG_CBRN_RESPONSE, intent.getParcelableExtra("Data"));
																}
															else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_MOBILE_ERROR_CME_"))
																{
																msg = m_Handler.obtainMessage(MSG_ERROR_CME, intent.getParcelableExtra("Data"));
																}
															else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_"))
																{
																CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
																
																// App-finish and Bluetooth-disconnect broadcasts
																// close the screen directly and queue no message.
																finish();
																}
															else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_"))
																{
																CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
																
																finish();
																}
															if (msg != null)
																{
																m_Handler.sendMessage(msg);
																}
															}
													};
													
	@Override
	protected void onDestroy()
		{
		
		// An open progress dialog is dismissed before the activity's window goes away; otherwise
		// the window would leak.
		if (progressDialog != null)
			{
			progressDialog.dismiss();
			progressDialog = null;
			}
		
		// Stops further broadcasts from reaching a handler whose activity is being destroyed.
		unregisterReceiver();
		super.onDestroy();
		}
	}
