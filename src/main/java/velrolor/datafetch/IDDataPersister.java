package velrolor.datafetch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps strings in the application's SharedPreferences. init must run before any other call.
 */
public class IDDataPersister
{
    private static SharedPreferences preferences;

    public static void init(Context context)
    {
        preferences = context.getApplicationContext().getSharedPreferences("IDDataPersister", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when the key is missing
     */
    public static String getFromSharedPreferences(String key)
    {
        return preferences.getString(key, "");
    }

    public static void saveToSharedPreferences(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }
}
