/*
 * Feeds a ListView with watchlist rows grouped under section headers. Callers supply section keys,
 * then the symbol lists per section, then price, name, quote and flag maps; each setter swaps in
 * the given map, and most of them refresh the list. setStocksBySection turns the sections into
 * flat position ranges in which each section takes one header position followed by its items, and
 * getView maps a list position back to a section and an item through those ranges. Each item row
 * is bound either from a full StockQuote or, for markets with a streaming feed, from the separate
 * price and name maps plus streaming flag codes. The sort methods reorder each section's list in
 * place.
 */
package com.evvevik.magictrader.cn.common.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.quote.model.StockQuote;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.dao.SectionRange;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * sectioned listing adapter for watchlist quotes
 */
@Deprecated
public class WatchlistAdapter5 extends BaseAdapter
{
	/**
	 * Used for inflating views, reading resources and styling; the ViewStyler calls cast it to
	 * BaseActivity, so binding any row needs it to be one.
	 */
	private Context context;
	/**
	 * Market handed to NumberFormatter for every price, change and range string; it stays null
	 * until setMarket is called.
	 */
	private Market quoteContext;

	private boolean expandedSections = false;

	// Book keeping for QC flag display
	private HashMap<String, Boolean> secondaryFlags = null;
	/**
	 * Per-key on/off state read only by the streaming binder; a key that is absent shows the off
	 * icon.
	 */
	private HashMap<String, Boolean> primaryFlags = null;

	/**
	 * Full quotes keyed by the MarketSymbol key string; the snapshot binder reads them, and every
	 * sort comparator falls back to them.
	 */
	private HashMap<String, StockQuote> quotes;
	private HashMap<String, String> displayNames;
	/**
	 * Streaming-side prices keyed like quotes; a missing key reads as -1 in the change helpers and
	 * the range code, which hides the value.
	 */
	private HashMap<String, Float> lastPrices;
	private HashMap<String, Float> previousCloses;
	private HashMap<String, Float> highPrices;
	private HashMap<String, Float> lowPrices;

	/**
	 * Section order; the position ranges and the order of headers follow this list.
	 */
	private ArrayList<String> sectionKeys;
	/**
	 * Symbol strings per section, parsed back with MarketSymbol.parse when a row is bound; the
	 * sorts reorder these lists in place.
	 */
	private HashMap<String, ArrayList<String>> stocksBySection;
	/**
	 * Start and end list position of each section, inclusive, where the start is the header row.
	 */
	private HashMap<String, SectionRange> sectionRanges;
	/**
	 * Index into sectionKeys of the section last matched in getView, so consecutive positions in
	 * the same section skip the search.
	 */
	private int currentSectionIndex = 0;

	/**
	 * When true the absolute change goes in change_text and the percent goes in the badge; when
	 * false the two swap places.
	 */
	private boolean changeFirst = false;

	public WatchlistAdapter5(Context c)
	{
		// Every map starts empty rather than null, so lookups made before the setters run find
		// nothing instead of failing.
		this.context = c;

		displayNames = new HashMap<String, String>();

		lastPrices = new HashMap<String, Float>();
		previousCloses = new HashMap<String, Float>();
		highPrices = new HashMap<String, Float>();
		lowPrices = new HashMap<String, Float>();

		secondaryFlags = new HashMap<String, Boolean>();
		primaryFlags = new HashMap<String, Boolean>();

		stocksBySection = new HashMap<String, ArrayList<String>>();
		sectionKeys = new ArrayList<String>();
		sectionRanges = new HashMap<String, SectionRange>();
		
		quotes = new HashMap<String, StockQuote>();
	}

	public void clearData()
	{
		// Only the section structure is dropped; quotes, prices, names and flags stay. With no
		// ranges left, getView returns the recycled view unchanged.
		stocksBySection.clear();
		sectionKeys.clear();
		sectionRanges.clear();

		notifyDataSetChanged();
	}

	/**
	 * No notify here; the new field order applies when rows are next bound. The same holds for
	 * setMarket and setMultiMarket.
	 */
	public void setShowChange(boolean changeFirst)
	{
		this.changeFirst = changeFirst;
	}

	public void setSections(ArrayList<String> sectionKeys)
	{
		// Stores the caller's list itself and does not refresh; the ranges are not rebuilt until
		// setStocksBySection runs.
		this.sectionKeys = sectionKeys;
	}

	public void setStocksBySection(HashMap<String, ArrayList<String>> stocksBySection)
	{
		this.stocksBySection = stocksBySection;
		currentSectionIndex = 0;

		// Trace with section A holding 2 symbols and B holding 3: A spans 0 to 2 (header 0, items
		// 1 and 2), B starts one past A's end at 3 and ends at 6, which matches the 7 rows
		// getCount reports.
		int currentIndex = 0;
		int startIndex = 0;
		int endIndex = 0;

		// Ranges are built from whatever sectionKeys holds at this moment, so setSections must
		// be called first. Entries are overwritten key by key; only clearData empties the map.
		int sectionKeysCount = sectionKeys.size();
		for (int i = 0; i < sectionKeysCount; i++)
		{
			String sectionKey = sectionKeys.get(i);

			if (i == 0)
			{
				startIndex = 0;
			}
			else
			{
				startIndex = currentIndex + 1;
			}

			// A section with no list still takes its header position, so its start and end are
			// equal.
			endIndex = startIndex + (stocksBySection.get(sectionKey) == null ? 0 : stocksBySection.get(sectionKey).size());
			SectionRange sectionRange = new SectionRange(startIndex, endIndex);

			sectionRanges.put(sectionKey, sectionRange);
			currentIndex = endIndex;
		}

		notifyDataSetChanged();
	}

	public void setColorFlags(HashMap<String, Boolean> secondaryFlags)
	{
		this.secondaryFlags = secondaryFlags;
		notifyDataSetChanged();
	}

	public void setUpdateFlags(HashMap<String, Boolean> primaryFlags)
	{
		this.primaryFlags = primaryFlags;
		notifyDataSetChanged();
	}

	public void setQuotes(HashMap<String, StockQuote> quotes)
	{
		// The map is kept by reference, so changes the caller makes to it later show on the next
		// bind.
		this.quotes = quotes;
		notifyDataSetChanged();
	}

	public HashMap<String, StockQuote> getQuotes()
	{
		return quotes;
	}

	public void setDisplayNames(HashMap<String, String> displayNames)
	{
		this.displayNames = displayNames;
		notifyDataSetChanged();
	}

	public HashMap<String, String> getDisplayNames()
	{
		return displayNames;
	}

	public void setLastPrices(HashMap<String, Float> lastPrices)
	{
		this.lastPrices = lastPrices;
		notifyDataSetChanged();
	}

	public void setClosePrices(HashMap<String, Float> previousCloses)
	{
		this.previousCloses = previousCloses;
		notifyDataSetChanged();
	}

	public void setHighPrices(HashMap<String, Float> highPrices)
	{
		this.highPrices = highPrices;
		notifyDataSetChanged();
	}

	public void setLowPrices(HashMap<String, Float> lowPrices)
	{
		this.lowPrices = lowPrices;
		notifyDataSetChanged();
	}

	/**
	 * Orders the symbol strings in each section by natural String order; descending is the
	 * ascending result reversed. The sections themselves keep their order from sectionKeys.
	 */
	public void sortByName(final boolean ascending)
	{
		for (String key : stocksBySection.keySet())
		{
			Collections.sort(stocksBySection.get(key));
			if (!ascending)
				Collections.reverse(stocksBySection.get(key));
		}
		notifyDataSetChanged();
	}

	/**
	 * Orders each section by last price, taking the streaming price first and the quote's price
	 * second.
	 */
	public void sortByNominal(final boolean ascending)
	{
		for (String key : stocksBySection.keySet())
		{
			Collections.sort(stocksBySection.get(key), new Comparator()
			{
				@Override
				public int compare(Object object1, Object object2)
				{
					return comparePrice((String) object1, (String) object2);
				}

				/**
				 * compare the last prices of two items
				 * 
				 * @param object1
				 * @param object2
				 * @return -1/0/1
				 */
				public int comparePrice(String object1, String object2)
				{
					try
					{
						float object1Price = Float.NaN, object2Price = Float.NaN;
						if (lastPrices.containsKey(object1))
							object1Price = lastPrices.get(object1);
						else if (quotes.containsKey(object1))
							object1Price = quotes.get(object1).getLastPrice();
						if (lastPrices.containsKey(object2))
							object2Price = lastPrices.get(object2);
						else if (quotes.containsKey(object2))
							object2Price = quotes.get(object2).getLastPrice();

						// A symbol with a price ranks above one without, so ascending order puts
						// unpriced symbols first and descending puts them last; two missing prices
						// compare equal through Float.compare.
						if (!Float.isNaN(object1Price) && Float.isNaN(object2Price))
						{
							return 1;
						}
						else if (Float.isNaN(object1Price) && !Float.isNaN(object2Price))
						{
							return -1;
						}
						else
						{
							return Float.compare(object1Price, object2Price);
						}
					}
					catch (Exception e)
					{
						// Any exception during the lookup, such as unboxing a null stored value,
						// makes the pair compare equal.
						return 0;
					}
				}
			});

			if (!ascending)
				Collections.reverse(stocksBySection.get(key));
		}
		notifyDataSetChanged();
	}

	/**
	 * Orders each section by percent change; missing values rank the same way as in sortByNominal.
	 */
	public void sortByPctChange(final boolean ascending)
	{
		for (String key : stocksBySection.keySet())
		{
			Collections.sort(stocksBySection.get(key), new Comparator()
			{
				@Override
				public int compare(Object object1, Object object2)
				{
					return compareChangePercent((String) object1, (String) object2);
				}

				/**
				 * calculate percentage change based on last price and previous closing price
				 * 
				 * @param object1
				 * @param object2
				 * @return -1/0/1
				 */
				public int compareChangePercent(String object1, String object2)
				{
					double object1PercentChange = Double.NaN, object2PercentChange = Double.NaN;
					// The change derived here is scaled to a percentage: last 10.5 over
					// close 10 gives about 5. It is used only when both prices are positive.
					// Otherwise the quote's own change percent is used, and the value stays NaN
					// when neither source exists.
					if (lastPrices.containsKey(object1) && lastPrices.get(object1) > 0 && previousCloses.containsKey(object1) && previousCloses.get(object1) > 0)
						object1PercentChange = ((lastPrices.get(object1) - previousCloses.get(object1)) / previousCloses.get(object1)) * 100;
					else if (quotes.containsKey(object1))
						object1PercentChange = quotes.get(object1).getChangePercent();

					if (lastPrices.containsKey(object2) && lastPrices.get(object2) > 0 && previousCloses.containsKey(object2) && previousCloses.get(object2) > 0)
						object2PercentChange = ((lastPrices.get(object2) - previousCloses.get(object2)) / previousCloses.get(object2)) * 100;
					else if (quotes.containsKey(object2))
						object2PercentChange = quotes.get(object2).getChangePercent();

					try
					{
						if (!Double.isNaN(object1PercentChange) && Double.isNaN(object2PercentChange))
						{
							return 1;
						}
						else if (Double.isNaN(object1PercentChange) && !Double.isNaN(object2PercentChange))
						{
							return -1;
						}
						else
						{
							return Double.compare(object1PercentChange, object2PercentChange);
						}
					}
					catch (Exception e)
					{
						return 0;
					}
				}
			});

			if (!ascending)
				Collections.reverse(stocksBySection.get(key));
		}
		notifyDataSetChanged();
	}

	/**
	 * Orders each section by absolute change; missing values rank the same way as in
	 * sortByNominal.
	 */
	public void sortByChange(final boolean ascending)
	{
		for (String key : stocksBySection.keySet())
		{
			Collections.sort(stocksBySection.get(key), new Comparator()
			{
				@Override
				public int compare(Object object1, Object object2)
				{
					return compareChange((String) object1, (String) object2);
				}

				/**
				 * compare change, using last price and previous closing price when available
				 * 
				 * @param object1
				 * @param object2
				 * @return -1/0/1
				 */
				public int compareChange(String object1, String object2)
				{
					double object1ChangePercent = Double.NaN, object2ChangePercent = Double.NaN;
					// Uses the absolute change from the price maps. It falls
					// back to the quote's absolute change only when those prices are missing or
					// not positive.
					if (lastPrices.containsKey(object1) && lastPrices.get(object1) > 0 && previousCloses.containsKey(object1) && previousCloses.get(object1) > 0)
						object1ChangePercent = lastPrices.get(object1) - previousCloses.get(object1);
					else if (quotes.containsKey(object1))
						object1ChangePercent = quotes.get(object1).getChange();

					if (lastPrices.containsKey(object2) && lastPrices.get(object2) > 0 && previousCloses.containsKey(object2) && previousCloses.get(object2) > 0)
						object2ChangePercent = lastPrices.get(object2) - previousCloses.get(object2);
					else if (quotes.containsKey(object2))
						object2ChangePercent = quotes.get(object2).getChange();
					try
					{
						if (!Double.isNaN(object1ChangePercent) && Double.isNaN(object2ChangePercent))
						{
							return 1;
						}
						else if (Double.isNaN(object1ChangePercent) && !Double.isNaN(object2ChangePercent))
						{
							return -1;
						}
						else
						{
							return Double.compare(object1ChangePercent, object2ChangePercent);
						}
					}
					catch (Exception e)
					{
						return 0;
					}
				}
			});

			if (!ascending)
				Collections.reverse(stocksBySection.get(key));
		}
		notifyDataSetChanged();
	}

	public void setMultiMarket(boolean expandedSections)
	{
		this.expandedSections = expandedSections;
	}

	public void setMarket(Market market)
	{
		quoteContext = market;
	}

	// Get the count of the number of list items
	@Override
	public int getCount()
	{
		// Starts from the number of sections because each one contributes a header row, then adds
		// each section's items; a section with no list adds only its header.
		int count = sectionKeys.size();
		int size = sectionKeys.size();
		for (int i = 0; i < size; i++)
		{
			ArrayList<String> stocks = stocksBySection.get(sectionKeys.get(i));
			if (stocks != null)
			{
				count += stocks.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// No item object is exposed; getView builds each row straight from the section maps.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	// Get the views
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		// With no ranges, as after clearData or before setStocksBySection, nothing is bound and
		// the recycled view is returned as it came.
		if (sectionRanges.size() > 0 && sectionKeys.size() > 0)
		{
			// if the position is outside the current section, search for the section containing it
			if (sectionRanges.get(sectionKeys.get(currentSectionIndex)).getEnd() < position || position < sectionRanges.get(sectionKeys.get(currentSectionIndex)).getStart())
			{
				// Linear search from the first section; if no range contains the position, the
				// loop leaves currentSectionIndex on the last section it checked.
				currentSectionIndex = 0;
				int size = sectionRanges.size();
				for (int i = 0; i < size; i++)
				{
					currentSectionIndex = i;
					if (sectionRanges.get(sectionKeys.get(currentSectionIndex)).getEnd() >= position && position >= sectionRanges.get(sectionKeys.get(currentSectionIndex)).getStart())
					{
						break;
					}
				}
			}

			String sectionKey = sectionKeys.get(currentSectionIndex);

			// section header row
			int sectionStartIndex = sectionRanges.get(sectionKey).getStart();
			// A section's start position is its header; for example, position 3 with B spanning 3
			// to 6 is B's header.
			if (sectionStartIndex == position)
			{
				// An empty section key gets a blank placeholder tagged as a header, so the
				// section's items show without a visible title.
				if (EmptyChecks.isEmpty(sectionKey))
				{
					View sh = new View(context);
					sh.setTag("SUB_HEADER");
					sh.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					return sh;
				}
				else
				{
					// Headers are inflated fresh on this branch and are not recycled.
					view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.section_header, null);

					view.setTag("SUB_HEADER");
					((TextView) view.findViewById(R.id.section_title)).setText("#" + sectionKey);
					((TextView) view.findViewById(R.id.section_count)).setText(context.getString(R.string.section_count_format, (stocksBySection.get(sectionKey) == null ? 0 : stocksBySection.get(sectionKey).size())));
				}
			}
			else
			{
				// A recycled view is reused only when neither it nor any child carries the header
				// tag, since header layouts lack the row's fields; otherwise a fresh row is
				// inflated.
				if (view != null && view.findViewWithTag("SUB_HEADER") == null)
				{
				}
				else
				{
					view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.watchlist_row, null);
				}

				// The item index is offset by the section start plus one for the header: position
				// 5 in B, which starts at 3, reads B's item 1.
				MarketSymbol ms = MarketSymbol.parse(stocksBySection.get(sectionKey).get(position - sectionStartIndex - 1));
				if (ms != null)
				{
					// Markets whose pending request type is STREAMING are bound from the adapter's
					// price maps; all other markets are bound from the quotes map.
					if (AppState.getInstance().getPendingRequests().get(ms.getMarket()) == QuoteFeedType.STREAMING)
					{
						view = bindStreamingRow(view, ms);
					}
					else
					{
						view = bindQuoteRow(view, ms);
					}
				}
				else
				{
					view.setTag("");
				}
			}
		}
		return view;
	}

	/**
	 * Binds a row from the StockQuote stored under the symbol key. With no quote, only the symbol
	 * and region show and every other field and flag is cleared, so a recycled row keeps no stale
	 * values.
	 */
	private View bindQuoteRow(View view, MarketSymbol ms)
	{
		if (ms != null)
		{
			view.setTag(ms.toKeyString());
			// Symbols that pass isValidCode are formatted as indexes; all others are formatted as
			// stocks.
			MarketType mt = SymbolValidator.isValidCode(ms.getSymbol(), ms.getMarket()) ? MarketType.INDEX : MarketType.STOCK;

			// Only the four listed exchange groups show an icon; any other market hides it.
			switch (ms.getMarket())
			{
				case USEX:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.market_icon)), (BaseActivity) context, R.attr.market_us);
					break;
				case SZ_A:
				case SZ_N_CONNECT:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes((ImageView) view.findViewById(R.id.market_icon), (BaseActivity) context, R.attr.market_sz);
					break;
				case SH_A:
				case SH_N_CONNECT:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.market_icon)), (BaseActivity) context, R.attr.market_sh);
					break;
				case HKEX:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.market_icon)), (BaseActivity) context, R.attr.market_hk);
					break;
				default:
					view.findViewById(R.id.market_icon).setVisibility(View.GONE);
			}

			StockQuote sq = quotes.get(ms.toKeyString());
			if (sq != null)
			{
				((AutoResizeTextView) view.findViewById(R.id.symbol_text)).setFittedText(sq.getSymbol() + ":" + sq.getRegionCode() + " | " + formatDate(sq.getLastUpdateTime()));
				((AutoResizeTextView) view.findViewById(R.id.name_text)).setFittedText(sq.getName());
				((AutoResizeTextView) view.findViewById(R.id.price_text)).setFittedText(sq.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE, String.valueOf(sq.getLastPrice())) : "");

				if (changeFirst)
				{
					((AutoResizeTextView) view.findViewById(R.id.change_text)).setFittedText(!Float.isNaN(sq.getChange()) ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_CHANGE, String.valueOf(sq.getChange())) : "");
					((AutoResizeTextView) view.findViewById(R.id.change_badge_text)).setFittedText(!Float.isNaN(sq.getChangePercent()) ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(sq.getChangePercent())) : "");
				}
				else
				{
					((AutoResizeTextView) view.findViewById(R.id.change_badge_text)).setFittedText(!Float.isNaN(sq.getChange()) ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_CHANGE, String.valueOf(sq.getChange())) : "");
					((AutoResizeTextView) view.findViewById(R.id.change_text)).setFittedText(!Float.isNaN(sq.getChangePercent()) ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(sq.getChangePercent())) : "");
				}

				// The day range needs both high and low to be positive; otherwise it is cleared.
				if ((sq.getHighPrice() > 0 && sq.getLowPrice() > 0))
				{
					((AutoResizeTextView) view.findViewById(R.id.day_range_text)).setFittedText(
							(sq.getLowPrice() > 0 ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE, String.valueOf(sq.getLowPrice())) : "") + "-" + (sq.getHighPrice() > 0 ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE, String.valueOf(sq.getHighPrice())) : ""));
				}
				else
				{
					((AutoResizeTextView) view.findViewById(R.id.day_range_text)).setFittedText("");
				}


				// Both the text color and the badge color follow the sign of the quote's absolute
				// change.
				applyChangeColor(view, sq.getChange());
				applyPercentColor(view, sq.getChange());

				// The quote decides whether each flag icon shows and which state it takes; the
				// adapter's flag maps are not read on this path.
				if (sq.hasPrimaryFlag())
				{
					view.findViewById(R.id.primary_flag_icon).setVisibility(View.VISIBLE);
					if (sq.isPrimaryFlagOn())
					{
						ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.primary_flag_icon)), (BaseActivity) context, R.attr.primary_flag_on);
					}
					else
					{
						ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.primary_flag_icon)), (BaseActivity) context, R.attr.primary_flag_off);
					}
				}
				else
				{
					view.findViewById(R.id.primary_flag_icon).setVisibility(View.GONE);
				}

				if (sq.hasSecondaryFlag())
				{
					view.findViewById(R.id.secondary_flag_icon).setVisibility(View.VISIBLE);
					// The secondary icon is on when the quote lists at least one secondary flag
					// item.
					if (sq.getSecondaryFlagItems().size() > 0)
					{
						ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.secondary_flag_icon)), (BaseActivity) context, R.attr.secondary_flag_on);
					}
					else
					{
						ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.secondary_flag_icon)), (BaseActivity) context, R.attr.secondary_flag_off);
					}
				}
				else
				{
					view.findViewById(R.id.secondary_flag_icon).setVisibility(View.GONE);
				}
			}
			else
			{
				((AutoResizeTextView) view.findViewById(R.id.symbol_text)).setFittedText(ms.getSymbol() + ":" + ms.getMarket().getRegionCode());
				((AutoResizeTextView) view.findViewById(R.id.name_text)).setFittedText("");
				((AutoResizeTextView) view.findViewById(R.id.price_text)).setFittedText("");
				((AutoResizeTextView) view.findViewById(R.id.change_badge_text)).setFittedText("");
				((AutoResizeTextView) view.findViewById(R.id.change_text)).setFittedText("");
				((AutoResizeTextView) view.findViewById(R.id.day_range_text)).setFittedText("");

				view.findViewById(R.id.secondary_flag_icon).setVisibility(View.GONE);
				view.findViewById(R.id.primary_flag_icon).setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Binds a row for a streaming market from the adapter's own maps, reading name, last price,
	 * previous close, high and low under the symbol key and computing the change from them.
	 */
	private View bindStreamingRow(View view, MarketSymbol ms)
	{
		if (ms != null)
		{
			view.setTag(ms.toKeyString());

			String symbolForDisplay = "";
			try
			{
				// Index symbols display their IndexCode name; a symbol that fails Integer parsing,
				// or any other exception, falls back to the raw symbol.
				if (SymbolValidator.isValid(ms))
				{
					symbolForDisplay = IndexCode.getNameByValue(Integer.valueOf(ms.getSymbol()));
				}
				else
				{
					symbolForDisplay = ms.getSymbol();
				}
			}
			catch (Exception e)
			{
				symbolForDisplay = ms.getSymbol();
			}

			MarketType mt = SymbolValidator.isValid(ms) ? MarketType.INDEX : MarketType.STOCK;

			((AutoResizeTextView) view.findViewById(R.id.symbol_text)).setFittedText(symbolForDisplay + ":" + ms.getMarket().getRegionCode());
			((AutoResizeTextView) view.findViewById(R.id.name_text)).setFittedText(
					EmptyChecks.isEmpty(displayNames.get(ms.toKeyString())) ? "" : displayNames.get(ms.toKeyString()));
			((AutoResizeTextView) view.findViewById(R.id.price_text)).setFittedText(
					lastPrices.get(ms.toKeyString()) != null && lastPrices.get(ms.toKeyString()) > -1 ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE, String.valueOf(lastPrices.get(ms.toKeyString()))) : "");

			// Both strings are empty unless a positive previous close and a last price above -1
			// exist; see getChangeText.
			String priceChangeString = getChangeText(ms.toKeyString());
			String pricePercentChangeString = getChangePercentText(ms.toKeyString());

			if (changeFirst)
			{
				((AutoResizeTextView) view.findViewById(R.id.change_text)).setFittedText(EmptyChecks.isEmpty(priceChangeString) ? "" : NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_CHANGE, priceChangeString));
				((AutoResizeTextView) view.findViewById(R.id.change_badge_text)).setFittedText(EmptyChecks.isEmpty(pricePercentChangeString) ? "" : NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_PERCENTAGE_CHANGE, pricePercentChangeString));
			}
			else
			{
				((AutoResizeTextView) view.findViewById(R.id.change_badge_text)).setFittedText(EmptyChecks.isEmpty(priceChangeString) ? "" : NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_CHANGE, priceChangeString));
				((AutoResizeTextView) view.findViewById(R.id.change_text)).setFittedText(EmptyChecks.isEmpty(pricePercentChangeString) ? "" : NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE_PERCENTAGE_CHANGE, pricePercentChangeString));
			}

			float highPrice = highPrices.get(ms.toKeyString()) == null ? -1f : highPrices.get(ms.toKeyString());
			float lowPrice = lowPrices.get(ms.toKeyString()) == null ? -1f : lowPrices.get(ms.toKeyString());

			// Unlike the snapshot row, one positive bound is enough here; the missing side prints
			// as empty, so a low on its own shows as the low followed by a dash.
			if ((highPrice > 0 || lowPrice > 0))
			{
				((AutoResizeTextView) view.findViewById(R.id.day_range_text)).setFittedText(
						(lowPrice > 0 ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE, String.valueOf(lowPrice)) : "") + "-" + (highPrice > 0 ? NumberFormatter.getInstance().formatString(quoteContext, mt, DataField.PRICE, String.valueOf(highPrice)) : ""));
			}
			else
			{
				((AutoResizeTextView) view.findViewById(R.id.day_range_text)).setFittedText("");
			}

			// The color comes from the sign of the unformatted change string; with no change, all
			// three price fields get the unchanged style.
			if (!"".equals(priceChangeString))
			{
				applyChangeColor(view, Float.valueOf(priceChangeString));
				applyPercentColor(view, Float.valueOf(priceChangeString));
			}
			else
			{
				ViewStyler.setTextStyle(((TextView) view.findViewById(R.id.price_text)), (BaseActivity) context, R.attr.price_unchanged);
				ViewStyler.setTextStyle(((TextView) view.findViewById(R.id.change_text)), (BaseActivity) context, R.attr.price_unchanged);
				ViewStyler.setTextStyle(((TextView) view.findViewById(R.id.change_badge_text)), (BaseActivity) context, R.attr.price_unchanged);
			}

			switch (ms.getMarket())
			{
				case USEX:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.market_icon)), (BaseActivity) context, R.attr.market_us);
					break;
				case SZ_A:
				case SZ_N_CONNECT:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes((ImageView) view.findViewById(R.id.market_icon), (BaseActivity) context, R.attr.market_sz);
					break;
				case SH_A:
				case SH_N_CONNECT:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.market_icon)), (BaseActivity) context, R.attr.market_sh);
					break;
				case HKEX:
					view.findViewById(R.id.market_icon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.market_icon)), (BaseActivity) context, R.attr.market_hk);
					break;
				default:
					view.findViewById(R.id.market_icon).setVisibility(View.GONE);
			}

			// determine if QC flag should be shown
			int symbolFlag = 0;
			// The flag code is the index value for index symbols and the numeric symbol otherwise;
			// a symbol that is not a number leaves it at 0.
			try
			{
				if (SymbolValidator.isValid(ms))
				{
					symbolFlag = Integer.valueOf(IndexCode.parseValue(ms.getSymbol()));
				}
				else
				{
					symbolFlag = Integer.valueOf(ms.getSymbol());
				}
			}
			catch (NumberFormatException e)
			{
			}
			// Icons appear only once StreamingQuoteManager reports the market as ready and its
			// detail lists the code; before that, both icons are hidden.
			boolean primaryFlag = StreamingQuoteManager.getInstance(context).isQuoteReady(ms.getMarket()) ? StreamingQuoteManager.getInstance(context).getQuoteDetail(ms.getMarket()).getPrimaryFlagCodes().contains(symbolFlag) : false;
			boolean secondaryFlag = StreamingQuoteManager.getInstance(context).isQuoteReady(ms.getMarket()) ? StreamingQuoteManager.getInstance(context).getQuoteDetail(ms.getMarket()).getSecondaryFlagCodes().contains(symbolFlag) : false;

			if (primaryFlag)
			{
				view.findViewById(R.id.primary_flag_icon).setVisibility(View.VISIBLE);
				// On or off comes from the flag map set by setUpdateFlags; the secondary icon
				// reads the map set by setColorFlags the same way, and a missing key shows off.
				if (primaryFlags.containsKey(ms.toKeyString()) && primaryFlags.get(ms.toKeyString()))
				{
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.primary_flag_icon)), (BaseActivity) context, R.attr.primary_flag_on);
				}
				else
				{
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.primary_flag_icon)), (BaseActivity) context, R.attr.primary_flag_off);
				}
			}
			else
			{
				view.findViewById(R.id.primary_flag_icon).setVisibility(View.GONE);
			}

			if (secondaryFlag)
			{
				view.findViewById(R.id.secondary_flag_icon).setVisibility(View.VISIBLE);
				if (secondaryFlags.containsKey(ms.toKeyString()) && secondaryFlags.get(ms.toKeyString()))
				{
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.secondary_flag_icon)), (BaseActivity) context, R.attr.secondary_flag_on);
				}
				else
				{
					ViewStyler.setImageRes(((ImageView) view.findViewById(R.id.secondary_flag_icon)), (BaseActivity) context, R.attr.secondary_flag_off);
				}
			}
			else
			{
				view.findViewById(R.id.secondary_flag_icon).setVisibility(View.GONE);
			}
		}
		else
		{
			view.setTag("");
		}
		return view;
	}

	/**
	 * Reparses a quote timestamp from the source pattern resource into the display pattern with US
	 * locale; an empty or unparsable string gives an empty label.
	 */
	private String formatDate(String dateString)
	{
		if (!EmptyChecks.isEmpty(dateString))
		{
			SimpleDateFormat sdfFrom = new SimpleDateFormat(context.getResources().getString(R.string.quote_time_source_format));
			SimpleDateFormat sdfTo = new SimpleDateFormat(context.getResources().getString(R.string.quote_time_display_format), Locale.US);

			try
			{
				return sdfTo.format(sdfFrom.parse(dateString));
			}
			catch (ParseException e)
			{
				return "";
			}
		}
		return "";
	}

	/**
	 * Returns last minus previous close as text; for example, last 9 and close 12 give -3.0. A
	 * last price of 0 still counts, since only the -1 from a missing key is excluded, while a
	 * close of 0 or less gives an empty string.
	 */
	private String getChangeText(String intCode)
	{
		float priceClosing = previousCloses.get(intCode) == null ? -1f : previousCloses.get(intCode);
		float priceLastExchange = lastPrices.get(intCode) == null ? -1f : lastPrices.get(intCode);

		return priceClosing > 0 && priceLastExchange > -1 ? String.valueOf(priceLastExchange - priceClosing) : "";
	}

	/**
	 * Same checks as getChangeText, scaled to a percentage: last 9 over close 12 gives -25.0.
	 */
	private String getChangePercentText(String intCode)
	{
		float priceClosing = previousCloses.get(intCode) == null ? -1f : previousCloses.get(intCode);
		float priceLastExchange = lastPrices.get(intCode) == null ? -1f : lastPrices.get(intCode);

		return priceClosing > 0 && priceLastExchange > -1 ? String.valueOf(((priceLastExchange - priceClosing) / priceClosing) * 100) : "";
	}

	/**
	 * Colors price_text and change_text by the sign: positive is up, negative is down, and zero or
	 * NaN is unchanged, because NaN fails both comparisons.
	 */
	private void applyChangeColor(View view, float changeValue)
	{
		int styleId;

		if (changeValue > 0)
		{
			styleId = R.attr.price_up;
		}
		else if (changeValue < 0)
		{
			styleId = R.attr.price_down;
		}
		else
		{
			styleId = R.attr.price_unchanged;
		}

		ViewStyler.setTextStyle(((TextView) view.findViewById(R.id.price_text)), (BaseActivity) context, styleId);
		ViewStyler.setTextStyle(((TextView) view.findViewById(R.id.change_text)), (BaseActivity) context, styleId);
	}

	/**
	 * Colors only the badge, using the badge styles, by the same sign rule as applyChangeColor.
	 */
	private void applyPercentColor(View view, float changePercentValue)
	{
		int styleId;

		if (changePercentValue > 0)
		{
			styleId = R.attr.badge_up;
		}
		else if (changePercentValue < 0)
		{
			styleId = R.attr.badge_down;
		}
		else
		{
			styleId = R.attr.badge_unchanged;
		}

		ViewStyler.setTextStyle(((TextView) view.findViewById(R.id.change_badge_text)), (BaseActivity) context, styleId);
	}
}
