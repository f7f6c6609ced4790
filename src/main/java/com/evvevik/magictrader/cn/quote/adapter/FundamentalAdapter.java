/*
 * Feeds a list view with one table of company fundamentals (balance sheet, profit and loss, or
 * financial ratios), chosen by the tab index. Callers hand over the three lists of response
 * entries. For the entry at the selected position, the adapter precomputes a map from label string
 * resource id to display text, formatting each number through NumberFormatter and using a
 * not-available string, or for some percentages an empty one, where the value is NaN. The label
 * list decides which rows appear and in what order, and getView looks each label up in the active
 * tab's map. Rows are a header at index 0, then one row per label, then a footnote row on the
 * first two tabs; set the tab index before calling setPosition, since only setPosition refills the
 * map for the active tab.
 */
package com.evvevik.magictrader.cn.quote.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.BalSheetResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FinRatioResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.ProfitLossResponse;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are built on demand in getView from the maps below; getItem and getItemId return fixed
 * values, so callers cannot use them to identify rows.
 */
public class FundamentalAdapter extends BaseAdapter {
	
	/**
	 * Used for resources and the layout inflater, and cast in getView to the BaseActivity that
	 * resolves theme colours, so it must be a BaseActivity.
	 */
	private Context context;
	/**
	 * String resource ids of the rows to show, in display order; each id is also the key into the
	 * active tab's values map, and while this is null the view has no rows.
	 */
	private ArrayList<Integer> labelResIds;
	/**
	 * Text of the underlined title row at index 0; null or empty shows a blank title.
	 */
	private String header;
	/**
	 * Selects the table as the switches in setPosition and getView map it: 0 balance sheet, 1
	 * profit and loss, 2 financial ratios. Any other value fills neither a map nor the value
	 * column.
	 */
	private int tabIndex = 0;
	/**
	 * Index of the shown entry within whichever list is active; all three lists share it, so the
	 * same index is used when any of them is replaced.
	 */
	private int position = 0;

	/**
	 * Raw entries per table as handed over by the caller; the adapter keeps the caller's list
	 * reference.
	 */
	private ArrayList<ProfitLossResponse> profitLossList;
	private ArrayList<FinRatioResponse> finRatioList;
	private ArrayList<BalSheetResponse> balSheetList;
	
	/**
	 * Display text per label resource id for the entry at position, rebuilt as a new map by the
	 * matching fill method; null until a fill succeeds, and left as it was when a fill finds the
	 * position out of range.
	 */
	private HashMap<Integer, String> profitLossValues;
	private HashMap<Integer, String> finRatioValues;
	private HashMap<Integer, String> balSheetValues;
	
	
	/**
	 * Lists and labels start null, so getCount returns 0 until setLabelResIds is called.
	 */
	public FundamentalAdapter(Context c) {
		this.context = c;
	}
	
	/**
	 * Only the header row depends on this, but the whole list is redrawn.
	 */
	public void setHeader(String s) {
		this.header = s;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only stores the index: it neither refills a map nor notifies, so the row count and values
	 * stay as they were until setPosition or another setter refreshes the list.
	 */
	public void setTabIndex(int i) {
		this.tabIndex = i;
	}
	
	/**
	 * Stores the index, then rebuilds only the active tab's map; the other two maps keep the
	 * values of the earlier position until their list is set again or this runs with their tab
	 * selected. It notifies even when the fill skipped an out-of-range index.
	 */
	public void setPosition(int i) {
		this.position = i;
		
		// fill dictionary
		switch (tabIndex) {
		case 0:
			fillBalSheetValues(position);
			break;
		case 1:
			fillProfitLossValues(position);
			break;
		case 2:
			fillFinRatioValues(position);
			break;
		}
		
		this.notifyDataSetChanged();
	}
	
	public ArrayList<ProfitLossResponse> getProfitLossList() {
		return profitLossList;
	}

	/**
	 * Rebuilds the profit and loss map at the current position straight away, so the data may
	 * arrive before or after setPosition; the fill notifies only when that position is in range.
	 */
	public void setProfitLossList(ArrayList<ProfitLossResponse> profitLossList) {
		this.profitLossList = profitLossList;
		fillProfitLossValues(position);
	}
	
	/**
	 * The parameter shadows the field and callers pass the field. A null list, or an index at or
	 * past the list's size, leaves profitLossValues unchanged; a negative index throws from
	 * ArrayList.get.
	 */
	private void fillProfitLossValues(int position) {
		if (profitLossList != null) {
			if (position < profitLossList.size()) {
				ProfitLossResponse currentSet = profitLossList.get(position);
				// A fresh map each time, so keys added for one entry type do not linger when the
				// next entry has the other type.
				profitLossValues = new HashMap<Integer, String>();
				// Currency and auditor are stored as returned, with no NaN check or formatting.
				profitLossValues.put(R.string.plCurrency, currentSet.getCurrency());
				// Every amount follows one pattern: NaN maps to the not-available string,
				// otherwise String.valueOf turns the double into text for the turnover format.
				// String.valueOf uses scientific notation from 1.0E7 upward, so 12500000.0 reaches
				// the formatter as "1.25E7".
				profitLossValues.put(R.string.plOperProfit, !Double.isNaN(currentSet.getOperProfit()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getOperProfit())) : context.getResources().getString(R.string.notAvailable));
				profitLossValues.put(R.string.plExceptionItem, !Double.isNaN(currentSet.getExceptionItem()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getExceptionItem())) : context.getResources().getString(R.string.notAvailable));
				profitLossValues.put(R.string.plAssociates, !Double.isNaN(currentSet.getAssociates()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getAssociates())) : context.getResources().getString(R.string.notAvailable));
				profitLossValues.put(R.string.plProfitBeforeTax, !Double.isNaN(currentSet.getProfitBeforeTax()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getProfitBeforeTax())) : context.getResources().getString(R.string.notAvailable));
				profitLossValues.put(R.string.plTaxation, !Double.isNaN(currentSet.getTaxation()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getTaxation())) : context.getResources().getString(R.string.notAvailable));
				profitLossValues.put(R.string.plMinorities, !Double.isNaN(currentSet.getMinorities()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getMinorities())) : context.getResources().getString(R.string.notAvailable));
				profitLossValues.put(R.string.plNetProfit, !Double.isNaN(currentSet.getNetProfit()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getNetProfit())) : context.getResources().getString(R.string.notAvailable));
				// Unlike the amounts, a NaN tax rate maps to an empty string rather than the
				// not-available text; the two growth rates in addProfitLossGeneralValues do the
				// same.
				profitLossValues.put(R.string.plTaxRate, !Double.isNaN(currentSet.getTaxRate()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getTaxRate())) : "");
				profitLossValues.put(R.string.plAuditor, currentSet.getAuditor());
				
				// "S" entries get the general rows and "K" entries the bank rows; any other type
				// keeps only the common rows above, and labels with no key then show empty values.
				// getType() must not return null, since equals is called on it.
				if (currentSet.getType().equals("S")) {
					addProfitLossGeneralValues(currentSet);
				} else if (currentSet.getType().equals("K")) {
					addProfitLossBankValues(currentSet);
				}
				
				// Notifying here lets the list refresh when data arrives, not only on setPosition.
				this.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Adds the keys used only for "S" entries; relies on fillProfitLossValues having just created
	 * the map.
	 */
	private void addProfitLossGeneralValues(ProfitLossResponse currentSet) {
		profitLossValues.put(R.string.plTurnover, !Double.isNaN(currentSet.getTurnover()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getTurnover())) : context.getResources().getString(R.string.notAvailable));
		profitLossValues.put(R.string.plDepreciation, !Double.isNaN(currentSet.getDepreciation()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getDepreciation())) : context.getResources().getString(R.string.notAvailable));
		profitLossValues.put(R.string.plInterestPaid, !Double.isNaN(currentSet.getInterestPaid()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getInterestPaid())) : context.getResources().getString(R.string.notAvailable));
		profitLossValues.put(R.string.plInterestCapital, !Double.isNaN(currentSet.getInterestCapital()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getInterestCapital())) : context.getResources().getString(R.string.notAvailable));
		// Growth figures use the percentage format and fall back to an empty string on NaN.
		profitLossValues.put(R.string.plTurnoverGrowth, !Double.isNaN(currentSet.getTurnoverGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getTurnoverGrowth())) : "");
		profitLossValues.put(R.string.plNetProfitGrowth, !Double.isNaN(currentSet.getNetProfitGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getNetProfitGrowth())) : "");
	}
	
	/**
	 * Adds the "K"-only keys; all are amounts with the not-available fallback.
	 */
	private void addProfitLossBankValues(ProfitLossResponse currentSet) {
		profitLossValues.put(R.string.plOperExpenses, !Double.isNaN(currentSet.getOperExpenses()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getOperExpenses())) : context.getResources().getString(R.string.notAvailable));
		profitLossValues.put(R.string.plAssetDisposal, !Double.isNaN(currentSet.getAssetDisposal()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getAssetDisposal())) : context.getResources().getString(R.string.notAvailable));
		profitLossValues.put(R.string.plNetInterestIncome, !Double.isNaN(currentSet.getNetInterestIncome()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getNetInterestIncome())) : context.getResources().getString(R.string.notAvailable));
		profitLossValues.put(R.string.plOthOperIncome, !Double.isNaN(currentSet.getOthOperIncome()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getOthOperIncome())) : context.getResources().getString(R.string.notAvailable));
		profitLossValues.put(R.string.plBadDebt, !Double.isNaN(currentSet.getBadDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getBadDebt())) : context.getResources().getString(R.string.notAvailable));
	}

	public ArrayList<FinRatioResponse> getFinRatioList() {
		return finRatioList;
	}

	/**
	 * Same flow as setProfitLossList, for the ratio table.
	 */
	public void setFinRatioList(ArrayList<FinRatioResponse> finRatioList) {
		this.finRatioList = finRatioList;
		fillFinRatioValues(position);
	}
	
	/**
	 * Mirrors fillProfitLossValues: most ratios use the percentage format, YearHighPe and
	 * YearLowPe the ratio format, and the year high and low the price format.
	 */
	private void fillFinRatioValues(int position) {
		if (finRatioList != null) {
			if (position < finRatioList.size()) {
				FinRatioResponse currentSet = finRatioList.get(position);
				finRatioValues = new HashMap<Integer, String>();
				finRatioValues.put(R.string.frRoEquity, !Double.isNaN(currentSet.getRoEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getRoEquity())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frRoCapex, !Double.isNaN(currentSet.getRoCapex()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getRoCapex())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frRoTotalAssets, !Double.isNaN(currentSet.getRoTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getRoTotalAssets())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frDividendPayout, !Double.isNaN(currentSet.getDividendPayout()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getDividendPayout())) : context.getResources().getString(R.string.notAvailable));
				// The year high and low are tested against -1.0 instead of NaN. Any value above
				// -1.0, zero included, is formatted, so 0.0 shows as a zero price; -1.0 or less,
				// and NaN (every comparison with NaN is false), map to not-available.
				finRatioValues.put(R.string.frYearHigh, (currentSet.getYearHigh() > -1.0) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(currentSet.getYearHigh())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frYearLow, (currentSet.getYearLow() > -1.0) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(currentSet.getYearLow())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frYearHighPe, !Double.isNaN(currentSet.getYearHighPe()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(currentSet.getYearHighPe())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frYearLowPe, !Double.isNaN(currentSet.getYearLowPe()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(currentSet.getYearLowPe())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frYearHighYield, !Double.isNaN(currentSet.getYearHighYield()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getYearHighYield())) : context.getResources().getString(R.string.notAvailable));
				finRatioValues.put(R.string.frYearLowYield, !Double.isNaN(currentSet.getYearLowYield()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getYearLowYield())) : context.getResources().getString(R.string.notAvailable));
				
				// As for profit and loss, only "S" and "K" add further rows.
				if (currentSet.getType().equals("S")) {
					addFinRatioGeneralValues(currentSet);
				} else if (currentSet.getType().equals("K")) {
					addFinRatioBankValues(currentSet);
				}
				
				this.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * "S"-only ratio rows; the current, quick and inventory turnover figures use the ratio format,
	 * the rest percentages.
	 */
	private void addFinRatioGeneralValues(FinRatioResponse currentSet) {
		finRatioValues.put(R.string.frCurrentRatio, !Double.isNaN(currentSet.getCurrentRatio()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(currentSet.getCurrentRatio())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frQuickRatio, !Double.isNaN(currentSet.getQuickRatio()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(currentSet.getQuickRatio())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frLtDebtEquity, !Double.isNaN(currentSet.getLTDebtEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getLTDebtEquity())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frTotalDebtEquity, !Double.isNaN(currentSet.getTotalDebtEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getTotalDebtEquity())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frTotalDebtCapex, !Double.isNaN(currentSet.getTotalDebtCapex()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getTotalDebtCapex())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frOpm, !Double.isNaN(currentSet.getOpm()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getOpm())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frPtmp, !Double.isNaN(currentSet.getPtmp()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getPtmp())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frNpm, !Double.isNaN(currentSet.getNpm()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getNpm())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frInventoryTurnover, !Double.isNaN(currentSet.getInventoryTurnover()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(currentSet.getInventoryTurnover())) : context.getResources().getString(R.string.notAvailable));
	}
	
	/**
	 * "K"-only ratio rows; LoansEquity and DepositsEquity use the ratio format, the rest
	 * percentages.
	 */
	private void addFinRatioBankValues(FinRatioResponse currentSet) {
		finRatioValues.put(R.string.frCapitalAdequacy, !Double.isNaN(currentSet.getCapitalAdequacy()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getCapitalAdequacy())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frCostIncome, !Double.isNaN(currentSet.getCostIncome()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getCostIncome())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frLiquidFundDeposits, !Double.isNaN(currentSet.getLiquidFundDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getLiquidFundDeposits())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frLoansDeposits, !Double.isNaN(currentSet.getLoansDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getLoansDeposits())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frLoansEquity, !Double.isNaN(currentSet.getLoansEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(currentSet.getLoansEquity())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frLoansTotalAssets, !Double.isNaN(currentSet.getLoansTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getLoansTotalAssets())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frDepositsEquity, !Double.isNaN(currentSet.getDepositsEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.RATIO, String.valueOf(currentSet.getDepositsEquity())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frDepositsTotalAssets, !Double.isNaN(currentSet.getDepositsTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getDepositsTotalAssets())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frRoLoans, !Double.isNaN(currentSet.getRoLoans()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getRoLoans())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frRoDeposits, !Double.isNaN(currentSet.getRoDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getRoDeposits())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frLoansGrowth, !Double.isNaN(currentSet.getLoansGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getLoansGrowth())) : context.getResources().getString(R.string.notAvailable));
		finRatioValues.put(R.string.frDepositsGrowth, !Double.isNaN(currentSet.getDepositsGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getDepositsGrowth())) : context.getResources().getString(R.string.notAvailable));
	}

	public ArrayList<BalSheetResponse> getBalSheetList() {
		return balSheetList;
	}

	/**
	 * Same flow as setProfitLossList, for the balance sheet table shown on the default tab 0.
	 */
	public void setBalSheetList(ArrayList<BalSheetResponse> balSheetList) {
		this.balSheetList = balSheetList;
		fillBalSheetValues(position);
	}
	
	/**
	 * Mirrors fillProfitLossValues; every amount uses the turnover format with the not-available
	 * fallback.
	 */
	private void fillBalSheetValues(int position) {
		if (balSheetList != null) {
			if (position < balSheetList.size()) {
				BalSheetResponse currentSet = balSheetList.get(position);
				balSheetValues = new HashMap<Integer, String>();
				balSheetValues.put(R.string.bsCurrency, currentSet.getCurrency());
				balSheetValues.put(R.string.bsFixAsset, !Double.isNaN(currentSet.getFixAsset()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getFixAsset())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsInvest, !Double.isNaN(currentSet.getInvest()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getInvest())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsCurrAssets, !Double.isNaN(currentSet.getCurrAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getCurrAssets())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsOtherAssets, !Double.isNaN(currentSet.getOtherAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getOtherAssets())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsTotalAssets, !Double.isNaN(currentSet.getTotalAssets()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getTotalAssets())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsCurrLiab, !Double.isNaN(currentSet.getCurrLiab()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getCurrLiab())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsShareCap, !Double.isNaN(currentSet.getShareCap()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getShareCap())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsReserves, !Double.isNaN(currentSet.getReserves()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getReserves())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsEquity, !Double.isNaN(currentSet.getEquity()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getEquity())) : context.getResources().getString(R.string.notAvailable));
				balSheetValues.put(R.string.bsAuditor, currentSet.getAuditor());
				
				if (currentSet.getType().equals("S")) {
					addBalSheetGeneralValues(currentSet);
				} else if (currentSet.getType().equals("K")) {
					addBalSheetBankValues(currentSet);
				}
				
				this.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * "S"-only balance sheet rows, all amounts.
	 */
	private void addBalSheetGeneralValues(BalSheetResponse currentSet) {
		balSheetValues.put(R.string.bsLtDebt, !Double.isNaN(currentSet.getLTDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getLTDebt())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsInventory, !Double.isNaN(currentSet.getInventory()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getInventory())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsCash, !Double.isNaN(currentSet.getCash()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getCash())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsStDebt, !Double.isNaN(currentSet.getSTDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getSTDebt())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsTotalDebt, !Double.isNaN(currentSet.getTotalDebt()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getTotalDebt())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsOtherLiab, !Double.isNaN(currentSet.getOtherLiab()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getOtherLiab())) : context.getResources().getString(R.string.notAvailable));
	}
	
	/**
	 * "K"-only rows; the two growth figures use the percentage format, the rest are amounts.
	 */
	private void addBalSheetBankValues(BalSheetResponse currentSet) {
		balSheetValues.put(R.string.bsLoansGrowth, !Double.isNaN(currentSet.getLoansGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getLoansGrowth())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsDepositsGrowth, !Double.isNaN(currentSet.getDepositsGrowth()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE, String.valueOf(currentSet.getDepositsGrowth())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsLiquidFund, !Double.isNaN(currentSet.getLiquidFund()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getLiquidFund())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsLoans, !Double.isNaN(currentSet.getLoans()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getLoans())) : context.getResources().getString(R.string.notAvailable));
		balSheetValues.put(R.string.bsDeposits, !Double.isNaN(currentSet.getDeposits()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getDeposits())) : context.getResources().getString(R.string.notAvailable));
		// Reads the same getOtherLiab value as bsOtherLiab in the general rows, but under its own
		// label key, so a label list that uses this id finds it.
		balSheetValues.put(R.string.bsBankOtherLiab, !Double.isNaN(currentSet.getOtherLiab()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(currentSet.getOtherLiab())) : context.getResources().getString(R.string.notAvailable));
	}
	
	/**
	 * Replacing the labels changes the row count, so the list is notified.
	 */
	public void setLabelResIds(ArrayList<Integer> labelResIds) {
		this.labelResIds = labelResIds;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Without labels there are no rows at all, not even the header.
		if (labelResIds == null) {
			return 0;
		}
		// header row, plus a footer row on tabs 0 and 1
		if (tabIndex == 1 || tabIndex == 0) {
			// For example, 10 labels on tab 0 or 1 give 12 rows: header 0, labels 1 to 10,
			// footnote 11; on tab 2 the same labels give 11 rows.
			return labelResIds.size() + 2;
		}
		return labelResIds.size() + 1;
	}

	/**
	 * No row object is exposed; getView reads the maps directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds one of three row shapes: header, footnote, or label and value. The position parameter
	 * picks the row, while the field this.position picks the entry whose currency and values are
	 * shown; the two are unrelated.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View viewElement = view;
		if (viewElement == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; a recycled view is reused as it is and only its texts and
			// background are rewritten.
			viewElement = inflater.inflate(R.layout.fundamentalRow, null);
		}
		
		// set background color
		boolean shouldBgDark = ((position % 2) > 0);
		// Shading alternates by row index: odd positions (1, 3, 5) use rowBackgroundOdd, and even
		// ones, the header included, use rowBackgroundEven.
		if (shouldBgDark) {
			ViewStyler.setBackgroundColorRes(viewElement.findViewById(R.id.rowContainer), (BaseActivity) context, R.attr.rowBackgroundOdd);
		} else {
			ViewStyler.setBackgroundColorRes(viewElement.findViewById(R.id.rowContainer), (BaseActivity) context, R.attr.rowBackgroundEven);
		}
		
		// Header row: the underline flag is OR-ed into the existing paint flags, and label and
		// value are cleared. The footnote branch below applies only on tabs 0 and 1, matching the
		// extra row getCount adds there.
		if (position == 0) {
			TextView tvHeader = (TextView) viewElement.findViewById(R.id.tvTitle);
			if (!EmptyChecks.isEmpty(header)) {
				tvHeader.setText(header);
			} else {
				tvHeader.setText("");
			}
			tvHeader.setPaintFlags(tvHeader.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			((TextView) viewElement.findViewById(R.id.tvLabel)).setText("");
			((TextView) viewElement.findViewById(R.id.tvValue)).setText("");
		} else if ((position == (getCount() - 1)) && (this.tabIndex == 0 || this.tabIndex == 1)) {
			((TextView) viewElement.findViewById(R.id.tvTitle)).setText("");
			((TextView) viewElement.findViewById(R.id.tvLabel)).setText(R.string.footnote);
			((TextView) viewElement.findViewById(R.id.tvValue)).setText("");
		} else {
			((TextView) viewElement.findViewById(R.id.tvTitle)).setText("");
			// Row n shows label n-1 because row 0 is the header; the footnote row is already
			// handled above, so on tabs 0 and 1 the index stays inside the list. The label is
			// first set with an empty argument as the default.
			int labelResId = labelResIds.get(position - 1);
			((TextView) viewElement.findViewById(R.id.tvLabel)).setText(String.format(context.getResources().getString(labelResId), ""));
			
			// Each label is a format string whose argument is the currency of the entry at
			// this.position, so that index must be valid for the active list whenever that list is
			// non-null, or get throws. Values are looked up by label id; a label absent from the
			// map gives null, which TextView shows as empty.
			switch (tabIndex) {
			case 0:
				// The balance sheet label takes its currency from balSheetList.
				if (balSheetList != null) {
					((TextView) viewElement.findViewById(R.id.tvLabel)).setText(String.format(context.getResources().getString(labelResId), balSheetList.get(this.position).getCurrency()));
				} else {
					((TextView) viewElement.findViewById(R.id.tvLabel)).setText(String.format(context.getResources().getString(labelResId), ""));
				}
				// Until the first successful fill the value column is blank.
				if (balSheetValues != null) {
					((TextView) viewElement.findViewById(R.id.tvValue)).setText(balSheetValues.get(labelResId));
				} else {
					((TextView) viewElement.findViewById(R.id.tvValue)).setText("");
				}
				break;
			case 1:
				// The profit and loss label takes its currency from profitLossList, like the
				// balance sheet case.
				if (profitLossList != null) {
					((TextView) viewElement.findViewById(R.id.tvLabel)).setText(String.format(context.getResources().getString(labelResId), profitLossList.get(this.position).getCurrency()));
				} else {
					((TextView) viewElement.findViewById(R.id.tvLabel)).setText(String.format(context.getResources().getString(labelResId), ""));
				}
				if (profitLossValues != null) {
					((TextView) viewElement.findViewById(R.id.tvValue)).setText(profitLossValues.get(labelResId));
				} else {
					((TextView) viewElement.findViewById(R.id.tvValue)).setText("");
				}
				break;
			case 2:
				// The ratio tab also formats its labels with the entry's currency, read through
				// FinRatioResponse.getCurrency.
				if (finRatioList != null) {
					((TextView) viewElement.findViewById(R.id.tvLabel)).setText(String.format(context.getResources().getString(labelResId), finRatioList.get(this.position).getCurrency()));
				} else {
					((TextView) viewElement.findViewById(R.id.tvLabel)).setText(String.format(context.getResources().getString(labelResId), ""));
				}
				// A ratio label that the entry's type did not add, for instance a "K"-only row on
				// an "S" entry, shows as empty.
				if (finRatioValues != null) {
					((TextView) viewElement.findViewById(R.id.tvValue)).setText(finRatioValues.get(labelResId));
				} else {
					((TextView) viewElement.findViewById(R.id.tvValue)).setText("");
				}
				break;
			}
		}
		
		return viewElement;
	}

}
