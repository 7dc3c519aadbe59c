/*
 * Inner resultData of a single-yo response, mapping the yo key to a shared YOYo.
 */
package json.yoMessage;

import com.google.gson.annotations.SerializedName;

import json.shared.YOYo;

public class YOYoMessageRD
{
	@SerializedName("yo")
	private YOYo mYo;

	public YOYo getYo() {
		return mYo;
	}

	public void setYo(YOYo mYo) {
		this.mYo = mYo;
	}
}
