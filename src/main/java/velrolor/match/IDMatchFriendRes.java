/*
 * Holds a parsed friends reply: the IDMatchFriend list built from the users array, plus the ok
 * flag, error message and action read from the same object. The controller reads getOk and
 * getUsers.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDMatchFriendRes 
{
    private ArrayList<IDMatchFriend> friends = new ArrayList<IDMatchFriend>();
    private boolean Ok;
    private String ErrMsg;
    private String Action;

    public IDMatchFriendRes(JSONObject jsonObject) throws Exception 
	{
		//Construcción de la lista de usuarios
		JSONArray usersJson = new JSONArray();
		// A missing or non-array users key is swallowed and leaves the empty array, so the reply
		// yields no friends instead of failing.
		try
		{
		    usersJson = jsonObject.getJSONArray("users");
		}
		catch( Exception e )
		{
		    
		}
		
		for( int i = 0; i < usersJson.length(); i++ )
		{
            // The cast throws ClassCastException if an element is not a JSON object, and that
            // fails the whole parse.
            friends.add( new IDMatchFriend( (JSONObject)usersJson.get(i) ) );
		}
		
        Ok = JsonParser.getBoolean( jsonObject, "ok");
        ErrMsg = JsonParser.getString( jsonObject, "errMsg");
        Action = JsonParser.getString( jsonObject, "action");
	}

	public ArrayList<IDMatchFriend> getUsers() 
	{
		return friends;
	}

	public void setUsers(ArrayList<IDMatchFriend> users) 
	{
		this.friends = users;
	}

	public boolean getOk() 
	{
		return Ok;
	}

	public void setOk(boolean ok) 
	{
		Ok = ok;
	}

	public String getErrMsg() 
	{
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) 
	{
		ErrMsg = errMsg;
	}

	public String getAction() 
	{
		return Action;
	}

	public void setAction(String action) 
	{
		Action = action;
	}
}
