package velrolor.datafetch;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import velrolor.helpers.Helpers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class describing the data of a download or upload request
 */
public class IDAsyncDataFetcherContent implements Comparable<IDAsyncDataFetcherContent> {
    /**
     * Rights for the queue item.
     */
    public static enum ContentPermissions
    {
        WRITE_FILE_TO_DISK
    }

    /**
     * Priority of the queue item.
     */
    public static enum AsyncDataFetcherQueuePriority
    {
        /**
         * This value is stored but not used by compareTo, so it does not affect queue order.
         */
        LOW (0),
        HIGH (1);

        private int value;
        private AsyncDataFetcherQueuePriority(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * The request type of the queue item
     */
    public static enum AsyncDataFetcherRequestMode
    {
        /**
         * These values decide queue order. compareTo puts higher values first, so DELETE runs
         * before PUT, PUT before POST, and POST before GET.
         */
        GET (0),
        POST (1),
        PUT (2),
        DELETE (3);

        private int value;
        private AsyncDataFetcherRequestMode(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * The mode to return for the download, SUCCESS or FAIL.
     */
    public static enum AsyncDataFetcherStatus
    {
        SUCCESS,
        FAIL
    }

    /**
     * Shared by all instances. Each construction takes the next number, so a later request always
     * gets a larger thisOrder.
     */
    private static int s_order;
    // Creation order, used to keep requests of equal mode in FIFO order
    private int thisOrder = s_order++;
    
    private String UrlConnection;
    private IDDataController.IDDataControllerDataType dataType;
    private AsyncDataFetcherQueuePriority priority;
    private AsyncDataFetcherRequestMode requestMode;
    private byte[] fileData;
    private IDDownloadDelegateI downloadHandler;
    private ArrayList<IDParam> postData;
    private ArrayList<IDParam> headerData;
    private String postBody;
    private EnumSet<ContentPermissions> permissions;
    private String dataID;
    private String filePath;
    private IDCustomStreamParser streamParser;
    private int statusCode;
    private String etag;
    private boolean urlEncodedFormEntity;
    private String viewTag;

    /**
     * Create a new IDAsyncDataFetcherContent
     * @param urlConnection the request url
     * @param dataType the type of data
     * @param dataID the identification of the data
     * @param priority the priority of the request
     * @param downloadHandler the delegate used to handle the data once retrieved
     */
    public IDAsyncDataFetcherContent(String urlConnection, IDDataController.IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler)
    {
        this.UrlConnection = urlConnection;
        this.dataType = dataType;
        this.requestMode = AsyncDataFetcherRequestMode.GET;
        this.priority = priority;
        this.dataID = dataID;
        this.downloadHandler = downloadHandler;
        // Every constructor starts with an empty set, so getPermissions never returns null.
        this.permissions = EnumSet.noneOf(ContentPermissions.class);
        this.urlEncodedFormEntity = false;
    }

    /**
     * Create a new IDAsyncDataFetcherContent
     * @param urlConnection the request url
     * @param dataType the type of data
     * @param dataID the identification of the data
     * @param priority the priority of the request
     * @param downloadHandler the delegate used to handle the data once retrieved
     * @param requestMode the request type (GET, POST, PUT, DELETE)
     */
    public IDAsyncDataFetcherContent(String urlConnection, IDDataController.IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler, AsyncDataFetcherRequestMode requestMode)
    {
        this.UrlConnection = urlConnection;
        this.dataType = dataType;
        this.requestMode = requestMode;
        this.priority = priority;
        this.dataID = dataID;
        this.downloadHandler = downloadHandler;
        this.permissions = EnumSet.noneOf(ContentPermissions.class);
        this.urlEncodedFormEntity = false;
    }

    /**
     * Create a new IDAsyncDataFetcherContent
     * @param urlConnection the request url
     * @param dataType the type of data
     * @param dataID the identification of the data
     * @param priority the priority of the request
     * @param downloadHandler the delegate used to handle the data once retrieved
     * @param postData the data to send in a POST request
     */
    public IDAsyncDataFetcherContent(String urlConnection, IDDataController.IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler, ArrayList<IDParam> postData)
    {
        // Defaults to POST with an empty file path.
        this(urlConnection, dataType, dataID, priority, downloadHandler, postData, "", AsyncDataFetcherRequestMode.POST);
    }

    /**
     * Create a new IDAsyncDataFetcherContent
     * @param url the request url
     * @param dataType the type of data
     * @param dataID the identification of the data
     * @param priority the priority of the request
     * @param downloadHandler the delegate used to handle the data once retrieved
     * @param postData the request parameters
     * @param filePath the save/load path
     * @param requestMode the request type (GET, POST, PUT, DELETE)
     */
    public IDAsyncDataFetcherContent(String url, IDDataController.IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler, ArrayList<IDParam> postData, String filePath, AsyncDataFetcherRequestMode requestMode)
    {
        this.UrlConnection = url;
        this.dataType = dataType;
        this.priority = priority;
        this.dataID = dataID;
        this.downloadHandler = downloadHandler;
        this.postData = postData;
        this.requestMode = requestMode;
        this.filePath = filePath;
        this.permissions = EnumSet.noneOf(ContentPermissions.class);
        this.urlEncodedFormEntity = false;
    }

    /**
     * Create a new IDAsyncDataFetcherContent for download to disk
     * @param urlConnection the request url
     * @param filePath the save path
     * @param dataType the type of data
     * @param dataID the identification of the data
     * @param priority the priority of the request
     * @param downloadHandler the delegate used to handle the data once retrieved
     */
    public IDAsyncDataFetcherContent(String urlConnection, String filePath, IDDataController.IDDataControllerDataType dataType, String dataID, AsyncDataFetcherQueuePriority priority, IDDownloadDelegateI downloadHandler)
    {
        this.UrlConnection = urlConnection;
        this.filePath = filePath;
        this.dataType = dataType;
        this.priority = priority;
        this.dataID = dataID;
        this.requestMode = AsyncDataFetcherRequestMode.GET;
        this.downloadHandler = downloadHandler;
        this.permissions = EnumSet.noneOf(ContentPermissions.class);
        // This is the only constructor that grants disk writing. The queue then streams the body
        // to filePath instead of returning bytes.
        this.permissions.add(ContentPermissions.WRITE_FILE_TO_DISK);
        this.urlEncodedFormEntity = false;
    }

    /**
     * Returns the complete request url
     * @return the request url
     */
    public String getUrlConnection()
    {        
        // Only GET-type params are appended. The first gets "?" and the rest "&", and values are
        // URL-encoded. For example, a=1 and b="x y" give "?a=1&b=x%20y".
        String getdata = "";
        if (this.postData != null)
        {
            for (IDParam param : this.postData)
            {
                if (param.getIdParamRequestType() == IDParam.IDParamRequestType.GET)
                {
                    getdata += ((getdata.length() == 0) ? "?" : "&") + param.getName() + "=" + Uri.encode(param.getStringValue());
                }
            }
        }
        if (this.UrlConnection.contains("?"))
        {
            Log.d("IDAsyncDataFetcherCon", "Url wrongly generated, use parameters instead: " + this.UrlConnection);
        }
        // If the stored url already holds "?", the params are dropped and the url is returned
        // unchanged.
        return ((this.UrlConnection.contains("?")) ? this.UrlConnection : this.UrlConnection + getdata);
    }

    /**
     * Returns the type of data
     * @return datatype
     */
    public IDDataController.IDDataControllerDataType getDataType()
    {
        return this.dataType;
    }

    /**
     * Returns the request priority
     * @return request priority
     */
    public AsyncDataFetcherQueuePriority getPriority()
    {
        return this.priority;
    }

    /**
     * Returns the request method (GET, POST, PUT, DELETE)
     * @return request method
     */
    public AsyncDataFetcherRequestMode getRequestMode()
    {
        return this.requestMode;
    }

    /**
     * Returns the request parameters that should be sent as POST data
     * @return request POST parameters
     */
    public ArrayList<IDParam> getPostData()
    {
        return this.postData;
    }
    
    /**
     * Sets the request POST data as a string, should be valid JSON if doing a POST or PUT and {@code null} otherwise
     * @param postBody a string that should be sent as POST data
     */
    public void setPostBody(String postBody)
    {
        this.postBody = postBody;
    }

    /**
     * Returns the raw data received
     * @return raw downloaded data
     */
    public byte[] getFileData()
    {
        return this.fileData;
    }

    /**
     * Set the raw data received
     */
    public void setFileData(byte[] fileData)
    {
        this.fileData = fileData;
    }

    /**
     * Returns the delegate for post-processing the downloaded data
     * @return the download handler
     */
    public IDDownloadDelegateI getDownloadHandler()
    {
        return this.downloadHandler;
    }

    /**
     * Returns the ID of the view
     * @return the view id
     */
    public String getViewTag()
    {
    	return this.viewTag;
    }

    /**
     * Sets the ID of the corresponding view
     */
    public void setViewTag(String value)
    {
    	this.viewTag = value;
    }

    public void setFilePath(String filePath)
    {
    	this.filePath = filePath;
    }
    
    /**
     * Returns the save/load path
     * @return the save/load path
     */
    public String getPath()
    {
        return this.filePath;
    }

    /**
     * Returns the permisions of the download
     * @return the permissions of the download
     */
    public EnumSet<ContentPermissions> getPermissions()
    {
        return this.permissions;
    }

    /**
     * Returns the data id
     * @return the data id
     */
    public String getDataID()
    {
        return this.dataID;
    }

    /**
     * Sort on request mode (higher mode value first) and then on age of the content
     */
    @Override
    public int compareTo(IDAsyncDataFetcherContent anotherInstance)
    {
        // The same mode keeps creation order, so older requests sort first.
        if (anotherInstance.getRequestMode().getValue() == this.getRequestMode().getValue())
        {
            return this.thisOrder - anotherInstance.thisOrder;
        }

        // A higher mode value sorts first. For example, POST (1) against GET (0) gives 0 - 1 = -1,
        // so the POST is polled before the GET.
        return anotherInstance.getRequestMode().getValue() - this.getRequestMode().getValue();
    }

    /**
     * Returns the request headers.
     * @return the request headers
     */
    public ArrayList<IDParam> getHeaders()
    {
        return this.headerData;
    }

    /**
     * Sets the request headers.
     * @param data the request headers
     */
    public void setHeaders(ArrayList<IDParam> data)
    {
        this.headerData = data;
    }
    public String getPostString() throws Exception
    {
        // A set postBody takes precedence, and postData is then ignored entirely.
        if (Helpers.isSet(this.postBody))
        {
            return this.postBody;
        }
        else
        {
            // Builds a JSON object by hand from POST and BOTH params, skipping params whose value
            // is null. For example, STRING s=a"b plus INT n=3 gives {"s":"a\"b","n":3}.
            String postdataString = "{";

            if (this.postData != null)
            {
                for (IDParam param : this.postData)
                {
                    if ((param.getIdParamRequestType() == IDParam.IDParamRequestType.POST || param.getIdParamRequestType() == IDParam.IDParamRequestType.BOTH) && param.getValue() != null)
                    {
                        // A length above 1 means an entry already follows "{", so a separator is
                        // needed.
                        if (postdataString.length() > 1) postdataString += ",";

                        String valueString = "";
                        switch (param.getIdParamType())
                        {
                            case INT:
                            case FLOAT:
                            case DOUBLE:
                            case BOOL:
                            case JSON:
                                // These values are inserted unquoted. A JSON-type value must
                                // therefore already be valid JSON text.
                                valueString = param.getStringValue();
                                break;
                            case STRING:
                                // Gson quotes the value and escapes quotes, backslashes and
                                // control characters such as line breaks.
                                valueString = new Gson().toJson(param.getValue().toString());
                                break;
                            default:
                                // This aborts the whole body. getEntity catches it and returns
                                // null.
                                throw new Exception("Unsupported parameter");
                        }
                        postdataString += "\"" + param.getName() + "\":" + valueString;
                    }
                }
            }
            postdataString += "}";
            return postdataString;
        }
    }

    /**
     * Returns the associated stream parser
     * @return the stream parser, {@code null} if none is set
     */
    public IDCustomStreamParser getStreamParser()
    {
        return this.streamParser;
    }

    /**
     * Sets the associated stream parser.
     * @param parser the stream parser to set
     */
    public void setStreamParser(IDCustomStreamParser parser)
    {
        this.streamParser = parser;
    }

    /**
     * Returns whether the content has an associated stream parser
     * @return true if the object has an associated parser, false otherwise
     */
    public boolean hasStreamParser()
    {
        return (this.streamParser != null);
    }
    
    /**
     * Returns the status code of the request
     * @return status code of the request
     */
    public int getStatusCode()
    {
    	return this.statusCode;
    }
    
    /**
     * Sets the status code of the response. This is typically done by the instance used to fetch the data
     * @param code the status code
     */
    public void setStatusCode(int code)
    {
    	this.statusCode = code;
    }

    /**
     * Returns the ETag returned in the response headers
     * @return the ETag returned
     */
    public String getETag()
    {
    	return this.etag;
    }

    /**
     * Sets the ETag of the current response
     * @param etag the ETag
     */
    public void setETag(String etag)
    {
    	this.etag = etag;
    }

    /**
     * Returns the content as it should be sent in a POST or PUT request.
     * On error it instead prints the error and returns null
     * @return the data from this request to be sent in a POST or PUT request
     */
	public HttpEntity getEntity()
	{
		try
		{
			if (this.urlEncodedFormEntity)
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
	            if (this.getPostData() != null)
	            {
	                for (IDParam param : this.getPostData())
	                {
	                    if (param.getIdParamRequestType() == IDParam.IDParamRequestType.POST || param.getIdParamRequestType() == IDParam.IDParamRequestType.BOTH)
	                    {
	                    	nameValuePairs.add(new BasicNameValuePair(param.getName(), param.getStringValue()));
	                    }
	                }
	            }
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF8");
				// getContentType walks the header list, so headers must be set before this call.
				// The queue adds them in getRequest before calling getEntity.
				entity.setContentType(IDAsyncDataFetcherQueue.getContentType(this.getHeaders()));
				return entity;
			}
			else
			{
				// The body is the JSON or postBody string, encoded as UTF-8.
				StringEntity entity = new StringEntity(this.getPostString(), "UTF8");
				entity.setContentType(IDAsyncDataFetcherQueue.getContentType(this.getHeaders()));
				return entity;
			}
		}
		catch (Exception e)
		{
			// Any failure, including an unsupported parameter type, ends here. The caller then
			// receives null.
			e.printStackTrace();
		}
		return null;
	}
}
