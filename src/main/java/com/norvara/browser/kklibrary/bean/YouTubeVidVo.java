package com.norvara.browser.kklibrary.bean;

import java.util.List;

/**
 * The server's answer for a YouTube video: an error text, or the download links and the video's
 * page URL.
 */
public class YouTubeVidVo {
    private String error;
    private List<DownloadInfo> download_links;
    private VideoInfo info;

    public String getError() {
        return error;
    }

    public List<DownloadInfo> getDownload_links() {
        return download_links;
    }

    public VideoInfo getInfo() {
        return info;
    }

    /** One downloadable stream; size is the byte count as text. */
    public static class DownloadInfo {
        private String quality;
        private String type;
        private String size;
        private String url;
        private String title;

        public String getQuality() {
            return quality;
        }

        public String getType() {
            return type;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class VideoInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
