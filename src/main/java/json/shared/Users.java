/*
 * Data holder for one user's ids, profile fields, relation type, badge count and read state. Every
 * field has a getter; all but lastRead and lastReadUnix also have setters.
 */
package json.shared;

public class Users {

	private String userId;
	private String twitterId;
	/**
	 * Integer.MIN_VALUE marks an int that was never set, so a caller can tell it apart from a real
	 * 0.
	 */
	private int relationType = Integer.MIN_VALUE;

	private String picPath;
	private String nickname;
	private String linkedinId;
	private String fbId;

	/**
	 * Same unset marker as relationType, kept until setBadge is called.
	 */
	private int badge = Integer.MIN_VALUE;
	/**
	 * With no setter here or for lastRead, these keep their initial values unless something writes
	 * the fields through reflection.
	 */
	private int  lastReadUnix = Integer.MIN_VALUE;
	private String lastRead;
	
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTwitterId() {
		return twitterId;
	}
	public void setTwitterId(String twitterId) {
		this.twitterId = twitterId;
	}
	public int getRelationType() {
		return relationType;
	}
	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLinkedinId() {
		return linkedinId;
	}
	public void setLinkedinId(String linkedinId) {
		this.linkedinId = linkedinId;
	}
	public String getFbId() {
		return fbId;
	}
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}
	public int getBadge() {
		return badge;
	}
	public void setBadge(int badge) {
		this.badge = badge;
	}

	public String getLastRead() {
		return lastRead;
	}
	public int getLastReadUnix() {
		return lastReadUnix;
	}
		
}
