package com.norvara.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvara.browser.R;
import com.norvara.browser.callbacks.DownloadCallback;
import com.norvara.browser.database.MediaScanner;
import com.norvara.browser.kklibrary.utils.CircleTransformation;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.TaskRunner;

public class ImageLoader
{
    private static d_2 buildRequest(Context context, String str)
    {
        return g_2.b(context).a(str);
    }

    public static void loadImage(Context context, String str, ImageView imageView)
    {
        if (imageView == null)
        {
            throw new IllegalArgumentException("loadImage argument error");
        } else
        {
            buildDiskCachedRequest(context, str).a(R.drawable.ao).a(new com.bumptech.glide.load.resource.bitmap.d[] {
                new CircleTransformation(context)
            }).a(imageView);
            return;
        }
    }

    private static c_2 buildDiskCachedRequest(Context context, String str)
    {
        return buildRequest(context, str).a(DiskCacheStrategy.ALL).c();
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
                if (bitmap != null) {
                    callback.onResult("");
                } else {
                    callback.onError("");
                }
                TaskRunner.execute(new Runnable() {

                    @Override
                    public void run() {
                        String imgName = FileSizeFormatter.extractFileName(url);
                        if(imgName == null ) {
                            imgName = "images_" + System.currentTimeMillis();
                        }
                        FileSizeFormatter.saveBitmap(bitmap, DownloadPathManager.getInstance().getDownloadPath(),
                        		imgName);
                        MediaScanner.getInstance(context).insertMedia(DownloadPathManager.getInstance().getDownloadPath() + imgName);
						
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
        if (url != null) {
            try {
				g_2.b(context)
						.a(url)
						.h()
						.a(new com.bumptech.glide.request.e<String, Bitmap>() {
							@Override
							public boolean a(Bitmap resource,
									String model, com.bumptech.glide.request.b.j<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {

								callback.onResult(resource);
								return false;
							}

							@Override
							public boolean a(Exception e, String model,
									com.bumptech.glide.request.b.j<Bitmap> target,
									boolean isFirstResource) {
								callback.onError("");
								return false;
							}
						}).c(Integer.MIN_VALUE,
								Integer.MIN_VALUE);
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
        return null;
    }

}
