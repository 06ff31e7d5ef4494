/*
 * A single row that shows one download option and starts that download when its button is pressed.
 * bind stores the option, the shared video info and a listener, then fills the quality, type and
 * size labels; a null option hides the row. On click, the row first notifies the listener, which
 * in YtbVideoActivity closes the screen. It then hands the download manager the download URL, a
 * file name built from title and type, a video MIME type and the size.
 */
package com.norvara.browser.ytbdownload;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.downcenter.DownloadManager;
import com.norvara.browser.kklibrary.bean.YouTubeVidVo;
import com.norvara.browser.utils.FileSizeFormatter;

public class YtbVideoItem extends LinearLayout implements View.OnClickListener {
    private TextView qualityText;
    private TextView typeText;
    private TextView sizeText;
    private TextView downloadButton;

    private YouTubeVidVo.DownloadInfo downloadInfo;
    private YouTubeVidVo.VideoInfo videoInfo;

    private DownloadStartListener listener;

    public YtbVideoItem(Context context) {
        this(context, null);
    }

    public YtbVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates the row's children into this layout itself, so the view ids below belong to
        // that inflated layout.
        inflate(getContext(), R.layout.f7, this);

        qualityText = (TextView) findViewById(R.id.rw);
        typeText = (TextView) findViewById(R.id.rx);
        sizeText = (TextView) findViewById(R.id.ry);

        downloadButton = (TextView) findViewById(R.id.rz);

        downloadButton.setOnClickListener(this);
    }

    public void bind(YouTubeVidVo.DownloadInfo downloadInfo, YouTubeVidVo.VideoInfo videoInfo, DownloadStartListener listener) {
        this.downloadInfo = downloadInfo;
        this.videoInfo = videoInfo;
        this.listener = listener;
        if (this.downloadInfo == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            String quality = downloadInfo.getQuality();
            // An empty quality or type keeps whatever text the label already had.
            if (!TextUtils.isEmpty(quality)) {
                qualityText.setText(quality);
            }

            String type = downloadInfo.getType();
            if (!TextUtils.isEmpty(type)) {
                typeText.setText(type);
            }


            String size = downloadInfo.getSize();
            if (TextUtils.isEmpty(size)) {
                sizeText.setText("UnKnown");
            } else {
                // The size string must parse as a long; a non-numeric value throws
                // NumberFormatException here.
                sizeText.setText(FileSizeFormatter.format(Long.parseLong(size)));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only works after bind: downloadInfo and videoInfo are used without null checks, and an
        // empty link makes the tap do nothing.
        if (!TextUtils.isEmpty(downloadInfo.getUrl())) {
            if(listener != null){
                // The listener is told before the download is queued, so the screen may already be
                // finishing when startDownload runs.
                listener.onDownloadStarted();
            }

            String userAgent = "youtube.com";
            String type = downloadInfo.getType();
            // Example: title Clip and type MP4 give attachment;filename="Clip.mp4"; an empty type
            // drops the extension.
            String contentDisposition = "attachment;filename=\"" + downloadInfo.getTitle() + (TextUtils.isEmpty(type) ? "" : "." + type.toLowerCase()) + "\"";
            // Unlike the file name, the MIME type keeps the type's original case, so MP4 gives
            // video/MP4.
            String mimetype = "video/" + downloadInfo.getType();
            // The first argument is the page URL from videoInfo and the second the direct file
            // link; a missing size is sent as 0.
            DownloadManager.startDownload(videoInfo.getUrl(), downloadInfo.getUrl(), null, userAgent, contentDisposition, mimetype
                    , Long.parseLong(TextUtils.isEmpty(downloadInfo.getSize()) ? "0" : downloadInfo.getSize()));
        }
    }
}
