/*
 * Builds a multipart/form-data POST body by hand from the parts a subclass returns, and IDRequest
 * decodes the JSON reply. Both the body and its content type are overridden here, so IDRequest's
 * own PLAIN body, which sees null values, is never used. The boundary is fixed for each request
 * instance and is shared by the content type and every delimiter in the body.
 */
package com.android.volley;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST of the parts getByteData returns, one per key, whose JSON reply Gson
 * turns into cls.
 */
public abstract class IDMultipartRequest<T> extends IDRequest<T> {

	/**
	 * This value is random for each instance. The same string must appear in the content type and
	 * in every delimiter, so both take it from this one field.
	 */
	private final String boundary = "IDMultipart" + UUID.randomUUID().toString().replace("-", "");

	public IDMultipartRequest(String url, Class<T> cls, HashMap<String, String> headers, ResponseListener<T> listener) {
		super(Type.PLAIN, Type.JSON, Method.POST, cls, url, headers, null, listener);
	}

	protected abstract Map<String, DataPart> getByteData() throws AuthFailureError;

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		Charset utf8 = Charset.forName("UTF-8");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Map<String, DataPart> parts = getByteData();
		// With a null map, the body is only the closing delimiter. Each part is written as its
		// delimiter line, its headers, a blank line, the content bytes, and then CRLF before the
		// next delimiter.
		if (parts != null) for (Map.Entry<String, DataPart> part : parts.entrySet()) {
			DataPart data = part.getValue();
			byte[] head = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + data.fileName + "\"\r\n"
					+ "Content-Type: " + data.mimeType + "\r\n\r\n").getBytes(utf8);
			body.write(head, 0, head.length);
			// data.content must not be null, because its length is read here.
			body.write(data.content, 0, data.content.length);
			body.write('\r');
			body.write('\n');
		}
		// The closing delimiter is the boundary with a trailing "--".
		byte[] end = ("--" + boundary + "--\r\n").getBytes(utf8);
		body.write(end, 0, end.length);
		return body.toByteArray();
	}

	/**
	 * One file part. fileName and mimeType are written as given into the part's headers.
	 */
	public static class DataPart {
		private final String fileName;
		private final byte[] content;
		private final String mimeType;

		public DataPart(String fileName, byte[] content, String mimeType) {
			this.fileName = fileName;
			this.content = content;
			this.mimeType = mimeType;
		}
	}
}
