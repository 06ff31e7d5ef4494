/*
 * Mutable value object carrying what to share: a title, a link, an optional image Uri, a text body
 * and a type code.
 */
package com.norvara.browser.video.share;

import android.net.Uri;

public class ShareContent {
    public static final int TYPE_URL = 1;
    public static final int TYPE_IMAGE = 3;

    private String title;
    private String shareUrl;
    private Uri imageUri;
    private String content;
    /**
     * Defaults to TYPE_URL; ShareDialog also stores its own share mode 2 here as a type.
     */
    private int type = TYPE_URL;
    /**
     * Never set in this class, so it stays false and only appears in toString.
     */
    private boolean isLocal;

    /**
     * Content stays null until setContent is called.
     */
    public ShareContent(String title) {
        this.title = title;
    }

    public ShareContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String text) {
        this.content = text;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public String toString() {
        return "ShareContent{" +
                "isLocal=" + isLocal +
                ", title='" + title + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", imgUri=" + imageUri +
                ", content='" + content + '\'' +
                ", type=" + type +
                '}';
    }
}
