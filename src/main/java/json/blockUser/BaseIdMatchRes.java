package json.blockUser;

/**
 * The idMatchRes part of the block-user reply; only the shared fields.
 */
public class BaseIdMatchRes extends json.shared.IdMatchRes {
}
