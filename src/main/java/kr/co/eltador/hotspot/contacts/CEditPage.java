package kr.co.eltador.hotspot.contacts;

import android.database.Cursor;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;

/**
 * Edit one contact (extra __contact_raw_id): its name and first number. With __req_number the
 * number field holds that number and saving adds it to the contact's numbers (writing a number
 * into a contact). A SIM contact is written back to its own SIM entry first. Saving keeps the
 * contact's location, SIM index and creation date; result 1 closes the page.
 */
public class CEditPage extends CNewPage
{
	private int mRawId = -1;

	@Override
	protected void load()
	{
		mRawId = getIntent().getIntExtra("__contact_raw_id", -1);
		String reqNumber = getIntent().getStringExtra("__req_number");

		Cursor row = mStore.getRowInfoCursor(mRawId);
		if (row.moveToFirst())
		{
			mLocation = row.getInt(row.getColumnIndexOrThrow(CContactsDBAdapter.KEY_LOCATION));
			mSimIndex = row.getInt(row.getColumnIndexOrThrow(CContactsDBAdapter.KEY_SIM_INDEX));
			mCreateDate = row.getString(row.getColumnIndexOrThrow(CContactsDBAdapter.KEY_CREATE_DATE));
			mNameView.setText(CDeviceSyncContacts.instance().displayName(row));
		}
		row.close();

		Cursor data = mStore.getDataInfoCursor(mRawId);
		while (data.moveToNext())
		{
			mOtherNumbers.add(CDeviceSyncContacts.instance().number(data));
		}
		data.close();

		if (reqNumber != null && reqNumber.length() > 0)
		{
			mNumberView.setText(reqNumber);
		}
		else if (mOtherNumbers.size() > 0)
		{
			mNumberView.setText(mOtherNumbers.remove(0));
		}
	}

	@Override
	protected int titleId()
	{
		return R.string.CT_PAGE_EDIT;
	}

	@Override
	protected int simIndexToWrite()
	{
		return mSimIndex;
	}

	@Override
	protected void store(String name, String number)
	{
		mStore.removeContact(mRawId);
		super.store(name, number);
	}
}
