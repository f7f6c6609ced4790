/*
 * Stand-in for the streaming quote server that cache2.ConnectionManager connects to
 * (stream.config.StreamerConfig host/port, and sslHost/sslPort for the backup link): the binary
 * frames of protocol.OutboundMessage in, the frames market.codec.PacketParser reads out. It keeps
 * the tickets it accepts, the instruments it is given (name, nominal, previous close, currency,
 * lot size, spread type) and each connection's login and subscriptions, and answers: login (990)
 * with a StatusPacket (991: mode 1, state 1 = accepted, 0 = refused) and a kick (mode 4, state 2)
 * to the older link of a user who logs in again; names (100) with a ReferenceDataPacket (101: the
 * instruments' names, or for the market topics 4000xx the instrument list and the brokers' names);
 * static data (102) with
 * an InstrumentSnapshot (103: stock records, or for the topics 4050xx the CAS and VCM code lists); nominal (22) with a QuoteUpdate snapshot (23)
 * and a push (24) on each price change; previous close (44) with an AmountUpdate (45); the bid (25)
 * and ask (28) broker queues with a TickPacket (26, 29) of the queue it is given; 997 ends the
 * subscription of the code it names. Replies carry the request's type byte as their status.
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
		String currency = "HKD";
		int lotSize = 0;
		byte spreadType = 1;
		boolean cas = false;
		boolean vcm = false;
		short[] bidQueue = new short[0];
		short[] askQueue = new short[0];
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
		for (Client client : clients) {
			if (client.subscriptions.containsKey("22:" + code)) {
				client.send(quote(code, null));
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
		b.putFloat(Float.NaN).putFloat(Float.NaN).putFloat(i.nominal).putFloat(Float.NaN);
		b.putLong(-1).putLong(-1).putFloat(Float.NaN).putLong(System.currentTimeMillis()).putInt(0);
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
	 * An InstrumentSnapshot of the market's code lists: 405002 the CAS stocks, 405003 the VCM
	 * stocks; 405000 (tick tables) is sent empty.
	 */
	private synchronized void codeSets(Client client, byte type, List<Integer> topics) {
		ByteBuffer b = ByteBuffer.allocate(64 + topics.size() * 12 + instruments.size() * 8);
		b.putShort((short) 103).put(type).putInt(0x20).putInt(topics.size());
		for (int topic : topics) {
			b.putInt(topic);
			List<Integer> codes = new ArrayList<>();
			for (Map.Entry<Integer, Instrument> e : instruments.entrySet()) {
				if ((topic == 405002 && e.getValue().cas) || (topic == 405003 && e.getValue().vcm)) {
					codes.add(e.getKey());
				}
			}
			if (topic == 405002 || topic == 405003) {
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
