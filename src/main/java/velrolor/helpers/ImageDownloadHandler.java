/*
 * Callback base for ImageDownloader: the downloader sets the target file and the on-disk flag, and
 * OnSucces releases that file and reports the outcome to Complete.
 */
package velrolor.helpers;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDownloadDelegateI;

import java.io.File;

public abstract class ImageDownloadHandler implements IDDownloadDelegateI {

	ImageDownloader parent;
	boolean onDisk = false;	
	File fileLocation = null;
	private boolean success = true;
	
	void SetDownloader (ImageDownloader downloader) {
		parent = downloader;
	}
	
	@Override
	public void onProgressUpdate(IDAsyncDataFetcherContent content, int percent, String message) {}

	@Override
	public void OnSucces(IDAsyncDataFetcherContent content) {
		parent.finished(fileLocation);
		Complete(onDisk, success, fileLocation);
	}

	@Override
	public void OnFail(IDAsyncDataFetcherContent content) {
		// Failure is only recorded here; Complete sees it once OnSucces runs, as ImageDownloader
		// does straight after OnFail.
		success = false;
	}

	public abstract void Complete(boolean downloadedToDisk, boolean success, File loc);
}
