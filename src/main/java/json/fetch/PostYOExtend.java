/*
 * Post values carrying a UserId, a YoMatchId and an int duration. The constructor puts all three,
 * and each can be replaced through a setter that returns this for chaining.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOExtend extends PostValues {

	public PostYOExtend(UUID UserId, UUID YoMatchId, int duration) {
		super();
		put("UserId", UserId);
		put("YoMatchId", YoMatchId);
		put("duration", duration);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOExtend setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	public UUID getYoMatchId() {
		return (UUID) get("YoMatchId");
	}

	public PostYOExtend setYoMatchId(UUID val) {
		put("YoMatchId", val);
		return this;
	}

	public int getDuration() {
		// Unboxes the Integer that the constructor or setDuration stored by autoboxing.
		return (int) get("duration");
	}

	public PostYOExtend setDuration(int val) {
		put("duration", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		return new String[] { "MG:UserId", "MG:YoMatchId", "MI:duration" };
	}

}
