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
 * (SYSCONN deviceaccount).
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

	public static final class User {
		final String name;
		final String password;
		final String branch;
		final List<Device> devices = new ArrayList<>();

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
					String sid = String.valueOf(sessionIds.incrementAndGet());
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

	public static void main(String[] args) throws IOException {
		EBrokerServer server = new EBrokerServer(SSM_PORT, ITS_PORT);
		server.addUser("demo", "pass1234", "001").bindDevice("DEV-1", "Demo phone", "2024-01-02 10:00:00", "ANDROID 14", "Pixel");
		server.start();
		System.out.println("EBrokerServer SSM 127.0.0.1:" + SSM_PORT + " ITS 127.0.0.1:" + ITS_PORT);
	}
}
