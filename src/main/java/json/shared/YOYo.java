/*
 * Gson model of a single yo: creation time, description, distance, ids, three image sizes, two
 * like flags and a list of extra images. getImagesForGif flattens the medium-size paths into one
 * list, and equals compares only creation time and distance.
 */
package json.shared;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.UUID;

public class YOYo {
	
	
	@SerializedName("Created")
	private int mCreated;
	@SerializedName("Description")
	private String mDescription;
	@SerializedName("Distance")
	private double mDistance;
	@SerializedName("Id")
	private UUID mId;
	@SerializedName("ImgHigh")
	private String mImgHigh;
	@SerializedName("ImgLow")
	private String mImgLow;
	@SerializedName("ImgMed")
	private String mImgMed;
	@SerializedName("Liked")
	private boolean mLiked;
	@SerializedName("Likes")
	private boolean mLikes;
	/**
	 * Null when Images is absent; getImagesForGif checks for that.
	 */
	@SerializedName("Images")
	private ArrayList<YOImage> mImages;
	@SerializedName("UserId")
	private UUID mUserId;
	public ArrayList<YOImage> getImages() {
		return mImages;
	}
	
	/**
	 * Returns the medium-size image paths for the gif view, starting with this yo's own image
	 * followed by those of its additional images.
	 */
	public ArrayList<String> getImagesForGif(){
		ArrayList<String> tmp = new ArrayList<String>();
		// Added first and unconditionally, even when null, so a yo with two extra images yields
		// three entries and a missing path shows up as a null element.
		tmp.add(mImgMed);
		// With no Images list the result holds just the one entry rather than failing.
		if(mImages!=null){
			for(YOImage img : mImages){
				tmp.add(img.getImgMed());
			}
		}
		return tmp;
	}
	
	public void setImages(ArrayList<YOImage> mImages) {
		this.mImages = mImages;
	}
	public int getCreated() {
		return mCreated;
	}
	public void setCreated(int mCreated) {
		this.mCreated = mCreated;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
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
	public boolean getLiked() {
		return mLiked;
	}
	public void setLiked(boolean mLiked) {
		this.mLiked = mLiked;
	}
	public boolean getLikes() {
		return mLikes;
	}
	public void setLikes(boolean mLikes) {
		this.mLikes = mLikes;
	}
	public UUID getUserId() {
		return mUserId;
	}
	public void setUserId(UUID mUserId) {
		this.mUserId = mUserId;
	}
	
	
	
	@Override
	public boolean equals(Object o) {
		// Also false for null, since instanceof rejects it.
		if(!(o instanceof YOYo))
			return false;
		YOYo value = (YOYo) o;
		// Only mCreated and mDistance are compared, so two yos with different ids but equal
		// creation time and distance count as equal. The double comparison uses ==, so a NaN
		// distance never matches, not even on the same object.
		return mCreated == value.mCreated && mDistance == value.mDistance; 
	}

}
