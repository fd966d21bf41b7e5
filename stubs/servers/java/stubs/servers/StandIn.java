/*
 * Base of the stand-in servers: one HttpHandler per server, handed the request (query, body,
 * multipart parts) and replying with JSON, text or bytes. A handler that throws answers 500.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class StandIn implements HttpHandler {

	/** One part of a multipart/form-data body. */
	static final class Part {
		final String name;
		final String fileName;
		final byte[] data;

		Part(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** The request as the handlers read it, and the reply they send. */
	static final class Call {
		final HttpExchange exchange;
		final String method;
		final String path;
		final Map<String, String> query;
		final byte[] body;

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			query = decodeQuery(exchange.getRequestURI().getRawQuery());
			body = readAll(exchange.getRequestBody());
		}

		String param(String name) {
			String value = query.get(name);
			return value == null ? "" : value;
		}

		double number(String name, double fallback) {
			try {
				return Double.parseDouble(param(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The parts of a multipart/form-data body; empty for any other body. */
		List<Part> parts() {
			List<Part> parts = new ArrayList<Part>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			int at = type == null ? -1 : type.indexOf("boundary=");
			if (at < 0) {
				return parts;
			}
			byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, boundary, 0);
			while (start >= 0) {
				int headStart = start + boundary.length + 2;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
				int next = indexOf(body, boundary, headStart);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				parts.add(new Part(headerValue(head, "name"), headerValue(head, "filename"), data));
				start = next;
			}
			return parts;
		}

		void json(Object value) throws IOException {
			send(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
		}

		void text(int status, String type, String text) throws IOException {
			send(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		void send(int status, String type, byte[] data) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			if ("HEAD".equals(method)) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
				exchange.sendResponseHeaders(status, -1);
				return;
			}
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			if (data.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		}

		void notFound() throws IOException {
			text(404, "text/plain", "not found: " + path);
		}
	}

	@Override
	public final void handle(HttpExchange exchange) throws IOException {
		try {
			serve(new Call(exchange));
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
				// the reply was already under way
			}
		} finally {
			exchange.close();
		}
	}

	abstract void serve(Call call) throws Exception;

	static Map<String, String> decodeQuery(String raw) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return query;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(decode(key), decode(value));
		}
		return query;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String headerValue(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		int end = head.indexOf('"', start);
		return end < 0 ? null : head.substring(start, end);
	}

	/** A stable non-negative number from a text, for values the stand-ins derive from a request. */
	static int hash(String s) {
		return (s == null ? 0 : s.hashCode()) & 0x7fffffff;
	}
}
