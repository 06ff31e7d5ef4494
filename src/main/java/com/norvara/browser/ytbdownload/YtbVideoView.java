/*
 * Display operations the presenter calls to switch between the loading or error message, the
 * thumbnail, and the list of download options.
 */
package com.norvara.browser.ytbdownload;

import android.graphics.Bitmap;

import com.norvara.browser.kklibrary.bean.YouTubeVidVo;

import java.util.List;

public interface YtbVideoView {
    void hideMessage();

    void showMessage(int type, String message);

    void showThumbnail(Bitmap bitmap);

    void showItems(List<YouTubeVidVo.DownloadInfo> downloadInfos, YouTubeVidVo.VideoInfo videoInfo);

    void hideThumbnail();

    void showContent();

    void hideContent();

}
