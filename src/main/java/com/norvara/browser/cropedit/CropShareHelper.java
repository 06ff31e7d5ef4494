package com.norvara.browser.cropedit;

import android.content.Context;
import android.net.Uri;

import com.norvara.browser.R;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.video.share.ShareContent;
import com.norvara.browser.video.share.ShareIntents;

import java.io.File;

/**
 * Shares the edited picture that CropShareView saved as DownloadPath/share_shot.png. reset() drops
 * the share content so the next share takes the newly saved picture.
 */
public class CropShareHelper {
    private static CropShareHelper instance;
    private ShareContent content;

    public static synchronized CropShareHelper getInstance() {
        if (instance == null) {
            instance = new CropShareHelper();
        }
        return instance;
    }

    public void reset() {
        content = null;
    }

    private ShareContent getContent(Context context) {
        if (content == null) {
            content = new ShareContent(context.getString(R.string.i5));
            // type 2: the image alone
            content.setType(2);
            content.setImageUri(Uri.fromFile(new File(DownloadPathManager.getInstance().getDownloadPath() + "share_shot.png")));
        }
        return content;
    }

    public void shareToFacebook(Context context) {
        ShareIntents.shareToFacebook(context, getContent(context));
    }

    public void shareToOthers(Context context) {
        ShareIntents.shareToWhatsApp(context, getContent(context));
    }

    public void shareToSystem(Context context) {
        ShareIntents.shareGeneric(context, getContent(context));
    }
}
