/*
 * Turns a byte array into uppercase hex text, two digits per byte, high half first.
 */
package com.core.cbx.common.util;

public final class ByteArrayHexUtil {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private ByteArrayHexUtil() {
	}

	public static String byte2hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift drops the sign bits, so byte -1 gives "FF" and not an index
			// out of range.
			sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
		}
		return sb.toString();
	}
}
