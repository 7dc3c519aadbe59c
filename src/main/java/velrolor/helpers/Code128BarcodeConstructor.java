package velrolor.helpers;

import com.google.zxing.oned.Code128Writer;

/**
 * Builds the Code 128 symbol of a text as one character per module: '1' for a bar, '0' for a space.
 */
public class Code128BarcodeConstructor {

	/**
	 * @return the module pattern, or null when the text cannot be encoded
	 */
	public static String GetBarcodeAsDrawableString(String code) {
		boolean[] modules;
		try {
			modules = new Code128Writer().encode(code);
		} catch (IllegalArgumentException e) {
			return null;
		}
		StringBuilder pattern = new StringBuilder(modules.length);
		for (boolean bar : modules) pattern.append(bar ? '1' : '0');
		return pattern.toString();
	}
}
