package json.conversationRead;

/**
 * Empty subclass: marking a conversation read answers with the shared fields only.
 */
public class IdMatchRes extends json.shared.IdMatchRes {
}
