/*
 * Abstract table adapter that holds a list of executed trade records, reads its layout settings
 * from app resources at construction, and provides helpers for formatting dates and status icons.
 * Each sortBy method sorts the shared records list in place with a column-specific comparator,
 * reverses it for descending order, and then calls notifyChanged so observers redraw. A null or
 * empty list is left alone and sends no notification. refresh and notifyDataSetChanged are both
 * aliases for notifyChanged.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.widget.ImageView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.ObservableTableAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public abstract class ExecutedTradeTable extends ObservableTableAdapter {

	/** The activity. */
	protected BaseActivity activity;

	/** The records. */
	protected ArrayList<ExecutedTradeRecord> records;

	/** The column widths. */
	protected int[] columnWidths;

	/** The column types. */
	protected int[] columnTypes;

	/** The show highlight. */
	protected boolean showHighlight = false;

	/** The compact rows. */
	protected boolean compactRows = false;

	/** The compact date time format. */
	protected SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/** The date format. */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/** The time format. */
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Instantiates a new executed trade table.
	 *
	 * @param activity the activity
	 */
	public ExecutedTradeTable(BaseActivity activity) {
		this.activity = activity;
		records = new ArrayList<ExecutedTradeRecord>();
		// Column widths and types and the highlight and compact-row flags are read once here, not
		// on each redraw.
		columnWidths = activity.getResources().getIntArray(R.array.tradeColumnWidths);
		columnTypes = activity.getResources().getIntArray(R.array.tradeColumnTypes);
		showHighlight = activity.getResources().getBoolean(R.bool.showHighlight);
		compactRows = activity.getResources().getBoolean(R.bool.compactRows);
	}

	public void refresh() {
		notifyChanged();
	}

	public void notifyDataSetChanged() {
		notifyChanged();
	}

	/**
	 * Reformat date.
	 *
	 * @param date the date
	 * @return the string
	 */
	protected String reformatDate(String date) {
		try {
			// Parses the full compact date-time stamp and keeps only the date part, so the time
			// digits are dropped from the result.
			Date parsedDate = compactDateTimeFormat.parse(date);
			return dateFormat.format(parsedDate);
		}
		catch(ParseException ex) {
			// Input that does not fit the compact pattern gives an empty string instead of an
			// exception.
			ex.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Sets the icon for the given status: 1 and 2 have their own icons, any other value the default one.
	 */
	protected void setStatusIcon(ImageView statusView, int status) {
		switch(status) {
			case 1:
				ViewStyler.setImageRes(statusView, activity, R.attr.firstStatusIcon);
				break;
			case 2:
				ViewStyler.setImageRes(statusView, activity, R.attr.secondStatusIcon);
				break;
			default:
				ViewStyler.setImageRes(statusView, activity, R.attr.otherStatusIcon);
		}
	}

	/**
	 * Sort by code.
	 *
	 * @param ascending the ascending
	 */
	public void sortByCode(final boolean ascending) {
		if (records != null && records.size() > 0) {

			// Case-insensitive, so codes that differ only in letter case compare equal and keep
			// their earlier relative order, because the sort is stable.
			Collections.sort(records, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareRecords((ExecutedTradeRecord) lhs,
							(ExecutedTradeRecord) rhs);
				}

				public int compareRecords(ExecutedTradeRecord lhs,
						ExecutedTradeRecord rhs) {

					return lhs.getCode().compareToIgnoreCase(rhs.getCode());
				}
			});

			// Descending order comes from reversing the ascending result, which also reverses the
			// order of records that compared equal.
			if (!ascending) {
				Collections.reverse(records);
			}

			notifyChanged();
		}
	}

	/**
	 * Sort by price.
	 * 
	 * @param ascending the ascending
	 */
	public void sortByPrice(final boolean ascending) {

		if (records != null && records.size() > 0) {

			Collections.sort(records, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareRecords((ExecutedTradeRecord) lhs,
							(ExecutedTradeRecord) rhs);
				}

				public int compareRecords(ExecutedTradeRecord lhs,
						ExecutedTradeRecord rhs) {
					
					// Prices are compared as float values, so two prices that round to the same
					// float compare equal and keep their order.
					Float left = Float.valueOf(lhs.getPrice());
					Float right = Float.valueOf(rhs.getPrice());
					
					if(left.floatValue() == right.floatValue())
						return 0;
					else if(left > right)
						return 1;
					else
						return -1;
				}
			});

			if (!ascending) {
				Collections.reverse(records);
			}

			notifyChanged();
		}
	}
	
	/**
	 * Sort by value.
	 * 
	 * @param ascending the ascending
	 */
	public void sortByValue(final boolean ascending) {

		if (records != null && records.size() > 0) {

			Collections.sort(records, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareRecords((ExecutedTradeRecord) lhs,
							(ExecutedTradeRecord) rhs);
				}

				public int compareRecords(ExecutedTradeRecord lhs,
						ExecutedTradeRecord rhs) {
					
					// Same three-way comparison as for price, but in double precision.
					Double left = Double.valueOf(lhs.getValue());
					Double right = Double.valueOf(rhs.getValue());
					
					if(left.doubleValue() == right.doubleValue())
						return 0;
					else if(left > right)
						return 1;
					else
						return -1;
				}
			});

			if (!ascending) {
				Collections.reverse(records);
			}

			notifyChanged();
		}
	}

	/**
	 * Sort by volume.
	 * 
	 * @param ascending the ascending
	 */
	public void sortByVolume(final boolean ascending) {

		if (records != null && records.size() > 0) {

			Collections.sort(records, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareRecords((ExecutedTradeRecord) lhs,
							(ExecutedTradeRecord) rhs);
				}

				public int compareRecords(ExecutedTradeRecord lhs,
						ExecutedTradeRecord rhs) {
					
					// numeric comparison when both are digit strings, text comparison otherwise
					if (lhs.getVolume().matches("^[0-9]{1,}")
							&& rhs.getVolume().matches("^[0-9]{1,}")) {

						// BigDecimal has no length limit on the digit string. For example, "95"
						// and "120" order as 95 before 120 here, while the text branch would put
						// "120" first because '1' precedes '9'.
						BigDecimal left = new BigDecimal(lhs.getVolume());
						BigDecimal right = new BigDecimal(rhs.getVolume());
						return left.compareTo(right);
					}
					else {
						// Used when either volume contains a non-digit character such as a
						// separator or sign; plain case-sensitive string order applies.
						return lhs.getVolume().compareTo(rhs.getVolume());
					}
				}
			});

			if (!ascending) {
				Collections.reverse(records);
			}

			notifyChanged();
		}
	}

	/**
	 * Sort by date time.
	 * 
	 * @param ascending the ascending
	 */
	public void sortByDateTime(final boolean ascending) {

		if (records != null && records.size() > 0) {

			Collections.sort(records, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareRecords((ExecutedTradeRecord) lhs,
							(ExecutedTradeRecord) rhs);
				}

				public int compareRecords(ExecutedTradeRecord lhs,
						ExecutedTradeRecord rhs) {
					
					// Text order matches time order only if every record uses the same fixed-width
					// layout, as a yyyyMMddHHmmss stamp does.
					return lhs.getDateTime().compareToIgnoreCase(rhs.getDateTime());
				}
			});

			if (!ascending) {
				Collections.reverse(records);
			}

			notifyChanged();
		}
	}

	/**
	 * Sort by status.
	 * 
	 * @param ascending the ascending
	 */
	public void sortByStatus(final boolean ascending) {

		if (records != null && records.size() > 0) {

			Collections.sort(records, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareRecords((ExecutedTradeRecord) lhs,
							(ExecutedTradeRecord) rhs);
				}

				public int compareRecords(ExecutedTradeRecord lhs,
						ExecutedTradeRecord rhs) {
					
					return lhs.getStatus().compareToIgnoreCase(rhs.getStatus());
				}
			});

			if (!ascending) {
				Collections.reverse(records);
			}

			notifyChanged();
		}
	}

	/**
	 * Sort by direction.
	 * 
	 * @param ascending the ascending
	 */
	public void sortByDirection(final boolean ascending) {

		if (records != null && records.size() > 0) {

			Collections.sort(records, new Comparator() {

				@Override
				public int compare(Object lhs, Object rhs) {

					return compareRecords((ExecutedTradeRecord) lhs,
							(ExecutedTradeRecord) rhs);
				}

				public int compareRecords(ExecutedTradeRecord lhs,
						ExecutedTradeRecord rhs) {

					// Compares references, so two null directions give 0.
					if (lhs.getDirection() == rhs.getDirection()) {
						return 0;
					}
					else {
						// With a non-null lhs, true sorts after the other record and false before
						// it; a null lhs sorts before a non-null rhs.
						if (lhs.getDirection() != null) {
							return (((boolean) lhs.getDirection()) ? (1) : (-1));
						}
						else {
							return -1;
						}
					}
				}
			});

			if (!ascending) {
				Collections.reverse(records);
			}

			notifyChanged();
		}
	}
}
