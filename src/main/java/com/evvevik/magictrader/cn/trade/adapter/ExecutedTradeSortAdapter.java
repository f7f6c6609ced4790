/*
 * Holds executed trade records for an Android list view, leaves building each row to a subclass
 * through createRowView, and reorders the records on request. Each sort method sorts the shared
 * records list ascending with Collections.sort, reverses it when a descending order is asked for,
 * and then calls notifyDataSetChanged so the list rebuilds its rows. A null or empty list is left
 * as it is and triggers no refresh.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class ExecutedTradeSortAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Starts as an empty list and is replaced whole by setRecords; getCount reads its size
     * directly, so it must not be null while the adapter is attached to a view.
     */
    protected ArrayList<ExecutedTradeRecord> records;

    public ExecutedTradeSortAdapter(Context context){
        this.context = context;
        this.records = new ArrayList<ExecutedTradeRecord>();
    }

    public void setRecords(ArrayList<ExecutedTradeRecord> records){
        // Keeps the caller's list itself rather than a copy, so later sorts reorder that same list
        // for every holder of it.
        this.records = records;
        notifyDataSetChanged();
    }

    public int getCount() {
        return records.size();
    }

    public Object getItem(int i) {
        // Returns null for every position; a subclass reads the protected records list by position
        // inside createRowView instead.
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the recycled view and the position reach the subclass; the parent is not passed on.
        return createRowView(convertView, position);
    }

    protected abstract View createRowView(View rowView, int position);

    public void sortByCode(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord bean1, ExecutedTradeRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(ExecutedTradeRecord bean1, ExecutedTradeRecord bean2) {
                    // Orders by stock code text ignoring case; a null code on either record throws
                    // NullPointerException out of the sort.
                    return bean1.getStockCode().compareToIgnoreCase(bean2.getStockCode());
                }
            });

            // Reversing after a stable ascending sort also flips ties: codes "a" and "A" compare
            // equal, keep their list order when ascending, and come out in the opposite order when
            // descending.
            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyDataSetChanged();
        }
    }

    public void sortByPrice(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord bean1, ExecutedTradeRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(ExecutedTradeRecord bean1, ExecutedTradeRecord bean2) {
                    // A null price becomes NaN. Double.compare orders NaN after every number and
                    // equal to itself. A non-numeric price
                    // throws NumberFormatException.
                    double price1 = bean1.getPrice() == null? Double.NaN : Double.valueOf(bean1.getPrice());
                    double price2 = bean2.getPrice() == null? Double.NaN : Double.valueOf(bean2.getPrice());
                    // Maps Double.compare to exactly -1, 0 or 1; for example 5.0 against a null
                    // price (NaN) gives -1, so null prices end last when ascending and first after
                    // the descending reverse.
                    if (Double.compare(price1, price2) == 0) {
                        return 0;
                    } else if (Double.compare(price1, price2) > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyDataSetChanged();
        }
    }

    public void sortByQuantity(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<ExecutedTradeRecord>() {
                public int compare(ExecutedTradeRecord bean1, ExecutedTradeRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(ExecutedTradeRecord bean1, ExecutedTradeRecord bean2) {
                    // Quantities are parsed and ordered the same way as prices: a null quantity
                    // becomes NaN and sorts last when ascending, and non-numeric text throws
                    // NumberFormatException out of the sort.
                    double price1 = bean1.getQuantity() == null? Double.NaN : Double.valueOf(bean1.getQuantity());
                    double price2 = bean2.getQuantity() == null? Double.NaN : Double.valueOf(bean2.getQuantity());
                    if (Double.compare(price1, price2) == 0) {
                        return 0;
                    } else if (Double.compare(price1, price2) > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyDataSetChanged();
        }
    }
}
