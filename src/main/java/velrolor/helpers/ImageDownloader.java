/*
 * Downloads an image into a cache file named by the id, and tracks files in flight in a static
 * list shared by all instances. A file leaves that list when the handler's OnSucces calls
 * finished.
 */
package velrolor.helpers;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDataController;

import java.io.File;
import java.util.ArrayList;

public class ImageDownloader {
	private static ArrayList<File> downloading= new ArrayList<File>();
	private IDDataController controller;
	private File cache;
	
	public ImageDownloader(IDDataController controller, File cacheDir) {
		this.controller = controller;
		this.cache = cacheDir;
	}

	public boolean downloadImage(String id, String url, ImageDownloadHandler handler) {
		handler.SetDownloader(this);
		File location = new File(cache, id);
		handler.fileLocation = location;
		
		// A duplicate request returns false without ever calling the handler.
		if (downloading.contains(location)) {
			// We're already downloading this image
			return false;
		}
		downloading.add(location);
		
		if (location.exists()) {
			handler.onDisk = true;
			handler.OnSucces(null);
			return true;
		}
		
		if(!controller.fetchFileIfNeededAndGetBoolean(url, id, new File(cache, id).toString(), IDDataController.IDDataControllerDataType.IMAGE, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET, handler)){
			// The fetch was not started, so failure is recorded first. OnSucces then runs so the
			// file leaves the in-flight list and Complete still runs.
			handler.OnFail(null);
			handler.OnSucces(null);
		}
		
		return false;
	}

	public void finished(File location) {
		// This image has finished being downloaded
		downloading.remove(location);
	}
}
