package com.evvevik.magictrader.cn.common.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The idle timeout: warnings inside the warning window, expiry at the end, a reset stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdleTimeoutManagerTest {

	private final ArrayList<Long> warnings = new ArrayList<>();
	private final ArrayList<Byte> expired = new ArrayList<>();

	private IdleTimeoutManager timerWithListeners(byte key, long warning, long expiry) {
		IdleTimeoutManager manager = IdleTimeoutManager.getInstance();
		manager.createTimer(key, warning, expiry);
		manager.addWarningListener(key, new IdleTimeoutManager.WarningListener() {
			public void onWarning(byte k, long remaining) { warnings.add(remaining); }
		});
		manager.addExpiryListener(key, new IdleTimeoutManager.ExpiryListener() {
			public void onExpired(byte k) { expired.add(k); }
		});
		return manager;
	}

	@Test
	public void warnsInsideTheWindowThenExpires() {
		IdleTimeoutManager manager = timerWithListeners((byte) 100, 3000L, 10000L);
		manager.startMainTimer();
		assertTrue(manager.isTimerRunning((byte) 100));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
		assertTrue(warnings.isEmpty());
		assertTrue(expired.isEmpty());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertFalse(warnings.isEmpty());
		for (long remaining : warnings) {
			assertTrue(remaining <= 3);
		}
		assertEquals(1, expired.size());
		assertEquals(10000L, manager.getTimeout((byte) 100));
	}

	@Test
	public void resetStopsTheCountdownAndANewTimerReplacesTheOld() {
		IdleTimeoutManager manager = timerWithListeners((byte) 101, 1000L, 5000L);
		manager.startTimer((byte) 101);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		manager.stopTimers();
		assertFalse(manager.isTimerRunning((byte) 101));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertTrue(expired.isEmpty());

		manager.startTimer((byte) 101);
		manager.createTimer((byte) 101, 1000L, 8000L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertTrue(expired.isEmpty());
		assertEquals(8000L, manager.getTimeout((byte) 101));
		assertEquals(-1L, manager.getTimeout((byte) 55));
	}
}
