/*
 * Runs a TCP server on the primary port from AppConfig and exchanges framed messages with one
 * connected peer at a time. A background acceptor thread accepts each connection, stops the
 * previous writer, reader and heartbeat runners, and starts new ones on the new socket's streams.
 * Outgoing text is queued in a shared vector by sendMessage and the heartbeat runner, drained by
 * the writer thread and framed by writeMessage. Incoming frames are parsed by the reader and
 * handed to the InputListener. Every loop polls the outer running flag, so start5 must be called
 * before anything flows and stop ends all threads.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * 
 * Creates the control and message channel.
 * 
 */
public class MsgChannelController {
	private AppConfig manager = null;
	private Handler handler = null;
	private ChannelAcceptor acceptor = null;
	private String heartbeatCommand;
	/**
	 * Shared by callers, the heartbeat thread and the writer thread; Vector synchronizes each add,
	 * remove and clear individually.
	 */
	private Vector<String> pendingMessages = new Vector<String>();
	/**
	 * One-slot binary payload: a later setPendingData replaces an earlier one that has not been
	 * written yet.
	 */
	private byte[] pendingData = null;
	private int pendingType = 0;
	private boolean running;
	
	InputListener sink;

	public MsgChannelController(Context context, InputListener inp) {
		sink = inp;
		// A no-argument Handler binds to the constructing thread's Looper, so reader text
		// callbacks and acceptor retries run on that thread.
		handler = new Handler();
		manager = AppConfig.getInstance(context);
		heartbeatCommand = HeartbeatCommand.create();
	}

	public void start5() {
		if (!running) {
			running = true;
			startAcceptor();
			log("MsgChannelMuController:start.");
		}
	}

	public void stop() {
		running = false;
		try{
			// Gives the worker loops, which poll every 10 ms, a chance to see the cleared flag
			// before their streams are closed.
			Thread.sleep(50);
		}catch(Exception ex){}
		if (acceptor != null) {
			acceptor.stop();
		}
		acceptor = null;
		pendingMessages.clear();
		log("MsgChannelMuController:stop.");
	}

	public void sendMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			pendingMessages.add(msg);
		}
	}

	public void setPendingData(byte[] bb, int type) {
		if (bb != null && bb.length > 0) {
			pendingData = bb;
			pendingType = type;
		}
	}

	/**
	 * Replaces any existing acceptor so only one accept loop owns the server socket.
	 */
	private synchronized void startAcceptor() {
		if (running) {
			if (acceptor != null) {
				acceptor.stop();
			}
			acceptor = null;
			acceptor = new ChannelAcceptor();
			new Thread(acceptor,"StartMsgChannelThread").start();
		}
	}

	private class ChannelAcceptor implements Runnable {
		private MsgChannelController outer = MsgChannelController.this;
		private boolean running = false;
		private ServerSocketEx ss;
		private OutputStream output = null;
		private InputStream input = null;
		public HeartbeatRunner heartbeat;
		private ChannelWriter writer;
		private ChannelReader reader;

		public ChannelAcceptor() {
			running = true;
		}

		public final void stop() {
			running = false;
			closeAll();
		}

		private synchronized void closeAll() {
			if (writer != null) {
				writer.stop();
				writer = null;
			}
			if (reader != null) {
				reader.stop();
				reader = null;
			}
			if (heartbeat != null) {
				heartbeat.pause();
				heartbeat = null;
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
			if (ss != null) {
				try {
					ss.close();
				} catch (Exception e) {
				}
				ss = null;
			}
		}

		@Override
		public void run() {
			if (!outer.running || !running)
				return;

			try {
				if (outer.running) {
					// The server socket is opened once per run; after a failure the whole run is
					// repeated, so it is reopened.
					ss = new ServerSocketEx(manager.getPrimaryPort(), 2);
					ss.setReuseAddress(true);
					while (outer.running) {
						Socket socket = ss.accept();
						socket.setReuseAddress(true);
						socket.setSoLinger(true, 100);
						this.input = socket.getInputStream();
						output = socket.getOutputStream();

						if (writer != null) {
							writer.stop();
							writer = null;
						}
						if (reader != null) {
							reader.stop();
							reader = null;
						}
						if (heartbeat != null) {
							heartbeat.pause();
							heartbeat = null;
						}
						// Drops text queued for the previous peer so the new connection starts
						// with an empty queue.
						outer.pendingMessages.clear();
						writer = new ChannelWriter(output);
						reader = new ChannelReader(input);
						heartbeat = new HeartbeatRunner();
						new Thread(writer,"MsgChannelWriterThread").start();
						new Thread(reader,"MsgChannelReaderThread").start();
						new Thread(heartbeat,"MsgHeartbeatRunnerThread").start();
					}
				}
			} catch (Exception ex) {

				ex.printStackTrace();

				// Failure path: releases all streams and the server socket, waits one second, then
				// posts to the handler a restart of this same acceptor on a new thread. If stop
				// was called meanwhile, run returns at once.
				closeAll();
				try {
					Thread.sleep(1000);
				} catch (Exception e1) {
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ChannelAcceptor.this != null)
							new Thread(ChannelAcceptor.this,"StartMsgChannelThread").start();
					}
				});
			}
		}
	}

	// 写消息,保持每秒1条
	private class HeartbeatRunner implements Runnable {
		private MsgChannelController outer = MsgChannelController.this;
		private boolean running = true;

		public HeartbeatRunner() {
		}

		public final void resume() {
			running = true;
		}

		public final void pause() {
			if (running) {
				running = false;
			}
		}

		private boolean isActive() {
			return (outer.running && running);
		}

		@Override
		public void run() {
			if (isActive()) {
				outer.log("MsgChannelMuController:start Heartbeat Runner.");
				// Queues one heartbeat per second. After pause the loop exits within a second, and
				// a later resume starts a new runner.
				while (isActive()) {
					outer.sendMessage(outer.heartbeatCommand);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						outer.log("MsgChannelMuController:Heartbeat Runner Error.");
					}
				}
			}
		}
	}

	// 消息接收器
	private class ChannelReader implements Runnable {
		private MsgChannelController outer = MsgChannelController.this;
		private boolean running = true;
		private InputStream input = null;

		public ChannelReader(InputStream in) {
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

		private boolean isActive() {
			return (outer.running && running);
		}

		@Override
		public void run() {
			if (isActive()) {
				outer.log("MsgChannelMuController:start Channel Reader.");
				try {
					while (isActive()) {
						byte[] header = readBytes(input, 4); // 'W', 'L', type, extra length
						if (header != null && header.length == 4
								&& header[0] == 'W' && header[1] == 'L') {
							byte type = header[2];
							byte extraLength = header[3];
							// extraLength is a signed byte, so header values 128 to 255 read as
							// negative and nothing is skipped.
							if (extraLength > 0) {
								readBytes(input, extraLength);
							}
							byte[] lenBytes = readBytes(input, 4);
							if (lenBytes != null && lenBytes.length == 4) {
								int len = 0;
								// Big-endian decode, for example bytes 00 00 01 2C give 300.
								len = ((lenBytes[0] & 0xff) << 24)
										+ ((lenBytes[1] & 0xff) << 16)
										+ ((lenBytes[2] & 0xff) << 8)
										+ (lenBytes[3] & 0xff);
								if (len > 10240 || len < 0) {
									// Payloads beyond what readBytes accepts are consumed and dropped.
									long remaining = len & 0xffffffffL;
									while (remaining > 0) {
										byte[] skipped = readBytes(input, (int) Math.min(remaining, 10240));
										// readBytes returns an empty array on EOF or error, which
										// ends the skip.
										if (skipped.length == 0) {
											break;
										}
										remaining -= skipped.length;
									}
								} else if (len > 0) {
									byte[] datas = readBytes(input, len);
									// Type 9 carries text, delivered on the handler's thread; type
									// 12 carries raw input, delivered directly on this reader
									// thread.
									if (type == 9) {
										final String str = new String(datas);
										if (outer.sink != null) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													outer.sink.onText(str);
												}
											});
										}
									}
									if (type == 12) {
										outer.sink.onInput(datas);
									}
								}
							}
						}
						Thread.sleep(10);
					}
				} catch (Exception e) {
					outer.log("MsgChannelMuController:Msg Channel Reader Error.");
				}
			}
		}
	}

	// 消息发送器
	private class ChannelWriter implements Runnable {
		private MsgChannelController outer = MsgChannelController.this;
		private boolean running = true;
		private OutputStream output = null;

		public ChannelWriter(OutputStream output) {
			this.output = output;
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

		private boolean isActive() {
			return (outer.running && running);
		}

		@Override
		public void run() {
			if (isActive()) {
				outer.log("MsgChannelMuController:start Channel Writer.");
				try {
					while (isActive()) {
						// Drains everything queued before sleeping, so bursts are written back to
						// back.
						while (!outer.pendingMessages.isEmpty()) {
							String line = outer.pendingMessages.remove(0);
							outer.log("MsgChannelMuController send:" + line);
							outer.writeMessage(output, line);
						}
						Thread.sleep(10);
					}
				} catch (Exception e) {
					outer.log("MsgChannelMuController:Msg Channel Writer Error.");
				}
			}
		}

	}

	/**
	 * Frame layout: 'W', 'L', type, a zero extra-length byte, 4-byte big-endian length, payload.
	 * When binary data is pending it is written with pendingType instead of the dequeued text, and
	 * the slot is cleared.
	 */
	private synchronized void writeMessage(OutputStream output, String msg) {
		try {
			if (pendingData != null && pendingData.length > 0) {
				ByteArrayOutputStream wb = new ByteArrayOutputStream();
				wb.write('W');
				wb.write('L');
				wb.write(pendingType);
				wb.write(0);
				wb.write(intToBytes(pendingData.length));
				wb.write(pendingData);
				output.write(wb.toByteArray());
				output.flush();
				wb.close();
				pendingData = null;
			} else {
				byte[] mm = (msg).getBytes();
				byte[] lenBytes = intToBytes(mm.length);

				byte[] hd = new byte[] { 'W', 'L', (byte) 9, (byte) 0,
						lenBytes[0], lenBytes[1], lenBytes[2], lenBytes[3] };
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(hd);
				baos.write(mm);
				output.write(baos.toByteArray());
				output.flush();
				baos.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Big-endian encoding, for example 300 gives 0, 0, 1, 44; the reader's decode reverses it.
	 */
	private static byte[] intToBytes(int v) {
		byte[] b = new byte[4];
		b[0] = (byte) (v >> 24);
		b[1] = (byte) (v >> 16 & 0xFF);
		b[2] = (byte) (v >> 8 & 0xFF);
		b[3] = (byte) (v & 0xFF);
		return b;
	}

	/**
	 * Starts a fresh runner only when the current one is paused; with no connection yet there is
	 * no runner and nothing happens.
	 */
	public void resumeHeartbeat() {
		ChannelAcceptor a = acceptor;
		if (a != null) {
			HeartbeatRunner hb = a.heartbeat;
			if (hb != null && !hb.running) {
				hb = new HeartbeatRunner();
				a.heartbeat = hb;
				new Thread(hb,"MsgHeartbeatRunnerThread").start();
			}
		}
	}

	public void pauseHeartbeat() {
		ChannelAcceptor a = acceptor;
		if (a != null) {
			HeartbeatRunner hb = a.heartbeat;
			if (hb != null) {
				hb.pause();
			}
		}
		// A heartbeat command is queued once even after pausing.
		sendMessage(heartbeatCommand);
	}

	/**
	 * Blocks until exactly nSize bytes arrive; on EOF or an exception it returns what was read so
	 * far. Sizes outside 1 to 10240 are logged and yield an empty array.
	 */
	private byte[] readBytes(InputStream in, int nSize) {
		ByteArrayOutputStream bytestr = new ByteArrayOutputStream();
		try {
			if (nSize > 0 && nSize <= 10240) {
				int nReadSize = 0;
				byte[] inbuf = new byte[nSize];
				while (bytestr.size() < nSize) {
					// Each read asks only for the bytes still missing and lands at the buffer
					// start before being appended.
					nReadSize = in.read(inbuf, 0, inbuf.length
							- bytestr.size());
					if (nReadSize == -1) { // EOF
						break;
					} else {
						if (nReadSize > 0) {
							bytestr.write(inbuf, 0, nReadSize);
						}
					}
				}
			} else {
				log("nSize: " + nSize);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return bytestr.toByteArray();
	}

	private void log(final String str) {
		if (sink != null) {
			// Log lines reach the listener through setPath, each with a trailing newline.
			sink.setPath(str + "\n");
		}
	}

}
