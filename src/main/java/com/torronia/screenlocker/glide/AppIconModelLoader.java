/*
 * Glide model loader whose fetcher hands the model back unchanged as its data. A decoder, such as
 * one taking a package name string, can then work directly on the model.
 */
package com.torronia.screenlocker.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

public class AppIconModelLoader<T> implements ModelLoader<T, T> {
    @Override
    public DataFetcher<T> getResourceFetcher(final T model, int width, int height) {
        return new DataFetcher<T>() {
            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }
            @Override
            public T loadData(Priority priority) {
                // Nothing is fetched; the model itself is the data, so cleanup and cancel have
                // nothing to do.
                return model;
            }

            @Override
            public String getId() {
                // The model's toString becomes the fetcher id, so models with equal strings share
                // Glide cache entries.
                return model.toString();
            }
        };
    }
}
