/*
 * Voice mail is saved in two device round trips, and mIsSaving, mIsWritten and mSavingNumber carry
 * the save between them. save() records the number and asks the device to select the phonebook
 * storage. The reply to that selection makes onResponse send the write of index 1, unless the
 * reply is a CME error. The reply to the write ends the save, and only on success is the number
 * stored under voice_mail in the settings database. Call hands the same field's number to
 * OutgoingCallActivity; the contact button and field handling come from CSettingsCallBase.
 */
package kr.co.eltador.hotspot.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import kr.co.eltador.app.custom.CEditText;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CSettingDataDBManager;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.hotspot.parceldata.DT_Selects_PB_Stroage;
import kr.co.eltador.hotspot.phone.OutgoingCallActivity;
import kr.co.eltador.util.CProgress;

/**
 * Voice mail number. It is the SIM phonebook entry at index 1, which the boot chain stores under
 * "voice_mail". Save selects the SIM phonebook and writes index 1, then stores the number again;
 * Call dials it.
 */
public class CSettingsCallVoice extends CSettingsCallBase {

	private static final String TAG = "CSettingsCallVoice";

	private static final String KEY_VOICE_MAIL = "voice_mail";
	private static final int VOICE_MAIL_INDEX = 1;

	private static final int MSG_SELECT_PB_RESPONSE = 1;
	private static final int MSG_WRITE_PB_RESPONSE = 2;

	/** Set while a save runs: the storage selection is answered once, then the number is written. */
	private boolean mIsSaving = false;
	/**
	 * Set once the write has been sent, so a further selection reply during the same save is
	 * ignored instead of sending a second write.
	 */
	private boolean mIsWritten = false;
	/**
	 * The number as it was when Save was pressed; it is used for both the write and the database,
	 * so later edits to the field do not change what this save stores.
	 */
	private String mSavingNumber = null;

	public CSettingsCallVoice() {
		super(TAG);
	}

	@Override
	protected void onResponse(int what, Object data) {
		switch (what) {
		case MSG_SELECT_PB_RESPONSE: {
			DT_Selects_PB_Stroage ret = (DT_Selects_PB_Stroage) data;
			// Selection replies that arrive when no save is running, or after the write has gone
			// out, are dropped.
			if (!mIsSaving || mIsWritten) {
				break;
			}
			// Only an explicit CME error stops the save here; a null reply takes the else branch
			// and the write is sent.
			if (ret != null && ret.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
				mIsSaving = false;
				showResult(getString(R.string.SAVE_FAIL), false);
			} else {
				// Storage selected: write the number at the voice mail index
				mIsWritten = true;
				// A false return ends the save at once with a failure; on true, mIsSaving stays
				// set until the write reply arrives.
				if (!CAppMain.getCommRill().SetMeWritePB(VOICE_MAIL_INDEX, mSavingNumber,
						getString(R.string.st_voice_mail_label), CmdSendInfo.Index_mother.Setting_Main)) {
					mIsSaving = false;
					showResult(getString(R.string.SAVE_FAIL), false);
				}
			}
			break;
		}
		case MSG_WRITE_PB_RESPONSE: {
			DT_Common ret = (DT_Common) data;
			if (!mIsSaving || ret == null) {
				break;
			}
			// Cleared before any outcome is shown, so every handled write reply lets Save be
			// pressed again.
			mIsSaving = false;
			switch (ret.getReturnValue()) {
			case True:
			case Data_True:
				// The local copy changes only after the device accepts the write, so the field
				// reloaded in onCreate shows the number the SIM took.
				new CSettingDataDBManager().updateSettingData(CSettingsCallVoice.this, KEY_VOICE_MAIL, mSavingNumber);
				showResult(getString(R.string.SETTINGS_SAVED), true);
				break;
			case CME:
				showResult(getCmeText(ret.getCmeError()), false);
				break;
			default:
				showResult(getString(R.string.SAVE_FAIL), false);
				break;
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
		initScreen(R.layout.settings_call_voice,
				"_kr.co.eltador.hotspot.ACTION_ME_SELECT_PB_NO_OUT",
				"_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT");

		mNumber = (CEditText) findViewById(R.id.voice_mail_edit);
		// The field starts from the stored voice_mail value rather than reading the SIM.
		setNumber(new CSettingDataDBManager().getSettingData(this, KEY_VOICE_MAIL));
	}

	private void save() {
		String number = getNumber();
		// A rejected number, or a save already in progress, is ignored, so a second tap cannot
		// start a parallel exchange.
		if (!checkNumber(number) || mIsSaving) {
			return;
		}
		mIsSaving = true;
		mIsWritten = false;
		mSavingNumber = number;
		m_ProgressDialog = new CProgress(this, null, getString(R.string.topic_saving));
		// Step one of the save: nothing is written until the selection reply reaches onResponse.
		CAppMain.getCommRill().GetMeSelectPB(CommRill.Storage_Type.Phonebook, CmdSendInfo.Index_mother.Setting_Main);
	}

	private void call() {
		String number = getNumber();
		if (!checkNumber(number)) {
			return;
		}
		Intent intent = new Intent(this, OutgoingCallActivity.class);
		intent.putExtra("_calling_class", "CSettingsCallVoice");
		intent.putExtra("__call_dial_name", getString(R.string.st_voice_mail_label));
		intent.putExtra("__call_dial_number", number);
		intent.putExtra("__call_dial_location", 0);
		intent.putExtra("__is_Saved_Calllog", false);
		// The tel: URI carries the same number as the __call_dial_number extra.
		intent.setData(Uri.fromParts("tel", number, null));
		startFullActivity(intent);
	}

	@Override
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.setting_back:
		case R.id.voice_mail_cancel:
			onBackPressed();
			break;
		case R.id.voice_mail_save:
			save();
			break;
		case R.id.voice_mail_call:
			call();
			break;
		case R.id.voice_mail_contact:
			pickContact();
			break;
		default:
			break;
		}
	}
}
