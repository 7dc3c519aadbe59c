/*
 * Builds the user list and the ok flag of an idMatchRes object, one IDMUser per element of its
 * "users" array.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDMUserRes
{
    private ArrayList<IDMUser> users = new ArrayList<IDMUser>();
    private boolean Ok;

    public IDMUserRes(JSONObject jsonObject) throws Exception
    {
        JSONArray usersJson = new JSONArray();
        // A missing or non-array "users" key is swallowed and leaves the empty array, so the
        // result has no users. The "ok" read below has no such catch.
        try
        {
            usersJson = jsonObject.getJSONArray("users");
        }
        catch( Exception e )
        {

        }

        for( int i = 0; i < usersJson.length(); i++ )
        {
            users.add( new IDMUser( (JSONObject)usersJson.get(i) ) );
        }

        Ok = JsonParser.getBoolean( jsonObject, "ok");
    }

    public ArrayList<IDMUser> getUser()
    {
        return users;
    }

    public boolean getOk()
    {
        return Ok;
    }
}
