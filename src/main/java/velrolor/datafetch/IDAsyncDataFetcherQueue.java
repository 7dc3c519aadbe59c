package velrolor.datafetch;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An asynchronous data fetcher queue. This is a singleton and can be used to fetch multiple items simultaneously.
 * You need to provide a {@link IDDownloadDelegateI} object yourself, which is notified when a download is done.
 */
public class IDAsyncDataFetcherQueue 
{
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static IDAsyncDataFetcherQueue asyncDataFetcher;
		
	private static String mAcceptEncoding = "Accept-Encoding";
	private static String mAcceptEncodingValue = "gzip, deflate";
	private static String mContentType = "Content-Type";
	private static String mContentTypeValue = "application/json";
	/**
	 * Caps how many tasks run at once. It is checked only in push; each finished task starts at
	 * most one more.
	 */
	protected int MAX_CONNECTIONS = 3;
	protected int CONNECTION_TIMEOUT = 20000;	// 20seconds
	protected int SO_TIMEOUT = 20000;			// 20seconds

	private Queue<IDAsyncDataFetcherContent> activeTasks = new LinkedBlockingQueue<IDAsyncDataFetcherContent>();
	/**
	 * Ordered by IDAsyncDataFetcherContent.compareTo: by request mode, then by creation order.
	 */
	private PriorityQueue<IDAsyncDataFetcherContent> queuedTasks = new PriorityQueue<IDAsyncDataFetcherContent>();
	
	private IDAsyncDataFetcherQueue()
	{	
	}
	
	/**
	 * Returns an instance.
	 * @return instance for this class.
	 */
	public static IDAsyncDataFetcherQueue getInstance()
	{
		if (asyncDataFetcher == null) asyncDataFetcher = new IDAsyncDataFetcherQueue();
		return asyncDataFetcher;
	}
	
	/**
	 * Cancels all queued tasks
	 */
	public void cancelAll()
	{
	    // Only waiting requests are dropped. Running tasks finish and still call their handlers.
	    this.queuedTasks.clear();
	}

	/**
	 * Returns the number of active downloads
	 * @return the number of active downloads
	 */
	public int activeTasksCount()
	{
		return this.activeTasks.size();
	}

	/**
	 * Push a download to the queue
	 * @param content the download to queue
	 */
	public void push(IDAsyncDataFetcherContent content)
	{
		this.queuedTasks.add(content);
		
		// Under the cap, one task starts at once. Otherwise the request waits until a running task
		// finishes and onPostExecute calls startNext.
		if (this.activeTasks.size() < MAX_CONNECTIONS)
		{
			this.startNext();
		}
	}

	/**
	 * Starts the next download in the queue
	 */
	@SuppressLint("NewApi")
    public void startNext()
	{
		if (!this.queuedTasks.isEmpty())
		{
			IDAsyncDataFetcherContent content = this.queuedTasks.poll();
			
			if (this.activeTasks == null || content == null)
			{
				return;
			}
		
			this.activeTasks.add(content);
			DownloadTask task = new DownloadTask();

			// From Honeycomb on, plain execute() runs tasks one after another on a single thread.
			// The pool executor lets up to MAX_CONNECTIONS downloads run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
			}
			else
			{
				task.execute(content);
			}
		}
	}

	/**
	 * Returns true if the header exists in the table
	 * @param table the table of headers to check
	 * @param headerName the header to check for
	 * @return true if found, otherwise false
	 */
	private boolean headerExists(ArrayList<IDParam> table, String headerName)
    {
    	for (IDParam p : table)
    	{
    		if (p.getName().equalsIgnoreCase(headerName))
    		{
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Returns the content type for the given header table
	 * @param table the header table
	 * @return the content type
	 */
	public static String getContentType(ArrayList<IDParam> table)
	{
		// The first Content-Type entry wins, matched case-insensitively. If there is none, the
		// result is application/json. The table must not be null.
		for (IDParam p : table)
		{
			if (p.getName().equalsIgnoreCase(mContentType))
			{
				return p.getStringValue();
			}
		}
		return mContentTypeValue;
	}

	/**
	 * Returns the visible child view of the list whose tag equals the given tag
	 * @param v the list to search
	 * @param dataID the tag to look for
	 * @return the matching view, or null if none is found
	 */
    private View getViewByTag(ListView v, String dataID)
	{
		// Children exist only for visible rows, so there are last - first + 1 of them. For
		// example, first 10 and last 14 check children 0 to 4.
		for (int i = 0; i <= v.getLastVisiblePosition() - v.getFirstVisiblePosition(); i++)
		{
			View iview = v.getChildAt(i);
			// Every visible child's tag must be a String or null; any other type fails this cast.
			String htag = (String)iview.getTag();
			if (htag != null && dataID.compareTo(htag) == 0)
			{
				return iview;
			}
		}
		return null;
	}
    
	/**
	 * Copies an InputStream to a ByteArray which is returned 
	 * @param in the inputstream
	 * @param hint the expected size (unused)
	 * @return the bytearray
	 * @throws IOException 
	 */
	private byte[] inputstreamToByteArray(InputStream in, long hint) throws IOException
	{
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int amount;
        // Reads until end of stream, then closes the input. The caller must not reuse it.
        while ((amount = in.read(buffer, 0, buffer.length)) != -1)
        {
            byteout.write(buffer, 0, amount);
        }
        in.close();
        byteout.flush();
        return byteout.toByteArray();
    }
	
	/**
	 * An asynchronous download task that handles all different types of downloads.
	 */
	private class DownloadTask extends AsyncTask<IDAsyncDataFetcherContent, Integer, byte[]>
    {
		IDAsyncDataFetcherContent content;
		HttpClient httpClient;
		boolean failed;

		private HttpUriRequest getRequest()
		{
			// Adds defaults to the content's own list, so they stay on it. This must run before
			// getEntity, which needs a non-null list.
			if (this.content.getHeaders() == null)
			{
				this.content.setHeaders(new ArrayList<IDParam>());
			}
			if (!IDAsyncDataFetcherQueue.this.headerExists(this.content.getHeaders(), mContentType))
			{
				this.content.getHeaders().add(new IDParam(mContentType, mContentTypeValue, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.HEADER));
			}
			if (!IDAsyncDataFetcherQueue.this.headerExists(this.content.getHeaders(), mAcceptEncoding))
			{
				this.content.getHeaders().add(new IDParam(mAcceptEncoding, mAcceptEncodingValue, IDParam.IDParamType.STRING, IDParam.IDParamRequestType.HEADER));
			}
			try
			{
				// GET and DELETE carry no body; their params reach the server only through the url
				// query.
				switch (this.content.getRequestMode())
				{
					case PUT:
					{
						HttpPut post = new HttpPut(this.content.getUrlConnection());
			    		post.setEntity(this.content.getEntity());
			    		return post;
					}
					case POST:
					{
						HttpPost post = new HttpPost(this.content.getUrlConnection());
			    		post.setEntity(this.content.getEntity());
			    		return post;
					}	    					    	
					case GET:
					{
						return new HttpGet(this.content.getUrlConnection());
					}
					case DELETE:
					{
						return new HttpDelete(this.content.getUrlConnection());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// On failure, null reaches doInBackground. Adding headers to it then throws, and the
			// catch there reports OnFail.
			return null;
		}
		
		@Override 
		protected byte[] doInBackground(IDAsyncDataFetcherContent ... paths)
		{
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, IDAsyncDataFetcherQueue.this.CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, IDAsyncDataFetcherQueue.this.SO_TIMEOUT);
			
			this.httpClient = new DefaultHttpClient(httpParams);
			this.content = paths[0];

	        byte[] output = null;
	        
	        try 
	        {
	        	HttpUriRequest method = this.getRequest();
	        	
	            for (IDParam p : this.content.getHeaders())
	            {
	            	method.addHeader(p.getName(), p.getStringValue());
	            }
	            
	            long time1 = System.currentTimeMillis();
	            HttpResponse resp = this.httpClient.execute(method);	            
	            Log.d("velroLor", "Ping: " + (System.currentTimeMillis() - time1) + "ms @ " + method.getURI());
	            long time2 = System.currentTimeMillis();
	            if (resp != null)
	            {
	            	int statusCode = resp.getStatusLine().getStatusCode();
	            	this.content.setStatusCode(statusCode);
	            	// A 304 stops before the body, the headers or the ETag are read. onPostExecute
	            	// then passes null data to OnSucces with status 304.
	            	if (statusCode == HttpStatus.SC_NOT_MODIFIED)
	            	{
	            		return null;
	            	}
	            	
	                Header contentEncoding = resp.getFirstHeader("Content-Encoding");
	                // gzip and deflate, the encodings asked for, are unwrapped. Any other encoding
	                // is passed on as received.
	                boolean gzip = contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip");
	                boolean deflate = contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("deflate");
	                
	                Header etag = resp.getFirstHeader("ETag");
	                String etagString = (etag == null) ? null : etag.getValue();
	                
	                HttpEntity entity = resp.getEntity();
	                long size = entity.getContentLength();
	                InputStream in = entity.getContent();
	                
	                if (gzip)
	                {
	                	in = new GZIPInputStream(in);
	                }
	                else if (deflate)
	                {
	                	in = new InflaterInputStream(in);
	                }
	                
	                // Replace stored headers with the ones from the response
	                for (Header h : resp.getAllHeaders())
	                {
	                	// Names match case-sensitively here, unlike headerExists. Each response
	                	// header replaces a stored one with the same name.
	                	for (IDParam storedHeader : this.content.getHeaders())
	                	{
	                		if (storedHeader.getName().equals(h.getName()))
	                    	{
	                        	// The break right after remove is required. Continuing the
	                        	// for-each after a removal would throw
	                        	// ConcurrentModificationException.
	                        	this.content.getHeaders().remove(storedHeader);
	                            break;
	                    	}
	                	}
	                	this.content.getHeaders().add(new IDParam(h.getName(), h.getValue(), IDParam.IDParamType.STRING, IDParam.IDParamRequestType.HEADER));
	                }
	                
					this.content.setETag(etagString);
	                
	                // A stream parser consumes the body itself. Both the parser and the disk paths
	                // leave output null.
	                if (this.content.hasStreamParser())
	                {
	                	this.content.getStreamParser().Parse(in, this.content);
	                }
	            	else if (!this.content.getPermissions().contains(IDAsyncDataFetcherContent.ContentPermissions.WRITE_FILE_TO_DISK))
	            	{
		                output = IDAsyncDataFetcherQueue.this.inputstreamToByteArray(in, size);
	            	}
	            	else 
		            {
		                this.writeFileToDisk(in, size, this.content.getPath());
		            }
	                Log.d("velroLor", "Download: " + (System.currentTimeMillis() - time2) + "ms @ " + method.getURI());
	            }
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        	// onPostExecute calls OnFail on the main thread, then OnSucces with null data.
	        	this.failed = true;
	        	
	        	return null;
	        }
	        return output;
	    }
		
	    @Override
	    protected void onProgressUpdate(Integer ... progress)
	    {
	    	super.onProgressUpdate(progress);
	    	this.content.getDownloadHandler().onProgressUpdate(this.content, progress[0], this.content.getViewTag());
	    }
	    
	    @Override
	    protected void onPostExecute(byte[] result)
	    {
	    	super.onPostExecute(result);

        	this.content.setFileData(result);
        	if (this.failed) this.content.getDownloadHandler().OnFail(content);
    		this.content.getDownloadHandler().OnSucces(content);
	    	    	
	    	// The slot is freed only after the handler returns. startNext then fills it from the
	    	// queue.
	    	activeTasks.remove(content);
	    	
	    	Log.i("TASK FINISHED", "timestamp: ");
			Log.i("DataFetcherQueue", "Active: " + activeTasks.size() + ", Queued: " + queuedTasks.size());
	    	
	    	startNext();
	    }
	    
	    // Writes an inputstream to disk
	    private void writeFileToDisk(InputStream in, long size, String path) throws IOException
	    {
	    	// An existing file at path is overwritten.
	    	File file = new File(path);
	    	OutputStream output = new FileOutputStream(file);
	        byte[] buffer = new byte[8 * 1024];
	        int bytesRead = 0;
	        while ((bytesRead = in.read(buffer)) != -1) 
	        {
	            output.write(buffer, 0, bytesRead);
	        }
	        output.flush();
	        output.close();
	        in.close();
	    }
    }
	
}
