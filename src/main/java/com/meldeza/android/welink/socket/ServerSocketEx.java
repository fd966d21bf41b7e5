/*
 * Server socket that turns on address reuse before binding, so a restarted listener can bind a
 * port still held in TIME_WAIT.
 */
package com.meldeza.android.welink.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * 车机通道的监听套接字：先设置地址重用再绑定端口
 */
public class ServerSocketEx extends ServerSocket {
	public ServerSocketEx(int port, int backlog) throws IOException {
		super();
		setReuseAddress(true);
		bind(new InetSocketAddress(port), backlog);
	}
}
