// Stand-in for the obfuscated image loader's configuration and its builder (outside code); hands
// on to Universal Image Loader's ImageLoaderConfiguration.
package com.nostra13.imageloader.core;

import android.content.Context;

import com.nostra13.imageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public final class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration config;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration config) {
        this.config = config;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        /** Thread priority of the loading threads. */
        public Builder a(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        /** Keeps one size of each image in the memory cache. */
        public Builder a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder a(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        public Builder a(QueueProcessingType type) {
            builder.tasksProcessingOrder(
                    com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(type.name()));
            return this;
        }

        public ImageLoaderConfiguration b() {
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
