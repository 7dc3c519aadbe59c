/*
 * Inner resultData of a multi-yo response, holding the list under the yos key.
 */
package json.yosMessage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import json.shared.YOYo;

public class YOYosMessageRD
{
	/**
	 * A missing yos key leaves this null, not an empty list.
	 */
	@SerializedName("yos")
	private ArrayList<YOYo> mYos;

	public ArrayList<YOYo> getYos() {
		return mYos;
	}

	public void setYos(ArrayList<YOYo> mYos) {
		this.mYos = mYos;
	}
}
