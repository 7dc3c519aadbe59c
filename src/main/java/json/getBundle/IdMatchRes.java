package json.getBundle;

import java.util.ArrayList;

import json.shared.Bundle;

/**
 * Adds the bundle list to the shared IdMatchRes fields.
 */
public class IdMatchRes extends json.shared.IdMatchRes {

	private ArrayList<Bundle> bundle;

	public ArrayList<Bundle> getBundle() {
		return bundle;
	}
}
