/*
 * Shows the NEWS_MENU entries of the shared menu list with its icon hidden. Each time the fragment
 * resumes, it selects a page through onItemClick: the PageId stored under the
 * NEWS_MODULE_MENU_ITEM_ID argument when there is one, otherwise NEWS_LIST_ALL.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment.menu;

import android.os.Bundle;
import android.view.View;

import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.fragment.MenuListFragment;

public class NewsMenuFragment extends MenuListFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The icon view exists only after the base class has built the view, so this must run
		// after the super call.
		this.getIconView().setVisibility(View.GONE);
	}

	@Override
	protected MenuId getMenuId() {
		return MenuId.NEWS_MENU;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Auto select the menu item passed in the arguments if any, else the full news list
		if (getArguments().getSerializable("NEWS_MODULE_MENU_ITEM_ID") != null) {
			// The stored argument must be a PageId, because the cast rejects any other
			// Serializable.
			onItemClick((PageId) getArguments().getSerializable("NEWS_MODULE_MENU_ITEM_ID"));
		} else {
			onItemClick(PageId.NEWS_LIST_ALL);
		}
	}
}
