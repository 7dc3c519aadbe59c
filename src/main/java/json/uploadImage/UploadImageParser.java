/*
 * Converts an UploadImage to and from JSON with Gson, reading from a string, an input stream or a
 * file and writing to a string or a file. The parsed object is kept in uploadImage, which the
 * getter, the setter and both writers share. A read overwrites it only when the read completes.
 * Failures never propagate: each method prints the exception's stack trace and returns false, or
 * null in the case of ToJsonString.
 */
package json.uploadImage;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UploadImageParser implements IDDataParser
{
	// Members
	private UploadImage uploadImage;

	// Getters and setters
	public UploadImage getUploadImage()
	{
		return uploadImage;
	}
	public void setUploadImage(UploadImage uploadImage)
	{
		this.uploadImage = uploadImage;
	}

	@Override
	public boolean Parse(String jsonString)
	{
		try
		{
			Gson gson = new Gson();
			uploadImage = gson.fromJson(jsonString, UploadImage.class);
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
			uploadImage = gson.fromJson(jsonReader, UploadImage.class);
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
            // A nonexistent file returns false and leaves uploadImage untouched.
            if (!file.exists()) {
                return false;
            }

        	FileReader reader = new FileReader(filePath);
	    	JsonReader jsonReader = new JsonReader(reader);

			Gson gson = new Gson();
			uploadImage = gson.fromJson(jsonReader, UploadImage.class);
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
			// A null uploadImage gives the text null, and unset fields are omitted because Gson
			// skips nulls by default.
			return gson.toJson(uploadImage);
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
		// Try-with-resources closes the writer on exit, flushing the file even if toJson throws.
		try (JsonWriter writer = new JsonWriter(new FileWriter(filePath)))
		{

        	Gson gson = new Gson();
			gson.toJson(uploadImage, UploadImage.class, writer);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
