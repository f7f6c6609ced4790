/*
 * Shows one market index as a header (name, code and region, change text, delayed flag), a grid of
 * labelled quote cells, and a watch button with a tag popup menu. The grid comes from a per-market
 * string array of JSON rows, and rows marked expandable appear only after the grid or toggle is
 * tapped. Data arrives two ways: setIndexQuote hands over a whole StockQuote that
 * updateIndexValues writes into every cell, while setSnapshot, setRealtimeQuote, setCloseQuote and
 * setStatusResponse store streaming parts that updateField writes one cell at a time with a flash.
 * Both paths find cells through viewsByField, which rebuildGrid refills, so values must be
 * reapplied after each rebuild. Watchlist callbacks from WatchlistManager2 are posted through
 * handler to refresh the watch icon and menu and to hide the loading indicator.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.DerivativeQuote;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistBaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.enums.QuoteField;
import com.evvevik.magictrader.cn.quote.util.MarketResources;
import com.evvevik.magictrader.cn.quote.obj.QuoteListHolder;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexStatusResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.quote.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快照指数项
 *
 */
public class SnapshotIndexQuoteFragment2 extends WatchlistBaseFragment implements View.OnClickListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {

	/**
	 * Source for the whole-quote path; while it is null, refreshView and updateIndexValues write
	 * no values.
	 */
	private StockQuote indexQuote;						//指数
	/**
	 * Counts of rising, falling and unchanged stocks, read by the three NUM_STOCK cells on both
	 * paths.
	 */
	private IndexStatusResponse statusResponse;

	private ImageView marketIcon = null;
	private TextView titleText = null;
	private AutoResizeTextView lastPriceText = null;
	private AutoResizeTextView flagText = null;
	private TextView changeText = null;
	private ImageView watchButton = null;
	private ImageView popupAnchor = null;
	private ImageView expandToggle = null;
	private LinearLayout gridLayout = null;

	/**
	 * Kept so refreshView can restore the change text after clearValues blanks it.
	 */
	private String changeInfo = "";
	/**
	 * Shown in the header's large text by refreshView; setSnapshot overwrites it from the
	 * snapshot's name table.
	 */
	private String indexName = "";
	/**
	 * Set from the fragment arguments or from setIndexQuote. setSnapshot and the HKEX branches
	 * parse it with Integer.parseInt, so there it must hold digits.
	 */
	public String quoteNumber = "";

	/**
	 * Resource id of the loaded layout array; -1 means none is loaded yet, and applyMarketLayout
	 * compares against it to skip reloading.
	 */
	private int gridLayoutRes = -1;
	/**
	 * Each entry is a JSON object with an "item" array of field codes and an optional boolean
	 * "expand".
	 */
	private String[] layoutStrings = null;				//指数项列表
	private ArrayList<Boolean> expandedFlags = new ArrayList<>();
	/**
	 * One holder per row, in the order of the layout array.
	 */
	private ArrayList<QuoteListHolder> itemGroups = new ArrayList<>();								//当前布局的所有项
	/**
	 * Maps a field to its inflated cell, only for rows currently on screen. A field listed twice
	 * keeps only the later cell, since put replaces the earlier one.
	 */
	private HashMap<QuoteField, View> viewsByField = new HashMap<>();

	/**
	 * The streaming parts below are stored so onClick can replay them into the fresh cells after
	 * the grid is rebuilt.
	 */
	private ReferenceDataPacket snapshot = null;		//快照行情
	private QuoteUpdate realtimeQuote = null;			//实时行情
	private AmountUpdate closeQuote = null;
	private DerivativeQuote priceQuote = null;
	private InstrumentSnapshot depthQuote = null;

	/**
	 * True when any row of the loaded layout is marked expandable; it decides whether the toggle
	 * is shown and clickable.
	 */
	private boolean hasExpandableGroups = false;
	/**
	 * Toggled by a tap on the grid or toggle; while false, expandable rows are left out of the
	 * grid.
	 */
	private boolean showAllGroups = false;

	/**
	 * Rebuilt on each refreshWatchlistState call and shown from popupAnchor only while the symbol
	 * is in the watchlist.
	 */
	private com.shehabic.droppy.DroppyMenuPopup.Builder popupMenu;
	/**
	 * The "tag setting" item; onClick tells it apart by comparing the clicked view with it.
	 */
	private View popupMenuView;
	/**
	 * Read by call(): a clicked position with no entry here opens the tag setting screen.
	 */
	public HashMap<Integer, String> tagsByPosition = new HashMap<>();

	/**
	 * Chooses the layout array, the number formats and the region code; while null, no grid layout
	 * is loaded.
	 */
	private Market market;
	/**
	 * Inflates the view, reads market and symbol from the arguments, binds the views and routes
	 * their clicks to onClick. applyMarketLayout runs last because it writes into gridLayout and
	 * expandToggle, which must already be bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_snapshot_index_quote, container, false);

		// The market is read only when a non-empty symbol is present; the "" default keeps the
		// emptiness check away from a null string.
		if (getArguments() != null && !EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
			market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
			quoteNumber = getArguments().getString("DETAILSQUOTE_NUM");
		}

		marketIcon = (ImageView)view.findViewById(R.id.market_icon);
		titleText = (TextView)view.findViewById(R.id.title_text);
		lastPriceText = (AutoResizeTextView)view.findViewById(R.id.name_text);
		flagText = (AutoResizeTextView)view.findViewById(R.id.flag_text);
		changeText = (TextView)view.findViewById(R.id.change_info_text);
		watchButton = (ImageView)view.findViewById(R.id.watch_button);
		popupAnchor = (ImageView)view.findViewById(R.id.popup_anchor);
		expandToggle = (ImageView)view.findViewById(R.id.expand_toggle);
		// Hidden until applyMarketLayout finds a layout with expandable rows.
		expandToggle.setVisibility(View.GONE);
		gridLayout = (LinearLayout)view.findViewById(R.id.grid_layout);
		gridLayout.setOnClickListener(this);
		expandToggle.setOnClickListener(this);
		watchButton.setOnClickListener(this);
		popupAnchor.setOnClickListener(this);
		ViewStyler.setImageRes(marketIcon, getParentActivity(), MarketResources.getMarketColor(market));
		applyMarketLayout();
		return view;


	}
	/**
	 * Picks the field layout for the market: the four mainland markets share china_index_fields
	 * and HKEX has its own. Any other market leaves layoutRes at -1, and the current grid stays as
	 * it is.
	 */
	private void applyMarketLayout() {
		if (market != null) {
			int layoutRes = -1;
			switch (market) {
				case SH_N_CONNECT:
					layoutRes = R.array.china_index_fields;
					break;
				case SH_A:
					layoutRes = R.array.china_index_fields;
					break;
				case SZ_N_CONNECT:
					layoutRes = R.array.china_index_fields;
					break;
				case SZ_A:
					layoutRes = R.array.china_index_fields;
					break;
				case HKEX:
					layoutRes = R.array.hkex_index_fields;
					break;
			}
			// Skips reparsing when the array is already loaded. For example, moving from SH_A to
			// SZ_A keeps china_index_fields, so the existing cells and their values survive.
			if (layoutRes > 0 && layoutRes != gridLayoutRes) {								//防止重复加载布局
				gridLayoutRes = layoutRes;
				layoutStrings = getActivity().getResources().getStringArray(gridLayoutRes);
				parseLayoutConfig(layoutStrings);
				// Without expandable rows the toggle becomes INVISIBLE, which keeps its space, and
				// both click listeners are removed, so taps on the grid do nothing.
				if (hasExpandableGroups) {
					expandToggle.setVisibility(View.VISIBLE);
					gridLayout.setOnClickListener(this );
					expandToggle.setOnClickListener(this);
				} else {
					expandToggle.setVisibility(View.INVISIBLE);
					gridLayout.setOnClickListener(null);
					expandToggle.setOnClickListener(null);
				}
			}
		}
	}
	/**
	 * Refreshes the watch icon and tag menu against the current default watchlist whenever the
	 * screen returns, but only once a symbol is known.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!EmptyChecks.isEmpty(quoteNumber)) {
			refreshWatchlistState();
		}
	}
	/**
	 * Rebuilds itemGroups from the JSON strings. Each string is parsed inside its own try, so a
	 * malformed row is skipped with a stack trace and the others are kept. Codes that
	 * QuoteField.fromCode does not recognise are dropped. The method ends by rebuilding the grid.
	 */
	private void parseLayoutConfig(String[] layoutStrings) {						//设置布局
		itemGroups.clear();
		expandedFlags.clear();
		hasExpandableGroups = false;
		for (String layoutString : layoutStrings) {
			try {
				ArrayList<QuoteField> holdItems = new ArrayList<>();
				JSONObject layoutConfig = new JSONObject(layoutString);
				// getJSONArray throws when "item" is missing, which drops the whole row.
				JSONArray itemsArray = layoutConfig.getJSONArray("item");
				for ( int i = 0; i < itemsArray.length(); i++) {
					String item = itemsArray.getString(i);
					if (QuoteField.fromCode(item) != null) {
						holdItems.add(QuoteField.fromCode(item));
					}
				}
				QuoteListHolder holders = new QuoteListHolder();
				// A row without "expand" is treated as always visible.
				holders.setExpandable(layoutConfig.optBoolean("expand", false));
				holders.setItems(holdItems);
				itemGroups.add(holders);

				// The flag is cleared at the start of each parse, so it reflects only this layout.
				if (!hasExpandableGroups && holders.isExpandable()) {
					hasExpandableGroups = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		rebuildGrid();																//重设布局
	}
	/**
	 * Clears the grid and viewsByField and then builds one horizontal row per visible group, with
	 * weightSum equal to the item count. Each item adds 1 to count, and a real cell takes count as
	 * its weight and resets it, so ADD_TO_NEXT items widen the next cell. For example,
	 * [ADD_TO_NEXT, HIGH, LOW] gives HIGH weight 2 and LOW weight 1 out of 3. EMPTY and DIVIDER do
	 * not reset count, so the cell after them also carries their units.
	 */
	private void rebuildGrid() {													//重设布局
		gridLayout.removeAllViews();
		viewsByField.clear();
		for (QuoteListHolder holder : itemGroups) {
			// Expandable rows are included only while showAllGroups is true.
			if (showAllGroups || !holder.isExpandable()) {
				float itemWeight = holder.getItems().size();
				LinearLayout groupLayout = new LinearLayout(getContext());
				groupLayout.setWeightSum(itemWeight);
				float count = 0.0f;
				for (QuoteField field : holder.getItems()) {
					count += 1.0f;
					// The params are built before the type checks so that the weight carries every
					// unit counted so far.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, count);
					if (field == QuoteField.ADD_TO_NEXT) {
						continue;
					}
					if (field == QuoteField.EMPTY) {
						View emptyView = getActivity().getLayoutInflater().inflate(R.layout.item_index_quote_empty, null, false);
						emptyView.setLayoutParams(params);
						// Hides the divider when the EMPTY item's first position in the row is the
						// last index, for example index 2 in a row of three.
						if (holder.getItems().indexOf(field) >= holder.getItems().size() - 1) {
							emptyView.findViewById(R.id.divider).setVisibility(View.GONE);
						}
						groupLayout.addView(emptyView);
					}else if (field == QuoteField.DIVIDER) {
						View verticalDivider = getActivity().getLayoutInflater().inflate(R.layout.item_index_quote_divider, null, false);
						verticalDivider.setLayoutParams(params);
						groupLayout.addView(verticalDivider);
					}else if (field == QuoteField.PRICE_CHANGE_GROUP) {
						View priceChangeView = getActivity().getLayoutInflater().inflate(R.layout.item_index_quote_price_change, null, false);
						priceChangeView.setLayoutParams(params);
						groupLayout.addView(priceChangeView);
						// Only PRICE_CHANGE_GROUP and ordinary fields are registered in
						// viewsByField; EMPTY and DIVIDER cells are layout only and never receive
						// values.
						viewsByField.put(field, priceChangeView);
						count = 0.0f;
					} else {
						View cellView = getActivity().getLayoutInflater().inflate(R.layout.item_index_quote_field, null, false);
						params.gravity = Gravity.BOTTOM;
						cellView.setLayoutParams(params);
						TextView labelText = (TextView)cellView.findViewById(R.id.field_label);
						// Fields that getFieldLabel does not cover get an empty label.
						labelText.setText(getFieldLabel(field));
						groupLayout.addView(cellView);
						viewsByField.put(field, cellView);
						count = 0.0f;
					}
				}
				gridLayout.addView(groupLayout);
			}
		}
	}
	/**
	 * Maps nine fields to their string resources; any other field, for example AVG_PRICE or
	 * PRICE_CHANGE_GROUP, gets "".
	 */
	private String getFieldLabel(QuoteField field) {								//字段标题
		String label = "";
		switch (field) {
			case HIGH:
				label = getString(R.string.high);
				break;
			case OPEN:
				label = getString(R.string.open);
				break;
			case VOLUME:
				label = getString(R.string.volume);
				break;
			case LOW:
				label = getString(R.string.low);
				break;
			case CLOSE:
				label = getString(R.string.close);
				break;
			case TURNOVER:
				label = getString(R.string.turnover);
				break;
			case NUM_STOCK_UP:
				label = getString(R.string.num_stock_up);
				break;
			case NUM_STOCK_DOWN:
				label = getString(R.string.num_stock_down);
				break;
			case NUM_STOCK_EVEN:
				label = getString(R.string.num_stock_even);
				break;
		}
		return label;
	}
	//=============================================================================
	//===================================Setter====================================
	//=============================================================================
	public void setIndexName(String indexName) {
		// Empty names are ignored. updateIndexValues writes only grid cells, so the stored name
		// reaches the header on the next refreshView.
		if (!EmptyChecks.isEmpty(indexName)) {
			this.indexName = indexName;
			updateIndexValues();
		}
	}
	/**
	 * Entry point of the whole-quote path. A null quote is stored but changes nothing else. The
	 * layout is applied before refreshView so that the cells exist to be filled. The watch state
	 * is refreshed because the symbol may have changed.
	 */
	public void setIndexQuote(StockQuote indexQuote, Market market) {
		this.indexQuote = indexQuote;
		if (indexQuote != null) {
			quoteNumber = this.indexQuote.getSymbol();
			this.market = market;
			applyMarketLayout();
			refreshView();

			refreshWatchlistState();
		}
	}
	/**
	 * 设置指数状态
	 */
	public void setStatusResponse(IndexStatusResponse statusResponse) {
		// For a market whose entry in AppState's pending requests is STREAMING, only the three
		// count cells are rewritten with a flash. Any other market rewrites every cell through
		// updateIndexValues, which also needs indexQuote.
		this.statusResponse = statusResponse;
		if (statusResponse != null) {
			if (AppState.getInstance().getPendingRequests().get(this.market)== QuoteFeedType.STREAMING) {
				updateField(QuoteField.NUM_STOCK_UP);
				updateField(QuoteField.NUM_STOCK_DOWN);
				updateField(QuoteField.NUM_STOCK_EVEN);
			} else {
				updateIndexValues();
			}
		}
	}
	/**
	 * Looks up the index name in the snapshot's name table by the numeric symbol and puts it in
	 * the header. The title is built from the IndexCode name for that number and the market's
	 * region code, so quoteNumber must be numeric and market non-null here.
	 */
	public void setSnapshot(ReferenceDataPacket snapshot) {
		this.snapshot = snapshot;
		if (snapshot != null) {
			indexName = snapshot.getNames().get(Integer.parseInt(quoteNumber));
			lastPriceText.setFittedText(indexName);
			titleText.setText(String.format("%s:%s ",IndexCode.getNameByValue(Integer.parseInt(quoteNumber)),market.getRegionCode()));
		}
	}
	/**
	 * Stores the realtime part and rewrites the six cells that read it. A null value is accepted:
	 * those cases check for null, and the price group then shows blanks in the even colour.
	 */
	public void setRealtimeQuote(QuoteUpdate realtimeQuote) {
		this.realtimeQuote = realtimeQuote;
		updateField(QuoteField.PRICE_CHANGE_GROUP);
		updateField(QuoteField.HIGH);
		updateField(QuoteField.LOW);
		updateField(QuoteField.OPEN);
		updateField(QuoteField.VOLUME);
		updateField(QuoteField.TURNOVER);
	}
	/**
	 * Stores the close part, then rewrites CLOSE and the cells whose colour or change is measured
	 * against its previous close.
	 */
	public void setCloseQuote(AmountUpdate closeQuote) {
		this.closeQuote = closeQuote;
		updateField(QuoteField.CLOSE);
		updateField(QuoteField.PRICE_CHANGE_GROUP);
		updateField(QuoteField.HIGH);
		updateField(QuoteField.LOW);
		updateField(QuoteField.OPEN);
	}

	//=============================================================================
	//=================================Others======================================
	//=============================================================================
	private void refreshView() {
		// Clears first, so a field that the new quote does not fill won't show an older value.
		// Here the title uses the raw quoteNumber, whereas setSnapshot uses the IndexCode name.
		clearValues();
		if (indexQuote != null) {
			updateIndexValues();
			titleText.setText(String.format("%s:%s ", quoteNumber,market.getRegionCode()));
			lastPriceText.setFittedText(indexName);
			changeText.setText(changeInfo);
			// The delayed flag follows the quote's delayed state on every refresh.
			if (indexQuote.isDelayed()) {
				flagText.setVisibility(View.VISIBLE);
			} else {
				flagText.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Writes each mapped cell from indexQuote without flashing. Prices of zero or less show blank.
	 * Volume and turnover show blank only at -1 or below, so a zero is still formatted. Price
	 * colours compare with the quote's close. Each cell has its own try, so a failure in one cell
	 * is swallowed and the remaining cells are still written.
	 */
	private void updateIndexValues() {
		if (indexQuote != null) {
			for (QuoteField field : viewsByField.keySet()) {
				try {
					View cellView = viewsByField.get(field);
					AutoResizeTextView priceText = (AutoResizeTextView)cellView.findViewById(R.id.field_value);
					switch (field) {
						case HIGH:
							// For example, a high of 3050 against a close of 3000 gives text_up,
							// and a high equal to the close gives text_even.
							String high = indexQuote.getHigh() > 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(indexQuote.getHigh())) : "";
							priceText.setFittedText(high);
							ViewStyler.setTextStyle(priceText, getParentActivity(), compareColor(indexQuote.getHigh(), indexQuote.getClose()));
							break;
						case OPEN:
							String open = indexQuote.getOpen() > 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(indexQuote.getOpen())) : "";
							priceText.setFittedText(open);
							ViewStyler.setTextStyle(priceText, getParentActivity(), compareColor(indexQuote.getOpen(), indexQuote.getClose()));
							break;
						case VOLUME:
							// The check is > -1L, so a volume of 0 is formatted rather than left
							// blank.
							String volume = indexQuote.getVolume() > -1L ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.VOLUME, String.valueOf(indexQuote.getVolume())) : "";
							priceText.setFittedText(volume);
							break;
						case LOW:
							String low = indexQuote.getLow() > 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(indexQuote.getLow())) : "";
							priceText.setFittedText(low);
							ViewStyler.setTextStyle(priceText, getParentActivity(), compareColor(indexQuote.getLow(), indexQuote.getClose()));
							break;
						case CLOSE:
							String close = indexQuote.getClose()> 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(indexQuote.getClose())) : "";
							priceText.setFittedText(close);
							break;
						case TURNOVER:
							String turnover = indexQuote.getTurnover() > -1d ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.TURNOVER, String.valueOf(indexQuote.getTurnover())) : "";
							priceText.setFittedText(turnover);
							break;
						case NUM_STOCK_UP:
							if (statusResponse != null) {
								priceText.setFittedText(String.valueOf(statusResponse.getNumUp()));
								ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.text_up);
							}
							break;
						case NUM_STOCK_DOWN:
							if (statusResponse != null) {
								priceText.setFittedText(String.valueOf(statusResponse.getNumDown()));
								ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.text_down);
							}
							break;
						case NUM_STOCK_EVEN:
							if (statusResponse != null) {
								priceText.setFittedText(String.valueOf(statusResponse.getNumEven()));
								ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.text_even);
							}
							break;
						case PRICE_CHANGE_GROUP:
							// Uses the quote's own last, change and percent and passes false, so
							// no flash is drawn.
							bindPriceChangeGroup(cellView, indexQuote.getLast(), indexQuote.getChange(), indexQuote.getChangePercent(), false);
							break;
					}
				} catch (Exception e) {

				}
			}
		}
	}
	/**
	 * Streaming path: rewrites one cell only if that field has a cell on screen, so fields in
	 * hidden rows are skipped until a rebuild replays them. Before setting new text it captures
	 * the old text, so PriceChangeDrawables can compare the two and pick the flash. A colour
	 * against the previous close is applied only when closeQuote exists and its previous close is
	 * above 0. All exceptions are swallowed.
	 */
	private void updateField(QuoteField field) {
		try {
			if (viewsByField.containsKey(field)) {
				View cellView = viewsByField.get(field);
				AutoResizeTextView priceText = (AutoResizeTextView)cellView.findViewById(R.id.field_value);
				String oldText;
				switch (field) {
					case HIGH:
						if (realtimeQuote != null) {
							// Read before setFittedText, because the flash compares the old text
							// with the new one.
							oldText = priceText.getText().toString();
							String high = realtimeQuote.getOpen() > 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(realtimeQuote
											.getOpen())) : "";
							priceText.setFittedText(high);
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), priceText, oldText));
							if (closeQuote != null) {
								if (closeQuote.getPreviousClose() > 0f) {
									ViewStyler.setTextStyle(priceText, getParentActivity(), compareColor(realtimeQuote.getOpen(), closeQuote.getPreviousClose()));
								}
							}
						}
						break;
					case OPEN:
						if (realtimeQuote != null) {
							oldText = priceText.getText().toString();
							String open = realtimeQuote.getClose() > 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(realtimeQuote
											.getClose())) : "";
							priceText.setFittedText(open);
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), priceText, oldText));
							if (closeQuote != null) {
								if (closeQuote.getPreviousClose() > 0f) {
									ViewStyler.setTextStyle(priceText, getParentActivity(), compareColor(realtimeQuote.getClose(), closeQuote.getPreviousClose()));
								}
							}
						}
						break;
					case VOLUME:
						if (realtimeQuote != null) {
							String volume = realtimeQuote.getVolume() > -1L ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.VOLUME, String.valueOf(realtimeQuote.getVolume())) : "";
							priceText.setFittedText(volume);
						}
						break;
					case LOW:
						if (realtimeQuote != null) {
							oldText = priceText.getText().toString();
							String low = realtimeQuote.getHigh() > 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(realtimeQuote
											.getHigh())) : "";
							priceText.setFittedText(low);
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), priceText, oldText));
							if (closeQuote != null) {
								if (closeQuote.getPreviousClose() > 0f) {
									ViewStyler.setTextStyle(priceText, getParentActivity(), compareColor(realtimeQuote.getHigh(), closeQuote.getPreviousClose()));
								}
							}
						}
						break;
					case CLOSE:
						// The CLOSE cell depends only on closeQuote, so it also updates when no
						// realtime quote has arrived yet.
						if (closeQuote != null) {
							oldText = priceText.getText().toString();
							String close = closeQuote.getPreviousClose() > 0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(closeQuote.getPreviousClose())) : "";
							priceText.setFittedText(close);
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), priceText, oldText));
						}
						break;
					case TURNOVER:
						if (realtimeQuote != null) {
							String turnover = realtimeQuote.getTurnover() > -1L ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.TURNOVER, String.valueOf(realtimeQuote.getTurnover())) : "";
							priceText.setFittedText(turnover);
						}
						break;
					case NUM_STOCK_UP:
						if (statusResponse != null) {
							oldText = priceText.getText().toString();
							priceText.setFittedText(String.valueOf(statusResponse.getNumUp()));
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables
									.getChangeDrawable(getParentActivity(), priceText, oldText));
							ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.text_up);
						}
						break;
					case NUM_STOCK_DOWN:
						if (statusResponse != null) {
							oldText = priceText.getText().toString();
							priceText.setFittedText(String.valueOf(statusResponse.getNumDown()));
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables
									.getChangeDrawable(getParentActivity(), priceText, oldText));
							ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.text_down);
						}
						break;
					case NUM_STOCK_EVEN:
						if (statusResponse != null) {
							oldText = priceText.getText().toString();
							priceText.setFittedText(String.valueOf(statusResponse.getNumEven()));
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables
									.getChangeDrawable(getParentActivity(), priceText, oldText));
							ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.text_even);
						}
						break;
					case PRICE_CHANGE_GROUP:
						// Change and percent are computed only when both parts are present and the
						// previous close is positive; otherwise they stay NaN and the group shows
						// blanks in the even style. For example, a value of 3030 against a
						// previous close of 3000 gives a change of 30 and 30 / 3000 * 100 = 1.0
						// percent.
						float last = realtimeQuote != null ? realtimeQuote.getLow() : Float.NaN;
						float change = Float.NaN;
						float changePercentage = Float.NaN;
						if (realtimeQuote != null && closeQuote != null && closeQuote.getPreviousClose() > 0f) {
							change = realtimeQuote.getLow() - closeQuote.getPreviousClose();
							changePercentage = change / closeQuote.getPreviousClose() * 100;
						}
						bindPriceChangeGroup(cellView, last, change, changePercentage, true);
						break;
					case AVG_PRICE:
						// Requires both volume and turnover to be positive, so the division below
						// never divides by zero.
						if (realtimeQuote != null && realtimeQuote.getVolume() > 0 && realtimeQuote.getTurnover() > 0) {
							oldText = priceText.getText().toString();
							// The cast makes this a floating-point division; for example, a
							// turnover of 5000000 over a volume of 2000 gives 2500.
							float avg = (float)realtimeQuote.getTurnover() / realtimeQuote.getVolume();
							String avgString = avg > 0.0f ? NumberFormatter
									.getInstance().formatString(market, MarketType.INDEX,
											DataField.PRICE, String.valueOf(avg)) : "";
							priceText.setFittedText(avgString);
							FlashBackground.flashWithDrawable(priceText, PriceChangeDrawables.getChangeDrawable(getParentActivity(), priceText, oldText));
						}
						break;
				}
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Fills the price-change cell. The sign of priceChange picks the up, down or even colours for
	 * the last value, the change and the bracketed percent, and the matching arrow. The flash is
	 * drawn only when isRealTime is true.
	 */
	private void bindPriceChangeGroup(View cellView, float lastPrice, float priceChange, float changePercentage, boolean isRealTime) {
		ImageView changeImage = (ImageView)cellView.findViewById(R.id.change_image);
		AutoResizeTextView lastPriceText = (AutoResizeTextView)cellView.findViewById(R.id.last_price_text);
		AutoResizeTextView changeText = (AutoResizeTextView)cellView.findViewById(R.id.change_text);
		TextView changePercentageText = (TextView)cellView.findViewById(R.id.change_percentage_text);
		TextView changePercentageStart = (TextView)cellView.findViewById(R.id.change_percentage_start);
		TextView changePercentageEnd = (TextView)cellView.findViewById(R.id.change_percentage_end);

		// Captured before any setText so the realtime flash can compare against the previous
		// values.
		String oldChangeText = changeText.getText().toString();
		String oldChangePcrText = changePercentageText.getText().toString();

		int changeColorRes = 0;
		int lastColorRes = 0;
		int changeArrowColorRes = 0;
		// NaN is checked first because comparisons with NaN are always false. For example, a
		// change of -12.5 falls through to the down colours and 0 gives even.
		if (Float.isNaN(priceChange) || priceChange == 0) {
			changeColorRes = R.attr.text_even;
			lastColorRes = R.attr.last_price_even;
			changeArrowColorRes = R.attr.change_even;
		} else if (priceChange > 0) {
			changeColorRes = R.attr.text_up;
			lastColorRes = R.attr.last_price_up;
			changeArrowColorRes = R.attr.change_up;
		} else {
			changeColorRes = R.attr.text_down;
			lastColorRes = R.attr.last_price_down;
			changeArrowColorRes = R.attr.change_down;
		}
		ViewStyler.setTextStyle(lastPriceText, getParentActivity(), lastColorRes);
		ViewStyler.setTextStyle(changeText, getParentActivity(), changeArrowColorRes);
		ViewStyler.setTextStyle(changePercentageText, getParentActivity(), changeColorRes);
		ViewStyler.setTextStyle(changePercentageStart, getParentActivity(), changeColorRes);
		ViewStyler.setTextStyle(changePercentageEnd, getParentActivity(), changeColorRes);

		// NaN fails the > -1f test, so a missing last value shows blank.
		lastPriceText.setFittedText(lastPrice > -1f ? NumberFormatter
				.getInstance().formatString(market, MarketType.INDEX,
						DataField.PRICE, String.valueOf(lastPrice)) : "");		//最新价
		changeText.setFittedText(!Float.isNaN(priceChange) ? NumberFormatter
				.getInstance().formatString(market, MarketType.INDEX,
						DataField.PRICE_CHANGE, String.valueOf(priceChange)) : "");		//数值变化
		// A previous close that is very small can drive the percent to infinity, so infinite as
		// well as NaN percents show blank.
		changePercentageText.setText(!Float.isNaN(changePercentage) && !Float.isInfinite(changePercentage) ? NumberFormatter
				.getInstance().formatString(market, MarketType.INDEX,
						DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(changePercentage)) : "");		//百分比变化
		// The brackets are only set, never cleared, here; clearValues is what blanks them.
		if (!Float.isNaN(changePercentage) && !Float.isInfinite(changePercentage)) {
			changePercentageStart.setText("(");
			changePercentageEnd.setText(")");
		}

		setChangeArrow(priceChange, changeImage);
		// Flashes only the change and percent texts, against the values captured at the top.
		if (isRealTime) {
			FlashBackground.flashWithDrawable(changeText, PriceChangeDrawables
					.getChangeDrawable(getParentActivity(), changeText, oldChangeText));
			FlashBackground.flashWithDrawable(changePercentageText, PriceChangeDrawables
					.getChangeDrawable(getParentActivity(), changePercentageText, oldChangePcrText));
		}
	}
	/**
	 * 对应颜色
	 */
	private int compareColor(float other, float close) {
		// Returns the up, down or even colour attribute. Equal values and any NaN input reach
		// text_even, because every comparison with NaN is false.
		if (other > close) {
			return R.attr.text_up;
		} else if (other < close) {
			return R.attr.text_down;
		}
		return R.attr.text_even;
	}
	/**
	 * 设置箭头方向
	 */
	private void setChangeArrow(float priceChange, ImageView changeImage) {
		// A NaN change and a zero change both get the even arrow.
		if (!Float.isNaN(priceChange)) {
			if (priceChange > 0f) {
				ViewStyler.setImageRes(changeImage, getParentActivity(), R.attr.arrow_up);
			} else if (priceChange < 0f) {
				ViewStyler.setImageRes(changeImage, getParentActivity(), R.attr.arrow_down);
			} else {
				ViewStyler.setImageRes(changeImage, getParentActivity(), R.attr.arrow_even);
			}
		} else {
			ViewStyler.setImageRes(changeImage, getParentActivity(), R.attr.arrow_even);
		}
	}
	/**
	 * 清除数据
	 */
	public void clearValues() {
		// Blanks the header name and change text and every mapped cell. The price group has six
		// views of its own, including the arrow image and the brackets. The title, the delayed
		// flag and the stored changeInfo are left as they are.
		lastPriceText.setFittedText("");
		changeText.setText("");
		for (QuoteField field : viewsByField.keySet()) {
			View cellView = viewsByField.get(field);
			if (field == QuoteField.PRICE_CHANGE_GROUP) {
				ImageView changeImage = (ImageView)cellView.findViewById(R.id.change_image);
				AutoResizeTextView lastPriceText = (AutoResizeTextView)cellView.findViewById(R.id.last_price_text);
				AutoResizeTextView changeText = (AutoResizeTextView)cellView.findViewById(R.id.change_text);
				TextView changeStart = (TextView)cellView.findViewById(R.id.change_percentage_start);
				TextView changePercentageText = (TextView)cellView.findViewById(R.id.change_percentage_text);
				TextView changeEnd = (TextView)cellView.findViewById(R.id.change_percentage_end);
				changeImage.setImageDrawable(null);
				lastPriceText.setFittedText("");
				changeText.setFittedText("");
				changeStart.setText("");
				changePercentageText.setText("");
				changeEnd.setText("");
			} else {
				AutoResizeTextView value = (AutoResizeTextView)cellView.findViewById(R.id.field_value);
				value.setFittedText("");
			}

		}
	}
	/**
	 * 重新整理自选状态
	 */
	private void refreshWatchlistState() {
		// Rebuilds the popup menu from scratch each time so it never piles up items from earlier
		// calls. When the symbol is watched, the menu holds the entry's tags and then "tag
		// setting", and the watch icon shows as added. Otherwise it holds only "tag setting" and
		// the icon shows as not added.
		if (hasQuote(market, quoteNumber)) {
			popupMenu=new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), popupAnchor);
			LayoutInflater  inflater = (LayoutInflater) getParentActivity()
					.getSystemService(getParentActivity().LAYOUT_INFLATER_SERVICE);
			Watchlist localStore = getDefaultWatchlist();
			// Only the first entry whose symbol equals quoteNumber contributes tags, because of
			// the break.
			for (WatchlistEntry entry : localStore.getItems()) {
				if (entry.getSymbol().equals(quoteNumber)) {
					ArrayList<String> tags = entry.getTags();
					int len = tags.size();
					// At most three tags are shown; an entry with five tags lists the first three.
					for (int i = 0; i< len && i < 3; i++) {
						View popupMenuItem = inflater.inflate(
								R.layout.item_watchlist_tag, null);
						TextView popupMenuItemTextView = (TextView)popupMenuItem
								.findViewById(R.id.watchlist_tag_text);

						popupMenuItemTextView.setText(tags.get(i));
						com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(popupMenuItem);
						popupMenu.addMenuItem(droppyMenuItem);
					}
					break;
				}
			}
			popupMenuView = inflater.inflate(
					R.layout.item_tag_setting, null);
			TextView popupMenuItemTextView = (TextView)popupMenuView
					.findViewById(R.id.tag_setting_text);
			popupMenuItemTextView.setText(getParentActivity().getString(R.string.tag_setting));
			// A click on this item reaches the popupMenuView branch of onClick, which opens the
			// tag setting screen.
			popupMenuView.setOnClickListener(this);

			com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(popupMenuView);
			popupMenu.addMenuItem(droppyMenuItem);
			// Menu item clicks are also delivered to call() through the Droppy callback.
			popupMenu.setOnClick(this);
			popupMenu.setYOffset(10);

			ViewStyler.setImageRes(watchButton, getParentActivity(), R.attr.watchlist_added);
		} else {
			// Not watched: the same "tag setting" item is built, but the popup is never shown,
			// because onClick opens it only for watched symbols.
			popupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), popupAnchor);
			LayoutInflater  inflater = (LayoutInflater) getParentActivity()
					.getSystemService(getParentActivity().LAYOUT_INFLATER_SERVICE);
			popupMenuView = inflater.inflate(
					R.layout.item_tag_setting, null);
			TextView popupMenuItemTextView = (TextView)popupMenuView
					.findViewById(R.id.tag_setting_text);
			popupMenuItemTextView.setText(getParentActivity().getString(R.string.tag_setting));
			popupMenuView.setOnClickListener(this);

			com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(popupMenuView);
			popupMenu.addMenuItem(droppyMenuItem);
			popupMenu.setOnClick(this);
			popupMenu.setYOffset(10);

			ViewStyler.setImageRes(watchButton, getParentActivity(), R.attr.watchlist_not_added);
		}
	}

	//=============================================================================
	//===================================Override==================================
	//=============================================================================
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.SNAPSHOT_INDEX_QUOTE_CHILD_FRAGMENT;
	}

	/**
	 * Paired with unregisterReceivers; while registered, the watchlist callbacks below receive
	 * events from WatchlistManager2.
	 */
	@Override
	public void registerReceivers() {
		WatchlistManager2.getInstance().addListener(this);
	}

	@Override
	public void unregisterReceivers() {
		WatchlistManager2.getInstance().removeListener(this);
	}

	@Override
	public void onWatchlistRemoved(WatchlistSource source, String watchlistName) {

	}

	/**
	 * An add result only hides the loading indicator; the icon changes once onWatchlistLoaded
	 * reports this symbol.
	 */
	@Override
	public void onItemAddResult(WatchlistSource source, String watchlistName,
								Market market, String symbol,
								WatchlistResultCode errorCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				getParentActivity().hideLoading();
			}
		});
	}

	/**
	 * Rebuilds the symbol form used for this index: for HKEX it is the IndexCode name of the
	 * number, otherwise, or when that name is empty or parsing fails, the raw quoteNumber. Events
	 * for another market or symbol return early, leaving the loading indicator as it is.
	 */
	@Override
	public void onItemRemoved(WatchlistSource source, String watchlistName,
							  Market market, String symbol) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String indexSymbol = null;
				try {
					if(market == Market.HKEX){
						indexSymbol = IndexCode.getNameByValue(Integer.parseInt(quoteNumber));
					}
				} catch (Exception e) {
					indexSymbol = quoteNumber;
				}

				if (EmptyChecks.isEmpty(indexSymbol)) {
					indexSymbol = quoteNumber;
				}

				// this.market must be non-null here, because equals is called on it.
				if (!SnapshotIndexQuoteFragment2.this.market
						.equals(market)||!indexSymbol.equals(symbol)) {
					return;
				}
				refreshWatchlistState();
				getParentActivity().hideLoading();
			}
		});
	}

	/**
	 * A null or failed result hides the loading indicator and stops. On success, the state
	 * refreshes only if the item statuses hold this quote's MarketSymbol.join key; for other
	 * quotes the indicator is left for their own fragment.
	 */
	@Override
	public void onWatchlistLoaded(WatchlistSource source, String watchlistName,
								  WatchlistUpdateResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(result==null||result.getStatus()!= WatchlistResultCode.SUCCESS){
					getParentActivity().hideLoading();
					return;
				}
				if (result.getItemStatuses() == null) {
					return;
				}
				if (!result.getItemStatuses().containsKey(
						MarketSymbol.join(quoteNumber, market))) {
					return;
				}

				refreshWatchlistState();
				getParentActivity().hideLoading();
			}
		});
	}

	/**
	 * Same as onItemAddResult for the legacy callback: it only hides the loading indicator.
	 */
	@Override
	public void onItemAddResultLegacy(WatchlistSource i_source,
			String i_watchlistName, Market i_market, String i_symbol,
			WatchlistResultCode i_errorCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				getParentActivity().hideLoading();
			}
		});
	}

	/**
	 * Same matching as onItemRemoved for the legacy callback: symbol form by market, early return
	 * for other items, then refresh and hide loading.
	 */
	@Override
	public void onItemRemovedLegacy(WatchlistSource i_source,
			String i_watchlistName, Market i_market, String i_symbol) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String indexSymbol = null;
				try {
					if(i_market == Market.HKEX){
						indexSymbol = IndexCode.getNameByValue(Integer.parseInt(quoteNumber));
					}
				} catch (Exception e) {
					indexSymbol = quoteNumber;
				}

				if (EmptyChecks.isEmpty(indexSymbol)) {
					indexSymbol = quoteNumber;
				}

				if (!SnapshotIndexQuoteFragment2.this.market
						.equals(i_market)||!indexSymbol.equals(i_symbol)) {
					return;
				}
				refreshWatchlistState();
				getParentActivity().hideLoading();
			}
		});
	}

	@Override
	public void onWatchlistOperationResult(WatchlistSource source,
			String watchlistName, WatchlistResultCode result) {

	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

	}

	/**
	 * Safe to call before onCreateView; the text is stored and shown by the next refreshView.
	 */
	public void setChangeInfo(String changeInfo) {
		this.changeInfo = changeInfo;
		if (changeText != null) {
			changeText.setText(this.changeInfo);
		}
	}

	/**
	 * Handles four click targets. A tap on the grid or toggle flips the expanded state. The watch
	 * button adds or removes the symbol. The anchor opens the tag menu. The tag-setting item opens
	 * the tag setting screen.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(gridLayout) || v.equals(expandToggle))
		{
				showAllGroups = !showAllGroups;
				if (showAllGroups) {
					ViewStyler.setImageRes(expandToggle, getParentActivity(), R.attr.collapse);
				} else {
					ViewStyler.setImageRes(expandToggle, getParentActivity(), R.attr.expand);
				}
				// rebuildGrid inflates fresh empty cells, so the stored data must be written in
				// again below.
				rebuildGrid();

				// A streaming market replays each stored part through its setter; a null part
				// either writes nothing or, for the realtime part, blanks its cells. Other markets
				// replay the whole quote, which does nothing when indexQuote is null.
				if (AppState.getInstance().getPendingRequests().get(market)== QuoteFeedType.STREAMING) {
					setSnapshot(snapshot);
					setRealtimeQuote(realtimeQuote);
					setCloseQuote(closeQuote);
					setStatusResponse(statusResponse);
				} else {
					setIndexQuote(indexQuote, market);
				}

		}
		else if (v.equals(watchButton))
		{
			Watchlist localStore = getDefaultWatchlist();
			if (localStore != null) {
				// For HKEX the watchlist symbol is the IndexCode name of the number; other
				// markets, or a parse failure, use quoteNumber as it is.
				String symbol = null;
				try {
					if(market == Market.HKEX){
						symbol = IndexCode.getNameByValue(Integer.parseInt(quoteNumber));
					}else{
						symbol = quoteNumber;
					}
				} catch (Exception e) {
					symbol = quoteNumber;
				}

				// Membership is checked with the raw quoteNumber, while the add or remove request
				// carries symbol. The loading indicator stays up until a callback above hides it.
				if (!hasQuote(market, quoteNumber)) {
					notifyItemAdded(localStore.getWatchlistId(), market, symbol);
					getParentActivity().showLoading();
				} else {
					notifyItemRemoved(localStore.getWatchlistId(), market, symbol);
					getParentActivity().showLoading();
				}
			}
		}else if(v.equals(popupAnchor))
		{
			// The tag menu opens only for watched symbols; it was built by the latest
			// refreshWatchlistState.
			if (hasQuote(market, quoteNumber)) {
				popupMenu.build().show();
			}
		}else if(v.equals(popupMenuView))
		{
			// Saves the current page on the back stack, then passes market and symbol under the
			// same keys that onCreateView reads.
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
			bundle.putString("DETAILSQUOTE_NUM", quoteNumber);
			getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
		}
	}

	@Override
	public void call(View view, int location) {
		Log.d("Clicked on ", String.valueOf(location));
		if (EmptyChecks.isEmpty(tagsByPosition.get(location))) {
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
			bundle.putString("DETAILSQUOTE_NUM", quoteNumber);
			getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
		}
	}
}
