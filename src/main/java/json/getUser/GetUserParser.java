/*
 * Converts between JSON and a GetUser through Gson, keeping the latest result in one field that
 * each read method replaces and that ToJsonString and WriteToFile serialize. Reads accept a
 * string, a stream or a file path. Every method catches its exceptions, prints the stack trace and
 * reports failure through its return value instead of throwing. Gson throws before the assignment,
 * so a failed read leaves the previous value in place.
 */
package json.getUser;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetUserParser implements IDDataParser {
	private GetUser getUser;

	public GetUser getGetUser() {
		return getUser;
	}

	public void setGetUser(GetUser getUser) {
		this.getUser = getUser;
	}
	
	@Override
	public boolean Parse(String json) {
			try{
				Gson gson = new Gson();
				// Gson returns null for a null or empty string, so the field becomes null while
				// the method still returns true.
				getUser = gson.fromJson(json, GetUser.class);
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
			getUser = gson.fromJson(jsonReader, GetUser.class);
			
			// The caller's stream is closed only after a successful parse; on an exception it
			// stays open.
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
			// A missing file returns false without printing a stack trace.
			if(!file.exists())
				return false;
			
			FileReader reader = new FileReader(filePath);
			JsonReader jsonReader = new JsonReader(reader);
			Gson gson = new Gson();
			getUser = gson.fromJson(jsonReader, GetUser.class);
			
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
			
			// A null getUser comes back as the text null, not as a Java null.
			return gson.toJson(getUser);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean WriteToFile(String filePath) {
		// FileWriter overwrites an existing file. Any failure, Gson's included, returns false and
		// the file is closed.
		try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(filePath))) {
			
			Gson gson = new Gson();
			gson.toJson(getUser, GetUser.class, jsonWriter);
			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
}
