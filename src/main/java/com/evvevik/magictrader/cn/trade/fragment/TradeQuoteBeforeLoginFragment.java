/*
 * Shows a prompt that trading needs a login, and opens the login screen when any part of the
 * fragment is tapped. onCreateView reads an optional symbol from the arguments. It reads the
 * market only when that symbol is non-empty, then deletes both keys. onClick pushes the current
 * page onto BackPageStack and passes the symbol and market to the login screen under DETAILSQUOTE
 * keys.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeQuoteBeforeLoginFragment extends TradeMessageFragment implements View.OnClickListener {

    Unbinder unbinder;

    @BindView(R.id.tv_trade_quote_before_login_label)
    AutoResizeTextView tvTradeQuoteBeforeLoginLabel;
    @BindView(R.id.ll_trade_quote_before_login)
    LinearLayout llTradeQuoteBeforeLogin;
    /**
     * Both stay null unless set from the arguments, and market also stays null when the symbol is
     * empty.
     */
    private String symbol = null;
    private Market market = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_quote_before_login, container, false);
        // The listener sits on the root view, so a tap anywhere in the fragment leads to login.
        view.setOnClickListener(this);
        unbinder = ButterKnife.bind(this, view);
        tvTradeQuoteBeforeLoginLabel.setText(R.string.trade_quote_before_login_label);

        if (getArguments() != null) {
            symbol = getArguments().getString("TRADE_ORDER_SYMBOL");
            if(!EmptyChecks.isEmpty(symbol)){
                market = (Market) getArguments().getSerializable("TRADE_ORDER_MARKET");
            }
            // With the keys removed, a later onCreateView on the same instance reads no symbol:
            // symbol becomes null and market keeps its earlier value.
            getArguments().remove("TRADE_ORDER_SYMBOL");
            getArguments().remove("TRADE_ORDER_MARKET");
        }

        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_QUOTE_BEFORE_LOGIN;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId childFragmentId, Bundle bundle) {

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

        unbinder.unbind();

    }

    @Override
    public void onClick(View v) {
        // pushCurrentPage returns the bundle that is handed to the login screen below.
        Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
        bundle.putString("DETAILSQUOTE_NUM",symbol);
        // These keys, spelled as here, must match what the login screen reads; symbol and market
        // may both be null when nothing was passed in.
        bundle.putSerializable("DETAILSQUOTE_MAKRET",market);
        getParentActivity().switchScreen(ScreenName.LOGIN, bundle);
    }
}
