/*
 * Gson model of resultData for the list response: the matched yos under matchedYos and a count
 * under unRead.
 */
package json.matchedYosMessage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import json.shared.YOMatchedYo;

public class YOMatchedYosMessageRD {
	
	/**
	 * Stays null, not an empty list, when the key is absent.
	 */
	@SerializedName("matchedYos")
	private ArrayList<YOMatchedYo> mMatchedYos;
	@SerializedName("unRead")
	private int mUnRead;
	public ArrayList<YOMatchedYo> getMatchedYos() {
		return mMatchedYos;
	}
	public void setMatchedYos(ArrayList<YOMatchedYo> mMatchedYos) {
		this.mMatchedYos = mMatchedYos;
	}
	public int getUnRead() {
		return mUnRead;
	}
	public void setUnRead(int mUnRead) {
		this.mUnRead = mUnRead;
	}

}
