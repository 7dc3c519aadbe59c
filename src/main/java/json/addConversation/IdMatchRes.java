package json.addConversation;

import java.util.ArrayList;

import json.conversations.Messages;

/**
 * Adds the conversation's messages to the shared IdMatchRes fields.
 */
public class IdMatchRes extends json.shared.IdMatchRes {

	private ArrayList<Messages> messages;

	public ArrayList<Messages> getMessages() {
		return messages;
	}
}
