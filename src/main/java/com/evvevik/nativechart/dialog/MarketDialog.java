/*
 * Shows a popup list of chart markets, one row per market with an icon and label, highlighting the
 * currently selected one. Unlike the grid dialogs, it builds its content in onCreate, which runs
 * on first show rather than in the constructor. Tapping a row sends a local broadcast carrying
 * that market and closes the popup, so the chosen market reaches listeners without a direct
 * reference.
 */
package com.evvevik.nativechart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class MarketDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private LinearLayout container;
    private ArrayList<Market> markets;
    private Market selectedMarket;
    private View anchorView;

    public MarketDialog(BaseActivity activity, View anchorView, Market selectedMarket){
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        this.selectedMarket = selectedMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry must be the exact name of a Market constant, since valueOf throws
        // IllegalArgumentException for any other string.
        String[] marketArray = activity.getResources().getStringArray(R.array.chartMarkets);
        markets = new ArrayList<Market>();
        for (String marketString: marketArray){
            Market market = Market.valueOf(marketString);
            // The multi-market entry is always listed; any other market appears only while
            // AppState's pending request map holds it as a key, and the array's order is kept.
            if (market == Market.MULTI_MARKET || AppState.getInstance().getPendingRequests().containsKey(market)) markets.add(Market.valueOf(marketString));
        }
        // The title feature is requested before setContentView, as the window requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.marketPopup);

        container = (LinearLayout)findViewById(R.id.marketContainer);
        populateMarkets();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The background comes from its own theme attribute, separate from the one the grid popups
        // use.
        getWindow().setBackgroundDrawable(activity.getThemeResolver().getDrawable(R.attr.marketPopupBackground));
    }


    private void populateMarkets(){
        LayoutInflater inflater;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        for (Market market: markets){
            view = inflater.inflate(R.layout.marketItem, null);
            // Identity comparison suffices because markets are enum constants; a null selection
            // highlights nothing.
            if (selectedMarket == market){
                ViewStyler.setBackgroundColorRes(view, activity, R.attr.selectedMarketBackground);
            }
            ViewStyler.setBackgroundRes(view.findViewById(R.id.marketIcon), activity, iconFor(market));
            ((AutoResizeTextView)view.findViewById(R.id.marketName)).setText(labelFor(market));
            view.setTag(market);
            view.setOnClickListener(this);
            container.addView(view);
        }
    }

    /**
     * Maps a market to a theme attribute for its icon; unlisted markets fall back to the HKEX
     * icon.
     */
    private int iconFor(Market market) {
        int resId;
        switch (market){
            case HKEX:
                resId = R.attr.hkexIcon;
                break;
            case SH_N_CONNECT:
                resId = R.attr.shConnectIcon;
                break;
            case SZ_N_CONNECT:
                resId = R.attr.szConnectIcon;
                break;
            case USEX:
                resId = R.attr.usexIcon;
                break;
            case MULTI_MARKET:
                resId = R.attr.multiMarketIcon;
                break;
            default:
                resId = R.attr.hkexIcon;
        }
        return resId;
    }

    /**
     * Maps a market to its label string; unlisted markets fall back to the multi-market label.
     */
    private int labelFor(Market market) {
        int resId;
        switch (market){
            case HKEX:
                resId = R.string.hkexLabel;
                break;
            case SH_N_CONNECT:
                resId = R.string.shConnectLabel;
                break;
            case SZ_N_CONNECT:
                resId = R.string.szConnectLabel;
                break;
            case USEX:
                resId = R.string.usexLabel;
                break;
            case MULTI_MARKET:
                resId = R.string.multiMarketLabel;
                break;
            default:
                resId = R.string.multiMarketLabel;
        }
        return resId;
    }


    @Override
    public void show(){
        if (anchorView!=null){
            // Place the popup at the top, left of the anchor view
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // TOP gravity with lp.y 0 pins the popup to the top edge, and lp.x places its left
            // edge one anchor width left of the anchor, so an anchor at x 600 and 100 wide gives
            // 500.
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            int[] array = new int[2];
            anchorView.getLocationOnScreen(array);
            lp.x = array[0] - anchorView.getWidth();
            lp.y = 0;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        Market market = (Market)v.getTag();
        // LocalBroadcastManager delivers only to receivers registered in this process for this
        // action; the Market travels as a serializable extra under the MARKET key.
        Intent intent = new Intent();
        intent.setAction("CHART_CHANGE_SEARCH_MARKET");
        intent.putExtra("MARKET", market);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        dismiss();
    }
}
