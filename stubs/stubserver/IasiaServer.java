/*
 * Stand-in for the IASIA trading gateway that com.evvevik.connection2.ConnectionManager and
 * connection2.Client talk to (TradeOrderManager is the app's client of it). One TCP socket per
 * session: the client sends the 4-byte big-endian handshake value 20100205 and gets a 4-byte
 * session period back; after that every message both ways is a 4-byte big-endian length and a
 * Blowfish/ECB (no padding, zero-filled) block of one tab-separated line ending in CRLF:
 * "period[A] \t requestId \t command \t params...". Replies echo the period and request id and
 * carry the reply name the app's f.net.ResponseProcessor classifies (format.RequestCodes).
 *
 * The server keeps real state per account: cash, holdings (start-of-day, bought and sold today),
 * orders (open, modified, cancelled, filled) and the trades they produced. A limit buy at or above
 * the reference price of its stock (or a sell at or below it) fills at once at the reference price;
 * other orders stay in the market until they are modified into a fill or cancelled.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IasiaServer {

	public static final int DEFAULT_PORT = 18600;
	public static final int HANDSHAKE = 20100205;
	private static final boolean DEBUG = Boolean.getBoolean("stubserver.debug");

	/** Error codes the order check answers with (R.xml.error_message_iasia_mapping, type 102). */
	public static final String ERR_FUNDS = "2001";
	public static final String ERR_HOLDING = "2002";
	public static final String ERR_SYMBOL = "2003";
	public static final String ERR_LOT = "2004";
	public static final String ERR_ORDER = "2005";
	public static final String ERR_PRICE = "2006";

	/** A stock the server trades: name, board lot and the reference price orders fill against. */
	public static final class Stock {
		final String code;
		final String name;
		final int lot;
		BigDecimal price;

		Stock(String code, String name, int lot, String price) {
			this.code = code;
			this.name = name;
			this.lot = lot;
			this.price = new BigDecimal(price);
		}
	}

	/** Holdings of one stock: the start-of-day quantity and today's movements. */
	static final class Holding {
		long opening;
		long bought;
		long sold;
		BigDecimal cost = BigDecimal.ZERO;

		long total() {
			return opening + bought - sold;
		}
	}

	static final class Order {
		String id;
		String code;
		boolean buy;
		BigDecimal price;
		long quantity;
		long filled;
		BigDecimal fillPrice = BigDecimal.ZERO;
		String type;
		String status; // "In Market", "Filled", "Cancel"
		String time;
		String date;

		long outstanding() {
			return "In Market".equals(status) ? quantity - filled : 0;
		}
	}

	static final class Trade {
		String id;
		String orderId;
		String code;
		boolean buy;
		long quantity;
		BigDecimal price;
		String date;
	}

	/** One trading account and everything the server keeps for it. */
	public static final class Account {
		final String user;
		String password;
		final String clientId;
		final String name;
		String traderPin;
		/** The one-time code a login must confirm (2FALogin), or null for none. */
		String otp;
		/** When the account last logged in (yyyy-MM-dd HH:mm:ss), or null before its first login. */
		String lastLogin;
		BigDecimal cash;
		final Map<String, Holding> holdings = new LinkedHashMap<>();
		final List<Order> orders = new ArrayList<>();
		final List<Trade> trades = new ArrayList<>();

		Account(String user, String password, String clientId, String name, String cash) {
			this.user = user;
			this.password = password;
			this.clientId = clientId;
			this.name = name;
			this.cash = new BigDecimal(cash);
		}

		public void setOtp(String otp) {
			this.otp = otp;
		}

		public void setTraderPin(String traderPin) {
			this.traderPin = traderPin;
		}

		public synchronized void setLastLogin(String lastLogin) {
			this.lastLogin = lastLogin;
		}

		public synchronized BigDecimal getCash() {
			return cash;
		}

		/** An order's status ("In Market", "Filled", "Cancel"), price and quantity, or null for no such order. */
		public synchronized String getOrder(String orderId) {
			for (Order o : orders) {
				if (o.id.equals(orderId)) {
					return o.status + " " + o.price.toPlainString() + " x" + o.quantity;
				}
			}
			return null;
		}

		/** The quantity of a stock the account holds now. */
		public synchronized long getHolding(String code) {
			Holding h = holdings.get(code);
			return h == null ? 0 : h.total();
		}

		/** Cash held by open buy orders. */
		BigDecimal frozenCash() {
			BigDecimal frozen = BigDecimal.ZERO;
			for (Order o : orders) {
				if (o.buy && o.outstanding() > 0) {
					frozen = frozen.add(o.price.multiply(BigDecimal.valueOf(o.outstanding())));
				}
			}
			return frozen;
		}

		/** Quantity of a stock held by open sell orders. */
		long frozenQuantity(String code) {
			long frozen = 0;
			for (Order o : orders) {
				if (!o.buy && o.code.equals(code)) {
					frozen += o.outstanding();
				}
			}
			return frozen;
		}
	}

	private final ServerSocket serverSocket;
	private final Map<String, Stock> stocks = new LinkedHashMap<>();
	private final Map<String, Account> accountsByUser = new LinkedHashMap<>();
	private final Map<String, Account> accountsByClient = new LinkedHashMap<>();
	private final AtomicInteger periods = new AtomicInteger(100);
	private final AtomicInteger orderIds = new AtomicInteger(1000);
	private final AtomicInteger tradeIds = new AtomicInteger(5000);
	private final byte[] key;
	private volatile boolean running = true;
	private String tradeDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

	public IasiaServer(int port, String key) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.key = key.getBytes(StandardCharsets.UTF_8);
		addStock("5", "HSBC HOLDINGS", 400, "60.00");
		addStock("700", "TENCENT", 100, "350.00");
		addStock("941", "CHINA MOBILE", 500, "70.00");
		Account demo = addAccount("demo", "pass1234", "C0001", "DEMO CLIENT", "1000000.00");
		Holding h = new Holding();
		h.opening = 2000;
		h.cost = new BigDecimal("55.00");
		demo.holdings.put("5", h);
	}

	public void addStock(String code, String name, int lot, String price) {
		stocks.put(code, new Stock(code, name, lot, price));
	}

	public Account addAccount(String user, String password, String clientId, String name, String cash) {
		Account account = new Account(user, password, clientId, name, cash);
		synchronized (this) {
			accountsByUser.put(user, account);
			accountsByClient.put(clientId, account);
		}
		return account;
	}

	public Account getAccount(String user) {
		synchronized (this) {
			return accountsByUser.get(user);
		}
	}

	/** The trading date the server reports (yyyyMMdd); orders and trades are dated with it. */
	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void start() {
		Thread acceptor = new Thread(() -> {
			while (running) {
				try {
					Socket socket = serverSocket.accept();
					Thread session = new Thread(() -> serve(socket), "iasia-session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					if (!running) {
						return;
					}
				}
			}
		}, "iasia-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	/** One client connection: handshake, then request lines until the client goes. */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			if (in.readInt() != HANDSHAKE) {
				return;
			}
			Session session = new Session(out, periods.incrementAndGet());
			out.writeInt(session.period);
			out.flush();
			while (running) {
				int length = in.readInt();
				byte[] frame = new byte[length];
				in.readFully(frame);
				String text = new String(crypt(Cipher.DECRYPT_MODE, frame), StandardCharsets.UTF_8);
				int end = text.indexOf("\r\n");
				String line = end >= 0 ? text.substring(0, end) : text.trim();
				if (DEBUG) {
					System.out.println("IASIA <- " + line.replace('\t', '|'));
				}
				if (!session.handle(line.split("\t", -1))) {
					return;
				}
			}
		} catch (IOException e) {
			// client gone
		}
	}

	private byte[] crypt(int mode, byte[] data) throws IOException {
		try {
			byte[] input = data;
			if (input.length % 8 != 0) {
				input = Arrays.copyOf(data, data.length + 8 - data.length % 8);
			}
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "Blowfish"));
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static String fmt(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String symbolKey(String code) {
		return "HK;H;" + code;
	}

	/** The stock code of "HK;H;5" (the request's market symbol). */
	private static String codeOf(String marketSymbol) {
		String[] parts = marketSymbol.split(";");
		return String.valueOf(Integer.parseInt(parts[parts.length - 1]));
	}

	private final class Session {
		final DataOutputStream out;
		final int period;
		Account account;
		Account pending;
		/** The account's login before this session's, which the Client reply reports. */
		String previousLogin;
		String historyFrom;
		String historyTo;

		Session(DataOutputStream out, int period) {
			this.out = out;
			this.period = period;
		}

		void send(String id, String... fields) throws IOException {
			sendHead(String.valueOf(period), id, fields);
		}

		void sendHead(String head, String id, String... fields) throws IOException {
			StringBuilder line = new StringBuilder(head).append('\t').append(id);
			for (String f : fields) {
				line.append('\t').append(f == null ? "" : f);
			}
			if (DEBUG) {
				System.out.println("IASIA -> " + line.toString().replace('\t', '|'));
			}
			line.append("\r\n");
			byte[] body = crypt(Cipher.ENCRYPT_MODE, line.toString().getBytes(StandardCharsets.UTF_8));
			synchronized (out) {
				out.writeInt(body.length);
				out.write(body);
				out.flush();
			}
		}

		/** Handles one request; false ends the session. */
		boolean handle(String[] f) throws IOException {
			if (f.length < 3) {
				return true;
			}
			String id = f[1];
			String command = f[2];
			if ("Login".equals(command)) {
				login(id, f);
				return true;
			}
			if ("Bye".equals(command)) {
				return false;
			}
			if ("2FALogin".equals(command)) {
				verify(id, f);
				return true;
			}
			if (account == null) {
				return true;
			}
			synchronized (IasiaServer.this) {
				switch (command) {
				case "ReqTradeDate":
					send(id, "TradeDate", tradeDate);
					break;
				case "Connect Start":
					send(id, "Connect OK");
					// The note slot carries the time of the account's previous login.
					send(id, "Client", account.clientId, "1", "1", "YYYYY", previousLogin, "Y", "Y");
					break;
				case "MoneyReq":
					money(id);
					break;
				case "StockReq":
					stock(id);
					break;
				case "Load OrderReq":
					orders(id, arg(f, 7), arg(f, 8));
					break;
				case "GetTradeHistory":
					historyFrom = arg(f, 4);
					historyTo = arg(f, 5);
					trades(id);
					break;
				case "GetTradeHistoryPage":
					trades(id);
					break;
				case "Order Check Req":
					check(id, f);
					break;
				case "New":
					place(id, f);
					break;
				case "Modify":
					modify(id, f);
					break;
				case "Cancel":
					cancel(id, f);
					break;
				case "Chg LoginPwd":
					changePassword(id, f);
					break;
				default:
					break;
				}
			}
			return true;
		}

		private String arg(String[] f, int i) {
			return i < f.length ? f[i] : "";
		}

		private void login(String id, String[] f) throws IOException {
			Account candidate = getAccount(arg(f, 4));
			String head = period + "A";
			if (candidate == null || !candidate.password.equals(arg(f, 5))) {
				sendHead(head, id, "0", "", "", "", "");
				return;
			}
			if (candidate.otp != null) {
				// Second factor required: result 2, the method letter ("S" = SMS) in the last slot.
				pending = candidate;
				sendHead(head, id, "2", candidate.clientId, candidate.user, "1", "S");
				return;
			}
			open(candidate);
			// Login reply: result, client id, the user (the session's user name, used for the quote login), theme, -.
			sendHead(head, id, "Y", account.clientId, account.user, "1", "");
		}

		/** Makes the account the session's and records the login, keeping the one before. */
		private void open(Account candidate) {
			synchronized (candidate) {
				account = candidate;
				previousLogin = candidate.lastLogin;
				candidate.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			}
		}

		/** 2FALogin: client id, the one-time code (encoded with the period), method letter, user. */
		private void verify(String id, String[] f) throws IOException {
			Account candidate = pending;
			if (candidate != null && candidate.clientId.equals(arg(f, 3))
					&& candidate.otp.equals(decodePin(period, arg(f, 4)))) {
				pending = null;
				open(candidate);
				send(id, "Y", account.clientId, "", "");
			} else {
				send(id, "N", candidate == null ? "" : candidate.clientId, "OTP_INCORRECT", "");
			}
		}

		private void money(String id) throws IOException {
			BigDecimal marketValue = BigDecimal.ZERO;
			for (Map.Entry<String, Holding> e : account.holdings.entrySet()) {
				Stock stock = stocks.get(e.getKey());
				if (stock != null) {
					marketValue = marketValue.add(stock.price.multiply(BigDecimal.valueOf(e.getValue().total())));
				}
			}
			BigDecimal frozen = account.frozenCash();
			BigDecimal available = account.cash.subtract(frozen);
			send(id, "Money", account.clientId, account.name, "HKD", fmt(account.cash), fmt(available),
					fmt(available), fmt(BigDecimal.ZERO), fmt(marketValue), fmt(account.cash.add(marketValue)),
					fmt(available), fmt(frozen), fmt(account.cash), fmt(BigDecimal.ZERO));
		}

		private void stock(String id) throws IOException {
			send(id, "Stock Start");
			for (Map.Entry<String, Holding> e : account.holdings.entrySet()) {
				Holding h = e.getValue();
				if (h.total() == 0 && h.bought == 0 && h.sold == 0) {
					continue;
				}
				Stock stock = stocks.get(e.getKey());
				BigDecimal price = stock == null ? BigDecimal.ZERO : stock.price;
				BigDecimal value = price.multiply(BigDecimal.valueOf(h.total()));
				BigDecimal profit = value.subtract(h.cost.multiply(BigDecimal.valueOf(h.total())));
				// Slot 4 is the stock code the gateway reads as the holding's symbol (it formats it as one).
				send(id, "Stock", symbolKey(e.getKey()), e.getKey(), "HK",
						String.valueOf(h.opening), String.valueOf(h.bought), String.valueOf(h.sold), "0",
						String.valueOf(account.frozenQuantity(e.getKey())), "0", fmt(h.cost), fmt(price),
						fmt(value), fmt(profit));
			}
			send(id, "Stock End");
		}

		private void orders(String id, String from, String to) throws IOException {
			send(id, "Load Order Start");
			for (Order o : account.orders) {
				if (!from.isEmpty() && o.date.compareTo(from) < 0 || !to.isEmpty() && o.date.compareTo(to) > 0) {
					continue;
				}
				send(id, "Load Order", o.id, symbolKey(o.code), String.valueOf(o.quantity), fmt(o.price), o.code,
						o.buy ? "Buy" : "Sell", "HKD", "", o.type, o.time, "", o.status, String.valueOf(o.filled),
						fmt(o.fillPrice), String.valueOf(o.outstanding()));
			}
			send(id, "Load Order End");
		}

		private void trades(String id) throws IOException {
			List<Trade> selected = new ArrayList<>();
			for (Trade t : account.trades) {
				if ((historyFrom == null || historyFrom.isEmpty() || t.date.compareTo(historyFrom) >= 0)
						&& (historyTo == null || historyTo.isEmpty() || t.date.compareTo(historyTo) <= 0)) {
					selected.add(t);
				}
			}
			send(id, "Load Ctrade Start", String.valueOf(selected.size()));
			for (Trade t : selected) {
				BigDecimal amount = t.price.multiply(BigDecimal.valueOf(t.quantity));
				send(id, "Load CTrade", symbolKey(t.code), t.date, t.date, t.id, String.valueOf(t.quantity),
						t.buy ? "Buy" : "Sell", t.orderId, fmt(amount), t.code, fmt(t.price), "HKD");
			}
			send(id, "Load Ctrade End");
		}

		/**
		 * Order Check Req: action, order id, account, market symbol, side, price, quantity, pin,
		 * account, order type, swap. Answers "Order Check" with the error code last (empty = ok).
		 */
		private void check(String id, String[] f) throws IOException {
			String action = arg(f, 3);
			String error;
			String code = "";
			try {
				code = codeOf(arg(f, 6));
			} catch (RuntimeException e) {
				code = "";
			}
			if ("New".equals(action)) {
				error = validateNew(code, "Buy".equals(arg(f, 7)), arg(f, 8), arg(f, 9), arg(f, 12), null);
			} else {
				Order order = findOpen(arg(f, 4));
				if (order == null) {
					error = ERR_ORDER;
				} else if ("Modify".equals(action)) {
					error = validateNew(order.code, order.buy, arg(f, 8), arg(f, 9), order.type, order);
				} else {
					error = "";
				}
			}
			Stock stock = stocks.get(code);
			send(id, "Order Check", symbolKey(code), stock == null ? "" : stock.name, arg(f, 12), action,
					arg(f, 8), arg(f, 9), "HK", tradeDate, "", error);
		}

		/** The reason an order may not go in, or "" when it may. */
		private String validateNew(String code, boolean buy, String priceText, String quantityText, String type,
				Order replaced) {
			Stock stock = stocks.get(code);
			if (stock == null) {
				return ERR_SYMBOL;
			}
			long quantity;
			BigDecimal price;
			try {
				quantity = Long.parseLong(quantityText.trim());
				price = "O".equals(type) ? stock.price : new BigDecimal(priceText.trim());
			} catch (RuntimeException e) {
				return ERR_PRICE;
			}
			if (quantity <= 0 || quantity % stock.lot != 0 || replaced != null && quantity < replaced.filled) {
				return ERR_LOT;
			}
			if (price.signum() <= 0) {
				return ERR_PRICE;
			}
			if (buy) {
				BigDecimal available = account.cash.subtract(account.frozenCash());
				if (replaced != null) {
					available = available.add(replaced.price.multiply(BigDecimal.valueOf(replaced.outstanding())));
				}
				if (price.multiply(BigDecimal.valueOf(quantity - (replaced == null ? 0 : replaced.filled))).compareTo(available) > 0) {
					return ERR_FUNDS;
				}
			} else {
				Holding h = account.holdings.get(code);
				long free = (h == null ? 0 : h.total()) - account.frozenQuantity(code);
				if (replaced != null) {
					free += replaced.outstanding();
				}
				if (quantity - (replaced == null ? 0 : replaced.filled) > free) {
					return ERR_HOLDING;
				}
			}
			return "";
		}

		private Order findOpen(String orderId) {
			for (Order o : account.orders) {
				if (o.id.equals(orderId) && o.outstanding() > 0) {
					return o;
				}
			}
			return null;
		}

		/** True when the trader PIN the request carries is the account's (or it has none). */
		private boolean pinOk(String encoded) {
			return account.traderPin == null || account.traderPin.equals(decodePin(period, encoded));
		}

		/** New: "", account, market symbol, side, price, quantity, pin, account, type, swap, channel. */
		private void place(String id, String[] f) throws IOException {
			if (!pinOk(arg(f, 9))) {
				send(id, "Wrong Trader");
				return;
			}
			String code;
			try {
				code = codeOf(arg(f, 5));
			} catch (RuntimeException e) {
				code = "";
			}
			boolean buy = "Buy".equals(arg(f, 6));
			String type = arg(f, 11);
			String error = validateNew(code, buy, arg(f, 7), arg(f, 8), type, null);
			Order order = new Order();
			order.id = String.valueOf(orderIds.incrementAndGet());
			order.code = code;
			order.buy = buy;
			order.type = type;
			order.date = tradeDate;
			order.time = tradeDate + new SimpleDateFormat("HHmmss").format(new Date());
			if (!error.isEmpty()) {
				send(id, "Reject New", code, type, symbolKey(code), arg(f, 7), arg(f, 6), arg(f, 8), "HK",
						account.clientId, order.id, error, "Reject", "");
				return;
			}
			Stock stock = stocks.get(code);
			order.quantity = Long.parseLong(arg(f, 8).trim());
			order.price = "O".equals(type) ? stock.price : new BigDecimal(arg(f, 7).trim());
			order.status = "In Market";
			account.orders.add(order);
			match(order, stock);
			reply(id, order, "Filled".equals(order.status) ? "Filled" : "New");
		}

		/** Modify: order id, account, market symbol, side, price, quantity, pin, account, type, swap, channel. */
		private void modify(String id, String[] f) throws IOException {
			if (!pinOk(arg(f, 9))) {
				send(id, "Wrong Trader");
				return;
			}
			Order order = findOpen(arg(f, 3));
			if (order == null) {
				send(id, "Reject New", "", "", "", "", "", "", "HK", account.clientId, arg(f, 3), ERR_ORDER, "Reject", "");
				return;
			}
			String error = validateNew(order.code, order.buy, arg(f, 7), arg(f, 8), order.type, order);
			if (!error.isEmpty()) {
				send(id, "Reject New", order.code, order.type, symbolKey(order.code), arg(f, 7), order.buy ? "Buy" : "Sell",
						arg(f, 8), "HK", account.clientId, order.id, error, "Reject", "");
				return;
			}
			order.quantity = Long.parseLong(arg(f, 8).trim());
			if (!"O".equals(order.type)) {
				order.price = new BigDecimal(arg(f, 7).trim());
			}
			match(order, stocks.get(order.code));
			reply(id, order, "Filled".equals(order.status) ? "Filled" : "Modify");
		}

		/** Cancel: order id, account, market symbol, ... */
		private void cancel(String id, String[] f) throws IOException {
			if (!pinOk(arg(f, 9))) {
				send(id, "Wrong Trader");
				return;
			}
			Order order = findOpen(arg(f, 3));
			if (order == null) {
				send(id, "Reject New", "", "", "", "", "", "", "HK", account.clientId, arg(f, 3), ERR_ORDER, "Reject", "");
				return;
			}
			order.status = "Cancel";
			reply(id, order, "Cancel");
		}

		private void reply(String id, Order order, String status) throws IOException {
			Stock stock = stocks.get(order.code);
			send(id, status, stock == null ? order.code : stock.name, order.type, symbolKey(order.code),
					fmt(order.price), order.buy ? "Buy" : "Sell", String.valueOf(order.quantity), "HK",
					account.clientId, order.id, "", order.status, "");
		}

		/** Fills an open order at the reference price when its limit reaches it. */
		private void match(Order order, Stock stock) {
			long open = order.quantity - order.filled;
			if (open <= 0) {
				order.status = "Filled";
				return;
			}
			boolean crosses = "O".equals(order.type)
					|| (order.buy ? order.price.compareTo(stock.price) >= 0 : order.price.compareTo(stock.price) <= 0);
			if (!crosses) {
				return;
			}
			BigDecimal amount = stock.price.multiply(BigDecimal.valueOf(open));
			Holding h = account.holdings.get(order.code);
			if (h == null) {
				h = new Holding();
				account.holdings.put(order.code, h);
			}
			if (order.buy) {
				BigDecimal oldCost = h.cost.multiply(BigDecimal.valueOf(h.total()));
				h.bought += open;
				h.cost = h.total() == 0 ? BigDecimal.ZERO
						: oldCost.add(amount).divide(BigDecimal.valueOf(h.total()), 4, RoundingMode.HALF_UP);
				account.cash = account.cash.subtract(amount);
			} else {
				h.sold += open;
				account.cash = account.cash.add(amount);
			}
			order.fillPrice = stock.price;
			order.filled = order.quantity;
			order.status = "Filled";
			Trade trade = new Trade();
			trade.id = String.valueOf(tradeIds.incrementAndGet());
			trade.orderId = order.id;
			trade.code = order.code;
			trade.buy = order.buy;
			trade.quantity = open;
			trade.price = stock.price;
			trade.date = tradeDate;
			account.trades.add(trade);
		}

		/** Chg LoginPwd: account, old, new, "1", language. Answers Y/N and a reason. */
		private void changePassword(String id, String[] f) throws IOException {
			if (!account.password.equals(arg(f, 4))) {
				send(id, "N", "OLD_PASSWORD_INCORRECT");
			} else if (arg(f, 5).length() < 6) {
				send(id, "N", "PASSWORD_TOO_SHORT");
			} else {
				account.password = arg(f, 5);
				send(id, "Y", "");
			}
		}
	}

	private static final String[] FORWARD = {
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_", "`~!@#$%^&*()+=[]\\{}|;':\",./<>?" };
	private static final String[] REVERSE = {
			"9aQRS8T7mnUVWEFGX_opdb6sYZ-tuvwxyzhNOAc5i2qrIJjkl01K3C4BDHLMefgP", "?></.,\":';|}{\\][+=)(*&^%$#@!~`" };

	/** Undoes the app's cipher.CharSubstitutor.encode(period, pin). */
	static String decodePin(long offset, String encoded) {
		StringBuilder sb = new StringBuilder();
		for (char c : encoded.toCharArray()) {
			char plain = c;
			for (int t = 0; t < REVERSE.length; t++) {
				int pos = REVERSE[t].indexOf(c);
				if (pos >= 0) {
					int n = FORWARD[t].length();
					plain = FORWARD[t].charAt((int) (((pos - offset) % n + n) % n));
					break;
				}
			}
			sb.append(plain);
		}
		return sb.toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		IasiaServer server = new IasiaServer(port, "1234");
		server.start();
		System.out.println("IasiaServer on 127.0.0.1:" + server.getPort());
	}
}
