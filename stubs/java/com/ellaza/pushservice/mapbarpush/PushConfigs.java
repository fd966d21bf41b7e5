/*
 * Stand-in for the push SDK's settings. The push server is a stand-in too: ESB_ADDRESS is the
 * address server that names it (a run points the host name at this machine).
 */
package com.ellaza.pushservice.mapbarpush;

public final class PushConfigs {
	/** The API key used when the manifest's meta-data "apiKey" is missing. */
	public static String DEFAULT_APIKEY = "YOUR_PUSH_API_KEY";
	/** Shortest time between two city reports (ms). */
	public static long DEFAULT_LOCATION_TIME = 30 * 60 * 1000L;
	/** host:port of the push server; when isEsb is set it is asked from the address server. */
	public static String ESB_ADDRESS = "esb-service.example:6001";
	public static String PUSH_CITY = "";
	public static boolean isEsb = true;
}
