/*
 * Abstract fragment that lays out a vertical list of ItemViews for the menu named by the
 * subclass's getMenuId and turns item clicks into navigation broadcasts. onResume registers a
 * MENU_ITEM_RESET receiver, loads the theme colors and rebuilds the list from the menu's visible
 * items in MenuConfig. selectedKey and selectedIndex carry the selection across rebuilds, so the
 * same item stays highlighted. A click highlights the item and then broadcasts SWITCH_ACTIVITY,
 * SWITCH_FRAGMENT or PERFORM_OTHER_ACTION_FROM_MENU according to the entry's category. It keeps
 * its own host reference, set at attach and cleared at detach.
 */
package com.evvevik.magictrader.cn.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.ColumnEntry;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.ComponentType;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.view.item.ItemView;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;

import java.util.ArrayList;

public abstract class MenuListFragment extends Fragment implements View.OnClickListener, ItemView.OnItemClickListener {

	/**
	 * Binding made in onCreateView and released in onDestroyView.
	 */
	private Unbinder unbinder;
	/**
	 * onResume, rebuildMenu and item clicks dereference this without a null check, so they need an
	 * attached host.
	 */
	private BaseActivity activity = null;
	private ImageView iconView;
	private LinearLayout menuContainer;
	private IntentFilter menuFilter;
	private BroadcastReceiver menuReceiver;
	private ArrayList<ItemView> menuItems = new ArrayList<ItemView>();

	/**
	 * Theme colors, 0 until the first onResume resolves them.
	 */
	int activeColor = 0;
	int inactiveColor = 0;
	/**
	 * Child index of the highlighted item; rebuildMenu keeps it below the child count.
	 */
	int selectedIndex = 0;
	/**
	 * Null until selectMenuItem matches a key; used to find the same item again after a rebuild.
	 */
	private PageId selectedKey = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.MENU_LIST, container, false);
		unbinder = ButterKnife.bind(this, view);

		menuContainer = (LinearLayout) view.findViewById(R.id.MENU_CONTAINER);
		iconView = (ImageView) view.findViewById(R.id.ICON_VIEW);
		iconView.setOnClickListener(this);

		menuFilter = new IntentFilter();
		menuFilter.addAction("MENU_ITEM_RESET");

		menuReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase("MENU_ITEM_RESET")) {
					if (menuContainer.getChildCount() > 0) {
						// Simulates a tap on the first child through whatever click listener it
						// has; an empty menu ignores the reset.
						menuContainer.getChildAt(0).performClick();
					}
				}
			}
		};

		return view;
	}

	@Override
	public void onResume() {
		// Relies on menuFilter and menuReceiver from onCreateView, which the lifecycle runs before
		// onResume.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(menuReceiver, menuFilter);
		super.onResume();
		// Menu item background colors
		inactiveColor = activity.getThemeResolver().getColor(R.attr.INACTIVE_COLOR);
		// Both colors are resolved again on each resume, before the rebuild uses them.
		activeColor = activity.getThemeResolver().getColor(R.attr.ACTIVE_COLOR);
		rebuildMenu();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so the reset receiver is active only while the fragment is
		// resumed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(menuReceiver);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	/**
	 * Compatible with version below API level 23
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (Build.VERSION.SDK_INT < 23) {
			// This overload casts without a check, so it throws when the host is not a
			// BaseActivity.
			this.activity = (BaseActivity) activity;
		}
	}

	/**
	 * Selects which menu's config is read; it is called again for each item during a rebuild.
	 */
	protected abstract MenuId getMenuId();

	private void clearMenuItems() {
		for (ItemView item : menuItems) {
			item.reset();
		}
		menuItems.clear();
		menuContainer.removeAllViews();
	}

	/**
	 * Hook called when the icon is clicked; the default does nothing.
	 */
	protected void onMenuItemsLoaded() {

	}

	private void rebuildMenu() {
		clearMenuItems();

		for (PageId item : MenuConfig.getInstance().getVisibleItems(getMenuId())) {

			// Created for every visible item, even when the watchlist filter below leaves its view
			// out.
			ItemView itemView = new ItemView(activity, getMenuId(), item, this);

			// Watchlist menu items are only added when their list is in the default watchlist
			switch (getMenuId()) {
				case WATCHLIST_MENU:
					// A null config entry skips the item. Otherwise the column's encoded id must
					// be in the default list, and an item whose column is absent from it is left
					// out.
					if ((MenuConfig.getInstance().getItem(getMenuId(),item) != null)&& WatchlistManager.getInstance().getDefaultList().contains(MenuConfig.getInstance().getItem(getMenuId(),item).getColumn().getEncodedId())) {
						menuContainer.addView(itemView.getView());
					}
					break;
				default:
					menuContainer.addView(itemView.getView());
					break;
			}
		}

		// The child set may have changed, so selectedIndex is resolved again from the selected
		// item and kept below the child count. highlightItem only checks that the container is
		// non-empty.
		int count = menuContainer.getChildCount();
		int found = -1;
		for (int i = 0; i < count; i++) {
			// The loop does not stop at a match, so when the key appears twice, the last match
			// wins.
			if (selectedKey != null && menuContainer.getChildAt(i).getTag() == selectedKey) {
				found = i;
			}
		}
		if (found >= 0) {
			selectedIndex = found;
		} else if (selectedIndex >= count) {
			selectedIndex = 0;
		}
		// With zero children highlightItem does nothing.
		highlightItem(selectedIndex);
		menuContainer.invalidate();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
	
	@Override
	public void onClick(View view) {
		// Icon click
		onMenuItemsLoaded();
	}

	@Override
	public void onItemClick(PageId key) {

		// Highlight pressed item
		selectMenuItem(key);

		// Send Switch Fragment / Activity broadcast
		ColumnEntry entry = MenuConfig.getInstance().getItem(getMenuId(), key);
		// Assumes the key has a config entry; a null entry throws NullPointerException here.
		ComponentType category = entry.getCategory();
		Intent intent = null;

		// The value's runtime type must fit the category: ScreenName for ACTIVITY, FragmentId for
		// FRAGMENT and Integer for OTHER. Otherwise the cast throws ClassCastException.
		if (ComponentType.ACTIVITY.equals(category)) {
			intent = new Intent();
			intent.setAction("SWITCH_ACTIVITY");
			intent.putExtra("ACTIVITY_ID", (ScreenName) entry.getValue());
		} else if (ComponentType.FRAGMENT.equals(category)) {
			intent = new Intent();
			intent.setAction("SWITCH_FRAGMENT");
			intent.putExtra("FRAGMENT_ID", (FragmentId) entry.getValue());
		} else if (ComponentType.OTHER.equals(category)) {
			intent = new Intent();
			intent.setAction("PERFORM_OTHER_ACTION_FROM_MENU");
			intent.putExtra("MENU_ACTION", (Integer) entry.getValue());
		}

		// Any other or null category sends nothing, although the item has already been
		// highlighted.
		if (intent != null) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}

	/**
	 * Tags are compared by identity, which holds for enum constants. Children without
	 * item_container are untouched. A non-PageId tag is unhighlighted. With no match,
	 * selectedIndex keeps its old value.
	 */
	public void selectMenuItem(PageId key) {

		int count = menuContainer.getChildCount();
		// Every child is visited, so all other items are unhighlighted in the same pass.
		for (int i = 0; i < count; i++) {

			View itemBackground = menuContainer.getChildAt(i).findViewById(R.id.item_container);

			if (itemBackground != null) {
				try {
					// Highlight menu item if it is the menu being selected
					PageId menuId = (PageId) menuContainer.getChildAt(i).getTag();

					if (menuId == key) {
						highlightItem(i);
						selectedIndex = i;
						selectedKey = key;
					} else {
						unhighlightItem(i);
					}

				} catch (Exception e) {
					unhighlightItem(i);
				}
			}
		}

	}

	public static void setTextStyle(TextView textView, BaseActivity activity, int resId) {
		try {

			// The two-argument setTextAppearance is the only form below API 23. The style resource
			// is resolved from the theme attribute, and failures only print a stack trace.
			if (Build.VERSION.SDK_INT < 23) {
				textView.setTextAppearance(activity, activity.getThemeResolver().getResourceId(resId));
			} else {
				textView.setTextAppearance(activity.getThemeResolver().getResourceId(resId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected View getIconView() {
		return iconView;
	}

	protected LinearLayout getMenuContainer() {
		return menuContainer;
	}

	/**
	 * Highlight the menu item
	 * 
	 * @param index
	 */
	public void highlightItem(int index) {
		// Only checks that the container is non-empty. An index at or above the child count makes
		// getChildAt return null and this throws, which is why rebuildMenu clamps selectedIndex.
		if (menuContainer.getChildCount() > 0) {
			View itemBackground = menuContainer.getChildAt(index).findViewById(R.id.item_container);
			itemBackground.setBackgroundColor(activeColor);

			TextView itemText = (TextView) menuContainer.getChildAt(index).findViewById(R.id.item_name);
			setTextStyle(itemText, activity, R.attr.TEXT_STYLE_ACTIVE);
		}
	}

	/**
	 * unhighlight menu item
	 * 
	 * @param index
	 */
	public void unhighlightItem(int index) {
		// Also needs item_container and item_name in the child at this index.
		if (menuContainer.getChildCount() > 0) {
			((View) menuContainer.getChildAt(index).findViewById(R.id.item_container)).setBackgroundColor(inactiveColor);
			TextView itemText = (TextView) menuContainer.getChildAt(index).findViewById(R.id.item_name);
			setTextStyle(itemText, activity, R.attr.TEXT_STYLE_INACTIVE);
		}
	}
}
