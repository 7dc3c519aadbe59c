package json.conversations;

/**
 * One chat message of a conversation. type is a ChatMessageTypes value (TEXT 0, IMAGE 1,
 * LOCATION 2); userId is the sender's user id as a string.
 */
public class Messages {

	private String id;
	private String userId;
	private int type;
	private String msg;
	private String imgId;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public int getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	public String getImgId() {
		return imgId;
	}
}
