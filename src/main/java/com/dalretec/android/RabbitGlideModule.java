/*
 * Configures Glide for the whole app through its annotation processor: images are cached on disk
 * in the app's internal cache directory and are decoded as RGB_565 by default.
 */
package com.dalretec.android;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class RabbitGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        // RGB_565 takes 2 bytes per pixel instead of 4, so a 1000 by 1500 poster needs about 3 MB
        // of memory rather than 6 MB.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }
}
