/*
 * Reads and writes a SendBundle as JSON through Gson, storing the latest result in a single field
 * that the three read methods overwrite and the two write methods serialize. Each method catches
 * every exception, prints its stack trace and returns false, or null for ToJsonString, rather than
 * throwing. A read that fails leaves the field holding whatever it held before, because Gson
 * throws before the assignment runs.
 */
package json.sendBundle;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SendBundleParser implements IDDataParser {
	private SendBundle sendBundle;

	public SendBundle getSendBundle() {
		return sendBundle;
	}

	public void setSendBundle(SendBundle sendBundle) {
		this.sendBundle = sendBundle;
	}
	
	@Override
	public boolean Parse(String json) {
			try{
				Gson gson = new Gson();
				// For a null or empty string Gson returns null, so sendBundle becomes null and the
				// method still reports true.
				sendBundle = gson.fromJson(json, SendBundle.class);
				return true;
			}catch (Exception e){
				e.printStackTrace();
				return false;
			}
		
	}

	@Override
	public boolean Parse(InputStream input) {
		try{			
			InputStreamReader streamReader = new InputStreamReader(input);
			JsonReader jsonReader = new JsonReader(streamReader);
			
			Gson gson = new Gson();
			sendBundle = gson.fromJson(jsonReader, SendBundle.class);
			
			// Only reached after a successful parse, so on failure the caller's stream is not
			// closed here.
			input.close();
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean ReadFromFile(String filePath) {
		try{			
			File file = new File(filePath);
			// A nonexistent path fails quietly, with no stack trace.
			if(!file.exists())
				return false;
			
			FileReader reader = new FileReader(filePath);
			JsonReader jsonReader = new JsonReader(reader);
			Gson gson = new Gson();
			sendBundle = gson.fromJson(jsonReader, SendBundle.class);
			
			// Closed only on success; an exception from Gson skips this line.
			reader.close();
			return true;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		
	}

	public String ToJsonString() {
		try{
			Gson gson = new Gson();
			
			// With no sendBundle set, this returns the text null.
			return gson.toJson(sendBundle);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean WriteToFile(String filePath) {
		try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(filePath))) {
			// Any existing file is overwritten. Any failure, Gson's included, returns false and
			// the file is closed.
			
			Gson gson = new Gson();
			gson.toJson(sendBundle, SendBundle.class, jsonWriter);
			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
}
