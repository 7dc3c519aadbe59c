package velrolor.datafetch;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.YoloRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        try (LocalServer server = new LocalServer(ex ->
                LocalServer.reply(ex, ex.getRequestURI().getQuery() + " " + LocalServer.body(ex)))) {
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
            assertFalse(downloader.downloadImage("pic", server.url("/f?n=2"), handler));
            assertTrue(Idle.until(() -> completed.size() == 1));
            assertTrue(downloader.downloadImage("pic", server.url("/f?n=2"), handler));
            assertEquals(Arrays.asList("false true n=2 ", "true true n=2 "), completed);
        }
    }
}
