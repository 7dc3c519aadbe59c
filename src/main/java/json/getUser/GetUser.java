/*
 * Root object that GetUserParser has Gson fill, wrapping one idMatchRes value.
 */
package json.getUser;

public class GetUser {  
	

	private IdMatchRes idMatchRes;


	public IdMatchRes getIdMatchRes() {
		return idMatchRes;
	}


	public void setIdMatchRes(IdMatchRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}
	
}
