/*
 * Envelope for a promo-code response, with errCode, errMsg, id, lastModified and a resultData
 * wrapping the redemption result.
 */
package json.yosPromo;

import com.google.gson.annotations.SerializedName;

public class YOYosPromo
{
	/**
	 * Defaults to 0 when absent because the field is primitive.
	 */
	@SerializedName("errCode")
	private int mErrCode;
	@SerializedName("errMsg")
	private String mErrMsg;
	@SerializedName("id")
	private String mId;
	/**
	 * Stored as int, so a larger JSON number cannot be parsed.
	 */
	@SerializedName("lastModified")
	private int mLastModified;
	@SerializedName("resultData")
	private YOYosPromoRD mResultData;
	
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
	public YOYosPromoRD getResultData() {
		return mResultData;
	}
	public void setResultData(YOYosPromoRD mResultData) {
		this.mResultData = mResultData;
	}
}
