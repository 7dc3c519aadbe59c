/*
 * Extends the shared IdMatchRes with a bundle list that Gson fills from the JSON key bundle.
 */
package json.sendBundle;

import java.util.ArrayList;

import json.shared.Bundle;

public class IdMatchRes extends json.shared.IdMatchRes {
	
	private ArrayList<Bundle> bundle;

	public ArrayList<Bundle> getBundle() {
		return bundle;
	}

	public void setBundle(ArrayList<Bundle> bundle) {
		this.bundle = bundle;
	}
}
