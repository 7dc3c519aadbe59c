package velrolor.helpers;

import org.json.JSONObject;

/**
 * Each getter turns a missing key or wrong type into a fallback value ("", -1, -1.0 or false), so
 * a stored -1 or false looks the same as a missing one.
 */
@Deprecated
public class JsonParser {
	
	public static String getString(JSONObject json, String key){
		try{
			String s = json.getString(key);
			return s;
		}catch(Exception e){
			return "";
		}
	}
	
	public static int getInt(JSONObject json, String key){
		try{
			int i = json.getInt(key);
			return i;
		}catch(Exception e){
			return -1;
		}
	}
	
	public static Double getDouble(JSONObject json, String key){
		try{
			double d = json.getDouble(key);
			return d;
		}catch(Exception e){
			return (double)-1;
		}
	}

	public static boolean getBoolean(JSONObject json, String key){
		try{
			boolean b = json.getBoolean(key);
			return b;
		}catch(Exception e){
			return false;
		}
	}
}
