/*
 * Wraps each web-service endpoint in a static method that builds the endpoint URL from BASEURL,
 * attaches the same AppId and guid headers, and passes method, response class, URL, headers, body
 * and listener to the inherited requestJson. The POST methods other than blockUser first call
 * validate on their body object; when it returns false they log, report a VolleyError to the
 * listener and send nothing. GET methods pass a null body and carry their inputs in the query
 * string, each passed through encoded. The methods return void, so callers receive results through
 * the ResponseListener, which is typed to the response class given to requestJson.
 */
package json;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;

import velrolor.network.ADataFetcher;

import java.util.UUID;

import json.blockUser.BaseResponse;
import json.blockUser.BlockUserPostData;
import json.configuration.YOConfiguration;
import json.fetch.PostYOClearUser;
import json.fetch.PostYOComeback;
import json.fetch.PostYODeactivateMatchedYos;
import json.fetch.PostYOExtend;
import json.fetch.PostYOFilter;
import json.fetch.PostYOLike;
import json.fetch.PostYOMarkMatchAsRead;
import json.fetch.PostYOPosition;
import json.fetch.PostYOUser;
import json.fetch.PostYOYo;
import json.matchedYoMessage.YOMatchedYoMessage;
import json.matchedYosMessage.YOMatchedYosMessage;
import json.shared.YOStatusMessage;
import json.userMessage.YOUserMessage;
import json.yoMessage.YOYoMessage;
import json.yosMessage.YOYosMessage;
import json.yosPromo.YOYosPromo;

//Static methods for calling toward WEBSERVICE
public class DataFetcherYO extends ADataFetcher {

	// Constants for calling toward WEBSERVICE
	private static final String BASEURL = System.getProperty("yolo.server", "https://service.example/api");
	/**
	 * Sent as the AppId header on every call, alongside APPGUID; BASEURL above is fixed once at
	 * class load from the yolo.server system property and falls back to the literal default when
	 * that property is unset.
	 */
	private static final String APPNAME = "YOUR_APP_ID";
	// Sent with every request in the "guid" header
	private static final String APPGUID = "YOUR_APP_GUID";

	//Static methods for calling toward WEBSERVICE

	public static void postUser(PostYOUser postYOUser,ResponseListener<YOUserMessage> responseListener){

		// A body that fails validate never reaches the network, because onErrorResponse runs on
		// the calling thread before this method returns, so callers must be ready for the error
		// callback during the call itself.
		if(!postYOUser.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOUser");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOUser"));
			// Without this return the request would still go out after the error had been
			// reported, and the listener would receive two outcomes for one call.
			return;
		}

		// BASEURL is supplied for the template's <baseUrl> placeholder; every endpoint in this
		// class uses the same header pair, built from the two constants.
		requestJson(
				Request.Method.POST,YOUserMessage.class,
				combinedString("<baseUrl>/user/user",BASEURL),
			    headers("AppId", APPNAME, "guid", APPGUID),
				postYOUser,
				responseListener);
	}

	/**
	 * GET requests have no body, so null is passed and the id goes through encoded into the UserId
	 * query parameter.
	 */
	public static void getUser(UUID userId,ResponseListener<YOUserMessage> responseListener){
		requestJson(
				Request.Method.GET,YOUserMessage.class, combinedString("<baseUrl>/user/user?UserId=<userId>", BASEURL, encoded(userId)),
				headers("AppId", APPNAME, "guid", APPGUID),
				null,
				responseListener);
	}

	public static void postFilter(PostYOFilter postYOFilter,ResponseListener<YOStatusMessage> responseListener){

		// Same guard as postUser: a false from validate produces an immediate error callback and
		// no request.
		if(!postYOFilter.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOFilter");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOFilter"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/user/filter",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOFilter,
				responseListener);
	}

	public static void postPosition(PostYOPosition postYOPosition,ResponseListener<YOStatusMessage> responseListener){
		if(!postYOPosition.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOPosition");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOPosition"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/user/position",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOPosition,
				responseListener);
	}

	/**
	 * The body is checked before anything is sent, exactly as in the other POST methods.
	 */
	public static void postYo(PostYOYo postYOYo,ResponseListener<YOYoMessage> responseListener){
		if(!postYOYo.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOYo");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOYo"));
			return;
		}

		// Unlike the other /yo POST calls, this one expects a YOYoMessage response rather than a
		// plain YOStatusMessage.
		requestJson(
				Request.Method.POST,YOYoMessage.class,
				combinedString("<baseUrl>/yo/yo",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOYo,
				responseListener);
	}

	public static void postLike(PostYOLike postYOLike,ResponseListener<YOStatusMessage> responseListener){
		if(!postYOLike.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOLike");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOLike"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/yo/like",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOLike,
				responseListener);
	}

	/**
	 * Follows the same validate-then-POST order; only the body type and the /yo/comeback path
	 * differ from postLike.
	 */
	public static void postComeback(PostYOComeback postYOComeback,ResponseListener<YOStatusMessage> responseListener){
		if(!postYOComeback.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOComeback");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOComeback"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/yo/comeback",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOComeback,
				responseListener);
	}

	public static void postExtend(PostYOExtend postYOExtend,ResponseListener<YOStatusMessage> responseListener){
		if(!postYOExtend.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOExtend");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOExtend"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/yo/extend",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOExtend,
				responseListener);
	}

	/**
	 * The values after BASEURL follow the order of the template's placeholders: userId for UserId,
	 * latestLoadedYoId for YoId, offset for offset and limit for amount. For example, getYos(u, y,
	 * 20, 10, l) places encoded(20) in the offset slot and encoded(10) in the amount slot.
	 */
	public static void getYos(UUID userId,UUID latestLoadedYoId, int offset, int limit, ResponseListener<YOYosMessage> responseListener){
		requestJson(
				Request.Method.GET,YOYosMessage.class, combinedString("<baseUrl>/yo/yos?UserId=<userId>&YoId=<yoId>&offset=<offset>&amount=<amount>", BASEURL, encoded(userId), encoded(latestLoadedYoId), encoded(offset), encoded(limit)),
				headers("AppId", APPNAME, "guid", APPGUID),
				null,
				responseListener);
	}

	public static void postDeactivateMatchedYos(PostYODeactivateMatchedYos postYODeactivateMatchedYos, ResponseListener<YOStatusMessage> responseListener){
		if(!postYODeactivateMatchedYos.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYODeactivateMatchedYos");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYODeactivateMatchedYos"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/yo/deactivateMatchedYos",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYODeactivateMatchedYos,
				responseListener);
	}

	/**
	 * latestLoadedChatId is sent as the matchedYoId query parameter, after the encoded userId.
	 */
	public static void getMatchedYo(UUID userId, UUID latestLoadedChatId, ResponseListener<YOMatchedYoMessage> responseListener){
		requestJson(
				Request.Method.GET,YOMatchedYoMessage.class, combinedString("<baseUrl>/yo/matchedYo?UserId=<userId>&matchedYoId=<matchedYoId>", BASEURL, encoded(userId), encoded(latestLoadedChatId)),
				headers("AppId", APPNAME, "guid", APPGUID),
				null,
				responseListener);
	}


	/**
	 * Only the user id is sent; the response type is the plural YOMatchedYosMessage, unlike
	 * getMatchedYo.
	 */
	public static void getMatchedYos(UUID userId, ResponseListener<YOMatchedYosMessage> responseListener){
		requestJson(
				Request.Method.GET,YOMatchedYosMessage.class, combinedString("<baseUrl>/yo/matchedYos?UserId=<userId>", BASEURL, encoded(userId)),
				headers("AppId", APPNAME, "guid", APPGUID),
				null,
				responseListener);
	}

	/**
	 * The endpoint path is markMatchedYoAsRead, which does not match the method name, so search by
	 * the path when tracing server calls.
	 */
	public static void postMarkMatchAsRead(PostYOMarkMatchAsRead postYOMarkMatchAsRead, ResponseListener<YOStatusMessage> responseListener){
		if(!postYOMarkMatchAsRead.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOMarkMatchAsRead");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOMarkMatchAsRead"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/yo/markMatchedYoAsRead",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOMarkMatchAsRead,
				responseListener);
	}

	public static void postClearUser(PostYOClearUser postYOClearUser,ResponseListener<YOStatusMessage> responseListener) {


		// As in the other POST methods, the error is reported and the method returns before any
		// URL is built.
		if(!postYOClearUser.validate()){
			Log.e("DataFetcherYO", "Invalid values in PostYOClearUser");
			responseListener.onErrorResponse(new VolleyError("Invalid values in PostYOClearUser"));
			return;
		}

		requestJson(
				Request.Method.POST,YOStatusMessage.class,
				combinedString("<baseUrl>/yo/clearUser",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				postYOClearUser,
				responseListener);
	}

	/**
	 * Takes no user input and is the only endpoint here under the /v1/ path instead of /user, /yo
	 * or /idm.
	 */
	public static void getConfiguration(ResponseListener<YOConfiguration> responseListener) {
		requestJson(
				Request.Method.GET,YOConfiguration.class, combinedString("<baseUrl>/v1/config", BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				null,
				responseListener);
	}

	/**
	 * userID, promoCode and the onlyValidate flag each go through encoded and fill UserId,
	 * PromoCode and OnlyValidate in that order.
	 */
	public static void getPromo(UUID userID, String promoCode, boolean onlyValidate, ResponseListener<YOYosPromo> responseListener){
		requestJson(
				Request.Method.GET,YOYosPromo.class, combinedString("<baseUrl>/yo/RedeemPromoCode?UserId=<userId>&PromoCode=<promoCode>&OnlyValidate=<onlyvalidate>", BASEURL, encoded(userID), encoded(promoCode), encoded(onlyValidate)),
				headers("AppId", APPNAME, "guid", APPGUID),
				null,
				responseListener);
	}

	/**
	 * The listener comes first and the body second, the reverse of the other POST methods, and no
	 * validate call is made, so the body is passed to requestJson as given.
	 */
	public static void blockUser(ResponseListener<BaseResponse> responseListener, BlockUserPostData blockUserPostData){
		requestJson(
				Request.Method.POST,BaseResponse.class,
				combinedString("<baseUrl>/idm/BlockUser",BASEURL),
				headers("AppId", APPNAME, "guid", APPGUID),
				blockUserPostData,
				responseListener);
	}

}
