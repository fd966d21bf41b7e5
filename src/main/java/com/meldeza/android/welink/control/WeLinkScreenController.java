/*
 * Connects as a client to port 6803 at the configured address and keeps a line-based text session.
 * ScreenConnector opens the socket and starts a ScreenWriter, which sends one line with the mode
 * and the size (smaller side first) and then "check" every second, plus a ScreenReader that
 * forwards raw received bytes to the callback. A failed connect retries after one second through
 * the handler, and a writer failure posts startConnection, which replaces the connector. All
 * writes on the socket share writeLock. start4 begins the cycle and stop clears the running flag
 * that every loop checks.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meldeza.android.welink.model.HeadUnitInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 
 *         Connects to port 6803 and sends the screen mode and size.
 */
public final class WeLinkScreenController {
	private ScreenCallback callback = null;
	private Handler handler = null;
	private AppConfig manager = null;
	// "SCREEN", "svideo" or the head unit's name
	private String mode = "";
	private int width = 1280, height = 720;
	private boolean svideoMode = false;
	private boolean running;

	private ScreenConnector connectThread = null;

	private Object writeLock = new Object();
	/**
	 * Set after the first successful connect and cleared by stop, so onEvent(2, ...) fires once
	 * per start.
	 */
	private boolean connected = false;

	public interface ScreenCallback {
		HeadUnitInfo getModel();

		void onConnected();

		void onData(byte[] buf, int len);
		
		void onMessage(String log);
		void onEvent(int what, Object obj);
	}

	private class ScreenReader implements Runnable {
		private InputStream input = null;
		private boolean running = true;
		private WeLinkScreenController outer = WeLinkScreenController.this;

		public ScreenReader(InputStream in) {
			input = in;
		}

		public final void stop() {
			running = false;
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
				input = null;
			}
		}

		@Override
		public void run() {
			if (input != null && running && outer.running) {
				try {
					int len = 0;
					byte[] bb = new byte[64 * 1024];
					while (running && outer.running) {
						// The 64 KB buffer is reused, so the callback must consume or copy the
						// bytes before returning.
						while ((len = input.read(bb)) > 0) {
							if (outer.callback != null)
								outer.callback.onData(bb, len);
						}
						Thread.sleep(1);
					}
				} catch (Exception e) {
					outer.log("6803 Reader Error.");
				}
			}
		}
	}

	private class ScreenWriter implements Runnable {
		private OutputStream output = null;
		private boolean running = true;

		public ScreenWriter(OutputStream out) {
			output = out;
		}

		public final void stop() {
			running = false;
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
				output = null;
			}
		}

		private WeLinkScreenController getOuter() {
			return WeLinkScreenController.this;
		}

		@Override
		public void run() {
			if (output != null && running && getOuter().running) {
				try {
					// Orders the size as smaller side then larger, for example 1280 by 720 gives
					// "SCREEN 720 1280\n".
					int width1 = Math.min(width, height);
					int height1 = Math.max(width, height);
					String str = mode + " " + width1 + " " + height1 + "\n";

					synchronized (writeLock) {
						output.write(str.getBytes());
						output.flush();
						log("===send SCREEN.==");
					}

					while (running && getOuter().running) {
						synchronized (writeLock) {
							output.write("check\n".getBytes());
							output.flush();
						}
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					log("6803 Writer Error.");
					// Rebuilds the whole connection on the handler thread after a write failure.
					handler.post(new Runnable() {
						@Override
						public void run() {
							getOuter().startConnection();
						}
					});
				}
			}
		}
	}

	private class ScreenConnector implements Runnable {
		private WeLinkScreenController outer = WeLinkScreenController.this;
		private boolean running = false;
		private Socket socket = null;
		private OutputStream output = null;
		private InputStream input = null;
		private ScreenWriter writer = null;
		private ScreenReader reader = null;

		public ScreenConnector() {
			running = true;
		}

		public final void stop() {
			running = false;
			closeAll();
		}

		public final void sendLine(final String str) {
			try {
				synchronized (outer.writeLock) {
					// Android rejects network I/O on the main thread, so a main-thread call hands
					// the write to a new thread.
					if (Thread.currentThread() == Looper.getMainLooper()
							.getThread()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									output.write((str + "\n").getBytes());
									output.flush();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, "welinkWrite").start();
					} else {
						output.write((str + "\n").getBytes());
						output.flush();
					}
				}
			} catch (Exception e) {
			}
		}

		private void closeAll() {
			if (writer != null) {
				writer.stop();
				writer = null;
			}
			if (reader != null) {
				reader.stop();
				reader = null;
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
				input = null;
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
				output = null;
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
				}
				socket = null;
			}
		}

		@Override
		public void run() {
			if (!outer.running || !running)
				return;
			try {
				socket = new Socket();
				socket.connect(new InetSocketAddress(manager.getAddress(), 6803), 1000);
				input = socket.getInputStream();
				output = socket.getOutputStream();
				if (writer != null) {
					writer.stop();
					writer = null;
				}
				if (reader != null) {
					reader.stop();
					reader = null;
				}
				writer = new ScreenWriter(output);
				reader = new ScreenReader(input);
				new Thread(writer, "WeLinkWriterThread").start();
				new Thread(reader, "WeLinkReaderThread").start();
				log("6803 Ok.");
				if (callback != null)
					callback.onConnected();
				// Signals event 2 only on the first success since start4 or stop.
				if(!connected && outer.running){
					callback.onEvent(2, null);
				}
				connected = true;
			} catch (Exception e) {
				log("6803 Error.");
				// Releases any partly opened socket, then retries the same connector after one
				// second.
				closeAll();
				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ScreenConnector.this != null)
							new Thread(
									ScreenConnector.this,"doWeLinkThread").start();
					}
				});
			}
		}

	}

	public WeLinkScreenController(Context context, ScreenCallback callback, int mode) {
		this.callback = callback;
		handler = new Handler();
		this.mode = "SCREEN";

		manager = AppConfig.getInstance(context);
		// Bit 2 selects "svideo" and takes precedence over bit 1, which selects "SCREEN". For
		// example, mode 3 yields "svideo".
		if ((mode & 2) == 2) {
			svideoMode = true;
			this.mode = "svideo";
		} else if ((mode & 1) == 1) {
			svideoMode = false;
			this.mode = "SCREEN";
		}

		HeadUnitInfo model = callback.getModel();
		// A named head unit can override the mode: for getPort 3 with mode 2 or 3, or getPort 2,
		// only names containing "svideo" are used; otherwise only names without it. For example,
		// mode 1, getPort 3 and name "X" give mode "X" with svideoMode false.
		if (model != null && !TextUtils.isEmpty(model.getName())) {
			int typ = model.getPort();
			if (typ == 3) {
				if (mode == 3 || mode == 2) {
					if (model.getName().contains("svideo")) {
						this.mode = model.getName();
						svideoMode = true;
					}
				} else {
					if (model.getName().contains("svideo")) {

					} else {
						this.mode = model.getName();
						svideoMode = false;
					}
				}
			} else if (typ == 1) {
				if (model.getName().contains("svideo")) {

				} else {
					this.mode = model.getName();
					svideoMode = false;
				}
			} else if (typ == 2) {
				if (model.getName().contains("svideo")) {
					this.mode = model.getName();
					svideoMode = true;
				}
			}
		}
	}

	final void setScreenSize(int w, int h) {
		log("Set Hu Size " + w + " - " + h);
		// In svideo mode the requested size is ignored and 1280 by 720 is always used.
		if (svideoMode) {
			width = 1280;
			height = 720;
		} else {
			width = w;
			height = h;
		}
	}

	final void start4() {
		if (!running) {
			running = true;
			startConnection();
		}
	}

	final void stop() {
		running = false;
		connected = false;
		if (connectThread != null) {
			connectThread.stop();
		}
		connectThread = null;
	}

	final void sendInput(String line) {
		boolean bb = true;
		// Expects the key code as the second space-separated token. For example, "keyevent 4" and
		// "keyevent 3" are dropped while "keyevent 24" is sent.
		if (line.contains("keyevent")) {
			String[] ee = line.split(" ");
			int code = Integer.parseInt(ee[1]);
			if (code == 4 || code == 3) {
				bb = false;
			}
		}
		if (bb && connectThread != null) {
			connectThread.sendLine(line);
		}
	}

	/**
	 * Stops any existing connector first so only one socket and one writer/reader pair exist.
	 */
	private void startConnection() {
		if (running) {
			if (connectThread != null) {
				connectThread.stop();
			}
			connectThread = null;
			connectThread = new ScreenConnector();
			new Thread(connectThread,"doWeLinkThread").start();
		}
	}

	private void log(String str) {
		if (callback != null) {
			callback.onMessage(str + "\n");
		}
	}

}
