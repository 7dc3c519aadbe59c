/*
 * Turns a chat response JSON object into Java fields: each element of the "chat" array becomes an
 * IDMatchMessageChat in Chat, and the ok, errMsg and action values are read through JsonParser.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDMatchMessageChatRes {
	
	private ArrayList<IDMatchMessageChat> Chat;
	private boolean Ok;
	private String ErrMsg;
	private String Action;

	public IDMatchMessageChatRes(JSONObject json) throws Exception {
		
		this.Chat = new ArrayList<IDMatchMessageChat>();
		
		// Parsea los nodos hijos (Chat)
		JSONArray jArray = new JSONArray();
		// If "chat" is missing or is not an array, the exception is swallowed and the empty array
		// is kept, so Chat ends up empty rather than the constructor failing.
		try {
			jArray = json.getJSONArray("chat");
		} catch (Exception e) {
			
		}
		
		for (int i = 0; i < jArray.length(); i++) {
			// Each element is cast to JSONObject, so a non-object element throws out of the
			// constructor.
			IDMatchMessageChat m = new IDMatchMessageChat((JSONObject) jArray.get(i));
			this.Chat.add(m);
		}
		
		this.Ok = JsonParser.getBoolean(json, "ok");
		this.ErrMsg = JsonParser.getString(json, "errMsg");
		this.Action = JsonParser.getString(json, "action");
	}

	public ArrayList<IDMatchMessageChat> getChat() {
		return Chat;
	}

	public void setChat(ArrayList<IDMatchMessageChat> chat) {
		Chat = chat;
	}

	public boolean getOk() {
		return Ok;
	}

	public void setOk(boolean ok) {
		Ok = ok;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}
}
