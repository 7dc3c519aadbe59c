package json.getActiveFriends;

import java.util.ArrayList;

import json.shared.Users;

/**
 * Adds the users list to the shared IdMatchRes fields.
 */
public class IdMatchRes extends json.shared.IdMatchRes {

	private ArrayList<Users> users;

	public ArrayList<Users> getUsers() {
		return users;
	}
}
