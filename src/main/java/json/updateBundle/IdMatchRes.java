/*
 * Adds a bundle list to the shared match-result base type; Gson maps it from the JSON key bundle.
 */
package json.updateBundle;

import java.util.ArrayList;

import json.shared.Bundle;

public class IdMatchRes extends json.shared.IdMatchRes
{
	private ArrayList<Bundle> bundle;

	public ArrayList<Bundle> getBundle()
	{
		return bundle;
	}

	public void setBundle(ArrayList<Bundle> bundle)
	{
		this.bundle = bundle;
	}
}
