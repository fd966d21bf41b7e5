/*
 * Stand-in for the push server (esb-service.example:6001; client: the push service's
 * PushSocketClient for MapbarPushService). It speaks that client's line protocol: "QUERY" is
 * answered with the push server's own "host:port"; "REGISTER <deviceId>" with "OK", after which the
 * connection stays open: every line the device sends (acknowledgements, city, app list) is kept
 * (received()), "PING" is answered with "PONG", and push() sends a message line (a JSON object
 * with apiKey, messageId, title, content, customContent, messageType) to the registered devices.
 */
package stubs.servers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushServer {

	static final String ADDRESS = "esb-service.example:6001";

	private final ServerSocket server;
	private final Map<String, Socket> devices = new ConcurrentHashMap<String, Socket>();
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	PushServer(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "stand-in push server");
		accept.setDaemon(true);
		accept.start();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "stand-in push connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket socket) {
		String device = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				if (device == null && "QUERY".equals(line)) {
					write(socket, ADDRESS);
					break;
				} else if (device == null && line.startsWith("REGISTER ")) {
					device = line.substring(9).trim();
					devices.put(device, socket);
					write(socket, "OK");
				} else if (device == null) {
					write(socket, "ERROR register first");
					break;
				} else if ("PING".equals(line)) {
					write(socket, "PONG");
				} else if (!"PONG".equals(line)) {
					received.add(line);
				}
			}
		} catch (IOException e) {
			// the device went away
		} finally {
			if (device != null) {
				devices.remove(device, socket);
			}
			close(socket);
		}
	}

	private static synchronized void write(Socket socket, String line) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write((line.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Sends the message to the device (every registered device when null); how many got it. */
	int push(String deviceId, String message) {
		int sent = 0;
		for (Map.Entry<String, Socket> entry : devices.entrySet()) {
			if (deviceId == null || deviceId.equals(entry.getKey())) {
				try {
					write(entry.getValue(), message);
					sent++;
				} catch (IOException e) {
					devices.remove(entry.getKey());
				}
			}
		}
		return sent;
	}

	List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	List<String> devices() {
		return new ArrayList<String>(devices.keySet());
	}

	void stop() {
		close(server);
		for (Socket socket : devices.values()) {
			close(socket);
		}
		devices.clear();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException ignored) {
			// already closed
		}
	}
}
