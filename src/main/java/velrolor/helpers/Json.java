package velrolor.helpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Simple class for reading, writing, serializing and deserializing JSON objects.
 */
public class Json {
	
	
	/**
	 * One shared Gson instance; Gson can be used from several threads at once.
	 */
	private static final Gson gson = new Gson();
	
	
	// Saving JSON data ----------------------------------------------------------------	

	
	/**
	 * Serializes an object into a JSON-string.
	 */
	public static String toJson(Object obj){
		return gson.toJson(obj);
	}
	
	
	/**
	 * Serializes an object into JSON and sends the
	 * result to an output stream.
	 */
	public static void toJson(Object obj, OutputStream stream){
		// Uses the runtime class of obj, so a null obj throws NullPointerException.
		PrintWriter writer = new PrintWriter(stream);
		gson.toJson(obj, obj.getClass(), new JsonWriter(writer));
		writer.flush();
	}
	
	
	// Load JSON data ------------------------------------------------------------------
	
	
	/**
	 * Returns true if the string represents a json array,
	 * false if it represents a json object.
	 */
	public static boolean isList(String str){
		// Only the first non-whitespace character is checked; an empty or blank string throws
		// StringIndexOutOfBoundsException.
		return str.trim().charAt(0) == '[';	
	}
	
	
	/**
	 * Extracts an object of class T from a string
	 * representing a json object.
	 */
	public static <T> T getObject(String input, Class<T> classType){
		return gson.fromJson(input, classType);
	}
	
	
	/**
	 * Extracts an object of class T from an input stream
	 * representing a json object.
	 */
	public static <T> T getObject(InputStream stream, Class<T> classType){
		// The stream is read with the platform default charset and left open for the caller to
		// close.
		return gson.fromJson(new JsonReader(new InputStreamReader(stream)), classType);
	}
	
	
	/**
	 * Extracts a list of objects of class T from a string
	 * representing a json array.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getList(String input, Class<T> classType){
		// The cast relies on Gson building an ArrayList when asked for a List type.
		return (ArrayList<T>) gson.fromJson(input, TypeToken.getParameterized(List.class, classType).getType());
	}

	
	/**
	 * Extracts a list of objects of class T from an input stream
	 * representing a json array.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getList(InputStream stream, Class<T> classType){
		return (ArrayList<T>)gson.fromJson(new JsonReader(new InputStreamReader(stream)), TypeToken.getParameterized(List.class, classType).getType());
	}
	
	
	/**
	 * Returns a hash-map containing the json data.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> getMap(String json){
		// Nested objects come back as further maps, arrays as lists and all JSON numbers as
		// Double.
		return gson.fromJson(json, new TypeToken<HashMap<String, Object> >(){}.getType());		
	}
	
	/**
	 * Returns a hash-map containing the json data.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> getMap(InputStream stream){
		return gson.fromJson(new JsonReader(new InputStreamReader(stream)), new TypeToken<HashMap<String, Object> >(){}.getType());		
	}
	

}
