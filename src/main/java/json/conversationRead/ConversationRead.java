/*
 * Gson fills the single field from the JSON key idMatchRes, and an absent key leaves it null.
 */
package json.conversationRead;

public class ConversationRead {

	private IdMatchRes idMatchRes;

	public IdMatchRes getIdMatchRes() {
		return idMatchRes;
	}

	public void setIdMatchRes(IdMatchRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}
}
