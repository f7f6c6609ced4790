package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvevik.connection.ResponseHandler;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.SResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancelListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoRemovalListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerCache;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.EBrokerServer;

/**
 * The eBroker order jobs through TradeDispatcher, as the ticket, the order menus, the confirm
 * dialog, today's orders and the account screens call it, against the SSM/ITS stand-in on
 * 127.0.0.1:18610/18611 (ebroker.config.Configuration).
 */
@RunWith(RobolectricTestRunner.class)
public class EBrokerTradeJobsTest {

	private static final BrokerType EBROKER = BrokerType.EBROKER;
	private static EBrokerServer server;
	private static final AtomicInteger users = new AtomicInteger();

	private final TradeDispatcher dispatcher = TradeDispatcher.getInstance();
	private final BlockingQueue<SessionState> sessions = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> newReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> modifyChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> modifyReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> cancelChecks = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeInformation> cancelReplies = new LinkedBlockingQueue<>();
	private final BlockingQueue<OrderRecordStore> orderLists = new LinkedBlockingQueue<>();
	private final BlockingQueue<TradeDataSet> accounts = new LinkedBlockingQueue<>();
	private Context context;
	private EBrokerServer.User user;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		synchronized (EBrokerTradeJobsTest.class) {
			if (server == null) {
				server = new EBrokerServer(EBrokerServer.SSM_PORT, EBrokerServer.ITS_PORT);
				server.start();
				server.addProduct("00700", "300.00");
				AppSettings.getInstance().loadResources(context);
			}
		}
		user = server.addUser("eo" + users.incrementAndGet(), "secret1", "001");
		user.setCash("100000.00");
		dispatcher.addMarginInfoListener(EBROKER, (RecordResultListener) (type, state) -> sessions.add(state));
		dispatcher.addNewOrderCheckListener(EBROKER, (TradeInfoResult2Listener) (type, info) -> newChecks.add(info));
		dispatcher.addNewOrderReplyListener(EBROKER, (TradeInfoCancel2Listener) (type, info) -> newReplies.add(info));
		dispatcher.addModifyOrderCheckListener(EBROKER, (TradeInfoResultListener) (type, info) -> modifyChecks.add(info));
		dispatcher.addModifyOrderReplyListener(EBROKER, (TradeInfoCancelListener) (type, info) -> modifyReplies.add(info));
		dispatcher.addCancelOrderCheckListener(EBROKER, (TradeInfoListener) (type, info) -> cancelChecks.add(info));
		dispatcher.addCancelOrderReplyListener(EBROKER, (TradeInfoRemovalListener) (type, info) -> cancelReplies.add(info));
		dispatcher.addContractInfoListener(EBROKER, (SResultListener) (type, store) -> orderLists.add(store));
		dispatcher.addProfileInfoListener(EBROKER, (GeneralResultListener) (type, data) -> accounts.add(data));
	}

	@After
	public void tearDown() {
		dispatcher.logout(EBROKER);
		dispatcher.closeSession(EBROKER);
	}

	/** Waits for a reply, running the main looper meanwhile (the gateway logs in from a Handler). */
	private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = queue.poll(50, TimeUnit.MILLISECONDS);
			if (value != null) {
				return value;
			}
		}
		throw new AssertionError("no reply from the eBroker servers");
	}

	private void login() throws InterruptedException {
		dispatcher.login(EBROKER, context, user.getName(), "secret1", "127.0.0.1", "");
		assertTrue(await(sessions).isConnected());
	}

	/** Checks and places a limit buy as the ticket and OrderConfirmDialog do; returns the final reply. */
	private TradeInformation buy(String code, String price, String quantity) throws InterruptedException {
		dispatcher.checkNewOrder(EBROKER, true, Market.HKEX, code, price, quantity, OrderType.LIMIT_ORDER, "", "");
		TradeInformation check = await(newChecks);
		assertFalse(check.getConfirmed());
		assertEquals(code, check.getBatchNo());
		userTaps();
		dispatcher.placeNewOrder(EBROKER, check.getStatus(), check.getBatchNo(), true, check.getClient(),
				check.getAccount(), check.getOrderType(), check.getProduct(), dispatcher.getBrokerStatus(EBROKER), "");
		TradeInformation reply = await(newReplies);
		userTaps();
		return reply;
	}

	/**
	 * The gateway clears its pending action right after handing over a reply (the check, the
	 * order's), and the account update follows the order's; the user's next tap comes later.
	 */
	private static void userTaps() throws InterruptedException {
		Thread.sleep(200);
	}

	/** Today's orders as TodayOrderFragment asks for them; the order the screens show under this code. */
	private OrderRecord todayOrder(String code) {
		dispatcher.requestTodayOrders(EBROKER);
		OrderRecordStore store = orderLists.poll();
		assertNotNull(store);
		assertTrue(store.isEnabled());
		for (ArrayList<OrderRecord> list : store.getRecordsByKey().values()) {
			for (OrderRecord record : list) {
				if (code.equals(record.getTradeDate())) {
					return record;
				}
			}
		}
		return null;
	}

	private static void assertAmount(String expected, String actual) {
		assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(actual)));
	}

	@Test
	public void placedLimitOrderRestsAndIsListedInTodaysOrders() throws Exception {
		login();
		TradeInformation reply = buy("00700", "290.00", "100");
		assertFalse(reply.getClearingRef(), reply.getConfirmed());

		OrderRecord order = todayOrder("00700");
		assertNotNull(order);
		// As TodayOrderListAdapter reads a row: side, price, quantity, outstanding, status.
		assertTrue(order.getBuy());
		assertAmount("290.00", order.getFilledQty());
		assertEquals("100", order.getAvgPrice());
		assertEquals("100", order.getRemark());
		assertEquals(OrderStatus.QUEUED, order.getOrderStatus());
		assertEquals("Pend", user.getOrderStatus(order.getQuantity()));
	}

	@Test
	public void buyBeyondTheBuyingPowerIsRefused() throws Exception {
		login();
		TradeInformation reply = buy("00700", "300.00", "1000");
		// "Confirmed": the ticket shows the broker's message instead of going on.
		assertTrue(reply.getConfirmed());
		assertTrue(reply.isError());
		assertEquals("Reje", user.getOrderStatus(reply.getReference()));
		assertAmount("100000.00", user.getCash().toPlainString());
	}

	@Test
	public void modifiedOrderTakesTheNewPriceAndQuantity() throws Exception {
		login();
		buy("00700", "290.00", "100");
		// The screens send the ORDER_ID column value, then what the check reply carries.
		String shownId = todayOrder("00700").getQuantity();
		dispatcher.checkModifyOrder(EBROKER, shownId, "295.00", "200", "", "");
		TradeInformation check = await(modifyChecks);
		assertFalse(check.getConfirmed());
		assertEquals("295.00", check.getTax());
		assertEquals("200", check.getCommission());
		userTaps();
		dispatcher.modifyOrder(EBROKER, check.getReference(), check.getTax(), check.getCommission(), "", "");
		assertFalse(await(modifyReplies).getConfirmed());

		assertAmount("295.00", user.getOrder(shownId).getPrice().toPlainString());
		assertEquals(200, user.getOrder(shownId).getQuantity());
		OrderRecord order = todayOrder("00700");
		assertEquals("200", order.getAvgPrice());
		assertAmount("295.00", order.getFilledQty());
	}

	@Test
	public void cancelledOrderLeavesTheMarket() throws Exception {
		login();
		buy("00700", "290.00", "100");
		String shownId = todayOrder("00700").getQuantity();

		// The order menu's cancel check, then the confirm dialog sends the check reply's reference.
		dispatcher.queryOrder(EBROKER, shownId, "", "");
		TradeInformation check = await(cancelChecks);
		assertFalse(check.getConfirmed());
		dispatcher.cancelOrder(EBROKER, check.getReference(), "", "");
		assertFalse(await(cancelReplies).getConfirmed());

		assertEquals("Canc", user.getOrderStatus(shownId));
		assertEquals(OrderStatus.CANCELLED, todayOrder("00700").getOrderStatus());
	}

	@Test
	public void filledBuyShowsInPositionsAndCash() throws Exception {
		login();
		assertFalse(buy("00700", "305.00", "100").getConfirmed());
		assertEquals(OrderStatus.FULLY_EXECUTED, todayOrder("00700").getOrderStatus());

		// The account screens: requestAccountSummary, then the summary with the positions arrives.
		dispatcher.requestAccountSummary(EBROKER);
		EBrokerCache account = (EBrokerCache) await(accounts);
		// 100000 - 100 x 300.00 (the reference price); getFee is the cash the screens add up.
		assertAmount("70000.00", account.getFee("HKD"));
		assertAmount("70000.00", account.getLimit("HKD"));
		OrderRecordBase holding = account.getGroupSet().getGroups().get(Market.HKEX).get(0);
		assertEquals("00700", holding.getOrderId());
		assertEquals("100", holding.getQuantity());
		assertEquals("100", holding.getStatus());
	}

	@Test
	public void disconnectPushForThisSessionIsReportedAsALoginElsewhere() throws Exception {
		login();
		BlockingQueue<Boolean> loginsElsewhere = new LinkedBlockingQueue<>();
		// BaseActivity's listener: it tells the user that the account logged in elsewhere.
		dispatcher.addRefreshListener(EBROKER, () -> loginsElsewhere.add(true));

		// What ITS pushes when the user logs in on another device: the session id (key 0) and the
		// account (key 13), handed to the app's reply handler as its stream reader does.
		String sessionId = com.evvevik.session3.SessionState.getInstance().getClientName();
		byte[] push = ("disconnect|0|" + sessionId + "|13|" + user.getName() + "@001\r\n").getBytes(StandardCharsets.UTF_8);
		ResponseHandler handler = ResponseHandler.getInstance();
		synchronized (handler) {
			handler.loadBuffer(push, push.length);
			handler.processResponse();
		}
		assertTrue(await(loginsElsewhere));
	}
}
