/*
 * Holds one user's id, nickname, three social network ids and picture URL as mutable strings.
 * Because it implements Serializable, all six fields are serialized with it.
 */
package velrolor.match;

import velrolor.helpers.Helpers;

import java.io.Serializable;

public class IDMatchUser implements Serializable
{
    private String userId;
    private String nickName;
    private String facebookId;
    private String twitterId;
    private String linkedInId;
    private String picUrl;

    /**
     * Stores the arguments as given, nulls included. The three network ids are adjacent Strings,
     * so passing them in the wrong order still compiles.
     */
    public IDMatchUser( String userId, 
                        String nickName, 
                        String facebookId, 
                        String twitterId, 
                        String linkedInId, 
                        String picUrl )
    {
        this.userId = userId;
        this.nickName = nickName;
        this.facebookId = facebookId;
        this.twitterId = twitterId;
        this.linkedInId = linkedInId;
        this.picUrl = picUrl;
    }

    /**
     * True when at least one of the Facebook, Twitter or LinkedIn ids passes Helpers.isSet; the
     * user id, nickname and picture play no part.
     */
    public boolean hasSocialNetwork()
    {
        return Helpers.isSet(facebookId) || Helpers.isSet(twitterId) || Helpers.isSet(linkedInId);
    }

    /**
     * Uses the same Helpers.isSet test, so an id that isSet rejects counts as absent even when the
     * field is not null.
     */
    public boolean hasUserId()
    {
        return Helpers.isSet(userId);
    }

    public String getUserId()
    {
        return userId;
    }

    /**
     * Setters accept any value; hasUserId and hasSocialNetwork read the fields when they are
     * called, so their answers follow later sets.
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public void setFacebookId(String facebookId)
    {
        this.facebookId = facebookId;
    }

    public String getTwitterId()
    {
        return twitterId;
    }

    public void setTwitterId(String twitterId)
    {
        this.twitterId = twitterId;
    }

    public String getLinkedInId()
    {
        return linkedInId;
    }

    public void setLinkedInId(String linkedInId)
    {
        this.linkedInId = linkedInId;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }
}
