/*
 * Reads and writes an UpdateBundle as JSON with Gson: from a string, an input stream or a file,
 * and back out to a string or a file. Each read replaces the held updateBundle. The getter exposes
 * that object and both writers serialize it, so a write after a failed read emits whatever was
 * held before. Every method catches any exception, prints its stack trace and signals failure by
 * returning false, or null from ToJsonString, rather than throwing.
 */
package json.updateBundle;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateBundleParser implements IDDataParser
{
	// Members
	private UpdateBundle updateBundle;

	// Getters and setters
	public UpdateBundle getUpdateBundle()
	{
		return updateBundle;
	}
	public void setUpdateBundle(UpdateBundle updateBundle)
	{
		this.updateBundle = updateBundle;
	}

	@Override
	public boolean Parse(String jsonString)
	{
		try
		{
			Gson gson = new Gson();
			// The field is only reassigned when fromJson returns, so malformed JSON leaves the
			// previous bundle in place.
			updateBundle = gson.fromJson(jsonString, UpdateBundle.class);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean Parse(InputStream stream)
	{
		try
		{
	    	InputStreamReader reader = new InputStreamReader(stream);
	    	JsonReader jsonReader = new JsonReader(reader);

			Gson gson = new Gson();
			updateBundle = gson.fromJson(jsonReader, UpdateBundle.class);
			// The caller's stream is closed here after a successful parse.
			stream.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean ReadFromFile(String filePath)
	{
		try
		{
			File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }

        	FileReader reader = new FileReader(filePath);
	    	JsonReader jsonReader = new JsonReader(reader);

			Gson gson = new Gson();
			updateBundle = gson.fromJson(jsonReader, UpdateBundle.class);
			reader.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public String ToJsonString()
	{
		try
		{
			Gson gson = new Gson();
			return gson.toJson(updateBundle);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean WriteToFile(String filePath)
	{
		// Try-with-resources closes the file writer whether or not serialization throws.
		try (JsonWriter writer = new JsonWriter(new FileWriter(filePath)))
		{
        	Gson gson = new Gson();
			gson.toJson(updateBundle, UpdateBundle.class, writer);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
