package com.norvara.browser.ytbdownload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.request.b.g;
import com.norvara.browser.KKApp;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.kklibrary.bean.YouTubeVidVo;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.kklibrary.utils.ImageLoader;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.util.CryptoUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoRepository {
    public void loadThumbnail(String url, BitmapCallback callback) {
        ImageLoader.loadBitmap(KKApp.getAppContext(), url, new g<Bitmap>() {
            @Override
            public void a(Bitmap bitmap, com.bumptech.glide.request.a.c<? super Bitmap> transition) {
                callback.onBitmapLoaded(bitmap);
            }
        });
    }

    public void fetchVideoInfo(String url, VideoInfoCallback callback) {
        if (SettingsManager.getInstance().isYoutubeApiEnabled()) {
            Call<YouTubeVidVo> call = ApiServiceProxy.getInstance().getVideoInfo(url);
            call.enqueue(new Callback<YouTubeVidVo>() {
                @Override
                public void onResponse(Call<YouTubeVidVo> call, Response<YouTubeVidVo> response) {
                    YouTubeVidVo youTubeVidVo = response.body();
                    if (youTubeVidVo == null) {
                        callback.onError("body==null");
                    } else {
                        String error = youTubeVidVo.getError();
                        if (TextUtils.isEmpty(error)) {
                            List<YouTubeVidVo.DownloadInfo> downloadInfos = youTubeVidVo.getDownload_links();
                            YouTubeVidVo.VideoInfo videoInfo = youTubeVidVo.getInfo();
                            callback.onSuccess(downloadInfos, videoInfo);
                        } else {
                            callback.onError(error);
                        }
                    }
                }

                @Override
                public void onFailure(Call<YouTubeVidVo> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }
            });
        } else {
            String encodedUrl = CommonConstants.encode(url);
            String signSource = url + "_vcBrowser";
            Call<YouTubeVidVo> call = ApiServiceProxy.getInstance().getDownloadInfo(encodedUrl, CryptoUtils.md5HexOfText(signSource));
            call.enqueue(new Callback<YouTubeVidVo>() {
                @Override
                public void onResponse(Call<YouTubeVidVo> call, Response<YouTubeVidVo> response) {
                    YouTubeVidVo youTubeVidVo = response.body();
                    if (youTubeVidVo == null) {
                        callback.onError("parser error!");
                    } else {
                        String error = youTubeVidVo.getError();
                        if (TextUtils.isEmpty(error)) {
                            List<YouTubeVidVo.DownloadInfo> downloadInfos = youTubeVidVo.getDownload_links();
                            YouTubeVidVo.VideoInfo videoInfo = youTubeVidVo.getInfo();
                            callback.onSuccess(downloadInfos, videoInfo);
                        } else {
                            callback.onError("parser error!");
                        }
                    }
                }

                @Override
                public void onFailure(Call<YouTubeVidVo> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }
            });
        }
    }
}
