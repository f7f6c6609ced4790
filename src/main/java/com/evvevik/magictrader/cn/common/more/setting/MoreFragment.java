/*
 * Shows the settings menu as a list and turns a tap on a row into navigation or a broadcast.
 * onCreateView inflates the page, builds the adapter and prepares a receiver. While
 * registerReceivers is in effect, a MORE_DISPLAY_ROW local broadcast swaps in a fresh adapter. A
 * tap is routed by the row's view type: menu entries open a screen, switch to a fragment or
 * broadcast a menu action, and the other two handled types log out or broadcast a request to
 * remove the WeChat binding.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.ColumnEntry;
import com.evvevik.magictrader.cn.common.enums.ComponentType;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.LoginChannel;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.ui.adapter.MoreMenuAdapter;
import com.evvevik.magictrader.cn.common.util.BackPageStack;

public class MoreFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView menuList;
	/**
	 * Replaced on each MORE_DISPLAY_ROW broadcast; onItemClick reads this field, so positions are
	 * resolved against the adapter the list is showing.
	 */
	private MoreMenuAdapter adapter;
	private BroadcastReceiver receiver = null;
	private IntentFilter filter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_page, container, false);
		initViews(view);
		initReceiver();
		return view;
	}
	
	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
	}

	private void initViews(View view) {

		menuList = (ListView) view.findViewById(R.id.more_menu_list);
		adapter = new MoreMenuAdapter(getParentActivity());
		menuList.setAdapter(adapter);
		menuList.setDivider(null);
		menuList.setOnItemClickListener(this);
	}


	/**
	 * Creates the filter and receiver only. Both fields stay null until onCreateView has run, and
	 * registerReceivers hands them to LocalBroadcastManager.
	 */
	private void initReceiver() {
		filter = new IntentFilter();
		filter.addAction("MORE_DISPLAY_ROW");

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("MORE_DISPLAY_ROW")) {

					// Both the field and the list get the new adapter; updating only the list
					// would leave onItemClick reading rows from the old one.
					adapter = new MoreMenuAdapter(getParentActivity());
					menuList.setAdapter(adapter);
				}
			}
		};
	}
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.MORE_PAGE;
	}
	@Override
	public void registerReceivers() {
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterReceivers() {
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the adapter once the view is gone, so the list no longer refers to it.
		menuList.setAdapter(null);
	}

	// view types: 100 menu entry, 102 logout, 103 unbind WeChat
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// View types other than 100, 102 and 103 fall through every branch and the tap is ignored.
		if (adapter.getItemViewType(position) == 100) {

			ColumnEntry item = adapter.getMenuItem(position);
			if (item != null) {

				ComponentType category = item.getCategory();

				if (ComponentType.ACTIVITY.equals(category)) {

					// Records the current page and returns the bundle handed to the next screen,
					// so back navigation can return here; the item value must be a ScreenName or
					// the cast throws.
					Bundle b = BackPageStack.pushCurrentPage(getParentActivity());
					getParentActivity().switchScreen((ScreenName) item.getValue(), b);

				} else if (ComponentType.FRAGMENT.equals(category)) {

					Bundle b = BackPageStack.pushCurrentPage(getParentActivity());
					// Same back-stack bundle, plus the row label under MORE_PAGE_NAME; for this
					// category the value must be a FragmentId.
					b.putString("MORE_PAGE_NAME", item.getLabel());
					sendFragmentSwitch((FragmentId) item.getValue(), b);

				} else if (ComponentType.OTHER.equals(category)) {

					Intent intent = new Intent();
					intent.setAction("PERFORM_OTHER_ACTION_FROM_MENU");
					// The value must be an Integer here; the menu action goes out as a local
					// broadcast for whichever receiver handles PERFORM_OTHER_ACTION_FROM_MENU.
					intent.putExtra("MENU_ACTION", (Integer) item.getValue());
					LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
				}
			}

		} else if (adapter.getItemViewType(position) == 102) {
			getParentActivity().logoutToLogin(true);

		} else if (adapter.getItemViewType(position) == 103) {
			Intent intent = new Intent();
			intent.setAction("PERFORM_OTHER_ACTION_FROM_MENU");
			// Same action as the menu entries, but it carries REMOVE_BIND_OAUTHEN_INFO instead of
			// MENU_ACTION, so the two requests differ by extra key.
			intent.putExtra("REMOVE_BIND_OAUTHEN_INFO", LoginChannel.WECHAT);
			LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

		}
	}

}
