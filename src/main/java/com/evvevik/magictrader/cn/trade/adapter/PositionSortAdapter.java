/*
 * Gives position tables a shared base: a list of OrderRecordBase positions and a priceMap of last
 * prices keyed by each position's getOrderId, with sorts by id, by last price, or by last price
 * times quantity. Each sort does nothing on a null or empty list; otherwise it sorts ascending,
 * reverses the list for a descending order, and calls notifyChanged. Column widths, titles and the
 * compact flag come from resources. The quote provider and the market-value flag are set from
 * outside for subclasses to use when they draw the rows.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.widget.ImageView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class PositionSortAdapter extends ObservableTableAdapter {

    protected BaseActivity activity;
    /**
     * Holds the last price for each position id; the price sorts look up each position by
     * getOrderId.
     */
    protected HashMap<String, Float> priceMap;
    protected Market quoteProvider;
    protected boolean showMarketValue = false, compactLayout = false;
    protected int[] columnTitles, columnWidths;
    protected ArrayList<OrderRecordBase> positions;

    public PositionSortAdapter(BaseActivity activity){
        this.activity = activity;
        this.positions = new ArrayList<OrderRecordBase>();
        this.columnWidths = activity.getResources().getIntArray(R.array.positionColumnWidths);
        this.columnTitles = activity.getResources().getIntArray(R.array.positionColumnTitles);
        this.compactLayout = activity.getResources().getBoolean(R.bool.compactLayout);
    }

    public void clearPositions(){
        // Clears both the list and the price map in place, so a list passed earlier to
        // setPositions is emptied as well.
        if(positions != null)
            positions.clear();

        if(priceMap != null)
            priceMap.clear();

        notifyChanged();
    }

    public void setQuoteProvider(Market quoteProvider){
        this.quoteProvider = quoteProvider;
    }

    public void setShowMarketValue(boolean showMarketValue){
        this.showMarketValue = showMarketValue;
    }

    public ArrayList<OrderRecordBase> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<OrderRecordBase> positions) {
        // Stores the caller's list itself, so later sorts and clearPositions change that same
        // list.
        this.positions = positions;
        notifyChanged();
    }

    public void sortByName(final boolean ascending){
        if(positions != null && positions.size() > 0) {
            Collections.sort(this.positions, new Comparator<OrderRecordBase>() {
                public int compare(OrderRecordBase bean1, OrderRecordBase bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecordBase bean1, OrderRecordBase bean2) {
                    // Orders by getOrderId text ignoring case; a null id on either record throws
                    // NullPointerException out of the sort.
                    return bean1.getOrderId().compareToIgnoreCase(bean2.getOrderId());
                }
            });

            if (!ascending) {
                Collections.reverse(this.positions);
            }

            notifyChanged();
        }
    }

    protected void sortByLastPrice(final boolean ascending){
        if(positions != null && positions.size() > 0) {
            Collections.sort(this.positions, new Comparator<OrderRecordBase>() {
                public int compare(OrderRecordBase bean1, OrderRecordBase bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecordBase bean1, OrderRecordBase bean2) {
                    BigDecimal price1 = null, price2 = null;

                    // A null priceMap, a missing entry or a null price throws inside the try and
                    // leaves the price null, so that position sorts first when ascending and last
                    // after the descending reverse.
                    try {
                        // new BigDecimal(float) keeps the float's exact binary value, so 0.1f
                        // becomes 0.100000001490116...; the values still order correctly against
                        // each other.
                        price1 = new BigDecimal(priceMap.get(bean1.getOrderId()).floatValue());
                    } catch (Exception e) {
                    }

                    try {
                        price2 = new BigDecimal(priceMap.get(bean2.getOrderId()).floatValue());
                    } catch (Exception e) {
                    }

                    // A position with a price against one without returns 1, and two positions
                    // without a price compare equal.
                    if (price1 != null && price2 != null) {
                        return price1.compareTo(price2);
                    } else if (price1 != null && price2 == null) {
                        return 1;
                    } else if (price1 == null && price2 != null) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.positions);
            }

            notifyChanged();
        }
    }

    protected void sortByMarketValue(final boolean ascending){
        if(positions != null && positions.size() > 0) {
            Collections.sort(positions, new Comparator<OrderRecordBase>() {
                public int compare(OrderRecordBase bean1, OrderRecordBase bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecordBase bean1, OrderRecordBase bean2) {
                    BigDecimal marketValue1 = null, marketValue2 = null;

                    try {
                        // Market value is the float price as a BigDecimal times a BigDecimal built
                        // from getQuantity; for example a price of 2.5 with quantity 400 gives
                        // 1000. A missing price or an unusable quantity leaves the value null.
                        marketValue1 = new BigDecimal(priceMap.get(bean1.getOrderId()).floatValue()).multiply(new BigDecimal(bean1.getQuantity()));
                    } catch (Exception e) {
                    }

                    try {
                        marketValue2 = new BigDecimal(priceMap.get(bean2.getOrderId()).floatValue()).multiply(new BigDecimal(bean2.getQuantity()));
                    } catch (Exception e) {
                    }

                    // Positions whose value could not be computed sort before all valued positions
                    // when ascending.
                    if (marketValue1 != null && marketValue2 != null) {
                        return marketValue1.compareTo(marketValue2);
                    } else if (marketValue1 != null && marketValue2 == null) {
                        return 1;
                    } else if (marketValue1 == null && marketValue2 != null) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.positions);
            }

            notifyChanged();
        }
    }

    // sortType: 1 ascending, 2 descending, anything else unsorted
    protected void setSortIndicator(ImageView imageView, int sortType){
        switch(sortType){
            case 1:
                ViewStyler.setImageRes(imageView, activity, R.attr.sortAscendingIcon);
                break;
            case 2:
                ViewStyler.setImageRes(imageView, activity, R.attr.sortDescendingIcon);
                break;
            default:
                ViewStyler.setImageRes(imageView, activity, R.attr.sortNoneIcon);
                break;
        }

    }
}
