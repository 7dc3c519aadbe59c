/*
 * Sends a values map in the encoding chosen by sendType and decodes the reply into cls by
 * replyType, using one Gson instance shared by all requests. When sending, Volley asks for the
 * headers, body content type and body; the HTTP body comes from the base class, which encodes
 * getParams. The reply text is decoded with the charset from its headers, then passed either to
 * the listener as a success or to the error path as a ParseError. The same listener object
 * receives the result in deliverResponse and, through the constructor's super call, any error.
 */
package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose values are sent, and whose reply is decoded, as plain text, HTTP form fields or
 * JSON. A null values map sends no body. Parse failures reach the listener as ParseError.
 */
public class IDRequest<T> extends Request<T> {

	public enum Type { PLAIN, HTTP, JSON }

	private static final Gson gson = new Gson();
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final Type sendType;
	private final Type replyType;
	private final Class<T> cls;
	private final HashMap<String, String> headers;
	private final HashMap<String, Object> values;
	private final ResponseListener<T> listener;

	public IDRequest(Type sendType,
					 Type replyType,
					 int method,
					 Class<T> cls,
					 String url,
					 HashMap<String, String> headers,
					 HashMap<String, Object> values,
					 ResponseListener<T> listener) {
		super(method, url, listener);
		this.sendType = sendType;
		this.replyType = replyType;
		this.cls = cls;
		this.headers = headers;
		this.values = values;
		this.listener = listener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Headers given to the constructor replace the base headers entirely; they are not merged.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Params are only built for HTTP sending, because only that path reaches the base getBody,
		// which form-encodes them.
		if (values == null || sendType != Type.HTTP) return null;
		HashMap<String, String> params = new HashMap<>();
		// String.valueOf turns a null value into "null" and a number into its text, e.g. 3 becomes
		// "3".
		for (Map.Entry<String, Object> e : values.entrySet()) params.put(e.getKey(), String.valueOf(e.getValue()));
		return params;
	}

	@Override
	public String getBodyContentType() {
		switch (sendType) {
			case PLAIN: return "text/plain; charset=utf-8";
			case JSON: return "application/json; charset=utf-8";
			// HTTP uses the base class's form content type.
			default: return super.getBodyContentType();
		}
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (values == null) return null;
		switch (sendType) {
			case PLAIN:
				// One "key=value" line per value
				StringBuilder text = new StringBuilder();
				// For example {a=1, b=x} gives "a=1\nb=x\n", with lines in HashMap iteration
				// order, which is not fixed. Values are written with toString.
				for (Map.Entry<String, Object> e : values.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
				return text.toString().getBytes(UTF8);
			// The whole map becomes one JSON object, e.g. {"a":1}.
			case JSON: return gson.toJson(values).getBytes(UTF8);
			default: return super.getBody();
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset is taken from the Content-Type header, with UTF-8 when none is given.
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T result;
			switch (replyType) {
				case JSON: result = gson.fromJson(text, cls);
					break;
				// Form fields are matched to the fields of cls by name
				case HTTP: result = gson.fromJson(gson.toJsonTree(formFields(text)), cls);
					break;
				// PLAIN succeeds only when cls is String. Any other class throws
				// ClassCastException, and the catch below reports it.
				default: result = cls.cast(text);
					break;
			}
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	/**
	 * Splits "a=1&b=x%20y" into {a="1", b="x y"}. A pair without '=' maps to "", empty pairs such
	 * as those from "&&" are skipped, and a repeated key keeps its last value. URLDecoder also
	 * turns '+' into a space.
	 */
	private static HashMap<String, String> formFields(String text) throws UnsupportedEncodingException {
		HashMap<String, String> fields = new HashMap<>();
		for (String pair : text.trim().split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}
}
