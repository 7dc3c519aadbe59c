/*
 * Keeps a JSON copy of server data per group in the app cache directory and refreshes it only when
 * the server reports newer table versions. fetch loads the cached copy when no local data is
 * given, then requests the version list using the same URL with its table list replaced by
 * 'version'. GenericResponseListener compares each server version with the one stored in the
 * "VERSION_CONTROL" preferences under "group_table". It requests only the newer tables, hands the
 * result to the builder, rewrites the cache and the stored versions, and then reports through the
 * callback. Any network failure falls back to the local data when there is some.
 */
package velrolor.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.GsonRequest;
import com.android.volley.Request;
import com.android.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.volley.IDVolley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class GenericControllerBase {

	/**
	 * Gson fills these private fields by name, so version, table_name and version must match the
	 * keys in the server's version response.
	 */
	private static class VersionControl {
		private ArrayList<TableVersion> version;

		private static class TableVersion {

			/**
			 * Table name
			 */
			private String table_name;
			/**
			 * Table version from server
			 */
			private int version;
			private String timestamp;
			private String id;
		}
	}

	/**
	 * On a cache load newData is null; after a network fetch localData may be null when there was
	 * no cached copy.
	 */
	protected interface GenericBuilder<T> {
		void onFetch(T localData, T newData);
	}
	public interface GenericCallback<T> {
		void onSuccess(T data);
		void onFail();
	}
	protected static <T> void fetch(Context context,
							   String requestUrl,
							   String dataName,
							   Class<T> cls,
							   T localData,
							   GenericCallback<T> callback,
							   GenericBuilder<T> builder) {
		// The cache is read only when the caller passes no data. A missing file is only logged;
		// any other failure, such as malformed JSON, deletes the file, so the next call starts
		// without a cache.
		if (localData == null) {
			File cacheDirectory = context.getCacheDir();
			File file = new File(cacheDirectory, dataName + ".genericdata");
			try {
				FileReader reader = new FileReader(file);
				JsonReader jsonReader = new JsonReader(reader);
				localData = gson.fromJson(jsonReader, cls);
				reader.close();
				builder.onFetch(localData, null);
			} catch (FileNotFoundException e) {
				Log.d("GenericController", "No saved file for: " + dataName);
			} catch (Exception e) {
				file.delete();
			}
		}
		// Whatever was loaded becomes the listener's root, which later serves as the fallback and
		// is handed to the builder.
		IDVolley.getInstance(context)
				.addToRequestQueue(new GsonRequest<>(Request.Method.GET,
						VersionControl.class,
						modUrl(requestUrl, VERSION_TABLE),
						null,
						null,
						new GenericResponseListener<>(context, dataName, requestUrl, cls, localData, callback, builder)));
	}
	final static String[] VERSION_TABLE = new String[] { "version" };
	private static class GenericResponseListener<T> extends ResponseListener<VersionControl> {
		Context context;
		String group;
		String url;
		String[] tables;
		Class<T> clazz;
		T root;
		GenericCallback<T> callback;
		GenericBuilder<T> builder;

		private GenericResponseListener(Context context,
										String group,
										String url,
										Class<T> clazz,
										T rootValue,
										GenericCallback<T> callback,
										GenericBuilder<T> builder) {
			this.context = context;
			this.group = group;
			this.clazz = clazz;
			this.root = rootValue;
			this.callback = callback;
			this.builder = builder;
			this.url = url;
			// The requested table names are parsed once from the original URL, before modUrl
			// rewrites it for the version call.
			this.tables = includedTables(url);
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			// If the version check fails, cached or given data still counts as success; only a
			// null root reports onFail.
			if (root != null) callback.onSuccess(root);
			else callback.onFail();
		}

		@Override
		public void onResponse(VersionControl response) {
			ArrayList<String> newerTables = newerTables(response);
			// When no requested table is newer, root is reported as is, even when it is null.
			if (!newerTables.isEmpty()) {
				final VersionControl fv = response;
				IDVolley.getInstance(context)
						.addToRequestQueue(new GsonRequest<>(Request.Method.GET,
								clazz,
								modUrl(url, newerTables.toArray(new String[newerTables.size()])),
								null,
								null,
								new ResponseListener<T>() {
									@Override
									public void onResponse(T response) {
										// The builder sees the old root, possibly null, together
										// with the fresh data before the cache is written.
										builder.onFetch(root, response);
										try {
											File cacheDirectory = context.getCacheDir();
											File file = new File(cacheDirectory, group + ".genericdata");
											FileWriter writer = new FileWriter(file);
											JsonWriter jsonWriter = new JsonWriter(writer);
											// Root is saved when present, otherwise the fresh
											// response. An IOException stops before the versions
											// are stored, so the same tables are fetched again
											// next time, and the callback still gets the response.
											gson.toJson(root == null ? response : root, clazz, jsonWriter);
											writer.close();
											SharedPreferences.Editor editor = context.getSharedPreferences("VERSION_CONTROL", Context.MODE_PRIVATE)
													.edit();
											// Every table in the version response has its version
											// stored, not only those that were fetched.
											for (VersionControl.TableVersion v : fv.version) editor.putInt(group + "_" + v.table_name, v.version);
											editor.apply();
										} catch (IOException e) {
											e.printStackTrace();
										}
										callback.onSuccess(response);
									}

									@Override
									public void onErrorResponse(VolleyError error) {
										// As for the version check: local data is reported when present.
										if (root != null) callback.onSuccess(root);
										else callback.onFail();
									}
								}));
			} else callback.onSuccess(root);
		}

		/**
		 * Example: requested {"users","items"}, server users=3 with stored 2 and items=1 with
		 * stored 1, gives ["users"]. With a null root every matching table is added. Matching uses
		 * contains on the lowercased server name, so a requested "userstats" also matches server
		 * "users".
		 */
		private ArrayList<String> newerTables(VersionControl control) {
			ArrayList<String> tables = new ArrayList<>();
			for (VersionControl.TableVersion v : control.version)
				if ((root == null) || (localVersion(context, group + "_" + v.table_name) < v.version))
					for (String table : this.tables)
						if (table.contains(v.table_name.toLowerCase())) {
							tables.add(v.table_name);
							break;
						}
			return tables;
		}
	}
	private static String modUrl(String url, String[] tables) {
		// Requires url to contain "tables=[" followed later by "]"; only the text between them is
		// replaced. For example "api?tables=['a','b']" with {"version"} gives
		// "api?tables=['version']".
		int tablesIndex = url.indexOf("tables=[") + 8;
		int tablesLast = url.indexOf("]",tablesIndex);
		String tableString = "";
		for (String t : tables) tableString += (tableString.length() > 0 ? "," : "") + "'" + t + "'";
		return url.substring(0,tablesIndex) + tableString + url.substring(tablesLast);
	}

	private static String[] includedTables(String url) {
		int tablesIndex = url.indexOf("tables=[") + 8;
		int tablesLast = url.indexOf("]",tablesIndex);
		// "tables=['a','b']" gives {"a","b"}; quotes are stripped but spaces are kept.
		String tables = url.substring(tablesIndex,tablesLast);
		tables = tables.replaceAll("'","");
		return tables.split(",");
	}

	private static String tableParam(ArrayList<String> tables) {
		StringBuilder builder = new StringBuilder();
		builder.append("&['");
		for (String s : tables) {
			builder.append(s);
			builder.append("','");
		}
		builder.setLength(builder.length()-3);
		builder.append("']");
		return builder.toString();
	}
	private static int localVersion(Context context, String tableWithGroupName) {
		SharedPreferences preferences = context.getSharedPreferences("VERSION_CONTROL", Context.MODE_PRIVATE);
		// An unstored table reads as 0, so any server version above 0 counts as newer.
		return preferences.getInt(tableWithGroupName,0);
	}

	static public Gson gson = new Gson();

}
