/*
 * Reads and writes a Conversations object as JSON with Gson. It can load from a string, an input
 * stream or a file path, and save to a string or a file. Each load replaces the conversations
 * field, and the save methods serialize that field, so a load or setConversations call must come
 * before saving. Failures print a stack trace and return false, or null from ToJsonString, instead
 * of throwing.
 */
package json.conversations;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConversationsParser implements IDDataParser {

	private Conversations conversations;

	public Conversations getConversations() {
		return conversations;
	}

	public void setConversations(Conversations value) {
		this.conversations = value;
	}

	public boolean Parse(String jsonStr) {
		try {
			conversations = new Gson()
					.fromJson(jsonStr, Conversations.class);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	public boolean Parse(InputStream in) {

		try {
			InputStreamReader iReader = new InputStreamReader(in);
			JsonReader reader = new JsonReader(iReader);

			conversations = new Gson()
					.fromJson(reader, Conversations.class);

			in.close();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	public boolean ReadFromFile(String filePath) {
		try {
			File jsonFile = new File(filePath);
			// A missing file returns false without a stack trace, before any reader is opened.
			if (!jsonFile.exists())
				return false;

			FileReader fReader = new FileReader(filePath);
			JsonReader reader = new JsonReader(fReader);

			conversations = new Gson()
					.fromJson(reader, Conversations.class);

			fReader.close();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public String ToJsonString() {
		String jStr = "";
		try {
			jStr = new Gson()
					.toJson(conversations);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jStr;
	}

	public boolean WriteToFile(String filePath) {
		// try-with-resources closes the JsonWriter, and with it the FileWriter, even if
		// serialization throws.
		try (JsonWriter writer = new JsonWriter(new FileWriter(filePath))) {
			new Gson().toJson(conversations,	Conversations.class, writer);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
