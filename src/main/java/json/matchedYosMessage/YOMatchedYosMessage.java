/*
 * Gson model of an envelope with the same errCode, errMsg, id and lastModified keys as the
 * single-yo message, but whose resultData holds a list of matched yos and an unread count.
 */
package json.matchedYosMessage;

import com.google.gson.annotations.SerializedName;

public class YOMatchedYosMessage {
	
	/**
	 * An absent errCode reads as 0, the same as an explicit 0.
	 */
	@SerializedName("errCode")
	private int mErrCode;
	@SerializedName("errMsg")
	private String mErrMsg;
	@SerializedName("id")
	private String mId;
	@SerializedName("lastModified")
	private int mLastModified;
	/**
	 * Null if the JSON has no resultData key.
	 */
	@SerializedName("resultData")
	private YOMatchedYosMessageRD mResultData;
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
	public YOMatchedYosMessageRD getResultData() {
		return mResultData;
	}
	public void setResultData(YOMatchedYosMessageRD mResultData) {
		this.mResultData = mResultData;
	}
	
	

}
