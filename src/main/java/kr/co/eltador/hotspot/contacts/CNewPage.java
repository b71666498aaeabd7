/*
 * Collects a name and number, checks them, then either keeps the contact in the local store at
 * once or, for a SIM contact, sends a SIM write and keeps it only after the device replies.
 * Subclasses change the flow through load, titleId, simIndexToWrite and store: onCreate calls load
 * and titleId, and save calls simIndexToWrite and store. A SIM save stores the name, number and
 * index in fields, registers a receiver for the reply and shows a progress dialog. onSimWritten
 * then unregisters, dismisses and either stores or reports failure.
 */
package kr.co.eltador.hotspot.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;
import kr.co.eltador.hotspot.dto.CContactsDTO;
import kr.co.eltador.hotspot.parceldata.CmdSendInfo;
import kr.co.eltador.hotspot.parceldata.DT_Common;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.helper.DateTimeHelper;

/**
 * New contact: a name and a number, kept on the phone, or with extra __location "SIM" written to
 * the first free SIM entry (AT+CPBW) and, once the device confirms, kept as a SIM contact. An
 * empty or invalid number is refused. A saved contact closes the page with result 1.
 */
public class CNewPage extends CActivity
{
	private static final String TAG = "CNewPage";
	protected static final int NOTI_TIME = 2000;
	/**
	 * Passed to CProgress with the wait message while a SIM write waits for the device reply.
	 */
	private static final int SIM_WAIT_TIME = 10000;

	protected EditText mNameView;
	protected EditText mNumberView;
	protected CContactsDBAdapter mStore;

	/** 0 phone, 1 SIM (CContactsDBAdapter.LOCATION_*). */
	protected int mLocation = CContactsDBAdapter.LOCATION_PHONE;
	protected int mSimIndex = 0;
	protected String mCreateDate = null;
	/** The numbers the contact keeps besides the edited one (edit page). */
	protected ArrayList<String> mOtherNumbers = new ArrayList<String>();

	private CProgress mProgress = null;
	/**
	 * Carry the checked name and number from save to onSimWritten, which runs later from the
	 * receiver.
	 */
	private String mPendingName;
	private String mPendingNumber;
	/**
	 * Non-null only while registered, so a second tap on save does not register a second receiver.
	 */
	private BroadcastReceiver mWriteReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_page);

		mStore = new CContactsDBAdapter(this);
		mStore.open();
		mNameView = (EditText) findViewById(R.id.ct_page_name);
		mNumberView = (EditText) findViewById(R.id.ct_page_number);
		((Button) findViewById(R.id.ct_page_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				save();
			}
		});
		((Button) findViewById(R.id.ct_page_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Set before load, so an edit page's load can replace it with the location stored on the
		// row.
		if ("SIM".equals(getIntent().getStringExtra("__location")))
		{
			mLocation = CContactsDBAdapter.LOCATION_SIM;
		}
		// Runs before the title and location label are set, so the label shows any location that
		// load read.
		load();
		((TextView) findViewById(R.id.ct_page_title)).setText(titleId());
		((TextView) findViewById(R.id.ct_page_location)).setText(
				mLocation == CContactsDBAdapter.LOCATION_SIM ? R.string.CT_PAGE_SIM : R.string.CT_PAGE_PHONE);
	}

	/** Fills the fields; a new contact starts empty. */
	protected void load()
	{
	}

	protected int titleId()
	{
		return R.string.CT_PAGE_NEW;
	}

	/** SIM entry to write: the lowest free one for a new contact. */
	protected int simIndexToWrite()
	{
		return mStore.getEmptySIMIndexByCursor();
	}

	private void save()
	{
		String name = mNameView.getText().toString().trim();
		// Dashes are removed, so "010-1234-5678" becomes "01012345678", the digits-only form the
		// store keeps.
		String number = mNumberView.getText().toString().trim().replace("-", "");
		if (number.length() == 0)
		{
			showMsg(getString(R.string.SETTINGS_FIELD_IS_EMPTY));
			return;
		}
		if (!validationCheck(number))
		{
			showMsg(getString(R.string.CT_NOT_MATCH_NUMBER_SUPPORT_TYPE));
			return;
		}

		if (mLocation == CContactsDBAdapter.LOCATION_SIM)
		{
			int index = simIndexToWrite();
			// 0 means every SIM index up to the capacity is taken and a negative value means the
			// store could not be read; an edit page returns the contact's own index here.
			if (index <= 0)
			{
				showMsg(getString(index == 0 ? R.string.CT_NEW_SIM_FULL : R.string.CT_DB_ACCESS_ERROR));
				return;
			}
			mSimIndex = index;
			mPendingName = name;
			mPendingNumber = number;
			// The receiver is registered before the command is sent, so a reply that comes right
			// after the send is still caught.
			registerWriteReceiver();
			mProgress = new CProgress(this, null, getString(R.string.WAIT), SIM_WAIT_TIME);
			// If the command cannot be sent, onSimWritten(false) clears the receiver and progress
			// and reports failure at once.
			if (!CAppMain.getCommRill().SetMeWritePB(index, number, name, CmdSendInfo.Index_mother.Contact_Main))
			{
				onSimWritten(false);
			}
			// Nothing is stored yet; the local copy is written only when the device confirms.
			return;
		}
		store(name, number);
		saved();
	}

	/** Keeps the contact (location, SIM index) with its number first, then the others. */
	protected void store(String name, String number)
	{
		String now = DateTimeHelper.date("yyyy.MM.dd HH:mm:ss");
		CContactsDTO dto = new CContactsDTO();
		dto.setLocation(mLocation);
		// Phone contacts keep SIM index 0.
		dto.setSimIndex(mLocation == CContactsDBAdapter.LOCATION_SIM ? mSimIndex : 0);
		dto.setPictureID("");
		dto.setFullName(name);
		// An edited contact keeps its first creation date, and a new one gets the current time.
		dto.setCreateDate(mCreateDate != null ? mCreateDate : now);
		dto.setModifyDate(now);
		int id = (int) mStore.insertContact(dto);
		dto.setID(id);
		ArrayList<String> numbers = new ArrayList<String>();
		numbers.add(number);
		// The edited number gets sort index 0 and the others follow, e.g. number A with others [B,
		// C] gives A 0, B 1, C 2.
		numbers.addAll(mOtherNumbers);
		for (int i = 0; i < numbers.size(); i++)
		{
			dto.setData(numbers.get(i));
			dto.setCategory(getString(R.string.CT_MOBILE));
			dto.setSortIndex(i);
			mStore.insertData(dto);
		}
		CLogHelper.logd(TAG, "store() id = " + id + " location = " + mLocation);
	}

	private void registerWriteReceiver()
	{
		if (mWriteReceiver != null)
		{
			return;
		}
		mWriteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				DT_Common ret = intent.getParcelableExtra("Data");
				// A missing Data extra or any other return value counts as a failed write.
				onSimWritten(ret != null && (ret.getReturnValue() == CommRill.Response_Common_Type.True
						|| ret.getReturnValue() == CommRill.Response_Common_Type.Data_True));
			}
		};
		IntentFilter filter = new IntentFilter("_kr.co.eltador.hotspot.ACTION_ME_WRITE_PB_NO_OUT");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// From Android 13 the receiver is registered as not exported, so broadcasts from other
			// apps do not reach it.
			registerReceiver(mWriteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(mWriteReceiver, filter);
		}
	}

	private void unregisterWriteReceiver()
	{
		if (mWriteReceiver != null)
		{
			unregisterReceiver(mWriteReceiver);
			mWriteReceiver = null;
		}
	}

	private void onSimWritten(boolean ok)
	{
		// Unregistering first means a second reply cannot store the contact twice.
		unregisterWriteReceiver();
		if (mProgress != null)
		{
			mProgress.dismiss();
			mProgress = null;
		}
		if (ok)
		{
			store(mPendingName, mPendingNumber);
			saved();
		}
		else
		{
			showMsg(getString(R.string.SAVE_FAIL));
		}
	}

	private void showMsg(String msg)
	{
		new CNotiDialog(this, msg, NOTI_TIME, false).show();
	}

	/** Closes the page with result 1; the toast outlives it. */
	private void saved()
	{
		Toast.makeText(getApplicationContext(), R.string.SETTINGS_SAVED, Toast.LENGTH_SHORT).show();
		setResult(1, new Intent());
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// If the page closes during a SIM write, the reply is no longer received and nothing is
		// stored.
		unregisterWriteReceiver();
		if (mProgress != null)
		{
			mProgress.dismiss();
			mProgress = null;
		}
		// close only drops the adapter's reference, and the shared database stays open.
		mStore.close();
		super.onDestroy();
	}
}
