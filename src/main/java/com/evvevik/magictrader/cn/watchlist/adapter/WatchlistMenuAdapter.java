/*
 * Lists watchlist menu entries, one per PageId, each showing a label and a toggle. The toggle's
 * checked styling shows whether the entry's encoded column id is in WatchlistManager's default
 * list. Label and column come from MenuConfig under MenuId.WATCHLIST_MENU. Tapping a toggle adds
 * or removes that code in the shared default list directly and restyles the toggle and its label,
 * so that list is the only selection state.
 */
package com.evvevik.magictrader.cn.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.ColumnEntry;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class WatchlistMenuAdapter extends BaseAdapter implements OnClickListener  {
	private ArrayList<PageId> items;
	private Context context;
	
	private ArrayList<String> watchedCodes = new ArrayList<String>();
	
	/**
	 * The context must be a BaseActivity, because getView and the click handler cast it for
	 * ViewStyler.
	 */
	public WatchlistMenuAdapter(Context context) {
		this.context = context;
	}
	
	public void setItems(ArrayList<PageId> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public ArrayList<PageId> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (null == v) {
			LayoutInflater li = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			v = li.inflate(R.layout.watchlist_menu_item, null);
		}
		// A null entry skips binding, so a recycled view keeps whatever its previous row showed.
		if (items.get(position) != null) {
			ColumnEntry menuItem = MenuConfig.getInstance().getItem(
					MenuId.WATCHLIST_MENU, items.get(position));
			// code is final so that this row's click listener can capture it.
			final String code = menuItem.getColumn().getEncodedId();
			
			TextView labelText = (TextView) v.findViewById(R.id.menu_item_label);
			labelText.setText(menuItem.getLabel());
			
			// indexOf greater than -1 is the same membership test as the contains call in the
			// click handler.
			if (WatchlistManager.getInstance().getDefaultList().indexOf(code) > -1) {
				ViewStyler.setImageRes((ImageView) v.findViewById(R.id.menu_item_toggle),
						(BaseActivity) context, R.attr.menu_toggle_checked);
				ViewStyler.setTextStyle((TextView) v.findViewById(R.id.menu_item_label),
						(BaseActivity) context, R.attr.menu_label_checked);
			} else {
				ViewStyler.setImageRes((ImageView) v.findViewById(R.id.menu_item_toggle),
						(BaseActivity) context, R.attr.menu_toggle_unchecked);
				ViewStyler.setTextStyle((TextView) v.findViewById(R.id.menu_item_label),
						(BaseActivity) context, R.attr.menu_label_unchecked);
			}
			
			
			v.findViewById(R.id.menu_item_toggle).setVisibility(View.VISIBLE);
			// The toggle keeps its label so the click handler can restyle it
			v.findViewById(R.id.menu_item_toggle).setTag(v.findViewById(R.id.menu_item_label));
			
			// Each bind attaches a new listener that captures this row's code, replacing the one
			// left on a recycled toggle from another position.
			v.findViewById(R.id.menu_item_toggle).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap re-checks the live default list, so the toggle flips against
					// current membership rather than the state shown when the row was bound.
					if (WatchlistManager.getInstance().getDefaultList().contains(code)) {
						WatchlistManager.getInstance().getDefaultList().remove(code);
						// Here v is the toggle itself, so findViewById matches the toggle's own
						// id, and the label comes from the tag set during binding.
						ViewStyler.setImageRes((ImageView) v.findViewById(R.id.menu_item_toggle),
								(BaseActivity) context, R.attr.menu_toggle_unchecked);
						ViewStyler.setTextStyle((TextView) v.getTag(), (BaseActivity) context, R.attr.menu_label_unchecked);
					} else {
						WatchlistManager.getInstance().getDefaultList().add(code);
						ViewStyler.setImageRes((ImageView) v.findViewById(R.id.menu_item_toggle),
								(BaseActivity) context, R.attr.menu_toggle_checked);
						ViewStyler.setTextStyle((TextView) v.getTag(), (BaseActivity) context, R.attr.menu_label_checked);
					}
				}
			});

		}
		return v;
	}

	@Override
	public void onClick(View arg0) {
	}
}
