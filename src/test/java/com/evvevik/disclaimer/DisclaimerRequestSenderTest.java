package com.evvevik.disclaimer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvevik.disclaimer.config.holder.DisclaimerConfigHolder;
import com.evvevik.disclaimer.dispatch.DisclaimerNotifier;
import com.evvevik.disclaimer.dispatch.DisclaimerRequestSender;
import com.evvevik.disclaimer.listener.ContentListener;
import com.evvevik.disclaimer.listener.SeenListener;
import com.evvevik.disclaimer.model.Market;
import com.evvevik.disclaimer.model.Platform;
import com.evvevik.disclaimer.response.json.ContentResponse;
import com.evvevik.disclaimer.response.json.SeenResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.DisclaimerServer;

/** The disclaimer "seen" state: unseen, accepted, then seen for the same markets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DisclaimerRequestSenderTest {

	@Test
	public void acceptedDisclaimerIsSeenAfterwards() throws Exception {
		DisclaimerServer server = new DisclaimerServer(DisclaimerServer.DEFAULT_PORT);
		server.start();
		final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
		SeenListener seen = new SeenListener() {
			public void onSeen(SeenResponse response) { replies.add(response); }
		};
		ContentListener content = new ContentListener() {
			public void onContent(ContentResponse response) { replies.add(response); }
		};
		try {
			DisclaimerConfigHolder.getInstance().init(new com.evvevik.disclaimer.config.AppConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
			DisclaimerNotifier.getInstance().addSeenListener(seen);
			DisclaimerNotifier.getInstance().addContentListener(content);
			HashSet<Market> markets = new HashSet<>(Arrays.asList(Market.HK, Market.US));

			DisclaimerRequestSender.getInstance().queryStatus("236", Platform.ANDROID, "ACC1", "demo", markets);
			assertFalse(((SeenResponse) replies.poll(10, TimeUnit.SECONDS)).isSeen());

			DisclaimerRequestSender.getInstance().submitStatus("236", Platform.ANDROID, "ACC1", "demo", markets);
			assertNotNull((ContentResponse) replies.poll(10, TimeUnit.SECONDS));
			assertTrue(server.hasSeen("236", "ACC1", "demo", "US"));

			DisclaimerRequestSender.getInstance().queryStatus("236", Platform.ANDROID, "ACC1", "demo", markets);
			assertTrue(((SeenResponse) replies.poll(10, TimeUnit.SECONDS)).isSeen());
		} finally {
			DisclaimerNotifier.getInstance().removeSeenListener(seen);
			DisclaimerNotifier.getInstance().removeContentListener(content);
			server.stop();
		}
	}
}
