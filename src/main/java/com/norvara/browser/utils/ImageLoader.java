/*
 * Wraps Glide for three jobs: loading a URL into an ImageView as a circle-cropped, disk-cached
 * image; fetching a full-size Bitmap and reporting it through a DownloadCallback; and saving that
 * bitmap into the download directory. cacheImage chains them: loadBitmap delivers the bitmap,
 * TaskRunner.execute writes the file, then TaskRunner.post runs the media insert and the success
 * callback. Every failure path reports onError with an empty string.
 */
package com.norvara.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvara.browser.R;
import com.norvara.browser.callbacks.DownloadCallback;
import com.norvara.browser.database.MediaScanner;
import com.norvara.browser.kklibrary.utils.CircleTransformation;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.TaskRunner;

public class ImageLoader
{
    private static DrawableTypeRequest<String> buildRequest(Context context, String url)
    {
        return Glide.with(context).load(url);
    }

    public static void loadImage(Context context, String url, ImageView imageView)
    {
        // A null ImageView is rejected up front with IllegalArgumentException instead of reaching
        // Glide.
        if (imageView == null)
        {
            throw new IllegalArgumentException("loadImage argument error");
        } else
        {
            // The placeholder drawable shows until the load finishes, and CircleTransformation
            // crops the result before it cross-fades into the view.
            buildDiskCachedRequest(context, url).placeholder(R.drawable.ao).transform(new BitmapTransformation[] {
                new CircleTransformation(context)
            }).into(imageView);
            return;
        }
    }

    private static DrawableRequestBuilder<String> buildDiskCachedRequest(Context context, String url)
    {
        // DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk, so
        // later loads of the same URL can reuse either.
        return buildRequest(context, url).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade();
    }

	/**
     * 缓存图片
     */
    public static void cacheImage(final Context context, final String url, final DownloadCallback<String> callback)
    {
        loadBitmap(context, url, new DownloadCallback<Bitmap>() {

            @Override
            public void onResult(final Bitmap bitmap)
            {
                // A null bitmap counts as failure before any file work starts.
                if (bitmap == null) {
                    callback.onError("");
                    return;
                }
                TaskRunner.execute(new Runnable() {

                    @Override
                    public void run() {
                        String imgName = FileSizeFormatter.getFileName(url);
                        // When no name can be taken from the URL, a timestamp name such as
                        // "images_" plus the current milliseconds is used.
                        if(imgName == null ) {
                            imgName = "images_" + System.currentTimeMillis();
                        }
                        FileSizeFormatter.saveBitmap(bitmap, DownloadPathManager.getInstance().getDownloadPath(),
                        		imgName);
                        // The path handed to MediaScanner is the download directory string
                        // followed directly by imgName.
                        final String path = DownloadPathManager.getInstance().getDownloadPath() + imgName;
                        // Posted only after saveBitmap has returned, so the media insert and
                        // onResult run after the file write finishes.
                        TaskRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                MediaScanner.getInstance(context).insertMedia(path);
                                callback.onResult("");
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String res)
            {
                callback.onError("");
            }

        });
    }
    /**
     * 下载图片
     */
    public static Bitmap loadBitmap(Context context, String url, final DownloadCallback<Bitmap> callback)
    {
        // The return value is always null; the bitmap reaches the caller only through
        // callback.onResult, asynchronously.
        if (url != null) {
            try {
				Glide.with(context)
						.load(url)
						.asBitmap()
						.listener(new RequestListener<String, Bitmap>() {
							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {

								callback.onResult(resource);
								// Returning false from both listener methods leaves the event
								// unconsumed, so Glide continues its own handling of the target.
								return false;
							}

							@Override
							public boolean onException(Exception e, String model,
									Target<Bitmap> target,
									boolean isFirstResource) {
								callback.onError("");
								return false;
							}
						}).into(Target.SIZE_ORIGINAL,
								Target.SIZE_ORIGINAL);
            } catch (Exception e) {
				e.printStackTrace();
				// An exception thrown while building or starting the request is routed to onError
				// as well.
				callback.onError("");
			}
        } else {
            // A null URL fails at once without touching Glide.
            callback.onError("");
        }
        return null;
    }

}
