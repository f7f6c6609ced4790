package com.evvevik.j.dispatch;

import com.evvevik.j.request.http.QueryRequest;
import com.evvevik.j.session.SessionData;
import com.evvevik.j.settings.AppConfig;
import com.evvevik.j.settings.holder.ConfigHolder;
import com.evvevik.settings.request.SettingsRequest;
import com.evvevik.settings.transport.SettingsFetcher;
import com.evvevik.settings.transport.SettingsPoster;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the settings service requests on its own worker thread; the replies reach
 * EventDispatcher. Nothing is sent while the service configuration is not loaded.
 */
public class RequestSender {

	private static RequestSender instance = new RequestSender();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private RequestSender() {
	}

	public static RequestSender getInstance() {
		return instance;
	}

	private AppConfig config() {
		return (AppConfig) ConfigHolder.getInstance().get();
	}

	public void sendRegisterDevice(int appId, String appName, String token, String osVersion, String appVersion, String title, String language) {
		AppConfig config = config();
		if (config == null) {
			return;
		}
		executor.execute(new SettingsFetcher(new QueryRequest((short) 2, config.registerDeviceUrl)
				.put("appId", String.valueOf(appId)).put("appName", appName).put("token", token)
				.put("os", "ANDROID").put("osVersion", osVersion).put("appVersion", appVersion)
				.put("title", title).put("lang", language)));
	}

	public void sendTokenUpdate(int appId, String appName, String oldToken, String newToken) {
		AppConfig config = config();
		if (config == null) {
			return;
		}
		executor.execute(new SettingsFetcher(new QueryRequest((short) 3, config.tokenUpdateUrl)
				.put("appId", String.valueOf(appId)).put("appName", appName)
				.put("oldToken", oldToken).put("token", newToken)));
	}

	public void sendGetAppSetting(int brokerId, String appName, String userId) {
		AppConfig config = config();
		if (config == null) {
			return;
		}
		executor.execute(new SettingsFetcher(new QueryRequest((short) 4, config.getSettingUrl)
				.put("b", String.valueOf(brokerId)).put("appName", appName).put("u", userId)));
	}

	public void sendUpdateSetting(int brokerId, String userId, String appName, HashMap<String, SessionData> groups) {
		if (config() == null) {
			return;
		}
		executor.execute(new SettingsPoster(new SettingsRequest(brokerId, userId, appName, groups)));
	}
}
