package com.norrinix;

/**
 * A factory that creates {@link ModelLoader}s for models of type T and data of type Y.
 *
 * @param <T> The model type of the created loader.
 * @param <Y> The data type of the created loader.
 */
public interface ModelLoaderFactory<T, Y> {
    /**
     * Creates a {@link ModelLoader}.
     *
     * @param multiFactory The factory that can be used to build other {@link ModelLoader}s.
     */
    @NonNull
    ModelLoader<T, Y> build(@NonNull MultiFactory multiFactory);

    void teardown();
}
