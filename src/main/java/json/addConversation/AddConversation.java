/*
 * Holds one IdMatchRes, which stays null until it is set or filled by Gson.
 */
package json.addConversation;

public class AddConversation {

    private IdMatchRes idMatchRes = null;

    public IdMatchRes getIdMatchRes() {
        return idMatchRes;
    }

    public void setIdMatchRes(IdMatchRes idMatchRes) {
        this.idMatchRes = idMatchRes;
    }
}
