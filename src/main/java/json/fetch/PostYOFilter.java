/*
 * Post values with a UserId and an int Gender. An InterestedInGender value of any type is added
 * only by the three-argument constructor or by setInterests.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOFilter extends PostValues {

	public PostYOFilter(UUID UserId, int Gender) {
		super();
		put("UserId", UserId);
		put("Gender", Gender);
	}

	public PostYOFilter(UUID UserId, int Gender, Object InterestedInGender) {
		super();
		put("UserId", UserId);
		put("Gender", Gender);

		put("InterestedInGender", InterestedInGender);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOFilter setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	public int getGender() {
		return (int) get("Gender");
	}

	public PostYOFilter setGender(int val) {
		put("Gender", val);
		return this;
	}

	/**
	 * Reads the InterestedInGender key despite the method name, and the two-argument constructor
	 * never puts that key.
	 */
	public Object getInterests() {
		return get("InterestedInGender");
	}

	public PostYOFilter setInterests(Object val) {
		put("InterestedInGender", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		// Both constructors set UserId and Gender, which carry an M prefix. Only one constructor
		// sets InterestedInGender, which carries N.
		return new String[] { "MG:UserId", "MI:Gender", "NO:InterestedInGender" };
	}

}
