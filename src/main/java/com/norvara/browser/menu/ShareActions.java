/*
 * Shares the current page, or the home screen, with other apps. Each share method first calls
 * prepareShareContent, which picks the text and the image file name depending on whether the home
 * page is showing. It then calls saveScreenshot, which renders anchorView to a PNG at
 * shareImagePath. Finally it sends the text and file through an intent to one app or to whatever
 * handles it. The text and path fields hold the current share state and are overwritten on every
 * share.
 */
package com.norvara.browser.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.interfaces.ShareHandler;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.utils.BitmapUtils;
import com.norvara.browser.utils.ShareUtils;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Share to SNS or Email.
 */
public class ShareActions implements ShareHandler {

    /**
     * Set while the object is built, before the constructor body runs. It points into the image
     * download folder and is replaced on each share.
     */
    private String shareImagePath = getShareDirectory() + "share.png";

    private View anchorView;

    private String shareTitle;

    private String shareSubject;

    private String shareText;

    /**
     * These resource strings are defaults only; prepareShareContent replaces all three before
     * every share.
     */
    public ShareActions(View anchor) {
        this.anchorView = anchor;
        shareTitle = anchor.getContext().getString(R.string.ic);
        shareSubject = anchor.getContext().getString(R.string.k7);
        shareText = anchor.getContext().getString(R.string.i6);
    }

    /**
     * The old file is deleted first, so a failed capture leaves no stale image at the path.
     * Returns false when the capture gives null or the write throws.
     */
    private boolean saveScreenshot(View view) {
        boolean result = true;
        new File(shareImagePath).delete();
        Bitmap shareImage = BitmapUtils.captureView(view);
        if (null != shareImage) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(shareImagePath);
                // PNG is lossless, so the quality value 80 has no effect.
                shareImage.compress(Bitmap.CompressFormat.PNG, 80, out);
            } catch (Exception e) {
                result = false;
            } finally {
                // A failure to close is only printed and does not change the result.
                try {
                    if (null != out) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private void prepareShareContent() {
        /*
         * 在首页上，要用默认分享文案
         * 在Web页面上，要用当前页面和当前页面的标题来分享。
         */
        if (AppContext.getInstance().isHomePage()) {
            // On the home page, the text is the default message, then " --", the tagline and the
            // default subject, with no space before the subject.
            shareImagePath = getShareDirectory() + "share_home.png";
            shareTitle = KKApp.getInstance().getString(R.string.ic);
            shareSubject = KKApp.getInstance().getString(R.string.k7);
            shareText = KKApp.getInstance().getText(R.string.i6).toString() + " --" + KKApp.getInstance()
                    .getText(R.string.i_).toString() + shareSubject;
        } else {
            shareImagePath = getShareDirectory() + "share.png";
            shareTitle = AppContext.getInstance().getCurrentTitle();
            shareSubject = AppContext.getInstance().getCurrentUrl();
            // A missing title or URL falls back to the default message in front: "<default>
            // --<tagline> <url>". With both present the text is "<title> --<tagline> <url>".
            if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareSubject)) {
                shareText = KKApp.getInstance().getText(R.string.i6).toString() + " --" + KKApp.getInstance()
                        .getText(R.string.i_).toString() + " " + shareSubject;
            } else {
                shareText = shareTitle + " --" + KKApp.getInstance().getText(R.string.i_).toString()
                        + " " + shareSubject;
            }
        }
    }

    private String getShareDirectory() {
        return DownloadPathManager.getInstance().getImageDir();
    }

    @Override
    public void shareToFacebook() {
        prepareShareContent();
        saveScreenshot(anchorView);
        // The share goes to a single app, chosen by its package name, with the text and the
        // screenshot path.
        ShareUtils.shareToApp(KKApp.getTopActivity(), "com.facebook.katana", shareText,
                shareImagePath);
    }

    @Override
    public void shareToTwitter() {
        prepareShareContent();
        saveScreenshot(anchorView);
        ShareUtils.shareToApp(KKApp.getTopActivity(), "com.twitter.android", shareText,
                shareImagePath);
    }

    @Override
    public void shareToWhatsApp() {
        prepareShareContent();
        saveScreenshot(anchorView);
        ShareUtils.shareToApp(KKApp.getTopActivity(), "com.whatsapp", shareText,
                shareImagePath);
    }

    @Override
    public void shareBySms() {
        prepareShareContent();
        saveScreenshot(anchorView);
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImagePath)));
        intent.putExtra("sms_body", shareText);
        // A new-task flag is needed because the intent is started from the application context,
        // not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveInfos = KKApp.getInstance()
                .getPackageManager().queryIntentActivities(intent, 0);

        // Looks for the built-in messaging package among the resolvers. activityName is set only
        // on a match, so when nothing matches, or the list is empty, the intent stays implicit.
        String packageName = null;
        String activityName = null;
        //loop in received resolve information list
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            //get the package name for every application
            packageName = resolveInfo.activityInfo.packageName;

            if (TextUtils.equals(packageName, "com.android.mms")) {
                activityName = resolveInfos.get(i).activityInfo.name;
                break;
            }
        }
        if (packageName != null && activityName != null) {
            intent.setClassName(packageName, activityName);
        }
        KKApp.getInstance().startActivity(intent);
    }

    @Override
    public void shareByEmail() {
        prepareShareContent();
        saveScreenshot(anchorView);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The share text goes in as the subject, with the screenshot attached as a stream.
        intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImagePath)));
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can take the intent, a toast is shown instead.
        try {
            KKApp.getInstance().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.getInstance().show(R.string.i9);
        }
    }

    @Override
    public void copyShareText() {
        // Does not call prepareShareContent: it copies the current URL, or the default subject
        // string when the URL is empty.
        ClipboardManager clipboard = (ClipboardManager) KKApp.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String clipString = AppContext.getInstance().getCurrentUrl();
        if (TextUtils.isEmpty(clipString)) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, KKApp.getInstance().getString(R.string.k7)));
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, clipString));
        }
    }

    @Override
    public void shareImage() {
        prepareShareContent();
        saveScreenshot(anchorView);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A generic image send with the text attached, open to any app that takes image types.
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImagePath)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");
        try {
            KKApp.getInstance().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.getInstance().show(R.string.i9);
        }
    }
}
