package com.evvevik.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.QuoteXmlServer;

/** Snapshot quotes over HTTP: the quote reply reaches the trade listeners, a name reply the retry listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestDispatcherTest {

	private static QuoteXmlServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		server.put("00005.HK", "Desp", "HSBC");
		server.put("00005.HK", "StockType", "S");
		server.put("00005.HK", "Last", "63.45");
		server.put("00005.HK", "Change", "-0.55");
		server.put("00005.HK", "Volume", "1200");
		server.put("00005.HK", "CASEligible", "1");
		server.put("00005.HK", "VCMEligible", "1");
		server.setLastUpdate("HK", "2024-05-02 10:15:00");
		server.acceptTicket("TGT-1");
		server.start();
		ApiConfigHolder.getInstance().init(new ApiConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void realTimeQuoteReachesTradeListenersAndCountsTheQuote() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<QuoteUpdate> reply = new AtomicReference<>();
		OnTradeListener listener = new OnTradeListener() {
			public void onEvent(QuoteUpdate event) { reply.set(event); done.countDown(); }
		};
		EventBus.getInstance().addListener(listener);
		try {
			RequestDispatcher.getInstance().sendRequest(236, "demo", "TGT-1", "en", new ArrayList<>(Arrays.asList("00005")),
					new ArrayList<>(Arrays.asList("A1", "Q3", "Q11", "Q9", "Q19", "Q20")), true, "HK");
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			EventBus.getInstance().removeListener(listener);
		}
		QuoteUpdate update = reply.get();
		assertTrue(update.isRealTime());
		assertEquals("2024-05-02 10:15:00", update.getHkLastUpdate());
		assertEquals(1, update.getQuoteCounter().getCount());
		StockQuote quote = update.getQuoteMap().get("00005");
		assertEquals("HSBC", quote.getName());
		assertEquals(63.45f, quote.getNominal(), 0.001f);
		assertEquals(-0.55f, quote.getChange(), 0.001f);
		assertEquals(1200L, quote.getVolume());
		assertTrue(quote.isCasStock() && quote.isVcmStock());
		assertFalse(quote.isDelayed());
		assertTrue(Float.isNaN(quote.getHigh()));
	}

	@Test
	public void nameReplyReachesRetryListeners() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<QuoteUpdate> reply = new AtomicReference<>();
		OnRetryListener listener = new OnRetryListener() {
			public void onStockNameReply(QuoteUpdate event) { reply.set(event); done.countDown(); }
		};
		EventBus.getInstance().addListener(listener);
		try {
			RequestDispatcher.getInstance().sendRequest(236, "demo", "TGT-1", "en", "00005", "HK");
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			EventBus.getInstance().removeListener(listener);
		}
		assertEquals("HSBC", reply.get().getQuotes().get(0).getName());
		assertEquals("S", reply.get().getQuotes().get(0).getClassification());
	}
}
