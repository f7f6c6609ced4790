package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import java.util.ArrayList;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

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

	private Context context;
	private String user;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		synchronized (AyersTradeJobsTest.class) {
			if (server == null) {
				server = new AyersServer(AyersServer.DEFAULT_PORT);
				server.start();
			}
		}
		user = "ay" + users.incrementAndGet();
		server.addAccount(user, "secret1", "A" + user, "CLIENT " + user, "C");
		dispatcher.addMarginInfoListener(AYERS, (RecordResultListener) (type, state) -> sessions.add(state));
		dispatcher.addPositionReportListener(AYERS, (QListener) (type, set) -> positions.add(set));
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

	/** Logs in as the screen does (LoginFragment: placeOrderWithUi) and waits for the session. */
	private SessionState login(String name, String password) throws InterruptedException {
		dispatcher.placeOrderWithUi(AYERS, context, name, password, "127.0.0.1", "");
		return await(sessions);
	}

	@Test
	public void loginOpensTheSessionOnTheClientAccount() throws Exception {
		SessionState state = login(user, "secret1");
		assertTrue(state.isConnected());
		assertEquals("A" + user, dispatcher.getLastOrder(AYERS).getCode());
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

	@Test
	public void loginWithAWrongPasswordIsRefused() throws Exception {
		SessionState state = login(user, "wrong");
		assertFalse(state.isConnected());
		// The login screen shows getUser() as the message.
		assertEquals("Invalid user or password", state.getUser());
	}
}
