/*
 * Holds the single IdMatchRes value that ConversationsParser reads and writes as JSON.
 */
package json.conversations;

public class Conversations {

	private IdMatchRes idMatchRes;

	
	public IdMatchRes getIdMatchRes() {
		return idMatchRes;
	}

	public void setIdMatchRes(IdMatchRes value) {
		this.idMatchRes = value;
	}

}
