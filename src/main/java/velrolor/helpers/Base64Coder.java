/*
 * Encodes bytes to a char array and decodes strings back, both through Android's Base64 with the
 * NO_WRAP flag.
 */
package velrolor.helpers;

import android.util.Base64;

/**
 * Plain Base64 without line breaks.
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.NO_WRAP);
	}
}
