/*
 * Holds one user's record as read from JSON with capitalised keys such as Gender and UserId, which
 * the SerializedName annotations map onto the m-prefixed fields.
 */
package json.userMessage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.UUID;

public class YOUser
{
	@SerializedName("Gender")
	private int mGender;
	@SerializedName("InterestedInGender")
	private ArrayList<Integer> mInterestedInGender;
	/**
	 * A missing Lat or Lon leaves 0.0, which cannot be told apart from a real zero coordinate.
	 */
	@SerializedName("Lat")
	private double mLat;
	@SerializedName("Lon")
	private double mLon;
	/**
	 * Gson reads UUIDs from their standard text form, so a malformed Token or UserId makes the
	 * whole parse fail.
	 */
	@SerializedName("Token")
	private UUID mToken;
	@SerializedName("UserId")
	private UUID mUserId;
	
	public ArrayList<Integer> getInterestedInGender() {
		return mInterestedInGender;
	}
	public void setInterestedInGender(ArrayList<Integer> mInterestedInGender) {
		this.mInterestedInGender = mInterestedInGender;
	}
	public int getGender() {
		return mGender;
	}
	public void setGender(int mGender) {
		this.mGender = mGender;
	}
	public double getLat() {
		return mLat;
	}
	public void setLat(double mLat) {
		this.mLat = mLat;
	}
	public double getLon() {
		return mLon;
	}
	public void setLon(double mLon) {
		this.mLon = mLon;
	}
	public UUID getToken() {
		return mToken;
	}
	public void setToken(UUID mToken) {
		this.mToken = mToken;
	}
	public UUID getUserId() {
		return mUserId;
	}
	public void setUserId(UUID mUserId) {
		this.mUserId = mUserId;
	}
}
