package com.norvara.browser.bean;

/** A media-store image folder (bucket): its id, name and folder path, the newest image as cover, and the count. */
public class ImageFolderInfo extends BaseFileClass {
    private String imagePath;
    private int imageCount;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
