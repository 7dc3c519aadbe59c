/*
 * Holds one Configuration that Gson builds from a string, a stream or a file, and writes it back
 * out as a string or to a file. Reads replace the shared field only when parsing succeeds, and
 * writes use whatever it holds at that moment. Errors are printed and turned into false, or null
 * from ToJsonString, and are never thrown.
 */
package json.configuration;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigurationParser implements IDDataParser{

	private Configuration configuration;

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public boolean Parse(String json) {
		try {
			Gson gson = new Gson();
			// Bad JSON throws before the assignment, keeping the earlier Configuration.
			configuration = gson.fromJson(json, Configuration.class);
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
			configuration = gson.fromJson(reader, Configuration.class);
			// Reached only after a successful parse; the caller's stream is closed here and can't
			// be reused.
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
			// Checking existence first makes a missing file give false with no printed trace.
			if(!file.exists())
				return false;
			FileReader fileReader = new FileReader(path);
			JsonReader reader = new JsonReader(fileReader);
			Gson gson = new Gson();
			configuration = gson.fromJson(reader, Configuration.class);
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
			// With no Configuration loaded, Gson returns the text "null".
			return gson.toJson(configuration);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean WriteToFile(String path) {
		try (JsonWriter writer = new JsonWriter(new FileWriter(path))) {
			Gson gson = new Gson();
			// Any failure, Gson's included, returns false; the writer is closed either way.
			gson.toJson(configuration, Configuration.class, writer);
			return true;
		} catch ( Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
