package com.meldeza.android.welink.headunit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the car head unit (a device). A plain TCP peer that connects to the phone's message
 * channel (MsgChannelController, AppConfig.getPrimaryPort()) and data channel (DataChannel,
 * AppConfig.getDataPort()) and speaks their frames: 'W' 'L' type infoLength(0) length(4 bytes,
 * big-endian) payload. On the message channel type 9 carries JSON text and type 12 the car
 * microphone; on the data channel 0x0D carries JSON and 0x10 data chunks.
 * It sends a heartbeat (onHeartbeat) every second while connected, like a head unit does; a test
 * or run sends the handshake, key presses and state changes and reads the JSON the app sends.
 * Usage as a program: java ...HeadUnitStandIn [host] [msgPort] [dataPort], then lines on stdin:
 * "key N", "state N [data]", "json {...}", "quit".
 */
public class HeadUnitStandIn {
	public static final int TYPE_TEXT = 9;
	public static final int TYPE_RECORD = 12;
	public static final int TYPE_DATA_JSON = 0x0D;
	public static final int TYPE_DATA_CHUNK = 0x10;

	/** One frame as read from a channel */
	public static final class Frame {
		public final int type;
		public final byte[] payload;

		Frame(int type, byte[] payload) {
			this.type = type;
			this.payload = payload;
		}

		public String text() {
			return new String(payload, StandardCharsets.UTF_8);
		}
	}

	private final String host;
	private final int msgPort;
	private final int dataPort;
	private Socket msgSocket;
	private Socket dataSocket;
	private volatile boolean heartbeat = true;
	private final List<Frame> msgFrames = new ArrayList<Frame>();
	private final List<Frame> dataFrames = new ArrayList<Frame>();

	public HeadUnitStandIn(String host, int msgPort, int dataPort) {
		this.host = host;
		this.msgPort = msgPort;
		this.dataPort = dataPort;
	}

	public static byte[] encodeFrame(int type, byte[] payload) {
		byte[] frame = new byte[8 + payload.length];
		frame[0] = 'W';
		frame[1] = 'L';
		frame[2] = (byte) type;
		frame[3] = 0;
		frame[4] = (byte) (payload.length >> 24);
		frame[5] = (byte) (payload.length >> 16);
		frame[6] = (byte) (payload.length >> 8);
		frame[7] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 8, payload.length);
		return frame;
	}

	/** Reads one frame; null at end of stream. Header bytes other than "WL" are skipped. */
	public static Frame readFrame(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		int b;
		while ((b = in.read()) != -1) {
			if (b != 'W') {
				continue;
			}
			if (in.readUnsignedByte() != 'L') {
				continue;
			}
			int type = in.readUnsignedByte();
			int infoLength = in.readUnsignedByte();
			in.skipBytes(infoLength);
			int length = in.readInt();
			byte[] payload = new byte[length];
			in.readFully(payload);
			return new Frame(type, payload);
		}
		return null;
	}

	public static String command(String method, JSONObject extData) {
		try {
			JSONObject json = new JSONObject();
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", method);
			command.put("extData", extData == null ? new JSONObject() : extData);
			json.put("command", command);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Connects to the message channel, retrying until the app listens or the timeout passes, and
	 * starts the reader and the heartbeat.
	 */
	public synchronized void connect(long timeoutMs) throws IOException, InterruptedException {
		msgSocket = open(msgPort, timeoutMs);
		heartbeat = true;
		final Socket socket = msgSocket;
		startReader(socket, msgFrames, "HeadUnitMsgReader");
		Thread beat = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						if (heartbeat) {
							write(socket, TYPE_TEXT, command("onHeartbeat", null).getBytes(StandardCharsets.UTF_8));
						}
						Thread.sleep(1000);
					} catch (Exception e) {
						return;
					}
				}
			}
		}, "HeadUnitHeartbeat");
		beat.setDaemon(true);
		beat.start();
	}

	public synchronized void connectData(long timeoutMs) throws IOException, InterruptedException {
		dataSocket = open(dataPort, timeoutMs);
		startReader(dataSocket, dataFrames, "HeadUnitDataReader");
	}

	/** The handshake: name, sn, mac, btAddress, versions, supportCall, supportRecording, ... */
	public void sendHandshake(JSONObject info) throws IOException {
		sendCommand("onHuInfo", info);
	}

	/** A physical key on the head unit (onHuChannel pressDownKey) */
	public void sendKey(int key) throws IOException {
		try {
			sendCommand("onHuChannel", new JSONObject().put("pressDownKey", String.valueOf(key)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A head-unit state change delivered to the app as onStateChanged(state, data) */
	public void sendState(int state, Object data) throws IOException {
		try {
			JSONObject extData = new JSONObject().put("state", state);
			if (data != null) {
				extData.put("data", data);
			}
			sendCommand("onHuState", extData);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void sendCommand(String method, JSONObject extData) throws IOException {
		sendText(command(method, extData));
	}

	public void sendText(String json) throws IOException {
		write(msgSocket, TYPE_TEXT, json.getBytes(StandardCharsets.UTF_8));
	}

	public void sendRecord(byte[] pcm) throws IOException {
		write(msgSocket, TYPE_RECORD, pcm);
	}

	/** channel 0: JSON (0x0D), 1: data chunk (0x10) */
	public void sendData(byte[] data, int channel) throws IOException {
		write(dataSocket, channel == 0 ? TYPE_DATA_JSON : TYPE_DATA_CHUNK, data);
	}

	/** Stops the heartbeat, so the app sees the head unit fall silent */
	public void stopHeartbeat() {
		heartbeat = false;
	}

	public synchronized void disconnect() {
		close(msgSocket);
		close(dataSocket);
		msgSocket = null;
		dataSocket = null;
	}

	/** Text frames the app sent on the message channel, heartbeats left out */
	public List<String> receivedTexts() {
		List<String> texts = new ArrayList<String>();
		synchronized (msgFrames) {
			for (Frame frame : msgFrames) {
				if (frame.type == TYPE_TEXT && !frame.text().contains("\"onHeartbeat\"")) {
					texts.add(frame.text());
				}
			}
		}
		return texts;
	}

	public List<Frame> receivedFrames(boolean dataChannel) {
		List<Frame> frames = dataChannel ? dataFrames : msgFrames;
		synchronized (frames) {
			return new ArrayList<Frame>(frames);
		}
	}

	/** Waits for a text frame whose command method is method; null when none came in time */
	public JSONObject awaitCommand(String method, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			for (String text : receivedTexts()) {
				try {
					JSONObject json = new JSONObject(text);
					if (method.equals(json.getJSONObject("command").optString("method"))) {
						return json;
					}
				} catch (JSONException e) {
					// not a command
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private Socket open(int port, long timeoutMs) throws IOException, InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			try {
				Socket socket = new Socket(host, port);
				socket.setTcpNoDelay(true);
				return socket;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				TimeUnit.MILLISECONDS.sleep(100);
			}
		}
	}

	private static void startReader(final Socket socket, final List<Frame> sink, String name) {
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = socket.getInputStream();
					Frame frame;
					while ((frame = readFrame(in)) != null) {
						synchronized (sink) {
							sink.add(frame);
						}
					}
				} catch (IOException e) {
					// closed
				}
			}
		}, name);
		reader.setDaemon(true);
		reader.start();
	}

	private static void write(Socket socket, int type, byte[] payload) throws IOException {
		if (socket == null) {
			throw new IOException("not connected");
		}
		synchronized (socket) {
			OutputStream out = socket.getOutputStream();
			out.write(encodeFrame(type, payload));
			out.flush();
		}
	}

	private static void close(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int msgPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("welink.msg.port", 6801);
		int dataPort = args.length > 2 ? Integer.parseInt(args[2]) : Integer.getInteger("welink.data.port", 6802);
		HeadUnitStandIn headUnit = new HeadUnitStandIn(host, msgPort, dataPort);
		headUnit.connect(30000);
		headUnit.sendHandshake(new JSONObject().put("name", "HeadUnitStandIn").put("sn", "SN0001")
				.put("mac", "02:00:00:00:00:01").put("supportCall", true));
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		int printed = 0;
		String line;
		while ((line = stdin.readLine()) != null && !line.equals("quit")) {
			String[] parts = line.trim().split("\\s+", 3);
			if (parts[0].equals("key")) {
				headUnit.sendKey(Integer.parseInt(parts[1]));
			} else if (parts[0].equals("state")) {
				headUnit.sendState(Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : null);
			} else if (parts[0].equals("json")) {
				headUnit.sendText(line.trim().substring(4).trim());
			}
			Thread.sleep(300);
			List<String> texts = headUnit.receivedTexts();
			for (; printed < texts.size(); printed++) {
				System.out.println(texts.get(printed));
			}
		}
		headUnit.disconnect();
	}
}
