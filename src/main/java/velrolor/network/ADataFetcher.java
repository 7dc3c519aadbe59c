/*
 * Static helpers that subclasses use to build Volley requests and add them to the shared IDVolley
 * queue. init must be called with a Context before any request; until then each request method
 * only logs through missingInit and the request is not queued. The request* methods differ in the
 * two IDRequest types they pass or in how they build a multipart body. The string helpers build
 * URLs, headers and encoded values, and validatePost checks a PostValues before a post is sent.
 */
package velrolor.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.IDMultipartRequest;
import com.android.volley.IDRequest;
import com.android.volley.ResponseListener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import velrolor.volley.IDVolley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ADataFetcher {

	/**
	 * Set by init and null until then; every request method checks it before queuing.
	 */
	protected static IDVolley volley;
	private static Gson gson = new Gson();
	protected static final int DEPRECATED_GET_OR_POST = -1;
	protected static final int GET = 0;
	protected static final int POST = 1;
	protected static final int PUT = 2;
	protected static final int DELETE = 3;
	protected static final int HEAD = 4;
	protected static final int OPTIONS = 5;
	protected static final int TRACE = 6;
	protected static final int PATCH = 7;

	public static void init(Context ctx) {
		volley = IDVolley.getInstance(ctx);
	}

	/**
	 * Each IDRequest built by the request* methods reads this policy when it is created, so a
	 * later setDefaultRetryPolicy affects only requests made after it; the multipart requests do
	 * not use it.
	 */
	private static RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy();

	public static void setDefaultRetryPolicy(RetryPolicy policy) {
		defaultRetryPolicy = policy;
	}

	/**
	 * Converts by a Gson round trip: the object is written to JSON and read back as cls, for
	 * example turning a model object into a Map.class or into another class whose field names
	 * match.
	 */
	protected static <T> T toMap(Object object, Class<T> cls) {
		return gson.fromJson(gson.toJson(object), cls);
	}

	/**
	 * Both IDRequest types are PLAIN here; the sibling methods below differ only in the two types
	 * they pass.
	 */
	protected static <T> void requestPlain(int method,
										   Class<T> cls,
										   String url,
										   HashMap<String, String> headers,
										   HashMap<String, Object> values,
										   ResponseListener<T> listener) {
		if (volley == null) {
			missingInit();
		} else {
			volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.PLAIN,
					IDRequest.Type.PLAIN,
					method,
					cls,
					url,
					headers,
					values,
					listener).setRetryPolicy(defaultRetryPolicy));
		}
	}

	protected static <T> void requestHttp(int method,
										  Class<T> cls,
										  String url,
										  HashMap<String, String> headers,
										  HashMap<String, Object> values,
										  ResponseListener<T> listener) {
		if (volley == null) {
			missingInit();
		} else {
			volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.HTTP,
					IDRequest.Type.HTTP,
					method,
					cls,
					url,
					headers,
					values,
					listener).setRetryPolicy(defaultRetryPolicy));
		}
	}

	protected static <T> void requestJson(int method,
										  Class<T> cls,
										  String url,
										  HashMap<String, String> headers,
										  HashMap<String, Object> values,
										  ResponseListener<T> listener) {
		if (volley == null) {
			missingInit();
		} else {
			volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.JSON,
					IDRequest.Type.JSON,
					method,
					cls,
					url,
					headers,
					values,
					listener).setRetryPolicy(defaultRetryPolicy));
		}
	}

	/**
	 * Differs from requestHttp only in its second type, which is JSON instead of HTTP.
	 */
	protected static <T> void requestHttpJson(int method,
											  Class<T> cls,
											  String url,
											  HashMap<String, String> headers,
											  HashMap<String, Object> values,
											  ResponseListener<T> listener) {
		if (volley == null) {
			missingInit();
		} else {
			volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.HTTP,
					IDRequest.Type.JSON,
					method,
					cls,
					url,
					headers,
					values,
					listener).setRetryPolicy(defaultRetryPolicy));
		}
	}

	/**
	 * Differs from requestPlain only in its second type, which is JSON instead of PLAIN.
	 */
	protected static <T> void requestPlainJson(int method,
											   Class<T> cls,
											   String url,
											   HashMap<String, String> headers,
											   HashMap<String, Object> values,
											   ResponseListener<T> listener) {
		if (volley == null) {
			missingInit();
		} else {
			volley.addToRequestQueue(new IDRequest<>(IDRequest.Type.PLAIN,
					IDRequest.Type.JSON,
					method,
					cls,
					url,
					headers,
					values,
					listener).setRetryPolicy(defaultRetryPolicy));
		}
	}

	protected static <T> void requestBinaryJson(String url,
												Class<T> cls,
												HashMap<String,String> headers,
												final byte[] data,
												ResponseListener<T> listener) {
		// The request is built before the init check. Its body is a single part under the key
		// "key", with file name "name" and content type binary/octet-stream, that carries data.
		IDMultipartRequest request = new IDMultipartRequest(url, cls, headers, listener) {
			@Override
			protected Map<String, IDMultipartRequest.DataPart> getByteData() throws AuthFailureError {
				Map<String, IDMultipartRequest.DataPart> params = new HashMap<>();
				params.put("key", new IDMultipartRequest.DataPart("name", data,
						"binary/octet-stream"));
				return params;
			}
		};

		if (volley == null) {
			missingInit();
		} else {
			volley.addToRequestQueue(request);
		}
	}

	protected static <T> void requestJsonFormData(String url,
												  Class<T> cls,
												  HashMap<String, String> headers,
												  final Map<String, String> params,
												  final Map<String, IDMultipartRequest.DataPart> byteDataMapping,
												  ResponseListener<T> stringListener) {
		Uri spt = Uri.parse(url);
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(spt.getScheme())
				.encodedAuthority(spt.getEncodedAuthority())
				.path(spt.getPath());
		for (String key : params.keySet()) {
			uriBuilder.appendQueryParameter(key, params.get(key));
		}
		IDMultipartRequest request = new IDMultipartRequest(uriBuilder.build().toString(), cls, headers, stringListener) {
			@Override
			protected Map<String, IDMultipartRequest.DataPart> getByteData() throws AuthFailureError {
				// The caller's map is returned as is, so its contents at send time make up the
				// multipart body.
				return byteDataMapping;
			}
		};

		if (volley == null) {
			missingInit();
		} else {
			volley.addToRequestQueue(request);
		}
	}

	protected static String string(Object text) {
		return text.toString();
	}
	protected static HashMap<String,String> headers(Object... keysAndValues) {
		// Takes alternating keys and values and calls toString on each; no arguments or an odd
		// count gives null. For example headers("Accept", "json", "X", 1) gives {Accept=json,
		// X=1}.
		if( keysAndValues.length == 0 || keysAndValues.length % 2 != 0 ) return null;
		HashMap<String,String> result = new HashMap<>();
		for(int i=0; i<keysAndValues.length; i+=2) {
			result.put(keysAndValues[i].toString(), keysAndValues[i+1].toString());
		}
		return result;
	}
	/**
	 * Replaces each <...> placeholder in turn with the next value, and "<<" or ">>" stand for a
	 * literal bracket. Trace for "id=<id>&n=<<x>>" with 5: "id=" is copied, "<id>" becomes "5",
	 * the "<<" at index 10 is skipped, and the tail "&n=<<x>>" is unescaped, giving "id=5&n=<x>".
	 */
	protected static String combinedString(String string, Object... interpolatedValues) {
		int cstart, cend, vIndex;
		String result = "";
		int sstart = cstart = cend = vIndex = 0;
		while( (cstart = string.indexOf('<',cstart)) >= 0 ) {
			// A doubled "<" is an escape and not a placeholder start, so the search moves past
			// both characters.
			if( cstart+1 < string.length() && string.charAt(cstart+1) == '<' ) { cstart += 2; continue; }
			result += string.substring(sstart,cstart)
					.replace("<<","<")
					.replace(">>",">");
			cend = string.indexOf('>',cstart);
			// A ">>" is skipped so that the placeholder ends at the first single '>'.
			while( cend >= 0 && cend+1 < string.length() && string.charAt(cend+1) == '>' )
				cend += 2;
			// With no closing '>', the text from the last '<' onward is appended literally after
			// the loop.
			if( cend == -1 ) {
				sstart = cstart;
				break;
			} else {
				sstart = cend+1;
				// More placeholders than values throws ArrayIndexOutOfBoundsException; extra
				// values are ignored.
				result += interpolatedValues[vIndex].toString();
				vIndex++;
			}
			cstart = sstart;
		}
		return result + string.substring(sstart).replace("<<","<").replace(">>",">");
	}
	protected static String encoded(Object toEncode) {
		// Null gives an empty string. Other values are form-encoded as UTF-8, so "a b&c" gives
		// "a+b%26c"; null is returned only from the catch path.
		if (toEncode == null) return "";
		try {
			return URLEncoder.encode(toEncode.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	protected static boolean validatePost(String tag, PostValues values, ResponseListener listener) {
		// On failure, the error is logged and passed to the listener as a VolleyError, and false
		// tells the caller not to send the post.
		if( !values.validate() ) {
			Log.e("DataFetcher","Invalid values in " + tag );
			listener.onErrorResponse(new VolleyError("Invalid values in " + tag));
			return false;
		} else return true;
	}
	private static void missingInit() {
		Log.e("Setup", "Missing ADataFetcher.init(getApplicationContext()); on onCreate() in your App, or similar");
	}
}
