package com.norvara.browser.imagebrowse;

import java.io.Serializable;

/**
 * One album image from the page's image list: its URL and size, and its author's picture and name.
 */
public class ImageInfo implements Serializable {
    public String url;
    public int width;
    public int height;
    public String profPic;
    public String username;

    public ImageInfo(String url, int width, int height, String profPic, String username) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.profPic = profPic;
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public String getProfPic() {
        return profPic;
    }

    public String getUsername() {
        return username;
    }
}
