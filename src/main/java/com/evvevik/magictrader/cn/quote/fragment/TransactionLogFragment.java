/*
 * Shows a stock's recent trades as a grid of rows plus a two-colour ratio bar, with a row count
 * the user picks. onCreateView reads the market and stock code from the arguments, restores the
 * saved row mode and draws an even ratio. onResume rebuilds the rows and rebinds whatever update
 * is stored. setTransactionLog stores each new update, writes its items into the existing rows and
 * recomputes the ratio, while setReferencePrice decides how prices are coloured. Tapping the size
 * button opens a choice dialog whose answer comes back through onData, which saves the mode and
 * rebuilds the rows.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvevik.feed.message.OrderBookUpdate;
import com.evvevik.chart.model2.Quote;
import com.evvevik.magictrader.cn.common.dialog.ChoiceButtonDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.callback.DataCallback;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.view.quote.RatioView;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.quote.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class TransactionLogFragment extends BaseFragment implements DataCallback {

    @BindView(R.id.btnTransactionLogSize)
    Button btnTransactionLogSize;

    @BindView(R.id.tvTransactionLogTitle)
    TextView tvTransactionLogTitle;

    @BindView(R.id.vTransactionLogRatio)
    RatioView vTransactionLogRatio;

    @BindView(R.id.glTransactionLog)
    GridLayout glTransactionLog;

    @BindView(R.id.fragmentTransactionLog)
    LinearLayout fragmentTransactionLog;

    private String stockCode = null;
    private Market market = null;

    /**
     * Row mode. onCreateView replaces it with the saved setting and falls back to ten rows when
     * that setting is null or UNKNOWN.
     */
    private DisplayMode tranLogMode = DisplayMode.TRAN_LOG_MODE_TEN_ROW;

    /**
     * Last update received, kept so refreshRows can rebind it after the grid is rebuilt.
     */
    private OrderBookUpdate transactionLog = null;

    /**
     * Row views in grid order, where index i is bound to the i-th item of an update.
     */
    private ArrayList<View> rowViews = null;

    /**
     * Price that row prices are compared against. While it stays at -1, or at any value not above
     * zero, bindRows skips colouring.
     */
    private float referencePrice = -1;

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRANSACTION_LOG_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quote_transaction_log, container, false);
        ButterKnife.bind(this, rootView);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            glTransactionLog.setNestedScrollingEnabled(true);
        }

        // Market and stock code are taken only when a non-empty number is passed. Otherwise both
        // stay null, and prices are formatted with a null market.
        if (getArguments() != null)
            if (!getArguments().getString("DETAILSQUOTE_NUM",
                    "").equals("")) {
                market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
                stockCode = getArguments().getString("DETAILSQUOTE_NUM");
            }

        // A settings failure keeps the ten-row default.
        try {
            tranLogMode = AppSettings.getInstance().getTranLogMode();
        } catch (AppException e) {
            // Use Default
        }
        if (tranLogMode == null || tranLogMode == DisplayMode.UNKNOWN) {
            tranLogMode = DisplayMode.TRAN_LOG_MODE_TEN_ROW;
        }

        tvTransactionLogTitle.setText(R.string.quote_transaction_log_up_title);

        // No rows are built here. Until onResume() runs refreshRows, setTransactionLog only
        // stores the update and binds nothing.
        rowViews = new ArrayList<>();

        refreshSizeButton();

        setupRatioView();

        return rootView;
    }

    private void setupRatioView() {
        // The map keeps insertion order, so the two colours are drawn in this order. This even
        // split with hidden labels is used at start and whenever both trade counts are zero.
        LinkedHashMap<Integer, Float> data = new LinkedHashMap<Integer, Float>();

        data.put(Color.parseColor("#15AFFC"), 50f);
        data.put(Color.parseColor("#FD0319"), 50f);

        vTransactionLogRatio.setData(data);
        vTransactionLogRatio.setShowLabels(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshRows();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setReferencePrice(float price) {
        this.referencePrice = price;
    }

    private void refreshSizeButton() {
        btnTransactionLogSize.setText(tranLogMode.getDisplayRows());
    }

    /**
     * Before onResume the row list is empty, so only the ratio changes. Rows not reached by this
     * update keep their earlier contents, because rows are cleared only in refreshRows.
     */
    public void setTransactionLog(OrderBookUpdate update) {
        transactionLog = update;
        bindRows(update, rowViews);

        updateRatio(update);

    }

    /**
     * Appends to rowViews, so clearRows must run first or old views would stay in the list and be
     * bound again. Each row sits in column 0 at row i, full width, with its height read from the
     * theme.
     */
    private void buildRows(int rows) {
        glTransactionLog.setColumnCount(1);
        glTransactionLog.setRowCount(rows);

        for(int i = 0; i < rows; i++){
            View v = getParentActivity().getLayoutInflater().inflate(R.layout.child_quote_level_transaction_log, null, false);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec( 0,1 );
            params.rowSpec = GridLayout.spec( i,1 );
            params.width = GridLayout.LayoutParams.MATCH_PARENT;
            // get the height based on the dimension resource
            params.height = (int)getParentActivity().getThemeResolver().getDimension(R.attr.transactionlog_cell_height);
            v.setLayoutParams( params );
            glTransactionLog.addView(v);

            rowViews.add(v);
        }
    }

    /**
     * Parses each row's shown price as a float. Text that doesn't parse throws and is caught,
     * leaving that row's style as it was. Example: with referencePrice 10.5, a row showing 10.4
     * gets the _time style, 10.6 the _price style and 10.5 the _qty style.
     */
    private void colorPriceTexts(ArrayList<View> rowViews) {
        if (rowViews == null) return;

        for (View rowView : rowViews) {
            try {
                TextView tvPrice = (TextView) rowView.findViewById(R.id.tvPrice);
                if (EmptyChecks.isEmpty(tvPrice))
                    continue;

                float rowPrice = Float.valueOf(tvPrice.getText().toString());
                if (rowPrice < referencePrice) {
                    ViewStyler.setTextStyle(tvPrice, getParentActivity(), R.attr.app_default_tran_log_time);
                } else if (rowPrice > referencePrice) {
                    ViewStyler.setTextStyle(tvPrice, getParentActivity(), R.attr.app_default_tran_log_price);
                } else {
                    ViewStyler.setTextStyle(tvPrice, getParentActivity(), R.attr.app_default_tran_log_qty);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shares are percentages of countA plus countB, with countB going to the first colour.
     * Example: countA 30 and countB 10 give a total of 40, so the first colour gets 25 and the
     * second 75. A zero total falls back to the even split, which also avoids dividing by zero.
     */
    private void updateRatio(OrderBookUpdate update) {
        double totalCount = update.getCountA() + update.getCountB();
        if (totalCount == 0) {
            setupRatioView();
            return;
        }

        LinkedHashMap<Integer,Float> data = new LinkedHashMap<Integer,Float>();

        data.put(Color.parseColor("#15AFFC"), (float)((double)update.getCountB() / totalCount * 100));
        data.put(Color.parseColor("#FD0319"), (float)((double)update.getCountA() / totalCount * 100));

        vTransactionLogRatio.setShowLabels(true);
        vTransactionLogRatio.setTextColor(Color.WHITE);
        vTransactionLogRatio.setData(data);

    }

    /**
     * Walks the update's items in the map's iteration order and stops at whichever runs out first,
     * items or rows. With 15 items in ten-row mode, only the first 10 are shown. The title shows
     * the record count only when it is above zero; otherwise it keeps its last text.
     */
    private void bindRows(OrderBookUpdate update, ArrayList<View> rowViews) {
        if (update == null) return;
        if (update.getItemsByKey() == null) return;

        Iterator<Quote> priceLevelIt = update.getItemsByKey().values().iterator();

        if (update.getRecordCount() > 0) {
            tvTransactionLogTitle.setText(getString(R.string.quote_transaction_log_title, update.getRecordCount()));
        }

        for (int i = 0; priceLevelIt.hasNext() && i < rowViews.size(); i++) {
            LinearLayout row = rowViews.get(i).findViewById(R.id.llMain);

            TextView tvTransactionLogTimestamp = (TextView) row.findViewById(R.id.tvTransactionLogTimestamp);
            TextView tvPrice = (TextView) row.findViewById(R.id.tvPrice);
            TextView tvQty = (TextView) row.findViewById(R.id.tvQty);
            TextView tvSide = (TextView) row.findViewById(R.id.tvSide);
            ImageView ivStatus = (ImageView) row.findViewById(R.id.ivStatus);

            Quote priceLevel = priceLevelIt.next();

            SimpleDateFormat fromTimeFormat = new SimpleDateFormat("HHmmssSSS");
            SimpleDateFormat toTimeFormat = new SimpleDateFormat("HH:mm:ss");
            // the time arrives as an HHmmssSSS number, padded to nine digits
            String timeString = String.format("%09d", priceLevel.getBidSize());
            try {
                Date time = fromTimeFormat.parse(timeString);
                tvTransactionLogTimestamp.setText(toTimeFormat.format(time));

            } catch (Exception e) {
                tvTransactionLogTimestamp.setText(String.valueOf(priceLevel.getBidSize()));
            }

            tvPrice.setText(NumberFormatter.getInstance().formatString(market, com.evvevik.magictrader.cn.common.enums.MarketType.STOCK, DataField.PRICE, String.valueOf(priceLevel.getPrice())));
            // The quantity column is filled from the item's timestamp value, formatted as a
            // transaction log quantity.
            tvQty.setText(NumberFormatter.getInstance().formatString(market, com.evvevik.magictrader.cn.common.enums.MarketType.STOCK, DataField.TRANSACTION_LOG_QTY, String.valueOf(priceLevel.getTimestamp())));
            tvSide.setText(String.valueOf(priceLevel.getSide()));

            try {

                // Status values 66 and 65 pick two themed drawables, and any other value gets the
                // gray one. A failed drawable lookup is only logged.
                if (priceLevel.getStatus() == 66) {
                    ivStatus.setImageDrawable(getParentActivity().getThemeResolver().getDrawable(R.attr.app_default_up_color));

                } else if (priceLevel.getStatus() == 65) {
                    ivStatus.setImageDrawable(getParentActivity().getThemeResolver().getDrawable(R.attr.app_default_down_color));

                } else {
                    ivStatus.setImageDrawable(getParentActivity().getThemeResolver().getDrawable(R.attr.app_default_light_gray));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Colouring reads the price texts just set, so it must run after the loop.
        if (referencePrice > 0)
            colorPriceTexts(this.rowViews);
    }

    /**
     * Removes views from the grid and from the list together, so the two stay in step.
     */
    public void clearRows() {
        glTransactionLog.removeAllViews();
        rowViews.clear();
    }

    /**
     * Wired to the size button by the binding class. The fragment is passed as the dialog's
     * callback, so the chosen mode arrives in onData.
     */
    @OnClick
    public void onSizeClick() {
        List<DisplayMode> list = new ArrayList<>();
        list.add(DisplayMode.TRAN_LOG_MODE_FIVE_ROW);
        list.add(DisplayMode.TRAN_LOG_MODE_TEN_ROW);
        list.add(DisplayMode.TRAN_LOG_MODE_TWENTY_ROW);
        List<Integer> textStyleList = new ArrayList<>();
        textStyleList.add(R.attr.up_down_dialog_txt_style);
        textStyleList.add(R.attr.up_down_dialog_txt_style);
        textStyleList.add(R.attr.up_down_dialog_txt_style);

        ChoiceButtonDialog popUpLayout = new ChoiceButtonDialog(getParentActivity(), true, list, textStyleList, this, btnTransactionLogSize);
        popUpLayout.show();

    }

    /**
     * Rebuilds the grid for the current mode and rebinds the stored update. A mode other than the
     * three listed builds no rows, so nothing gets bound.
     */
    private void refreshRows() {
        clearRows();
        switch (tranLogMode) {
            case TRAN_LOG_MODE_FIVE_ROW:
                buildRows(5);
                break;
            case TRAN_LOG_MODE_TEN_ROW:
                buildRows(10);
                break;
            case TRAN_LOG_MODE_TWENTY_ROW:
                buildRows(20);
                break;
            default:
                break;
        }

        bindRows(transactionLog, rowViews);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    /**
     * Saves the mode when settings allow, ignoring any failure, then updates the button text and
     * rebuilds the rows so the new count shows at once.
     */
    @Override
    public void onData(DisplayMode data) {
        tranLogMode = data;

        try {
            AppSettings.getInstance().setTranLogMode(tranLogMode);
        } catch (AppException e) {
            // Not saving
        }

        refreshSizeButton();
        refreshRows();
    }

    @Override
    public void onChildFragmentSwitch(final FragmentId fragmentId, Bundle arguments) {

    }
}
