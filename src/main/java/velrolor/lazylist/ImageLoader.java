/*
 * Loads images into ImageView widgets on a pool of five worker threads, keeping decoded bitmaps in
 * a memory cache keyed by filename and downloaded files in a file cache. DisplayImage records the
 * filename each view last asked for, then shows a memory hit at once or the default image while a
 * PhotosLoader task runs. The task reads the cache file or downloads it, decodes it at reduced
 * size, stores it in memory and posts a BitmapDisplayer to the UI thread. All threads share the
 * view-to-filename map, and each stage checks it so a recycled view never shows a stale image.
 */
package velrolor.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@Deprecated
public class ImageLoader {

	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	/**
	 * Weak keys let views that are no longer referenced drop out, and the synchronized wrapper is
	 * needed because the UI thread and the workers both use the map; each value is the latest
	 * filename requested for that view.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executorService;
	int defaultImgId;
	/**
	 * Target edge in pixels for downscaling in decodeFile; zero or less decodes at full size.
	 */
	int requiredSize=70;

	public ImageLoader(Context context,int defaultImgId){
		init(context, defaultImgId,null);
	}
	public ImageLoader(Context context,int defaultImgId,int requiredSize){
		this.requiredSize=requiredSize;
		init(context, defaultImgId,null);
	}
	public ImageLoader(Context context,int defaultImgId,int requiredSize,File targetDirectory){
		this.requiredSize=requiredSize;
		init(context, defaultImgId,targetDirectory);
	}
	private void init(Context context,int defaultImgId,File targetDirectory) {
		fileCache=new FileCache(context,targetDirectory);
		executorService=Executors.newFixedThreadPool(5);
		this.defaultImgId=defaultImgId;
	}

	public void DisplayImage(String url,String filename, ImageView imageView)
	{
		// Registered before any lookup, so a task already queued for this view with another
		// filename finds the new value and gives up.
		imageViews.put(imageView, filename);
		Bitmap bitmap=memoryCache.get(filename);
		if(bitmap!=null)
			imageView.setImageBitmap(bitmap);
		else
		{
			queuePhoto(url,filename, imageView);
			imageView.setImageResource(defaultImgId);
		}
	}

	private void queuePhoto(String url,String id, ImageView imageView)
	{
		PhotoToLoad p=new PhotoToLoad(url, id,imageView);
		executorService.submit(new PhotosLoader(p));
	}

	//Task for the queue
	private class PhotoToLoad
	{
		public String url;
		public String id;
		public ImageView imageView;

		public PhotoToLoad(String u,String id, ImageView i){
			url=u; 
			this.id=id;
			imageView=i;
		}
	}

	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		PhotosLoader(PhotoToLoad photoToLoad){
			this.photoToLoad=photoToLoad;
		}

		@Override
		public void run() {
			// Checked before the costly load to skip reassigned views, and again after it, because
			// the view may be reassigned during a download.
			if(imageViewReused(photoToLoad))
				return;
			Bitmap bmp=getBitmap(photoToLoad.url,photoToLoad.id);
			memoryCache.put(photoToLoad.id, bmp);
			if(imageViewReused(photoToLoad))
				return;
			BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad);
			// The cast requires the view to have been created with an Activity context; views may
			// only be changed on the UI thread, hence runOnUiThread.
			Activity a=(Activity)photoToLoad.imageView.getContext();
			a.runOnUiThread(bd);
		}
	}

	private Bitmap getBitmap(String url, String id) 	{
		// The file cache is tried first; decodeFile returns null when that file does not exist,
		// which leads on to the download.
		File f=fileCache.getFile(url,id);

		//from SD cache
		Bitmap b = decodeFile(f);
		if(b!=null)
			return b;

		//from web
		try {
			Bitmap bitmap=null;
			// The download lands in a temp file, is decoded downscaled, and is then written as PNG
			// under the id in the cache directory, so later reads get the already scaled image.
			File tempfile = new File(fileCache.getCacheDir(),id+"_temp");
			
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used. 
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 2*60000;
			// Connect timeout is 30 s; read timeout is 2*60000 ms, that is 120 s.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        HttpClient client = new DefaultHttpClient(httpParameters);
			
			HttpGet h = new HttpGet(url);
			
			HttpResponse response = client.execute(h);
		
			if(response!=null)
			{
				InputStream is = response.getEntity().getContent();
				
				OutputStream os = new FileOutputStream(tempfile);
				Utils.CopyStream(is, os);
				os.close();
				bitmap = decodeFile(tempfile);
				FileOutputStream fos = new FileOutputStream(fileCache.getCacheDir()+"/"+id);
				bitmap.compress(Bitmap.CompressFormat.PNG	, 90, fos);
				fos.close();
				tempfile.delete();
				return bitmap;
			}
			
		} catch (Exception ex){
			// Any failure, network or decoding, yields null, which BitmapDisplayer turns into the
			// default image.
			ex.printStackTrace();
			return null;
		}
		
		return null;
	}

	//decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f){
		try {
			//decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the header for outWidth and outHeight without allocating
			// pixels; a second stream is opened because the first one has been consumed.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f),null,o);

			//Find the correct scale value. It should be the power of 2.
			int scale=1;
			int maxWidth=o.outWidth;
			int maxHeight=o.outHeight;
			if (requiredSize>0) {
				while(true){
					// Halves until the next halving would reach requiredSize on either side, so
					// both edges stay above it. Example, 1000x600 with requiredSize 70: 500x300
					// (scale 2), 250x150 (4), 125x75 (8), then 62 is at most 70, so scale is 8.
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
		// A view absent from the map, or mapped to another filename, counts as reused.
		if(tag==null || !tag.equals(photoToLoad.id))
			return true;
		return false;
	}

	//Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable
	{
		Bitmap bitmap;
		PhotoToLoad photoToLoad;
		public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
		public void run()
		{
			if(imageViewReused(photoToLoad))
				return;
			if(bitmap!=null)
				photoToLoad.imageView.setImageBitmap(bitmap);
			else
				photoToLoad.imageView.setImageResource(defaultImgId);
		}
	}

	/**
	 * Only the memory cache is cleared; files on disk stay.
	 */
	public void clearCache(){
		memoryCache.clear();
	}

}
