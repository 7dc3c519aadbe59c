package velrolor.datafetch;

/**
 * Receives the outcome of a request pushed to IDAsyncDataFetcherQueue.
 */
public interface IDDownloadDelegateI
{
    void OnSucces(IDAsyncDataFetcherContent content);

    void OnFail(IDAsyncDataFetcherContent content);

    void onProgressUpdate(IDAsyncDataFetcherContent content, int progress, String message);
}
