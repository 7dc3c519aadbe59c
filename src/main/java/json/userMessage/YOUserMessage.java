/*
 * Envelope for a user response: an error code and message, an id, a lastModified stamp, and a
 * resultData object that wraps the user.
 */
package json.userMessage;

import com.google.gson.annotations.SerializedName;

public class YOUserMessage
{
	/**
	 * A missing errCode reads as 0 because the field is a primitive.
	 */
	@SerializedName("errCode")
	private int mErrCode;
	@SerializedName("errMsg")
	private String mErrMsg;
	@SerializedName("id")
	private String mId;
	/**
	 * Declared as int, so a JSON number outside the int range fails to parse.
	 */
	@SerializedName("lastModified")
	private int mLastModified;
	@SerializedName("resultData")
	private YOUserMessageRD mResultData;
	
	public int getErrCode() {
		return mErrCode;
	}
	public void setErrCode(int mErrCode) {
		this.mErrCode = mErrCode;
	}
	public String getErrMsg() {
		return mErrMsg;
	}
	public void setErrMsg(String mErrMsg) {
		this.mErrMsg = mErrMsg;
	}
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public int getLastModified() {
		return mLastModified;
	}
	public void setLastModified(int mLastModified) {
		this.mLastModified = mLastModified;
	}
	public YOUserMessageRD getResultData() {
		return mResultData;
	}
	public void setResultData(YOUserMessageRD mResultData) {
		this.mResultData = mResultData;
	}
}
