package json.blockUser;

import velrolor.network.PostValues;

import java.util.UUID;

/**
 *
 * Container of post data for blocking a user.
 */

public class BlockUserPostData extends PostValues {

    /**
     * Create a container for the block user post data.
     * @param blockUserId Id of the user we want to block.
     * @param token Session token.
     * @param userId User id of the user who want to block.
     */
    public BlockUserPostData(UUID blockUserId, String token, UUID userId) {
        // These key names are the ones the validation entries below refer to.
        put("userId", userId);
        put("token", token);
        put("blockUserId", blockUserId);
    }

    @Override
    protected String[] validationArray() {
        // Each entry pairs a prefix with a key put in the constructor, so renaming a key means
        // changing it here too.
        return new String[] {
                "MG:token",
                "MG:blockUserId",
                "MG:userId"
        };
    }
}
