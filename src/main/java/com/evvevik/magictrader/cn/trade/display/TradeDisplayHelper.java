/*
 * Static helpers that turn Market and OrderFilterType values into localized resource strings and
 * parse those strings back, format price text, build NumericKeyboardDialog instances sized from
 * the screen metrics, and strip trade filter entries from a Bundle. Names and parsing compare
 * against the same string resources, so a name from getMarketName or getFilterTypeName parses back
 * to its enum as long as the resource texts differ ignoring case. The keyboard factories differ
 * only in anchor gravity, size, optional x/y placement and a few positional boolean flags.
 */
package com.evvevik.magictrader.cn.trade.display;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderFilterType;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog.InputMode;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog.KeyboardListener;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;

public class TradeDisplayHelper {
	
	/**
	 * Returns null, not an empty array, when markets has length zero; each element goes through
	 * getMarketName, so markets without a case there become "".
	 */
	public static String[] getMarketNames(Context context, Market[] markets) {
		if (markets.length > 0) {
			String[] marketNames = new String[markets.length];
			for (int i = 0; i < markets.length; i++) {
				marketNames[i] = getMarketName(context, markets[i]);
			}
			return marketNames;
		}
		return null;
	}

	/**
	 * Markets with no case here, such as SH_A and SZ_A, map to ""; a null market throws
	 * NullPointerException from the enum switch.
	 */
	public static String getMarketName(Context context, Market market) {
		switch (market) {
		case MULTI_MARKET:
			return context.getString(R.string.Trade_All_Market);
		case HKEX:
			return context.getString(R.string.Market_HKEX);
		case USEX:
			return context.getString(R.string.Market_USEX);
		case SH_N_CONNECT:
			return context.getString(R.string.Market_SH);
		case SZ_N_CONNECT:
			return context.getString(R.string.Market_SZ);
			
		case OTHER_MARKET:
			return context.getString(R.string.Market_Other);
		default:
			return "";
		}
	}
	
	/**
	 * Compares case-insensitively against each resource string in order, so the first match wins.
	 * A name matching none, including the "" that getMarketName gives unlisted markets, falls back
	 * to HKEX. A null marketName throws.
	 */
	public static Market parseMarket(Context context, String marketName) {
		if (marketName.equalsIgnoreCase(context.getString(R.string.Trade_All_Market))) {
			return Market.MULTI_MARKET;
		} else if (marketName.equalsIgnoreCase(context.getString(R.string.Market_HKEX))) {
			return Market.HKEX;
		} else if (marketName.equalsIgnoreCase(context.getString(R.string.Market_USEX))) {
			return Market.USEX;
		} else if (marketName.equalsIgnoreCase(context.getString(R.string.Market_SH))) {
			return Market.SH_N_CONNECT;
		} else if (marketName.equalsIgnoreCase(context.getString(R.string.Market_SZ))) {
			return Market.SZ_N_CONNECT;
			
		} else if (marketName.equalsIgnoreCase(context.getString(R.string.Market_Other))) {
			return Market.OTHER_MARKET;
		}
		return Market.HKEX;
	}
	
	/**
	 * Same shape as getMarketNames: null for an empty array, otherwise one getFilterTypeName
	 * result per element.
	 */
	public static String[] getFilterTypeNames(Context context, OrderFilterType[] filterTypes) {
		if (filterTypes.length > 0) {
			String[] filterTypeNames = new String[filterTypes.length];
			for (int i = 0; i < filterTypes.length; i++) {
				filterTypeNames[i] = getFilterTypeName(context, filterTypes[i]);
			}
			return filterTypeNames;
		}
		return null;
	}
	
	/**
	 * Any exception in the switch is swallowed, including NullPointerException from a null
	 * filterType, and "" is returned; UNKNOWN and other unlisted types also give "".
	 */
	public static String getFilterTypeName(Context context, OrderFilterType filterType) {
		try {
			switch (filterType) {
			case ALL:
				return context.getString(R.string.Order_Filter_All);
			case BUY_SELL:
				return context.getString(R.string.Order_Filter_Buy_and_Sell);
			case BUY:
				return context.getString(R.string.Order_Filter_Buy_Only);
			case SELL:
				return context.getString(R.string.Order_Filter_Sell_Only);
				
			case WITHDRAWAL:
				return context.getString(R.string.Forex_Filter_Body_Withdrawal);
			case DEPOSIT:
				return context.getString(R.string.Forex_Filter_Body_Deposit);
				
			default:
				break;
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Unmatched names give UNKNOWN, unlike parseMarket, which defaults to HKEX.
	 */
	public static OrderFilterType parseFilterType(Context context, String filterTypeName) {
		if (filterTypeName.equalsIgnoreCase(context.getString(R.string.Order_Filter_All))) {
			return OrderFilterType.ALL;
		} else if (filterTypeName.equalsIgnoreCase(context.getString(R.string.Order_Filter_Buy_and_Sell))) {
			return OrderFilterType.BUY_SELL;
		} else if (filterTypeName.equalsIgnoreCase(context.getString(R.string.Order_Filter_Buy_Only))) {
			return OrderFilterType.BUY;
		} else if (filterTypeName.equalsIgnoreCase(context.getString(R.string.Order_Filter_Sell_Only))) {
			return OrderFilterType.SELL;
		} else if (filterTypeName.equalsIgnoreCase(context.getString(R.string.Forex_Filter_Body_Withdrawal))) {
			return OrderFilterType.WITHDRAWAL;
		} else if (filterTypeName.equalsIgnoreCase(context.getString(R.string.Forex_Filter_Body_Deposit))) {
			return OrderFilterType.DEPOSIT;	
		}
		return OrderFilterType.UNKNOWN;
	}
	
	/**
	 * Commas are stripped before parsing, so "1,234.5" becomes 1234.5 and returns "1234.50", while
	 * "0.05" returns "0.0500". Text that does not parse returns "". A null price throws, because
	 * the NullPointerException is not caught.
	 */
	public static String formatPrice(String price) {
        try {
            double priceVal = Double.valueOf(price.replaceAll(",", ""));
            if (priceVal >= 1) {
                return String.format("%.2f", priceVal);
            } else if (priceVal < 1) {
                return String.format("%.4f", priceVal);
            }
        } catch (NumberFormatException e) {
            
        }
        return "";
	}

	/**
	 * Builds a keyboard at full screen width, anchored at the top, with height 30% of screen
	 * height in integer pixels: a 1920 px screen gives 1920*3/10 = 576. enablePrice fills the
	 * fourth boolean slot, and the other flags are fixed.
	 */
	public static NumericKeyboardDialog createDefaultKeyboard(BaseActivity activity, KeyboardListener listener,
			CursorEditText cursorEditText, boolean enablePrice) {
		NumericKeyboardDialog dialog =
		new NumericKeyboardDialog(activity, //Context context
				cursorEditText,
				listener,
				Gravity.TOP,
				activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels*3/10,
				15,
				15,
				true,
				false,
				true,
				enablePrice,
				false,
				false);
		return dialog;
	}
	
	/**
	 * Width is the screen width minus 310 dp in pixels, and height is 173 dp. At density 2.0 on a
	 * 1080 px wide screen that gives 1080 - 620 = 460 px wide and 346 px high. The dialog is
	 * anchored with Gravity.RIGHT, and x and y are passed through for placement.
	 */
	public static NumericKeyboardDialog createKeyboardAt(BaseActivity activity, KeyboardListener listener, 
			CursorEditText cursorEditText, boolean enablePrice, int x, int y) {
		NumericKeyboardDialog dialog =
		new NumericKeyboardDialog(activity, //Context context
				cursorEditText,
				listener,
				Gravity.RIGHT,
				(activity.getResources().getDisplayMetrics().widthPixels-Math.round((TypedValue.applyDimension(
          	          TypedValue.COMPLEX_UNIT_DIP, 310.0f, activity.getResources().getDisplayMetrics()))))/*Width*/,
				(Math.round((TypedValue.applyDimension(
        	          TypedValue.COMPLEX_UNIT_DIP, 173.0f, activity.getResources().getDisplayMetrics())))),
				15,
				15,
				true,
				false,
				true,
				enablePrice,
				false,
				false,
				x,
				y);
		return dialog;
	}
	
	/**
	 * Only HKEX and USEX produce a dialog, and every other market returns null, so callers must
	 * check. Both pass false for the price flag. USEX sets the last two boolean flags true, where
	 * HKEX leaves them false.
	 */
	public static NumericKeyboardDialog createMarketKeyboardAt(BaseActivity activity, KeyboardListener listener, 
			CursorEditText cursorEditText, Market market, int x, int y) {
		NumericKeyboardDialog dialog = null;
		switch (market) {
		case HKEX:
			dialog = new NumericKeyboardDialog(activity, //Context context
					cursorEditText,
					listener,
					Gravity.RIGHT,
					(activity.getResources().getDisplayMetrics().widthPixels-Math.round((TypedValue.applyDimension(
	          	          TypedValue.COMPLEX_UNIT_DIP, 310.0f, activity.getResources().getDisplayMetrics()))))/*Width*/,
					(Math.round((TypedValue.applyDimension(
					          TypedValue.COMPLEX_UNIT_DIP, 173.0f, activity.getResources().getDisplayMetrics())))),
					15,
					15,
					true,
					false,
					true,
					false,
					false,
					false,
					x,
					y);
			break;
		case USEX:
			dialog = new NumericKeyboardDialog(activity, //Context context
					cursorEditText,
					listener,
					Gravity.RIGHT,
					(activity.getResources().getDisplayMetrics().widthPixels-Math.round((TypedValue.applyDimension(
	          	          TypedValue.COMPLEX_UNIT_DIP, 310.0f, activity.getResources().getDisplayMetrics()))))/*Width*/,
					(Math.round((TypedValue.applyDimension(
					          TypedValue.COMPLEX_UNIT_DIP, 173.0f, activity.getResources().getDisplayMetrics())))),
					15,
					15,
					true,
					false,
					true,
					false,
					true,
					true,
					x,
					y);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * HKEX, SH_N_CONNECT, SZ_N_CONNECT, SH_A and SZ_A share one top-anchored numeric layout. USEX
	 * sets the last two flags and starts in ALPHABETIC mode with alpha auto-focus. Any other
	 * market returns null.
	 */
	public static NumericKeyboardDialog createMarketKeyboard(BaseActivity activity, KeyboardListener listener, 
			CursorEditText cursorEditText, Market market) {
		NumericKeyboardDialog dialog = null;
		switch (market) {
		case HKEX:
		case SH_N_CONNECT:
		case SZ_N_CONNECT:
		case SH_A:
		case SZ_A:
			dialog = new NumericKeyboardDialog(activity, //Context context
					cursorEditText,
					listener,
					Gravity.TOP,
					activity.getResources().getDisplayMetrics().widthPixels,
					activity.getResources().getDisplayMetrics().heightPixels*3/10,
					15,
					15,
					true,
					false,
					true,
					false,
					false,
					false);
			break;
		case USEX:
			// The value stored is whatever the chained setMode and setAutoFocusAlpha calls return,
			// not the bare constructor result.
			dialog = new NumericKeyboardDialog(activity, //Context context
					cursorEditText,
					listener,
					Gravity.TOP,
					activity.getResources().getDisplayMetrics().widthPixels,
					activity.getResources().getDisplayMetrics().heightPixels*3/10,
					15,
					15,
					true,
					false,
					true,
					false,
					true,
					true)
					.setMode(InputMode.ALPHABETIC)
					.setAutoFocusAlpha(true);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	
	/**
	 * Mutates and returns the same Bundle, removing the four trade filter keys; keys not present
	 * are ignored by Bundle.remove, while a null Bundle throws.
	 */
	public static Bundle clearFilterOptions(Bundle options) {
		options.remove("TRADE_POSITION_FILTER_OPTION");
		options.remove("TRADE_TODAY_ORDER_FILTER_OPTION");
		options.remove("TRADE_ORDER_HISTORY_FILTER_OPTION");
		options.remove("TRADE_TRANSACTION_HISTORY_FILTER_OPTION");
		return options;
	}
}
