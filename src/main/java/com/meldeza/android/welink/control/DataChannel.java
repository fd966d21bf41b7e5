/*
 * Runs a TCP server that serves one client at a time and exchanges framed messages with it. start3
 * launches ServerTask on its own thread. Each accepted socket replaces the previous connection's
 * WriterTask, ReaderTask and HeartbeatTask and starts one thread for each. ReaderTask parses
 * incoming frames and hands their payloads to the DataSink, while send and the heartbeat encode
 * outgoing frames through the current WriterTask. Every loop also checks the outer running flag,
 * so stop ends them all. A frame is 'W', 'L', a type byte, an info-length byte, a four-byte
 * big-endian length, then the payload.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class DataChannel
{   
    /**
     * Generated once per instance and sent by the heartbeat every second while a client is
     * connected.
     */
    private String sessionId;

    /**
     * Created in the constructor, so posted work runs on the looper of the thread that built this
     * object rather than on the socket threads.
     */
    private Handler handler;

    private ServerTask serverTask;
    
    /**
     * Writer for the latest accepted client, read by send and the heartbeat without locking; null
     * before the first connection and after a teardown.
     */
    private WriterTask writerTask;
    
    /**
     * Cleared on every new connection and on stop; WriterTask.run polls it.
     */
    private Vector<String> pendingMessages = new Vector<String>();  
    
    private Context context;
    
    /**
     * Master switch checked by every task loop; each loop ends once it is false.
     */
    private boolean running;
    
    /**
     * May be null, in which case incoming frames are still read but dropped; package access lets
     * DispatchTask call it.
     */
    DataSink callback;
    
    public DataChannel(final Context context, final DataSink callback)
    {
        this.context = context;
        this.callback = callback;
        
        // new Handler() needs a Looper on the calling thread, so this constructor must run on the
        // main thread or another looper thread.
        handler = new Handler();
        
        sessionId = CommandFactory.createSessionId();
    }
    
    /**
     * Repeated calls while already running do nothing.
     */
    public void start3()
    {
        if (!running)
        {
            running = true;
            
            startServer();
        }
    }
    
    public void stop()
    {
        // Cleared before closing so the task loops see the stop even if a blocked call returns
        // during the teardown.
        running = false;
        
        if (serverTask != null)
        {
            // Closing the server socket and client streams unblocks accept and read in the task
            // threads.
            serverTask.stop();
        }
        serverTask = null;
        
        pendingMessages.clear();
    }

	/**
	 * Accept loop that owns the server socket and the per-client reader and heartbeat tasks; the
	 * writer lives on the outer class so send can reach it.
	 */
	private  class ServerTask implements Runnable
	{
        private DataChannel outer = DataChannel.this;
        
	    private boolean running = false;
	    
	    private ServerSocketEx serverSocket;        
	    
	    private ReaderTask readerTask;
	    
	    private HeartbeatTask heartbeatTask;
	    
	    private OutputStream outputStream = null; 
	    
	    private InputStream inputStream = null;

	    public ServerTask()
	    {
	        running = true;
	    }
	    
	    public final void stop()
	    {
	        running = false;
	        
	        closeAll();
	    }
	    
	    /**
	     * Synchronized so stop and the error path in run cannot tear down the same members at
	     * once; each member is nulled after closing, so a second call finds nothing left to close.
	     */
	    private synchronized void closeAll()
		{            
            // Stopping a task closes its stream first, so the stream closes below may repeat that
            // close, and their errors are ignored.
            if (outer.writerTask != null)
            {
                outer.writerTask.stop();
                outer.writerTask = null;
            }
            if (readerTask != null)
            {
            	readerTask.stop();
            	readerTask = null;
            }
            if (heartbeatTask != null)
            {
            	heartbeatTask.stop();
            	heartbeatTask = null;
            }
            if (inputStream != null)
            {
                try
                {
                	inputStream.close();
                }
                catch (Exception e)
                {
                }
                inputStream = null;
            }
            if (outputStream != null)
            {
                try
                {
                	outputStream.close();
                }
                catch (Exception e)
                {
                }
                outputStream = null;
            }
            if (serverSocket != null)
            {
                try
                {
                    serverSocket.close();
                }
                catch (Exception e)
                {
                }
                serverSocket = null;
            }
		}
        
        @Override
        public void run()
        {
            if (outer.running && running) 
            {
                try 
                {
                    do
                    {
                        if (outer.running)
                        {
                            // Listens on the data port taken from AppConfig.
                            serverSocket = new ServerSocketEx(AppConfig.getInstance(context).getDataPort(), 2);
                            serverSocket.setReuseAddress(true);
                            
                            do
                            {
                                if (outer.running)
                                {
                                    // Blocks until a client connects; closing the server socket
                                    // from stop makes this throw, which leaves both loops through
                                    // the catch.
                                    Socket client = serverSocket.accept();
                                    // initialize the socket
                                    client.setReuseAddress(true);
                                    // With linger on, close waits up to 100 seconds for unsent
                                    // data.
                                    client.setSoLinger(true, 100);
                                    
                                    // set the input and output stream
                                    inputStream = client.getInputStream();
                                    outputStream = client.getOutputStream();
                                    
                                    // A new client replaces the old one: stopping the previous
                                    // tasks also closes the previous connection's streams, so only
                                    // the latest client is served.
                                    if (outer.writerTask != null)
                                    {
                                        outer.writerTask.stop();
                                        outer.writerTask = null;
                                    }
                                    if (readerTask != null)
                                    {
                                    	readerTask.stop();
                                    	readerTask = null;
                                    }
                                    if (heartbeatTask != null)
                                    {
                                    	heartbeatTask.stop();
                                    	heartbeatTask = null;
                                    }
                                    
                                    outer.pendingMessages.clear();
                                    
                                    outer.writerTask = new WriterTask(outputStream);
                                    
                                    readerTask = new ReaderTask(inputStream);
                                    
                                    heartbeatTask = new HeartbeatTask();
                                    
                                    // One thread per task, since the reader blocks on the socket
                                    // and the heartbeat sleeps between frames.
                                    new Thread(outer.writerTask, "DataChannelWriterThread").start();
                                    new Thread(readerTask, "DataChannelReaderThread").start();
                                    new Thread(heartbeatTask, "DataChannelHeartbeatRunnerThread").start();
                                    
                                    if (outer.callback != null)
                                    {
                                        // Posted through handler so onClosed runs on the looper
                                        // thread, once for each accepted client.
                                        handler.post(new Runnable()
                					    {
                                            @Override
                                            public void run()
                                            {
                                                outer.callback.onClosed();
                                            }
					                    });
                                    }
                                }
                            }
                            while(outer.running);
                        }
                    } 
                    while(outer.running);
                } 
                catch (Exception e)
                {
                    // Any failure, including the accept that stop interrupts, ends the server;
                    // nothing reopens it until startServer runs again.
                    e.printStackTrace();
                    
                    closeAll();
                }
            }
        }
    }
	
    /**
     * Holds one client's output stream; frames are written in writeFrame on the caller's thread,
     * and run only keeps the task alive until it is stopped.
     */
    private class WriterTask implements Runnable
    {
        private DataChannel outer = DataChannel.this;
        
        private OutputStream output = null;
        
        private boolean running;
        
        public WriterTask(OutputStream output)
        {
            this.output = output;
            running = true;
        }
        
        /**
         * Builds the whole frame in memory and writes it in one call; synchronized keeps heartbeat
         * frames and send frames from interleaving. Example: 5 bytes of type 9 give 'W', 'L', 9,
         * 0, then 0, 0, 0, 5, then the 5 bytes.
         */
        public final synchronized void writeFrame(byte[] data, int type)
        {
            try
            {
                if (data != null && data.length > 0)
                {
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    byteOut.write('W');
                    byteOut.write('L');
                    
                    // write(int) keeps only the low 8 bits of type.
                    byteOut.write(type);
                    
                    // Info length is always 0 here, so a reader of these frames skips no extra
                    // header bytes.
                    byteOut.write(0);
                    
                    // Big-endian 32-bit length: 300 becomes 0, 0, 1, 0x2C.
                    byte output[] = new byte[] { (byte) (data.length >> 24), (byte) ((data.length >> 16) & 0xFF),
                            (byte) ((data.length >> 8) & 0xFF), (byte) (data.length) };
                    
                    byteOut.write(output);
                    byteOut.write(data);
                    
                    byte[] bytes = byteOut.toByteArray();

                    this.output.write(bytes);
                    this.output.flush();
                    
                    byteOut.close();
                }
            }
            catch (Exception e)
            {
                // A failed write is reported as a type 1 DispatchTask on the handler thread.
                if (outer.callback != null)
                {
                    outer.handler.post(new DispatchTask(outer, "".getBytes(), 1));
                }
                
                e.printStackTrace();
            }
        }
        
        public final void stop()
        {
            running = false;
            
            if (this.output != null)
            {
                try
                {
                    this.output.close();
                }
                catch (Exception e)
                {
                }
                // With output null, a later writeFrame fails inside its try and posts the same
                // type 1 notice.
                this.output = null;
            }
        }
        
        private boolean isRunning()
        {
            // Both the task's own flag and the channel's flag must be set.
            return outer.running && running;
        }

        @Override
        public void run()
        {
            if (isRunning())
            {
                try
                {
                    while (isRunning())
                    {
                        // busy-waits while messages are pending
                        while (!outer.pendingMessages.isEmpty())
                        {
                        }
                        
                        Thread.sleep(10);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
	/** 读取套接字数据 */
    private static byte[] readFully(InputStream input, int byteCount)
    {
        // Holds what has been read so far; its size decides how much the next read may request.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        
        // Counts outside 1..10240 read nothing and return an empty array. End of stream returns
        // whatever was read so far, and a read error is rethrown.
        if (byteCount > 0 && byteCount <= 10 * 1024)
        {
            try
            {
                byte[] buffer = new byte[byteCount];
                while (bytes.size() < byteCount)
                {
                    // Each read requests only the missing bytes, so no bytes of the next field are
                    // consumed. Example: byteCount 4 and a first read of 3 leave a request for 1.
                    int read = input.read(buffer, 0, buffer.length - bytes.size());
                    if (read == -1)
                    {
                        // ReaderTask compares the returned length with the count it asked for to
                        // detect this.
                        break;
                    }
                    else if (read > 0)
                    {
                        bytes.write(buffer, 0, read);
                    }
                }
            }
            catch (Exception e)
            {
                // Wrapped as unchecked; ReaderTask's catch handles it like any other read failure.
                throw new RuntimeException(e);
            }
        }
        return bytes.toByteArray();
    }

    /** 执行数据拼包与数据分发 */
    private class ReaderTask implements Runnable
    {
        private DataChannel outer = DataChannel.this;
        
        private InputStream input = null;
        
        private boolean running = true;
        
        public ReaderTask(InputStream input)
        {
            this.input = input;
        }
        
        public final void stop()
        {
            // Closing the input unblocks a read in progress; that read then fails, but isRunning
            // is false, so no error notice is posted.
            running = false;

            if (input != null)
            {
                try
                {
                    this.input.close();
                }
                catch (Exception e)
                {
                }
                this.input = null;
            }
        }
        
        private boolean isRunning()
        {
            return outer.running && running;
        }

        @Override
        public void run()
        {
            if (isRunning())
            {
                try
                {
                    while (isRunning())
                    {
                        // Reads the 4-byte prefix: 'W', 'L', type and info length.
                        byte[] claim = readFully(this.input, 4);
                        
                        // A short read means the stream has ended.
                        if (claim.length != 4)
                        {
                            throw new EOFException();
                        }
                        
                        // Input without the 'W', 'L' marker is skipped 4 bytes at a time until a
                        // prefix lines up.
                        if (claim == null || claim.length != 4 || claim[0] != 'W' || claim[1] != 'L')
                        {
                            continue;
                        }
                        
                        byte dataType = claim[2];
                                                
                        // Signed byte: values 128 to 255 arrive negative and skip nothing.
                        byte infoLength = claim[3];
                        if (infoLength > 0)
                        {
                            // Extra header bytes are read and discarded.
                            readFully(this.input, infoLength);
                        }
                        
                        byte size[] = readFully(this.input, 4);
                        
                        if (size == null || size.length != 4)
                        {
                            continue;
                        }
                        
                        // Big-endian length: 0, 0, 1, 0x2C gives 300.
                        int contentLength = ((size[0] & 0xff) << 24) + ((size[1] & 0xff) << 16) + ((size[2] & 0xff) << 8)
                                + (size[3] & 0xff);
                        // A set top bit makes the int negative, so both oversized and negative
                        // lengths land here.
                        if (contentLength > 10 * 1024 || contentLength < 0)
                        {
                            // Payloads beyond what readFully accepts are consumed and dropped.
                            long remaining = contentLength & 0xffffffffL;
                            // Masking gives the unsigned count, so 0xFFFFFFFF becomes 4294967295
                            // rather than -1; it is read in chunks of at most 10240 until it is
                            // consumed or the stream ends.
                            while (remaining > 0)
                            {
                                byte[] skipped = readFully(this.input, (int) Math.min(remaining, 10 * 1024));
                                if (skipped.length == 0)
                                {
                                    break;
                                }
                                remaining -= skipped.length;
                            }
                        }
                        else if (contentLength > 0)
                        {
                            // contentLength is 1 to 10240 here, the range readFully accepts.
                            byte content[] = readFully(this.input, contentLength);
                                                        
                            // Type 0x0D goes straight to onData on this reader thread, type 0x10
                            // is posted to the handler as a type 0 DispatchTask, and other types
                            // are read and dropped.
                            if (dataType == 0x0D)
                            {
                                if (outer.callback != null)
                                {
                                    outer.callback.onData(content);
                                }
                            }
                            
                            else if (dataType == 0x10)
                            {
                                if (outer.callback != null)
                                {
                                    handler.post(new DispatchTask(outer, content, 0));
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Failures after stop are not reported, since stop itself makes the read fail.
                    if (outer.callback != null && isRunning())
                    {
                        handler.post(new DispatchTask(outer, "".getBytes(), 1));
                    }
                    
                    e.printStackTrace();
                }
            }
        }
    }
        
    /**
     * Sends sessionId as a type 9 frame once a second for as long as both running flags hold.
     */
    private class HeartbeatTask implements Runnable
    {
        private DataChannel outer = DataChannel.this;
        
        private boolean alive = true;
        
        public final void stop()
        {
            if (alive)
            {
                alive = false;
            }
        }
        
        private boolean isRunning()
        {
            return outer.running && alive;
        }
        
        @Override
        public void run()
        {
            if (isRunning())
            {
                while (isRunning())
                {   
                    // Runs off the main thread, so send writes directly; with no writer yet, the
                    // frame is dropped.
                    outer.send(outer.sessionId.getBytes(), 9);
                    
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    }
    
    /**
     * Frames go to whichever WriterTask is current; with no client connected, or with null or
     * empty data, nothing is sent.
     */
    public void send(final byte[] data, final int type)
    {
        if (data != null && data.length > 0)
        {
            // Android refuses socket writes on the main thread, so calls from it hand the write to
            // a new thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread())
            {   
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        // Copied to a local so a connection swap between the null check and the
                        // call cannot leave it null.
                        WriterTask writer = writerTask;
                        if (writer != null)
                        {
                            writer.writeFrame(data, type);
                        }
                    }
                }).start();
            }
            else
            {
                WriterTask writer = writerTask;
                if (writer != null)
                {
                    writer.writeFrame(data, type);
                }
            }
        }
    }
    
    /**
     * Stops any previous ServerTask, which closes its socket and client tasks, before the new one
     * binds the port.
     */
    private synchronized void startServer()
    {
        if (this.running)
        {
            if (this.serverTask != null)
            {
                this.serverTask.stop();
            }
            
            this.serverTask = null;
            
            this.serverTask = new ServerTask();
            
            new Thread(this.serverTask, "StartDataChannelThread").start();
        }
    }
}
