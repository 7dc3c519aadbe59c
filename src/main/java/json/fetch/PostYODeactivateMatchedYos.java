/*
 * Post values with a UserId UUID and a matchedYosIds value of any type. The single constructor
 * sets both, and chaining setters that return this can replace them.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYODeactivateMatchedYos extends PostValues {

	public PostYODeactivateMatchedYos(UUID UserId, Object matchedYosIds) {
		super();
		put("UserId", UserId);
		put("matchedYosIds", matchedYosIds);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYODeactivateMatchedYos setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	/**
	 * matchedYosIds is typed Object, so no element or collection type is enforced here.
	 */
	public Object getMatchedYosIds() {
		return get("matchedYosIds");

	}

	public PostYODeactivateMatchedYos setMatchedYosIds(Object val) {
		put("matchedYosIds", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		return new String[] { "MG:UserId", "MO:matchedYosIds" };
	}

}
