package com.norvara.browser.imagebrowse;

import java.io.Serializable;
import java.util.List;

/**
 * The album's image list as handed to ImageBrowseGalleryActivity (extra "image_list").
 */
public class ImageListData implements Serializable {
    public List<ImageInfo> imgs;

    public ImageListData(List<ImageInfo> imgs) {
        this.imgs = imgs;
    }
}
