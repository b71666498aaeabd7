/*
 * Runs activate, deactivate and status requests for call waiting or for one call barring, chosen
 * from the intent extras in onCreate, which also fixes mServiceCode. Each list row wraps
 * mServiceCode in a code: "*" + code + "#" to activate, "#" + code + "#" to deactivate, "*#" +
 * code + "#" for status. For barring, activate and deactivate first open InputDialog; its callback
 * onActResult reads the stored barring code and adds it as "*" + code before the final "#".
 * Answers reach onResponse through CSettingsCallBase, which drops them unless isRequesting(), and
 * each answer shows one result message.
 */
package kr.co.eltador.hotspot.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.dialog.InputDialog;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callbarring;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callwaiting;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Activate, deactivate or ask the status of call waiting ("__call_restriction" = "Call_Waiting")
 * or of one call barring ("Call_Barring", "__call_restriction_command" = the barring row "0".."4").
 * The requests are supplementary-service codes sent as USSD (the device answers through
 * ACTION_WAITING_USSD or ACTION_BARRING_USSD); barring needs the barring code, typed in
 * InputDialog.
 */
public class CSettingsCallActAndDeact extends CSettingsCallBase implements InputDialog.OnInputActDeactListener {

	private static final String TAG = "CSettingsCallActAndDeact";

	public static final String CALL_WAITING = "Call_Waiting";
	public static final String CALL_BARRING = "Call_Barring";

	/** USSD types that SATPhoneService keeps so that CSvReceiver reads the reply with the right class. */
	private static final byte USSD_TYPE_WAITING = 6;
	private static final byte USSD_TYPE_BARRING = 7;

	/** GSM service codes of the barring rows 0..4 of CSettingsCallBarring. */
	private static final String[] BARRING_CODES = { "33", "331", "332", "35", "351" };
	private static final String WAITING_CODE = "43";

	private static final int POS_ACTIVATE = 0;
	private static final int POS_DEACTIVATE = 1;
	private static final int POS_STATUS = 2;

	/**
	 * These must equal the position + 1 of the actions passed to initScreen: waiting first,
	 * barring second.
	 */
	private static final int MSG_WAITING_RESULT = 1;
	private static final int MSG_BARRING_RESULT = 2;

	private String mRestriction;
	private String mServiceCode;
	private ListView mListview;

	public CSettingsCallActAndDeact() {
		super(TAG);
	}

	@Override
	protected void onResponse(int what, Object data) {
		switch (what) {
		case MSG_WAITING_RESULT: {
			DT_ap_03_network_services_16_callwaiting ret = (DT_ap_03_network_services_16_callwaiting) data;
			// Ignored when no request is outstanding, for example a late reply after one was
			// already shown.
			if (ret == null || !isRequesting()) {
				break;
			}
			// False is the answer to a status query and carries the current on or off state; True
			// confirms an activate or deactivate.
			if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
				showResult(getString(ret.isActive() ? R.string.st_waiting_on : R.string.st_waiting_off), true);
			} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
				showResult(getString(R.string.st_done), true);
			} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
				showResult(getCmeText(ret.getCmeError()), false);
			}
			break;
		}
		case MSG_BARRING_RESULT: {
			DT_ap_03_network_services_16_callbarring ret = (DT_ap_03_network_services_16_callbarring) data;
			if (ret == null || !isRequesting()) {
				break;
			}
			if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
				// A state of 1 means barring is on; any other value shows it as off.
				showResult(getString(ret.isState() == 1 ? R.string.st_barring_on : R.string.st_barring_off), true);
			} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
				showResult(getString(R.string.st_done), true);
			} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
				// CME 16 is reported as a wrong barring code rather than with the generic CME
				// text.
				if (ret.getCmeError() == 16) {
					showResult(getString(R.string.INCORRECT_BARRINGCODE), false);
				} else {
					showResult(getCmeText(ret.getCmeError()), false);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of these two actions sets the what values 1 and 2 checked in onResponse.
		initScreen(R.layout.settings_call_setting_callwait,
				"_kr.co.eltador.hotspot.ACTION_WAITING_USSD",
				"_kr.co.eltador.hotspot.ACTION_BARRING_USSD");

		Intent intent = getIntent();
		mRestriction = intent.getStringExtra("__call_restriction");
		String text = intent.getStringExtra("__call_restriction_text");
		// Any other value, including a missing extra, is treated as call waiting.
		if (CALL_BARRING.equals(mRestriction)) {
			int row = 0;
			try {
				// A missing or non-numeric command throws NumberFormatException, including for
				// null, and falls back to row 0.
				row = Integer.parseInt(intent.getStringExtra("__call_restriction_command"));
			} catch (NumberFormatException e) {
				CLogHelper.loge(TAG, "bad barring command " + e);
			}
			// Clamped into the table: row 7 gives index 4 ("351"), and row -1 gives index 0
			// ("33").
			mServiceCode = BARRING_CODES[Math.max(0, Math.min(row, BARRING_CODES.length - 1))];
		} else {
			mRestriction = CALL_WAITING;
			mServiceCode = WAITING_CODE;
		}

		((TextView) findViewById(R.id.setting_call_wait_text)).setText(text);

		ArrayList<CListItem> items = new ArrayList<CListItem>();
		items.add(new CListItem(getString(R.string.st_activate), false));
		items.add(new CListItem(getString(R.string.st_deactivate), false));
		items.add(new CListItem(getString(R.string.st_status), false));
		mListview = (ListView) findViewById(R.id.setting_call_wait_listview);
		// All three rows have no arrow, because each one starts a request instead of opening
		// another screen.
		mListview.setAdapter(new CSettingsAdapter(this, R.layout.settings_call_list_item, items));
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch (pos) {
				case POS_ACTIVATE:
					request(TYPE_ACT);
					break;
				case POS_DEACTIVATE:
					request(TYPE_DEACT);
					break;
				case POS_STATUS:
					// Status needs no barring code, so it goes out directly even for barring.
					sendCode("*#" + mServiceCode + "#");
					break;
				default:
					break;
				}
			}
		});
	}

	private boolean isBarring() {
		return CALL_BARRING.equals(mRestriction);
	}

	/** Waiting goes out at once; barring first asks for the barring code (onActResult). */
	private void request(int actType) {
		if (isBarring()) {
			InputDialog dlg = new InputDialog(this, actType, InputDialog.TYPE.BARRING, this);
			dlg.show();
		} else {
			// For waiting this sends "*43#" to activate and "#43#" to deactivate.
			sendCode((actType == TYPE_ACT ? "*" : "#") + mServiceCode + "#");
		}
	}

	private void sendCode(String code) {
		sendUssd(code, isBarring() ? USSD_TYPE_BARRING : USSD_TYPE_WAITING);
	}

	/** The barring code typed in InputDialog (stored under "call_barring_code"): 4 digits. */
	@Override
	public void onActResult(int actType) {
		// The code is checked here, not in the dialog. For example, barring row 1 with code 1234
		// activates with "*331*1234#".
		String code = new CSettingDataDBManager().getSettingData(this, "call_barring_code");
		// A missing code, or one that is not exactly 4 digits, sends nothing and only shows the
		// hint.
		if (code == null || !code.matches("[0-9]{4}")) {
			showResultNotiDialog(getString(R.string.st_enter_barring_code), 2000, false);
			return;
		}
		sendCode((actType == TYPE_ACT ? "*" : "#") + mServiceCode + "*" + code + "#");
	}

	@Override
	public void onDivertActResult(int actType) {
	}

	@Override
	public void onClickHandler(View view) {
		// Only the back button is handled; other clicks do nothing.
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		default:
			break;
		}
	}
}
