package com.evvevik.api.dispatch;

import com.evvevik.network.request.HttpPostTask;
import com.evvevik.xmlapi.ApiRequest;
import com.evvevik.xmlapi.request.CancelOrderRequest;
import com.evvevik.xmlapi.request.GetBalanceRequest;
import com.evvevik.xmlapi.request.GetDetailsRequest;
import com.evvevik.xmlapi.request.GetHoldingRequest;
import com.evvevik.xmlapi.request.GetStatusRequest;
import com.evvevik.xmlapi.request.LoginRequest;
import com.evvevik.xmlapi.request.LogoutRequest;
import com.evvevik.xmlapi.request.ReviewAmendHkOrderRequest;
import com.evvevik.xmlapi.request.ReviewHkOrderRequest;
import com.evvevik.xmlapi.request.ReviewUsOrderRequest;
import com.evvevik.xmlapi.request.SendAmendHkOrderRequest;
import com.evvevik.xmlapi.request.SendHkOrderRequest;
import com.evvevik.xmlapi.request.SendUsOrderRequest;
import com.evvevik.xmlapi.request.UserAuthCancelRequest;
import com.evvevik.xmlapi.request.UserAuthRequest;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * The BOCI trading API: each call builds its request and posts it on a worker thread; the reply
 * reaches the handlers registered with the dispatch2 dispatchers.
 */
public class TradeApi {

	private static final TradeApi instance = new TradeApi();

	private ArrayList<X509Certificate> certificates = new ArrayList<X509Certificate>();

	public static TradeApi getInstance() {
		return instance;
	}

	/**
	 * The root certificates the server's certificate is checked against.
	 */
	public void setTrustedCertificates(ArrayList<X509Certificate> certificates) {
		this.certificates = certificates;
	}

	public void login(String login, String password, String channel, String version, String ip, String os, String model) {
		post(new LoginRequest(login, password, channel, version, ip, os, model));
	}

	/**
	 * Ends the session on the server (logout.xml).
	 */
	public void startSession() {
		post(new LogoutRequest());
	}

	public void verifyTfa(int authCode, String input, String deviceId) {
		post(new UserAuthRequest(authCode, input, deviceId));
	}

	/**
	 * Gives up the second-factor step (userAuthCancelRequest.xml).
	 */
	public void connect() {
		post(new UserAuthCancelRequest());
	}

	public void placeHkOrder(String account, boolean buy, String code, String name, String quantity, String price, String type) {
		post(new SendHkOrderRequest(account, buy, code, name, quantity, price, type));
	}

	public void placeUsOrder(String account, boolean buy, String code, String quantity, String price, String type) {
		post(new SendUsOrderRequest(account, buy, code, quantity, price, type));
	}

	/**
	 * Asks the server to review a new HK order before it is sent.
	 */
	public void modifyHkOrder(String account, boolean buy, String code, String quantity, String price, String type) {
		post(new ReviewHkOrderRequest(account, buy, code, quantity, price, type));
	}

	/**
	 * Asks the server to review a new US order before it is sent.
	 */
	public void modifyUsOrder(String account, boolean buy, String code, String quantity, String price, String type) {
		post(new ReviewUsOrderRequest(account, buy, code, quantity, price, type));
	}

	/**
	 * Asks the server to review a change of quantity and price of an order.
	 */
	public void sendOrder(String orderId, String quantity, String price) {
		post(new ReviewAmendHkOrderRequest(orderId, quantity, price));
	}

	/**
	 * Sends a change of quantity and price of an order.
	 */
	public void cancelOrder(String orderId, String quantity, String price) {
		post(new SendAmendHkOrderRequest(orderId, quantity, price));
	}

	public void cancelOrderById(String orderId) {
		post(new CancelOrderRequest(orderId));
	}

	public void queryOrders(String period) {
		post(new GetStatusRequest(period));
	}

	/**
	 * Asks for the details of one order (getdetails.xml).
	 */
	public void selectAccount(String orderId) {
		post(new GetDetailsRequest(orderId));
	}

	/**
	 * Asks for the holdings of the account (getholding.xml).
	 */
	public void logout(String account) {
		post(new GetHoldingRequest(account));
	}

	public void queryPortfolio(String account, String currency) {
		post(new GetBalanceRequest(account, currency));
	}

	private void post(ApiRequest request) {
		try {
			new Thread(new HttpPostTask(request, certificates)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
