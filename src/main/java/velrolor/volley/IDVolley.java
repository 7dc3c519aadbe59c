/*
 * Lazily creates one Volley RequestQueue and adds requests to it.
 */
package velrolor.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one request queue of the application, created on the first getInstance call.
 */
public class IDVolley {

	private static IDVolley instance;
	private final RequestQueue requestQueue;

	private IDVolley(Context context) {
		// The queue is built from the application context, so the context passed on the first call
		// is not kept.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so two first calls at once cannot build two queues; contexts passed on later
	 * calls are ignored.
	 */
	public static synchronized IDVolley getInstance(Context context) {
		if (instance == null) instance = new IDVolley(context);
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
