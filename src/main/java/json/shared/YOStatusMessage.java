/*
 * Gson model with the same envelope keys as the matched-yo messages, but with resultData taken as
 * a plain string.
 */
package json.shared;

import com.google.gson.annotations.SerializedName;

public class YOStatusMessage {
	
	@SerializedName("errCode")
	private int mErrCode;
	@SerializedName("errMsg")
	private String mErrMsg;
	@SerializedName("id")
	private String mId;
	@SerializedName("lastModified")
	private int mLastModified;
	/**
	 * Gson accepts a JSON string here, and a number or boolean is kept as its text; an object or
	 * array under resultData makes the parse fail.
	 */
	@SerializedName("resultData")
	private String mResultData;
	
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
	public String getResultData() {
		return mResultData;
	}
	public void setResultData(String mResultData) {
		this.mResultData = mResultData;
	}

}
