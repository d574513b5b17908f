package com.norrovex.base.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import d.b.a.d_2;
import d.b.a.p.p.a0.k;
import d.b.a.p.p.b0.f_2;
import d.b.a.p.p.b0.g_2;
import d.b.a.p.p.b0.i;
import d.b.a.r.a_2;
import d.n.a.n.ImageConfig;
import d.n.a.n.ImageHelper;
import d.n.a.n.ImageLoader;
import d.n.a.n.OkHttpProvider;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public final class LiveGlideModule extends a_2 {

    @Override
    public void a(Context context, d_2 builder) {
        ImageLoader.init();
        ImageHelper.init();
        ImageConfig.init();

        i calculator = new i.a_2(context)
                .b(1f)
                .a();

        // 图片保存大小作了限制
        long mDiskCacheSize = 50 * 1024 * 1024;

        String path = context.getCacheDir().getAbsolutePath();

        builder.d(new g_2(calculator.d()));// 自定义的大小
        builder.b(new k(calculator.b()));// 自定义的大小
        builder.c(new f_2(context, path, mDiskCacheSize));
    }

    @Override
    public void b(@NonNull Context context, @NonNull d.b.a.c_2 glide, @NonNull d.b.a.i registry) {
        // Network image loads are routed through the shared OkHttp client.
        OkHttpClient client = OkHttpProvider.get();
        registry.r(d.b.a.p.q.g_2.class, InputStream.class, new d.b.a.o.a.c_2.a_2(client));
    }

    @Override
    public boolean c() {
        return false;
    }
}
