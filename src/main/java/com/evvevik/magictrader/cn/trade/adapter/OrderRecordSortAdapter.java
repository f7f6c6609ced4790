/*
 * Gives order record tables a shared base: a list of OrderRecord items, column widths, titles and
 * a compact-layout flag read from resources, helpers that turn 14-digit order timestamps into
 * display strings, and one sort method per sortable column. Each sort method does nothing on a
 * null or empty list; otherwise it sorts ascending with Collections.sort, reverses the list for a
 * descending order, and calls notifyChanged from ObservableTableAdapter. Subclasses fill records
 * and draw the cells, and they call setSortIndicator to show the current direction on a header
 * icon. The field each sort actually reads is noted at its comparator.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.widget.ImageView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public abstract class OrderRecordSortAdapter extends ObservableTableAdapter {

    protected BaseActivity activity;
    /**
     * Parses raw order times written as a four-digit year, then month, day, hour, minute and
     * second with no separators; the three formats below only render the parsed Date.
     * SimpleDateFormat is not thread-safe, so these shared instances, which the sort comparators
     * also use, must be used from one thread at a time.
     */
    protected SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    protected SimpleDateFormat timeDayFormat = new SimpleDateFormat("HH:mm:ss dd/MM");
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected int[] columnWidths, columnTitles;
    protected ArrayList<OrderRecord> records;
    protected boolean compactLayout = false;

    public OrderRecordSortAdapter(BaseActivity activity){
        this.activity = activity;
        this.records = new ArrayList<OrderRecord>();
        // Column widths, titles and the compact flag are read from resources once here, so they
        // stay fixed for the adapter's lifetime.
        this.columnWidths = activity.getResources().getIntArray(R.array.orderRecordColumnWidths);
        this.columnTitles = activity.getResources().getIntArray(R.array.orderRecordColumnTitles);
        this.compactLayout = activity.getResources().getBoolean(R.bool.compactLayout);
    }

    public void clearRecords(){
        // Clears the list in place, so any other holder of the same list sees it empty too;
        // notifyChanged still runs when the list is null.
        if(records != null)
            records.clear();

        notifyChanged();
    }

    public void reset(){
        clearRecords();
    }

    public void refresh(){
        notifyChanged();
    }

    public void notifyDataChanged(){
        notifyChanged();
    }

    /**
     * Renders the timestamp as time followed by day and month; an unparseable value prints its
     * stack trace and returns an empty string instead of throwing.
     */
    protected String formatTime(String timeString){
        try {
            Date date=timestampFormat.parse(timeString);
            return timeDayFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same parse as formatTime but keeps only the date; a parse failure also gives an
     * empty string.
     */
    protected String formatDate(String timeString){
        try {
            Date date=timestampFormat.parse(timeString);
            return dateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps only the time of day; sortByTime appends this to formatDate to build its sort key.
     */
    protected String formatTimeOnly(String timeString){
        try {
            Date date=timestampFormat.parse(timeString);
            return timeFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    protected String formatStatus(OrderStatus status){
        return OrderTextFormatter.getDisplayText(activity, status);
    }


    public void sortByTime(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // Only getPriceType decides whether times are compared: when both records have
                    // one, their timestamps are compared; otherwise a record with a price type
                    // sorts after one without, and two without are equal.
                    if (bean1.getPriceType() != null && bean2.getPriceType() != null) {
                        // This compares the formatted "yyyy-MM-dd" date followed by the
                        // "HH:mm:ss" time, so the day is compared before the time of day.
                        // Values that fail to parse become "" and sort first.
                        return (formatDate(bean1.getOrderTime()) + formatTimeOnly(bean1.getOrderTime())).compareTo(formatDate(bean2.getOrderTime()) + formatTimeOnly(bean2.getOrderTime()));
                    } else if (bean1.getPriceType() != null) {
                        return 1;
                    } else {
                        return bean2.getPriceType() != null ? -1 : 0;
                    }
                }
            });

            // After the reverse, records with a null price type move to the end of a descending
            // list.
            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyChanged();
        }
    }

    public void sortByCode(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // Orders by getTradeDate text ignoring case; a null trade date on either
                    // record throws NullPointerException out of the sort.
                    return bean1.getTradeDate().compareToIgnoreCase(bean2.getTradeDate());
                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyChanged();
        }
    }

    public void sortByPrice(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    try {
                        // Reads getFilledQty as a float; when both values parse, the numeric
                        // branch gives, for example, -1 for 2.5 against 10.
                        Float first = Float.valueOf(bean1.getFilledQty());
                        Float second = Float.valueOf(bean2.getFilledQty());
                        if (first.floatValue() == second.floatValue()) {
                            return 0;
                        } else if (first > second) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }catch(Exception eq) {
                        // If either value fails to parse, empty values sort before numeric ones,
                        // which sort before non-numeric ones; non-numeric values compare as text.
                        int rank1 = filledQtyRank(bean1.getFilledQty());
                        int rank2 = filledQtyRank(bean2.getFilledQty());
                        // Worked example: "12" against "n/a" fails on the second parse, the ranks
                        // are 1 and 2, so "12" comes first; "abc" against "abd" both rank 2 and
                        // compare as text, giving a negative result.
                        if (rank1 != rank2)
                            return rank1 < rank2 ? -1 : 1;
                        return rank1 == 2 ? bean1.getFilledQty().compareTo(bean2.getFilledQty()) : 0;
                    }

                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyChanged();
        }
    }

    public void sortByAmount(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // A null record or a null avg price skips parsing: a record with an avg price
                    // sorts after one without, and two without are equal. When both are present
                    // they must be numeric text, or Double.valueOf throws NumberFormatException
                    // out of the sort.
                    if(bean1 != null && bean2 != null && bean1.getAvgPrice() != null && bean2.getAvgPrice() != null) {
                        Double first = Double.valueOf(bean1.getAvgPrice());
                        Double second = Double.valueOf(bean2.getAvgPrice());
                        // Compares the unboxed values, so 3.2 against 3.20 is equal and returns 0.
                        if (first.doubleValue() == second.doubleValue()) {
                            return 0;
                        } else if (first > second) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else{
                        if(bean1 != null && bean1.getAvgPrice() != null)
                            return 1;
                        else
                            return (bean2 != null && bean2.getAvgPrice() != null) ? -1 : 0;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyChanged();
        }
    }

    public void sortBySymbol(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    try {
                        if (bean1.getOrderType() != null && bean2.getOrderType() != null) {
                            // Orders by the display text that OrderTextFormatter returns for each
                            // order type, not by the order type values themselves.
                            return OrderTextFormatter.getDisplayText(activity, bean1.getOrderType()).compareTo(OrderTextFormatter.getDisplayText(activity, bean2.getOrderType()));
                        } else {
                            // When either order type is null, the getValidity text is compared if
                            // both are non-empty. Otherwise an empty validity compares less.
                            if (!EmptyChecks.isEmpty(bean2.getValidity()) && !EmptyChecks.isEmpty(bean1.getValidity()))
                                return bean1.getValidity().compareTo(bean2.getValidity());
                            else
                                return Boolean.compare(!EmptyChecks.isEmpty(bean1.getValidity()), !EmptyChecks.isEmpty(bean2.getValidity()));
                        }
                    }
                    catch(Exception e){
                        // Any exception, such as one raised by a null record, makes the first
                        // record sort before the second.
                        return -1;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyChanged();
        }
    }

    public void sortByMarket(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // Orders by getPrice as text ignoring case, so "10.5" sorts before "9.8"
                    // because '1' precedes '9'; a null price throws out of the sort.
                    return bean1.getPrice().compareToIgnoreCase(bean2.getPrice());
                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyChanged();
        }
    }

    public void sortByExchange(final boolean ascending){
        if(records != null && records.size() > 0) {
            Collections.sort(this.records, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    try {
                        // Orders by getQuantity text ignoring case; any exception, including one
                        // from a null quantity, makes the pair compare equal.
                        return bean1.getQuantity().compareToIgnoreCase(bean2.getQuantity());
                    }catch (Exception e){
                        return 0;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.records);
            }

            notifyChanged();
        }
    }


    /**
     * Ranks a filled quantity for the fallback order in sortByPrice: 0 when EmptyChecks.isEmpty
     * reports it empty, 1 when Float.valueOf accepts it, and 2 otherwise.
     */
    private static int filledQtyRank(String qty) {
        if (EmptyChecks.isEmpty(qty))
            return 0;
        try {
            Float.valueOf(qty);
            return 1;
        } catch (NumberFormatException e) {
            return 2;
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
                // Any other value, such as 0, shows the neutral icon.
                ViewStyler.setImageRes(imageView, activity, R.attr.sortNoneIcon);
                break;
        }
    }
}
