/*
 * Shows the stocks that carry one tag, with a count label, requests their quotes on resume, and
 * returns to the tag list when a SETTING_DONE broadcast arrives. The tag name comes from the
 * fragment arguments under the key the tag list screen sets. The QuoteWatchlistAdapter built from
 * it supplies the rows, the in-watchlist count and the quote display. Quote replies arrive in
 * onStockNameReply and stock tag results in the two accept methods, and each posts its UI work
 * through handler. registerReceivers and unregisterReceivers attach and detach the EventBus and
 * EventDispatcher listeners and the broadcast receiver together.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.adapter.QuoteWatchlistAdapter;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.watchlist.service.visitor.StockTagListVisitor;
import com.evvevik.watchlist.service.visitor.StockTagVisitor;
import com.evvevik.p.b.b.parser.StockTagListParser;
import com.evvevik.p.b.b.parser.StockTagParser;
import com.evvevik.p.dispatch.EventDispatcher;

import java.util.ArrayList;

/**
 * Registered with EventBus and EventDispatcher through the interfaces it implements, so replies
 * reach the callbacks at the end of the class.
 */
public class WatchlistTagSettingSpecificTagFragment extends BaseFragment implements OnRetryListener, StockTagVisitor, StockTagListVisitor {

    @BindView(R.id.tv_watchlistTagSettingSpceficTagLabel)
    TextView tvWatchlistTagSettingSpceficTagLabel;
    @BindView(R.id.lv_watchlistTagSettingSpceficTagList)
    ListView lvWatchlistTagSettingSpceficTagList;
    Unbinder unbinder;
    //===== fields =======================
    private String tagName;

    /**
     * Built in onCreateView. It hears SETTING_DONE only while registerReceivers is in effect.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;

    /**
     * Created only when tagName is non-empty. onStart and onResume use it without a check, so a
     * tag must have been passed in the arguments.
     */
    private QuoteWatchlistAdapter adapter;

    //====== methods =====================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. The fragment framework attaches the returned view.
        View v = inflater.inflate(R.layout.watchlist_tag_setting_specific_tag, null, false);
        unbinder = ButterKnife.bind(this, v);

        if (getArguments() != null) {
            // A missing key gives an empty string, and missing arguments leave tagName null. In
            // both cases the adapter is skipped.
            tagName = getArguments().getString("WATCHLIST_TAG_SETTING_SPECIFIC_TAG", "");
        }

        if (!EmptyChecks.isEmpty(tagName)) setupAdapter();

        filter = new IntentFilter();

        filter.addAction("SETTING_DONE");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("SETTING_DONE")) {

                    // Local watchlists are saved before switching back, so edits made on this
                    // screen persist.
                    WatchlistManager2.getInstance().saveLocalWatchlists(getParentActivity());

                    sendFragmentSwitch(FragmentId.WATCHLIST_TAG_SETTING_FRAGMENT, null);
                }
            }
        };

        return v;
    }

    private void updateTagCount() {

        // Shows the in-watchlist count over the total number of items. For example, 3 of 5 items
        // gives "3/5", which is formatted into ms_stockTagCount.
        tvWatchlistTagSettingSpceficTagLabel.setText(getParentActivity().getString(R.string.ms_stockTagCount, (String.valueOf(adapter.getInWatchlistCount()) + "/" + String.valueOf(adapter.getItems().size()))));
    }

    private void setupAdapter() {

        adapter = new QuoteWatchlistAdapter(getParentActivity(), tagName);
        lvWatchlistTagSettingSpceficTagList.setAdapter(adapter);
    }

    //======= overrides ========

    @Override
    public void onStart() {
        super.onStart();

        // The count is refreshed each time the fragment starts, and the accept callbacks refresh
        // it later.
        updateTagCount();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Collects the symbol of every item. With no items no request is sent.
        ArrayList<String> symbols = new ArrayList<String>();

        for (WatchlistEntry item : adapter.getItems()) {
            symbols.add(item.getSymbol());
        }

        if (symbols.size() > 0) {
            try {
                // Sends all symbols in one request, using the session's broker, quote user and Tgt
                // values, the app language code and the exchange code for HKEX.
                RequestDispatcher.getInstance().sendRequest(
                        Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        symbols,
                        MarketCodeConverter.getInstance().toExchangeCode(Market.HKEX));
            } catch (LibraryNotLoadedException e) {
                // Failures are only printed, and the rows remain without fresh quotes.
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public FragmentId getFragmentId() {
        // No FragmentId is reported for this screen.
        return null;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {

        // Listener registration is mirrored in unregisterReceivers, so the two methods are meant
        // to be used in pairs.
        EventBus.getInstance().addListener(this);
        EventDispatcher.getInstance().addStockTagVisitor(this);
        EventDispatcher.getInstance().addStockTagListVisitor(this);

        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceivers() {

        EventBus.getInstance().removeListener(this);
        EventDispatcher.getInstance().removeStockTagVisitor(this);
        EventDispatcher.getInstance().removeStockTagListVisitor(this);

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detached while the list view is still bound, because unbind then nulls the field.
        lvWatchlistTagSettingSpceficTagList.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onStockNameReply(final QuoteUpdate quoteUpdate) {

        // The reply's quote map is handed to the adapter in a message posted through handler.
        handler.post(new Runnable() {

            @Override
            public void run() {

                adapter.putQuotes(quoteUpdate.getQuoteMap());
            }
        });
    }

    @Override
    public void accept(StockTagParser resultVisitable) {

        // The parsed result is not read. Any tag result only redraws the rows, refreshes the count
        // and hides loading.
        handler.post(new Runnable() {

            @Override
            public void run() {

                adapter.notifyDataSetChanged();
                updateTagCount();

                getParentActivity().hideLoading();
            }
        });

    }

    @Override
    public void accept(StockTagListParser resultVisitable) {

        // Does the same refresh as the single stock tag result.
        handler.post(new Runnable() {

            @Override
            public void run() {

                adapter.notifyDataSetChanged();
                updateTagCount();
                getParentActivity().hideLoading();
            }
        });
    }
}
