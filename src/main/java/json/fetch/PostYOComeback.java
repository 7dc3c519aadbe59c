package json.fetch;

import velrolor.network.PostValues;

import java.util.UUID;

public class PostYOComeback extends PostValues {

	/**
	 * YoId is the expired yo whose owner is asked to come back.
	 */
	public PostYOComeback(UUID UserId, UUID YoId) {
		super();
		put("UserId", UserId);
		put("YoId", YoId);
	}

	@Override
	protected String[] validationArray() {
		return new String[] { "MG:UserId", "MG:YoId" };
	}

}
