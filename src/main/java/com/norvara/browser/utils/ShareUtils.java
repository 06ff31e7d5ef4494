package com.norvara.browser.utils;

import android.app.Activity;
import android.net.Uri;

import com.norvara.browser.video.share.ShareContent;
import com.norvara.browser.video.share.ShareIntents;

import java.io.File;

/**
 * Shares a text with an image file to one app, through ShareIntents.
 */
public class ShareUtils {

    public static void shareToApp(Activity activity, String packageName, String text, String imagePath) {
        ShareContent content = new ShareContent(null, text);
        content.setType(ShareContent.TYPE_IMAGE);
        content.setImageUri(Uri.fromFile(new File(imagePath)));
        ShareIntents.shareToPackage(activity, packageName, content);
    }
}
