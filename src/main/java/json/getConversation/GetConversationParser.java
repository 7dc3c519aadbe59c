/*
 * Loads and saves a single GetConversation object as JSON through Gson, keeping it in one field.
 * Either Parse overload or ReadFromFile builds a fresh object and replaces that field, and the
 * setter may replace it as well. ToJsonString and WriteToFile write out whatever the field holds,
 * so a load or the setter must come first. Each of these methods catches every exception, prints
 * the stack trace and reports failure as false, or as null from ToJsonString.
 */
package json.getConversation;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetConversationParser implements IDDataParser {

	/**
	 * Null until a load or the setter assigns it; a load that throws leaves the earlier value in
	 * place.
	 */
	private GetConversation getConversation;

	public GetConversation getGetConversation() {
		return getConversation;
	}

	public void setGetConversation(GetConversation getConversation) {
		this.getConversation = getConversation;
	}

	public GetConversationParser() {
	}

	@Override
	public boolean Parse(String jsonString) {

		try {

			getConversation = new Gson().fromJson(jsonString, GetConversation.class);
			return true;
		} catch (Exception ex) {

			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean Parse(InputStream jsonStream) {

		try {

			InputStreamReader reader = new InputStreamReader(jsonStream);
			JsonReader jsonReader = new JsonReader(reader);

			getConversation = new Gson().fromJson(jsonReader, GetConversation.class);

			jsonStream.close();
			return true;
		} catch (Exception ex) {

			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean ReadFromFile(String path) {

		try {

			File file = new File(path);

			// A missing file returns false without printing a stack trace.
			if (!file.exists())
				return false;

			FileReader reader = new FileReader(path);
			JsonReader jsonReader = new JsonReader(reader);
			// The reader is closed here only after deserialization succeeds.
			getConversation = new Gson().fromJson(jsonReader, GetConversation.class);
			reader.close();

			return true;
		} catch (Exception ex) {

			ex.printStackTrace();
			return false;
		}
	}

	public String ToJsonString() {

		try {

			return new Gson().toJson(getConversation);
		} catch (Exception ex) {

			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Overwrites the file; any failure, Gson's included, returns false and the file is closed.
	 */
	@Override
	public boolean WriteToFile(String path) {
		try (JsonWriter writer = new JsonWriter(new FileWriter(path))) {

			new Gson().toJson(getConversation, GetConversation.class, writer);
			return true;
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
	}

}
