/*
 * Shows a list of brokers as the open-account screen. onCreateView inflates the layout, binds the
 * ListView and fills it through a BrokerListAdapter from the trade_login_broker string array. The
 * list gets transparent dividers with a fixed gap. The binding is released in onDestroyView, and
 * the receiver and child-fragment hooks do nothing.
 */
package com.evvevik.magictrader.cn.custom.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.custom.openaccount.BrokerListAdapter;

public class OpenAccountFragment extends BaseFragment {
    @BindView(R.id.lv_open_account_list)
    ListView lvOpenAccountList;

    /**
     * Recreated on every onCreateView, so each new view gets a fresh adapter.
     */
    private BrokerListAdapter adapter;

    /**
     * Assigned in onCreateView and unbound in onDestroyView; it must be set before the view is
     * destroyed.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_account, container, false);
        unbinder = ButterKnife.bind(this, view);
        initBrokerList();
        return view;
    }

    private void initBrokerList() {
        adapter = new BrokerListAdapter(getParentActivity());
        String[] brokers = getResources().getStringArray(R.array.trade_login_broker);
        // The adapter is attached before its brokers are set, so the list is bound to the adapter
        // before the broker array reaches it.
        lvOpenAccountList.setAdapter(adapter);
        adapter.setBrokers(brokers);
        // Below API 23 the single-argument getDrawable is used; from API 23 the overload that
        // takes the host activity's theme is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            lvOpenAccountList.setDivider(getResources().getDrawable(android.R.color.transparent));
        }else {
            lvOpenAccountList.setDivider(getResources().getDrawable(android.R.color.transparent, getParentActivity().getTheme()));
        }
        // setDividerHeight takes pixels, so the gap is 20 px on every screen; on a density of 2
        // that is 10 dp.
        lvOpenAccountList.setDividerHeight(20);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_OPEN_ACCOUNT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId targetFragmentId, Bundle parameters) {

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears lvOpenAccountList; a second unbind on the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
