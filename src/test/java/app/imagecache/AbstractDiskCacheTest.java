/*
 * Checks that the AbstractDiskCache constructor refuses a null cache directory and a null
 * file-name generator, each with IllegalArgumentException.
 */
package app.imagecache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;

public class AbstractDiskCacheTest {

    /**
     * Subclass whose operations all do nothing or return null or false, so only the base
     * constructor's argument checks run; it passes null as the second constructor argument every
     * time.
     */
    static class NoDiskCache extends AbstractDiskCache {
        NoDiskCache(File cacheDir, FileNameGenerator fileNameGenerator) {
            super(cacheDir, null, fileNameGenerator);
        }
        public File getDirectory() { return null; }
        public File get(String imageUri) { return null; }
        public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) { return false; }
        public boolean save(String imageUri, Bitmap bitmap) { return false; }
        public boolean remove(String imageUri) { return false; }
        public void close() { }
        public void clear() { }
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCacheWithoutDirIsRefused() {
        // Only the directory is missing here, with a real generator, so the failure can come only
        // from the directory check.
        new NoDiskCache(null, new HashCodeFileNameGenerator());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCacheWithoutNameGeneratorIsRefused() {
        new NoDiskCache(new File("cache"), null);
    }
}
