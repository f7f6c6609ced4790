/*
 * Stand-in for the version check service that update.task.VersionCheckTask calls
 * (config3.VersionCheckConfig.versionCheckUrl). It keeps the latest release of each application it
 * is given (version, store link, forced-update flag and date, release date, remarks) and answers a
 * version query with that release in the JSON update.model.VersionInfo reads when the asked
 * version is older, or "0" when it is current.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class VersionCheckServer {

	public static final int DEFAULT_PORT = 18104;

	private static final class Release {
		String version;
		String link;
		boolean forced;
		String forceDate;
		String releaseDate;
		String remarks;
	}

	private final HttpServer server;
	private final Map<String, Release> releases = new HashMap<>();

	public VersionCheckServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/XmlServices/Mobile/VersionCheck", ex -> QuoteLoginServer.answer(ex, check(QuoteLoginServer.query(ex))));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes a release; dates are yyyyMMddHHmmss, forceDate is read only when forced. */
	public synchronized void publish(String appName, String version, String link, boolean forced, String forceDate, String releaseDate, String remarks) {
		Release r = new Release();
		r.version = version;
		r.link = link;
		r.forced = forced;
		r.forceDate = forceDate;
		r.releaseDate = releaseDate;
		r.remarks = remarks;
		releases.put(appName, r);
	}

	private synchronized String check(Map<String, String> q) {
		Release r = releases.get(q.get("appName"));
		if (r == null || !"ANDROID".equals(q.get("platform")) || compare(q.get("version"), r.version) >= 0) {
			return "0";
		}
		return "{\"BrokerClientID\":\"" + q.get("b") + "\",\"AppName\":\"" + q.get("appName") + "\",\"Version\":\"" + r.version
				+ "\",\"ForceUpdateFlag\":\"" + (r.forced ? "1" : "0") + "\",\"AppLink\":\"" + r.link
				+ "\",\"ReleaseDate\":\"" + r.releaseDate + "\",\"ForceUpdateDate\":\"" + r.forceDate
				+ "\",\"RemarksEN\":\"" + r.remarks + "\",\"RemarksJP\":\"" + r.remarks + "\",\"RemarksSC\":\"" + r.remarks
				+ "\",\"RemarksTC\":\"" + r.remarks + "\"}";
	}

	/** Compares dotted versions part by part, numerically. */
	static int compare(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
