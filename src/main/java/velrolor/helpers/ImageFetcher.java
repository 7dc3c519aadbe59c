/*
 * Fetches each listed image on a background thread that the constructor starts, and stores it as a
 * PNG in the cache directory under its id, so existing files are not fetched again.
 */
package velrolor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ImageFetcher implements Runnable {
	
	private ArrayList<ImageObject> mImages; 
	private File mCacheDir;
	
	public ImageFetcher(ArrayList<ImageObject> images, File cacheDir) {
		this.mImages = images;
		this.mCacheDir = cacheDir;
		
		Thread backgroundThread = new Thread(null, this, "FetchImages");
		backgroundThread.start();		
	}

	@Override
	public void run() {
		try {
			for(ImageObject img : mImages) {
				File imgFile = new File(mCacheDir,img.GetId());				
				if(!imgFile.exists()) { // Do not redownload
					String url = img.GetUrl(); 
					
					// An I/O error for one image skips it, and the loop goes on with the next.
					try {
						InputStream in = new URL(url).openStream();
						Bitmap bm = BitmapFactory.decodeStream(in);
						in.close();
						if(bm == null) continue; // not an image: save no file, go on with the next
						OutputStream out = new FileOutputStream(imgFile);
						// PNG is lossless, so the quality value 90 has no effect.
						bm.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
					} catch (MalformedURLException e) {
						// The rethrown exception reaches the outer catch, which ends the loop
						// silently.
						throw new RuntimeException(e);
					} catch (IOException e) {
					}					
				}
			}
		}catch(Exception e) {
		}
	}
}
