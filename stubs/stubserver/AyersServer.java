/*
 * Stand-in for the Ayers trading gateway that com.evvevik.dispatch.ConnectionManager talks to
 * (AyersTradeManager is the app's client of it; address ayers2.config.Configuration, 127.0.0.1:18620,
 * no SSL, no Blowfish). One TCP socket per session; every message both ways is a 4-byte
 * little-endian length and one UTF-8 XML document <message type="..." msgnum="...">. Once
 * connected the client sends its account code (<client_acc_code>...</client_acc_code>) and gets a
 * session_key message; it then sends client_auth (user, password) and every later request carries
 * a msgnum the reply must echo (dispatch.MessageParser routes replies by it).
 *
 * State per user: password, account code, name and type, the second-factor mode, and whether the
 * user is logged in on a socket.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AyersServer {

	public static final int DEFAULT_PORT = 18620;
	private static final boolean DEBUG = Boolean.getBoolean("stubserver.debug");

	/** Error codes the login answers with. */
	public static final String ERR_LOGIN = "E1001";
	public static final String ERR_DISABLED = "E1002";
	public static final String ERR_SESSION = "E1003";

	static String fmt(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A client account: who may log in, with what, and what the gateway tells the app about it. */
	public static final class Account {
		final String user;
		volatile String password;
		final String accountCode;
		final String accountName;
		final String accountType;
		volatile String twoFactorMode = "N";
		volatile boolean enabled = true;
		final Map<String, BigDecimal> cash = new LinkedHashMap<>();
		final Map<String, Holding> holdings = new LinkedHashMap<>();

		Account(String user, String password, String accountCode, String accountName, String accountType) {
			this.user = user;
			this.password = password;
			this.accountCode = accountCode;
			this.accountName = accountName;
			this.accountType = accountType;
		}

		public void setTwoFactorMode(String mode) {
			this.twoFactorMode = mode;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		/** Cash the account holds in one currency. */
		public synchronized void setCash(String currency, String amount) {
			cash.put(currency, new BigDecimal(amount));
		}

		public synchronized BigDecimal getCash(String currency) {
			BigDecimal amount = cash.get(currency);
			return amount == null ? BigDecimal.ZERO : amount;
		}

		/** A holding: exchange (HKEX, US, ...), product code, quantity, average cost, reference price, currency. */
		public synchronized void setHolding(String exchange, String product, long quantity, String averageCost, String price, String currency) {
			holdings.put(exchange + "|" + product, new Holding(exchange, product, quantity, new BigDecimal(averageCost), new BigDecimal(price), currency));
		}
	}

	/** Shares of one product in one account. */
	static final class Holding {
		final String exchange;
		final String product;
		long quantity;
		BigDecimal averageCost;
		BigDecimal price;
		final String currency;

		Holding(String exchange, String product, long quantity, BigDecimal averageCost, BigDecimal price, String currency) {
			this.exchange = exchange;
			this.product = product;
			this.quantity = quantity;
			this.averageCost = averageCost;
			this.price = price;
			this.currency = currency;
		}

		BigDecimal marketValue() {
			return price.multiply(BigDecimal.valueOf(quantity));
		}
	}

	private final ServerSocket serverSocket;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private volatile boolean running = false;

	public AyersServer(int port) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public Account addAccount(String user, String password, String accountCode, String accountName, String accountType) {
		Account account = new Account(user, password, accountCode, accountName, accountType);
		accounts.put(user, account);
		return account;
	}

	public Account getAccount(String user) {
		return accounts.get(user);
	}

	public void start() {
		running = true;
		Thread acceptor = new Thread(() -> {
			while (running) {
				try {
					Socket socket = serverSocket.accept();
					Session session = new Session(socket);
					sessions.add(session);
					Thread reader = new Thread(session, "ayers-session");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					if (running) {
						log("accept failed: " + e);
					}
				}
			}
		}, "ayers-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		for (Session session : sessions) {
			session.close();
		}
	}

	private static void log(String text) {
		if (DEBUG) {
			System.out.println("AYERS " + text);
		}
	}

	private static final Pattern TYPE = Pattern.compile("<message[^>]*\\stype=\"([^\"]*)\"");
	private static final Pattern MSGNUM = Pattern.compile("msgnum=\"([^\"]*)\"");

	static String attribute(Pattern pattern, String xml) {
		Matcher m = pattern.matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	/** The text of the first element with this name, or "" (no nesting, no entities beyond the XML five). */
	static String field(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? unescape(m.group(1)) : "";
	}

	static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** One connected client. */
	private final class Session implements Runnable {
		private final Socket socket;
		private final OutputStream out;
		private Account account = null;
		private String sessionKey = null;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (running) {
					String xml = readFrame(in);
					if (xml == null) {
						break;
					}
					log("<- " + xml);
					handle(xml);
				}
			} catch (IOException e) {
				log("session closed: " + e);
			} finally {
				sessions.remove(this);
				close();
			}
		}

		private String readFrame(InputStream in) throws IOException {
			byte[] header = new byte[4];
			int read = 0;
			while (read < 4) {
				int n = in.read(header, read, 4 - read);
				if (n < 0) {
					return null;
				}
				read += n;
			}
			int length = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24;
			byte[] body = new byte[length];
			new DataInputStream(in).readFully(body);
			return new String(body, StandardCharsets.UTF_8);
		}

		private synchronized void send(String xml) throws IOException {
			log("-> " + xml);
			byte[] body = xml.getBytes(StandardCharsets.UTF_8);
			int n = body.length;
			out.write(new byte[] { (byte) n, (byte) (n >>> 8), (byte) (n >>> 16), (byte) (n >>> 24) });
			out.write(body);
			out.flush();
		}

		private void reply(String type, String msgnum, String body) throws IOException {
			send("<message type=\"" + type + "\" msgnum=\"" + msgnum + "\">" + body + "</message>");
		}

		private void error(String type, String msgnum, String code, String text) throws IOException {
			reply(type, msgnum, "<status>1</status><errorCode>" + code + "</errorCode><error>" + escape(text) + "</error>");
		}

		private void handle(String xml) throws IOException {
			if (xml.startsWith("<client_acc_code>")) {
				// The connection handshake: the client names its account and gets the session key
				// its message numbers start with.
				sessionKey = Long.toHexString(System.nanoTime());
				send("<message type=\"session_key\"><session_key>" + sessionKey + "</session_key></message>");
				return;
			}
			String type = attribute(TYPE, xml);
			String msgnum = attribute(MSGNUM, xml);
			switch (type) {
				case "client_auth":
					clientAuth(xml, msgnum);
					break;
				case "portfolio":
					portfolio(msgnum);
					break;
				default:
					log("unhandled " + type);
			}
		}

		/** Cash by currency and holdings by product of the logged-in account. */
		private void portfolio(String msgnum) throws IOException {
			if (account == null) {
				error("portfolio", msgnum, ERR_SESSION, "Not logged in");
				return;
			}
			StringBuilder body = new StringBuilder("<status>0</status>");
			synchronized (account) {
				BigDecimal totalCash = BigDecimal.ZERO;
				BigDecimal marketValue = BigDecimal.ZERO;
				StringBuilder cashes = new StringBuilder("<cash_pos>");
				for (Map.Entry<String, BigDecimal> e : account.cash.entrySet()) {
					totalCash = totalCash.add(e.getValue());
					cashes.append("<cash><ccy>").append(e.getKey()).append("</ccy><amt>").append(fmt(e.getValue()))
							.append("</amt><avail_amt>").append(fmt(e.getValue())).append("</avail_amt></cash>");
				}
				cashes.append("</cash_pos>");
				StringBuilder products = new StringBuilder("<product_pos>");
				for (Holding h : account.holdings.values()) {
					marketValue = marketValue.add(h.marketValue());
					products.append("<product><exchange_code>").append(h.exchange).append("</exchange_code>")
							.append("<product_code>").append(escape(h.product)).append("</product_code>")
							.append("<qty>").append(h.quantity).append("</qty><avail_qty>").append(h.quantity).append("</avail_qty>")
							.append("<price>").append(fmt(h.price)).append("</price><avg_cost>").append(fmt(h.averageCost)).append("</avg_cost>")
							.append("<mv>").append(fmt(h.marketValue())).append("</mv><ccy>").append(h.currency).append("</ccy></product>");
				}
				products.append("</product_pos>");
				body.append("<client_acc_code>").append(escape(account.accountCode)).append("</client_acc_code>")
						.append("<acc_type>").append(account.accountType).append("</acc_type>")
						.append("<total_cash>").append(fmt(totalCash)).append("</total_cash>")
						.append("<total_avail_cash>").append(fmt(totalCash)).append("</total_avail_cash>")
						.append("<total_mkt_value>").append(fmt(marketValue)).append("</total_mkt_value>")
						.append("<avail_pp>").append(fmt(totalCash)).append("</avail_pp>")
						.append(cashes).append(products);
			}
			reply("portfolio", msgnum, body.toString());
		}

		private void clientAuth(String xml, String msgnum) throws IOException {
			String user = field(xml, "client_acc_code");
			String password = field(xml, "pwd");
			Account candidate = accounts.get(user);
			if (candidate == null || !candidate.password.equals(password)) {
				error("client_auth", msgnum, ERR_LOGIN, "Invalid user or password");
				return;
			}
			if (!candidate.enabled) {
				error("client_auth", msgnum, ERR_DISABLED, "Account disabled");
				return;
			}
			account = candidate;
			reply("client_auth", msgnum, "<status>0</status>"
					+ "<client_acc_code>" + escape(account.accountCode) + "</client_acc_code>"
					+ "<client_acc_name>" + escape(account.accountName) + "</client_acc_name>"
					+ "<client_acc_type>" + account.accountType + "</client_acc_type>"
					+ "<enable_mobile_trading>Y</enable_mobile_trading>"
					+ "<two_factor_mode>" + account.twoFactorMode + "</two_factor_mode>");
		}
	}
}
