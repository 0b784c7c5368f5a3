package app.imagecache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Abstract implementation of {@linkplain DiskCache disk cache}. Checks the constructor arguments for extended
 * classes.
 */
public abstract class AbstractDiskCache implements DiskCache {

	/**
	 * @param cacheDir		Directory for file caching
	 * @param reserveCacheDir Reserve directory for file caching
	 * @param fileNameGenerator		Name generator for cached files
	 */
	public AbstractDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		// Only cacheDir and fileNameGenerator are required. reserveCacheDir is not checked and may
		// be null. Nothing is stored here, so subclasses keep their own references.
		if (cacheDir == null) {
			throw new IllegalArgumentException("cacheDir argument must be not null");
		}
		if (fileNameGenerator == null) {
			throw new IllegalArgumentException("fileNameGenerator argument must be not null");
		}
	}
	
	public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
}
