/*
 * Gson model of the resultData object, holding the single entry found under the key matchedYo.
 */
package json.matchedYoMessage;

import com.google.gson.annotations.SerializedName;

import json.shared.YOMatchedYo;

public class YOMatchedYoMessageRD {
	
	@SerializedName("matchedYo")
	private YOMatchedYo mMatchedYo;

	public YOMatchedYo getMatchedYo() {
		return mMatchedYo;
	}

	public void setMatchedYo(YOMatchedYo mMatchedYo) {
		this.mMatchedYo = mMatchedYo;
	}
	

}
