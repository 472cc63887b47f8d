package com.torberel.portal.prt.util;

/**
 * The older string helpers, kept for the components that call them.
 */
public class DeprecatedStringUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String escapeToHTML(String s) {
		return StringUtils.escapeToHTML(s);
	}

	public static String escapeToJS(String s) {
		return StringUtils.escapeToJS(s);
	}

	/**
	 * Encodes as %XX (UTF-8 bytes) the given characters, '%', '+' and every character that is not
	 * printable ASCII; other characters stay, so the result reads back through URL decoding.
	 * Release the returned string after use.
	 */
	public static SharedString urlEncodeShared(String s, char[] doEncode) {
		SharedString result = SharedString.obtain();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean encode = (c == '%') || (c == '+') || (c <= ' ') || (c > '~');
			for (int j = 0; !encode && j < doEncode.length; j++) {
				encode = (c == doEncode[j]);
			}
			if (!encode) {
				result.append(c);
				continue;
			}
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < s.length()) {
				end++;
			}
			byte[] bytes;
			try {
				bytes = s.substring(i, end).getBytes("UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e.toString());
			}
			for (int k = 0; k < bytes.length; k++) {
				result.append('%');
				result.append(HEX[(bytes[k] >> 4) & 0xF]);
				result.append(HEX[bytes[k] & 0xF]);
			}
			i = end - 1;
		}
		return result;
	}
}
