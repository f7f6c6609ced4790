package com.evvevik.j;

import static org.junit.Assert.assertEquals;

import com.evvevik.j.dispatch.EventDispatcher;
import com.evvevik.j.dispatch.RequestSender;
import com.evvevik.j.listeners.ErrorListener;
import com.evvevik.j.listeners.ResponseListener;
import com.evvevik.j.listeners.StatusListener;
import com.evvevik.j.session.SessionData;
import com.evvevik.settings.parse.DisplayFlagParser;
import com.evvevik.settings.parse.ResultFlagParser;
import com.evvevik.settings.parse.SettingsParser;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.SettingsServer;

/** The push-device service: register a device, then store and read back the user's push setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestSenderTest {

	@Test
	public void registeredDeviceAndStoredSettingReachTheirListeners() throws Exception {
		SettingsServer server = new SettingsServer(SettingsServer.DEFAULT_PORT);
		server.start();
		final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
		StatusListener status = new StatusListener() {
			public void onStatus(ResultFlagParser parser) { replies.add(parser); }
		};
		ErrorListener update = new ErrorListener() {
			public void onError(DisplayFlagParser parser) { replies.add(parser); }
		};
		ResponseListener settings = new ResponseListener() {
			public void onResponse(SettingsParser parser) { replies.add(parser); }
		};
		try {
			com.evvevik.settings.config.core.holder.ConfigHolder.getInstance().init(new com.evvevik.settings.config.AppConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
			EventDispatcher.getInstance().addStatusListener(status);
			EventDispatcher.getInstance().addErrorListener(update);
			EventDispatcher.getInstance().addResponseListener(settings);

			RequestSender.getInstance().sendRegisterDevice(7, "app", "token-1", "15", "4.1", "Title", "en");
			assertEquals(200, ((ResultFlagParser) replies.poll(10, TimeUnit.SECONDS)).getResponseCode());
			assertEquals("token-1", server.getToken("7", "app"));

			SessionData news = new SessionData();
			news.setToken("News");
			news.getExtras().put("enable", "0");
			HashMap<String, SessionData> groups = new HashMap<>();
			groups.put("News", news);
			RequestSender.getInstance().sendUpdateSetting(236, "demo", "app", groups);
			assertEquals(200, ((DisplayFlagParser) replies.poll(10, TimeUnit.SECONDS)).getResponseCode());

			RequestSender.getInstance().sendGetAppSetting(236, "app", "demo");
			SettingsParser read = (SettingsParser) replies.poll(10, TimeUnit.SECONDS);
			assertEquals("0", read.getGroups().get("News").getExtras().get("enable"));
		} finally {
			EventDispatcher.getInstance().removeStatusListener(status);
			EventDispatcher.getInstance().removeErrorListener(update);
			EventDispatcher.getInstance().removeResponseListener(settings);
			server.stop();
		}
	}
}
