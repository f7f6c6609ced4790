/*
 * Stand-in for the eBroker trading servers that com.evvevik.connection.ConnectionManager opens
 * (EBrokerTradeSession is the app's client): the SSM server (login, logout, session keep-alive)
 * and the ITS server (session verify, custom queries, bound-device removal), on two loopback
 * ports (ebroker.config.Configuration SSM_SERVER_PORT / ITS_SERVER_PORT). Requests come as text
 * lines "SERVICE|tag|key|value|key|value|..."; every reply is a 4-byte little-endian length and a
 * line "name|key|value|...\r\n", as net.transport.EncryptedStreamReader and
 * connection.ResponseHandler read them (no Blowfish: ENABLE_BLOWFISH is off).
 *
 * State kept: users (password, branch), the SSM sessions they opened, and the devices each user
 * has bound ("remember this device"), which the app lists (LoadRememberDevice) and unbinds
 * (SYSCONN deviceaccount). Each user also has cash (HKD), holdings and today's orders on products
 * with a reference price: the order services (ORD calculate / add / change / cancel) answer with
 * the fees or the order's image ("image|CALCD..." / "image|ORD..."); an order whose limit reaches
 * the reference price fills there at once (cash and holding move), any other rests ("Pend") until
 * changed or cancelled; buys beyond the buying power (cash less open buys) and sells beyond the
 * holding are refused. ITS pushes the account's limits ("queryaccount") and the images of today's
 * orders when the session is verified, the limits again after every order, and answers the
 * position query one record per holding.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class EBrokerServer {

	public static final int SSM_PORT = 18610;
	public static final int ITS_PORT = 18611;

	/** Error codes of the "error" reply (client.error.Errors.errorIds: login errors). */
	public static final int ERR_LOGIN = 1001;
	/** Result code of a removal of a device the user has not bound. */
	public static final int ERR_NO_DEVICE = 1;
	/** Reject codes of an order image (key 464). */
	public static final int ERR_ORDER = 2001;
	public static final int ERR_FUNDS = 2002;
	public static final int ERR_SHARES = 2003;
	public static final int ERR_ORDER_STATE = 2004;
	/** The "no data" code of an ITS query error. */
	public static final int NO_DATA = 130;

	private static final boolean DEBUG = Boolean.getBoolean("stubserver.debug");

	/** A device a user has bound to the account. */
	public static final class Device {
		final String id;
		final String name;
		final String bindTime;
		final String info;

		Device(String id, String name, String bindTime, String info) {
			this.id = id;
			this.name = name;
			this.bindTime = bindTime;
			this.info = info;
		}
	}

	/** An order of today: reference (the id the app sends back), number, and its state. */
	public static final class Order {
		final String ref;
		final String orderNo;
		final String code;
		final boolean buy;
		BigDecimal price;
		long quantity;
		long executed = 0;
		String status = "Pend";
		final String orderTime;
		String updateTime;
		int rejectCode = 0;
		String reason = "";

		Order(String ref, String orderNo, String code, boolean buy, BigDecimal price, long quantity) {
			this.ref = ref;
			this.orderNo = orderNo;
			this.code = code;
			this.buy = buy;
			this.price = price;
			this.quantity = quantity;
			this.orderTime = time();
			this.updateTime = orderTime;
		}

		boolean isOpen() {
			return "Pend".equals(status);
		}

		public BigDecimal getPrice() {
			return price;
		}

		public long getQuantity() {
			return quantity;
		}
	}

	static String time() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	static String fmt(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static final class User {
		final String name;
		final String password;
		final String branch;
		final List<Device> devices = new ArrayList<>();
		BigDecimal cash = BigDecimal.ZERO;
		final Map<String, Long> holdings = new LinkedHashMap<>();
		final Map<String, Order> orders = new LinkedHashMap<>();

		public synchronized void setCash(String amount) {
			cash = new BigDecimal(amount);
		}

		public synchronized BigDecimal getCash() {
			return cash;
		}

		public synchronized void setHolding(String code, long quantity) {
			holdings.put(code, quantity);
		}

		public synchronized long getHolding(String code) {
			Long quantity = holdings.get(code);
			return quantity == null ? 0 : quantity;
		}

		/** The status of an order by its reference or number: Pend, Comp, Canc or Reje. */
		public synchronized String getOrderStatus(String id) {
			for (Order o : orders.values()) {
				if (o.ref.equals(id) || o.orderNo.equals(id)) {
					return o.status;
				}
			}
			return null;
		}

		public synchronized Order getOrder(String ref) {
			return orders.get(ref);
		}

		/** Cash less what open buy orders hold. */
		synchronized BigDecimal buyingPower() {
			BigDecimal power = cash;
			for (Order o : orders.values()) {
				if (o.buy && o.isOpen()) {
					power = power.subtract(o.price.multiply(BigDecimal.valueOf(o.quantity - o.executed)));
				}
			}
			return power;
		}

		/** The holding less what open sell orders hold. */
		synchronized long sellable(String code) {
			long available = getHolding(code);
			for (Order o : orders.values()) {
				if (!o.buy && o.isOpen() && o.code.equals(code)) {
					available -= o.quantity - o.executed;
				}
			}
			return available;
		}

		/** Fills an open order at the reference price: cash and holding move. */
		synchronized void fill(Order order, BigDecimal at) {
			long quantity = order.quantity - order.executed;
			BigDecimal amount = at.multiply(BigDecimal.valueOf(quantity));
			cash = order.buy ? cash.subtract(amount) : cash.add(amount);
			holdings.put(order.code, getHolding(order.code) + (order.buy ? quantity : -quantity));
			order.executed = order.quantity;
			order.status = "Comp";
		}

		User(String name, String password, String branch) {
			this.name = name;
			this.password = password;
			this.branch = branch;
		}

		public String getName() {
			return name;
		}

		public synchronized void bindDevice(String id, String deviceName, String bindTime, String os, String model) {
			devices.add(new Device(id, deviceName, bindTime, "os=" + os + ",model=" + model + ",v=1"));
		}

		public synchronized List<String> getDeviceIds() {
			List<String> ids = new ArrayList<>();
			for (Device d : devices) {
				ids.add(d.id);
			}
			return ids;
		}
	}

	private final ServerSocket ssm;
	private final ServerSocket its;
	private final Map<String, User> users = new LinkedHashMap<>();
	/** SSM session id -> user. */
	private final Map<String, User> sessions = new LinkedHashMap<>();
	private final AtomicInteger sessionIds = new AtomicInteger(7000);
	private final AtomicInteger orderNumbers = new AtomicInteger(88000);
	/** Reference price by product code. */
	private final Map<String, BigDecimal> products = new LinkedHashMap<>();
	private volatile boolean running = true;

	public EBrokerServer(int ssmPort, int itsPort) throws IOException {
		ssm = new ServerSocket(ssmPort, 50, InetAddress.getLoopbackAddress());
		its = new ServerSocket(itsPort, 50, InetAddress.getLoopbackAddress());
	}

	public synchronized User addUser(String name, String password, String branch) {
		User user = new User(name, password, branch);
		users.put(name, user);
		return user;
	}

	/** A product orders can be placed on, with its reference price. */
	public synchronized void addProduct(String code, String price) {
		products.put(code, new BigDecimal(price));
	}

	public void start() {
		accept(ssm, true);
		accept(its, false);
	}

	public void stop() {
		running = false;
		try {
			ssm.close();
			its.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void accept(ServerSocket server, boolean isSsm) {
		Thread acceptor = new Thread(() -> {
			while (running) {
				try {
					Socket socket = server.accept();
					Thread t = new Thread(() -> serve(socket, isSsm), isSsm ? "ebroker-ssm" : "ebroker-its");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					if (!running) {
						return;
					}
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serve(Socket socket, boolean isSsm) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			User[] bound = new User[1];
			String line;
			while (running && (line = in.readLine()) != null) {
				if (DEBUG) {
					System.out.println((isSsm ? "SSM <- " : "ITS <- ") + line);
				}
				if (line.trim().isEmpty()) {
					continue;
				}
				if (!handle(line, isSsm, bound, out)) {
					return;
				}
			}
		} catch (IOException e) {
			// client gone
		}
	}

	private void send(OutputStream out, String... fields) throws IOException {
		String line = String.join("|", fields);
		if (DEBUG) {
			System.out.println("EB -> " + line);
		}
		byte[] body = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
		ByteBuffer header = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length);
		synchronized (out) {
			out.write(header.array());
			out.write(body);
			out.flush();
		}
	}

	/** The leading words of a request (service and tags) and its key/value pairs. */
	private static final class Request {
		final List<String> words = new ArrayList<>();
		final Map<Integer, String> values = new LinkedHashMap<>();

		Request(String line) {
			String[] parts = line.split("\\|", -1);
			int i = 0;
			while (i < parts.length && !parts[i].matches("-?\\d+")) {
				if (!parts[i].isEmpty()) {
					words.add(parts[i]);
				}
				i++;
			}
			for (; i + 1 < parts.length; i += 2) {
				values.put(Integer.valueOf(parts[i]), parts[i + 1]);
			}
		}

		String get(int key) {
			String v = values.get(key);
			return v == null ? "" : v;
		}

		boolean is(String word) {
			return words.contains(word);
		}
	}

	private boolean handle(String line, boolean isSsm, User[] bound, OutputStream out) throws IOException {
		Request r = new Request(line);
		synchronized (this) {
			if (isSsm) {
				if (r.is("login")) {
					User user = users.get(r.get(13));
					if (user == null || !user.password.equals(r.get(21))) {
						send(out, "error", "9", "SSM", "39", String.valueOf(ERR_LOGIN), "25", "Invalid user or password");
						return true;
					}
					String sid = String.format("%020d", sessionIds.incrementAndGet());
					sessions.put(sid, user);
					send(out, "session", "0", sid, "13", user.name + "@" + user.branch, "22", "1", "126", user.name);
				} else if (r.is("logout")) {
					sessions.remove(r.get(0));
					send(out, "logout", "0", r.get(0));
				}
				// "verify" (the session keep-alive) needs no answer while the session stands.
				return true;
			}
			if (r.is("verify")) {
				User user = sessions.get(r.get(0));
				if (user == null || !(user.name + "@" + user.branch).equals(r.get(13))) {
					send(out, "error", "9", "ITS", "39", String.valueOf(ERR_LOGIN), "25", "Session not found");
					return true;
				}
				bound[0] = user;
				send(out, "session", "0", r.get(0), "13", user.name + "@" + user.branch, "22", "1");
				account(out, user);
				synchronized (user) {
					for (Order o : user.orders.values()) {
						image(out, user, o);
					}
				}
				return true;
			}
			User user = bound[0];
			if (user == null) {
				return true;
			}
			if (r.is("customquery")) {
				String query = r.get(457);
				if ("LoadAccountBCAN".equals(query)) {
					send(out, "customquery", "0", "457", query, "10", user.name, "200", user.name + "01");
				} else if ("LoadRememberDevice".equals(query)) {
					synchronized (user) {
						int count = user.devices.size();
						if (count == 0) {
							send(out, "error", "9", "ITS", "39", "130", "25", "No device", "457", query);
						}
						for (int i = 0; i < count; i++) {
							Device d = user.devices.get(i);
							send(out, "customquery", "0", "457", query, "0", d.id, "3", d.name, "102", d.bindTime,
									"103", d.info, "104", String.valueOf(i + 1), "105", String.valueOf(count));
						}
					}
				}
			} else if (r.is("calculate")) {
				calculate(out, r);
			} else if (r.is("add")) {
				add(out, user, r);
			} else if (r.is("change")) {
				change(out, user, r);
			} else if (r.is("cancel")) {
				cancel(out, user, r);
			} else if (r.is("position")) {
				positions(out, user);
			} else if (r.is("deviceaccount")) {
				boolean removed;
				synchronized (user) {
					removed = user.devices.removeIf(d -> d.id.equals(r.get(126)));
				}
				send(out, "deviceaccount", "25", removed ? "Removed" : "Device not bound", "39",
						removed ? "0" : String.valueOf(ERR_NO_DEVICE));
			}
		}
		return true;
	}

	/**
	 * The account's limits: buying power (155) and cash (156); the start-of-day figures (185, 186)
	 * and the broker's limit (468) are given the same values, the stand-in keeps no day history.
	 */
	private void account(OutputStream out, User user) throws IOException {
		synchronized (user) {
			send(out, "queryaccount", "10", user.name, "155", fmt(user.buyingPower()), "156", fmt(user.cash),
					"185", fmt(user.buyingPower()), "186", fmt(user.cash), "468", fmt(user.buyingPower()));
		}
	}

	/** An order's image: number, reference, code, side, price, quantity, executed, status, times. */
	private void image(OutputStream out, User user, Order o) throws IOException {
		send(out, "image", "ORD" + o.orderNo, "0", user.name, "13", o.orderNo, "41", o.ref, "10", o.code, "6", "SEHK",
				"11", "HKD", "903", o.buy ? "0" : "1", "70", fmt(o.price), "40", String.valueOf(o.quantity),
				"904", String.valueOf(o.executed), "905", String.valueOf(o.isOpen() ? o.quantity - o.executed : 0),
				"400", o.status, "4", o.orderTime, "42", o.updateTime, "20", "INTERNET",
				"906", o.rejectCode == 0 ? "0" : "1", "464", String.valueOf(o.rejectCode), "487", o.reason);
	}

	/** Why an order may not stand, as {code, text}, or null. */
	private String[] refusal(User user, String code, boolean buy, BigDecimal price, long quantity, Order replaced) {
		if (!products.containsKey(code) || price == null || price.signum() <= 0 || quantity <= 0) {
			return new String[] { String.valueOf(ERR_ORDER), "Invalid order" };
		}
		long held = replaced == null ? 0 : replaced.quantity - replaced.executed;
		if (buy) {
			BigDecimal free = user.buyingPower();
			if (replaced != null) {
				free = free.add(replaced.price.multiply(BigDecimal.valueOf(held)));
			}
			if (price.multiply(BigDecimal.valueOf(quantity)).compareTo(free) > 0) {
				return new String[] { String.valueOf(ERR_FUNDS), "Insufficient buying power" };
			}
		} else if (quantity > user.sellable(code) + held) {
			return new String[] { String.valueOf(ERR_SHARES), "Insufficient shares" };
		}
		return null;
	}

	private static BigDecimal decimal(String text) {
		try {
			return new BigDecimal(text.replace(",", "").trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.replace(",", "").trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Fills an open order when its limit reaches the product's reference price. */
	private void match(User user, Order o) {
		BigDecimal reference = products.get(o.code);
		if (o.isOpen() && (o.buy ? o.price.compareTo(reference) >= 0 : o.price.compareTo(reference) <= 0)) {
			user.fill(o, reference);
		}
	}

	/** The fees an order would cost: 0.25 % commission (at least 100), 0.1 % stamp duty, 0.0027 % levy. */
	private void calculate(OutputStream out, Request r) throws IOException {
		BigDecimal price = decimal(r.get(3));
		long quantity = number(r.get(4));
		if (!products.containsKey(r.get(0)) || price == null || quantity <= 0) {
			send(out, "error", "9", "calculate", "39", String.valueOf(ERR_ORDER), "25", "Invalid order");
			return;
		}
		BigDecimal gross = price.multiply(BigDecimal.valueOf(quantity));
		BigDecimal commission = gross.multiply(new BigDecimal("0.0025")).max(new BigDecimal("100"));
		BigDecimal stamp = gross.multiply(new BigDecimal("0.001"));
		BigDecimal levy = gross.multiply(new BigDecimal("0.000027"));
		send(out, "image", "CALCD", "0", r.get(0), "3", r.get(3), "4", r.get(4), "11", r.get(11),
				"402", fmt(commission), "403", fmt(stamp), "404", fmt(levy),
				"405", fmt(commission.add(stamp).add(levy)), "406", fmt(gross));
	}

	private void add(OutputStream out, User user, Request r) throws IOException {
		String number = String.valueOf(orderNumbers.incrementAndGet());
		boolean buy = "0".equals(r.get(11));
		BigDecimal price = decimal(r.get(3));
		long quantity = number(r.get(4));
		Order order = new Order("R" + number, number, r.get(0), buy, price == null ? BigDecimal.ZERO : price, quantity);
		synchronized (user) {
			String[] refused = refusal(user, order.code, buy, price, quantity, null);
			if (refused != null) {
				order.status = "Reje";
				order.rejectCode = Integer.parseInt(refused[0]);
				order.reason = refused[1];
			} else {
				match(user, order);
			}
			user.orders.put(order.ref, order);
		}
		image(out, user, order);
		account(out, user);
	}

	private void change(OutputStream out, User user, Request r) throws IOException {
		Order order;
		synchronized (user) {
			order = user.orders.get(r.get(6));
			if (order == null) {
				send(out, "error", "9", "change", "39", String.valueOf(ERR_ORDER_STATE), "25", "Order not found");
				return;
			}
			BigDecimal price = r.values.containsKey(3) ? decimal(r.get(3)) : order.price;
			long quantity = r.values.containsKey(4) ? number(r.get(4)) : order.quantity;
			String[] refused = order.isOpen() ? refusal(user, order.code, order.buy, price, quantity - order.executed, order)
					: new String[] { String.valueOf(ERR_ORDER_STATE), "Order cannot be changed" };
			order.rejectCode = refused == null ? 0 : Integer.parseInt(refused[0]);
			order.reason = refused == null ? "" : refused[1];
			if (refused == null) {
				order.price = price;
				order.quantity = quantity;
				order.updateTime = time();
				match(user, order);
			}
		}
		image(out, user, order);
		account(out, user);
	}

	private void cancel(OutputStream out, User user, Request r) throws IOException {
		Order order;
		synchronized (user) {
			order = user.orders.get(r.get(6));
			if (order == null) {
				send(out, "error", "9", "cancel", "39", String.valueOf(ERR_ORDER_STATE), "25", "Order not found");
				return;
			}
			if (order.isOpen()) {
				order.status = "Canc";
				order.updateTime = time();
				order.rejectCode = 0;
				order.reason = "";
			} else {
				order.rejectCode = ERR_ORDER_STATE;
				order.reason = "Order cannot be cancelled";
			}
		}
		image(out, user, order);
		account(out, user);
	}

	/** One record per holding ("index/count"), or the no-data error. */
	private void positions(OutputStream out, User user) throws IOException {
		List<String[]> records = new ArrayList<>();
		synchronized (user) {
			for (Map.Entry<String, Long> e : user.holdings.entrySet()) {
				if (e.getValue() > 0) {
					records.add(new String[] { e.getKey(), String.valueOf(e.getValue()) });
				}
			}
		}
		if (records.isEmpty()) {
			send(out, "error", "9", "position", "39", String.valueOf(NO_DATA), "25", "No data");
		}
		for (int i = 0; i < records.size(); i++) {
			send(out, "position", (i + 1) + "/" + records.size(), "0", records.get(i)[0], "4", records.get(i)[1], "10", user.name);
		}
	}

	public static void main(String[] args) throws IOException {
		EBrokerServer server = new EBrokerServer(SSM_PORT, ITS_PORT);
		server.addProduct("00005", "60.00");
		server.addProduct("00700", "300.00");
		User demo = server.addUser("demo", "pass1234", "001");
		demo.bindDevice("DEV-1", "Demo phone", "2024-01-02 10:00:00", "ANDROID 14", "Pixel");
		demo.setCash("100000.00");
		server.start();
		System.out.println("EBrokerServer SSM 127.0.0.1:" + SSM_PORT + " ITS 127.0.0.1:" + ITS_PORT);
	}
}
