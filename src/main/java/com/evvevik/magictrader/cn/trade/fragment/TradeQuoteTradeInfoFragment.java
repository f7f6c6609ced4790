/*
 * Hosts a two-tab panel that swaps a positions list and a today's-orders list in one frame and
 * shows a count on each tab's button. On creation it reads the market from its arguments, binds
 * its views, installs the positions child and gives both buttons zero counts. On resume it asks
 * the dispatcher for today's orders of the current trade region. Button clicks post a transaction
 * that replaces the child, passing the market, its trade-market form and any filter option from
 * the parent activity's arguments. The two onResult callbacks are posted to the handler and
 * rewrite each button's count, applying the same filter options when present.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.trade.callback.GroupedSetListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordStoreListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.filter.OrderCountFilter;
import com.evvevik.magictrader.cn.trade.filter.UniqueCountFilter;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;

public class TradeQuoteTradeInfoFragment extends TradeMessageFragment implements View.OnClickListener, GroupedSetListener, OrderRecordStoreListener {

    @BindView(R.id.btn_trade_quote_trade_info_position)
    Button btnTradeQuoteTradeInfoPosition;

    @BindView(R.id.btn_trade_quote_trade_info_today_order)
    Button btnTradeQuoteTradeInfoTodayOrder;

    @BindView(R.id.fl_trade_quote_trade_info_frame)
    FrameLayout flTradeQuoteTradeInfoFrame;

    /**
     * Holds the binding made in onCreateView; onDestroyView releases it and nulls the three view
     * fields.
     */
    Unbinder unbinder;

    /**
     * Id of the child last put in the frame, set by showDefaultFragment and by each click
     * runnable; it is null until onCreateView runs.
     */
    private FragmentId fragmentId;
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;
    /**
     * HKEX is kept only when the fragment has no arguments; otherwise onCreateView overwrites it.
     */
    private Market market = Market.HKEX;

    public TradeQuoteTradeInfoFragment() {
        fragmentId = null;
    }

    @Override
    public FragmentId getFragmentId() {
        // Always returns this panel's own id, not the id of the child held in fragmentId.
        return FragmentId.TRADE_QUOTE_TRADE_INFO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_quote_trade_info, container, false);

        if(getArguments() != null) {
            // When arguments exist but lack this key, getSerializable returns null and market
            // becomes null.
            market = (Market) getArguments().getSerializable("TRADE_ORDER_MARKET");
        }

        // Binding must come before showDefaultFragment and setupButtons, since both read the bound
        // frame and buttons.
        unbinder = ButterKnife.bind(this, view);

        showDefaultFragment();

        setupButtons();

        // The filter and receiver are created here, so registerReceivers and unregisterReceivers
        // need onCreateView to have run first.
        intentFilter = new IntentFilter();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * getBundleExtra returns null when the intent lacks the extra, so callers still check for
     * null; the empty Bundle is only for the case of no parent activity.
     */
    private Bundle getActivityArguments() {
        if(getParentActivity() != null) {
            return getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        } else {
            return new Bundle();
        }
    }

    /**
     * Unlike the click path, this passes no filter option and leaves both button backgrounds
     * unchanged; the class name tag lets the child be looked up later.
     */
    private void showDefaultFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        TradePositionFragment fragment = new TradePositionFragment();
        fragmentId = fragment.getFragmentId();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRADE_MARKET", market);
        bundle.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
        fragment.setArguments(bundle);
        ft.replace(flTradeQuoteTradeInfoFrame.getId(), fragment, TradePositionFragment.class.getName());
        ft.commit();
    }

    private void setupButtons() {
        // Zero counts shown until a result callback passes the button to a count filter.
        btnTradeQuoteTradeInfoPosition.setText(getString(R.string.trade_position) + "(0)");
        btnTradeQuoteTradeInfoTodayOrder.setText(getString(R.string.trade_today_order) + "(0/0)");

        btnTradeQuoteTradeInfoPosition.setOnClickListener(this);
        btnTradeQuoteTradeInfoTodayOrder.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Today's orders for the current trade region are requested after the superclass has run.
        requestTodayOrders();
    }

    @Override
    public void onClick(View view) {
        if(view.equals(btnTradeQuoteTradeInfoPosition)) {
            // A click on the tab whose child already fills the frame does nothing; the cast means
            // the frame's child must be a BaseFragment.
            if(getChildFragmentManager().findFragmentById(flTradeQuoteTradeInfoFrame.getId()) != null &&
                    ((BaseFragment) getChildFragmentManager().findFragmentById(flTradeQuoteTradeInfoFrame.getId())).getFragmentId().equals(FragmentId.TRADE_POSITION))
            {
                return;
            }

            // The swap runs later through the handler; both buttons are reset to unselected before
            // this one is styled as selected.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetButtonBackgrounds();
                    ViewStyler.setBackgroundColorRes(btnTradeQuoteTradeInfoPosition, getParentActivity(), R.attr.tab_selected_background);

                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                    TradePositionFragment fragment = new TradePositionFragment();
                    fragmentId = fragment.getFragmentId();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TRADE_MARKET", market);
                    bundle.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));

                    // The position filter option is copied only when the activity arguments exist
                    // and hold it; each getActivityArguments call reads the intent again.
                    if(getActivityArguments() != null && getActivityArguments().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
                        bundle.putParcelable("TRADE_POSITION_FILTER_OPTION", getActivityArguments().getParcelable("TRADE_POSITION_FILTER_OPTION"));
                    }

                    fragment.setArguments(bundle);

                    ft.replace(flTradeQuoteTradeInfoFrame.getId(), fragment, TradePositionFragment.class.getName());
                    ft.commit();

                }
            });
        }
        else if(view.equals(btnTradeQuoteTradeInfoTodayOrder)) {
            // Same guard as the position tab: a second click on the active today's-orders tab
            // returns early.
            if(getChildFragmentManager().findFragmentById(flTradeQuoteTradeInfoFrame.getId()) != null &&
                    ((BaseFragment) getChildFragmentManager().findFragmentById(flTradeQuoteTradeInfoFrame.getId())).getFragmentId().equals(FragmentId.TRADE_TODAY_ORDER))
            {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetButtonBackgrounds();
                    ViewStyler.setBackgroundColorRes(btnTradeQuoteTradeInfoTodayOrder, getParentActivity(), R.attr.tab_selected_background);

                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                    TodayOrderFragment fragment = new TodayOrderFragment();
                    fragmentId = fragment.getFragmentId();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TRADE_MARKET", market);
                    bundle.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));

                    // Only the today's-order filter key is forwarded here, so the two children
                    // receive different filter options.
                    if(getActivityArguments() != null && getActivityArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
                        bundle.putParcelable("TRADE_TODAY_ORDER_FILTER_OPTION", getActivityArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION"));
                    }

                    fragment.setArguments(bundle);

                    ft.replace(flTradeQuoteTradeInfoFrame.getId(), fragment, TodayOrderFragment.class.getName());
                    ft.commit();
                }
            });
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId from, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {
        // Both dispatcher listeners are keyed by the trade region read at call time;
        // unregisterReceivers removes them using the region read at its own call.
        TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().addOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        TradeDispatcher.getInstance().removeOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);
    }

    private void resetButtonBackgrounds() {
        ViewStyler.setBackgroundRes(btnTradeQuoteTradeInfoPosition, getParentActivity(), R.attr.tab_unselected_background);
        ViewStyler.setBackgroundRes(btnTradeQuoteTradeInfoTodayOrder, getParentActivity(), R.attr.tab_unselected_background);
    }

    public void refreshCurrentFragment() {
        // Switching on fragmentId throws NullPointerException while it is still null, so this must
        // be called after onCreateView has installed a child.
        switch(fragmentId) {
            case TRADE_POSITION:
                requestTodayOrders();
                break;

            case TRADE_TODAY_ORDER:
                requestPositions();
                break;

            default:
                break;
        }
    }

    private void requestPositions() {
        AppSettings.getInstance().getTradeRegion().ordinal();

        TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
    }

    private void requestTodayOrders() {
        AppSettings.getInstance().getTradeRegion().ordinal();

        TradeDispatcher.getInstance().requestTodayOrders(AppSettings.getInstance().getTradeRegion());
    }

    /**
     * This market parameter is the trade-types Market and shadows the display Market field.
     */
    private void updateOrderCount(OrderRecordStore orderRecordStore, com.evvevik.magictrader.cn.common.trade.types.Market market) {
        FilterOptionParcelable filter = null;

        // With an activity filter, the count uses the market from the filter's keyword:
        // Market.fromMarketCode(keyword) is converted through toTradeMarket, and the filter itself
        // is also passed so the count can be narrowed.
        if(getActivityArguments() != null && getActivityArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
            filter = getActivityArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
        }

        if(filter != null) {
            OrderCountFilter.getInstance().updateCountText(getParentActivity(), btnTradeQuoteTradeInfoTodayOrder, orderRecordStore, MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(filter.getKeyword())), filter);
        } else {
            OrderCountFilter.getInstance().updateCountText(getParentActivity(), btnTradeQuoteTradeInfoTodayOrder, orderRecordStore, market, null);
        }
    }

    @Override
    public void onResult(final BrokerType brokerId, final OrderRecordStore orderRecordStore) {
        // Loading is hidden for every order result before the branch, whichever path is taken.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();

                // Cached stores go to showResult with their session and account ids; otherwise the
                // count updates only when the store is enabled, and a store that is neither
                // changes nothing else.
                if(orderRecordStore.isCached()) {
                    showResult(brokerId, orderRecordStore.getSessionId(), orderRecordStore.getAccountId());
                } else {
                    brokerId.ordinal();
                    if(orderRecordStore.isEnabled()) {
                        // The market argument is recomputed from the field here; updateOrderCount
                        // ignores it when an activity filter is present.
                        updateOrderCount(orderRecordStore, MarketCodeConverter.getInstance().toTradeMarket(market));
                    }
                }
            }
        });
    }

    @Override
    public void onResult(BrokerType brokerType, final GroupedSet groupedSet) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FilterOptionParcelable filter = null;

                // Position counts use their own filter key, separate from the today's-order key,
                // and UniqueCountFilter receives only the market, not the filter.
                if(getActivityArguments() != null && getActivityArguments().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
                    filter = getActivityArguments().getParcelable("TRADE_POSITION_FILTER_OPTION");
                }

                if(filter != null) {
                    UniqueCountFilter.getInstance().updateCountText(getParentActivity(), btnTradeQuoteTradeInfoPosition, groupedSet, MarketCodeConverter.getInstance().toTradeMarket(Market.fromMarketCode(filter.getKeyword())));
                } else {
                    // Without a filter, the count is scoped to this fragment's market converted to
                    // its trade form.
                    UniqueCountFilter.getInstance().updateCountText(getParentActivity(), btnTradeQuoteTradeInfoPosition, groupedSet, MarketCodeConverter.getInstance().toTradeMarket(market));
                }
            }
        });
    }
}
