/*
 * Turns a hex code-point string into the characters it names, returning null for anything that is
 * not a valid list of code points.
 */
package com.ellaza.meldeza.launcher.util;

/**
 * 微信网页表情：表情 span 的类名（emoji 后面的 Unicode 码位，十六进制，如 "1f604"）转成表情字符。
 */
public class Expression {

	/**
	 * "1f604" 为 U+1F604 的字符；几个码位可用 "_" 或 "-" 连接。不是码位时为 null。
	 */
	public static String getExpression(String key) {
		if (key == null || key.length() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// For example, "1f1e8_1f1f3" splits into two parts and yields two characters; a leading
		// separator produces an empty part, which fails to parse and makes the result null.
		for (String part : key.split("[_-]")) {
			try {
				int codePoint = Integer.parseInt(part, 16);
				// Values above U+10FFFF return null here instead of reaching appendCodePoint,
				// which would throw.
				if (!Character.isValidCodePoint(codePoint)) {
					return null;
				}
				sb.appendCodePoint(codePoint);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return sb.toString();
	}
}
