/*
 * Maps the shared IdMatchRes to and from JSON using Gson, with the latest value kept in one field.
 * String, stream and file reads all replace that field, while ToJsonString and WriteToFile
 * serialize it. Failures are caught, printed and turned into a false or null result, and since
 * Gson throws before assigning, the earlier value survives a failed read.
 */
package json.shared;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IdMatchResParser implements IDDataParser {
	private IdMatchRes idMatchRes;

	public IdMatchRes getIdMatchRes() {
		return idMatchRes;
	}

	public void setIdMatchRes(IdMatchRes idMatchRes) {
		this.idMatchRes = idMatchRes;
	}
	
	@Override
	public boolean Parse(String json) {
			try{
				Gson gson = new Gson();
				// Keys the class does not declare are skipped by Gson rather than rejected; a null
				// or empty string yields a null idMatchRes and a true result.
				idMatchRes = gson.fromJson(json, IdMatchRes.class);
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
			idMatchRes = gson.fromJson(jsonReader, IdMatchRes.class);
			
			// Closing happens only on the success path, so a parse error leaves the stream open.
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
			// Returns false for a missing file without printing anything.
			if(!file.exists())
				return false;
			
			FileReader reader = new FileReader(filePath);
			JsonReader jsonReader = new JsonReader(reader);
			Gson gson = new Gson();
			idMatchRes = gson.fromJson(jsonReader, IdMatchRes.class);
			
			// Skipped when Gson throws, so the reader is then left open.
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
			
			// Produces the text null when idMatchRes was never set.
			return gson.toJson(idMatchRes);
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean WriteToFile(String filePath) {
		try (JsonWriter jsonWriter = new JsonWriter(new FileWriter(filePath))) {
			// Truncates any existing file. Any failure, Gson's included, returns false and the
			// file is closed.
			
			Gson gson = new Gson();
			gson.toJson(idMatchRes, IdMatchRes.class, jsonWriter);
			
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
}
