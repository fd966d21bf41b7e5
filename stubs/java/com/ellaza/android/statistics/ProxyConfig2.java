/*
 * Stand-in for the statistics SDK's HTTP proxy setting.
 */
package com.ellaza.android.statistics;

public final class ProxyConfig2 {
	private final String host;
	private final int port;

	public ProxyConfig2(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
