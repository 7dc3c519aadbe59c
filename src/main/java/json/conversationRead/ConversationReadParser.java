/*
 * Keeps one ConversationRead that Gson loads from a JSON string, an input stream or a file, and
 * writes back as a string or to a file. The three loaders overwrite the shared field only after a
 * parse succeeds, while both writers serialize its current value, so call order decides what is
 * written. Failures never propagate: they print a stack trace and yield false, or null from
 * ToJsonString.
 */
package json.conversationRead;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConversationReadParser implements IDDataParser{
	private ConversationRead conversationRead;

	public ConversationRead getConversationRead() {
		return conversationRead;
	}

	public void setConversationRead(ConversationRead conversationRead) {
		this.conversationRead = conversationRead;
	}

	@Override
	public boolean Parse(String json) {
		try {
			Gson gson = new Gson();
			// If fromJson throws, the assignment is skipped and the old value stays.
			conversationRead = gson.fromJson(json, ConversationRead.class);
			return true;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean Parse(InputStream stream) {
		try {
			InputStreamReader streamReader = new InputStreamReader(stream);
			JsonReader reader = new JsonReader(streamReader);
			Gson gson = new Gson();
			conversationRead = gson.fromJson(reader, ConversationRead.class);
			// Reached only after parsing, this closes the caller's stream, which can't be reused
			// afterwards.
			stream.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean ReadFromFile(String path) {
		try {
			File file = new File(path);
			// A nonexistent path is reported as false without printing anything.
			if(!file.exists())
				return false;
			FileReader fileReader = new FileReader(path);
			JsonReader reader = new JsonReader(fileReader);
			Gson gson = new Gson();
			conversationRead = gson.fromJson(reader, ConversationRead.class);
			fileReader.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public String ToJsonString() {
		try {
			Gson gson = new Gson();
			return gson.toJson(conversationRead);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean WriteToFile(String path) {
		// Any failure, Gson's included, returns false; the writer is closed either way.
		try (JsonWriter writer = new JsonWriter(new FileWriter(path))) {
			Gson gson = new Gson();
			gson.toJson(conversationRead, ConversationRead.class, writer);
			return true;
		} catch ( Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
