package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvevik.config.app.AppSingleton;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.trade.callback.ErrorListener;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.ItemResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.TfaAuthListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancelListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoRemovalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountRecord;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountTradeDetail;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.TFAAuthInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.IasiaServer;

/**
 * The IASIA trade jobs (the region the app runs as) through TradeDispatcher, as the screens call
 * it, against the IASIA gateway stand-in on 127.0.0.1:18600 (config.AppSettings).
 */
@RunWith(RobolectricTestRunner.class)
public class IasiaTradeJobsTest {

	private static final BrokerType IASIA = BrokerType.IASIA;
	private static IasiaServer server;
	private static final AtomicInteger users = new AtomicInteger();

	private final TradeDispatcher dispatcher = TradeDispatcher.getInstance();
	private final BlockingQueue<SessionState> sessions = new LinkedBlockingQueue<>();
	private final BlockingQueue<TFAAuthInformation> tfa = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> modifyChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> modifyReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> cancelChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> cancelReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<OrderRecordStore> orderLists = new LinkedBlockingQueue<>();
	private final BlockingQueue<GroupedSet> positions = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeDataSet> accounts = new LinkedBlockingQueue<>();
	private final BlockingQueue<ExecutedTradeStore> trades = new LinkedBlockingQueue<>();
	private final BlockingQueue<String> passwordResults = new LinkedBlockingQueue<>();

	private Context context;
	private String user;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		synchronized (IasiaTradeJobsTest.class) {
			if (server == null) {
				server = new IasiaServer(IasiaServer.DEFAULT_PORT, "1234");
				server.start();
				AppSingleton.getInstance().init(new com.evvevik.trade.config.AppSettings(),
						(byte) context.getResources().getInteger(R.integer.trade_environment), context.getPackageName(),
						context.getResources().getInteger(R.integer.trade_login_default_broker_id));
				AppSettings.getInstance().loadResources(context);
				NumberFormatter.getInstance().loadMarketFormats(context);
				ErrorMessages.getInstance().parseXml(context, R.xml.error_message_iasia_mapping);
			}
		}
		user = "user" + users.incrementAndGet();
		server.addAccount(user, "secret1", "C9" + user, "CLIENT " + user, "100000.00");

		dispatcher.addMarginInfoListener(IASIA, (RecordResultListener) (type, state) -> sessions.add(state));
		dispatcher.addConfirmationListener(IASIA, (TfaAuthListener) tfa::add);
		dispatcher.addNewOrderCheckListener(IASIA, (TradeInfoResult2Listener) (type, info) -> newChecks.add(info));
		dispatcher.addNewOrderReplyListener(IASIA, (TradeInfoCancel2Listener) (type, info) -> newReplies.add(info));
		dispatcher.addModifyOrderCheckListener(IASIA, (TradeInfoResultListener) (type, info) -> modifyChecks.add(info));
		dispatcher.addModifyOrderReplyListener(IASIA, (TradeInfoCancelListener) (type, info) -> modifyReplies.add(info));
		dispatcher.addCancelOrderCheckListener(IASIA, (TradeInfoListener) (type, info) -> cancelChecks.add(info));
		dispatcher.addCancelOrderReplyListener(IASIA, (TradeInfoRemovalListener) (type, info) -> cancelReplies.add(info));
		dispatcher.addContractInfoListener(IASIA, (SResultListener) (type, store) -> orderLists.add(store));
		dispatcher.addPositionReportListener(IASIA, (QListener) (type, set) -> positions.add(set));
		dispatcher.addProfileInfoListener(IASIA, (GeneralResultListener) (type, data) -> accounts.add(data));
		dispatcher.addTradeNoticeListener(IASIA, (ItemResultListener) (type, store) -> trades.add(store));
		dispatcher.addErrorListener(IASIA, new ErrorListener() {
			@Override
			public void onError(BrokerType brokerType) {
				passwordResults.add("OK");
			}

			@Override
			public void onErrorMessage(BrokerType brokerType, String message) {
				passwordResults.add("ERROR:" + message);
			}
		});
	}

	@After
	public void tearDown() {
		// The screens log out through logoutCurrent (the region's gateway).
		dispatcher.logoutCurrent();
	}

	private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
		T value = queue.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply from the IASIA gateway", value);
		return value;
	}

	/**
	 * Waits for an order check, then gives the gateway's reader a moment: it clears its pending
	 * action right after notifying the check, and a confirmation sent in between (a person takes
	 * longer) would find none.
	 */
	private static BlockingQueue<TradeInformation> checked(BlockingQueue<TradeInformation> queue)
			throws InterruptedException {
		TradeInformation check = await(queue);
		Thread.sleep(200);
		BlockingQueue<TradeInformation> single = new LinkedBlockingQueue<>();
		single.add(check);
		return single;
	}

	/** Logs in as the screen does (LoginFragment: login) and waits for the session. */
	private SessionState login(String name, String password) throws InterruptedException {
		dispatcher.login(IASIA, context, name, password, "127.0.0.1", "");
		return await(sessions);
	}

	private void loginOk() throws InterruptedException {
		SessionState state = login(user, "secret1");
		assertTrue(state.isConnected());
	}

	/** Today's orders as the order screens load them. */
	private OrderRecordStore todayOrders() throws InterruptedException {
		orderLists.clear();
		dispatcher.requestTodayOrders(IASIA);
		return await(orderLists);
	}

	private static OrderRecord find(OrderRecordStore store, String orderId) {
		for (ArrayList<OrderRecord> list : store.getRecordsByKey().values()) {
			for (OrderRecord record : list) {
				if (orderId.equals(record.getOrderId())) {
					return record;
				}
			}
		}
		return null;
	}

	/**
	 * Checks and then places a limit order as the screens do: the order ticket sends the check
	 * (code, price, quantity); a check reply that is not "confirmed" (no broker message) opens
	 * OrderConfirmDialog, which sends back what the check reply carries (market, code in batchNo,
	 * price in client, quantity in account). Returns the final reply.
	 */
	private TradeInformation buy(String code, String quantity, String price) throws InterruptedException {
		dispatcher.checkNewOrder(IASIA, true, Market.HKEX, code, price, quantity, OrderType.LIMIT_ORDER, "", "");
		TradeInformation check = await(checked(newChecks));
		assertFalse(check.getClearingRef(), check.getConfirmed());
		assertEquals(code, check.getBatchNo());
		assertEquals(price, check.getClient());
		assertEquals(quantity, check.getAccount());
		dispatcher.placeNewOrder(IASIA, check.getStatus(), check.getBatchNo(), true, check.getClient(),
				check.getAccount(), check.getOrderType(), check.getProduct(), dispatcher.getBrokerStatus(IASIA), "");
		return await(newReplies);
	}

	@Test
	public void loginOpensTheSessionAndSelectsTheAccount() throws Exception {
		loginOk();
		assertEquals("C9" + user, dispatcher.getCurrentAccount(IASIA).getAccountId());
	}

	@Test
	public void loginWithAWrongPasswordIsRefusedWithTheMappedMessage() throws Exception {
		SessionState state = login(user, "wrong");
		assertFalse(state.isConnected());
		assertEquals("Incorrect user name or password.", state.getErrorMessage());
	}

	@Test
	public void loginWithASecondFactorAsksForTheCodeAndAcceptsIt() throws Exception {
		server.getAccount(user).setOtp("246810");
		dispatcher.login(IASIA, context, user, "secret1", "127.0.0.1", "");
		TFAAuthInformation info = await(tfa);
		assertEquals(VerificationType.SMS_VERIFY_CODE, info.getAuthType());
		dispatcher.requestTfaVerification(IASIA, VerificationType.SMS_VERIFY_CODE, "246810", null);
		assertTrue(await(sessions).isConnected());
	}

	@Test
	public void placedLimitOrderRestsInTheMarketAndIsListed() throws Exception {
		loginOk();
		TradeInformation reply = buy("700", "100", "300.00");
		assertFalse(reply.isError());
		assertNotNull(reply.getOrderId());

		OrderRecord order = find(todayOrders(), reply.getOrderId());
		assertNotNull(order);
		assertEquals(OrderStatus.QUEUED, order.getOrderStatus());
		// Read as the order screens read them: code getTradeDate, quantity getAvgPrice, price getFilledQty.
		assertEquals("700", order.getTradeDate());
		assertEquals("100", order.getAvgPrice());
		assertEquals("300.00", order.getFilledQty());
		assertTrue(order.isBuy());
	}

	@Test
	public void orderCheckRefusesABuyBeyondTheBuyingPower() throws Exception {
		loginOk();
		dispatcher.checkNewOrder(IASIA, true, Market.HKEX, "700", "350.00", "1000", OrderType.LIMIT_ORDER, "", "");
		TradeInformation check = await(newChecks);
		assertTrue(check.isError());
		// The ticket shows a "confirmed" reply as a message: code and text.
		assertTrue(check.getConfirmed());
		assertEquals(IasiaServer.ERR_FUNDS, check.getCounterparty());
		assertEquals("Insufficient buying power.", check.getClearingRef());
		assertEquals(IasiaServer.ERR_FUNDS, check.getErrorCode());
		assertEquals("Insufficient buying power.", check.getErrorMessage());
	}

	@Test
	public void modifiedOrderCarriesTheNewPriceAndQuantity() throws Exception {
		loginOk();
		String orderId = buy("700", "100", "300.00").getOrderId();
		// The screens send the ORDER_ID column value (getQuantity) and then what the check reply carries.
		String shownId = find(todayOrders(), orderId).getQuantity();
		assertEquals(orderId, shownId);

		dispatcher.checkModifyOrder(IASIA, shownId, "310.00", "200", "", "");
		TradeInformation check = await(checked(modifyChecks));
		assertFalse(check.getClearingRef(), check.getConfirmed());
		dispatcher.modifyOrder(IASIA, check.getReference(), check.getTax(), check.getCommission(), "", "");
		TradeInformation reply = await(modifyReplies);
		assertFalse(reply.getConfirmed());
		assertEquals("Modify", reply.getStatusText());

		OrderRecord order = find(todayOrders(), orderId);
		assertEquals("200", order.getAvgPrice());
		assertEquals("310.00", order.getFilledQty());
	}

	@Test
	public void cancelledOrderLeavesTheMarket() throws Exception {
		loginOk();
		String orderId = buy("700", "100", "300.00").getOrderId();
		String shownId = find(todayOrders(), orderId).getQuantity();

		dispatcher.queryOrder(IASIA, shownId, "", "");
		TradeInformation check = await(checked(cancelChecks));
		assertFalse(check.getConfirmed());
		dispatcher.cancelOrder(IASIA, check.getReference(), "", "");
		assertEquals(OrderStatus.CANCELLED.name(), await(cancelReplies).getStatusText());

		assertEquals(OrderStatus.CANCELLED, find(todayOrders(), orderId).getOrderStatus());
	}

	@Test
	public void filledBuyShowsInPositionsAndCash() throws Exception {
		loginOk();
		TradeInformation reply = buy("5", "400", "61.00");
		assertEquals(OrderStatus.FULLY_EXECUTED.name(), reply.getStatusText());

		accounts.clear();
		positions.clear();
		dispatcher.subscribe(IASIA, "5", Market.HKEX);
		GroupedSet set = await(positions);
		OrderRecordBase holding = set.getGroups().get(Market.HKEX).get(0);
		assertEquals("400", ((AccountTradeDetail) holding).getTotalVolume());
		// As the positions list reads it: code getOrderId, holding getQuantity, sellable getStatus, market getSide.
		assertTrue(holding.getOrderId(), holding.getOrderId().matches("0*5"));
		assertEquals("400", holding.getQuantity());
		assertEquals("400", holding.getStatus());
		assertEquals(Market.HKEX, holding.getSide());

		AccountRecord account = (AccountRecord) await(accounts);
		// 100000 - 400 x 60.00 (the stand-in's reference price)
		assertEquals(0, new BigDecimal("76000.00").compareTo(new BigDecimal(account.getCashBalance())));
		assertEquals(0, new BigDecimal("76000.00").compareTo(server.getAccount(user).getCash()));
		// The account screens read the asset value with getCurrency() as a number.
		new BigDecimal(account.getCurrency());
	}

	@Test
	public void tradeHistoryListsTodaysFills() throws Exception {
		loginOk();
		buy("5", "800", "60.00");
		trades.clear();
		Date today = new Date();
		dispatcher.queryByDateRange(IASIA, today, today);
		ExecutedTradeStore store = await(trades);
		ExecutedTradeRecord record = store.getRecordsByKey().get(Market.HKEX).get(0);
		assertEquals("800", record.getVolume());
		assertNotNull(record.getStockCode());
		assertTrue(record.isBuy());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(today) + "000000", record.getTradeTime());
	}

	@Test
	public void changedPasswordIsNeededForTheNextLogin() throws Exception {
		loginOk();
		dispatcher.changePassword(IASIA, context, "secret1", "secret2");
		assertEquals("OK", await(passwordResults));
		dispatcher.logoutCurrent();
		assertFalse(login(user, "secret1").isConnected());
		assertTrue(login(user, "secret2").isConnected());
	}
}
