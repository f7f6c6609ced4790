/*
 * Builds and updates a footer panel of "last update" rows, one row per UpdateType, stacked in the
 * order of displayOrder. The constructor inflates the footer layout, hooks up the info button and
 * creates every row hidden. Callers then pass in LastUpdateObject values through addLastUpdate,
 * which picks a row from simpleMode, data type and market and keeps only the newest entry per row.
 * refreshRows then shows rows that have data and hides the rest. The quote count, underlying and
 * reference-only rows are driven by setter flags, not by stored objects, and most setters only
 * take effect at the next refreshRows.
 */
package com.evvevik.magictrader.cn.common.view.footer;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject.DataType;
import com.evvevik.magictrader.cn.common.dialog.NoticeDialog;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 底部嵌入式 「最後更新」 view
 * 非獨立 fragment
 *
 */
public class LastUpdateView implements View.OnClickListener {
	/** 顯示順序 */
	private static final ArrayList<UpdateType> displayOrder = new ArrayList<LastUpdateView.UpdateType>();

	static {
		// buildRows adds rows in this list's order, so this list, not the enum's declaration
		// order, sets the vertical order. Every enum constant appears here once, so every type
		// gets a row.
		displayOrder.add(UpdateType.QUOTE_COUNT);
		displayOrder.add(UpdateType.STOCK);
		displayOrder.add(UpdateType.BMP_STOCK);
		displayOrder.add(UpdateType.BMP_STOCK_DL);
		displayOrder.add(UpdateType.HKEX_STOCK);
		displayOrder.add(UpdateType.HKEX_INDEX);
		displayOrder.add(UpdateType.CN_STOCK);
		displayOrder.add(UpdateType.CN_INDEX);
		displayOrder.add(UpdateType.MULTI_MARKET_INDEX);
		displayOrder.add(UpdateType.FOR_REFERENCE_ONLY);
		displayOrder.add(UpdateType.DQB);
		displayOrder.add(UpdateType.UNDERLYING);
	};

	/** 屏類型 */
	public enum UpdateType {
		QUOTE_COUNT, // 顯示 quote count, 於 HKEX 有效
		STOCK, // 股票
		BMP_STOCK, // BMP 股票
		BMP_STOCK_DL, // BMP 股票 (非活動)
		HKEX_STOCK, // 香港股票
		HKEX_INDEX, // 香港指數
		CN_STOCK, // 滬深股票通股票
		CN_INDEX, // 滬深指數
		MULTI_MARKET_INDEX, // 港股 + A股 指數合併顯示
		UNDERLYING, // 正股
		DQB, // double queue box
		FOR_REFERENCE_ONLY, // 僅供參考
	};

	private Handler handler = new Handler();

	/** BaseActivity 實例 */
	private BaseActivity activity = null;

	/** row view 的字典 */
	private HashMap<UpdateType, View> rowViews = new HashMap<LastUpdateView.UpdateType, View>();

	/** 最後更新字典 */
	private HashMap<UpdateType, LastUpdateObject> lastUpdates = new HashMap<UpdateType, LastUpdateObject>();

	/** 市場 */
	private Market market = null;

	/** 是否使用簡潔模式 */
	private boolean compact = false;

	/** 是否顯示正股 */
	private boolean showUnderlying = false;

	/** 是否使用簡單模式 */
	private boolean simpleMode = false;

	/** 僅供參考模式 */
	private boolean showReferenceOnly = false;

	/** 隱藏 row */
	private boolean hideRows = false;

	/** 沽盤資料是否訂閱狀態 */
	private boolean quoteCountActive = false;

	/** 沽盤資料是否快照狀態 */
	private boolean quoteCountCached = false;

	/** 交易沽盤數目 */
	private long quoteCount = -1;

	/** 佈局元件 */
	private View rootView;
	private LinearLayout infoButton, rowContainer;

	/**
	 * 建構子
	 *
	 * @param activity
	 *            BaseActivity實例
	 * @param inflater
	 *            LayoutInflater實例
	 * @param rootViewGroup
	 *            ViewGroup實例
	 * @param compact
	 *            是否使用簡潔模式的佈局
	 */
	public LastUpdateView(BaseActivity activity, LayoutInflater inflater, ViewGroup rootViewGroup, boolean compact) {
		// Fixed for the object's lifetime, since there is no setter; bindRow reads it to choose
		// the compact or full string for most row types.
		this.compact = compact;

		// 取得 BaseActivity實例
		this.activity = activity;

		// The two index-quote screens get the index footer layout. Both layouts must contain
		// info_button and row_container, because infoButton is used below without a null check.
		if (activity.getScreenName().equals(ScreenName.SNAPSHOT_INDEX_QUOTE) || activity.getScreenName().equals(ScreenName.STREAMING_INDEX_QUOTE))
			rootView = inflater.inflate(R.layout.last_update_footer_index, rootViewGroup, false);
		else
			rootView = inflater.inflate(R.layout.last_update_footer, rootViewGroup, false);

		// 初始化 Layout 元件
		infoButton = (LinearLayout) rootView.findViewById(R.id.info_button); // info 按鈕
		rowContainer = (LinearLayout) rootView.findViewById(R.id.row_container); // row container

		// 設置 info 按鈕的監聽器
		infoButton.setOnClickListener(this);

		// build rows
		buildRows();
	}

	/**
	 * 設置市場
	 * 
	 * @param market
	 *            市場
	 */
	public void setMarket(Market market) {
		// Only refreshRows reads this: the QUOTE_COUNT row shows only when the market is HKEX. No
		// refresh is triggered here.
		this.market = market;
	}

	/**
	 * 獲取 root view
	 * 
	 * @return root view 的view
	 */
	public View getView() {
		return rootView;
	}

	/**
	 * 設置沽盤資料
	 * 
	 * @param active
	 * @param quoteCount
	 */
	public void setQuoteCount(boolean active, long quoteCount) {
		// Shorthand for setQuoteCountState that always marks the count as not cached.
		setQuoteCountState(active, false, quoteCount);
	}

	/**
	 * 設置沽盤資料
	 *
	 * @param active
	 *            是否為活動資料
	 * @param cached
	 *            是否為緩存資料
	 * @param quoteCount
	 *            沽盤數目
	 */
	public void setQuoteCountState(boolean active, boolean cached, long quoteCount) {
		// Stored without redrawing; the row changes on the next refreshRows. The initial -1 keeps
		// the quote count row hidden, because refreshRows requires a count of zero or more.
		this.quoteCount = quoteCount;
		this.quoteCountActive = active;
		this.quoteCountCached = cached;
	}

	/**
	 * 設置是否顯示正股
	 * 
	 * @param showUnderlying
	 *            是否顯示正股
	 */
	public void setShowUnderlying(boolean showUnderlying) {
		// The only flag setter here that redraws straight away.
		this.showUnderlying = showUnderlying;
		refreshRows();
	}

	/**
	 * 設置是否使用簡單模式
	 * 
	 * @param simpleMode
	 *            是否使用簡單模式
	 */
	public void setSimpleMode(boolean simpleMode) {
		// Only changes routing for objects added after this call; entries already stored stay in
		// their rows.
		this.simpleMode = simpleMode;
	}

	/**
	 * 設置是否為僅供參考模式
	 *
	 * @param reference
	 *            是否為僅供參考模式
	 */
	public void setShowReferenceOnly(boolean reference) {
		this.showReferenceOnly = reference;
	}

	/**
	 * 設置是否隱藏 row
	 * 
	 * @param hideRow
	 *            是否隱藏 row
	 */
	public void setHideRows(boolean hideRow) {
		this.hideRows = hideRow;
	}

	/**
	 * Clears stored objects and hides every row. The quote count, underlying and reference-only
	 * flags are kept, so the next refreshRows can show those rows again.
	 */
	public void reset() {
		if (lastUpdates != null)
			lastUpdates.clear();

		if (rowContainer != null)
			for (View rowView : rowViews.values())
				clearRow(rowView);
	}

	/**
	 * Blanks the time text, hides the warning and then hides the whole row. Any exception, for
	 * example from a missing child view, is swallowed, which can leave the row only partly
	 * cleared.
	 */
	private void clearRow(View rowView) {
		try {
			TextView updateTimeTV = (TextView) rowView.findViewById(R.id.update_time_text);
			TextView lastUpdateWarningTV = (TextView) rowView.findViewById(R.id.warning_text);

			updateTimeTV.setText("");
			lastUpdateWarningTV.setVisibility(View.GONE);
			rowView.setVisibility(View.GONE);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Removes any existing rows and inflates a fresh hidden row for each type. put replaces
	 * earlier references in rowViews. The new rows stay hidden until refreshRows runs, even if
	 * lastUpdates already holds data.
	 */
	public void buildRows() {
		if (rowContainer != null) {
			rowContainer.removeAllViews();

			for (UpdateType updateType : displayOrder) {
				View rowView = activity.getLayoutInflater().inflate(R.layout.last_update_row, null, false);

				rowView.setVisibility(View.GONE);
				rowContainer.addView(rowView);

				rowViews.put(updateType, rowView);
			}
		}
	}

	/**
	 * Checks in order of priority: the quote count, underlying and reference-only flag rows first,
	 * then stored objects; anything else is cleared. Each row has its own try block, so a failure
	 * on one row does not stop the others.
	 */
	public void refreshRows() {
		for (UpdateType updateType : rowViews.keySet()) {
			try {
				LastUpdateObject lastUpdate = lastUpdates.get(updateType);

				// Example: a count of 120 with active false, cached true and market HKEX shows
				// "120". With market SH_A the row falls through and is cleared, since nothing in
				// the shown code stores a QUOTE_COUNT entry. A count of 0 is still shown.
				if (updateType == UpdateType.QUOTE_COUNT && quoteCount >= 0 && (quoteCountActive || quoteCountCached) && market == Market.HKEX) {
					rowViews.get(updateType).setVisibility(View.VISIBLE);
					bindRow(updateType, (TextView) rowViews.get(updateType).findViewById(R.id.update_time_text), (TextView) rowViews.get(updateType).findViewById(R.id.warning_text), quoteCountActive, String.valueOf(quoteCount));
				} else if (updateType == UpdateType.UNDERLYING && showUnderlying) {
					// This row and the reference-only row show fixed strings with no time, so
					// bindRow is not used.
					rowViews.get(updateType).setVisibility(View.VISIBLE);
					((TextView) rowViews.get(updateType).findViewById(R.id.update_time_text)).setText(R.string.last_update_underlying);
				} else if (updateType == UpdateType.FOR_REFERENCE_ONLY && showReferenceOnly) {
					rowViews.get(updateType).setVisibility(View.VISIBLE);
					((TextView) rowViews.get(updateType).findViewById(R.id.update_time_text)).setText(R.string.last_update_reference_only);
				} else if (lastUpdates.containsKey(updateType)) {
					rowViews.get(updateType).setVisibility(View.VISIBLE);
					// If the stored code is empty, bindRow returns early, so the row becomes
					// visible but keeps its previous text.
					bindRow(updateType, (TextView) rowViews.get(updateType).findViewById(R.id.update_time_text), (TextView) rowViews.get(updateType).findViewById(R.id.warning_text), lastUpdate.getActive(), lastUpdate.getCode());
				} else
					clearRow(rowViews.get(updateType));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Picks the target row, merges the object into lastUpdates and redraws. If no branch matches
	 * (an unhandled market or data type), updateType stays null. The object is then stored under a
	 * null key, which no row reads.
	 */
	public void addLastUpdate(LastUpdateObject lastUpdate) {
		UpdateType updateType = null;

		// 正確的ROW
		if (simpleMode) {
			// Simple mode ignores the market. Index data goes into the STOCK row. Otherwise the
			// enabled and active flags choose between the BMP rows, and everything else also goes
			// into STOCK.
			if (lastUpdate.getDataType() != null && lastUpdate.getDataType().equals(DataType.INDEX))
				updateType = UpdateType.STOCK;
			else if (lastUpdate.getEnabled() && lastUpdate.getActive())
				updateType = UpdateType.BMP_STOCK;
			else if (lastUpdate.getEnabled() && !lastUpdate.getActive())
				updateType = UpdateType.BMP_STOCK_DL;
			else
				updateType = UpdateType.STOCK;
		} else if (lastUpdate.getDataType() == DataType.STOCK) { // 股票
			// Example: an HKEX stock with enabled true and active false goes to BMP_STOCK_DL. With
			// enabled false it goes to HKEX_STOCK whatever the active flag is.
			if (lastUpdate.getMarket() == Market.HKEX) { // 港股
				if (lastUpdate.getEnabled() && lastUpdate.getActive()) // bmp on-line
					updateType =  UpdateType.BMP_STOCK;
				else if (lastUpdate.getEnabled() && !lastUpdate.getActive()) // bmp not on-line
					updateType = UpdateType.BMP_STOCK_DL;
				else
					updateType = UpdateType.HKEX_STOCK;
			} else if (lastUpdate.getMarket() == Market.SH_N_CONNECT || lastUpdate.getMarket() == Market.SZ_N_CONNECT ) // A股
				updateType = UpdateType.CN_STOCK;
		} else if (lastUpdate.getDataType() == DataType.INDEX) { // 指數
			// Once a merged index row exists, every later index object goes into it, whatever its
			// market.
			if (lastUpdates.containsKey(UpdateType.MULTI_MARKET_INDEX))
				updateType = UpdateType.MULTI_MARKET_INDEX;
			else if (lastUpdate.getMarket() == Market.HKEX) // 港股
				if(!lastUpdate.getActive() && lastUpdates.containsKey(UpdateType.CN_INDEX)) { // 港股指數非活動且已有A股指數 -> 合併為多市場指數
					// An inactive HKEX index arriving while an A-share index is stored moves that
					// stored entry into MULTI_MARKET_INDEX. The new object is then compared
					// against it below, like any existing entry.
					LastUpdateObject item = lastUpdates.remove(UpdateType.CN_INDEX);

					lastUpdates.put(UpdateType.MULTI_MARKET_INDEX, item);
					updateType = UpdateType.MULTI_MARKET_INDEX;
				} else
					updateType = UpdateType.HKEX_INDEX;
			else if (lastUpdate.getMarket() == Market.SH_A || lastUpdate.getMarket() == Market.SZ_A ) // A股
				if (lastUpdates.get(UpdateType.HKEX_INDEX) != null && !lastUpdates.get(UpdateType.HKEX_INDEX).getActive()) { // 已有非活動的港股指數 -> 合併為多市場指數
					// Mirror of the HKEX case: an A-share index arriving while an inactive HKEX
					// index is stored moves the HKEX entry into the merged row.
					LastUpdateObject item = lastUpdates.remove(UpdateType.HKEX_INDEX);

					lastUpdates.put(UpdateType.MULTI_MARKET_INDEX, item);
					updateType = UpdateType.MULTI_MARKET_INDEX;
				} else
					updateType = UpdateType.CN_INDEX;
		} else if (lastUpdate.getDataType() == DataType.DQB) // double queue box
			updateType = UpdateType.DQB;

		// 將資料放入 lastUpdate字典 中
		if (lastUpdates.containsKey(updateType))
			try {
				// Codes must match this pattern. If either code fails to parse, the exception is
				// printed and the stored entry is kept. A strictly later time replaces the entry.
				// An equal or earlier time replaces it only when the active flag differs, so an
				// older inactive object still overwrites a newer active one.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// 時間比較 (新的比舊的遲就替換)
				if (sdf.parse(lastUpdate.getCode()).compareTo(sdf.parse(lastUpdates.get(updateType).getCode())) > 0)
					lastUpdates.put(updateType, lastUpdate);
				else if (lastUpdates.get(updateType).getActive() != lastUpdate.getActive())
					lastUpdates.put(updateType, lastUpdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		else
			lastUpdates.put(updateType, lastUpdate);

		// Redraws every row after each add, including when the incoming object was rejected.
		refreshRows();
	}


	/**
	 * 更新指定單列LastUpdate
	 *
	 * UI 也要相應改變
	 *
	 * @param updateType
	 *            類型
	 * @param updateTimeTV
	 *            lastUpdate rowView
	 * @param lastUpdateWarningTV
	 *            warning view
	 * @param isActive
	 *            是否為活動資料
	 * @param lastUpdateCode
	 *            最後更新代碼
	 */
	private void bindRow(UpdateType updateType, TextView updateTimeTV, TextView lastUpdateWarningTV, boolean isActive, String lastUpdateCode) {
		// An empty code or a missing time view leaves the row text unchanged.
		if (updateType == null || updateTimeTV == null || EmptyChecks.isEmpty(lastUpdateCode))
			return;

		switch (updateType) {
		case QUOTE_COUNT:
			// Here the code holds the quote count string that refreshRows passes in, not a time.
			updateTimeTV.setText(activity.getString(R.string.last_update_quote_count, lastUpdateCode));
			lastUpdateWarningTV.setVisibility(View.GONE);
			break;

		case STOCK:
			if (isActive)
				updateTimeTV.setText(activity.getString(R.string.last_update_stock_active, lastUpdateCode));
			else
				updateTimeTV.setText(activity.getString(R.string.last_update_stock_inactive, lastUpdateCode));

			lastUpdateWarningTV.setVisibility(View.GONE);
			break;

		// bmp
		case BMP_STOCK:
			if (compact)
				updateTimeTV.setText(activity.getString(R.string.last_update_bmp_stock_compact, lastUpdateCode));
			else
				updateTimeTV.setText(activity.getString(R.string.last_update_bmp_stock, lastUpdateCode));

			lastUpdateWarningTV.setVisibility(View.GONE);
			break;
		// The only case that shows the warning view. The non-compact form reuses the generic
		// inactive stock string.
		case BMP_STOCK_DL:
			if (compact)
				updateTimeTV.setText(activity.getString(R.string.last_update_bmp_stock_dl_compact, lastUpdateCode));
			else
				updateTimeTV.setText(activity.getString(R.string.last_update_stock_inactive, lastUpdateCode));

			lastUpdateWarningTV.setVisibility(View.VISIBLE);
			break;

		case HKEX_STOCK:
			if (compact) {
				if (isActive)
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_stock_active_compact, lastUpdateCode));
				else
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_stock_inactive_compact, lastUpdateCode));
			} else {
				if (isActive)
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_stock_active, lastUpdateCode));
				else
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_stock_inactive, lastUpdateCode));
			}

			lastUpdateWarningTV.setVisibility(View.GONE);
			break;

		case CN_STOCK:
			if (compact) {
				// The text depends on which connect markets have pending requests in AppState, not
				// on isActive. If neither market is pending, the text is left as it was.
				if (AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT) && AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT))
					updateTimeTV.setText(activity.getString(R.string.last_update_cn_stock_both_compact, lastUpdateCode));
				else if (AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT))
					updateTimeTV.setText(activity.getString(R.string.last_update_cn_stock_sh_compact, lastUpdateCode));
				else if (AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT))
					updateTimeTV.setText(activity.getString(R.string.last_update_cn_stock_sz_compact, lastUpdateCode));
			} else {
				if (AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT) && AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT))
					updateTimeTV.setText(activity.getString(R.string.last_update_cn_stock_both, lastUpdateCode));
				else if (AppState.getInstance().getPendingRequests().containsKey(Market.SH_N_CONNECT))
					updateTimeTV.setText(activity.getString(R.string.last_update_cn_stock_sh, lastUpdateCode));
				else if (AppState.getInstance().getPendingRequests().containsKey(Market.SZ_N_CONNECT))
					updateTimeTV.setText(activity.getString(R.string.last_update_cn_stock_sz, lastUpdateCode));
			}

			lastUpdateWarningTV.setVisibility(View.GONE);
			break;

		case HKEX_INDEX:
			if (compact) {
				if (isActive)
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_index_active_compact, lastUpdateCode));
				else
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_index_inactive_compact, lastUpdateCode));
			} else {
				if (isActive)
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_index_active, lastUpdateCode));
				else
					updateTimeTV.setText(activity.getString(R.string.last_update_hkex_index_inactive, lastUpdateCode));
			}

			lastUpdateWarningTV.setVisibility(View.GONE);
			break;

		case CN_INDEX:
			if (compact)
				updateTimeTV.setText(activity.getString(R.string.last_update_cn_index_compact, lastUpdateCode));
			else
				updateTimeTV.setText(activity.getString(R.string.last_update_cn_index, lastUpdateCode));

			lastUpdateWarningTV.setVisibility(View.GONE);
			break;

		case MULTI_MARKET_INDEX:
			if (compact)
				updateTimeTV.setText(activity.getString(R.string.last_update_multi_market_index_compact, lastUpdateCode));
			else
				updateTimeTV.setText(activity.getString(R.string.last_update_multi_market_index, lastUpdateCode));

			lastUpdateWarningTV.setVisibility(View.GONE);
			break;

		// Does not touch the warning view, so it keeps whatever visibility it had; clearRow hides
		// it.
		case DQB: // double queue box
			if (compact)
				updateTimeTV.setText(activity.getString(R.string.last_update_dqb_compact, lastUpdateCode));
			else
				updateTimeTV.setText(activity.getString(R.string.last_update_dqb, lastUpdateCode));
			break;

		// Reached for UNDERLYING and FOR_REFERENCE_ONLY, which addLastUpdate never routes objects
		// to, so their text is left unchanged.
		default:
			break;
		}
	}

	/**
	 * 已有HKEX權限
	 * 
	 * @return true -> 已有市場權限, 沒有則為 false
	 */
	private boolean hasHkexAccess() {
		// Checked each time the info button is clicked, so the dialog reflects current access.
		return MarketAccessChecker.hasMarketAccess(Market.HKEX);
	}

	/**
	 * 是否有開 滬深通 的市場權限
	 *
	 * @return 如果至少有開 其中一項 則返回 true, 否則返回 false
	 */
	private boolean hasCnConnectAccess() {
		// True when access to either connect market is granted.
		return MarketAccessChecker.hasMarketAccess(Market.SH_N_CONNECT) || MarketAccessChecker.hasMarketAccess(Market.SZ_N_CONNECT);
	}

	/**
	 * 是否有 BMP 第一頁
	 *
	 * @return 是否有
	 */
	private boolean hasBmpMainpage() {
		// Looks up the flag string in the global flag set on each call.
		return FlagRegistry.getInstance().getFlags().contains("MT_BMP_MAINPAGE");
	}

	/**
	 * 點擊 InfoButton 時會彈出 NoticeDialog
	 */
	@Override
	public void onClick(View v) {
		// The view is registered only on infoButton; the identity check keeps any other view from
		// opening the dialog.
		if (v == infoButton)
			new NoticeDialog(activity, hasHkexAccess(), hasCnConnectAccess(), hasBmpMainpage()).show();
	}

	/**
	 * @return The last update dates for each UpdateType
	 */
	public HashMap<UpdateType, LastUpdateObject> getLastUpdates() {
		// Returns the live map, not a copy. A caller's changes to it show up at the next
		// refreshRows and affect the merge decisions in addLastUpdate.
		return lastUpdates;
	}
}
