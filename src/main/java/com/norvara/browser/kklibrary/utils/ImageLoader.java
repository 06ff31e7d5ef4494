/*
 * Static Glide wrappers that load a resource id or URL string into an ImageView, or a URL into a
 * Bitmap target. Each public method first checks its context with isContextValid and does nothing
 * when that check fails. The ImageView variants throw on a null view before the context check.
 * loadImage(String) adds full disk caching and a cross-fade through buildStringRequest.
 */
package com.norvara.browser.kklibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norvara.browser.R;

public class ImageLoader {

    private static DrawableRequestBuilder<String> buildStringRequest(Context context, String url) {
        return buildRequest(context, url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade();
    }

    /**
     * Generic so one path serves both Integer resource ids and String URLs, with Glide choosing
     * the loader from the model type.
     */
    private static <T> DrawableTypeRequest<T> buildRequest(Context context, T model) {
        return Glide
                .with(context)
                .load(model);
    }

    public static void loadImage(Context context, int url, ImageView target, int errorHolder, int holder) {
        if (target == null) {
            throw new IllegalArgumentException("loadImage argument error");
        }

        if (!isContextValid(context)) {
            return;
        }

        // Boxed so that Glide treats the value as a resource id model.
        buildRequest(context, Integer.valueOf(url))
                .placeholder(holder)
                .error(errorHolder)
                .into(target);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        if (target == null) {
            throw new IllegalArgumentException("loadImage argument error");
        }

        if (!isContextValid(context)) {
            return;
        }

        buildStringRequest(context, url)
                .placeholder(R.drawable.ao)
                .error(R.drawable.ao)
                .into(target);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView target, int placeholder, int errorHolder) {
        if (target == null) {
            throw new IllegalArgumentException("loadImage argument error");
        }

        if (!isContextValid(context)) {
            return;
        }
        // Also requests a half-resolution thumbnail, shown while the full image loads.
        buildRequest(context, url)
                .thumbnail(0.5f)
                .placeholder(placeholder)
                .error(errorHolder)
                .crossFade()
                .into(target);
    }

    public static void loadBitmap(Context context, String url, @NonNull SimpleTarget<Bitmap> simpleTarget) {
        if (!isContextValid(context)) {
            return;
        }

        buildRequest(context, url)
                .asBitmap()
                .into(simpleTarget);
    }

    private static boolean isContextValid(Context context) {
        // Returns false for null. Any non-Activity context passes, while an Activity passes only
        // while it is not finishing.
        return (context != null && !(context instanceof Activity))
                || (context != null && !((Activity) context).isFinishing());
    }
}
