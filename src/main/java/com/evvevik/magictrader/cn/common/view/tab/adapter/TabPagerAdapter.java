/*
 * Serves a fixed list of QuoteFragments as the pages of a state-saving fragment pager, taking each
 * page's title and icon from that fragment's resource ids. When a different page becomes primary
 * and its view exists, the adapter tells the hosting DynamicViewPager to measure against that
 * view. The adapter must therefore be attached to a DynamicViewPager.
 */
package com.evvevik.magictrader.cn.common.view.tab.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.view.tab.DynamicViewPager;

import java.util.LinkedList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Held by reference, so pages are the exact fragment instances the caller built. A null list
	 * becomes empty and getCount returns 0.
	 */
	LinkedList<QuoteFragment> items = null;
	/**
	 * Position last handed to setMeasureTarget. Starting at -1 ensures the first primary page gets
	 * measured.
	 */
	private int currentPosition = -1;
	private Context context;

	@Override
	public Fragment getItem(final int position) {
		return getTabItem(position);
	}

	public TabPagerAdapter(Context context, FragmentManager fm, LinkedList<QuoteFragment> items) {
		super(fm);
		if(items == null) {
			this.items = new LinkedList<QuoteFragment>();
		}
		else {
			this.items = items;
		}
		this.context = context;
	}

	public QuoteFragment getTabItem(final int key) {
		return items.get(key);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		return context.getText(items.get(position).getTitleResId());
	}
	
	public int getPageIconResId(final int position) {
		return items.get(position).getIconResId();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Let the pager measure itself against the newly shown page
		if (position != currentPosition) {
			Fragment fragment = (Fragment) object;
			DynamicViewPager pager = (DynamicViewPager) container;
			// If the page's view does not exist yet, currentPosition stays unchanged, so the next
			// setPrimaryItem call for this position tries again.
			if (fragment != null && fragment.getView() != null) {
				currentPosition = position;
				pager.setMeasureTarget(fragment.getView());
			}
		}
	}
}
