/*
 * Pushes fetches onto the singleton IDAsyncDataFetcherQueue against a LocalServer that echoes the
 * request back, then polls until the delegate has been called. The first test checks that GET
 * params go into the query and POST params into a JSON body, and that ImageDownloader fetches a
 * missing file once and serves it from disk afterwards. The second test checks percent-encoding
 * and deflate decoding, and that a failed fetch calls OnFail on the main looper.
 */
package velrolor.datafetch;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.YoloRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import dk.pelnodex.yolo.Idle;
import velrolor.LocalServer;
import velrolor.helpers.Helpers;
import velrolor.helpers.ImageDownloadHandler;
import velrolor.helpers.ImageDownloader;

import static org.junit.Assert.*;
import static velrolor.datafetch.IDParam.IDParamRequestType.GET;
import static velrolor.datafetch.IDParam.IDParamRequestType.POST;
import static velrolor.datafetch.IDParam.IDParamType.STRING;

@RunWith(YoloRunner.class)
public class FetchQueueTest {

    @Test
    public void queueDownloadsToMemoryAndToAFile() throws Exception {
        // The reply is the query, a space, then the request body, so one string shows how both
        // kinds of param were sent.
        try (LocalServer server = new LocalServer(ex ->
                LocalServer.reply(ex, ex.getRequestURI().getQuery() + " " + LocalServer.body(ex)))) {
            // A one-element array lets the anonymous delegate store the result where the polling
            // lambda can read it.
            IDAsyncDataFetcherContent[] done = new IDAsyncDataFetcherContent[1];
            IDDownloadDelegateI delegate = new IDDownloadDelegateI() {
                public void OnSucces(IDAsyncDataFetcherContent content) {
                    done[0] = content;
                }

                public void OnFail(IDAsyncDataFetcherContent content) {
                }

                public void onProgressUpdate(IDAsyncDataFetcherContent content, int progress, String message) {
                }
            };
            ArrayList<IDParam> params = new ArrayList<>(Arrays.asList(
                    new IDParam("q", "1", STRING, GET), new IDParam("s", "a\"b", STRING, POST)));
            IDAsyncDataFetcherQueue.getInstance().push(new IDAsyncDataFetcherContent(server.url("/m"),
                    IDDataController.IDDataControllerDataType.JSON, "m", IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority.HIGH,
                    delegate, params));
            assertTrue(Idle.until(() -> done[0] != null));
            // GET q=1 becomes the query "q=1", and POST s becomes the body {"s":"a\"b"}.
            assertEquals("q=1 {\"s\":\"a\\\"b\"}", new String(done[0].getFileData()));

            // to a file: ImageDownloader hands a missing file to IDDataController, which queues it
            File cache = RuntimeEnvironment.getApplication().getCacheDir();
            List<String> completed = new ArrayList<>();
            ImageDownloadHandler handler = new ImageDownloadHandler() {
                @Override
                public void Complete(boolean downloadedToDisk, boolean success, File loc) {
                    completed.add(downloadedToDisk + " " + success + " " + new String(Helpers.readBytesFromFile(loc)));
                }
            };
            ImageDownloader downloader = new ImageDownloader(new IDDataController(), cache);
            // The file "pic" is not cached yet, so downloadImage returns false and reports through
            // the handler later.
            assertFalse(downloader.downloadImage("pic", server.url("/f?n=2"), handler));
            assertTrue(Idle.until(() -> completed.size() == 1));
            // The file now exists, so the call returns true and calls the handler at once; the
            // list below is checked without waiting.
            assertTrue(downloader.downloadImage("pic", server.url("/f?n=2"), handler));
            // The content "n=2 " is the echoed query plus the space before an empty body. The
            // first flag is false for the network download and true for the cached file.
            assertEquals(Arrays.asList("false true n=2 ", "true true n=2 "), completed);
        }
    }

    @Test
    public void valuesAreEncodedDeflateIsReadAndAFailureIsToldOnTheMainThread() throws Exception {
        // The echo is deflated and labelled Content-Encoding deflate, so the expected text appears
        // only if the fetcher inflates it.
        try (LocalServer server = new LocalServer(ex -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(out)) {
                // getRawQuery keeps the percent escapes exactly as the client sent them.
                d.write((ex.getRequestURI().getRawQuery() + " " + LocalServer.body(ex)).getBytes("UTF-8"));
            }
            ex.getResponseHeaders().add("Content-Encoding", "deflate");
            LocalServer.reply(ex, 200, out.toByteArray());
        })) {
            List<String> seen = new ArrayList<>();
            IDDownloadDelegateI delegate = new IDDownloadDelegateI() {
                public void OnSucces(IDAsyncDataFetcherContent content) {
                    seen.add(content.getFileData() == null ? "no data" : new String(content.getFileData()));
                }

                public void OnFail(IDAsyncDataFetcherContent content) {
                    seen.add("fail on main thread: " + (Looper.myLooper() == Looper.getMainLooper()));
                }

                public void onProgressUpdate(IDAsyncDataFetcherContent content, int progress, String message) {
                }
            };
            ArrayList<IDParam> params = new ArrayList<>(Arrays.asList(
                    new IDParam("q", "a b&c=ø", STRING, GET), new IDParam("s", "x\ny", STRING, POST)));
            // The second URL points at port 1 on loopback, where the connection is expected to
            // fail.
            for (String url : new String[]{server.url("/m"), "http://127.0.0.1:1/m"}) {
                // n is taken per push, so each wait ends only after that push's own callback.
                int n = seen.size();
                IDAsyncDataFetcherQueue.getInstance().push(new IDAsyncDataFetcherContent(url,
                        IDDataController.IDDataControllerDataType.JSON, "m", IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority.HIGH,
                        delegate, params));
                assertTrue(Idle.until(() -> seen.size() > n));
            }
            // The failed fetch also reaches OnSucces afterwards with null data, so the test waits
            // for a third entry.
            assertTrue(Idle.until(() -> seen.size() >= 3));
            // The order is the echoed success, then OnFail reported on the main looper, then the
            // empty success from the same failure.
            assertEquals(Arrays.asList("q=a%20b%26c%3D%C3%B8 {\"s\":\"x\\ny\"}", "fail on main thread: true", "no data"), seen);
        }
    }
}
