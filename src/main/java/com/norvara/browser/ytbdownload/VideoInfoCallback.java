/*
 * Reports a video info request as parsed links and details, a reported error, or a transport
 * failure.
 */
package com.norvara.browser.ytbdownload;

import com.norvara.browser.kklibrary.bean.YouTubeVidVo;

import java.util.List;

public interface VideoInfoCallback {
    void onSuccess(List<YouTubeVidVo.DownloadInfo> downloadInfos, YouTubeVidVo.VideoInfo videoInfo);

    void onError(String error);

    void onFailure(Throwable t);
}
