/*
 * Stand-in for the push SDK's socket client, whose native library (mapbardevinterface) is not
 * available: it speaks plain text, one line per message, over a TCP socket.
 * Address query: send "QUERY", the reply line is the push server's "host:port".
 * Connection: send "REGISTER <deviceId>", the reply line "OK" accepts it; then every line the
 * server sends is a message (handed to the callback) and every message sent is one line; the
 * line "PING" is a heartbeat, answered by "PONG".
 */
package com.ellaza.pushservice.mapbarpush;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PushSocketClient implements PushConnection {

	private static final int TIMEOUT = 10000;

	private PushCallback callback;
	private volatile Socket socket;
	private OutputStream out;

	@Override
	public void setCallback(PushCallback callback) {
		this.callback = callback;
	}

	private static Socket open(String address) throws Exception {
		int colon = address.lastIndexOf(':');
		Socket s = new Socket();
		s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))),
				TIMEOUT);
		return s;
	}

	@Override
	public String queryServerAddress(String esbAddress) {
		Socket s = null;
		try {
			s = open(esbAddress);
			s.setSoTimeout(TIMEOUT);
			s.getOutputStream().write("QUERY\n".getBytes(StandardCharsets.UTF_8));
			BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			return line == null ? null : line.trim();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public synchronized long connect(String address, String deviceId) {
		disconnect();
		try {
			final Socket s = open(address);
			s.setSoTimeout(TIMEOUT);
			out = s.getOutputStream();
			out.write(("REGISTER " + deviceId + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			final BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String answer = reader.readLine();
			if (!"OK".equals(answer == null ? null : answer.trim())) {
				s.close();
				return -1;
			}
			s.setSoTimeout(0);
			socket = s;
			Thread readerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					read(s, reader);
				}
			}, "PushSocketClient");
			readerThread.setDaemon(true);
			readerThread.start();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private void read(Socket s, BufferedReader reader) {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				if ("PING".equals(line)) {
					sendMessage("PONG");
				} else if (callback != null) {
					callback.onMessageReceived(line);
				}
			}
		} catch (Exception ignored) {
		}
		boolean wasCurrent = socket == s;
		if (wasCurrent) {
			socket = null;
			if (callback != null) {
				callback.onDisconnectCall();
			}
		}
	}

	@Override
	public int getConnStatus() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed() ? 0 : -1;
	}

	@Override
	public synchronized void sendMessage(String message) {
		if (socket == null || message == null) {
			return;
		}
		try {
			out.write((message.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (Exception e) {
			disconnect();
		}
	}

	@Override
	public synchronized void disconnect() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}
}
