/*
 * Shows an expanded detail panel for one callable bull/bear contract or warrant quote, with its
 * price fields, warrant terms and underlying stock, plus buttons to toggle the symbol in the
 * default watchlist and to open a tag menu. onCreateView binds the views, reads the market and
 * quote number from the arguments, then draws any held quote and builds the tag menu. Watchlist
 * add and remove results come back through the WatchlistEventListener callbacks. Each callback is
 * posted to the handler, checks that the event is for this market and quote number, and hides the
 * loading indicator the click handler showed.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistBaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.quote.model.StockQuote;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Expanded sibling of SNAPSHOT_DETAIL_QUOTE_CBBC_CHILD_FRAGMENT; tapping the panel or its expand
 * indicator switches back to that fragment through the parent's child-switch mechanism.
 */
@Deprecated
public class SnapshotDetailQuoteInnerCBBCBigFragment extends WatchlistBaseFragment implements View.OnClickListener,
	WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface
{

	@BindView(R.id.iv_expand_indicator) ImageView ivExpandIndicator;
	@BindView(R.id.tv_last_update) TextView tvLastUpdate;
	@BindView(R.id.tv_stock_symbol) TextView tvStockSymbol;
	@BindView(R.id.iv_stock_market_label) ImageView ivStockMarketLabel;
	@BindView(R.id.tv_stock_suspension) AutoResizeTextView tvStockSuspension;
	@BindView(R.id.tv_high_label) TextView tvHighLabel;
	@BindView(R.id.tv_low_label) TextView tvLowLabel;
	@BindView(R.id.tv_close_label) TextView tvCloseLabel;
	@BindView(R.id.tv_open_label) TextView tvOpenLabel;
	@BindView(R.id.tv_volume_label) TextView tvVolumeLabel;
	@BindView(R.id.tv_turnover_label) TextView tvTurnoverLabel;
	@BindView(R.id.tv_pctchange_prefix) TextView tvPctchangePrefix;
	@BindView(R.id.tv_pctchange_suffix) TextView tvPctchangeSuffix;
	@BindView(R.id.tv_average_price_label) TextView tvAveragePriceLabel;
	@BindView(R.id.tv_call_level_label) TextView tvCallLevelLabel;
	@BindView(R.id.tv_outstanding_label) TextView tvOutstandingLabel;
	@BindView(R.id.tv_premium_label) TextView tvPremiumLabel;
	@BindView(R.id.tv_strike_label) TextView tvStrikeLabel;
	@BindView(R.id.tv_entitlement_label) TextView tvEntitlementLabel;
	@BindView(R.id.tv_lotsize_label) TextView tvLotsizeLabel;
	@BindView(R.id.tv_currency_label) TextView tvCurrencyLabel;
	@BindView(R.id.tv_leverage_ratio_label) TextView tvLeverageRatioLabel;
	@BindView(R.id.tv_moneyness_label) TextView tvMoneynessLabel;
	@BindView(R.id.tv_expiry_date_label) TextView tvExpiryDateLabel;
	@BindView(R.id.tv_last_trade_day_label) TextView tvLastTradeDayLabel;
	@BindView(R.id.tv_stock_name) AutoResizeTextView tvStockName;
	@BindView(R.id.tv_underlying_stock_price) AutoResizeTextView tvUnderlyingStockPrice;
	@BindView(R.id.tv_underlying_stock_name) AutoResizeTextView tvUnderlyingStockName;
	@BindView(R.id.tv_underlying_stock_update_time) AutoResizeTextView tvUnderlyingStockUpdateTime;
	@BindView(R.id.tv_underlying_stock_pct_change) AutoResizeTextView tvUnderlyingStockPctChange;
	@BindView(R.id.tv_underlying_stock_change) AutoResizeTextView tvUnderlyingStockChange;
	@BindView(R.id.tv_nominal_value) AutoResizeTextView tvNominalValue;
	@BindView(R.id.tv_change_value) AutoResizeTextView tvChangeValue;
	@BindView(R.id.tv_pctchange_value) TextView tvPctchangeValue;
	@BindView(R.id.tv_high_value) AutoResizeTextView tvHighValue;
	@BindView(R.id.tv_low_value) AutoResizeTextView tvLowValue;
	@BindView(R.id.tv_close_value) AutoResizeTextView tvCloseValue;
	@BindView(R.id.tv_open_value) AutoResizeTextView tvOpenValue;
	@BindView(R.id.tv_volume_value) AutoResizeTextView tvVolumeValue;
	@BindView(R.id.tv_turnover_value) AutoResizeTextView tvTurnoverValue;
	@BindView(R.id.tv_average_price_value) AutoResizeTextView tvAveragePriceValue;
	@BindView(R.id.tv_call_level_value) AutoResizeTextView tvCallLevelValue;
	@BindView(R.id.tv_outstanding_value) AutoResizeTextView tvOutstandingValue;
	@BindView(R.id.tv_premium_value) AutoResizeTextView tvPremiumValue;
	@BindView(R.id.tv_strike_value) AutoResizeTextView tvStrikeValue;
	@BindView(R.id.tv_entitlement_value) AutoResizeTextView tvEntitlementValue;
	@BindView(R.id.tv_lotsize_value) AutoResizeTextView tvLotsizeValue;
	@BindView(R.id.tv_currency_value) AutoResizeTextView tvCurrencyValue;
	@BindView(R.id.tv_leverage_ratio_value) AutoResizeTextView tvLeverageRatioValue;
	@BindView(R.id.tv_moneyness_value) AutoResizeTextView tvMoneynessValue;
	@BindView(R.id.tv_expiry_date_value) AutoResizeTextView tvExpiryDateValue;
	@BindView(R.id.tv_last_trade_day_value) AutoResizeTextView tvLastTradeDayValue;
	@BindView(R.id.iv_change_indicator) ImageView ivChangeIndicator;
	@BindView(R.id.rl_fragment_snapshot_detail_quote_inner_cbbc_warrant_big) RelativeLayout rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig;
	@BindView(R.id.ll_row_0) LinearLayout llRow0;
	@BindView(R.id.ll_row_1) LinearLayout llRow1;
	@BindView(R.id.ll_row_2) LinearLayout llRow2;
	@BindView(R.id.ll_row_3) LinearLayout llRow3;
	@BindView(R.id.ll_row_4) LinearLayout llRow4;
	@BindView(R.id.ll_row_6) LinearLayout llRow6;
	@BindView(R.id.ll_row_7) LinearLayout llRow7;
	@BindView(R.id.ll_row) LinearLayout llRow;
	@BindView(R.id.iv_add_watchlist_btn) ImageView ivAddWatchlistBtn;
	@BindView(R.id.iv_add_tag_btn) ImageView ivAddTagBtn;
	/**
	 * Maps a popup position to a tag name; call(View, int) reads it, and an empty or missing entry
	 * there opens the tag setting screen.
	 */
	public HashMap<Integer, String> tagNamesByPosition;
	private Unbinder unbinder;
	/**
	 * Quotes shown by refreshQuoteDisplay and updateWarrantFields; each method checks for null
	 * before drawing.
	 */
	private StockQuote currentQuote, underlyingQuote;
	/**
	 * Set only from the "DETAILSQUOTE_MAKRET" argument; the callbacks and the underlying time-zone
	 * check call equals on it, so it must be non-null once events arrive.
	 */
	private Market market;
	public String quoteNum;
	private String stockName, lastUpdateText;
	/**
	 * Rebuilt from scratch by each setupTagMenu call, so its items always match the watchlist
	 * state at the time of the last rebuild.
	 */
	private com.shehabic.droppy.DroppyMenuPopup.Builder tagPopupMenu;
	/**
	 * Kept so onClick can tell a tap on the "manage tags" popup row apart from the other clickable
	 * views.
	 */
	private View manageTagsView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_snapshot_detail_quote_inner_cbbc_big,
			container, false);
		// Binding must happen before any listener is set below, because the bound fields are null
		// until then; onDestroyView releases the binding.
		unbinder = ButterKnife.bind(this, v);
		rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig.setOnClickListener(this);
		ivExpandIndicator.setOnClickListener(this);
		ivAddWatchlistBtn.setOnClickListener(this);
		ivAddTagBtn.setOnClickListener(this);
		// Created before setupTagMenu so the click callback call(View, int) never reads a null map.
		tagNamesByPosition = new HashMap<Integer, String>();
		// Skips loading and menu setup both when there are no arguments and when the quote number
		// argument is missing or empty, leaving the menu builder unset.
		if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals(""))
		{
			market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
			quoteNum = getArguments().getString("DETAILSQUOTE_NUM");
			// Draws the quote first, then builds the menu; setupTagMenu also sets the watchlist
			// button image to added or not added.
			refreshQuoteDisplay();
			setupTagMenu();
		}
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Labels are reapplied on every resume, so they pick up the current string resources each
		// time the fragment comes back to the front.
		setLabels();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Restores instruments from the backend while the manager is still loading, and from the
		// local copy otherwise.
		WatchlistManager2.getInstance()
			.restoreInstruments(WatchlistManager2.getInstance().isLoading() ?
				WatchlistSource.BACKEND :
				WatchlistSource.LOCAL);
	}

	@Override
	public FragmentId getFragmentId()
	{
		return FragmentId.SNAPSHOT_DETAIL_QUOTE_CBBC_BIG_CHILD_FRAGMENT;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args)
	{
		// Nothing
	}

	@Override
	public void registerReceivers()
	{
		// Pairs with unregisterReceivers; the watchlist callbacks below run only while this
		// listener is registered.
		WatchlistManager2.getInstance().addListener(this);
	}

	@Override
	public void unregisterReceivers()
	{
		WatchlistManager2.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The whole panel and the expand indicator share one action: collapse to the compact child
		// fragment, passing no arguments.
		if (v.equals(rlFragmentSnapshotDetailQuoteInnerCbbcWarrantBig)
			|| v.equals(ivExpandIndicator))
		{
			sendChildFragmentSwitch(
				FragmentId.SNAPSHOT_DETAIL_QUOTE_CBBC_CHILD_FRAGMENT,
				null);
		} else if (v.equals(ivAddWatchlistBtn))
		{
			// With no default watchlist the tap does nothing and no loading indicator appears.
			Watchlist i = getDefaultWatchlist();
			if (i != null)
			{
				// Toggles membership: if the quote is absent it is added, otherwise it is removed.
				// The loading indicator stays up until a matching add or remove callback hides it.
				if (!hasQuote(market, quoteNum))
				{
					notifyItemAdded(i.getWatchlistId(), market, quoteNum);
					getParentActivity().showLoading();
				} else
				{
					notifyItemRemoved(i.getWatchlistId(), market, quoteNum);
					getParentActivity().showLoading();
				}
			}
		} else if (v.equals(ivAddTagBtn))
		{
			// The tag popup opens only for a symbol already in the watchlist; otherwise the tap is
			// ignored.
			if (hasQuote(market, quoteNum))
			{
				tagPopupMenu.build().show();
			}
		} else if (v.equals(manageTagsView))
		{
			// Carries the same two keys as the tag-click path in call(View, int), so the tag
			// setting screen gets the market and quote number either way.
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			// Key spelled as in onCreateView, so the receiving screen reads the same names.
			bundle.putSerializable("DETAILSQUOTE_MAKRET", market);

			bundle.putString("DETAILSQUOTE_NUM", quoteNum);

			getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
		}
	}

	private void setupTagMenu()
	{
		// Both branches end with a "manage tags" row, a click callback and a 10 pixel vertical
		// offset. Only the in-watchlist branch adds tag rows and marks the watchlist button as
		// added.
		if (hasQuote(market, quoteNum))
		{
			tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
			LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

			// Entries are matched on symbol alone; the market is not compared, and only the first
			// matching entry contributes tags.
			for (WatchlistEntry item : getDefaultWatchlist().getItems())
			{
				// Look for the watchlist entry of this symbol.
				if (!item.getSymbol().equals(quoteNum))
				{
					continue;
				}

				ArrayList<String> tags = item.getTags();
				// Caps the tag rows at three. With five tags, rows 0 to 2 show the first three
				// tags and the manage row lands at position 3; with no tags, the manage row is
				// position 0.
				for (int i = 0, len = tags.size(); i < len && i < 3; i++)
				{
					// A null parent means the row's layout parameters come from the popup when it
					// adds the item.
					View v = inflater.inflate(R.layout.droppy_tag_item, null);
					TextView t = (TextView) v.findViewById(R.id.tv_tag_name);
					t.setText(tags.get(i));

					com.shehabic.droppy.DroppyMenuCustomItem menu_item = new com.shehabic.droppy.DroppyMenuCustomItem(v);
					tagPopupMenu.addMenuItem(menu_item);
				}

				break;
			}

			manageTagsView = inflater.inflate(R.layout.droppy_manage_tags_item, null);
			TextView t = (TextView) manageTagsView.findViewById(R.id.tv_manage_tags);
			t.setText(getParentActivity().getString(R.string.manage_tags));
			// The row's own click listener routes to onClick, which compares the view against
			// manageTagsView.
			manageTagsView.setOnClickListener(this);

			com.shehabic.droppy.DroppyMenuCustomItem menu_item = new com.shehabic.droppy.DroppyMenuCustomItem(manageTagsView);
			tagPopupMenu.addMenuItem(menu_item);
			// Menu item taps come back through call(View, int) with the item's position.
			tagPopupMenu.setOnClick(this);
			tagPopupMenu.setYOffset(10);

			ViewStyler.setImageRes(ivAddWatchlistBtn,
				getParentActivity(),
				R.attr.watchlist_added);
		} else
		{
			tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
			LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

			manageTagsView = inflater.inflate(R.layout.droppy_manage_tags_item, null);
			TextView t = (TextView) manageTagsView.findViewById(R.id.tv_manage_tags);
			t.setText(getParentActivity().getString(R.string.manage_tags));
			manageTagsView.setOnClickListener(this);

			com.shehabic.droppy.DroppyMenuCustomItem menu_item = new com.shehabic.droppy.DroppyMenuCustomItem(manageTagsView);
			tagPopupMenu.addMenuItem(menu_item);
			tagPopupMenu.setOnClick(this);
			tagPopupMenu.setYOffset(10);

			ViewStyler.setImageRes(ivAddWatchlistBtn,
				getParentActivity(),
				R.attr.watchlist_not_added);
		}
	}

	/**
	 * Each numeric field uses a sentinel to decide whether it shows. Nominal, volume and turnover
	 * show zero because they test greater than -1. High, low, close, open and average price show
	 * only when above zero, and change fields blank on NaN. Every value is formatted as a stock,
	 * whatever the instrument.
	 */
	public void updateQuote(StockQuote firstQuote)
	{
		tvStockSymbol.setText(firstQuote.getSymbol());
		tvNominalValue.setFittedText(firstQuote.getNominal() > -1 ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getNominal())) :
			"");
		tvChangeValue.setFittedText(Float.isNaN(firstQuote.getChange()) ?
			"" :
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE_CHANGE,
				String.valueOf(firstQuote.getChange())));
		tvPctchangeValue.setText(Float.isNaN(firstQuote.getPctChange()) ?
			"" :
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE_PERCENTAGE_CHANGE,
				String.valueOf(firstQuote.getPctChange())));
		// Brackets are added only when a percentage is present; a NaN percentage leaves whatever
		// bracket text was already there.
		if (!Float.isNaN(firstQuote.getPctChange()))
		{
			tvPctchangePrefix.setText("(");
			tvPctchangeSuffix.setText(")");
		}
		// A NaN change fails both comparisons in the helpers, so it gets the equal indicator and
		// equal colours.
		updateChangeIndicator(firstQuote.getChange());
		tvHighValue.setFittedText(0 < firstQuote.getHigh() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getHigh())) :
			"");
		tvLowValue.setFittedText(0 < firstQuote.getLow() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getLow())) :
			"");
		tvCloseValue.setFittedText(0 < firstQuote.getClose() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getClose())) :
			"");
		tvOpenValue.setFittedText(0 < firstQuote.getOpen() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getOpen())) :
			"");
		tvVolumeValue.setFittedText(-1 < firstQuote.getVolume() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.VOLUME,
				String.valueOf(firstQuote.getVolume())) :
			"");
		tvTurnoverValue.setFittedText(-1 < firstQuote.getTurnover() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.TURNOVER,
				String.valueOf(firstQuote.getTurnover())) :
			"");
		tvAveragePriceValue.setFittedText(0 < firstQuote.getAveragePrice() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getAveragePrice())) :
			"");
		updateChangeColors(firstQuote.getChange());
		// High, low and open are coloured against the previous close. For example, high 1.25
		// against close 1.20 gives text_up, and an open equal to the close gives text_equal.
		ViewStyler.setTextStyle(tvHighValue, getParentActivity(),
			compareColor(firstQuote.getHigh(), firstQuote.getClose()));
		ViewStyler.setTextStyle(tvLowValue, getParentActivity(),
			compareColor(firstQuote.getLow(), firstQuote.getClose()));
		ViewStyler.setTextStyle(tvOpenValue, getParentActivity(),
			compareColor(firstQuote.getOpen(), firstQuote.getClose()));
		// A call/put flag other than "C" or "P" leaves the market label image unchanged from its
		// previous state.
		if ("C".equals(firstQuote.getCallPut()))
		{
			ViewStyler.setImageRes(ivStockMarketLabel,
				getParentActivity(),
				R.attr.call_label);
		} else if ("P".equals(firstQuote.getCallPut()))
		{
			ViewStyler.setImageRes(ivStockMarketLabel,
				getParentActivity(),
				R.attr.put_label);
		}
		if (firstQuote.isSuspended())
		{
			tvStockSuspension.setVisibility(View.VISIBLE);
		} else
		{
			tvStockSuspension.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the arrow from the sign of the change alone; zero and NaN both fall into the equal
	 * branch.
	 */
	private void updateChangeIndicator(float chg)
	{
		if (chg > 0)
		{
			// Up
			ViewStyler.setImageRes(ivChangeIndicator,
				getParentActivity(),
				R.attr.change_up_indicator);
		} else if (chg < 0)
		{
			// Down
			ViewStyler.setImageRes(ivChangeIndicator,
				getParentActivity(),
				R.attr.change_down_indicator);
		} else
		{
			// Equal
			ViewStyler.setImageRes(ivChangeIndicator,
				getParentActivity(),
				R.attr.change_equal_indicator);
		}
	}

	/**
	 * Nominal and change each use their own up, down or equal attribute, while the percentage
	 * value and its two bracket views share one text colour.
	 */
	private void updateChangeColors(float chg)
	{
		int color, tvNominalColor, tvChangeColor;
		if (chg > 0)
		{
			// Up
			color = R.attr.text_up;
			tvNominalColor = R.attr.nominal_up;
			tvChangeColor = R.attr.change_up;
		} else if (chg < 0)
		{
			// Down
			color = R.attr.text_down;
			tvNominalColor = R.attr.nominal_down;
			tvChangeColor = R.attr.change_down;
		} else
		{
			// Equal
			color = R.attr.text_equal;
			tvNominalColor = R.attr.nominal_equal;
			tvChangeColor = R.attr.change_equal;
		}
		ViewStyler.setTextStyle(tvNominalValue, getParentActivity(), tvNominalColor);
		ViewStyler.setTextStyle(tvChangeValue, getParentActivity(), tvChangeColor);
		ViewStyler.setTextStyle(tvPctchangeValue, getParentActivity(), color);
		ViewStyler.setTextStyle(tvPctchangePrefix, getParentActivity(), color);
		ViewStyler.setTextStyle(tvPctchangeSuffix, getParentActivity(), color);
	}

	/**
	 * Returns a theme attribute id, not a colour; ViewStyler resolves it against the activity. If
	 * either argument is NaN, both comparisons are false, so the result is text_equal.
	 */
	private int compareColor(float f, float f2)
	{
		if (f > f2)
		{
			return R.attr.text_up;
		} else if (f < f2)
		{
			return R.attr.text_down;
		} else
		{
			return R.attr.text_equal;
		}
	}

	public void updateWarrantFields(StockQuote firstQuote)
	{
		if ("C".equals(firstQuote.getCallPut()))
		{
			ViewStyler.setImageRes(ivStockMarketLabel,
				getParentActivity(),
				R.attr.call_label);
		} else if ("P".equals(firstQuote.getCallPut()))
		{
			ViewStyler.setImageRes(ivStockMarketLabel,
				getParentActivity(),
				R.attr.put_label);
		}
		// Outstanding is formatted with the price-percentage-change field type, and zero still
		// shows because the test is greater than -1.
		tvCallLevelValue.setFittedText(0 < firstQuote.getCallLevel() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getCallLevel())) :
			"");
		tvOutstandingValue.setFittedText(-1 < firstQuote.getOutstanding() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE_PERCENTAGE_CHANGE,
				String.valueOf(firstQuote.getOutstanding())) :
			"");
		// Premium shows only strictly inside -100 to 100. For example, 12.5 is formatted, while
		// 150 or -100 blanks the field; a NaN premium leaves the previous text untouched.
		if (!Float.isNaN(firstQuote.getPremium()))
		{
			tvPremiumValue.setFittedText(-100 < firstQuote.getPremium() && firstQuote.getPremium() < 100 ?
				NumberFormatter.getInstance().formatString(market,
					MarketType.STOCK,
					DataField.NON_PRICE_PERCENTAGE_CHANGE,
					String.valueOf(firstQuote.getPremium())) :
				"");
		}
		tvStrikeValue.setFittedText(0 < firstQuote.getStrike() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.PRICE,
				String.valueOf(firstQuote.getStrike())) :
			"");
		tvEntitlementValue.setFittedText(0 < firstQuote.getEntitlement() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.ENTITLEMENT,
				String.valueOf(firstQuote.getEntitlement())) :
			"");
		tvLotsizeValue.setFittedText(0 < firstQuote.getLotSize() ?
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.LOT_SIZE,
				String.valueOf(firstQuote.getLotSize())) :
			"");
		// Effective gearing follows the same open (-100, 100) window and NaN rule as premium.
		if (!Float.isNaN(firstQuote.getEffectiveGearing()))
		{
			tvLeverageRatioValue.setFittedText(-100 < firstQuote.getEffectiveGearing() && firstQuote.getEffectiveGearing() < 100 ?
				NumberFormatter.getInstance().formatString(market,
					MarketType.STOCK,
					DataField.EFFECTIVE_GEARING,
					String.valueOf(firstQuote.getEffectiveGearing())) :
				"");
		}

		// Currency, expiry date and last trade day are shown as the raw strings from the quote,
		// without formatting.
		tvCurrencyValue.setFittedText(firstQuote.getCurrency());
		tvMoneynessValue.setFittedText(Float.isNaN(firstQuote.getMoneyness()) ?
			"" :
			NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK,
				DataField.NON_PRICE_PERCENTAGE_CHANGE,
				String.valueOf(firstQuote.getMoneyness())));
		tvExpiryDateValue.setFittedText(firstQuote.getExpiryDate());
		tvLastTradeDayValue.setFittedText(firstQuote.getLastTradeDay());
		// A "#" is appended to the underlying name when the app's pending request for this market
		// is a realtime snapshot.
		tvUnderlyingStockName.setFittedText(firstQuote.getUnderlyingName() + (QuoteFeedType.REALTIME_SNAPSHOT
			.equals(AppState
				.getInstance()
				.getPendingRequests()
				.get(market)) ? "#" : ""));
		// Underlying fields are refreshed only when an underlying quote is held, so the last drawn
		// values stay otherwise.
		if (underlyingQuote != null)
		{
			updateUnderlyingFields(underlyingQuote);
		}
	}

	/**
	 * Decides stock versus index from the underlying code, formats the update time, then formats
	 * price and changes with that market type. All three underlying values share one colour taken
	 * from the sign of the change.
	 */
	public void updateUnderlyingFields(StockQuote uQuote)
	{
		MarketType type = null;
		try
		{
			// A code that parses as an int, such as "00700", is treated as a stock. A code
			// containing letters, a null code, or digits beyond the int range all throw
			// NumberFormatException and are treated as an index.
			Integer.valueOf(uQuote.getUnderlyingCode());

			type = MarketType.STOCK;

		} catch (NumberFormatException e)
		{
			//exception, it is index

			type = MarketType.INDEX;

		}
		if (!EmptyChecks.isEmpty(uQuote.getUpdateTime()))
		{
			// The input pattern parses with the default locale, while output is forced to
			// Locale.US so month and day names do not follow the device language.
			SimpleDateFormat sdfIn = new SimpleDateFormat(getResources()
				.getString(R.string.underlying_update_time_input_format));
			SimpleDateFormat sdfOut = new SimpleDateFormat(getResources()
				.getString(R.string.underlying_update_time_output_format), Locale.US);
			try
			{
				String ts = sdfOut.format(sdfIn.parse(uQuote.getUpdateTime()));
				// These markets get the time zone suffix after the update time.
				if (market.equals(Market.HKEX)
					|| market.equals(Market.SZ_N_CONNECT)
					|| market.equals(Market.SH_N_CONNECT)
					|| market.equals(Market.SH_A) || market.equals(Market.SZ_A))
				{
					ts += " " + getResources()
						.getString(R.string.update_time_zone);
				}
				tvUnderlyingStockUpdateTime.setFittedText(ts);
			} catch (ParseException e)
			{
				// Do nothing.
			}
		}

		tvUnderlyingStockPrice.setFittedText(uQuote.getNominal() > -1 ?
			NumberFormatter.getInstance().formatString(market,
				type,
				DataField.PRICE,
				String.valueOf(uQuote.getNominal())) :
			"");

		tvUnderlyingStockChange.setFittedText(Float.isNaN(uQuote.getChange()) ?
			"" :
			NumberFormatter.getInstance().formatString(market,
				type,
				DataField.PRICE_CHANGE,
				String.valueOf(uQuote.getChange())));

		tvUnderlyingStockPctChange.setFittedText(Float.isNaN(uQuote.getPctChange()) ?
			"" :
			NumberFormatter.getInstance().formatString(market,
				type,
				DataField.PRICE_PERCENTAGE_CHANGE,
				String.valueOf(uQuote.getPctChange())));
		// The change is compared with zero: positive gives up, negative gives down, and zero or
		// NaN gives equal.
		int color = compareColor(uQuote.getChange(), 0);
		ViewStyler.setTextStyle(tvUnderlyingStockPrice,
			getParentActivity(),
			color);
		ViewStyler.setTextStyle(tvUnderlyingStockChange,
			getParentActivity(),
			color);
		ViewStyler.setTextStyle(tvUnderlyingStockPctChange,
			getParentActivity(),
			color);
	}

	/**
	 * Sets only the static label texts; the values come from updateQuote and updateWarrantFields.
	 */
	public void setLabels()
	{
		tvHighLabel.setText(R.string.label_high);
		tvOpenLabel.setText(R.string.label_open);
		tvVolumeLabel.setText(R.string.label_volume);
		tvLowLabel.setText(R.string.label_low);
		tvCloseLabel.setText(R.string.label_close);
		tvTurnoverLabel.setText(R.string.label_turnover);
		tvAveragePriceLabel.setText(R.string.label_average_price);
		tvCallLevelLabel.setText(R.string.label_call_level);
		tvOutstandingLabel.setText(R.string.label_outstanding);
		tvPremiumLabel.setText(R.string.label_premium);
		tvStrikeLabel.setText(R.string.label_strike);
		tvEntitlementLabel.setText(R.string.label_entitlement);
		tvLotsizeLabel.setText(R.string.label_lot_size);
		tvCurrencyLabel.setText(R.string.label_currency);
		tvLeverageRatioLabel.setText(R.string.label_leverage_ratio);
		tvMoneynessLabel.setText(R.string.label_moneyness);
		tvExpiryDateLabel.setText(R.string.label_expiry_date);
		tvLastTradeDayLabel.setText(R.string.label_last_trade_day);
	}

	/**
	 * Shows the held quote, if there is one.
	 */
	private void refreshQuoteDisplay()
	{
		if (currentQuote != null)
		{
			updateQuote(currentQuote);
			// Warrant terms are drawn only for quotes whose type is "C"; other types show just the
			// price fields.
			if (currentQuote.getType().equals("C"))
			{
				updateWarrantFields(currentQuote);
			}
			// The name is prefixed with " : " so it reads as a continuation after the symbol view.
			tvStockName.setFittedText(" : " + stockName);
			tvLastUpdate.setText(lastUpdateText);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// After unbinding, the bound view fields are cleared, so no view update may run after this
		// point.
		unbinder.unbind();
	}

	@Override
	public void onItemAddResultLegacy(final WatchlistSource source,
		final String watchlistId,
		final Market market, final String stockNumber, final WatchlistResultCode resultCode)
	{
		// Work is deferred through handler.post and filtered so that events for other markets or
		// symbols leave this screen's loading state alone.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (SnapshotDetailQuoteInnerCBBCBigFragment.this.market.equals(market)
					&& SnapshotDetailQuoteInnerCBBCBigFragment.this.quoteNum.equals(stockNumber))
				{
					// Unlike the removal callbacks, add results only hide the loading indicator
					// and do not rebuild the tag menu.
					getParentActivity().hideLoading();
				}
			}
		});
	}

	@Override
	public void onItemRemoved(WatchlistSource source,
		String watchlistId,
		Market market,
		String stockNumber)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (SnapshotDetailQuoteInnerCBBCBigFragment.this.market.equals(market)
					&& SnapshotDetailQuoteInnerCBBCBigFragment.this.quoteNum.equals(stockNumber))
				{
					// Rebuilding the menu after removal drops the tag rows and switches the button
					// image to not added.
					setupTagMenu();
					getParentActivity().hideLoading();
				}
			}
		});
	}

	@Override
	public void onWatchlistLoaded(final WatchlistSource source,
		final String watchlistId,
		final WatchlistUpdateResult updateResult)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Loading is hidden for every load result, including failures, before the status
				// is checked.
				getParentActivity().hideLoading();
				// On success, collect the markets of the loaded items.
				if (updateResult.getStatus() == WatchlistResultCode.SUCCESS)
				{
					ArrayList<Market> markets = new ArrayList<Market>();
					// Collects distinct markets from the item status keys, skipping keys
					// MarketSymbol.marketOf cannot resolve. For keys resolving to HKEX, HKEX and
					// SH_A, the list becomes [HKEX, SH_A] and two reorder calls follow.
					for (String key : updateResult.getItemStatuses().keySet())
					{
						if (MarketSymbol.marketOf(key) != null)
						{
							if (!markets.contains(MarketSymbol.marketOf(key)))
							{
								markets.add(MarketSymbol.marketOf(key));
							}
						}
					}
					for (Market m : markets)
					{
						// Each market is reordered from the same source the load came from, with
						// both position arguments set to zero.
						WatchlistManager2.getInstance()
							.reorderInstruments(source,
								m,
								0,
								0);
					}
				}
			}
		});
	}

	@Override
	public void onItemAddResult(WatchlistSource source,
		String watchlistId,
		Market market,
		String symbol,
		WatchlistResultCode resultCode)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (SnapshotDetailQuoteInnerCBBCBigFragment.this.market.equals(market)
					&& SnapshotDetailQuoteInnerCBBCBigFragment.this.quoteNum.equals(symbol))
				{
					getParentActivity().hideLoading();
				}
			}
		});
	}

	@Override
	public void onWatchlistOperationResult(WatchlistSource source,
		String watchlistId,
		WatchlistResultCode resultCode)
	{
	}

	@Override
	public void onWatchlistRemoved(WatchlistSource source, String watchlistId)
	{
	}

	@Override
	public void onItemRemovedLegacy(WatchlistSource source,
		String watchlistId,
		Market market,
		String symbol)
	{
		// Same handling as onItemRemoved: rebuild the tag menu, then hide loading for a matching
		// market and symbol.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (SnapshotDetailQuoteInnerCBBCBigFragment.this.market.equals(market)
					&& SnapshotDetailQuoteInnerCBBCBigFragment.this.quoteNum.equals(symbol))
				{
					setupTagMenu();
					getParentActivity().hideLoading();
				}
			}
		});
	}

	@Override
	public void call(View view, int position)
	{
		Log.d("Clicked on ", String.valueOf(position));
		// Only positions with a non-empty stored tag name are skipped. Any other tap, including
		// the "manage tags" row, opens the tag setting screen with the current page pushed for
		// back navigation.
		if (EmptyChecks.isEmpty(tagNamesByPosition.get(position)))
		{
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
			bundle.putString("DETAILSQUOTE_NUM", quoteNum);
			getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
		}
	}

}
