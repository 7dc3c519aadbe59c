/*
 * Holds one IdMatchRes value as the root object that GetActiveFriendsParser reads and writes as
 * JSON.
 */
package json.getActiveFriends;

public class GetActiveFriends {

	public IdMatchRes getIdMatchRes() {
		return idMatchRes;
	}

	public void setIdMatchRes(IdMatchRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}

	private IdMatchRes idMatchRes;

	public GetActiveFriends() {

	}
}
