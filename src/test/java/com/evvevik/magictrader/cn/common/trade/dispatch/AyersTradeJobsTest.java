package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoRemovalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import java.math.BigDecimal;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import java.util.ArrayList;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AyersServer;

/**
 * The Ayers trade jobs through TradeDispatcher, as the screens call it, against the Ayers gateway
 * stand-in on 127.0.0.1:18620 (ayers2.config.Configuration).
 */
@RunWith(RobolectricTestRunner.class)
public class AyersTradeJobsTest {

	private static final BrokerType AYERS = BrokerType.AYERS;
	private static AyersServer server;
	private static final AtomicInteger users = new AtomicInteger();

	private final TradeDispatcher dispatcher = TradeDispatcher.getInstance();
	private final BlockingQueue<SessionState> sessions = new LinkedBlockingQueue<>();
	private final BlockingQueue<GroupedSet> positions = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> cancelChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> cancelReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<OrderRecordStore> orderLists = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeDataSet> summaries = new LinkedBlockingQueue<>();

	private Context context;
	private String user;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		synchronized (AyersTradeJobsTest.class) {
			if (server == null) {
				server = new AyersServer(AyersServer.DEFAULT_PORT);
				server.start();
				server.addProduct("HKEX", "5", "60.00", "HKD");
				// As MainApplication does when the trade region is AYERS.
				ErrorMessages.getInstance().parseXml(context, R.xml.error_message_ayers_mapping);
			}
		}
		user = "ay" + users.incrementAndGet();
		server.addAccount(user, "secret1", "A" + user, "CLIENT " + user, "C");
		dispatcher.addMarginInfoListener(AYERS, (RecordResultListener) (type, state) -> sessions.add(state));
		dispatcher.addPositionReportListener(AYERS, (QListener) (type, set) -> positions.add(set));
		dispatcher.addNewOrderCheckListener(AYERS, (TradeInfoResult2Listener) (type, info) -> newChecks.add(info));
		dispatcher.addNewOrderReplyListener(AYERS, (TradeInfoCancel2Listener) (type, info) -> newReplies.add(info));
		dispatcher.addCancelOrderCheckListener(AYERS, (TradeInfoListener) (type, info) -> cancelChecks.add(info));
		dispatcher.addCancelOrderReplyListener(AYERS, (TradeInfoRemovalListener) (type, info) -> cancelReplies.add(info));
		// As today's orders / order history (addContractInfoListener) and the account screens
		// (addProfileInfoListener) listen.
		dispatcher.addContractInfoListener(AYERS, (SResultListener) (type, store) -> orderLists.add(store));
		dispatcher.addProfileInfoListener(AYERS, (GeneralResultListener) (type, data) -> summaries.add(data));
	}

	@After
	public void tearDown() {
		dispatcher.logout(AYERS);
	}

	private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
		T value = queue.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply from the Ayers gateway", value);
		return value;
	}

	/**
	 * The next order list of the kind asked for (today's or history) that lists orders. The gateway
	 * also asks for today's orders by itself as soon as its stream is up, before the login; that
	 * refused reply is skipped here.
	 */
	private OrderRecordStore awaitOrders(boolean today) throws InterruptedException {
		OrderRecordStore store;
		do {
			store = await(orderLists);
		} while (store.isError() || store.isEnabled() != today || store.getRecordsByKey().isEmpty());
		return store;
	}

	/** Logs in as the screen does (LoginFragment: login) and waits for the session. */
	private SessionState login(String name, String password) throws InterruptedException {
		dispatcher.login(AYERS, context, name, password, "127.0.0.1", "");
		return await(sessions);
	}

	@Test
	public void loginOpensTheSessionOnTheClientAccount() throws Exception {
		SessionState state = login(user, "secret1");
		assertTrue(state.isConnected());
		assertEquals("A" + user, dispatcher.getCurrentAccount(AYERS).getCode());
	}

	@Test
	public void positionsListTheAccountsHoldings() throws Exception {
		server.getAccount(user).setCash("HKD", "76000.00");
		server.getAccount(user).setHolding("HKEX", "5", 400, "60.00", "61.00", "HKD");
		assertTrue(login(user, "secret1").isConnected());

		dispatcher.subscribe(AYERS, "A" + user, Market.HKEX);
		GroupedSet set = await(positions);
		assertFalse(set.isError());
		ArrayList<OrderRecordBase> list = set.getGroups().get(Market.HKEX);
		if (list == null) {
			// HK is not among the markets the app settings enable for Ayers: grouped under OTHERS.
			list = set.getGroups().get(Market.OTHERS);
		}
		OrderRecordBase holding = list.get(0);
		// As the positions list reads it: code getOrderId, holding getQuantity.
		assertEquals("5", holding.getOrderId());
		assertEquals("400", holding.getQuantity());
	}

	/**
	 * Checks and places an order as the ticket and OrderConfirmDialog do; returns the final reply.
	 */
	private TradeInformation buy(String code, String price, String quantity) throws InterruptedException {
		dispatcher.checkNewOrder(AYERS, true, Market.HKEX, code, price, quantity, OrderType.LIMIT_ORDER, "", "");
		TradeInformation check = await(newChecks);
		assertFalse(check.getStatusText(), check.getConfirmed());
		assertEquals(code, check.getBatchNo());
		assertEquals(price, check.getClient());
		assertEquals(quantity, check.getAccount());
		dispatcher.placeNewOrder(AYERS, check.getStatus(), check.getBatchNo(), true, check.getClient(),
				check.getAccount(), check.getOrderType(), check.getProduct(), dispatcher.getBrokerStatus(AYERS), "");
		return await(newReplies);
	}

	@Test
	public void filledBuyMovesCashAndShowsInPositions() throws Exception {
		server.getAccount(user).setCash("HKD", "100000.00");
		assertTrue(login(user, "secret1").isConnected());

		TradeInformation reply = buy("5", "61.00", "400");
		assertFalse(reply.getConfirmed());
		String orderNo = reply.getReference();
		assertNotNull(orderNo);
		assertEquals("FEX", server.getAccount(user).getOrderStatus(orderNo));
		// 100000 - 400 x 60.00 (the stand-in's reference price)
		assertEquals(0, new BigDecimal("76000.00").compareTo(server.getAccount(user).getCash("HKD")));

		dispatcher.subscribe(AYERS, "A" + user, Market.HKEX);
		GroupedSet set = await(positions);
		ArrayList<OrderRecordBase> list = set.getGroups().get(Market.HKEX);
		if (list == null) {
			list = set.getGroups().get(Market.OTHERS);
		}
		assertEquals("400", list.get(0).getQuantity());
	}

	@Test
	public void orderBeyondTheBuyingPowerIsRefusedAtTheCheck() throws Exception {
		server.getAccount(user).setCash("HKD", "1000.00");
		assertTrue(login(user, "secret1").isConnected());
		dispatcher.checkNewOrder(AYERS, true, Market.HKEX, "5", "61.00", "400", OrderType.LIMIT_ORDER, "", "");
		TradeInformation check = await(newChecks);
		// "Confirmed": the ticket shows the broker's message (code, text) instead of the confirm dialog.
		assertTrue(check.getConfirmed());
		assertEquals(AyersServer.ERR_FUNDS, check.getCounterparty());
		assertEquals("Insufficient buying power.", check.getClearingRef());
	}

	@Test
	public void restingOrderIsCancelled() throws Exception {
		server.getAccount(user).setCash("HKD", "100000.00");
		assertTrue(login(user, "secret1").isConnected());
		String orderNo = buy("5", "50.00", "400").getReference();
		assertEquals("Q", server.getAccount(user).getOrderStatus(orderNo));

		// The order menus: the cancel check, then the confirm dialog sends the check reply's reference.
		dispatcher.queryOrder(AYERS, orderNo, dispatcher.getBrokerStatus(AYERS), "");
		TradeInformation check = await(cancelChecks);
		assertFalse(check.getConfirmed());
		dispatcher.cancelOrder(AYERS, check.getReference(), dispatcher.getBrokerStatus(AYERS), "");
		assertFalse(await(cancelReplies).getConfirmed());
		assertEquals("CAN", server.getAccount(user).getOrderStatus(orderNo));
	}

	@Test
	public void todaysOrdersListTheRestingOrder() throws Exception {
		server.getAccount(user).setCash("HKD", "100000.00");
		assertTrue(login(user, "secret1").isConnected());
		String orderNo = buy("5", "50.00", "400").getReference();

		// TodayOrderFragment: requestTodayOrders, then the list arrives marked as today's.
		dispatcher.requestTodayOrders(AYERS);
		OrderRecordStore store = awaitOrders(true);
		OrderRecord order = store.getRecordsByKey().get(Market.HKEX).get(0);
		// As TodayOrderListAdapter reads a row: id, code, side, price, quantity, outstanding, status.
		assertEquals(orderNo, order.getQuantity());
		assertEquals("5", order.getTradeDate());
		assertTrue(order.getBuy());
		assertEquals("50.00", order.getFilledQty());
		assertEquals("400", order.getAvgPrice());
		assertEquals("400", order.getRemark());
		assertEquals(OrderStatus.QUEUED, order.getPriceType());
		assertTrue(order.getCancelable());
	}

	@Test
	public void orderHistoryListsEarlierOrdersOfTheRange() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.DAY_OF_MONTH, -3);
		String orderNo = server.addPastOrder(user, "HKEX", "5", false, "58.00", 800, true, day.format(earlier.getTime()) + " 10:15:00");
		Calendar older = Calendar.getInstance();
		older.add(Calendar.DAY_OF_MONTH, -30);
		server.addPastOrder(user, "HKEX", "5", true, "52.00", 400, true, day.format(older.getTime()) + " 11:00:00");
		assertTrue(login(user, "secret1").isConnected());

		// TradeOrderHistoryFragment: fetchHistory(from, to) for the chosen week.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -7);
		dispatcher.fetchHistory(AYERS, from.getTime(), Calendar.getInstance().getTime());
		OrderRecordStore store = awaitOrders(false);
		ArrayList<OrderRecord> orders = store.getRecordsByKey().get(Market.HKEX);
		assertEquals(1, orders.size());
		OrderRecord order = orders.get(0);
		assertEquals(orderNo, order.getQuantity());
		assertFalse(order.getBuy());
		assertEquals(OrderStatus.FULLY_EXECUTED, order.getPriceType());
		// Filled quantity and average price, as the order detail reads them.
		assertEquals("800", order.getSymbol());
		assertEquals("58.00", order.getAccountNo());
		assertEquals(1, order.getExecutedTrades().size());
	}

	@Test
	public void accountSummaryShowsCashHeldForOpenBuysAndMarketValue() throws Exception {
		server.getAccount(user).setCash("HKD", "100000.00");
		server.getAccount(user).setHolding("HKEX", "5", 400, "60.00", "61.00", "HKD");
		assertTrue(login(user, "secret1").isConnected());
		buy("5", "50.00", "400");

		// The account screens: requestAccountSummary, then the summary arrives through the profile listener.
		dispatcher.requestAccountSummary(AYERS);
		AyersTradeRecord summary = (AyersTradeRecord) await(summaries);
		// As TradeAcctInfoDetailOldFragment labels them: account remains (cash), available cash,
		// freeze cash, purchasing power; and the market value the total funds add to the cash.
		assertEquals("100000.00", summary.getType());
		assertEquals("80000.00", summary.getDate());
		assertEquals("20000.00", summary.getTime());
		assertEquals("80000.00", summary.getTitle());
		assertEquals("24400.00", summary.getExchange());
	}

	@Test
	public void loginWithAWrongPasswordIsRefused() throws Exception {
		SessionState state = login(user, "wrong");
		assertFalse(state.isConnected());
		// The login screen shows getUser() as the message.
		assertEquals("Invalid user or password", state.getErrorMessage());
	}
}
