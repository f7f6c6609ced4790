/*
 * Gives order tables a shared base: a list of OrderRecord items in orders, column widths, titles
 * and a compact-layout flag read from resources, helpers that format 14-digit order timestamps and
 * status text for display, and one sort method per sortable column. Each sort method does nothing
 * on a null or empty list. All but sortByExchange sort ascending and then reverse for a descending
 * order; sortByExchange instead passes the direction to OrderRecordComparator. Every sort that
 * runs ends with notifyChanged, and subclasses fill orders, draw the cells and call
 * setSortIndicator to show the direction.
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
import com.evvevik.magictrader.cn.trade.sort.OrderRecordComparator;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public abstract class OrderSortAdapter extends ObservableTableAdapter {

    protected BaseActivity activity;
    /**
     * Parses raw order times as year, month, day, hour, minute and second with no separators; the
     * formats below only render the result. SimpleDateFormat is not thread-safe, so these shared
     * instances, which the comparators also use, must stay on one thread at a time.
     */
    protected SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    protected SimpleDateFormat timeDayFormat = new SimpleDateFormat("HH:mm:ss dd/MM");
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected int[] columnWidths, columnTitles;
    protected ArrayList<OrderRecord> orders;
    protected boolean compactLayout = false;

    public OrderSortAdapter(BaseActivity activity){
        this.activity = activity;
        this.orders = new ArrayList<OrderRecord>();
        // Reads this table's own column width and title arrays, which are separate from those of
        // the order record table.
        this.columnWidths = activity.getResources().getIntArray(R.array.orderColumnWidths);
        this.columnTitles = activity.getResources().getIntArray(R.array.orderColumnTitles);
        this.compactLayout = activity.getResources().getBoolean(R.bool.compactLayout);
    }

    public void refresh(){
        notifyChanged();
    }

    /**
     * A timestamp that fails to parse prints its stack trace and yields an empty string, here and
     * in the two helpers below.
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

    protected String formatDate(String timeString){
        try {
            Date date=timestampFormat.parse(timeString);
            return dateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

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
        // A null status yields an empty string and never reaches OrderTextFormatter.
        if(status != null)
            return OrderTextFormatter.getDisplayText(activity, status);
        else
            return "";
    }

    public void sortByTime(final boolean ascending){
        if(orders != null && orders.size() > 0) {
            Collections.sort(this.orders, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // Only getPriceType decides whether times are compared; a record with a price
                    // type sorts after one without, and two without are equal.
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

            if (!ascending) {
                Collections.reverse(this.orders);
            }

            notifyChanged();
        }
    }

    public void sortByCode(final boolean ascending){
        if(orders != null && orders.size() > 0) {
            Collections.sort(this.orders, new Comparator<OrderRecord>() {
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
                Collections.reverse(this.orders);
            }

            notifyChanged();
        }
    }

    public void sortByPrice(final boolean ascending){
        if(orders != null && orders.size() > 0) {
            Collections.sort(this.orders, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // Each filled quantity is parsed in its own try so that one bad value does not
                    // stop the other from parsing; a value that fails stays null.
                    BigDecimal price1 = null, price2 = null;

                    try {
                        price1 = new BigDecimal(bean1.getFilledQty());
                    }catch(Exception e){}

                    try {
                        price2 = new BigDecimal(bean2.getFilledQty());
                    }catch(Exception e){}

                    // Parsed values sort after unparseable ones. compareTo ignores scale, so "1.0"
                    // against "1.00" returns 0, while "2" against "10" returns -1 because the
                    // compare is numeric.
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
                Collections.reverse(this.orders);
            }

            notifyChanged();
        }
    }

    public void sortByAmount(final boolean ascending){
        if(orders != null && orders.size() > 0) {
            Collections.sort(this.orders, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // Both avg prices must be non-null numeric text; otherwise Double.valueOf
                    // throws, the exception leaves sortByAmount, and notifyChanged is not called.
                    Double first = Double.valueOf(bean1.getAvgPrice());
                    Double second = Double.valueOf(bean2.getAvgPrice());
                    // Compares the unboxed values, so 3.2 against 3.20 returns 0.
                    if (first.doubleValue() == second.doubleValue()) {
                        return 0;
                    } else if (first > second) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.orders);
            }

            notifyChanged();
        }
    }

    public void sortBySymbol(final boolean ascending){
        if(orders != null && orders.size() > 0) {
            Collections.sort(this.orders, new Comparator<OrderRecord>() {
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
                            // both are non-empty. Otherwise a record with empty text compares less.
                            if (!EmptyChecks.isEmpty(bean2.getValidity()) && !EmptyChecks.isEmpty(bean1.getValidity()))
                                return bean1.getValidity().compareTo(bean2.getValidity());
                            else
                                return EmptyChecks.isEmpty(bean1.getValidity()) ? (EmptyChecks.isEmpty(bean2.getValidity()) ? 0 : -1) : 1;
                        }
                    }
                    catch(Exception e){
                        // Any exception while comparing makes the two records compare equal.
                        return 0;
                    }
                }
            });

            if (!ascending) {
                Collections.reverse(this.orders);
            }

            notifyChanged();
        }
    }

    public void sortByMarket(final boolean ascending){
        if(orders != null && orders.size() > 0) {
            Collections.sort(this.orders, new Comparator<OrderRecord>() {
                public int compare(OrderRecord bean1, OrderRecord bean2) {
                    return compareRecords(bean1, bean2);
                }

                public int compareRecords(OrderRecord bean1, OrderRecord bean2) {
                    // Orders by getPrice as text ignoring case, so "10.5" sorts before "9.8"; a
                    // null price throws out of the sort.
                    return bean1.getPrice().compareToIgnoreCase(bean2.getPrice());
                }
            });

            if (!ascending) {
                Collections.reverse(this.orders);
            }

            notifyChanged();
        }
    }

    public void sortByExchange(final boolean ascending){
        if(orders != null && orders.size() > 0) {
            // The direction goes to OrderRecordComparator, so no reverse follows this sort.
            Collections.sort(this.orders, new OrderRecordComparator(ascending));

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
