package json;

import android.util.Base64;

import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode;
import velrolor.datafetch.IDAsyncDataFetcherQueue;
import velrolor.datafetch.IDDataController.IDDataControllerDataType;
import velrolor.datafetch.IDDataParser;
import velrolor.datafetch.IDDownloadDelegateI;
import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDParam.IDParamRequestType;
import velrolor.datafetch.IDParam.IDParamType;

import java.util.ArrayList;
import java.util.HashMap;

import json.addConversation.AddConversation;
import json.addConversation.AddConversationParser;
import json.conversationRead.ConversationRead;
import json.conversationRead.ConversationReadParser;
import json.getConversation.GetConversation;
import json.getConversation.GetConversationParser;
import json.uploadImage.UploadImage;
import json.uploadImage.UploadImageParser;

//Static methods for calling toward the idm WEBSERVICE (conversations of a match)
public class IDMatchDataFetcher {

	private static final String GET_CONVERSATION = "GetConversation";
	private static final String ADD_CONVERSATION = "AddConversation";
	private static final String CONVERSATION_READ = "ConversationRead";
	private static final String UPLOAD_IMAGE = "UploadImage";

	private static String baseUrl;
	private static String appId;
	private static String guid;
	private static String password;

	/**
	 * Only stores the configuration; every call below is sent to baseUrl + "/" + its name, with
	 * the three values in the "AppId", "guid" and "password" headers.
	 */
	public static void initialize(String baseUrl, String appId, String guid, String password) {
		IDMatchDataFetcher.baseUrl = baseUrl;
		IDMatchDataFetcher.appId = appId;
		IDMatchDataFetcher.guid = guid;
		IDMatchDataFetcher.password = password;
	}

	/**
	 * GET: the messages of a conversation, oldest first.
	 */
	public static void getConversation(String conversationId, ResponseListener<GetConversation> responseListener) {
		ArrayList<IDParam> params = new ArrayList<IDParam>();
		params.add(new IDParam("conversationId", conversationId, IDParamType.STRING, IDParamRequestType.GET));

		final GetConversationParser parser = new GetConversationParser();
		push(GET_CONVERSATION, params, null, new Reply<GetConversation>(parser, responseListener) {
			@Override
			GetConversation result() {
				return parser.getGetConversation();
			}
		});
	}

	/**
	 * POST: adds one message (ChatMessageTypes type, text or location uri in msg, or an uploaded
	 * image id) to a conversation; the reply holds the stored message.
	 */
	public static void addConversation(String conversationId, String userId, int type, String msg, String imgId, ResponseListener<AddConversation> responseListener) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("conversationId", conversationId);
		body.put("userId", userId);
		body.put("type", type);
		body.put("msg", msg);
		body.put("imgId", imgId);

		final AddConversationParser parser = new AddConversationParser();
		push(ADD_CONVERSATION, null, body, new Reply<AddConversation>(parser, responseListener) {
			@Override
			AddConversation result() {
				return parser.getAddConversation();
			}
		});
	}

	/**
	 * POST: marks the other user's messages of a conversation as read by userId.
	 */
	public static void conversationRead(String conversationId, String userId, ResponseListener<ConversationRead> responseListener) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("conversationId", conversationId);
		body.put("userId", userId);

		final ConversationReadParser parser = new ConversationReadParser();
		push(CONVERSATION_READ, null, body, new Reply<ConversationRead>(parser, responseListener) {
			@Override
			ConversationRead result() {
				return parser.getConversationRead();
			}
		});
	}

	/**
	 * POST: uploads a JPEG (base64 in imgData); the reply holds the image id to send in a
	 * message.
	 */
	public static void uploadImage(String userId, byte[] jpeg, ResponseListener<UploadImage> responseListener) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("userId", userId);
		body.put("imgData", Base64.encodeToString(jpeg, Base64.NO_WRAP));

		final UploadImageParser parser = new UploadImageParser();
		push(UPLOAD_IMAGE, null, body, new Reply<UploadImage>(parser, responseListener) {
			@Override
			UploadImage result() {
				return parser.getUploadImage();
			}
		});
	}

	/**
	 * GET when there is no body (params go in the query), otherwise POST with the body as JSON.
	 */
	private static void push(String name, ArrayList<IDParam> params, HashMap<String, Object> body, IDDownloadDelegateI handler) {
		IDAsyncDataFetcherContent content = new IDAsyncDataFetcherContent(baseUrl + "/" + name, IDDataControllerDataType.JSON, name,
				AsyncDataFetcherQueuePriority.HIGH, handler, params, "",
				body == null ? AsyncDataFetcherRequestMode.GET : AsyncDataFetcherRequestMode.POST);

		ArrayList<IDParam> headers = new ArrayList<IDParam>();
		headers.add(new IDParam("AppId", appId, IDParamType.STRING, IDParamRequestType.HEADER));
		headers.add(new IDParam("guid", guid, IDParamType.STRING, IDParamRequestType.HEADER));
		headers.add(new IDParam("password", password, IDParamType.STRING, IDParamRequestType.HEADER));
		content.setHeaders(headers);

		if (body != null) {
			content.setPostBody(new Gson().toJson(body));
		}

		IDAsyncDataFetcherQueue.getInstance().push(content);
	}

	/**
	 * Parses the reply on the main thread (the queue calls OnSucces from onPostExecute, also after
	 * a failure, then with no data) and hands the parsed root to the listener.
	 */
	private static abstract class Reply<T> implements IDDownloadDelegateI {
		private final IDDataParser parser;
		private final ResponseListener<T> listener;

		Reply(IDDataParser parser, ResponseListener<T> listener) {
			this.parser = parser;
			this.listener = listener;
		}

		abstract T result();

		@Override
		public void OnSucces(IDAsyncDataFetcherContent content) {
			if (content.getFileData() == null || content.getStatusCode() / 100 != 2) {
				listener.onErrorResponse(new VolleyError("idm " + content.getDataID() + " failed, status " + content.getStatusCode()));
			} else if (!parser.Parse(new String(content.getFileData())) || result() == null) {
				listener.onErrorResponse(new VolleyError("idm " + content.getDataID() + " reply could not be parsed"));
			} else {
				listener.onResponse(result());
			}
		}

		@Override
		public void OnFail(IDAsyncDataFetcherContent content) {
			// OnSucces follows on the main thread with no data and reports the error.
		}

		@Override
		public void onProgressUpdate(IDAsyncDataFetcherContent content, int progress, String rateString) {
		}
	}
}
