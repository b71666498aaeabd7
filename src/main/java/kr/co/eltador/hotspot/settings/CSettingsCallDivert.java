package kr.co.eltador.hotspot.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.dialog.InputDialog;
import kr.co.eltador.hotspot.parceldata.DT_ap_03_network_services_16_callforwarding;
import kr.co.eltador.hotspot.phone.TwelveKeyDialer;

/**
 * Call divert per condition (unconditional, busy, no reply, not reachable): status, activate to a
 * number typed or picked in InputDialog (stored under "call_divert_number"), deactivate. The
 * requests are supplementary-service codes sent as USSD; the device answers through
 * ACTION_FORWARDING_USSD, which CIndicator also reads for the divert icon.
 */
public class CSettingsCallDivert extends CSettingsCallBase implements InputDialog.OnInputActDeactListener {

	private static final String TAG = "CSettingsCallDivert";

	private static final byte USSD_TYPE_FORWARDING = 5;
	/** GSM service codes of the conditions in R.array.st_divert_conditions. */
	private static final String[] DIVERT_CODES = { "21", "67", "61", "62" };

	private static final int MSG_FORWARDING_RESULT = 1;

	private Spinner mCondition;
	private TextView mState;
	private InputDialog mInputDialog = null;

	public CSettingsCallDivert() {
		super(TAG);
	}

	@Override
	protected void onResponse(int what, Object data) {
		DT_ap_03_network_services_16_callforwarding ret = (DT_ap_03_network_services_16_callforwarding) data;
		if (what != MSG_FORWARDING_RESULT || ret == null || !isRequesting()) {
			return;
		}
		if (ret.getReturnValue() == CommRill.Response_Common_Type.False) {
			String number = ret.getNumber();
			String text = (ret.isActive() && number != null && number.length() > 0)
					? getString(R.string.st_divert_on, number)
					: getString(R.string.st_divert_off);
			mState.setText(text);
			showResult(text, true);
		} else if (ret.getReturnValue() == CommRill.Response_Common_Type.True) {
			showResult(getString(R.string.st_done), true);
		} else if (ret.getReturnValue() == CommRill.Response_Common_Type.CME) {
			showResult(getCmeText(ret.getCmeError()), false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen(R.layout.settings_call_divert, "_kr.co.eltador.hotspot.ACTION_FORWARDING_USSD");

		mCondition = (Spinner) findViewById(R.id.divert_condition);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.st_divert_conditions,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCondition.setAdapter(adapter);
		mState = (TextView) findViewById(R.id.divert_state);
	}

	private String getServiceCode() {
		int pos = mCondition.getSelectedItemPosition();
		return DIVERT_CODES[Math.max(0, Math.min(pos, DIVERT_CODES.length - 1))];
	}

	private void sendCode(String code) {
		if (isRequesting()) {
			return;
		}
		// CIndicator reads the kind of the last forwarding request to keep the divert icon right.
		TwelveKeyDialer.setCurUssdActivationType(TwelveKeyDialer.getUssdActivationType(code));
		sendUssd(code, USSD_TYPE_FORWARDING);
	}

	/** The number typed or picked in InputDialog, stored there under "call_divert_number". */
	@Override
	public void onDivertActResult(int actType) {
		mInputDialog = null;
		String number = new CSettingDataDBManager().getSettingData(this, "call_divert_number");
		number = number == null ? "" : number.replace("-", "").trim();
		if (!checkNumber(number)) {
			return;
		}
		sendCode("**" + getServiceCode() + "*" + number + "#");
	}

	@Override
	public void onActResult(int actType) {
	}

	/** The contact picker was started by InputDialog on this activity: its result goes back to the dialog. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mInputDialog != null && data != null) {
			mInputDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.divert_activate:
			mInputDialog = new InputDialog(this, TYPE_DIVERT, InputDialog.TYPE.DIVERT, this);
			mInputDialog.show();
			break;
		case R.id.divert_deactivate:
			sendCode("##" + getServiceCode() + "#");
			break;
		case R.id.divert_status:
			sendCode("*#" + getServiceCode() + "#");
			break;
		default:
			break;
		}
	}
}
