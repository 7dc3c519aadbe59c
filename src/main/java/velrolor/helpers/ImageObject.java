package velrolor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageObject {
	//This is a class for passing around the necessary information for storing and fetching an image
		
	String _url;
	String _id;
	
	public ImageObject(String url, String id) {
		_url = url;
		_id = id;
	}
	
	public Bitmap GetImage(File directory) {
		// Reads the file named by the id inside the given directory, as ImageFetcher and
		// ImageDownloader save it; returns null when the file is missing or cannot be decoded.
		Bitmap bm = BitmapFactory.decodeFile(directory.toString() + "/" + _id);
		if(bm != null) {
			return bm;
		}else {
			return null;
		}
	}
	
	public String GetId() {
		return _id;
	}
	
	public String GetUrl() {
		return _url;
	}
}
