package com.evvevik.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.config.holder2.SharedInstance;
import com.evvevik.observer.VersionListener;
import com.evvevik.update.model.VersionInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.VersionCheckServer;

/** The version check: an older build gets the forced release, the current one no update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskExecutorTest {

	@Test
	public void olderBuildGetsTheForcedReleaseCurrentOneNone() throws Exception {
		VersionCheckServer server = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
		server.publish("com.evvevik.cwsi.cn.mtrader.activity", "4.1.20", "market://details", true, "20991231235959", "20200101000000", "fixes");
		server.start();
		final BlockingQueue<VersionInfo> results = new LinkedBlockingQueue<>();
		VersionListener listener = new VersionListener() {
			public void onParserResult(VersionInfo object) { results.add(object); }
			public void onUpdate() { }
		};
		try {
			SharedInstance.getInstance().init(new com.evvevik.shared.config.AppConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
			VersionNotifier.getInstance().addListener(listener);

			TaskExecutor.getInstance().checkVersion(236, "com.evvevik.cwsi.cn.mtrader.activity", "4.1", 19);
			VersionInfo info = results.poll(10, TimeUnit.SECONDS);
			assertTrue(info.isValid());
			assertTrue(info.isForceUpdate());
			assertEquals("4.1.20", info.getVersion());
			assertEquals("20991231235959", info.getForceUpdateDate());

			TaskExecutor.getInstance().checkVersion(236, "com.evvevik.cwsi.cn.mtrader.activity", "4.1", 20);
			assertFalse(results.poll(10, TimeUnit.SECONDS).isValid());
		} finally {
			VersionNotifier.getInstance().removeListener(listener);
			server.stop();
		}
	}
}
