/*
 * Orders ProductRecord entries by their yyyy-MM-dd date, earliest first, and breaks ties by name.
 * Comparison falls back to name order alone when either date is null, empty or fails to parse.
 * Parse failures print a stack trace and do not throw.
 */
package com.evvevik.trading;

import com.evvevik.trading.model.ProductRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DateComparator implements Comparator {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public DateComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The untyped compare casts both arguments, so anything other than a ProductRecord throws
        // ClassCastException.
        return compare((ProductRecord) o1, (ProductRecord) o2);
    }

    public int compare(ProductRecord entry1, ProductRecord entry2) {
        Date date1 = null;
        if (entry1.getDate() == null || entry1.getDate().length() <= 0 || entry2.getDate() == null || entry2.getDate().length() <= 0) {
            return entry1.getName().compareTo(entry2.getName());
        }
        Date date2 = null;
        try {
            // The local names are crossed: date2 holds entry1's date and date1 holds entry2's
            // date.
            date2 = this.dateFormat.parse(entry1.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date1 = this.dateFormat.parse(entry2.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date1 == null || date2 == null) {
            return entry1.getName().compareTo(entry2.getName());
        }
        // A later entry1 date returns 1, so 2024-03-02 versus 2024-03-01 sorts entry1 after
        // entry2, giving ascending order.
        if (date2.getTime() > date1.getTime()) {
            return 1;
        }
        if (date2.getTime() < date1.getTime()) {
            return -1;
        }
        return entry1.getName().compareTo(entry2.getName());
    }
}
