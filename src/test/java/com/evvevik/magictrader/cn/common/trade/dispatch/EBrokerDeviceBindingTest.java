package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.callback.DeviceQueryListener;
import com.evvevik.magictrader.cn.common.trade.callback.DeviceUpdateListener;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.BoundDevice;
import com.evvevik.magictrader.cn.common.trade.dao.general.RecordList;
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

import stubserver.EBrokerServer;

/**
 * The device binding job of the eBroker gateway through TradeDispatcher (BindDeviceFragment's
 * calls) against the SSM/ITS stand-in on 127.0.0.1:18610/18611 (ebroker.config.Configuration).
 */
@RunWith(RobolectricTestRunner.class)
public class EBrokerDeviceBindingTest {

	private static final BrokerType EBROKER = BrokerType.EBROKER;
	private static EBrokerServer server;
	private static final AtomicInteger users = new AtomicInteger();

	private final TradeDispatcher dispatcher = TradeDispatcher.getInstance();
	private final BlockingQueue<SessionState> sessions = new LinkedBlockingQueue<>();
	private final BlockingQueue<RecordList> deviceLists = new LinkedBlockingQueue<>();
	private final BlockingQueue<BoundDevice> removals = new LinkedBlockingQueue<>();
	private Context context;
	private EBrokerServer.User user;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		synchronized (EBrokerDeviceBindingTest.class) {
			if (server == null) {
				server = new EBrokerServer(EBrokerServer.SSM_PORT, EBrokerServer.ITS_PORT);
				server.start();
				AppSettings.getInstance().loadResources(context);
			}
		}
		user = server.addUser("eb" + users.incrementAndGet(), "secret1", "001");
		dispatcher.addMarginInfoListener(EBROKER, (RecordResultListener) (type, state) -> sessions.add(state));
		dispatcher.addDeviceQueryListener(EBROKER, (DeviceQueryListener) deviceLists::add);
		dispatcher.addDeviceUpdateListener(EBROKER, new DeviceUpdateListener() {
			@Override
			public void onDeviceRemoved(BoundDevice device) {
				removals.add(device);
			}

			@Override
			public void onRequestFailed() {
			}
		});
	}

	@After
	public void tearDown() {
		dispatcher.logout(EBROKER);
		dispatcher.closeSession(EBROKER);
	}

	/**
	 * Waits for a reply, running the main looper meanwhile: the gateway sends its login from a
	 * Handler there once the sockets are open.
	 */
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

	private SessionState login(String password) throws InterruptedException {
		dispatcher.login(EBROKER, context, user.getName(), password, "127.0.0.1", "");
		return await(sessions);
	}

	@Test
	public void boundDevicesAreListedAfterLogin() throws Exception {
		user.bindDevice("DEV-A", "Office phone", "2024-03-01 09:30:00", "ANDROID 14", "Pixel 8");
		user.bindDevice("DEV-B", "Tablet", "2024-03-02 18:00:00", "ANDROID 13", "Tab S9");
		assertTrue(login("secret1").isConnected());

		dispatcher.requestDeviceList(EBROKER);
		RecordList list = await(deviceLists);
		assertEquals(2, list.getRecords().size());
		BoundDevice first = (BoundDevice) list.getRecords().get(0);
		assertEquals("DEV-A", first.getDeviceId());
		assertEquals("Office phone", first.getDeviceName());
		assertEquals("ANDROID 14", first.getOs());
		assertEquals("Pixel 8", first.getModel());
	}

	@Test
	public void removedDeviceIsUnboundOnTheServer() throws Exception {
		user.bindDevice("DEV-A", "Office phone", "2024-03-01 09:30:00", "ANDROID 14", "Pixel 8");
		user.bindDevice("DEV-B", "Tablet", "2024-03-02 18:00:00", "ANDROID 13", "Tab S9");
		assertTrue(login("secret1").isConnected());
		dispatcher.requestDeviceList(EBROKER);
		BoundDevice tablet = (BoundDevice) await(deviceLists).getRecords().get(1);
		// The gateway clears its pending action right after handing over the list; the user's tap
		// comes later than that.
		Thread.sleep(200);

		dispatcher.removeDevice(EBROKER, tablet, String.valueOf(System.currentTimeMillis()));
		BoundDevice removed = await(removals);
		assertFalse(removed.isFailed());
		assertEquals(1, user.getDeviceIds().size());
		assertEquals("DEV-A", user.getDeviceIds().get(0));
	}

	@Test
	public void emptyDeviceListStillAnswersTheScreen() throws Exception {
		assertTrue(login("secret1").isConnected());
		dispatcher.requestDeviceList(EBROKER);
		assertTrue(await(deviceLists).getRecords().isEmpty());
	}

	@Test
	public void loginWithAWrongPasswordIsRefused() throws Exception {
		SessionState state = login("wrong");
		assertNotNull(state);
		assertFalse(state.isConnected());
	}
}
