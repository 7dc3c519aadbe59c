/*
 * Post values naming three UUIDs, UserId, YoId and LikedYoId. The constructor sets all three, and
 * chaining setters can replace them.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOLike extends PostValues {

	public PostYOLike(UUID UserId, UUID YoId, UUID LikedYoId) {
		super();
		put("UserId", UserId);
		put("YoId", YoId);
		put("LikedYoId", LikedYoId);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOLike setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	public UUID getYoId() {
		return (UUID) get("YoId");
	}

	public PostYOLike setYoId(UUID val) {
		put("YoId", val);
		return this;
	}

	public UUID getLikedYoId() {
		return (UUID) get("LikedYoId");
	}

	public PostYOLike setLikedYoId(UUID val) {
		put("LikedYoId", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		// Lists every key the constructor puts, each with the MG prefix that these classes give to
		// UUID keys.
		return new String[] { "MG:UserId", "MG:YoId", "MG:LikedYoId" };
	}

}
