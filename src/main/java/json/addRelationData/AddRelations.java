package json.addRelationData;

/**
 * Container for a relation.
 */

public class AddRelations {

    /**
     * User id with which this relation concerns.
     */
    private String userId;

    /**
     * Type of the relation.
     */
    private int relationType = Integer.MIN_VALUE;

    /**
     * Get User id with which this relation concerns.
     * @return User id with which this relation concerns.
     */
    public String getUserId() {
        // Null when the JSON has no userId key.
        return userId;
    }

    /**
     * Set User id with which this relation concerns.
     * @param userId User id with which this relation concerns.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Get the type of the relation.
     * @return the type of the relation.
     */
    public int getRelationType() {
        // Integer.MIN_VALUE means the JSON had no relationType, because Gson keeps the field
        // initializer for keys that are absent.
        return relationType;
    }

    /**
     * Set the type of the relation.
     * @param relationType the type of the relation.
     */
    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }
}
