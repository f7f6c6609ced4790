/*
 * Shows a paged, sortable list of CBBC rows related to one quote number, and opens a detail quote
 * screen when a row is tapped. Requests go out through StockSearchRequester, and results come back
 * through onCbbcList, which posts to handler and writes rows into the content layout through
 * addItems and bindItem. The click handler, both request methods and the response callback share
 * pageIndex, sortField, sortDescending and totalRecords. The lifecycle order matters: onStart
 * creates the scheduler only for a streaming HKEX feed, onResume then starts a periodic refresh of
 * all loaded rows or else requests once, onPause cancels the refresh and onStop shuts the
 * scheduler down.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.CbbcListListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.CBBCListResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.session5.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own click listener for the footer, the three sort areas, the header icon and every
 * row, and as the CBBC list listener added in registerReceivers.
 */
public class QuoteRelatedCBBCFragment extends QuoteFragment implements View.OnClickListener, CbbcListListener {

	//View
	@BindView(R.id.ll_quote_related_shares_header)LinearLayout llQuoteRelatedSharesHeader;
	@BindView(R.id.ll_quote_related_shares_content)LinearLayout llQuoteRelatedSharesContent;
	@BindView(R.id.tv_fragment_detail_quote_related_more)TextView tvFragmentDetailQuoteRelatedMore;
	@BindView(R.id.pb_quote_related_detail)ProgressBar pbQuoteRelatedDetail;
	
	private TextView tvHeaderCode;
	private TextView tvHeaderDesc;
	private TextView tvHeaderChange;
	private RelativeLayout rlSortStockId;
	private RelativeLayout rlSortLast;
	private RelativeLayout rlSortChange;
	private ImageView ivHeaderIcon;
	private ImageView ivSortStockId;
	private ImageView ivSortLast;
	private ImageView ivSortChange;
	TextView tvQuoteRelatedHeader;
	
	// State
	private int titleRes = R.string.related_cbbc_title;
	/**
	 * Zero-based index of the last page requested with ADD_CBBC_LIST; the periodic update uses it
	 * to cover every row loaded so far.
	 */
	private int pageIndex = 0;
	/**
	 * Total row count from the latest accepted response; it stays zero until one arrives, which
	 * keeps load-more inactive.
	 */
	private int totalRecords = 0;
	/**
	 * Quote number sent with every request; it is -1 when the argument is neither an index code
	 * nor a plain integer.
	 */
	private int quoteNum;
	private Market market = Market.HKEX;
	/**
	 * Holds one of stock_id, last, pct_change or change. It is sent with each request and also
	 * decides which change value bindItem puts in the primary column.
	 */
	private String sortField = "stock_id";
	private boolean sortDescending = false;
	/**
	 * The scheduler, task and future exist only while the fragment is started with a streaming
	 * HKEX feed, and they are created and torn down across onStart, onResume, onPause and onStop.
	 */
	private ScheduledExecutorService scheduler = null;
	private Runnable refreshTask = null;
	private ScheduledFuture<?> refreshFuture = null;
	/**
	 * Replaced in onCreateView from a resource value, so 5000 holds only until then.
	 */
	private int refreshIntervalMs = 5000;

	Unbinder unbinder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_quote_related_cbbc, container, false);
		// Binding must come before initHeader and initViews, since both use the bound containers
		// and footer.
		unbinder = ButterKnife.bind(this, view);

		initHeader();
		initViews(view);
		
		String paramQuoteNum = getArguments().getString("DETAILSQUOTE_NUM", "");
		try {
			// Index codes are tried first. When parseValue returns -1, the argument is read as a
			// plain integer, and a failure in either step leaves -1.
			quoteNum = IndexCode.parseValue(paramQuoteNum);
			if(quoteNum == -1){
				quoteNum = Integer.valueOf(paramQuoteNum);
			}
		} catch (Exception e) {
			quoteNum = -1;
		}
		// onResume uses this value as the fixed-rate period, so it must be read before the
		// fragment resumes.
		refreshIntervalMs = getResources().getInteger(R.integer.refresh_interval_ms);
		
		return view;
	}
	
	private void initHeader(){
		//Header
		View header = View.inflate(getParentActivity(), R.layout.quote_related_header, null);
		header.findViewById(R.id.iv_header_icon).setVisibility(View.INVISIBLE);	
		tvHeaderCode = (TextView) header.findViewById(R.id.tv_header_code);
		tvHeaderDesc = (TextView) header.findViewById(R.id.tv_header_desc);
		tvHeaderChange = (TextView) header.findViewById(R.id.tv_header_change);
		tvHeaderCode.setText(R.string.header_code);
		tvHeaderDesc.setText(R.string.header_desc);
		tvHeaderChange.setText(R.string.header_pct_change);
		rlSortStockId 	    	= (RelativeLayout) header.findViewById(R.id.rl_sort_stock_id);
		rlSortLast 				= (RelativeLayout) header.findViewById(R.id.rl_sort_last);
		rlSortChange 			= (RelativeLayout) header.findViewById(R.id.rl_sort_change);
		
		// Each sort area routes to onClick, which compares the clicked view with these fields to
		// choose the column.
		rlSortStockId.setOnClickListener(this);
		rlSortLast.setOnClickListener(this);
		rlSortChange.setOnClickListener(this);
		
		ivHeaderIcon = (ImageView) header.findViewById(R.id.iv_header_icon);
		ivHeaderIcon.setOnClickListener(this);
		ivSortStockId = (ImageView) header.findViewById(R.id.iv_sort_stock_id);
		ivSortLast = (ImageView) header.findViewById(R.id.iv_sort_last);
		ivSortChange = (ImageView) header.findViewById(R.id.iv_sort_change);
		llQuoteRelatedSharesHeader.addView(header);
	}
	
	private void initViews(View view){
		tvFragmentDetailQuoteRelatedMore.setText(R.string.load_more);
		tvFragmentDetailQuoteRelatedMore.setOnClickListener(this);
		
		tvQuoteRelatedHeader = (TextView) view.findViewById(R.id.tv_quote_related_header);
		// The title text is filled only when the session auto-reconnects; otherwise it stays
		// blank.
		if(Session.getInstance().isAutoReconnect()){
			try {
				// English joins the title and suffix with a space, while other languages join them
				// directly; if the language lookup throws, the unspaced form is used.
				if(AppSettings.getInstance().getLanguage() == Language.ENGLISH){
					tvQuoteRelatedHeader.setText(getString(R.string.related_cbbc_title)  + " " + getString(R.string.related_header_suffix));
				}else{
					tvQuoteRelatedHeader.setText(getString(R.string.related_cbbc_title) + getString(R.string.related_header_suffix));
				}
			} catch (AppException e) {
				tvQuoteRelatedHeader.setText(getString(R.string.related_cbbc_title) + getString(R.string.related_header_suffix));
			}
		}else{
			tvQuoteRelatedHeader.setText("");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a streaming HKEX feed creates the scheduler and task. Otherwise refreshTask stays
		// null and onResume() falls back to a single requestList().
		if(AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING){
			// A single-thread executor runs refreshes one at a time off the main thread, so
			// requestListUpdate touches no views.
			scheduler = Executors.newSingleThreadScheduledExecutor();
			refreshTask = new Runnable() {
				@Override
				public void run() {
					requestListUpdate();
				}
			};
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Streaming feeds refresh periodically; otherwise the list is requested once
		if(refreshFuture == null && refreshTask != null){
			// The initial delay of 0 fires an update at once, and on this path requestList is not
			// called, so the first rows come from UPDATE_CBBC_LIST.
			refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, 0, refreshIntervalMs, TimeUnit.MILLISECONDS);
		}else{
			requestList();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(refreshFuture != null && !refreshFuture.isCancelled()){
			// The future is nulled so that onResume() schedules a fresh one. cancel(true) may
			// interrupt a request that is already running.
			refreshFuture.cancel(true);
			refreshFuture = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(scheduler != null){
			// shutdownNow also interrupts a running update, and the next onStart builds a new
			// scheduler and task.
			scheduler.shutdownNow();
			scheduler = null;
		}
		refreshTask = null;
	}
	
	private void requestList(){
		try {
			// Asks for one page of 20 rows at pageIndex in the current sort order. The
			// ADD_CBBC_LIST meta tag lets onCbbcList update the footer, and HK_RT is sent for a
			// streaming feed on market, HK_DL otherwise.
			StockSearchRequester.getInstance().requestCbbcList(
					String.valueOf(Session.getInstance().getBrokerId()),
					Session.getInstance().getQuoteServiceUserId(),
					Session.getInstance().getTgt(),
					"",
					"ADD_CBBC_LIST",
					LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
					QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL",
					pageIndex, 
					20,
					quoteNum,
					sortField,
					sortDescending);

			// The loading text and progress bar are set only after the call returns, so if it
			// throws, the footer keeps its previous text; onCbbcList hides the bar again.
			tvFragmentDetailQuoteRelatedMore.setText(R.string.loading);
			pbQuoteRelatedDetail.setVisibility(View.VISIBLE);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	private void requestListUpdate(){
		try {
			// Re-fetches everything loaded so far as one page starting at 0, so addItems rebinds
			// existing rows in place. For example, pageIndex 2 asks for 60 rows.
			StockSearchRequester.getInstance().requestCbbcList(
					String.valueOf(Session.getInstance().getBrokerId()),
					Session.getInstance().getQuoteServiceUserId(),
					Session.getInstance().getTgt(),
					"",
					"UPDATE_CBBC_LIST",
					LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
					QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL",
					0, (pageIndex + 1) * 20, quoteNum,
					sortField,
					sortDescending);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getIndicatorColorAttr() {
		return R.attr.quote_related_receiver;
	}

	@Override
	public int getDividerColorAttr() {
		return R.attr.quote_related_bid_column;
	}

	@Override
	public int getHighlightColorAttr() {
		return R.attr.quote_related_ask_column;
	}

	@Override
	public int getIconResId() {
		return 0;
	}
	
	@Override
	public int getTitleResId() {
		return titleRes;
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.QUOTE_RELATED_CBBC_FRAGMENT;
	}
	
	@Override
	public void registerReceivers() {
		SearchCallbackRegistry.getInstance().addCbbcListListener(this);
	}

	@Override
	public void unregisterReceivers() {
		SearchCallbackRegistry.getInstance().removeCbbcListListener(this);
	}
	
	@Override
	public void onChildFragmentSwitch(FragmentId childId,Bundle args) {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the bindings made in onCreateView.
		unbinder.unbind();
	}

	private void addItems(int page, int pageSize, ArrayList<CBBCListResponse> responses){
		// Rows map to children by their absolute position, page * pageSize + index. A child
		// already at that position is rebound; past the last child a new row is inflated and
		// appended. For example, 20 children and page 1 of size 20 give startIndex 20, so all rows
		// are new, while page 0 of size 60 over 40 children rebinds 0–39 and appends 40–59.
		int lastChildIndex = llQuoteRelatedSharesContent.getChildCount() - 1;
		int startIndex = page * pageSize;
		for(int index = 0; index < responses.size(); index++){
			View view;
			if(lastChildIndex < startIndex + index){
				view = View.inflate(getParentActivity(), R.layout.quote_related_cbbc_item, null);
				llQuoteRelatedSharesContent.addView(view);
			}else{
				view = llQuoteRelatedSharesContent.getChildAt(startIndex + index);
			}

			bindItem(view, responses.get(index));
			// All rows share this fragment as listener, and onClick tells them apart by the code
			// tag set in bindItem.
			view.setOnClickListener(this);
		}
	}

	private void bindItem(View view, CBBCListResponse response){
		String code = NumberFormatter.getInstance().formatString(
				market,
				MarketType.STOCK,
				DataField.SYMBOL,
				String.valueOf(response.getStockId()));
		// onClick reads this formatted code from the tag to open the detail screen.
		view.setTag(code);

		((AutoResizeTextView) view.findViewById(R.id.tv_item_desc)).setFittedText(response.getStockDesp());

		// Only non-streaming feeds add the formatted last-update time after the code and market
		// id.
		if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
			((AutoResizeTextView) view.findViewById(R.id.tv_item_code)).setFittedText(code + ":" + response.getMarketId().toUpperCase());
		}else{
			((AutoResizeTextView) view.findViewById(R.id.tv_item_code)).setFittedText(code + ":" + response.getMarketId().toUpperCase() + " | " + formatDate(response.getLastUpdate()));
		}
		
		((AutoResizeTextView) view.findViewById(R.id.tv_item_last)).setFittedText(
				response.getLast() > -1 ? NumberFormatter.getInstance().formatString(
						market,
						MarketType.STOCK,
						DataField.PRICE,
						String.valueOf(response.getLast())) : "");
		
		// With sort field change, the absolute change goes in the primary column and the
		// percentage in the secondary; any other sort swaps them. NaN values show as blank, as
		// does a last price below -1 or equal to it.
		if(sortField.equals("change")){
			((AutoResizeTextView) view.findViewById(R.id.tv_item_change_primary)).setFittedText(
					!Double.isNaN(response.getChange()) ? NumberFormatter.getInstance().formatString(
							market,
							MarketType.STOCK,
							DataField.PRICE_CHANGE,
							String.valueOf(response.getChange())) : "");
			((AutoResizeTextView) view.findViewById(R.id.tv_item_change_secondary)).setFittedText(
					!Double.isNaN(response.getPctChange()) ? NumberFormatter.getInstance().formatString(
							market,
							MarketType.STOCK,
							DataField.PRICE_PERCENTAGE_CHANGE,
							String.valueOf(response.getPctChange())) : "");
		}else{
			((AutoResizeTextView) view.findViewById(R.id.tv_item_change_secondary)).setFittedText(
					!Double.isNaN(response.getChange()) ? NumberFormatter.getInstance().formatString(
							market,
							MarketType.STOCK,
							DataField.PRICE_CHANGE,
							String.valueOf(response.getChange())) : "");
			((AutoResizeTextView) view.findViewById(R.id.tv_item_change_primary)).setFittedText(
					!Double.isNaN(response.getPctChange()) ? NumberFormatter.getInstance().formatString(
							market,
							MarketType.STOCK,
							DataField.PRICE_PERCENTAGE_CHANGE,
							String.valueOf(response.getPctChange())) : "");
		}
		
		// The strike and call level show as strike-callLevel only when both are positive;
		// otherwise the field is blanked, which clears any text left on a reused row.
		if(response.getCallLevel() > 0 && response.getStrike() > 0){
			((AutoResizeTextView) view.findViewById(R.id.tv_item_strike_call_level)).setFittedText(
					(response.getStrike() > 0 ? NumberFormatter.getInstance().formatString(
							market,
							MarketType.STOCK,
							DataField.PRICE,
							String.valueOf(response.getStrike())) : "")+ "-" +
							(response.getCallLevel() > 0 ? NumberFormatter.getInstance().formatString(
									market,
									MarketType.STOCK,
									DataField.PRICE,
									String.valueOf(response.getCallLevel())) : ""));
		}else{
			((AutoResizeTextView) view.findViewById(R.id.tv_item_strike_call_level)).setFittedText("");
		}

		// Both colours follow the sign of the absolute change, even when the primary column shows
		// a percentage.
		setPriceColor(view, response.getChange());
		setChangeColor(view, response.getChange());

		// Rows are reused, so the icon is made visible each time; a value other than C or P leaves
		// whatever image the view had before.
		view.findViewById(R.id.iv_item_call_put).setVisibility(View.VISIBLE);
		if(response.getCallPut().equals("C")){
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.iv_item_call_put), getParentActivity(), R.attr.ic_call);
		}
		else if(response.getCallPut().equals("P")){
			ViewStyler.setImageRes((ImageView) view.findViewById(R.id.iv_item_call_put), getParentActivity(), R.attr.ic_put);
		}
	}
	
	private void setPriceColor(View view, double val){
		int color;
		if(val > 0){
			color = R.attr.price_up;
		}else if(val < 0){
			color = R.attr.price_down;
		}else{
			color = R.attr.price_unchanged;
		}

		// The primary change column shares the price colour, while setChangeColor colours the
		// secondary column.
		ViewStyler.setTextStyle((TextView) view.findViewById(R.id.tv_item_last), getParentActivity(), color);
		ViewStyler.setTextStyle((TextView) view.findViewById(R.id.tv_item_change_primary), getParentActivity(), color);
	}

	private void setChangeColor(View view, double val){
		int color;
		if(val > 0){
			color = R.attr.change_up;
		}else if(val < 0){
			color = R.attr.change_down;
		}else{
			color = R.attr.change_unchanged;
		}
		
		ViewStyler.setTextStyle((TextView) view.findViewById(R.id.tv_item_change_secondary), getParentActivity(), color);
	}

	@Override
	public void onCbbcList(final StockSearchResponse<CBBCListResponse> result) {
		// All view changes run inside the Runnable posted to handler rather than on the caller's
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(result != null && result.getStatus() == 1){
					// Rows are applied only when the first response succeeded, holds data and
					// carries one of the two meta tags this fragment sends.
					if(result.getResponses().get(0).getStatus() == 1 && result.getResponses().get(0).getData().size() > 0
							&& (result.getResponses().get(0).getMeta().equals("ADD_CBBC_LIST") || result.getResponses().get(0).getMeta().equals("UPDATE_CBBC_LIST"))){
						int page = result.getResponses().get(0).getPage();
						int pageSize = result.getResponses().get(0).getPageSize();
						totalRecords = result.getResponses().get(0).getTotalRecNum();
						ArrayList<CBBCListResponse> responses = result.getResponses().get(0).getData();
						addItems(page, pageSize, responses);
						
						// Only ADD responses with a non-null id update the footer, so periodic
						// updates leave it alone. For example, page 2 with pageSize 20 and
						// totalRecords 55 gives 60 >= 55 and shows no more records; with 80
						// records it shows load more.
						if(result.getResponses().get(0).getMeta() == null || (result.getResponses().get(0).getId() != null && !result.getResponses().get(0).getMeta().equals("UPDATE_CBBC_LIST"))){
							if((page + 1) * pageSize >= totalRecords){
								tvFragmentDetailQuoteRelatedMore.setText(R.string.no_more_records);
							}else{
								tvFragmentDetailQuoteRelatedMore.setText(R.string.load_more);
							}
						}
					}else if(result.getResponses().get(0).getTotalRecNum() == 0){
						// An empty result with a zero total marks the end, while an empty page
						// with a nonzero total leaves the footer unchanged.
						tvFragmentDetailQuoteRelatedMore.setText(R.string.no_more_records);
					}
				}else{
					tvFragmentDetailQuoteRelatedMore.setText(R.string.no_more_records);
				}
				// The progress bar is hidden on every path, including failed or ignored responses.
				pbQuoteRelatedDetail.setVisibility(View.GONE);
			}
		});
	}

	// Index of the last page at 20 records per page
	private int getMaxPageIndex(){
		// Computes the ceiling of totalRecords / 20, minus one: 45 records give 2, 40 give 1, and
		// 0 gives -1, so load more does nothing until a response reports a total.
		return totalRecords / 20 + (totalRecords % 20 > 0 ? 1 : 0) - 1;
	}

	@Override
	public void onClick(View view) {
		if(view.equals(tvFragmentDetailQuoteRelatedMore)){
			// pageIndex advances only when the next page exists, so repeat taps at the end send
			// nothing.
			if(pageIndex + 1 <= getMaxPageIndex()){
				pageIndex++;
				requestList();
			}
		}else if(view.equals(rlSortStockId)){
			// A new column resets the direction to false and the toggle below flips it, so the
			// first tap sorts descending and each repeat tap reverses.
			if(!sortField.equals("stock_id")){
				sortDescending = false;
				sortField = "stock_id";
			}
			pageIndex = 0;
			// Clearing the rows and returning to page 0 lets addItems rebuild the list from
			// position 0 in the new order.
			llQuoteRelatedSharesContent.removeAllViews();
			sortDescending = !sortDescending;
			resetSortIcons();
			updateChangeHeader();
			setSortIcon(ivSortStockId, sortDescending);
			requestList();
		}else if(view.equals(rlSortLast)){
			if(!sortField.equals("last")){
				sortDescending = false;
				sortField = "last";
			}
			pageIndex = 0;
			llQuoteRelatedSharesContent.removeAllViews();
			sortDescending = !sortDescending;
			resetSortIcons();
			updateChangeHeader();
			setSortIcon(ivSortLast, sortDescending);
			requestList();
		}else if(view.equals(rlSortChange)){
			// The change area cycles through pct_change descending, pct_change ascending, change
			// descending and change ascending, then repeats, because the field swaps only after an
			// ascending pass and before the toggle.
			if(sortField.equals("pct_change") || sortField.equals("change")){
				if(!sortDescending && sortField.equals("pct_change")){
					sortField = "change";
				}else if(!sortDescending && sortField.equals("change")){
					sortField = "pct_change";
				}
			}else{
				sortDescending = false;
				sortField = "pct_change";
			}
			pageIndex = 0;
			llQuoteRelatedSharesContent.removeAllViews();
			sortDescending = !sortDescending;
			resetSortIcons();
			updateChangeHeader();
			setSortIcon(ivSortChange, sortDescending);
			requestList();
		}else{
			// Any other clicked view is treated as a row. Its tag holds the formatted code from
			// bindItem, and a view without a tag is ignored.
			if(view.getTag() != null){
				String code = view.getTag().toString();
				// This local market is an exchange code derived from the code, and it shadows the
				// field.
				String market = MarketCodeConverter.getInstance().toExchangeCode(MarketCodeConverter.getInstance().fromNumericCode(code));
	    		openDetail(code, market);
			}
		}
	}
	
	private void openDetail(String code, String market){
		// An empty code opens nothing.
		if(!EmptyChecks.isEmpty(code)){
			// The new screen's bundle starts from the back-page entries, then gets the code and
			// the strictly converted market.
			Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
			bundle.putString("DETAILSQUOTE_NUM", code);
			bundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCodeStrict(market));
			// The detail screen type follows the feed type of the row's own market, not the
			// fragment's market field.
			if(AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(market)) == QuoteFeedType.STREAMING){
				getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
			}else{
				getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
			}
		}
	}
	
	private String formatDate(String time){
		if(!EmptyChecks.isEmpty(time)){
			// The input format uses the default locale and the output format is fixed to
			// Locale.US. An empty or unparsable time is returned unchanged.
			SimpleDateFormat inFormat = new SimpleDateFormat(getParentActivity().getResources().getString(R.string.last_update_input_format));
			SimpleDateFormat outFormat = new SimpleDateFormat(getParentActivity().getResources().getString(R.string.last_update_output_format), Locale.US);
			try {
				return outFormat.format(inFormat.parse(time));
			} catch (ParseException e) {
				return time;
			}
		}else{
			return time;
		}
	}

	private void updateChangeHeader(){
		// Keeps the header label in step with bindItem, which puts absolute change first only for
		// sort field change.
		if(sortField.equals("change")){
			tvHeaderChange.setText(R.string.header_change);
		}else{
			tvHeaderChange.setText(R.string.header_pct_change);
		}
	}
	
	/**
	 * All three icons are cleared before setSortIcon marks the active column, so only one column
	 * shows a direction.
	 */
	private void resetSortIcons(){
		ViewStyler.setImageRes(ivSortStockId, getParentActivity(), R.attr.ic_sort_none);
		ViewStyler.setImageRes(ivSortChange, getParentActivity(), R.attr.ic_sort_none);
		ViewStyler.setImageRes(ivSortLast, getParentActivity(), R.attr.ic_sort_none);
	}

	private void setSortIcon(ImageView imageView, boolean sortDescending){
		if(sortDescending){
			ViewStyler.setImageRes(imageView, getParentActivity(), R.attr.ic_sort_descending);
		}
		else{
			ViewStyler.setImageRes(imageView, getParentActivity(), R.attr.ic_sort_ascending);
		}
	}
}
