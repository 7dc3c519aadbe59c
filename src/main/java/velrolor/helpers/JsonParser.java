/*
 * Reads a typed value from a JSONObject and returns a fixed fallback instead of throwing when the
 * key is missing or the value cannot be converted: empty string, -1, -1.0 or false.
 */
package velrolor.helpers;

import org.json.JSONObject;

@Deprecated
public class JsonParser {
	
	public static String getString(JSONObject json, String key){
		try{
			return json.getString(key);
		}catch(Exception e){
			return "";
		}
	}
	
	public static int getInt(JSONObject json, String key){
		try{
			return json.getInt(key);
		}catch(Exception e){
			return -1;
		}
	}
	
	public static Double getDouble(JSONObject json, String key){
		try{
			return json.getDouble(key);
		}catch(Exception e){
			return -1.0;
		}
	}

	public static boolean getBoolean(JSONObject json, String key){
		try{
			return json.getBoolean(key);
		}catch(Exception e){
			return false;
		}
	}
}
