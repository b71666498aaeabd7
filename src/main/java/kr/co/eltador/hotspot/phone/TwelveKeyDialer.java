package kr.co.eltador.hotspot.phone;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.constants.CGlobalDef;
import kr.co.eltador.hotspot.contacts.CContactsMain;
import kr.co.eltador.hotspot.contacts.CDeviceSyncContacts;
import kr.co.eltador.hotspot.dto.CAssistDTO;
import kr.co.eltador.hotspot.dto.CEmergencyCallDTO;
import kr.co.eltador.hotspot.parceldata.DT_SelectedItem;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callbarring;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callwaiting;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_clipclircolpcolr;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_ussd;
import kr.co.eltador.util.CGlobalValueActivity;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CAssist;
import kr.co.eltador.util.helper.CEmergencyCall;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * The dialer tab (CAppMain TAB_PHONE_INDEX 1). The keypad writes into the number field; dial
 * opens OutgoingCallActivity, a code such as *#21# goes to the device as USSD and its answer is
 * shown here. Numbers can be picked from the contacts, the recent calls or the emergency and
 * assistance lists.
 */
public class TwelveKeyDialer extends CActivity implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "TwelveKeyDialer";

	private static final int REQUEST_PICK_CONTACT = 1;

	/** USSD_CALL_TYPE values SATPhoneService keeps for CSvReceiver's 03/16 branch. */
	public static final byte USSD_TYPE_CLIP = 1;
	public static final byte USSD_TYPE_CLIR = 2;
	public static final byte USSD_TYPE_COLP = 3;
	public static final byte USSD_TYPE_COLR = 4;
	public static final byte USSD_TYPE_FORWARDING = 5;
	public static final byte USSD_TYPE_WAITING = 6;
	public static final byte USSD_TYPE_BARRING = 7;
	public static final byte USSD_TYPE_USSD = 8;

	/** Which forwarding code the dialer sent last; CIndicator reads it for the divert icon. */
	private static CGlobalDef.USSD_ACTIVATION_TYPE mCurUssdActivationType = CGlobalDef.USSD_ACTIVATION_TYPE.None;

	private static final int[] KEY_IDS = {
		R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
		R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_pound,
	};
	private static final char[] KEY_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#' };

	private EditText mDigits = null;
	private AlertDialog mUssdDialog = null;
	private CProgress mUssdProgress = null;
	private boolean mIsUssdSending = false;

	public static CGlobalDef.USSD_ACTIVATION_TYPE getCurUssdActivationType() {
		return mCurUssdActivationType;
	}

	/** For a forwarding code sent from elsewhere (the divert settings), so CIndicator reads it right. */
	public static void setCurUssdActivationType(CGlobalDef.USSD_ACTIVATION_TYPE type) {
		mCurUssdActivationType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twelve_key_dialer);

		mDigits = (EditText) findViewById(R.id.digits);
		for (int id : KEY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.key_0).setOnLongClickListener(this);
		findViewById(R.id.btnDelete).setOnClickListener(this);
		findViewById(R.id.btnDelete).setOnLongClickListener(this);
		findViewById(R.id.btnDial).setOnClickListener(this);
		findViewById(R.id.btnContacts).setOnClickListener(this);
		findViewById(R.id.btnRecentCalls).setOnClickListener(this);
		findViewById(R.id.btnEmergency).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CALL_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_WAITING_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_BARRING_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CLIP_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_CLIR_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_COLP_USSD");
		filter.addAction("_kr.co.eltador.hotspot.ACTION_COLR_USSD");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mUssdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mUssdReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (mUssdReceiver != null) {
			unregisterReceiver(mUssdReceiver);
			mUssdReceiver = null;
		}
		dismissUssdProgress();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < KEY_IDS.length; i++) {
			if (KEY_IDS[i] == id) {
				mDigits.getText().append(KEY_CHARS[i]);
				return;
			}
		}
		if (id == R.id.btnDelete) {
			int len = mDigits.getText().length();
			if (len > 0) {
				mDigits.getText().delete(len - 1, len);
			}
		} else if (id == R.id.btnDial) {
			dial();
		} else if (id == R.id.btnContacts) {
			Intent intent = new Intent(this, CContactsMain.class);
			intent.putExtra("_calling_class", "TwelveKeyDialer");
			intent.putExtra("__contact_mode", 1);
			intent.putExtra("__contact_access", 1);
			startActivityForResult(intent, REQUEST_PICK_CONTACT);
		} else if (id == R.id.btnRecentCalls) {
			Intent intent = new Intent(this, CRecentCallsListActivity.class);
			if (CAppMain.getMessageSendModule() != null && CAppMain.getMessageSendModule().isSending()) {
				intent.putExtra("is_message_sending", true);
			}
			startActivity(intent);
		} else if (id == R.id.btnEmergency) {
			showEmergencyMenu();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.key_0) {
			mDigits.getText().append('+');
			return true;
		} else if (v.getId() == R.id.btnDelete) {
			mDigits.setText("");
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_CONTACT || resultCode != 1 || data == null) {
			return;
		}
		ArrayList<DT_SelectedItem> items = data.getParcelableArrayListExtra("__contact_pick_single_req");
		if (items == null || items.size() == 0) {
			items = data.getParcelableArrayListExtra("__call_dial_multi_number");
		}
		if (items != null && items.size() > 0 && items.get(0).getNumber() != null) {
			mDigits.setText(items.get(0).getNumber());
		}
	}

	/**
	 * Places the typed number: an empty or invalid number is refused as CActivity.validationCheck
	 * says, a USSD code goes to the device, anything else opens the call screen.
	 */
	boolean dial() {
		String number = mDigits.getText().toString().trim();
		CLogHelper.logd(TAG, "dial() number = " + number);
		if (number.length() == 0) {
			showNoti(getString(R.string.calls_enter_number));
			return false;
		}
		if (!validationCheck(number)) {
			showNoti(getString(R.string.calls_invalid_number));
			return false;
		}
		number = number.replaceAll("[-\\(\\) ]", "");
		if (CAppMain.getAppMain() != null && CAppMain.getAppMain().mIsGalaxySCall) {
			showNoti(getString(R.string.Smart_Phone_Call));
			return false;
		}
		if (isUssdCode(number)) {
			return sendUssd(number);
		}
		if (OutgoingCallActivity.g_OutGoingCallsActivity != null || CGlobalValueActivity.getCallConnectState() != 0) {
			showNoti(getString(R.string.calls_call_in_progress));
			return false;
		}

		String name = CDeviceSyncContacts.instance().getSearchNameByNumber(this, number);
		Intent intent = new Intent(this, OutgoingCallActivity.class);
		intent.putExtra("_calling_class", "TwelveKeyDialer");
		intent.putExtra("__call_dial_number", number);
		intent.putExtra("__call_dial_name", name == null ? "" : name);
		intent.putExtra("__call_dial_location", 0);
		intent.setData(Uri.fromParts("tel", number, null));
		startFullActivity(intent);
		mDigits.setText("");
		return true;
	}

	// ****************************************************************
	// USSD
	// ****************************************************************

	/** A supplementary service or USSD code starts with * or # and ends with #, as *#21#. */
	public static boolean isUssdCode(String number) {
		return number != null && number.length() >= 2
				&& (number.charAt(0) == '*' || number.charAt(0) == '#')
				&& number.charAt(number.length() - 1) == '#';
	}

	/** The service code: the digits after the leading * and #, as "21" of **21*123#. */
	static String getServiceCode(String code) {
		int start = 0;
		while (start < code.length() && (code.charAt(start) == '*' || code.charAt(start) == '#')) {
			start++;
		}
		int end = start;
		while (end < code.length() && code.charAt(end) != '*' && code.charAt(end) != '#') {
			end++;
		}
		return code.substring(start, end);
	}

	/** The USSD_CALL_TYPE that tells CSvReceiver which reader takes the reply. */
	public static byte getUssdCallType(String code) {
		String sc = getServiceCode(code);
		if (sc.equals("30")) return USSD_TYPE_CLIP;
		if (sc.equals("31")) return USSD_TYPE_CLIR;
		if (sc.equals("76")) return USSD_TYPE_COLP;
		if (sc.equals("77")) return USSD_TYPE_COLR;
		if (sc.equals("21") || sc.equals("67") || sc.equals("61") || sc.equals("62")
				|| sc.equals("002") || sc.equals("004")) return USSD_TYPE_FORWARDING;
		if (sc.equals("43")) return USSD_TYPE_WAITING;
		if (sc.equals("33") || sc.equals("331") || sc.equals("332") || sc.equals("35")
				|| sc.equals("351") || sc.equals("330") || sc.equals("333") || sc.equals("353")) return USSD_TYPE_BARRING;
		return USSD_TYPE_USSD;
	}

	/**
	 * *# asks the status, * or ** activates, # or ## deactivates (GSM 22.030). Only unconditional
	 * (21) and all (002) forwarding are told apart, as CIndicator's divert icon needs.
	 */
	public static CGlobalDef.USSD_ACTIVATION_TYPE getUssdActivationType(String code) {
		String sc = getServiceCode(code);
		boolean status = code.startsWith("*#");
		boolean deact = !status && code.startsWith("#");
		if (sc.equals("21")) {
			return status ? CGlobalDef.USSD_ACTIVATION_TYPE.CFUStatus
					: (deact ? CGlobalDef.USSD_ACTIVATION_TYPE.CFUDeactivation : CGlobalDef.USSD_ACTIVATION_TYPE.CFUActivation);
		}
		if (sc.equals("002") && !status) {
			return deact ? CGlobalDef.USSD_ACTIVATION_TYPE.CFALLDeactivation : CGlobalDef.USSD_ACTIVATION_TYPE.CFALLActivation;
		}
		return CGlobalDef.USSD_ACTIVATION_TYPE.None;
	}

	private boolean sendUssd(String code) {
		if (mIsUssdSending) {
			return false;
		}
		mCurUssdActivationType = getUssdActivationType(code);
		byte type = getUssdCallType(code);
		CLogHelper.logd(TAG, "sendUssd() code = " + code + " type = " + type + " activation = " + mCurUssdActivationType);

		// SATPhoneService keeps the type so CSvReceiver reads the reply with the matching class.
		Intent start = new Intent("_kr.co.eltador.hotspot.ACTION_USSD_START");
		start.putExtra("USSD_CALL_TYPE", type);
		sendBroadcast(start);

		mIsUssdSending = true;
		dismissUssdProgress();
		mUssdProgress = new CProgress(getDialogContext(), getString(R.string.calls_ussd_title), getString(R.string.calls_ussd_sending), false, true, 30000);
		mUssdProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// also when the wait runs out without an answer
				mIsUssdSending = false;
			}
		});
		CAppMain.getCommRill().ExecUSSD(code);
		mDigits.setText("");
		return true;
	}

	private BroadcastReceiver mUssdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			CLogHelper.logd(TAG, "USSD reply " + action + " waiting = " + mIsUssdSending);
			if (!mIsUssdSending) {
				// a code sent by another screen, or the final OK after the answer already shown
				return;
			}
			String text = getUssdResultText(action, intent.getExtras() == null ? null : intent.getExtras().get("Data"));
			mIsUssdSending = false;
			dismissUssdProgress();
			if (text != null) {
				showUssdResult(text);
			}
		}
	};

	/**
	 * The text shown for a USSD reply: the network's text for a plain USSD, the state of the
	 * service for the others, the error text for a CME error.
	 */
	String getUssdResultText(String action, Object data) {
		CommRill.Response_Common_Type ret = null;
		int cme = -1;
		boolean active = false;
		String text = null;
		if (data instanceof DT_ap_03_network_services_16_ussd) {
			DT_ap_03_network_services_16_ussd d = (DT_ap_03_network_services_16_ussd) data;
			ret = d.getReturnValue();
			cme = d.getCmeError();
			text = d.getUssdData() == null ? "" : d.getUssdData().replace("\u0000", "").trim();
		} else if (data instanceof DT_ap_03_network_services_16_callforwarding) {
			DT_ap_03_network_services_16_callforwarding d = (DT_ap_03_network_services_16_callforwarding) data;
			ret = d.getReturnValue();
			cme = d.getCmeError();
			active = d.isActive();
			if (active && d.getNumber() != null && d.getNumber().trim().length() > 0) {
				text = getString(R.string.calls_ussd_active) + " (" + d.getNumber().trim() + ")";
			}
		} else if (data instanceof DT_ap_03_network_services_16_callwaiting) {
			DT_ap_03_network_services_16_callwaiting d = (DT_ap_03_network_services_16_callwaiting) data;
			ret = d.getReturnValue();
			cme = d.getCmeError();
			active = d.isActive();
		} else if (data instanceof DT_ap_03_network_services_16_callbarring) {
			DT_ap_03_network_services_16_callbarring d = (DT_ap_03_network_services_16_callbarring) data;
			ret = d.getReturnValue();
			cme = d.getCmeError();
			active = d.isState() == 1;
		} else if (data instanceof DT_ap_03_network_services_16_clipclircolpcolr) {
			DT_ap_03_network_services_16_clipclircolpcolr d = (DT_ap_03_network_services_16_clipclircolpcolr) data;
			ret = d.getReturnValue();
			cme = d.getCmeError();
			active = d.isActive();
		} else {
			return null;
		}

		if (ret == CommRill.Response_Common_Type.CME) {
			return CAppMain.getCommRill().getCmeString(cme);
		} else if (ret == CommRill.Response_Common_Type.False) {
			// a data line: the state of the service or the network's text
			if (text != null && text.length() > 0) {
				return text;
			}
			return getString(active ? R.string.calls_ussd_active : R.string.calls_ussd_not_active);
		} else if (ret == CommRill.Response_Common_Type.True) {
			return getString(R.string.calls_ussd_done);
		}
		return getString(R.string.calls_ussd_failed);
	}

	private void showUssdResult(String text) {
		if (mUssdDialog != null && mUssdDialog.isShowing()) {
			mUssdDialog.dismiss();
		}
		mUssdDialog = new AlertDialog.Builder(getDialogContext())
				.setTitle(R.string.calls_ussd_title)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		mUssdDialog.show();
	}

	// ****************************************************************
	// Emergency and assistance numbers
	// ****************************************************************

	/**
	 * Police by region and area, fire department, coast guard, or the assistance number of a
	 * country: the chosen number goes into the number field.
	 */
	void showEmergencyMenu() {
		String[] items = {
			getString(R.string.calls_sos_police), getString(R.string.calls_sos_fire),
			getString(R.string.calls_sos_coast_guard), getString(R.string.calls_sos_assist),
		};
		new AlertDialog.Builder(getDialogContext())
			.setTitle(R.string.calls_sos_title)
			.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						showPoliceRegions();
						break;
					case 1:
						showNumberList(getString(R.string.calls_sos_fire),
								toNameNumber(CEmergencyCall.getRegionArea(TwelveKeyDialer.this, CEmergencyCall.FIRE_DEPT, 0)));
						break;
					case 2:
						mDigits.setText(CEmergencyCall.getCoastGuard(TwelveKeyDialer.this));
						break;
					default:
						ArrayList<String[]> list = new ArrayList<String[]>();
						for (CAssistDTO item : CAssist.load(TwelveKeyDialer.this)) {
							list.add(new String[] { item.getName(), item.getNumber() });
						}
						showNumberList(getString(R.string.calls_sos_assist), list);
						break;
					}
				}
			})
			.show();
	}

	private void showPoliceRegions() {
		final ArrayList<String> regions = CEmergencyCall.getRegion(this, CEmergencyCall.POLICE);
		new AlertDialog.Builder(getDialogContext())
			.setTitle(R.string.calls_sos_police)
			.setItems(regions.toArray(new String[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showNumberList(regions.get(which),
							toNameNumber(CEmergencyCall.getRegionArea(TwelveKeyDialer.this, CEmergencyCall.POLICE, which)));
				}
			})
			.show();
	}

	private static ArrayList<String[]> toNameNumber(ArrayList<CEmergencyCallDTO> items) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		if (items != null) {
			for (CEmergencyCallDTO item : items) {
				list.add(new String[] { item.getName(), item.getNumber() });
			}
		}
		return list;
	}

	private void showNumberList(String title, final ArrayList<String[]> list) {
		String[] labels = new String[list.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = list.get(i)[CEmergencyCall.NAME] + "  " + list.get(i)[CEmergencyCall.NUMBER];
		}
		new AlertDialog.Builder(getDialogContext())
			.setTitle(title)
			.setItems(labels, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDigits.setText(list.get(which)[CEmergencyCall.NUMBER]);
				}
			})
			.show();
	}

	private void dismissUssdProgress() {
		if (mUssdProgress != null) {
			mUssdProgress.dismiss();
			mUssdProgress = null;
		}
	}

	private void showNoti(String msg) {
		new CNotiDialog(getDialogContext(), msg, 1500, false);
	}

	/** A tab activity shows its dialogs on the window of CAppMain. */
	private Context getDialogContext() {
		return getParent() != null ? getParent() : this;
	}
}
