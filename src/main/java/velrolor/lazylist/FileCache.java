package velrolor.lazylist;

import android.content.Context;

import java.io.File;

/**
 * Image files by id in targetDirectory, or in the application's cache directory when that is null.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context, File targetDirectory) {
		cacheDir = (targetDirectory != null) ? targetDirectory : context.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String url, String id) {
		return new File(cacheDir, id);
	}

	public File getCacheDir() {
		return cacheDir;
	}
}
