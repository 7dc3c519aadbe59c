package json.blockUser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Base class for parsing the API responses.
 *
 */

public class BaseResponse {

    /**
     * The base response of the API.
     */
    @Expose
    @SerializedName("idMatchRes")
    private json.blockUser.BaseIdMatchRes mIdMatchRes;

    /**
     * Get the response of the API.
     * @return the response of the API.
     */
    public json.blockUser.BaseIdMatchRes getIdMatchRes() {
        // Filled from the idMatchRes key; @Expose matters only when the Gson instance excludes
        // fields without it.
        return mIdMatchRes;
    }

    /**
     * Set the response of the API.
     * @param idMatchRes The response of the API.
     */
    public void setIdMatchRes(json.blockUser.BaseIdMatchRes idMatchRes) {
        this.mIdMatchRes = idMatchRes;
    }
}
