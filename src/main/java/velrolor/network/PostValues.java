package velrolor.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * Class that represent a request to post values on server. To use, extend from PostValues class
 * and add values as properties, using the {@code put()} method. Validation rules are optional and
 * are implemented on the {@code validationArray()} method using the string format: character
 * describing nullability of the value (N=nullable, anything else=required), one character to
 * describe type of the value, one separator character, and the name of the value as represented
 * on key-value pair. For example: <br />
 * {@code final String[] validationArray() { return new String[] { "NS_username" , "RS_password" }; }}
 */
public abstract class PostValues extends HashMap<String,Object> {
	/**
	 * Rule layout: index 0 is nullability, index 1 the type, index 2 an ignored separator, and the
	 * key name starts at index 3.
	 */
	protected abstract String[] validationArray();

	/**
	 * Validate properties against validation array
	 * @return {@code true} if valid
	 */
	public boolean validate() {
		String[] validations = validationArray();
		boolean nullable;
		char type;
		// Every rule's key is checked, so a required key that is absent fails.
		for (String keyRule : validations) {
			String key = keyRule.substring(3);
			for (String rule : validations) {
				// A rule shorter than three characters throws StringIndexOutOfBoundsException. The
				// first matching rule wins.
				if( key.equals(rule.substring(3)) ) {
					type = rule.charAt(1);
					Object field = get(key);
					nullable = rule.charAt(0) == 'N';
					if (!validType(type, field, nullable))
						return false;
					break;
				}
			}
		}
		return true;
	}

	@Override
	public Object put(String key, Object value) {
		// Storing null removes the key, so values added through put are never null.
		if (value != null) return super.put(key, value);
		else if (this.containsKey(key)) super.remove(key);
		return null;
	}

	/**
	 * Checks if the field value object correspond with the method type
	 * @param type Character representation of expected class
	 * @param field Object type to validate
	 * @param nullable Boolean value identifier if contents are nullable or required
	 * @return {@code true} if the field is valid
	 */
	private boolean validType(char type, Object field, boolean nullable) {
		boolean isValid;
		if (field == null) return nullable;
		switch (type) {
			case 'I': isValid = field instanceof Integer;
				break;
			// Widening is accepted: Integer passes for L, F and D, and Float passes for D. G is
			// checked like S, and an unknown type letter accepts any value.
			case 'L': isValid = (field instanceof Long) || (field instanceof Integer);
				break;
			case 'F': isValid = (field instanceof Float) || (field instanceof Integer);
				break;
			case 'D': isValid = (field instanceof Double) || (field instanceof Float) || (field instanceof Integer);
				break;
			case 'G':
			case 'S': isValid = (field instanceof UUID) || (field instanceof String);
				break;
			case 'B': isValid = (field instanceof Boolean);
				break;
			default: isValid = true;
				break;
		}
		return isValid;
	}
}
