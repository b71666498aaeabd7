package kr.co.eltador.hotspot.settings;

import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_CCUG;
import kr.co.eltador.util.helper.CLogHelper;

/**
 * Closed user group as the device keeps it (DT_CCUG): on/off, the group index (0-9; empty means
 * the preferential group, index 10) and the info value (0-3: outgoing access and preferential
 * group suppressed or not). On open the device state is shown; OK sets it and reads it back.
 */
public class CSettingsClosedUserGroup extends CSettingsCodeActivity {
	private static final String TAG = "CSettingsClosedUserGroup";

	static final int MSG_CCUG = 1;

	static final int CUG_INDEX_PREFERENTIAL = 10;

	private static final int PENDING_NONE = 0;
	private static final int PENDING_GET = 1;
	private static final int PENDING_SET = 2;

	private int mPending = PENDING_NONE;

	private CheckBox mEnable = null;
	private EditText mIndexEdit = null;
	private Spinner mInfoSpinner = null;

	public CSettingsClosedUserGroup() {
		super(TAG);
	}

	@Override
	protected void onMessage(Message msg) {
		if (msg.what == MSG_CCUG)
			onCcug((DT_CCUG) msg.obj);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen(R.layout.settings_closed_user_group, R.id.cug_btn_ok, R.id.cug_btn_cancel);

		mEnable = (CheckBox) findViewById(R.id.cug_enable);
		mIndexEdit = (EditText) findViewById(R.id.cug_index_edit);
		mInfoSpinner = (Spinner) findViewById(R.id.cug_info_spinner);

		register("_kr.co.eltador.hotspot.ACTION_NET_CLOSED_USER_GROUP_");
		readCug();
	}

	private void readCug() {
		mPending = PENDING_GET;
		showProgress(getString(R.string.loading));
		CAppMain.getCommRill().GetCCUG();
	}

	/** OK: the index must be empty or 0 to 9. */
	@Override
	protected void onOk() {
		String text = mIndexEdit.getText().toString().trim();
		int index = CUG_INDEX_PREFERENTIAL;
		if (text.length() > 0) {
			if (!checkCodes("[0-9]", R.string.pin_cug_index_invalid, text))
				return;
			index = Integer.parseInt(text);
		}
		mPending = PENDING_SET;
		showProgress(getString(R.string.REQUESTING));
		CAppMain.getCommRill().SetCCUG(mEnable.isChecked() ? 1 : 0, index, mInfoSpinner.getSelectedItemPosition());
	}

	private void onCcug(DT_CCUG ret) {
		CLogHelper.logd(TAG, "onCcug() pending = " + mPending + " " + ret.getEndofdataType());
		if (mPending != PENDING_NONE && ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
			// A refused read or set shows the device's error.
			mPending = PENDING_NONE;
			dismissProgress();
			showCmeError(ret.getCmeError());
		} else if (mPending == PENDING_GET) {
			mPending = PENDING_NONE;
			dismissProgress();
			if (ret.getEndofdataType() == CommRill.End_of_data_Type.Not_end) {
				mEnable.setChecked(ret.getMode() == 1);
				mIndexEdit.setText(ret.getIndex() >= 0 && ret.getIndex() < CUG_INDEX_PREFERENTIAL
						? String.valueOf(ret.getIndex()) : "");
				if (ret.getInfo() >= 0 && ret.getInfo() < mInfoSpinner.getCount())
					mInfoSpinner.setSelection(ret.getInfo());
			}
		} else if (mPending == PENDING_SET) {
			// The reply to a set carries no group data: read the device back and show it saved.
			readCug();
			showNotiMsg(getString(R.string.SETTINGS_SAVED), true);
		}
	}
}
