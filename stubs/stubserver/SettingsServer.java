/*
 * Stand-in for the mobile settings service that settings.transport.SettingsFetcher and
 * SettingsPoster call (j.settings.AppConfig): it keeps the registered devices (application, push
 * token, language) with their token changes, and each user's application settings by group and key;
 * answers registration and token update with <Root><Success>1</Success></Root>, the settings query
 * with <Root><SettingGroup group=".."><Setting key="..">..</Setting>..</SettingGroup></Root> and a
 * posted settings update (the same XML under BrokerID, UserID, AppName) with Success.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingsServer {

	public static final int DEFAULT_PORT = 18106;

	private final HttpServer server;
	/** "appId:appName" to the current push token. */
	private final Map<String, String> devices = new HashMap<>();
	/** "broker:user:app" to group to key to value. */
	private final Map<String, Map<String, Map<String, String>>> settings = new HashMap<>();

	public SettingsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/XmlServices/Mobile/RegisterDevice", ex -> QuoteLoginServer.answer(ex, register(QuoteLoginServer.query(ex))));
		server.createContext("/XmlServices/Mobile/UpdateDeviceToken", ex -> QuoteLoginServer.answer(ex, updateToken(QuoteLoginServer.query(ex))));
		server.createContext("/XmlServices/Mobile/GetAppSetting", ex -> QuoteLoginServer.answer(ex, get(QuoteLoginServer.query(ex))));
		server.createContext("/XmlServices/Mobile/UpdateAppSetting", this::update);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String getToken(String appId, String appName) {
		return devices.get(appId + ":" + appName);
	}

	public synchronized String getSetting(String broker, String user, String app, String group, String key) {
		Map<String, Map<String, String>> groups = settings.get(broker + ":" + user + ":" + app);
		return groups == null || groups.get(group) == null ? null : groups.get(group).get(key);
	}

	public synchronized void putSetting(String broker, String user, String app, String group, String key, String value) {
		settings.computeIfAbsent(broker + ":" + user + ":" + app, k -> new LinkedHashMap<>())
				.computeIfAbsent(group, k -> new LinkedHashMap<>()).put(key, value);
	}

	private synchronized String register(Map<String, String> q) {
		boolean ok = q.get("token") != null && !q.get("token").isEmpty();
		if (ok) {
			devices.put(q.get("appId") + ":" + q.get("appName"), q.get("token"));
		}
		return success(ok);
	}

	private synchronized String updateToken(Map<String, String> q) {
		String key = q.get("appId") + ":" + q.get("appName");
		boolean ok = q.get("oldToken") != null && q.get("oldToken").equals(devices.get(key));
		if (ok) {
			devices.put(key, q.get("token"));
		}
		return success(ok);
	}

	private synchronized String get(Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<Root>");
		Map<String, Map<String, String>> groups = settings.get(q.get("b") + ":" + q.get("u") + ":" + q.get("appName"));
		if (groups != null) {
			for (Map.Entry<String, Map<String, String>> g : groups.entrySet()) {
				sb.append("<SettingGroup group=\"").append(g.getKey()).append("\">");
				for (Map.Entry<String, String> s : g.getValue().entrySet()) {
					sb.append("<Setting key=\"").append(s.getKey()).append("\">").append(s.getValue()).append("</Setting>");
				}
				sb.append("</SettingGroup>");
			}
		}
		return sb.append("</Root>").toString();
	}

	private void update(HttpExchange ex) throws IOException {
		boolean ok;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
			Element root = doc.getDocumentElement();
			String owner = first(root, "BrokerID") + ":" + first(root, "UserID") + ":" + first(root, "AppName");
			NodeList groups = root.getElementsByTagName("SettingGroup");
			synchronized (this) {
				for (int i = 0; i < groups.getLength(); i++) {
					Element group = (Element) groups.item(i);
					NodeList items = group.getElementsByTagName("Setting");
					for (int j = 0; j < items.getLength(); j++) {
						Element item = (Element) items.item(j);
						settings.computeIfAbsent(owner, k -> new LinkedHashMap<>())
								.computeIfAbsent(group.getAttribute("group"), k -> new LinkedHashMap<>())
								.put(item.getAttribute("key"), item.getTextContent());
					}
				}
			}
			ok = true;
		} catch (Exception e) {
			ok = false;
		}
		QuoteLoginServer.answer(ex, success(ok));
	}

	private static String first(Element root, String tag) {
		NodeList list = root.getElementsByTagName(tag);
		return list.getLength() > 0 ? list.item(0).getTextContent() : "";
	}

	private static String success(boolean ok) {
		return "<Root><Success>" + (ok ? "1" : "0") + "</Success></Root>";
	}
}
