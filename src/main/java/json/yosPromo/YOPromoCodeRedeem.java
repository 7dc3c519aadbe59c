/*
 * Result of redeeming a promo code, read from JSON with capitalised keys: a coin count, a message,
 * the code id, a status and an OnlyValidated flag.
 */
package json.yosPromo;

import com.google.gson.annotations.SerializedName;

public class YOPromoCodeRedeem
{
	@SerializedName("Coins")
	private int mCoins;
	@SerializedName("Message")
	private String mMessage;
	/**
	 * An absent OnlyValidated reads as false, and an absent Coins or Status as 0.
	 */
	@SerializedName("OnlyValidated")
	private boolean mOnlyValidated;
	@SerializedName("PromoCodeId")
	private String mPromoCodeId;
	@SerializedName("Status")
	private int mStatus;
	
	public int getCoins() {
		return mCoins;
	}
	public void setCoins(int mCoins) {
		this.mCoins = mCoins;
	}
	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	/**
	 * Gson maps fields directly, so naming this boolean getter with get rather than is has no
	 * effect on JSON.
	 */
	public boolean getOnlyValidated() {
		return mOnlyValidated;
	}
	public void setOnlyValidated(boolean mOnlyValidated) {
		this.mOnlyValidated = mOnlyValidated;
	}
	public String getPromoCodeId() {
		return mPromoCodeId;
	}
	public void setPromoCodeId(String mPromoCodeId) {
		this.mPromoCodeId = mPromoCodeId;
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}
}
