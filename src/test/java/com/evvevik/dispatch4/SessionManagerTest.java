package com.evvevik.dispatch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.config.holder.AppConfigHolder;
import com.evvevik.listener3.StateListener;
import com.evvevik.session5.Session;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.QuoteLoginServer;

/** The quote login: user token, checksum, ticket and permission groups into the Session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionManagerTest {

	private static QuoteLoginServer server;

	private final CountDownLatch done = new CountDownLatch(1);
	private final AtomicInteger error = new AtomicInteger(0);

	private final StateListener listener = new StateListener() {
		public void onStateChanged(int state) { error.set(state); done.countDown(); }
		public void onStart() { done.countDown(); }
		public void onStop() { }
		public void onError() { }
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		server.addUser(236, "demo", "s3cret", Arrays.asList("MT_TELETEXT", "MT_HSI_RT"));
		server.start();
		AppConfigHolder.getInstance().init(new com.evvevik.app.config.AppConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@After
	public void tearDown() {
		SessionManager.getInstance().removeDataListener(listener);
	}

	@Test
	public void loginFillsTheSessionWithTheTicketAndGroups() throws Exception {
		SessionManager.getInstance().addDataListener(listener);
		SessionManager.getInstance().submitRequest(236, "demo", "en");

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(0, error.get());
		assertEquals(236, Session.getInstance().getBrokerId());
		assertEquals("demo", Session.getInstance().getQuoteServiceUserId());
		assertTrue(server.isValid(Session.getInstance().getTgt()));
		assertTrue(Session.getInstance().getPermissions().contains("MT_HSI_RT"));
		assertFalse(Session.getInstance().isAutoReconnect());
	}

	@Test
	public void refusedLoginReachesListenersAsItsErrorCode() throws Exception {
		server.addUser(236, "locked", "pw", Arrays.asList("MT_HSI_RT"));
		server.refuse(236, "locked", 900402);
		SessionManager.getInstance().addDataListener(listener);
		SessionManager.getInstance().submitRequest(236, "locked", "en");

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(900402, error.get());
	}

	@Test
	public void unknownUserIsRefusedAtTheTokenStep() throws Exception {
		SessionManager.getInstance().addDataListener(listener);
		SessionManager.getInstance().submitRequest(236, "nobody", "en");

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(900401, error.get());
	}

	@Test
	public void aLoginTheServiceDoesNotAnswerReachesListenersAsAnError() throws Exception {
		server.stop();
		try {
			SessionManager.getInstance().addDataListener(listener);
			SessionManager.getInstance().submitRequest(236, "demo", "en");

			assertTrue(done.await(10, TimeUnit.SECONDS));
			assertEquals(100001, error.get());
		} finally {
			startServer();
		}
	}
}
