/*
 * Lists the entries of the default watchlist and lets the user add each one to, or remove it from,
 * the tag named by watchlistName through WatchlistManager. The entries are taken once, in the
 * constructor, from findDefaultWatchlist. Quotes arrive later through putQuotes and are merged
 * into quoteMap by raw symbol, and a row stays blank until its quote is present. inWatchlistKeys
 * holds the market-formatted symbols of entries carrying the tag: it is seeded in the constructor,
 * topped up as tagged rows are drawn and changed by the row buttons, and its size is what
 * getInWatchlistCount reports.
 */
package com.evvevik.magictrader.cn.watchlist.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.quote.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;

public class QuoteWatchlistAdapter extends BaseAdapter {
	
	private BaseActivity activity = null;
	private String watchlistName;
	/**
	 * Keyed by the raw symbol from WatchlistEntry.getSymbol(), not the formatted one, because
	 * getView looks the quote up before formatting the symbol.
	 */
	private HashMap<String, StockQuote> quoteMap = null;
	private ArrayList<WatchlistEntry> items;
	private Watchlist group;
	private ArrayList<String> inWatchlistKeys;

	public QuoteWatchlistAdapter(BaseActivity activity, String watchlistName) {
		this.activity = activity;
		this.watchlistName = watchlistName;
		group = findDefaultWatchlist();
		items = findDefaultWatchlist().getItems();
		quoteMap = new HashMap<String, StockQuote>();
		inWatchlistKeys = new ArrayList<String>();
		// Seeded with market-formatted symbols, the same keys that getView and the click
		// handlers later add and remove.
		for (WatchlistEntry entry : items) {
			if (entry.getTags().contains(watchlistName)) {
				inWatchlistKeys.add(NumberFormatter.getInstance().formatString(entry.getMarket(), MarketType.STOCK, DataField.SYMBOL, entry.getSymbol()));
			}
		}
	}
	
	/**
	 * Merges rather than replaces, so quotes from earlier calls stay until the same symbol arrives
	 * again, then redraws the rows.
	 */
	public void putQuotes(HashMap<String, StockQuote> quotes) {
		quoteMap.putAll(quotes);
		notifyDataSetChanged();
	}

	public ArrayList<WatchlistEntry> getItems() {
		return items;
	}

	public int getInWatchlistCount() {
		return inWatchlistKeys.size();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem always returns null and getItemId always 0, so rows are reached by position into
	 * items.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		
		// A new row inflates the layout and caches its views in a ViewHolder stored as the tag. A
		// recycled row reads that holder back.
		if(convertView == null){
			holder = new ViewHolder();
			rowView = activity.getLayoutInflater().inflate(R.layout.quoteWatchlistRow, parent, false);
			holder.marketIcon = (ImageView)rowView.findViewById(R.id.marketIcon);
			holder.nameText = (TextView)rowView.findViewById(R.id.nameText);
			holder.detailText = (TextView)rowView.findViewById(R.id.detailText);
			holder.actionIcon = (ImageView)rowView.findViewById(R.id.actionIcon);
			rowView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		String key = null;
		
		// Any failure reading the symbol leaves key null, which falls through to a blank row.
		try {
			key = items.get(position).getSymbol();
		} catch(Exception e) {
		}

		// A recycled row may still show another entry's text, icon and click handler, so all are
		// cleared before the quote check.
		holder.nameText.setText("");
		holder.detailText.setText("");
		holder.marketIcon.setVisibility(View.GONE);
		holder.actionIcon.setOnClickListener(null);

		// A row is filled only when the symbol is non-empty and a quote for it has already arrived
		// through putQuotes.
		if (key != null && !"".equalsIgnoreCase(key) && quoteMap.get(key) != null) {
			final Market market = items.get(position).getMarket();
			final StockQuote quote = quoteMap.get(key);
			// From here key is the market-formatted symbol. It is used for display and for
			// inWatchlistKeys.
			key = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, key);
			final String finalKey = key;
			
			applyMarketIcon(market, holder.marketIcon);
			holder.detailText.setText(String.format(activity.getString(R.string.quoteDetailFormat), finalKey, market.toString()));
			holder.nameText.setText(EmptyChecks.isEmpty(quote.getName()) ? "" : quote.getName());
			
			// Tagged entries show a remove button and record their key. Other entries show an add
			// button.
			if (items.get(position).getTags().contains(watchlistName)) {
				ViewStyler.setImageRes(holder.actionIcon, activity, R.attr.removeIcon);
				if (!inWatchlistKeys.contains(finalKey))
					inWatchlistKeys.add(finalKey);
				holder.actionIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The handler reads items.get(position) when tapped, so it acts on
						// whatever entry sits at that position then. The icon is not switched
						// here; it is chosen again from the entry's tags when the row is next
						// drawn.
						activity.showLoading();
						WatchlistManager.getInstance().removeEntry(items.get(position), watchlistName);
						inWatchlistKeys.remove(finalKey);
					}
				});
			} else {
				ViewStyler.setImageRes(holder.actionIcon, activity, R.attr.addIcon);
				holder.actionIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.showLoading();
						WatchlistManager.getInstance().addEntry(items.get(position), watchlistName);
						if (!inWatchlistKeys.contains(finalKey))
							inWatchlistKeys.add(finalKey);
					}
				});
			}
		}
		
		return rowView;
	}
	
	class ViewHolder{
		ImageView marketIcon;
		TextView nameText;
		TextView detailText;
		ImageView actionIcon;
	}
	
	/**
	 * USEX, HKEX and the two connect markets get a visible icon. Any other market hides it; for
	 * example, SZ_A gets View.GONE.
	 */
	private void applyMarketIcon(Market market, ImageView icon) {
		switch(market) {
		case USEX:
			icon.setVisibility(View.VISIBLE);
			ViewStyler.setImageRes(icon, activity, R.attr.usexMarketIcon);
			break;
		case HKEX:
			icon.setVisibility(View.VISIBLE);
			ViewStyler.setImageRes(icon, activity, R.attr.hkexMarketIcon);
			break;
		case SZ_N_CONNECT:;
			icon.setVisibility(View.VISIBLE);
			ViewStyler.setImageRes(icon, activity, R.attr.szNConnectMarketIcon);
			break;
		case SH_N_CONNECT:;
			icon.setVisibility(View.VISIBLE);
			ViewStyler.setImageRes(icon, activity, R.attr.shNConnectMarketIcon);
			break;
		default:
			icon.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * While WatchlistManager2 is loading, the first backend watchlist is used. Otherwise the id
	 * stored under DEFAULT_WATCHLIST, in the preferences file named by Sha256.sha256Hex of the
	 * package name, is matched against the local watchlists. With no stored id or no match the
	 * result is null.
	 */
	private Watchlist findDefaultWatchlist(){
		
		if(WatchlistManager2.getInstance().isLoading()){
			return WatchlistManager2.getInstance().getBackendWatchlists().get(0);
		}else{
			ArrayList<LocalWatchlist> localWatchlists = WatchlistManager2.getInstance().getLocalWatchlists();
			int localWatchlistSize = localWatchlists.size();
			SharedPreferences pres = activity.getSharedPreferences(Sha256.sha256Hex(activity.getPackageName().getBytes()), Context.MODE_PRIVATE);
			String lastUsedListId = pres.getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);
			if (!EmptyChecks.isEmpty(lastUsedListId)) {
				for (int i=0; i < localWatchlistSize; i++) {
					if (localWatchlists.get(i).getWatchlistId().equals(lastUsedListId)) {
						return  localWatchlists.get(i);
					}
				}
			}
			return null;
		}
	}
}
