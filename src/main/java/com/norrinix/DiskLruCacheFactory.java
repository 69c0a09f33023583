/*
 * Builds a disk cache factory by passing DiskCacheFactory a directory getter and a size limit. The
 * getter resolves the directory lazily: each time it is called it asks the context for its cache
 * directory and returns null if there is none, a named subdirectory inside it, or the cache
 * directory itself when the name is null.
 */
package com.norrinix;

import android.content.Context;

import java.io.File;

/** Creates a disk cache located in a directory inside the application's cache directory. */
public final class DiskLruCacheFactory extends DiskCacheFactory {

    public DiskLruCacheFactory(Context context) {
        // The defaults are the image_manager_disk_cache subdirectory and 250 * 1024 * 1024 =
        // 262,144,000 bytes.
        this(context, "image_manager_disk_cache", 250 * 1024 * 1024);
    }

    public DiskLruCacheFactory(Context context, long diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public DiskLruCacheFactory(final Context context, final String diskCacheName, long diskCacheSize) {
        super(
                new CacheDirectoryGetter() {
                    @Override
                    public File getCacheDirectory() {
                        File cacheDirectory = context.getCacheDir();
                        if (cacheDirectory == null) {
                            return null;
                        }
                        if (diskCacheName != null) {
                            return new File(cacheDirectory, diskCacheName);
                        }
                        return cacheDirectory;
                    }
                },
                diskCacheSize);
    }
}
