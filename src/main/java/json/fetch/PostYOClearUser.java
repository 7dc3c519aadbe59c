/*
 * Post values carrying a single UserId UUID, the only key that validationArray lists.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOClearUser extends PostValues {

	public PostYOClearUser(UUID UserId) {
		super();
		put("UserId", UserId);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOClearUser setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		return new String[] { "MG:UserId" };
	}

}
