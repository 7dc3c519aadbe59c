/*
 * Gson fills the one field from the JSON key idMatchRes.
 */
package json.configuration;

public class Configuration {
	private IdMatchRes idMatchRes;

	public IdMatchRes getIdMatchRes() {
		return idMatchRes;
	}

	public void setIdMatchRes(IdMatchRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}
}
