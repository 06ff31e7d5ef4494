package com.norvara.browser.kklibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.b.g;
import com.norvara.browser.R;

public class ImageLoader {

    private static c_2 buildStringRequest(Context context, String url) {
        return buildRequest(context, url)
                .a(DiskCacheStrategy.ALL)
                .c();
    }

    private static d_2 buildRequest(Context context, Object model) {
        return g_2
                .b(context)
                .a(model);
    }

    public static void loadImage(Context context, int url, ImageView target, int errorHolder, int holder) {
        if (target == null) {
            throw new IllegalArgumentException("loadImage argument error");
        }

        if (!isContextValid(context)) {
            return;
        }

        buildRequest(context, Integer.valueOf(url))
                .a(holder)
                .b(errorHolder)
                .a(target);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        if (target == null) {
            throw new IllegalArgumentException("loadImage argument error");
        }

        if (!isContextValid(context)) {
            return;
        }

        buildStringRequest(context, url)
                .a(R.drawable.ao)
                .b(R.drawable.ao)
                .a(target);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView target, int placeholder, int errorHolder) {
        if (target == null) {
            throw new IllegalArgumentException("loadImage argument error");
        }

        if (!isContextValid(context)) {
            return;
        }
        buildRequest(context, url)
                .a(0.5f)
                .a(placeholder)
                .b(errorHolder)
                .c()
                .a(target);
    }

    public static void loadBitmap(Context context, String url, @NonNull g<Bitmap> simpleTarget) {
        if (!isContextValid(context)) {
            return;
        }

        buildRequest(context, url)
                .h()
                .a(simpleTarget);
    }

    private static boolean isContextValid(Context context) {
        return (context != null && !(context instanceof Activity))
                || (context != null && !((Activity) context).isFinishing());
    }
}
