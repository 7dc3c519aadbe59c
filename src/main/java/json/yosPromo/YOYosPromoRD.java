/*
 * Inner resultData of a promo response, mapping the capitalised PromoCodeRedeem key to the
 * redemption details.
 */
package json.yosPromo;

import com.google.gson.annotations.SerializedName;

public class YOYosPromoRD
{
	/**
	 * Null when the PromoCodeRedeem key is absent from the resultData.
	 */
	@SerializedName("PromoCodeRedeem")
	private YOPromoCodeRedeem mPromoCodeRedeem;

	public YOPromoCodeRedeem getPromoCodeRedeem() {
		return mPromoCodeRedeem;
	}

	public void setPromoCodeRedeem(YOPromoCodeRedeem mPromoCodeRedeem) {
		this.mPromoCodeRedeem = mPromoCodeRedeem;
	}
}
