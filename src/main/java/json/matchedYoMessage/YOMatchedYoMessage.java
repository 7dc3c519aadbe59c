/*
 * Gson model of a response envelope whose resultData carries one matched yo. The @SerializedName
 * keys decide the JSON names, so renaming a field keeps the wire format while editing an
 * annotation changes it.
 */
package json.matchedYoMessage;

import com.google.gson.annotations.SerializedName;

public class YOMatchedYoMessage {
	
	@SerializedName("errCode")
	private int mErrCode;
	@SerializedName("errMsg")
	private String mErrMsg;
	@SerializedName("id")
	private String mId;
	/**
	 * Read as a 32-bit int; a missing key leaves it at 0.
	 */
	@SerializedName("lastModified")
	private int mLastModified;
	/**
	 * Null when the JSON has no resultData key.
	 */
	@SerializedName("resultData")
	private YOMatchedYoMessageRD mResultData;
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
	public YOMatchedYoMessageRD getResultData() {
		return mResultData;
	}
	public void setResultData(YOMatchedYoMessageRD mResultData) {
		this.mResultData = mResultData;
	}
	
	

}
