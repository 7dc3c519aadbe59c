/*
 * Holds one user read from a JSON object: seven strings, each taken by JsonParser.getString under
 * a lower-case snake_case key, with getters and no setters.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import org.json.JSONObject;

public class IDMUser
{
    private String Id;
    private String Token;
    private String Pic_path;
    private String Nickname;
    private String Fb_id;
    private String Twitter_id;
    private String Linkedin_id;

    /**
     * Nothing is caught here, so an exception from JsonParser.getString passes out through
     * IDMUserRes to IDMResUserParser.Parse, which then returns false for the whole reply.
     */
    public IDMUser(JSONObject userObject) throws Exception
    {
        this.Id = JsonParser.getString( userObject, "id");
        this.Token = JsonParser.getString( userObject, "token");
        this.Pic_path = JsonParser.getString( userObject, "pic_path");
        this.Nickname = JsonParser.getString( userObject, "nickname");
        this.Fb_id = JsonParser.getString( userObject, "fb_id");
        this.Twitter_id = JsonParser.getString( userObject, "twitter_id");
        this.Linkedin_id = JsonParser.getString( userObject, "linkedin_id");
    }

    public String getId()
    {
        return Id;
    }

    public String getToken()
    {
        return Token;
    }

    public String getPic_path()
    {
        return Pic_path;
    }

    public String getNickname()
    {
        return Nickname;
    }

    public String getFb_id()
    {
        return Fb_id;
    }

    public String getTwitter_id()
    {
        return Twitter_id;
    }

    public String getLinkedin_id()
    {
        return Linkedin_id;
    }
}
