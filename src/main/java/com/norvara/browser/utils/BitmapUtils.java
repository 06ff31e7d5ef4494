package com.norvara.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Decodes and scales bitmaps. A target width or height of 0 or less (a layout's MATCH_PARENT or
 * WRAP_CONTENT) keeps the bitmap's own size.
 */
public class BitmapUtils {

    /** The view as it is drawn now, or null when it has no size. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Decodes the stream and scales the result to width x height. */
    public static Bitmap scaleBitmap(InputStream in, int width, int height) {
        return resize(BitmapFactory.decodeStream(in), width, height);
    }

    /**
     * Decodes the file at path, subsampled to about width x height; exact also scales the result
     * to exactly that size. Null when the file isn't an image.
     */
    public static Bitmap scaleBitmap(String path, int width, int height, boolean exact) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return exact ? resize(bitmap, width, height) : bitmap;
    }

    /** Re-encodes the bitmap as JPEG of the given quality and decodes it at width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] data = out.toByteArray();
        return resize(BitmapFactory.decodeByteArray(data, 0, data.length), width, height);
    }

    private static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
