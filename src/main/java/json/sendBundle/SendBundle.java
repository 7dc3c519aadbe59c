/*
 * Root object that SendBundleParser has Gson fill, wrapping one IdMatchRes.
 */
package json.sendBundle;

public class SendBundle {  
	

	private IdMatchRes idMatchRes;


	public IdMatchRes getIdMatchRes() {
		return idMatchRes;
	}


	public void setIdMatchRes(IdMatchRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}
	
}
