/*
 * Holds one friend entry from the friends reply: a user id and the three social network ids, each
 * read in the constructor from the JSON key of the same name.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import org.json.JSONObject;

public class IDMatchFriend 
{
	private String User_id;
	private String Twitter_id;
	private String Linkedin_id;
	private String Fb_id;	
	
	/**
	 * Any exception from JsonParser propagates, and IDMatchFriendRes lets it abort the whole
	 * friend list.
	 */
	public IDMatchFriend(JSONObject userObject) throws Exception
	{
		this.User_id = JsonParser.getString( userObject, "user_id");
		this.Twitter_id = JsonParser.getString( userObject, "twitter_id");
		this.Linkedin_id = JsonParser.getString( userObject, "linkedin_id");
		this.Fb_id = JsonParser.getString( userObject, "fb_id");
	}	

	public String getUser_id() {
		return User_id;
	}

	public void setUser_id(String user_id) {
		User_id = user_id;
	}

	public String getTwitter_id() {
		return Twitter_id;
	}

	public void setTwitter_id(String twitter_id) {
		Twitter_id = twitter_id;
	}

	public String getLinkedin_id() {
		return Linkedin_id;
	}

	public void setLinkedin_id(String linkedin_id) {
		Linkedin_id = linkedin_id;
	}

	public String getFb_id() {
		return Fb_id;
	}

	public void setFb_id(String fb_id) {
		Fb_id = fb_id;
	}
	
	
}
