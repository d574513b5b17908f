/*
 * Configures the app-wide Glide image loader. applyOptions first runs the ImageLoader, ImageHelper
 * and ImageConfig init calls. It then sizes the memory cache and bitmap pool from
 * MemorySizeCalculator and sets up a 50 MiB disk cache. registerComponents replaces Glide's
 * default URL fetcher with an OkHttp loader built on the client from OkHttpProvider.
 */
package com.norrovex.base.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import d.n.a.n.ImageConfig;
import common.base.core.image.ImageHelper;
import d.n.a.n.ImageLoader;
import d.n.a.n.OkHttpProvider;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public final class LiveGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide calls applyOptions while building its singleton on first use, so these init calls
        // happen before the first image request.
        ImageLoader.init();
        ImageHelper.init();
        ImageConfig.init();

        // One screen's worth of full-colour bitmap bytes sets the pool budget; the memory cache
        // size keeps the calculator's own estimate.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setBitmapPoolScreens(1f)
                .build();

        // 图片保存大小作了限制
        long diskCacheSize = 50 * 1024 * 1024;

        String path = context.getCacheDir().getAbsolutePath();

        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));// 自定义的大小
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));// 自定义的大小
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, path, diskCacheSize));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient client = OkHttpProvider.get();
        // replace drops the built-in GlideUrl-to-InputStream loaders, so every network image fetch
        // goes through this OkHttp client and its configuration.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Skipping manifest parsing means Glide reads no modules declared in AndroidManifest, only
        // this annotated module.
        return false;
    }
}
