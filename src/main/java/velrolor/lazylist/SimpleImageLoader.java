/*
 * Loads images into ImageView widgets on two worker threads, with a memory cache and a file cache
 * both keyed by id. DisplayImage skips a view already pending for the same id, serves a memory hit
 * or an existing cache file at once, and otherwise shows the default image and queues a download
 * when the url passes Helpers.isSet. The worker downloads to a temp file, decodes it downscaled,
 * writes it as PNG to the cache file and into memory, then posts a BitmapDisplayer to the UI
 * thread. The view-to-id map marks views with work in progress, and every stage checks it.
 * ImageLoaded reports synchronous results with fromCache true and downloads with false.
 */
package velrolor.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import velrolor.helpers.Helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class SimpleImageLoader {

	int defaultImgId;
	int requiredSize=70;

	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executorService;


	public SimpleImageLoader(Context context,int defaultImgId){
		init(context, defaultImgId,null);
		executorService=Executors.newFixedThreadPool(2);
	}
	public SimpleImageLoader(Context context,int defaultImgId,int requiredSize){
		this.requiredSize=requiredSize;
		init(context, defaultImgId,null);
	}
	public SimpleImageLoader(Context context,int defaultImgId,int requiredSize,File targetDirectory){
		this.requiredSize=requiredSize;
		init(context, defaultImgId,targetDirectory);
	}


	private void init(Context context,int defaultImgId,File targetDirectory) {
		fileCache=new FileCache(context,targetDirectory);
		executorService=Executors.newFixedThreadPool(2);
		this.defaultImgId=defaultImgId;
	}



	public void DisplayImage(String url,String id, ImageView imageView,ImageCallback onFinish)
	{
		// A repeat request for the id this view is already loading returns at once, with no
		// callback, leaving the running task to finish.
		if (id.equals(imageViews.get(imageView))) return;

		File cacheFile=fileCache.getFile(url,id);

		Bitmap bitmap=memoryCache.get(id);
		if(bitmap!=null) {
			// Removing the entry makes any pending task for an older id see the view as reused and
			// drop its result.
			imageViews.remove(imageView);
			imageView.setImageBitmap(bitmap);
			if (onFinish!=null) onFinish.ImageLoaded(imageView, cacheFile,true);
			return;
		}
		// Recorded before the disk and network paths so a queued task can tell whether this view
		// still wants this id.
		imageViews.put(imageView, id);


		
		if(cacheFile.exists()) {
			// An existing cache file is shown by URI directly, without decoding into the memory
			// cache.
			imageView.setImageURI( Uri.fromFile(cacheFile));
			if (onFinish!=null) onFinish.ImageLoaded(imageView, cacheFile,true);
		} else {
			imageView.setImageResource(defaultImgId);
			// Without a usable url no download is queued, and the callback gets a null file with
			// the default image in place.
			if (Helpers.isSet(url)) {
				PhotoToLoad p = new PhotoToLoad(url, id, imageView,onFinish);	
				executorService.submit(new PhotosLoader(p));
			} else {
				if (onFinish!=null) onFinish.ImageLoaded(imageView, null,true);
			}
		}
	}
	public void DisplayImage(String url,String id, ImageView imageView) {
		DisplayImage(url, id, imageView,null);
	}

	private class PhotoToLoad {

		public ImageCallback onFinish;
		public String url;
		public String id;
		public ImageView imageView;

		public PhotoToLoad(String u,String id, ImageView i,ImageCallback onFinish){
			url=u; 
			this.id=id; 
			imageView=i;
			this.onFinish=onFinish;
		}
	}

	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		PhotosLoader(PhotoToLoad photoToLoad){
			this.photoToLoad=photoToLoad;
		}

		@Override
		public void run() {
			// Only checked before the download; BitmapDisplayer checks again on the UI thread
			// before touching the view.
			if(imageViewReused(photoToLoad))
				return;
			File f=downloadAndGetPath(photoToLoad.url,photoToLoad.id);
			BitmapDisplayer bd=new BitmapDisplayer(f, photoToLoad);
			Activity a=(Activity)photoToLoad.imageView.getContext();
			a.runOnUiThread(bd);
		}
	}

	private File downloadAndGetPath(String url, String id) {
		File tempfile;
		try {
			Bitmap bitmap=null;
			File cacheFile=fileCache.getCacheDir();
			tempfile= new File(cacheFile,id+"_temp");

			// Both timeouts are 30 s; the response is copied whole into the temp file before
			// decoding.
			HttpURLConnection con=(HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.setInstanceFollowRedirects(true);
			InputStream is = con.getInputStream();
			OutputStream os = new FileOutputStream(tempfile);
			Utils.CopyStream(is, os);
			os.close();
			bitmap = decodeFile(tempfile);
			// An undecodable download is deleted and yields null, so nothing is written to the
			// cache file.
			if (bitmap==null) { tempfile.delete(); return null; }
			cacheFile=fileCache.getFile(url, id);
			os = new FileOutputStream(cacheFile);
			if (bitmap!=null) bitmap.compress(Bitmap.CompressFormat.PNG	, 90, os);
			// The bitmap goes into memory before the displayer runs, so BitmapDisplayer normally
			// finds it there instead of reading the file.
			memoryCache.put(id, bitmap);
			os.close();
			tempfile.delete();
			
			return cacheFile;
			
		} catch (Exception ex){
			// Any exception yields null, which the displayer turns into the default image.
			ex.printStackTrace();
			return null;
		}
	}
	//decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f){
		try {
			//decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// Header-only pass for the size; the file is opened again for the real decode.
			BitmapFactory.decodeStream(new FileInputStream(f),null,o);

			//Find the correct scale value. It should be the power of 2.
			int scale=1;
			int maxWidth=o.outWidth;
			int maxHeight=o.outHeight;
			if (requiredSize>0) {
				while(true){
					// Same halving rule as the other loader. Example, 400x300 with requiredSize
					// 70: 200x150 (scale 2), 100x75 (4), then 50 is at most 70, so scale is 4.
					if(maxWidth/2<=requiredSize || maxHeight/2<=requiredSize)
						break;
					maxWidth/=2;
					maxHeight/=2;
					scale*=2;
				}
			}
			//decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize=scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {}
		return null;
	}

	boolean imageViewReused(PhotoToLoad photoToLoad){
		String tag=imageViews.get(photoToLoad.imageView);
		// A view missing from the map, or mapped to another id, counts as reused.
		if(tag==null || !tag.equals(photoToLoad.id))
			return true;
		return false;
	}

	//Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable
	{
		File file;
		PhotoToLoad photoToLoad;
		public BitmapDisplayer(File f, PhotoToLoad p){file=f;photoToLoad=p;}
		public void run()
		{
			if(imageViewReused(photoToLoad))
				return;
			// Prefers the memory cache, then the downloaded file by URI, and falls back to the
			// default image when the download returned null.
			Bitmap bitmap = memoryCache.get(photoToLoad.id);
			if(bitmap!=null) {
				photoToLoad.imageView.setImageBitmap(bitmap);
			} else if(file==null) {
				photoToLoad.imageView.setImageResource(defaultImgId);
			} else {
				photoToLoad.imageView.setImageURI(Uri.fromFile(file));
			}
			// Clearing the entry ends the pending state, so a later DisplayImage with the same id
			// runs again rather than returning early.
			imageViews.remove(photoToLoad.imageView); //loading of this view is done
			if (photoToLoad.onFinish!=null) photoToLoad.onFinish.ImageLoaded(photoToLoad.imageView,file,false);
		}
	}

	/**
	 * file is null when no url was set or the download failed; fromCache is true only for results
	 * given inside DisplayImage.
	 */
	public static interface ImageCallback {
		public void ImageLoaded(ImageView imageView,File file,boolean fromCache);
	}
}
