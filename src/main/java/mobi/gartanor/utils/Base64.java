/*
 * Wraps android.util.Base64 to encode part of a byte array into a String.
 */
package mobi.gartanor.utils;

public class Base64 {
	// Standard Base64 of len bytes from offset, on one line.
	public static String encode(byte[] data, int offset, int len) {
		return android.util.Base64.encodeToString(data, offset, len, android.util.Base64.NO_WRAP);
	}
}
