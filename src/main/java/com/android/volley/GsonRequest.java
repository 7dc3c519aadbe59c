package com.android.volley;

import java.util.HashMap;

/**
 * A request with a Gson body (none when values is null) whose JSON reply Gson turns into cls.
 */
public class GsonRequest<T> extends IDRequest<T> {

	public GsonRequest(int method,
					   Class<T> cls,
					   String url,
					   HashMap<String, String> headers,
					   HashMap<String, Object> values,
					   ResponseListener<T> listener) {
		super(Type.JSON, Type.JSON, method, cls, url, headers, values, listener);
	}
}
