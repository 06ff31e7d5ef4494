package com.norvara.browser.database;

import android.content.Context;
import android.provider.MediaStore;

/** Media-store work of the image folder screen: the images of one folder (bucket), besides the file changes. */
public class MediaQueryHandler extends BaseFileQueryHandler {

    public MediaQueryHandler(Context context) {
        super(context);
    }

    public void queryBucket(long bucketId) {
        startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                "bucket_id=?", new String[]{String.valueOf(bucketId)}, "date_modified DESC");
    }
}
