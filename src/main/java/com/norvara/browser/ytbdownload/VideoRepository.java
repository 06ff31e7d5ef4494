/*
 * Fetches the data behind the download screen: a thumbnail bitmap through the app image loader,
 * and video info through a Retrofit call whose endpoint depends on a settings flag. Both info
 * paths enqueue the call asynchronously and turn the response into one VideoInfoCallback method. A
 * null body or a non-empty error field becomes onError, a network failure becomes onFailure, and
 * anything else passes the download links and info to onSuccess. Callers get results only through
 * their callbacks.
 */
package com.norvara.browser.ytbdownload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.callbacks.DownloadCallback;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.kklibrary.bean.YouTubeVidVo;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.util.CryptoUtils;
import com.norvara.browser.utils.ImageLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoRepository {
    public void loadThumbnail(String url, BitmapCallback callback) {
        ImageLoader.loadBitmap(KKApp.getAppContext(), url, new DownloadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }

            // Failed loads are dropped, so the callback is never called and the caller never
            // learns of the failure.
            @Override
            public void onError(String error) {
            }
        });
    }

    public void fetchVideoInfo(String url, VideoInfoCallback callback) {
        // The flag picks between two endpoints: the first sends the raw URL, the second an encoded
        // URL plus a signature.
        if (SettingsManager.getInstance().isYoutubeApiEnabled()) {
            Call<YouTubeVidVo> call = ApiServiceProxy.getInstance().getVideoInfo(url);
            call.enqueue(new Callback<YouTubeVidVo>() {
                @Override
                public void onResponse(Call<YouTubeVidVo> call, Response<YouTubeVidVo> response) {
                    YouTubeVidVo youTubeVidVo = response.body();
                    // Retrofit also leaves the body null for non-success HTTP codes, so those end
                    // up here as onError too.
                    if (youTubeVidVo == null) {
                        callback.onError("body==null");
                    } else {
                        String error = youTubeVidVo.getError();
                        // A null or empty error field means success; the links list and info are
                        // passed on as the body returned them.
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
            // The signature is the MD5 hex of the raw url followed by a fixed suffix, while the
            // request itself carries encodedUrl.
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
                            // On this path the server's error text is replaced by a fixed message,
                            // while the first path forwards it.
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
