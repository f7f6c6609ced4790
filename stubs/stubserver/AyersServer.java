/*
 * Stand-in for the Ayers trading gateway that com.evvevik.dispatch.ConnectionManager talks to
 * (AyersTradeManager is the app's client of it; address ayers2.config.Configuration, 127.0.0.1:18620,
 * no SSL, no Blowfish). One TCP socket per session; every message both ways is a 4-byte
 * little-endian length and one UTF-8 XML document <message type="..." msgnum="...">. Once
 * connected the client sends its account code (<client_acc_code>...</client_acc_code>) and gets a
 * session_key message; it then sends client_auth (user, password) and every later request carries
 * a msgnum the reply must echo (dispatch.MessageParser routes replies by it).
 *
 * State per account: password, account code, name and type, the second-factor mode, cash by
 * currency, holdings and orders. The order check (order_charge) refuses unknown products, bad
 * prices or quantities, buys beyond the cash (less open buys) and sells beyond the holding; a new
 * order (order_action:Add) at or through the product's reference price fills at once at that price
 * (holding and cash move), any other rests until cancelled (order_action:Cancel). The portfolio
 * reply lists cash and holdings with the account's totals (cash, cash not held for open buys,
 * market value, buying power); the order enquiry (multi_order) lists the orders whose trade day
 * lies in the asked range, with their executions.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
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
	public static final String ERR_PRODUCT = "E2001";
	public static final String ERR_ORDER = "E2002";
	public static final String ERR_FUNDS = "E2003";
	public static final String ERR_SHARES = "E2004";
	public static final String ERR_ORDER_STATE = "E2005";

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
		final Map<String, Order> orders = new LinkedHashMap<>();

		public synchronized Order getOrder(String orderNo) {
			return orders.get(orderNo);
		}

		public synchronized String getOrderStatus(String orderNo) {
			Order order = orders.get(orderNo);
			return order == null ? null : order.status;
		}

		/** Fills an order at the product's reference price: holding and cash move. */
		synchronized void fill(Order order) {
			Product p = order.product;
			String key = p.exchange + "|" + p.code;
			Holding h = holdings.get(key);
			BigDecimal amount = p.price.multiply(BigDecimal.valueOf(order.quantity));
			if (order.buy) {
				if (h == null) {
					h = new Holding(p.exchange, p.code, 0, p.price, p.price, p.currency);
					holdings.put(key, h);
				}
				BigDecimal cost = h.averageCost.multiply(BigDecimal.valueOf(h.quantity)).add(amount);
				h.quantity += order.quantity;
				h.averageCost = cost.divide(BigDecimal.valueOf(h.quantity), 4, RoundingMode.HALF_UP);
				cash.put(p.currency, getCash(p.currency).subtract(amount));
			} else {
				h.quantity -= order.quantity;
				cash.put(p.currency, getCash(p.currency).add(amount));
			}
			h.price = p.price;
			order.status = "FEX";
			order.execPrice = p.price;
			order.updatedTime = now();
		}

		/** Cash not held for open buy orders. */
		synchronized BigDecimal availableCash(String currency) {
			BigDecimal available = getCash(currency);
			for (Order o : orders.values()) {
				if (o.buy && "Q".equals(o.status) && o.product.currency.equals(currency)) {
					available = available.subtract(o.price.multiply(BigDecimal.valueOf(o.quantity)));
				}
			}
			return available;
		}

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

	/** A product the server trades: reference price and currency; orders fill against the price. */
	static final class Product {
		final String exchange;
		final String code;
		final BigDecimal price;
		final String currency;

		Product(String exchange, String code, BigDecimal price, String currency) {
			this.exchange = exchange;
			this.code = code;
			this.price = price;
			this.currency = currency;
		}
	}

	/** An order: open ("Q") until filled ("FEX") or cancelled ("CAN"). Times are yyyy-MM-dd HH:mm:ss. */
	static final class Order {
		final String orderNo;
		final Product product;
		final boolean buy;
		BigDecimal price;
		long quantity;
		String status = "Q";
		final String createTime;
		String updatedTime;
		/** The execution, once filled: its price. */
		BigDecimal execPrice = null;

		Order(String orderNo, Product product, boolean buy, BigDecimal price, long quantity, String createTime) {
			this.orderNo = orderNo;
			this.product = product;
			this.buy = buy;
			this.price = price;
			this.quantity = quantity;
			this.createTime = createTime;
			this.updatedTime = createTime;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private final ServerSocket serverSocket;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, Product> products = new ConcurrentHashMap<>();
	private final java.util.concurrent.atomic.AtomicInteger orderNumbers = new java.util.concurrent.atomic.AtomicInteger(5000);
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

	/** A product orders can be placed on (exchange HKEX, US, ...), with its reference price and currency. */
	public void addProduct(String exchange, String code, String price, String currency) {
		products.put(exchange + "|" + code, new Product(exchange, code, new BigDecimal(price), currency));
	}

	/**
	 * An order the account placed earlier (createTime yyyy-MM-dd HH:mm:ss), resting or filled at
	 * its own price; it does not move cash or holdings. Returns its number.
	 */
	public String addPastOrder(String user, String exchange, String product, boolean buy, String price, long quantity, boolean filled, String createTime) {
		Account account = accounts.get(user);
		Order order = new Order(String.valueOf(orderNumbers.incrementAndGet()), products.get(exchange + "|" + product),
				buy, new BigDecimal(price), quantity, createTime);
		if (filled) {
			order.status = "FEX";
			order.execPrice = order.price;
		}
		synchronized (account) {
			account.orders.put(order.orderNo, order);
		}
		return order.orderNo;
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
				case "order_action:keep_alive":
					reply("order_action:keep_alive", msgnum, "<status>0</status>");
					break;
				case "order_charge":
					orderCharge(xml, msgnum);
					break;
				case "order_action:Add":
					addOrder(xml, msgnum);
					break;
				case "order_action:Cancel":
					cancelOrder(xml, msgnum);
					break;
				case "multi_order":
					orders(xml, msgnum);
					break;
				default:
					log("unhandled " + type);
			}
		}

		/** Why an order may not be placed, or null: unknown product, bad price or quantity, no funds or shares. */
		private String[] refusal(Product product, boolean buy, String priceText, String qtyText) {
			if (product == null) {
				return new String[] { ERR_PRODUCT, "Unknown product" };
			}
			BigDecimal price;
			long quantity;
			try {
				price = new BigDecimal(priceText.replace(",", "").trim());
				quantity = Long.parseLong(qtyText.replace(",", "").trim());
			} catch (RuntimeException e) {
				return new String[] { ERR_ORDER, "Invalid price or quantity" };
			}
			if (price.signum() <= 0 || quantity <= 0) {
				return new String[] { ERR_ORDER, "Invalid price or quantity" };
			}
			synchronized (account) {
				if (buy) {
					if (price.multiply(BigDecimal.valueOf(quantity)).compareTo(account.availableCash(product.currency)) > 0) {
						return new String[] { ERR_FUNDS, "Insufficient buying power" };
					}
				} else {
					Holding h = account.holdings.get(product.exchange + "|" + product.code);
					if (h == null || h.quantity < quantity) {
						return new String[] { ERR_SHARES, "Insufficient shares" };
					}
				}
			}
			return null;
		}

		/** The order check: the charges an order would cost, or why it would be refused. */
		private void orderCharge(String xml, String msgnum) throws IOException {
			if (account == null) {
				error("order_charge", msgnum, ERR_SESSION, "Not logged in");
				return;
			}
			Product product = products.get(field(xml, "exchange_code") + "|" + field(xml, "product_code"));
			boolean buy = "B".equals(field(xml, "bs_flag"));
			String[] refused = refusal(product, buy, field(xml, "price"), field(xml, "qty"));
			if (refused != null) {
				error("order_charge", msgnum, refused[0], refused[1]);
				return;
			}
			BigDecimal amount = new BigDecimal(field(xml, "price").replace(",", "")).multiply(new BigDecimal(field(xml, "qty").replace(",", "")));
			BigDecimal commission = amount.multiply(new BigDecimal("0.0025")).max(new BigDecimal("100"));
			reply("order_charge", msgnum, "<status>0</status><charges>"
					+ "<charge><name>_COMM_</name><amt>" + fmt(commission) + "</amt></charge>"
					+ "<charge><name>3STAMP</name><amt>" + fmt(amount.multiply(new BigDecimal("0.001"))) + "</amt></charge>"
					+ "</charges>");
		}

		/** A new order: rests in the market, or fills at once when its price reaches the reference price. */
		private void addOrder(String xml, String msgnum) throws IOException {
			if (account == null) {
				error("order_action:Add", msgnum, ERR_SESSION, "Not logged in");
				return;
			}
			Product product = products.get(field(xml, "exchange_code") + "|" + field(xml, "product_code"));
			boolean buy = "B".equals(field(xml, "bs_flag"));
			String[] refused = refusal(product, buy, field(xml, "price"), field(xml, "qty"));
			if (refused != null) {
				error("order_action:Add", msgnum, refused[0], refused[1]);
				return;
			}
			Order order = new Order(String.valueOf(orderNumbers.incrementAndGet()), product, buy,
					new BigDecimal(field(xml, "price").replace(",", "")), Long.parseLong(field(xml, "qty").replace(",", "")), now());
			synchronized (account) {
				account.orders.put(order.orderNo, order);
				if (buy ? order.price.compareTo(product.price) >= 0 : order.price.compareTo(product.price) <= 0) {
					account.fill(order);
				}
			}
			reply("order_action:Add", msgnum, "<status>0</status><information>order_no=" + order.orderNo
					+ ",order_status=" + order.status + "</information>");
		}

		private void cancelOrder(String xml, String msgnum) throws IOException {
			if (account == null) {
				error("order_action:Cancel", msgnum, ERR_SESSION, "Not logged in");
				return;
			}
			String orderNo = field(xml, "order_no");
			synchronized (account) {
				Order order = account.orders.get(orderNo);
				if (order == null || !"Q".equals(order.status)) {
					error("order_action:Cancel", msgnum, ERR_ORDER_STATE, "Order cannot be cancelled");
					return;
				}
				order.status = "CAN";
				order.updatedTime = now();
			}
			reply("order_action:Cancel", msgnum, "<status>0</status><information>order_no=" + orderNo + ",order_status=CAN</information>");
		}

		/** The orders whose trade day (yyyy-MM-dd) lies between from_trade_date and to_trade_date, with their executions. */
		private void orders(String xml, String msgnum) throws IOException {
			if (account == null) {
				error("multi_order", msgnum, ERR_SESSION, "Not logged in");
				return;
			}
			String from = field(xml, "from_trade_date");
			String to = field(xml, "to_trade_date");
			if (from.compareTo(to) > 0) {
				String t = from;
				from = to;
				to = t;
			}
			StringBuilder body = new StringBuilder("<status>0</status>");
			synchronized (account) {
				for (Order o : account.orders.values()) {
					String day = o.createTime.substring(0, 10);
					if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
						continue;
					}
					long filled = "FEX".equals(o.status) ? o.quantity : 0;
					body.append("<order><order_no>").append(o.orderNo).append("</order_no>")
							.append("<client_acc_code>").append(escape(account.accountCode)).append("</client_acc_code>")
							.append("<exchange_code>").append(o.product.exchange).append("</exchange_code>")
							.append("<product_code>").append(escape(o.product.code)).append("</product_code>")
							.append("<bs_flag>").append(o.buy ? "B" : "S").append("</bs_flag>")
							.append("<order_type>L</order_type>")
							.append("<price>").append(fmt(o.price)).append("</price><qty>").append(o.quantity).append("</qty>")
							.append("<outstand_qty>").append("Q".equals(o.status) ? o.quantity : 0).append("</outstand_qty>")
							.append("<exec_qty>").append(filled).append("</exec_qty>")
							.append("<exec_price>").append(o.execPrice == null ? "0.00" : fmt(o.execPrice)).append("</exec_price>")
							.append("<ccy>").append(o.product.currency).append("</ccy>")
							.append("<order_status>").append(o.status).append("</order_status>")
							.append("<create_time>").append(o.createTime).append("</create_time>")
							.append("<updated_time>").append(o.updatedTime).append("</updated_time>");
					if (filled > 0) {
						body.append("<trades><trade><trade_id>T").append(o.orderNo).append("</trade_id>")
								.append("<price>").append(fmt(o.execPrice)).append("</price><qty>").append(filled).append("</qty>")
								.append("<create_time>").append(o.updatedTime).append("</create_time></trade></trades>");
					}
					body.append("</order>");
				}
			}
			reply("multi_order", msgnum, body.toString());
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
				BigDecimal availableCash = BigDecimal.ZERO;
				BigDecimal marketValue = BigDecimal.ZERO;
				StringBuilder cashes = new StringBuilder("<cash_pos>");
				for (Map.Entry<String, BigDecimal> e : account.cash.entrySet()) {
					BigDecimal available = account.availableCash(e.getKey());
					totalCash = totalCash.add(e.getValue());
					availableCash = availableCash.add(available);
					cashes.append("<cash><ccy>").append(e.getKey()).append("</ccy><amt>").append(fmt(e.getValue()))
							.append("</amt><avail_amt>").append(fmt(available)).append("</avail_amt></cash>");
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
						.append("<total_avail_cash>").append(fmt(availableCash)).append("</total_avail_cash>")
						.append("<total_uncleared_cash>").append(fmt(totalCash.subtract(availableCash))).append("</total_uncleared_cash>")
						.append("<total_mkt_value>").append(fmt(marketValue)).append("</total_mkt_value>")
						.append("<avail_pp>").append(fmt(availableCash)).append("</avail_pp>")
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
