package velrolor.datafetch;

import java.io.InputStream;

/**
 * Consumes a reply body itself, in place of the queue collecting it into the content's data.
 */
public interface IDCustomStreamParser
{
    boolean Parse(InputStream in, IDAsyncDataFetcherContent content) throws Exception;
}
