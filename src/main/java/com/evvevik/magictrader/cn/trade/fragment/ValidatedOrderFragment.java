/*
 * Checks an order entry form before it is sent and reports problems as dialogs. validateInput runs
 * its stages in a fixed order: stock connect account and currency, missing fields, non-positive
 * numbers, then per-market price rules. It returns at the first failing stage, except that the
 * market stage only marks the result. showValidationResult turns the returned status and flagged
 * views into a title and message and shows them through the TradeMessageFragment dialogs. tickRule
 * and fallbackTickRule are not assigned in this class, yet their values decide the price rule
 * checks.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.view.View;
import android.widget.EditText;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.trade.types.TriggerType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class ValidatedOrderFragment extends TradeMessageFragment {
	
	/**
	 * Outcome of one validateInput call. status stays 0 unless a stage sets it, and only the
	 * missing-field and non-positive stages fill invalidViews.
	 */
	protected static final class ValidationResult {
		
		// 0: valid, 1: missing input, 2: non-positive value, 3: invalid price, 4: no trade account, 5: no currency
		protected byte status;
		protected ArrayList<View> invalidViews;
		
		protected ValidationResult() {
			this.invalidViews = new ArrayList<View>();
		}
	}
	
	protected String currentCode = null;
	
	protected com.evvevik.quote.model.Curve tickRule;
	/**
	 * Price rules for the instrument: tickRule is queried through lookupSegment and
	 * fallbackTickRule through findNextLevel. A low result marks the price invalid. With both
	 * null, HKEX falls back to fixed bounds and the other markets skip price rules.
	 */
	protected com.evvevik.chart.model2.LevelTable fallbackTickRule;
	
	/**
	 * Reads text as a decimal and gives zero when it is not a number. For example, "12.50" gives
	 * 12.50 and "abc" gives 0, which the caller then reports as non-positive.
	 */
	private static BigDecimal parseOrZero(String text) {
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
	
	/**
	 * Each failing check stage returns at once, so only one status is reported. A form missing
	 * both code and quantity returns status 1 with those two views and never reaches the price
	 * rules. Status 0 on return means every stage that ran passed.
	 */
	protected ValidationResult validateInput(Market market, OrderType type, boolean mktCheckAcct, String instrCode,
												EditText editTextCode, EditText editTextPrice, EditText editTextQuantity, EditText editTextStopPrice,
												boolean hasTriggerPrice, TriggerType triggerType, EditText editTextTriggerPrice) {
		
		ValidationResult result = new ValidationResult();
		result.status = 0x00;
		
		// if stock connect, need to check whether trade account and currency are available
		if (getResources().getBoolean(R.bool.check_stock_connect)) {
			if (market == Market.SH_N_CONNECT || market == Market.SZ_N_CONNECT) {
				
				// These checks run only when the check_stock_connect resource is true and the
				// market is a stock connect one. With mktCheckAcct set, no account gives status 4.
				// Once accounts exist, an empty currency gives status 5. With mktCheckAcct off and
				// no account, neither check fails.
				if (mktCheckAcct && (TradeDispatcher.getInstance().getAccountIds(AppSettings.getInstance().getTradeRegion()) == null || 
						TradeDispatcher.getInstance().getAccountIds(AppSettings.getInstance().getTradeRegion()).size() <= 0)){
					result.status = 0x04;
					return result;
					
				} else if (TradeDispatcher.getInstance().getAccountIds(AppSettings.getInstance().getTradeRegion()) != null && TradeDispatcher.getInstance().getAccountIds(AppSettings.getInstance().getTradeRegion()).size() > 0){
					if (EmptyChecks.isEmpty(TradeDispatcher.getInstance().getCurrency(AppSettings.getInstance().getTradeRegion()))) {
						result.status = 0x05;
						return result;
					}
				}
			}
		}
		
		// If the only empty field is the price of an AUCTION_ORDER, or a trigger price under
		// SEND_NOW, nothing is flagged here and the remaining checks still apply.
		if (EmptyChecks.isEmpty(editTextCode) || EmptyChecks.isEmpty(editTextPrice) || EmptyChecks.isEmpty(editTextQuantity)
				|| (hasTriggerPrice && EmptyChecks.isEmpty(editTextTriggerPrice))
				|| (type.equals(OrderType.STOP_LIMIT_ORDER) && EmptyChecks.isEmpty(editTextStopPrice))) {
			
			// Fields are flagged in the order code, price, stop price, quantity, trigger price,
			// and showValidationResult lists their labels in that order.
			if (EmptyChecks.isEmpty(editTextCode)) {
				result.invalidViews.add(editTextCode);
			}
			
			// An auction order may leave its price empty.
			if ((type != OrderType.AUCTION_ORDER) && EmptyChecks.isEmpty(editTextPrice)) {
				result.invalidViews.add(editTextPrice);
			}
			
			if (type.equals(OrderType.STOP_LIMIT_ORDER) && EmptyChecks.isEmpty(editTextStopPrice)) {
				result.invalidViews.add(editTextStopPrice);
			}
			
			if (EmptyChecks.isEmpty(editTextQuantity)) {
				result.invalidViews.add(editTextQuantity);
			}
			
			// An empty trigger price is flagged only when a trigger type is set and it is not
			// SEND_NOW.
			if (hasTriggerPrice && triggerType != null && (TriggerType.SEND_NOW != triggerType) && EmptyChecks.isEmpty(editTextTriggerPrice)) {
				result.invalidViews.add(editTextTriggerPrice);
			}
			
			if (!result.invalidViews.isEmpty()) {
				result.status = 0x01;
				return result;
			}
			
			// Only an AUCTION_ORDER gets here with an empty price; its quantity must still be positive.
			if (EmptyChecks.isEmpty(editTextPrice)) {
				// This path returns straight away, so an auction order never reaches the price
				// rules. Quantity 0 or unreadable text gives status 2, and any positive quantity
				// leaves status 0.
				if (parseOrZero(NumberFormatter.getInstance().stripCommas(editTextQuantity.getText().toString())).compareTo(BigDecimal.ZERO) <= 0) {
					result.status = 0x02;
					result.invalidViews.add(editTextQuantity);
				}
				return result;
			}
			
		}

		// Commas are stripped first, so "1,000.5" parses as 1000.5. Text that is still not a
		// number is read as zero and so reported as a non-positive value.
		BigDecimal price = parseOrZero(NumberFormatter.getInstance().stripCommas(editTextPrice.getText().toString()));
		BigDecimal quantity = parseOrZero(NumberFormatter.getInstance().stripCommas(editTextQuantity.getText().toString()));
		// Empty trigger and stop fields are read as 0, so they parse even when they are optional.
		BigDecimal triggerPrice = parseOrZero(EmptyChecks.isEmpty(editTextTriggerPrice) ? "0": NumberFormatter.getInstance().stripCommas(editTextTriggerPrice.getText().toString()));
		BigDecimal stopPrice = parseOrZero(EmptyChecks.isEmpty(editTextStopPrice) ? "0": NumberFormatter.getInstance().stripCommas(editTextStopPrice.getText().toString()));
		
		// Any non-positive value gives status 2 and returns before the market checks. Price 5 with
		// quantity 0 flags only the quantity field.
		if (price.compareTo(BigDecimal.ZERO) <= 0 || quantity.compareTo(BigDecimal.ZERO) <= 0 || 
				(hasTriggerPrice && (TriggerType.SEND_NOW != triggerType) && triggerPrice.compareTo(BigDecimal.ZERO) <= 0) || 
				(type.equals(OrderType.STOP_LIMIT_ORDER) && stopPrice.compareTo(BigDecimal.ZERO) <=0 )) {
			
			result.status = 0x02;
			
			if (price.compareTo(BigDecimal.ZERO) <= 0) {
				result.invalidViews.add(editTextPrice);
			}
			
			if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
				result.invalidViews.add(editTextQuantity);
			}
			
			if (hasTriggerPrice && (triggerPrice.compareTo(BigDecimal.ZERO) <= 0)) {
				result.invalidViews.add(editTextTriggerPrice);
			}
			
			if (type.equals(OrderType.STOP_LIMIT_ORDER) && (stopPrice.compareTo(BigDecimal.ZERO) <= 0)) {
				result.invalidViews.add(editTextStopPrice);
			}
			
			return result;
			
		}
		
		// Market checks only set status 3 and never return early, so a later check cannot undo an
		// earlier failure. Markets other than HKEX, SH_SC, SZ_SC and US keep status 0.
		switch (MarketCodeConverter.getInstance().toTradeMarket(market)) {
		case HKEX:
			if (instrCode != null && (this.tickRule != null || this.fallbackTickRule != null)) {
				float validatedPrice = -1f;
				// The choice of tickRule or fallbackTickRule follows auto-reconnect. Without
				// either rule the price range checks below apply.
				if (Session.getInstance().isAutoReconnect()) {
					validatedPrice = this.tickRule.lookupSegment(price.floatValue()); 
				} else {
					validatedPrice = this.fallbackTickRule.findNextLevel(price.floatValue());
				}
				
				// The price fails at zero or below, while the trigger and stop checks below fail
				// only on a negative result.
				if (validatedPrice <= 0) {
					result.status = 0x03;
				} else {
					if (hasTriggerPrice && triggerType != null) {
						if (TriggerType.SEND_NOW != triggerType) {
							float validatedTriggerPrice = -1f;
							if (Session.getInstance().isAutoReconnect()) {
								validatedTriggerPrice = this.tickRule.lookupSegment(triggerPrice.floatValue()); 
							} else {
								validatedTriggerPrice = this.fallbackTickRule.findNextLevel(triggerPrice.floatValue());
							}
							
							if (validatedTriggerPrice < 0) {
								result.status = 0x03;
							}
						}
					}
					
					if (type.equals(OrderType.STOP_LIMIT_ORDER)) {
						float validatedStopPrice = -1f;
						if (Session.getInstance().isAutoReconnect()) {
							validatedStopPrice = this.tickRule.lookupSegment(stopPrice.floatValue()); 
						} else {
							validatedStopPrice = this.fallbackTickRule.findNextLevel(stopPrice.floatValue());
						}
						
						if (validatedStopPrice < 0) {
							result.status = 0x03;
						}
					}
				}
			} else if (price.floatValue() > 9995f || price.floatValue() < 0.1) {
				result.status = 0x03;
			} else {
				if (hasTriggerPrice && triggerType != null) {
					if (TriggerType.SEND_NOW != triggerType) {
						if (triggerPrice.floatValue() > 9995f || triggerPrice.floatValue() < 0.1) {
							result.status = 0x03;
						}
					}
				}
				
				if (type.equals(OrderType.STOP_LIMIT_ORDER)) {
					if (stopPrice.floatValue() > 9995f || stopPrice.floatValue() < 0.1) {
						result.status = 0x03;
					}
				}
			}
			
			break;
			
		case SH_SC:
		case SZ_SC:
			if (instrCode != null && (this.tickRule != null || this.fallbackTickRule != null)) {
				float validatedPrice = -1f;
				// The price uses tickRule when fallbackTickRule is missing, or when
				// auto-reconnecting with a tickRule present; otherwise it uses fallbackTickRule.
				if (this.fallbackTickRule == null || (Session.getInstance().isAutoReconnect() && this.tickRule != null)) {
					validatedPrice = this.tickRule.lookupSegment(price.floatValue());
				} else {
					validatedPrice = this.fallbackTickRule.findNextLevel(price.floatValue());
				}
				
				if (validatedPrice <= 0) {
					result.status = 0x03;
				} else {
					
					// The trigger price lookup picks its rule by auto-reconnect alone. Stop prices
					// are not checked against rules in these markets.
					if (hasTriggerPrice && triggerType != null) {
						if (TriggerType.SEND_NOW != triggerType) {
							float validatedTriggerPrice = -1f;
							if (Session.getInstance().isAutoReconnect()) {
								validatedTriggerPrice = this.tickRule.lookupSegment(triggerPrice.floatValue());
							} else {
								validatedTriggerPrice = this.fallbackTickRule.findNextLevel(triggerPrice.floatValue());
							}
							
							if (validatedTriggerPrice < 0) {
								result.status = 0x03;
							}
						}
					}
				}
			}
			
			break;
		case US:
			
			if (instrCode != null && (this.tickRule != null || this.fallbackTickRule != null)) {
				float validatedPrice = -1;
				// fallbackTickRule is preferred when not auto-reconnecting and it exists, or when tickRule is missing.
				if (this.tickRule == null || (!Session.getInstance().isAutoReconnect() && this.fallbackTickRule != null)) {
					validatedPrice = this.fallbackTickRule.findNextLevel(price.floatValue());
				} else {
					validatedPrice = this.tickRule.lookupSegment(price.floatValue());
				}
				
				if (validatedPrice <= 0) {
					result.status = 0x03;
				} else {
					
					// As in the other markets, the trigger lookup picks its rule by auto-reconnect
					// alone.
					if (hasTriggerPrice && triggerType != null) {
						if (TriggerType.SEND_NOW != triggerType) {
							float validatedTriggerPrice = -1f;
							if (Session.getInstance().isAutoReconnect()) {
								validatedTriggerPrice = this.tickRule.lookupSegment(triggerPrice.floatValue());
							} else {
								validatedTriggerPrice = this.fallbackTickRule.findNextLevel(triggerPrice.floatValue());
							}
							
							if (validatedTriggerPrice < 0) {
								result.status = 0x03;
							}
						}
					}
					
				}
			}
			break;
			
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Maps a status to dialog text. Statuses 1 and 2 list the flagged fields' labels, 3 uses a
	 * fixed title and message, and 4 and 5 give a title only. Status 0 leaves both null, so
	 * nothing is shown.
	 */
	protected void showValidationResult(ValidationResult result, EditText editTextCode, EditText editTextPrice, EditText editTextQuantity, EditText editTextStopPrice, EditText editTextTriggerPrice) {
		
		StringBuffer sb = new StringBuffer();
		String title = null;
		String msg = null;
		
		switch (result.status) {
		case 0x01:
			title = getString(R.string.input_missing_title);
			
			// The code field appears only under status 1, because the non-positive stage never
			// flags it.
			for (Iterator<View> it = result.invalidViews.iterator(); it.hasNext();) {
				View v = it.next();
					
				if (v.equals(editTextCode)) {
					sb.append(getString(R.string.input_code));
					
				} else if (v.equals(editTextPrice)) {
					sb.append(getString(R.string.input_price));
					
				} else if (v.equals(editTextQuantity)) {
					sb.append(getString(R.string.input_quantity));
					
				} else if (v.equals(editTextStopPrice)) {
					sb.append(getString(R.string.input_stop_price));
					
				} else if (v.equals(editTextTriggerPrice)) {
					sb.append(getString(R.string.input_trigger_price));
				}
				
				// A newline goes only between labels, so code and quantity give two lines with no
				// trailing break.
				if (it.hasNext()) {
					sb.append("\n");
				}
			}
			
			msg = sb.toString();
			break;
			
		// Price, quantity, stop price and trigger price each get their label here, one per
		// line.
		case 0x02:
			title = getString(R.string.input_invalid_title);
			
			for (Iterator<View> it = result.invalidViews.iterator(); it.hasNext();) {
				View v = it.next();
					
				if (v.equals(editTextPrice)) {
					sb.append(getString(R.string.input_price));
					
				} else if (v.equals(editTextQuantity)) {
					sb.append(getString(R.string.input_quantity));
					
				} else if (v.equals(editTextStopPrice)) {
					sb.append(getString(R.string.input_stop_price));
					
				} else if (v.equals(editTextTriggerPrice)) {
					sb.append(getString(R.string.input_trigger_price));
				}
				
				if (it.hasNext()) {
					sb.append("\n");
				}
			}
			
			msg = sb.toString();
			break;
			
		case 0x03:
			title = getString(R.string.price_invalid_title);
			msg = getString(R.string.price_invalid_message);
			
			break;
			
		case 0x04:
			title = getString(R.string.no_trade_account);
			break;
			
		case 0x05:
			title = getString(R.string.no_trade_currency);
			break;
		}
		
		// The trade region serves as the broker type. A title with a message goes through
		// showTradeMessage with an empty code. A title alone goes through showNotice, which for
		// BOCI shows the general error text instead.
		if (title != null && msg != null) {
			showTradeMessage(AppSettings.getInstance().getTradeRegion(), title, "", msg);
			
		} else if (title != null) {
			showNotice(AppSettings.getInstance().getTradeRegion(), title);
			
		} else if (msg != null) {
			showNotice(AppSettings.getInstance().getTradeRegion(), msg);
			
		}
	}

}
