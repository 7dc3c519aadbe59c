package velrolor.helpers;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class LoadAndSaveFile {

	/**
	 * Static state: init must run before any load, save, delete or exists call; until then names
	 * resolve relative to the working directory.
	 */
	static File _cacheDir;
	static File _persistentDir;

	public static void init(File cacheDir) {
		_cacheDir = cacheDir;
	}

	public static void init(File cacheDir, File persistentDir) {
		_cacheDir = cacheDir;
		_persistentDir = persistentDir;
	}
	
	/** Returns the currently used cache directory. */
	public static File getCacheDir(){
		return _cacheDir;
	}
	
	
	/** Returns the currently used persistent directory. */
	public static File getPersistentDir(){
		return _persistentDir;
	}

	public static String loadDataFile (String filename) {
		return loadDataFile (filename, false);
	}

	public static String loadDataFile (String filename, boolean persistent) {
		StringBuilder contents = new StringBuilder();

		try {
			File file;
			// A persistent request falls back to the cache directory when no persistent directory
			// was given.
			if (persistent && _persistentDir != null) {
				file = new File (_persistentDir, filename);
			} else {
				file = new File (_cacheDir, filename);
			}
			if(file != null) {
			    try {
			        BufferedReader input =  new BufferedReader(new FileReader(file));
			        char[] buffer = new char[4096];
			        int read;
			        while((read = input.read(buffer)) != -1){
			            contents.append(buffer, 0, read);
			        }
			        input.close();
			    }catch (IOException e) {
			    }
			}
			// A missing or unreadable file yields an empty string rather than an error.
			return contents.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean saveDataFile (String data, String filename) {
		return saveDataFile (data, filename, false);
	}

	public static boolean saveDataFile (String data, String filename, boolean persistent) {
		try {
			File file;
			if (persistent && _persistentDir != null) {
				file = new File (_persistentDir, filename);
			} else {
				file = new File (_cacheDir, filename);
			}

			OutputStream out = new FileOutputStream(file); 
			// getBytes uses the platform default charset; an existing file is overwritten, not
			// appended to.
			out.write(data.getBytes());
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	
	/**
	 * Saves an object to a json-file.
	 */
	public static boolean saveJsonToFile(Object obj, Type objType, String filePath){
		try {
			// filePath is used as given, not resolved against the cache or persistent directory.
			JsonWriter writer = new JsonWriter(new FileWriter(filePath));
			Gson gson = new Gson();
			gson.toJson(obj, objType, writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;		
	}
	
	
	/**
	 * Loads data from a json-file into the object of type
	 * <code>objType</code> and returns it.
	 */
    @SuppressWarnings("resource") // the FileReader is closed instead of the JsonReader
	public static <T> T loadJsonFromFile(Type objType, String filePath){
		try {
			File f = new File(filePath);
			// Returns null both for a missing file and for any read or parse failure.
			if(!f.exists()) return null;	
			FileReader fr = new FileReader(filePath);
			JsonReader reader = new JsonReader(fr);
			Gson gson = new Gson();
			T obj = gson.fromJson(reader, objType);
			fr.close();
			return obj;
		
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

	}
	
	
	/** Deletes a local data file.*/
	public static boolean deleteDataFile(String filename){
		return deleteDataFile(filename, false);
	}
	
	
	/** Deletes a data file in the chosen directory.*/
	public static boolean deleteDataFile(String filename, boolean persistent){
		
		// Choose directory
		File dir = (persistent && _persistentDir != null ? _persistentDir : _cacheDir);
		
		// Create & delete file
		File f = new File(dir, filename);		
		// Returns false when the file does not exist or cannot be deleted.
		return f.delete();
	}
	
	
	/** Checks if a local data file exists.*/
	public static boolean existsDataFile(String filename){
		return existsDataFile(filename, false);		
	}
	
	
	/** Checks if a data file in the chosen directory exists.*/
	public static boolean existsDataFile(String filename, boolean persistent){
		
		// Choose directory and return true if the file exists
		File dir = (persistent && _persistentDir != null ? _persistentDir : _cacheDir);
		return new File(dir, filename).exists();	
	}
	
	
	/** Get the full path to the given local data file. 
	 */
	public static String getDataFileLocation(String filename){
		return getDataFileLocation(filename, false);
	}

	
	/** Get the full path to the given data file in the chosen directory.*/	
	public static String getDataFileLocation(String filename, boolean persistent){
		// Same fallback as the other methods: cache directory when persistent is false or no
		// persistent directory is set.
		return new File(persistent && _persistentDir != null ? _persistentDir : _cacheDir, filename).toString();
	}
}
