/*
 * Adapter for a checkable list of email center items. Each row shows the item title and a check
 * box that mirrors the ListView's checked state for that position. The check box is neither
 * focusable nor clickable, so taps reach the list row, and the ListView keeps the checked state
 * that getView reads back.
 */
package kr.co.eltador.hotspot.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.eltador.app.adapter.CListArrayAdapter;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsSMSEmailCenterClearListAdapter extends CListArrayAdapter{
	private static final String TAG = "CSettingsSMSEmailCenterClearListAdapter";

	private final Context m_context;
	private ArrayList<CSettingsSMSEmailCenter.CEmailCenterItem> m_items;
	/**
	 * These view fields are overwritten on every getView call and refer only to the row built
	 * last.
	 */
	private RelativeLayout m_layoutRowRoot = null;
	private final int m_listItemViewResourceId;
	private TextView mSettingsService = null;
	private CheckBox mSettinsCheck = null;	
	
	public CSettingsSMSEmailCenterClearListAdapter(Context context, int layoutResourceId, ArrayList<CSettingsSMSEmailCenter.CEmailCenterItem> items) {
		super(context, layoutResourceId, items);
		m_context = context;
		m_items = items;
		m_listItemViewResourceId = layoutResourceId;
	}

	/**
	 * Builds each row from the layout resource given to the constructor; the check state comes
	 * from the parent, so the adapter must be attached to a ListView in a choice mode.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {	
		// Inflate the views from XML
		LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(m_listItemViewResourceId, null);
		
		m_layoutRowRoot = (RelativeLayout)v.findViewById(R.id.settings_clearitem_row_data);
		mSettingsService = (TextView)v.findViewById(R.id.settings_clear_service_center);
		mSettinsCheck = (CheckBox)v.findViewById(R.id.check_item);
		if(mSettinsCheck!=null) {	
			if(((ListView)parent).isItemChecked(position)) {
				mSettinsCheck.setChecked(true);
				CLogHelper.logd("CSettingsSMSEmailCenterClearListAdapter", "CheckBox true");
			} else {
				mSettinsCheck.setChecked(false);	
				CLogHelper.logd("CSettingsSMSEmailCenterClearListAdapter", "CheckBox false");
			}
			
			// Left non-focusable and non-clickable so that a tap toggles the ListView's item
			// check, which the next getView shows.
			mSettinsCheck.setFocusable(false);
			mSettinsCheck.setClickable(false);
		}
		// Null items are skipped, so their row keeps the layout's default text.
		if(m_items.get(position) != null)
		{
			if(m_items.get(position) instanceof CSettingsSMSEmailCenter.CEmailCenterItem)
			{
				CSettingsSMSEmailCenter.CEmailCenterItem Item = (CSettingsSMSEmailCenter.CEmailCenterItem)m_items.get(position);
				if(Item != null){
					if(m_layoutRowRoot != null)
					{
						String name = Item.getTitle();
						mSettingsService.setText(name);
						// The row root's id is set to the list position, so a lookup by that id
						// leads back to the row index.
						if(m_layoutRowRoot!=null)
							m_layoutRowRoot.setId(position);	
					}
				}
			}
		}
		
		return v;
	}
}
