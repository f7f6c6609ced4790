package com.evvevik.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.StatusPacket;
import com.evvevik.stream.config.instance.ConfigSingleton;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.DisconnectListener;
import com.evvevik.stream.listener.HeartbeatListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.PositionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StreamerServer;

/** The streaming session: login, subscriptions and their pushes, the duplicate-login kick, a dropped link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamingSessionTest {

	private static StreamerServer primary;
	private static StreamerServer backup;

	private final BlockingQueue<StatusPacket> statuses = new LinkedBlockingQueue<>();
	private final BlockingQueue<Object> data = new LinkedBlockingQueue<>();

	private final HeartbeatListener heartbeat = new HeartbeatListener() {
		public void onMessage(StatusPacket packet) { statuses.add(packet); }
	};
	private final ChartListener nominal = new ChartListener() {
		public void onMessage(QuoteUpdate packet) { data.add(packet); }
	};
	private final BalanceListener close = new BalanceListener() {
		public void onMessage(AmountUpdate packet) { data.add(packet); }
	};

	@BeforeClass
	public static void startServers() throws Exception {
		primary = new StreamerServer(StreamerServer.DEFAULT_PORT);
		primary.acceptTicket("TGT-1");
		primary.putInstrument(5, "HSBC", 63.45f, 64.0f);
		primary.setCasVcm(5, true, false);
		primary.start();
		backup = new StreamerServer(StreamerServer.BACKUP_PORT);
		backup.acceptTicket("TGT-1");
		backup.start();
		ConfigSingleton.getInstance().init(new com.evvevik.stream.config.AppConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		primary.stop();
		backup.stop();
	}

	@After
	public void tearDown() {
		ListenerHub.getInstance().removeHeartbeatListener(heartbeat);
		ListenerHub.getInstance().removeChartListener((byte) 11);
		ListenerHub.getInstance().removeBalanceListener((byte) 11);
		ConnectionManager.getInstance().disconnectAll();
	}

	private StatusPacket login(byte link, String user, String tgt) throws Exception {
		CommandSender.getInstance().sendStringCommand(link, (byte) -1, 236, user, tgt);
		return statuses.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void loggedInSessionDeliversSnapshotsAndPushes() throws Exception {
		ListenerHub.getInstance().addHeartbeatListener(heartbeat);
		ListenerHub.getInstance().addListener((byte) 11, nominal);
		ListenerHub.getInstance().addListener((byte) 11, close);
		ConnectionManager.getInstance().connectPrimary();

		StatusPacket reply = login((byte) 2, "demo", "TGT-1");
		assertEquals(1, reply.getCategory());
		assertEquals(1, reply.getStatusCode());

		CommandSender.getInstance().subscribeNominal((byte) 2, (byte) 11, 5);
		QuoteUpdate snapshot = (QuoteUpdate) data.poll(10, TimeUnit.SECONDS);
		assertEquals(5, snapshot.getCode());
		assertFalse(snapshot.isUpdate());
		assertEquals(63.45f, snapshot.getNominal(), 0.001f);

		CommandSender.getInstance().subscribePreviousClose((byte) 2, (byte) 11, 5);
		AmountUpdate previous = (AmountUpdate) data.poll(10, TimeUnit.SECONDS);
		assertEquals(5, previous.getCode());
		assertEquals(64.0f, previous.getPreviousClose(), 0.001f);

		primary.setNominal(5, 63.5f);
		QuoteUpdate push = (QuoteUpdate) data.poll(10, TimeUnit.SECONDS);
		assertTrue(push.isUpdate());
		assertEquals(63.5f, push.getNominal(), 0.001f);
	}

	@Test
	public void marketSubscriptionBringsTheInstrumentListAndCasVcmCodes() throws Exception {
		ListenerHub.getInstance().addListener((byte) 12, new LoginReplyListener() {
			public void onMessage(ReferenceDataPacket packet) { data.add(packet); }
		});
		ListenerHub.getInstance().addListener((byte) 12, new PositionListener() {
			public void onMessage(InstrumentSnapshot packet) { data.add(packet); }
		});
		try {
			ConnectionManager.getInstance().connectPrimary();
			CommandSender.getInstance().sendListCommand((byte) 2, (byte) 12, (byte) 1, new ArrayList<>(Arrays.asList(400000, 400002)), 2);
			ReferenceDataPacket topics = (ReferenceDataPacket) data.poll(10, TimeUnit.SECONDS);
			assertEquals("HSBC", topics.getEntries().get(5).getName());

			CommandSender.getInstance().sendListIntCommand((byte) 2, (byte) 12, new ArrayList<>(Arrays.asList(405000, 405002, 405003)), 32);
			InstrumentSnapshot lists = (InstrumentSnapshot) data.poll(10, TimeUnit.SECONDS);
			assertTrue(lists.getCasStockCodes().contains(5));
			assertFalse(lists.getVcmStockCodes().contains(5));
		} finally {
			ListenerHub.getInstance().removeLoginReplyListener((byte) 12);
			ListenerHub.getInstance().removePositionListener((byte) 12);
		}
	}

	@Test
	public void refusedTicketAndSecondLoginOfTheSameUser() throws Exception {
		ListenerHub.getInstance().addHeartbeatListener(heartbeat);
		ConnectionManager.getInstance().connectPrimary();
		assertEquals(0, login((byte) 2, "demo", "TGT-unknown").getStatusCode());

		assertEquals(1, login((byte) 2, "demo", "TGT-1").getStatusCode());
		ConnectionManager.getInstance().connect((byte) 3, "127.0.0.1", (short) StreamerServer.DEFAULT_PORT);
		StatusPacket first = login((byte) 3, "demo", "TGT-1");
		StatusPacket second = statuses.poll(10, TimeUnit.SECONDS);
		StatusPacket kick = first.getCategory() == 4 ? first : second;
		assertEquals(4, kick.getCategory());
		assertEquals(2, kick.getStatusCode());
		assertEquals(2, kick.getKind());
	}

	@Test
	public void droppedLinkIsReportedWithItsId() throws Exception {
		final BlockingQueue<Byte> dropped = new LinkedBlockingQueue<>();
		DisconnectListener listener = new DisconnectListener() {
			public void onDisconnect(byte cause) { dropped.add(cause); }
		};
		ConnectionManager.getInstance().addListener(listener);
		try {
			ConnectionManager.getInstance().connectBackup();
			// the server may not have accepted the link yet when connect returns
			Byte cause = null;
			for (int i = 0; i < 50 && cause == null; i++) {
				backup.dropLinks();
				cause = dropped.poll(200, TimeUnit.MILLISECONDS);
			}
			assertEquals(Byte.valueOf((byte) 3), cause);
			assertEquals(null, ConnectionManager.getInstance().getConnection((byte) 3));
		} finally {
			ConnectionManager.getInstance().removeListener(listener);
		}
	}
}
