package json.shared;

/**
 * Common part of every idm reply: errCode 0 means success, errMsg tells why otherwise.
 */
public class IdMatchRes {

	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
