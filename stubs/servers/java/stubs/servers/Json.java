/*
 * Stand-in servers' JSON: a small reader (objects become LinkedHashMap, arrays ArrayList, numbers
 * Double) and a writer for the same types, so the servers need nothing beyond the JDK.
 */
package stubs.servers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/** The value the text holds; IllegalArgumentException when it is no JSON. */
	static Object parse(String text) {
		Json json = new Json(text == null ? "" : text);
		Object value = json.value();
		json.space();
		if (json.pos != json.text.length()) {
			throw new IllegalArgumentException("trailing text at " + json.pos);
		}
		return value;
	}

	/** The object the text holds, or an empty map when it holds something else. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> object(String text) {
		try {
			Object value = parse(text);
			return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
		} catch (IllegalArgumentException e) {
			return new LinkedHashMap<String, Object>();
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object value) {
		return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
	}

	static String string(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	private void space() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private Object value() {
		space();
		if (pos >= text.length()) {
			throw new IllegalArgumentException("end of text");
		}
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			space();
			if (text.charAt(pos) == '}') {
				pos++;
				return map;
			}
			while (true) {
				space();
				String key = stringValue();
				space();
				expect(':');
				map.put(key, value());
				space();
				if (text.charAt(pos) == ',') {
					pos++;
				} else {
					expect('}');
					return map;
				}
			}
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			space();
			if (text.charAt(pos) == ']') {
				pos++;
				return list;
			}
			while (true) {
				list.add(value());
				space();
				if (text.charAt(pos) == ',') {
					pos++;
				} else {
					expect(']');
					return list;
				}
			}
		}
		if (c == '"') {
			return stringValue();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (text.startsWith(word, pos)) {
				pos += word.length();
				return "null".equals(word) ? null : Boolean.valueOf(word);
			}
		}
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		try {
			return Double.valueOf(text.substring(start, pos));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad value at " + start);
		}
	}

	private void expect(char c) {
		if (pos >= text.length() || text.charAt(pos) != c) {
			throw new IllegalArgumentException("expected " + c + " at " + pos);
		}
		pos++;
	}

	private String stringValue() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length()) {
				throw new IllegalArgumentException("open string");
			}
			char c = text.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default:
				sb.append(e);
			}
		}
	}

	/** The JSON text of a Map, List, String, Number, Boolean or null. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(entry.getKey()));
				sb.append(':');
				write(sb, entry.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			quote(sb, String.valueOf(value));
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/** A map of the given keys and values, in order. */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return map;
	}
}
