package json.addRelationData;

import java.util.ArrayList;

/**
 *
 * Class to parse the JSON response when adding relations.
 *
 */

public class AddRelationData {

    /**
     * List of relations added from request.
     */
    private ArrayList<AddRelations> addRelations;

    /**
     * Get List of relations added from request.
     * @return List of relations added from request.
     */
    public ArrayList<AddRelations> getAddRelations() {
        // Null until Gson fills it from the addRelations key or the setter is called; it stays
        // null when that key is absent.
        return addRelations;
    }

    /**
     * Set List of relations added from request.
     * @param addRelations List of relations added from request.
     */
    public void setAddRelations(ArrayList<AddRelations> addRelations) {
        this.addRelations = addRelations;
    }
}
