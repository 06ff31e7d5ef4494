/*
 * Drives the download screen for one video. It shows a loading message, starts a thumbnail load
 * and a video info request in parallel through the repository, and updates the attached view as
 * results arrive. The two callbacks share the thumbnail and infoLoaded fields, so the image
 * appears only after the info has succeeded, whichever result comes first. Each callback checks
 * for a null view, so results arriving after detach are dropped.
 */
package com.norvara.browser.ytbdownload;

import android.graphics.Bitmap;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.kklibrary.bean.YouTubeVidVo;

import java.util.List;

public class VideoPresenter {
    private YtbVideoView view;
    private VideoRepository repository;
    private Bitmap thumbnail;
    /**
     * Set only by a successful info response; it tells a late thumbnail whether it may be shown.
     */
    private boolean infoLoaded;

    public VideoPresenter(YtbVideoView view) {
        thumbnail = null;
        this.view = view;
        this.repository = new VideoRepository();
    }

    /**
     * Dropping both references makes pending callbacks skip their view updates; loadVideo must not
     * be called afterwards, since it uses view and repository without checks.
     */
    public void detach() {
        if (repository != null) {
            repository = null;
        }
        if (view != null) {
            view = null;
        }
    }

    public void loadVideo(String thumbnailUrl, String videoUrl) {
        // Resets the shared state before both requests start, so each load begins with no image
        // and no info.
        thumbnail = null;
        infoLoaded = false;
        view.hideThumbnail();
        view.hideContent();
        view.showMessage(1, KKApp.getAppContext().getResources().getString(R.string.c4));
        repository.loadThumbnail(thumbnailUrl, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                thumbnail = bitmap;
                // If the info has not arrived yet, the bitmap is only stored; the success callback
                // shows it later.
                if (view != null && infoLoaded && bitmap != null) {
                    view.showThumbnail(bitmap);
                }
            }
        });
        repository.fetchVideoInfo(videoUrl, new VideoInfoCallback() {
            @Override
            public void onSuccess(List<YouTubeVidVo.DownloadInfo> downloadInfos, YouTubeVidVo.VideoInfo videoInfo) {
                if (view != null) {
                    infoLoaded = true;
                    view.hideMessage();
                    // Covers the thumbnail finishing first; if it is still loading, it is shown on
                    // arrival because infoLoaded is now true.
                    if (thumbnail != null) {
                        view.showThumbnail(thumbnail);
                    } else {
                        view.hideThumbnail();
                    }
                    view.showContent();
                    view.showItems(downloadInfos, videoInfo);
                }
            }

            // Server errors and transport failures produce the same message and the same hidden
            // layout.
            @Override
            public void onError(String error) {
                if (view != null) {
                    view.hideThumbnail();
                    view.hideContent();
                    view.showMessage(2, KKApp.getAppContext().getResources().getString(R.string.c3));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (view != null) {
                    view.hideThumbnail();
                    view.hideContent();
                    view.showMessage(2, KKApp.getAppContext().getResources().getString(R.string.c3));
                }
            }
        });
    }
}
