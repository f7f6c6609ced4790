package com.evvevik.trading.manager;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch.GatewaySender;
import com.evvevik.net.core.api.exception.RequestException;
import com.evvevik.session.ClientConfig;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.ConnectionType;
import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.TimeInForce;
import com.evvevik.trading.codes.TriggerType;

/**
 * The gateway's trading requests as AyersTradeManager sends them. Each is written by
 * dispatch.GatewaySender (whose method names follow the request classes only loosely); a request
 * that cannot be sent because the gateway library is not loaded fails with RequestException.
 */
public class TradeRequestManager {

	private static final TradeRequestManager INSTANCE = new TradeRequestManager();

	public static TradeRequestManager getInstance() {
		return INSTANCE;
	}

	private GatewaySender sender() {
		return GatewaySender.getInstance();
	}

	/** New order (PlaceOrderRequest, 1201). */
	public void submitOrder(boolean buy, String exchangeCode, String productCode, PriceType priceType, String price,
			String quantity, String currency, boolean t1Session, boolean shortSell, TimeInForce timeInForce,
			String expiryDate, TriggerType triggerType, String triggerPrice, String stopPrice, ChannelType channel,
			String reference, String reference1, String remark, String contractMonth, String strikePrice,
			String callPut, boolean holdRelease, String clientAccCode) throws RequestException {
		try {
			sender().sendNewOrder(buy, exchangeCode, productCode, priceType, price, quantity, currency, t1Session,
					shortSell, timeInForce, expiryDate, triggerType, triggerPrice, stopPrice, channel, reference,
					reference1, remark, contractMonth, strikePrice, callPut, holdRelease, clientAccCode);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** Change of price and quantity of an order (AmendOrderRequest, 1202). */
	public void modifyOrder(String quantity, String price, String orderNo, String currency, ChannelType channel,
			boolean validate, String triggerPrice, boolean t1Session, boolean holdRelease) throws RequestException {
		try {
			sender().sendAmendOrder(quantity, price, orderNo, currency, channel, validate, triggerPrice, t1Session,
					holdRelease);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** Cancel of an order (CancelOrderRequest, 1203). */
	public void sendCancelRequest(String exchangeCode, String orderNo, ChannelType channel, boolean validate,
			String currency) throws RequestException {
		try {
			sender().sendPasswordChange(exchangeCode, orderNo, channel, validate, currency);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** The charges of an order before it is placed (OrderValidateRequest, 1207). */
	public void requestOrderConfirmation(boolean buy, String exchangeCode, String productCode, String price,
			String quantity, ChannelType channel) throws RequestException {
		try {
			sender().sendSubscribe(buy, exchangeCode, productCode, price, quantity, channel);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** The orders of a period (OrderListRequest, 1304). */
	public void requestOrders(ChannelType channel, OrderStatus status, String fromDate, String toDate,
			boolean withTrades, String orderNo) throws RequestException {
		try {
			sender().sendQuoteRequest(channel, status, fromDate, toDate, withTrades, orderNo);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** The portfolio (PortfolioRequest, 1301). */
	public void requestPortfolio(ChannelType channel, boolean withLimits, boolean withCash, boolean withProducts,
			boolean withPrices) throws RequestException {
		try {
			sender().sendFeedSettings(channel, withLimits, withCash, withProducts, withPrices);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** The exchange master, with each market's settings (AccountInfoRequest, 1402). */
	public void requestMarketSettings(ChannelType channel) throws RequestException {
		try {
			sender().sendAck(channel);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** The input channels of the logged-in account (InputChannelRequest, 1404). */
	public void requestAccounts() throws RequestException {
		try {
			sender().sendStatusRequest(ChannelType.INTERNET, ClientConfig.getInstance().getAccount());
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** Change of the login password (ChangeLoginPasswordRequest, 1401). */
	public void sendAmend(ConnectionType type, String oldPassword, String newPassword, String clientAccCode)
			throws RequestException {
		try {
			sender().sendAmend(type, oldPassword, newPassword, clientAccCode);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** Change of the trading password (ChangeTradingPasswordRequest, 1407). */
	public void sendCancel(ConnectionType type, String oldPassword, String newPassword, String clientAccCode)
			throws RequestException {
		try {
			sender().sendCancel(type, oldPassword, newPassword, clientAccCode);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** Second factor by software token (TokenLogonRequest). */
	public void verifyToken(String token) throws RequestException {
		try {
			sender().sendPing(token);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}

	/** Second factor by one-time code (SessionValidateRequest). */
	public void verifyCode(String method, String code) throws RequestException {
		try {
			sender().sendLogin(method, code);
		} catch (LibraryNotLoadedException e) {
			throw new RequestException(e);
		}
	}
}
