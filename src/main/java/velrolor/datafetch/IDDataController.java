package velrolor.datafetch;

import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode;

import java.io.File;

/**
 * Fetches files to disk through IDAsyncDataFetcherQueue.
 */
public class IDDataController
{
    public static enum IDDataControllerDataType
    {
        JSON,
        IMAGE
    }

    /**
     * Queues a download of url to filePath when that file is missing.
     * @return true if a download was queued, false if the file is already there
     */
    public boolean fetchFileIfNeededAndGetBoolean(String url, String id, String filePath, IDDataControllerDataType type, AsyncDataFetcherRequestMode mode, IDDownloadDelegateI handler)
    {
        if (new File(filePath).exists())
        {
            return false;
        }
        IDAsyncDataFetcherContent content = new IDAsyncDataFetcherContent(url, type, id, AsyncDataFetcherQueuePriority.HIGH, handler, null, filePath, mode);
        content.getPermissions().add(IDAsyncDataFetcherContent.ContentPermissions.WRITE_FILE_TO_DISK);
        IDAsyncDataFetcherQueue.getInstance().push(content);
        return true;
    }
}
