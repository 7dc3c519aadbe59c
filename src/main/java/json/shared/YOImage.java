/*
 * Gson model of one image in three sizes, mapping the JSON keys ImgHigh, ImgMed and ImgLow onto
 * the m-prefixed fields. YOYo holds a list of these and reads getImgMed from each for its gif
 * frames.
 */
package json.shared;

import com.google.gson.annotations.SerializedName;

public class YOImage {
	
	
	@SerializedName("ImgHigh")
	private String mImgHigh;
	@SerializedName("ImgLow")
	private String mImgLow;
	@SerializedName("ImgMed")
	private String mImgMed;
	
	public String getImgHigh() {
		return mImgHigh;
	}
	public void setImgHigh(String mImgHigh) {
		this.mImgHigh = mImgHigh;
	}
	public String getImgLow() {
		return mImgLow;
	}
	public void setImgLow(String mImgLow) {
		this.mImgLow = mImgLow;
	}
	public String getImgMed() {
		return mImgMed;
	}
	public void setImgMed(String mImgMed) {
		this.mImgMed = mImgMed;
	}	

}
