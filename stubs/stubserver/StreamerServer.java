/*
 * Stand-in for the streaming quote server that cache2.ConnectionManager connects to
 * (stream.config.StreamerConfig host/port, and sslHost/sslPort for the backup link): the binary
 * frames of protocol.OutboundMessage in, the frames market.codec.PacketParser reads out. It keeps
 * the tickets it accepts, the instruments it is given (name, nominal, previous close, open, high,
 * low, volume, turnover, currency, lot size, spread type, bid/ask depth, trades, yield and
 * statistics figures), the market's spread tables and each connection's login and subscriptions,
 * and answers: login (990) with a StatusPacket (991: mode 1, state 1 = accepted, 0 = refused) and a
 * kick (mode 4, state 2) to the older link of a user who logs in again; names (100) with a
 * ReferenceDataPacket (101: the instruments' names, or for the market topics 4000xx the instrument
 * list and the brokers' names); static data (102) with an InstrumentSnapshot (103: stock records,
 * or for the topics 4050xx the spread tables and the CAS and VCM code lists); nominal (22) with a
 * QuoteUpdate snapshot (23: high, low, nominal, open, volume, turnover) and a push (24) on each
 * change; previous close (44) with an AmountUpdate (45); the bid (34) and ask (37) depth with a
 * QuotePacket (35, 38; pushes 36, 39) of the best price and each level's orders and quantity; the
 * bid (25) and ask (28) broker queues with a TickPacket (26, 29) of the queue it is given; the
 * transaction log (51) with an OrderBookUpdate of its last trades (53) and a push (43) of each new
 * trade; yield (46) and statistics (63) with a DerivativeQuote (47) and a TradePacket (64) of the
 * figures it is given, each pushed on a change; 997 ends the subscription of the code it names.
 * Replies carry the request's type byte as their status. Every 20 s each link gets a session notice
 * (991: mode 4, state 1 = still on), as the app drops a link that it hears nothing on for 60 s.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StreamerServer {

	public static final int DEFAULT_PORT = 18102;
	public static final int BACKUP_PORT = 18103;

	private static final class Instrument {
		String name = "";
		float nominal = Float.NaN;
		float previousClose = Float.NaN;
		float open = Float.NaN;
		float high = Float.NaN;
		float low = Float.NaN;
		long volume = -1;
		long turnover = -1;
		/** Yield, P/E, market cap, premium, effective gearing, gearing, implied volatility, delta, moneyness. */
		float[] yield = new float[0];
		/** The statistics: a price and its volume. */
		float statisticsPrice = Float.NaN;
		long statisticsVolume = -1;
		String currency = "HKD";
		int lotSize = 0;
		byte spreadType = 1;
		boolean cas = false;
		boolean vcm = false;
		short[] bidQueue = new short[0];
		short[] askQueue = new short[0];
		/** The best bid and ask, and per level its orders and quantity. */
		float bidPrice = Float.NaN;
		float askPrice = Float.NaN;
		long[] bidDepth = new long[0];
		long[] askDepth = new long[0];
		final List<Trade> trades = new ArrayList<>();
	}

	/** A trade of the transaction log: its time (HHmmssSSS), price, quantity, type and side ('B' buy, 'A' sell). */
	private static final class Trade {
		int time;
		float price;
		long quantity;
		char type;
		char side;
		float bid;
		float ask;
	}

	/** A broker firm: its name and the broker numbers (queue codes) it trades under. */
	private static final class Broker {
		final short id;
		final String name;
		final short[] numbers;

		Broker(short id, String name, short[] numbers) {
			this.id = id;
			this.name = name;
			this.numbers = numbers;
		}
	}

	private final class Client implements Runnable {
		final Socket socket;
		final OutputStream out;
		String user = null;
		/** "code:instrument" to the type byte of the request that subscribed it. */
		final Map<String, Byte> subscriptions = new ConcurrentHashMap<>();

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int b = in.read();
					if (b < 0) {
						break;
					}
					if ((byte) b != (byte) 0xF9 || (byte) in.read() != (byte) 0xFA) {
						continue;
					}
					int length = in.readInt();
					byte[] rest = new byte[length - 6];
					in.readFully(rest);
					handle(this, ByteBuffer.wrap(rest));
				}
			} catch (IOException e) {
				// the link is gone
			} finally {
				clients.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		synchronized void send(ByteBuffer payload) {
			payload.flip();
			ByteBuffer frame = ByteBuffer.allocate(6 + payload.remaining());
			frame.put((byte) 0xF9).put((byte) 0xFA).putInt(6 + payload.remaining()).put(payload);
			try {
				out.write(frame.array());
				out.flush();
			} catch (IOException e) {
				// the reader notices
			}
		}
	}

	/**
	 * Answers one request kind that this server does not encode itself (e.g. the chart request
	 * 150): given the request body after its code, it returns the reply payload (short code first,
	 * written up to its position) or null for none.
	 */
	public interface RequestHandler {
		ByteBuffer answer(ByteBuffer body);
	}

	private final Map<Short, RequestHandler> handlers = new HashMap<>();

	private final ServerSocket serverSocket;
	private final List<Client> clients = new CopyOnWriteArrayList<>();
	private final Set<String> tickets = new HashSet<>();
	private QuoteLoginServer login;
	private final Map<Integer, Instrument> instruments = new HashMap<>();
	private final List<Broker> brokers = new ArrayList<>();
	/** The market's spread tables (topic 405000): by type, each level's upper price and its spread. */
	private final Map<Byte, float[]> spreadTables = new HashMap<>();

	public StreamerServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public void start() {
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Client client = new Client(serverSocket.accept());
					clients.add(client);
					Thread t = new Thread(client);
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		Thread keepAlive = new Thread(() -> {
			try {
				while (!serverSocket.isClosed()) {
					Thread.sleep(20000);
					for (Client client : clients) {
						client.send(status((byte) 4, (byte) 1));
					}
				}
			} catch (InterruptedException e) {
			}
		});
		keepAlive.setDaemon(true);
		keepAlive.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (Client client : clients) {
			client.socket.close();
		}
	}

	/** Adds the answers to one more request code. */
	public synchronized void setHandler(short code, RequestHandler handler) {
		handlers.put(code, handler);
	}

	/** A ticket (TGT) of the quote login that may open a streaming session. */
	public synchronized void acceptTicket(String tgt) {
		tickets.add(tgt);
	}

	/** Also accepts every ticket that this quote login service has granted. */
	public synchronized void acceptTicketsOf(QuoteLoginServer login) {
		this.login = login;
	}

	public synchronized void putInstrument(int code, String name, float nominal, float previousClose) {
		Instrument i = instrument(code);
		i.name = name;
		i.nominal = nominal;
		i.previousClose = previousClose;
	}

	/** The day's open, high, low, volume and turnover, pushed to every link subscribed to the code's nominal. */
	public void setDay(int code, float open, float high, float low, long volume, long turnover) {
		synchronized (this) {
			Instrument i = instrument(code);
			i.open = open;
			i.high = high;
			i.low = low;
			i.volume = volume;
			i.turnover = turnover;
		}
		push("22:" + code, quote(code, null));
	}

	/**
	 * The bid or ask depth: the best price, then per level its number of orders and its quantity;
	 * pushed to every link subscribed to that side.
	 */
	public void setDepth(int code, boolean bid, float price, long... ordersAndQuantities) {
		synchronized (this) {
			if (bid) {
				instrument(code).bidPrice = price;
				instrument(code).bidDepth = ordersAndQuantities;
			} else {
				instrument(code).askPrice = price;
				instrument(code).askDepth = ordersAndQuantities;
			}
		}
		push((bid ? "34:" : "37:") + code, depth(code, bid, null));
	}

	/** A trade (time as HHmmssSSS, type, side 'B' or 'A'), added to the transaction log and pushed to its subscribers. */
	public void addTrade(int code, int time, float price, long quantity, char type, char side) {
		synchronized (this) {
			Trade t = new Trade();
			t.time = time;
			t.price = price;
			t.quantity = quantity;
			t.type = type;
			t.side = side;
			t.bid = instrument(code).bidPrice;
			t.ask = instrument(code).askPrice;
			instrument(code).trades.add(t);
		}
		push("51:" + code, trade(code));
	}

	/**
	 * The yield reply's figures in its order (yield, P/E, market cap, premium, effective gearing,
	 * gearing, implied volatility, delta, moneyness), pushed to its subscribers.
	 */
	public void setYield(int code, float... figures) {
		synchronized (this) {
			instrument(code).yield = figures;
		}
		push("46:" + code, figures((short) 46, code, null));
	}

	/** The statistics reply's price and volume, pushed to its subscribers. */
	public void setStatistics(int code, float price, long volume) {
		synchronized (this) {
			instrument(code).statisticsPrice = price;
			instrument(code).statisticsVolume = volume;
		}
		push("63:" + code, figures((short) 63, code, null));
	}

	/** A spread table of the market (topic 405000): pairs of a level's upper price and its spread, in rising order. */
	public synchronized void putSpreadTable(int type, float... upperPricesAndSpreads) {
		spreadTables.put((byte) type, upperPricesAndSpreads);
	}

	public synchronized void setLotSize(int code, int lotSize) {
		instrument(code).lotSize = lotSize;
	}

	/** Marks the instrument as eligible for the closing auction (CAS) and the volatility control (VCM). */
	public synchronized void setCasVcm(int code, boolean cas, boolean vcm) {
		instrument(code).cas = cas;
		instrument(code).vcm = vcm;
	}

	/** A broker firm of the market's broker table (topic 400000), with the broker numbers it uses. */
	public synchronized void putBroker(int id, String name, int... numbers) {
		short[] n = new short[numbers.length];
		for (int k = 0; k < numbers.length; k++) {
			n[k] = (short) numbers[k];
		}
		brokers.add(new Broker((short) id, name, n));
	}

	/**
	 * The bid or ask broker queue of an instrument: broker numbers, with a spread level written as
	 * its negative (-1 for the first level).
	 */
	public synchronized void setBrokerQueue(int code, boolean bid, int... entries) {
		short[] q = new short[entries.length];
		for (int k = 0; k < entries.length; k++) {
			q[k] = (short) entries[k];
		}
		if (bid) {
			instrument(code).bidQueue = q;
		} else {
			instrument(code).askQueue = q;
		}
	}

	/** A new nominal price, pushed to every link subscribed to the code's nominal. */
	public void setNominal(int code, float nominal) {
		synchronized (this) {
			instrument(code).nominal = nominal;
		}
		push("22:" + code, quote(code, null));
	}

	private void push(String subscription, ByteBuffer payload) {
		for (Client client : clients) {
			if (client.subscriptions.containsKey(subscription)) {
				client.send(payload.duplicate());
			}
		}
	}

	/** The user ("broker:user") of each open link, null where none is logged in (or it was kicked). */
	public List<String> getUsers() {
		List<String> users = new ArrayList<>();
		for (Client client : clients) {
			users.add(client.user);
		}
		return users;
	}

	/** The subscriptions ("code:instrument", e.g. "25:5" for the bid broker queue of 5) that the open links hold. */
	public List<String> getSubscriptions() {
		List<String> held = new ArrayList<>();
		for (Client client : clients) {
			held.addAll(client.subscriptions.keySet());
		}
		return held;
	}

	/** Closes every open link, as a server restart would. */
	public void dropLinks() throws IOException {
		for (Client client : clients) {
			client.socket.close();
		}
	}

	private Instrument instrument(int code) {
		Instrument i = instruments.get(code);
		if (i == null) {
			i = new Instrument();
			instruments.put(code, i);
		}
		return i;
	}

	private void handle(Client client, ByteBuffer in) {
		short code = in.getShort();
		switch (code) {
			case 990:
				login(client, in);
				break;
			case 22: {
				byte type = in.get();
				int instrument = in.getInt();
				client.subscriptions.put("22:" + instrument, type);
				client.send(quote(instrument, type));
				break;
			}
			case 44: {
				byte type = in.get();
				int instrument = in.getInt();
				client.subscriptions.put("44:" + instrument, type);
				client.send(amount(instrument, type));
				break;
			}
			case 46:
			case 63: {
				byte type = in.get();
				int instrument = in.getInt();
				client.subscriptions.put(code + ":" + instrument, type);
				client.send(figures(code, instrument, type));
				break;
			}
			case 34:
			case 37: {
				byte type = in.get();
				in.get();
				int instrument = in.getInt();
				client.subscriptions.put(code + ":" + instrument, type);
				client.send(depth(instrument, code == 34, type));
				break;
			}
			case 51: {
				in.getShort();
				byte type = in.get();
				int instrument = in.getInt();
				short rows = in.getShort();
				client.subscriptions.put("51:" + instrument, type);
				client.send(trades(instrument, type, rows));
				break;
			}
			case 25:
			case 28: {
				byte type = in.get();
				int instrument = in.getInt();
				client.subscriptions.put(code + ":" + instrument, type);
				client.send(brokerQueue(instrument, code == 25, type));
				break;
			}
			case 100:
				names(client, in);
				break;
			case 102:
				staticData(client, in);
				break;
			case 997: {
				short cancelled = in.getShort();
				int instrument = in.getInt();
				client.subscriptions.remove(cancelled + ":" + instrument);
				break;
			}
			default: {
				RequestHandler handler;
				synchronized (this) {
					handler = handlers.get(code);
				}
				if (handler != null) {
					ByteBuffer reply = handler.answer(in);
					if (reply != null) {
						client.send(reply);
					}
				}
				break;
			}
		}
	}

	private void login(Client client, ByteBuffer in) {
		in.get();
		String broker = string(in);
		String user = string(in);
		String tgt = string(in);
		boolean accepted;
		synchronized (this) {
			accepted = tickets.contains(tgt) || (login != null && login.isValid(tgt));
		}
		if (accepted) {
			String who = broker + ":" + user;
			for (Client other : clients) {
				if (other != client && who.equals(other.user)) {
					other.send(status((byte) 4, (byte) 2));
					other.user = null;
				}
			}
			client.user = who;
		}
		client.send(status((byte) 1, accepted ? (byte) 1 : (byte) 0));
	}

	private static String string(ByteBuffer in) {
		byte[] bytes = new byte[in.getInt()];
		in.get(bytes);
		return new String(bytes, StandardCharsets.US_ASCII);
	}

	private static ByteBuffer status(byte mode, byte state) {
		return ByteBuffer.allocate(5).putShort((short) 991).put(mode).put(state).put((byte) 0);
	}

	/** A QuoteUpdate: 23 with the subscriber's type as status, or a 24 push without status. */
	private synchronized ByteBuffer quote(int code, Byte type) {
		Instrument i = instrument(code);
		ByteBuffer b = ByteBuffer.allocate(64);
		b.putShort(type == null ? (short) 24 : (short) 23);
		if (type != null) {
			b.put(type);
		}
		b.putInt(code).put((byte) 'N');
		b.putFloat(i.high).putFloat(i.low).putFloat(i.nominal).putFloat(i.open);
		b.putLong(i.volume).putLong(i.turnover).putFloat(i.volume > 0 ? (float) i.turnover / i.volume : Float.NaN);
		b.putLong(System.currentTimeMillis()).putInt(0);
		return b;
	}

	/** A QuotePacket of one side's depth: 35 (bid) or 38 (ask) with the subscriber's type as status, or a 36 or 39 push without. */
	private synchronized ByteBuffer depth(int code, boolean bid, Byte type) {
		Instrument i = instrument(code);
		long[] levels = bid ? i.bidDepth : i.askDepth;
		ByteBuffer b = ByteBuffer.allocate(16 + levels.length * 6);
		b.putShort((short) ((bid ? 35 : 38) + (type == null ? 1 : 0)));
		if (type != null) {
			b.put(type);
		}
		b.putInt(code).put((byte) (levels.length / 2)).putFloat(bid ? i.bidPrice : i.askPrice);
		for (int k = 0; k + 1 < levels.length; k += 2) {
			b.putFloat(levels[k]).putLong(levels[k + 1]);
		}
		return b.putInt(code);
	}

	/**
	 * An OrderBookUpdate (53) of the last trades asked for, numbered from 1 in the order they were
	 * added, with the count of all trades and of the sell and buy sides.
	 */
	private synchronized ByteBuffer trades(int code, byte type, short rows) {
		List<Trade> trades = instrument(code).trades;
		int first = Math.max(0, trades.size() - rows);
		ByteBuffer b = ByteBuffer.allocate(40 + (trades.size() - first) * 18);
		b.putShort((short) 53).putShort((short) 0).put(type).putInt(code).putInt(trades.size() - first).putInt(first + 1).putInt(trades.size());
		int sells = 0;
		int buys = 0;
		for (int k = 0; k < trades.size(); k++) {
			Trade t = trades.get(k);
			if (k >= first) {
				b.putInt(t.time).putLong(t.quantity).put((byte) t.type).putFloat(t.price).put((byte) t.side);
			}
			sells += t.side == 'A' ? 1 : 0;
			buys += t.side == 'B' ? 1 : 0;
		}
		return b.putInt(trades.size()).putInt(sells).putInt(buys);
	}

	/** An OrderBookUpdate push (43) of the instrument's newest trade. */
	private synchronized ByteBuffer trade(int code) {
		List<Trade> trades = instrument(code).trades;
		Trade t = trades.get(trades.size() - 1);
		ByteBuffer b = ByteBuffer.allocate(40);
		b.putShort((short) 43).putInt(code).putInt(trades.size()).putShort((short) (t.time / 100000));
		return b.putLong(t.quantity).put((byte) t.type).putFloat(t.price).put((byte) t.side).putFloat(t.bid).putFloat(t.ask).putInt(t.time);
	}

	/**
	 * The yield (47) or statistics (64) reply with the subscriber's type as status, or its push
	 * (26964, 65) without.
	 */
	private synchronized ByteBuffer figures(short request, int code, Byte type) {
		Instrument i = instrument(code);
		ByteBuffer b = ByteBuffer.allocate(48);
		b.putShort(type != null ? (short) (request + 1) : request == 46 ? (short) 26964 : (short) 65);
		if (type != null) {
			b.put(type);
		}
		b.putInt(code);
		if (request == 63) {
			return b.putFloat(i.statisticsPrice).putLong(i.statisticsVolume).putLong(System.currentTimeMillis());
		}
		for (int k = 0; k < 9; k++) {
			b.putFloat(k < i.yield.length ? i.yield[k] : Float.NaN);
		}
		return b;
	}

	private synchronized ByteBuffer amount(int code, byte type) {
		return ByteBuffer.allocate(11).putShort((short) 45).put(type).putInt(code).putFloat(instrument(code).previousClose);
	}

	/** A TickPacket answering a broker queue subscription: 26 for the bid side, 29 for the ask side. */
	private synchronized ByteBuffer brokerQueue(int code, boolean bid, byte type) {
		short[] queue = bid ? instrument(code).bidQueue : instrument(code).askQueue;
		ByteBuffer b = ByteBuffer.allocate(16 + queue.length * 2);
		b.putShort(bid ? (short) 26 : (short) 29).put(type).putInt(code).putShort((short) queue.length);
		for (short entry : queue) {
			b.putShort(entry);
		}
		return b;
	}

	/** A ReferenceDataPacket of section 1: the names of the asked codes. */
	private synchronized void names(Client client, ByteBuffer in) {
		byte type = in.get();
		byte language = in.get();
		in.getInt();
		int count = in.getInt();
		List<Integer> codes = new ArrayList<>();
		for (int k = 0; k < count; k++) {
			codes.add(in.getInt());
		}
		if (!codes.isEmpty() && codes.get(0) >= 400000 && codes.get(0) < 405000) {
			topics(client, type, language, codes);
			return;
		}
		ByteBuffer b = ByteBuffer.allocate(16 + codes.size() * 512);
		b.putShort((short) 101).put(type).put(language).putInt(1).putInt(codes.size());
		for (int code : codes) {
			byte[] name = instrument(code).name.getBytes(StandardCharsets.UTF_8);
			b.putInt(code).putInt(2 + name.length + 1).putShort((short) name.length).put(name).put((byte) 0);
		}
		client.send(b);
	}

	/** An InstrumentSnapshot with one stock record (currency, lot size, spread type) per code. */
	private synchronized void staticData(Client client, ByteBuffer in) {
		byte type = in.get();
		in.getInt();
		int count = in.getInt();
		List<Integer> codes = new ArrayList<>();
		for (int k = 0; k < count; k++) {
			codes.add(in.getInt());
		}
		if (!codes.isEmpty() && codes.get(0) >= 405000 && codes.get(0) < 406000) {
			codeSets(client, type, codes);
			return;
		}
		ByteBuffer b = ByteBuffer.allocate(16 + codes.size() * 40);
		b.putShort((short) 103).put(type).putInt(0x01).putInt(codes.size());
		for (int code : codes) {
			Instrument i = instrument(code);
			b.putInt(code).putInt(1 + 3 + 4 + 16 + 1).put((byte) 0x01);
			byte[] currency = (i.currency + "   ").substring(0, 3).getBytes(StandardCharsets.US_ASCII);
			b.put(currency).putInt(i.lotSize);
			b.putFloat(Float.NaN).putFloat(Float.NaN).putFloat(Float.NaN).putFloat(Float.NaN).put(i.spreadType);
		}
		client.send(b);
	}

	/**
	 * A ReferenceDataPacket of section 2, the market's topics: 400002 lists every instrument (code,
	 * name, enabled), 400000 the broker table (a broker's id, its broker numbers, its name); the other
	 * topics are sent empty.
	 */
	private synchronized void topics(Client client, byte type, byte language, List<Integer> topics) {
		ByteBuffer b = ByteBuffer.allocate(64 + topics.size() * 8 + (instruments.size() + brokers.size()) * 600);
		b.putShort((short) 101).put(type).put(language).putInt(2).putInt(topics.size());
		for (int topic : topics) {
			b.putInt(topic);
			if (topic == 400002) {
				int sizeAt = b.position();
				b.putInt(0).putShort((short) instruments.size());
				for (Map.Entry<Integer, Instrument> e : instruments.entrySet()) {
					byte[] name = e.getValue().name.getBytes(StandardCharsets.UTF_8);
					b.putInt(e.getKey()).putShort((short) name.length).put(name).putShort((short) name.length).put(name).put((byte) 1);
				}
				b.putInt(sizeAt, b.position() - sizeAt - 4);
			} else if (topic == 400000) {
				int sizeAt = b.position();
				b.putInt(0).putShort((short) brokers.size());
				for (Broker broker : brokers) {
					byte[] name = broker.name.getBytes(StandardCharsets.UTF_8);
					b.putShort(broker.id).put((byte) broker.numbers.length);
					for (short number : broker.numbers) {
						b.putShort(number);
					}
					b.putShort((short) name.length).put(name);
				}
				b.putInt(sizeAt, b.position() - sizeAt - 4);
			} else {
				b.putInt(2).putShort((short) 0);
			}
		}
		client.send(b);
	}

	/**
	 * An InstrumentSnapshot of the market's code lists: 405000 the spread tables, 405002 the CAS
	 * stocks, 405003 the VCM stocks; other topics are sent empty.
	 */
	private synchronized void codeSets(Client client, byte type, List<Integer> topics) {
		int tables = 0;
		for (float[] table : spreadTables.values()) {
			tables += 3 + table.length * 4;
		}
		ByteBuffer b = ByteBuffer.allocate(64 + topics.size() * 12 + instruments.size() * 8 + tables);
		b.putShort((short) 103).put(type).putInt(0x20).putInt(topics.size());
		for (int topic : topics) {
			b.putInt(topic);
			List<Integer> codes = new ArrayList<>();
			for (Map.Entry<Integer, Instrument> e : instruments.entrySet()) {
				if ((topic == 405002 && e.getValue().cas) || (topic == 405003 && e.getValue().vcm)) {
					codes.add(e.getKey());
				}
			}
			if (topic == 405000) {
				b.putInt(1 + tables).put((byte) spreadTables.size());
				for (Map.Entry<Byte, float[]> e : spreadTables.entrySet()) {
					b.put(e.getKey()).putShort((short) (e.getValue().length / 2));
					for (float f : e.getValue()) {
						b.putFloat(f);
					}
				}
			} else if (topic == 405002 || topic == 405003) {
				b.putInt(4 + 4 * codes.size()).putInt(codes.size());
				for (int code : codes) {
					b.putInt(code);
				}
			} else {
				b.putInt(0);
			}
		}
		client.send(b);
	}
}
