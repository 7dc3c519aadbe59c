/*
 * Gson model of one matched yo: several int counters and times, two UUIDs, a distance, a
 * checked-out flag and the list of YOYo items under Yos. Capitalised JSON keys are mapped through
 * @SerializedName, so the Java field names can change without touching the format. Missing keys
 * leave Java defaults: 0 for ints and the double, false for the flag and null for the UUIDs and
 * the list.
 */
package json.shared;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.UUID;

public class YOMatchedYo {

	/**
	 * Each int field is 32-bit, so a JSON number beyond Integer.MAX_VALUE, such as a millisecond
	 * count, makes Gson fail the parse rather than wrap.
	 */
	@SerializedName("ChatExpires")
	private int mChatExpires;
	@SerializedName("ChatInvalid")
	private int mChatInvalid;
	@SerializedName("ChatStarted")
	private int mChatStarted;
	/**
	 * Read from a JSON string by Gson's built-in UUID adapter; a malformed value makes fromJson
	 * throw.
	 */
	@SerializedName("ConversationId")
	private UUID mConversationId;
	@SerializedName("Created")
	private int mCreated;
	/**
	 * An absent Distance stays 0.0, indistinguishable from a real zero.
	 */
	@SerializedName("Distance")
	private double mDistance;
	@SerializedName("Id")
	private UUID mId;
	@SerializedName("LastRead")
	private int mLastRead;
	@SerializedName("OtherUserCheckedOut")
	private boolean mOtherUserCheckedOut;
	@SerializedName("Updated")
	private int mUpdated;
	/**
	 * Null, not an empty list, when Yos is absent.
	 */
	@SerializedName("Yos")
	private ArrayList<YOYo> mYos;
	
	public ArrayList<YOYo> getYos() {
		return mYos;
	}
	public void setYos(ArrayList<YOYo> mYos) {
		this.mYos = mYos;
	}
	public int getChatExpires() {
		return mChatExpires;
	}
	public void setChatExpires(int mChatExpires) {
		this.mChatExpires = mChatExpires;
	}
	public int getChatInvalid() {
		return mChatInvalid;
	}
	public void setChatInvalid(int mChatInvalid) {
		this.mChatInvalid = mChatInvalid;
	}
	public int getChatStarted() {
		return mChatStarted;
	}
	public void setChatStarted(int mChatStarted) {
		this.mChatStarted = mChatStarted;
	}
	public UUID getConversationId() {
		return mConversationId;
	}
	public void setConversationId(UUID mConversationId) {
		this.mConversationId = mConversationId;
	}
	public int getCreated() {
		return mCreated;
	}
	public void setCreated(int mCreated) {
		this.mCreated = mCreated;
	}
	public double getDistance() {
		return mDistance;
	}
	public void setDistance(double mDistance) {
		this.mDistance = mDistance;
	}
	public UUID getId() {
		return mId;
	}
	public void setId(UUID mId) {
		this.mId = mId;
	}
	public int getLastRead() {
		return mLastRead;
	}
	public void setLastRead(int mLastRead) {
		this.mLastRead = mLastRead;
	}
	public boolean getOtherUserCheckedOut() {
		return mOtherUserCheckedOut;
	}
	public void setOtherUserCheckedOut(boolean mOtherUserCheckedOut) {
		this.mOtherUserCheckedOut = mOtherUserCheckedOut;
	}
	public int getUpdated() {
		return mUpdated;
	}
	public void setUpdated(int mUpdated) {
		this.mUpdated = mUpdated;
	}
	

}
