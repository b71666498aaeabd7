package kr.co.eltador.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.database.CContactsDBAdapter;

/**
 * Rows of the contacts list (contact-row cursors of CContactsDBAdapter), filterable through the
 * FilterQueryProvider the screen sets. In the pick-multi and delete modes (and delete access) each
 * row shows a check box; the checks are kept by row id.
 */
public class CContactsCursorAdapter extends CursorAdapter
{
	private static final int MODE_PIC_MULTI = 2;
	private static final int ACCESS_DELETE = 6;

	public interface OnAllCheckedChangeListener
	{
		void onAllCheckChanged(boolean value);
	}

	/** The check state of one row id. */
	public static class CCheckedItem
	{
		private final int mRowID;
		private boolean mChecked;

		CCheckedItem(int rowId, boolean checked)
		{
			mRowID = rowId;
			mChecked = checked;
		}

		public boolean getChecked()
		{
			return mChecked;
		}

		public int getRowID()
		{
			return mRowID;
		}
	}

	private final LayoutInflater mInflater;
	private final LinearLayout mListLayout;
	private final int mMode;
	private final int mAccess;
	private boolean mIsWholeData = true;
	private boolean mIsSearchStatus = false;
	private ArrayList<CCheckedItem> mCheckedList = new ArrayList<CCheckedItem>();
	private OnAllCheckedChangeListener mAllCheckedListener = null;

	/** emptyLayout (the screen's count bar) is the screen's to show; listLayout follows the rows. */
	public CContactsCursorAdapter(Context context, Cursor c, int flags, LinearLayout emptyLayout,
			LinearLayout listLayout, int mode, int access)
	{
		super(context, c, flags);
		mInflater = LayoutInflater.from(context);
		mListLayout = listLayout;
		mMode = mode;
		mAccess = access;
	}

	private boolean isCheckMode()
	{
		return mMode == MODE_PIC_MULTI || mAccess == ACCESS_DELETE;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		return mInflater.inflate(R.layout.contacts_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		int id = cursor.getInt(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_ID));
		String name = cursor.getString(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_DISPLAY_NAME));
		int location = cursor.getInt(cursor.getColumnIndexOrThrow(CContactsDBAdapter.KEY_LOCATION));

		view.setTag(Integer.valueOf(id));
		((TextView) view.findViewById(R.id.ct_row_name)).setText(name);
		view.findViewById(R.id.ct_row_sim).setVisibility(
				location == CContactsDBAdapter.LOCATION_SIM ? View.VISIBLE : View.GONE);
		CheckBox check = (CheckBox) view.findViewById(R.id.ct_row_check);
		check.setVisibility(isCheckMode() ? View.VISIBLE : View.GONE);
		check.setChecked(isChecked(id));
	}

	@Override
	public void changeCursor(Cursor cursor)
	{
		super.changeCursor(cursor);
		// The list area shows when there are rows, or when a search or part of the list is shown
		// (its count bar then says 0).
		if (mListLayout != null)
		{
			mListLayout.setVisibility(getCount() > 0 || mIsSearchStatus || !mIsWholeData ? View.VISIBLE : View.GONE);
		}
	}

	/** Name of the row at that list position. */
	public String getName(int position)
	{
		Cursor c = (Cursor) getItem(position);
		if (c == null)
		{
			return null;
		}
		return c.getString(c.getColumnIndexOrThrow(CContactsDBAdapter.KEY_DISPLAY_NAME));
	}

	public void setIsWholeData(boolean value)
	{
		mIsWholeData = value;
	}

	public void setIsSearchStatuse(boolean value)
	{
		mIsSearchStatus = value;
	}

	public void setOnAllCheckedChangeListener(OnAllCheckedChangeListener listener)
	{
		mAllCheckedListener = listener;
	}

	private CCheckedItem find(int id)
	{
		for (CCheckedItem item : mCheckedList)
		{
			if (item.mRowID == id)
			{
				return item;
			}
		}
		return null;
	}

	public boolean isChecked(int id)
	{
		CCheckedItem item = find(id);
		return item != null && item.mChecked;
	}

	public void setChecked(int id, boolean value)
	{
		CCheckedItem item = find(id);
		if (item == null)
		{
			mCheckedList.add(new CCheckedItem(id, value));
		}
		else
		{
			item.mChecked = value;
		}
		notifyAllChecked();
	}

	/** Toggles the check of the row this view shows. */
	public void setCheckedView(View view)
	{
		Object tag = view.getTag();
		if (!(tag instanceof Integer))
		{
			return;
		}
		int id = ((Integer) tag).intValue();
		boolean value = !isChecked(id);
		setChecked(id, value);
		CheckBox check = (CheckBox) view.findViewById(R.id.ct_row_check);
		if (check != null)
		{
			check.setChecked(value);
		}
	}

	/** True when every row of the current cursor is checked (and there is one). */
	public boolean isCheckedAll()
	{
		Cursor c = getCursor();
		if (c == null || c.getCount() == 0)
		{
			return false;
		}
		int idx = c.getColumnIndexOrThrow(CContactsDBAdapter.KEY_ID);
		for (int i = 0; i < c.getCount(); i++)
		{
			c.moveToPosition(i);
			if (!isChecked(c.getInt(idx)))
			{
				return false;
			}
		}
		return true;
	}

	/** Checks or unchecks every row of the current cursor. */
	public void setCheckedAll(boolean value)
	{
		Cursor c = getCursor();
		if (c != null)
		{
			int idx = c.getColumnIndexOrThrow(CContactsDBAdapter.KEY_ID);
			for (int i = 0; i < c.getCount(); i++)
			{
				c.moveToPosition(i);
				int id = c.getInt(idx);
				CCheckedItem item = find(id);
				if (item == null)
				{
					mCheckedList.add(new CCheckedItem(id, value));
				}
				else
				{
					item.mChecked = value;
				}
			}
		}
		notifyDataSetChanged();
	}

	public boolean isNotEmptyCheck()
	{
		for (CCheckedItem item : mCheckedList)
		{
			if (item.mChecked)
			{
				return true;
			}
		}
		return false;
	}

	public void resetCheckedArrayList()
	{
		mCheckedList = new ArrayList<CCheckedItem>();
	}

	public ArrayList<CCheckedItem> getCheckItemArrayList()
	{
		return mCheckedList;
	}

	private void notifyAllChecked()
	{
		if (mAllCheckedListener != null)
		{
			mAllCheckedListener.onAllCheckChanged(isCheckedAll());
		}
	}

	/** Closes the cursor and drops the listener. */
	public void destroy()
	{
		mAllCheckedListener = null;
		changeCursor(null);
	}
}
