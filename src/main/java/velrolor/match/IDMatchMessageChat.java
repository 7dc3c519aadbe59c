/*
 * Holds one chat message from the message-list reply, filled field by field in the constructor
 * from a JSON object. Most values stay strings, including timestamp, read, msg_type and payload,
 * while send_push and active are read as booleans and badge as an int. The payload is kept as the
 * received text; the controller's decodeObject takes Base64 serialized text, the form its
 * encodeObject produces.
 */
package velrolor.match;

import velrolor.helpers.JsonParser;

import org.json.JSONObject;

public class IDMatchMessageChat 
{
	private String To_id;
	private String Timestamp;
	private boolean Send_push;
	private String Read;
	private String Pic_path;
	private String Payload;
	private String Nickname;
	private String Msg_type;
	private String Msg;
	private String Id;
	private String From_id;
	private String Data_id;
	private int Badge;
	private boolean Active;
	
	/**
	 * Each key is read through JsonParser, and anything it throws leaves this constructor to its
	 * caller, so no partly built message is returned.
	 */
	public IDMatchMessageChat( JSONObject jsonObject ) throws Exception
	{
        To_id = JsonParser.getString( jsonObject, "to_id");
        Timestamp = JsonParser.getString( jsonObject, "timestamp");
        Send_push = JsonParser.getBoolean( jsonObject, "send_push");
        Read = JsonParser.getString( jsonObject, "read");
        Pic_path = JsonParser.getString( jsonObject, "pic_path");
        Payload = JsonParser.getString( jsonObject, "payload");
        Nickname = JsonParser.getString( jsonObject, "nickname");
        // msg_type is held as a string here, although outgoing messages are sent with an int
        // msg_type.
        Msg_type = JsonParser.getString( jsonObject, "msg_type");
        Msg = JsonParser.getString( jsonObject, "msg");
        Id = JsonParser.getString( jsonObject, "id");
        From_id = JsonParser.getString( jsonObject, "from_id");
        Data_id = JsonParser.getString( jsonObject, "data_id");
        // badge is read as an int, so its JSON value must be numeric for JsonParser to accept it.
        Badge = JsonParser.getInt( jsonObject, "badge");
        Active = JsonParser.getBoolean( jsonObject, "active");
	}
	
	public String getTo_id() 
	{
		return To_id;
	}
	public void setTo_id(String to_id) 
	{
		To_id = to_id;
	}
	public String getTimestamp() 
	{
		return Timestamp;
	}
	public void setTimestamp(String timestamp) 
	{
		Timestamp = timestamp;
	}
	public boolean getSend_push() 
	{
		return Send_push;
	}
	public void setSend_push(boolean send_push) {
		Send_push = send_push;
	}
	public String getRead() 
	{
		return Read;
	}
	public void setRead(String read) 
	{
		Read = read;
	}
	public String getPic_path() 
	{
		return Pic_path;
	}
	public void setPic_path(String pic_path) 
	{
		Pic_path = pic_path;
	}
	public String getPayload() 
	{
		return Payload;
	}
	public void setPayload(String payload) 
	{
		Payload = payload;
	}
	public String getNickname() 
	{
		return Nickname;
	}
	public void setNickname(String nickname) 
	{
		Nickname = nickname;
	}
	public String getMsg_type() 
	{
		return Msg_type;
	}
	public void setMsg_type(String msg_type) 
	{
		Msg_type = msg_type;
	}
	public String getMsg() 
	{
		return Msg;
	}
	public void setMsg(String msg) 
	{
		Msg = msg;
	}
	public String getId() 
	{
		return Id;
	}
	public void setId(String id) 
	{
		Id = id;
	}
	public String getFrom_id() 
	{
		return From_id;
	}
	public void setFrom_id(String from_id) 
	{
		From_id = from_id;
	}
	public String getData_id() 
	{
		return Data_id;
	}
	public void setData_id(String data_id) 
	{
		Data_id = data_id;
	}
	public int getBadge() 
	{
		return Badge;
	}
	public void setBadge(int badge) 
	{
		Badge = badge;
	}
	public boolean getActive() 
	{
		return Active;
	}
	public void setActive(boolean active) 
	{
		Active = active;
	}
	
	
}
