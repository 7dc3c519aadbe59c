/*
 * Wraps a user response's resultData, whose single user key holds the YOUser.
 */
package json.userMessage;

import com.google.gson.annotations.SerializedName;

public class YOUserMessageRD
{
	@SerializedName("user")
	private YOUser mUser;

	public YOUser getUser() {
		return mUser;
	}

	public void setUser(YOUser mUser) {
		this.mUser = mUser;
	}
}
