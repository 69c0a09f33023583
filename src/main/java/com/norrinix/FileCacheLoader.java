/*
 * Finds previously cached files in the disk cache and starts loading one. startNext walks each
 * pair of cache key and registered resource class, builds a DataKey from the pair plus the
 * helper's size, signature, transformation and options, and on a cache hit tries the File model
 * loaders for that file in order. The first loader whose fetcher data class has a load path starts
 * fetching with this object as callback. onDataReady and onLoadFailed then forward the result with
 * the RESOURCE_DISK_CACHE source. The index fields persist between calls, so a later startNext
 * resumes where the previous one stopped.
 */
package com.norrinix;

import com.norrinix.thirdparty.glide.load.DataSource;

import java.io.File;
import java.util.List;

/**
 * Loads data from cached files of the resource disk cache using {@link
 * ModelLoader}s registered for {@link File}.
 */
public class FileCacheLoader implements FetcherGenerator, DataFetcher.Callback<Object> {

    public final DecodeHelper helper;
    public final FetcherGenerator.Callback callback;

    public int sourceIdIndex;

    // Guaranteed to be non-null by the time a LoadData is successfully returned.
    public ModelLoaderKey key;

    /**
     * Starts at -1 so that the first loop increment selects resource class 0 for cache key 0.
     */
    public int sourceIndex = -1;
    public List<ModelLoader<File, ?>> loaders;
    public int loaderIndex;
    public volatile ModelLoader.LoadData<?> loadData;
    public File cacheFile;
    public DataKey dataKey;

    public FileCacheLoader(DecodeHelper helper, FetcherGenerator.Callback cb) {
        this.helper = helper;
        this.callback = cb;
    }

    @Override
    public boolean startNext() {
        List<ModelLoaderKey> sourceIds = helper.getCacheKeys();
        if (sourceIds.isEmpty()) {
            return false;
        }
        List<Class<?>> resourceClasses = helper.getRegisteredResourceClasses();
        if (resourceClasses.isEmpty()) {
            // With no resource classes, a File transcode target is simply a miss, but any other
            // target means no decode path exists, so startNext throws.
            if (File.class.equals(helper.getTranscodeClass())) {
                return false;
            }
            throw new IllegalStateException(
                    "Failed to find any load path from " + helper.getModelClass() + " to " + helper.getTranscodeClass());
        }

        // Example with 2 cache keys and 3 resource classes: the pairs run (0,0), (0,1), (0,2),
        // (1,0), (1,1), (1,2), then the next increment pushes sourceIdIndex to 2 and startNext
        // returns false. A hit whose loader list is empty keeps the loop going.
        while (loaders == null || !hasNextModelLoader()) {
            sourceIndex++;
            if (sourceIndex >= resourceClasses.size()) {
                sourceIdIndex++;
                if (sourceIdIndex >= sourceIds.size()) {
                    return false;
                }
                sourceIndex = 0;
            }

            ModelLoaderKey sourceId = sourceIds.get(sourceIdIndex);
            Class<?> resourceClass = resourceClasses.get(sourceIndex);
            Transformation<?> transformation = helper.getTransformation(resourceClass);

            dataKey =
                    new DataKey(
                            helper.getArrayPool(),
                            sourceId,
                            helper.getSignature(),
                            helper.getWidth(),
                            helper.getHeight(),
                            transformation,
                            resourceClass,
                            helper.getOptions());
            cacheFile = helper.getDiskCache().get(dataKey);
            if (cacheFile != null) {
                this.key = sourceId;
                loaders = helper.getModelLoaders(cacheFile);
                loaderIndex = 0;
            }
        }

        // Cleared first so that cancel does not act on a fetcher from an earlier attempt.
        loadData = null;
        boolean started = false;
        while (!started && hasNextModelLoader()) {
            ModelLoader<File, ?> modelLoader = loaders.get(loaderIndex++);
            loadData =
                    modelLoader.buildLoadData(
                            cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
            // Null load data, or a data class with no load path, moves on to the next loader. If
            // none starts, false is returned and loaderIndex stays at the end of this file's
            // loaders.
            if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                started = true;
                loadData.fetcher.loadData(helper.getPriority(), this);
            }
        }
        return started;
    }

    private boolean hasNextModelLoader() {
        return loaderIndex < loaders.size();
    }

    @Override
    public void cancel() {
        // Reading the volatile field once into a local means a concurrent reset to null cannot
        // land between the null check and the cancel call.
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        // Success reports the source key chosen at the cache hit, while failure reports the full
        // DataKey.
        callback.onDataFetcherReady(key, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, dataKey);
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        callback.onDataFetcherFailed(dataKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }
}
