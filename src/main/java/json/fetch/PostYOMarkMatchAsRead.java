/*
 * Post values holding a UserId and a matchedYoId UUID. The only constructor puts both, and setters
 * that return this can replace them.
 */
package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOMarkMatchAsRead extends PostValues {

	public PostYOMarkMatchAsRead(UUID UserId, UUID matchedYoId) {
		super();
		put("UserId", UserId);
		put("matchedYoId", matchedYoId);
	}

	public UUID getUserId() {
		return (UUID) get("UserId");
	}

	public PostYOMarkMatchAsRead setUserId(UUID val) {
		put("UserId", val);
		return this;
	}

	public UUID getMatchedYoId() {
		return (UUID) get("matchedYoId");
	}

	public PostYOMarkMatchAsRead setMatchedYoId(UUID val) {
		put("matchedYoId", val);
		return this;
	}

	@Override
	protected String[] validationArray() {
		// The names repeat the keys put above, including matchedYoId with its lowercase first
		// letter.
		return new String[]{"MG:UserId","MG:matchedYoId"};
		
	}

}
