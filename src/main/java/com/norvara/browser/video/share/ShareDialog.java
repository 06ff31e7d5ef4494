/*
 * Bottom sheet of share targets that builds one ShareContent from an address and hands it to
 * ShareIntents for the button pressed. initContent runs before initViews because the layout reads
 * the content type to decide whether the local row shows. Every click first dismisses the dialog;
 * the local button downloads the image and opens CropEditActivity through EditedBitmapStore, while
 * for album content the image is downloaded, written to a fixed file in the image directory and
 * attached as a Uri before the target runs. A delayed loading dialog covers these downloads, and
 * the window width follows orientation through a global layout listener.
 */
package com.norvara.browser.video.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.cropedit.CropEditActivity;
import com.norvara.browser.cropedit.EditedBitmapStore;
import com.norvara.browser.callbacks.DownloadCallback;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DrawableUtils;
import com.norvara.browser.utils.FileSizeFormatter;
import com.norvara.browser.utils.ImageLoader;
import com.norvara.browser.utils.LoadingDialog;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;

public class ShareDialog extends BottomShareDialog implements View.OnClickListener {
    private static final String TAG = ShareDialog.class.getSimpleName();

    /**
     * Share modes passed by callers; initContent maps them onto ShareContent types, storing 2 as a
     * content type unchanged.
     */
    public static final int SHARE_TYPE_WEB_PAGE = 1;
    public static final int SHARE_TYPE_FACEBOOK_ALBUM = 2;
    public static final int SHARE_TYPE_IMG_PREVIEW = 3;
    public static final int SHARE_TYPE_IMG_SHARE = 4;
    private TextView facebookButton;
    private TextView whatsAppButton;
    private TextView instagramButton;
    private TextView hangoutsButton;
    private TextView smsButton;
    private TextView emailButton;
    private TextView linkedInButton;

    /**
     * Last width applied to the window; updateWidth leaves the window alone while the computed
     * width is unchanged.
     */
    private int dialogWidth;
    private String shareUrl;
    private String title;
    private LinearLayout buttonRow;
    private Activity activity;
    private LoadingDialog loadingDialog;
    /**
     * Kept apart from the content type because modes 2 and 3 both map to content type 2; the
     * is...Type helpers read this field.
     */
    private int shareType;
    private LinearLayout localRow;

    ShareContent content;

    /**
     * Same as the four-argument constructor with no share text.
     */
    public ShareDialog(Activity activity, String shareImage, int shareType) {
        super(activity);

        initContent(activity ,null, shareImage, shareType);
        initViews();
    }

    public ShareDialog(Activity activity, String shareText, String shareImage, int shareType) {
        super(activity);
        initContent(activity, shareText, shareImage, shareType);
        initViews();
    }

    /**
     * 显示还是隐藏本地部分的分享按钮
     */
    private void setLocalRowVisible(final int type) {
        // Shown only for content type 2, and since modes 2 and 3 both map to it, image-preview
        // dialogs show the row too.
        if(SHARE_TYPE_FACEBOOK_ALBUM == type){
            localRow.setVisibility(View.VISIBLE);
        }else{
            localRow.setVisibility(View.GONE);
        }
    }

    private void initContent(Activity activity, String shareText, String shareImage, int shareType) {
        this.activity = activity;
        // The title is the same resource string whatever the mode.
        title = getContext().getString(R.string.i5);
        this.shareUrl = shareImage;
        this.shareType = shareType;
        content = new ShareContent(title);
        content.setShareUrl(shareImage);
        // Album and preview modes: the content is just the image address.
        if (SHARE_TYPE_FACEBOOK_ALBUM == shareType || SHARE_TYPE_IMG_PREVIEW == shareType) {
            content.setType(SHARE_TYPE_FACEBOOK_ALBUM);
            content.setContent(shareImage);
        } else if (SHARE_TYPE_WEB_PAGE == shareType) {
            if (shareText == null) {
                // Web page with no text: a default string plus a space goes first, so the content
                // reads as that text, a space, then the address.
                shareText = getContext().getString(R.string.id) + " ";
            }
            content.setContent(shareText + shareImage);
            content.setType(ShareContent.TYPE_URL);
        } else if (SHARE_TYPE_IMG_SHARE == shareType) {
            // Missing text becomes empty; text is joined to the address with no separator, e.g.
            // "See" and "u" give "Seeu".
            if (shareText == null) {
                shareText = "";
            }
            content.setContent(shareText +  shareImage);
            content.setType(ShareContent.TYPE_IMAGE);
            // A drawable is written to a file and its file Uri attached as the image for type 3.
            String path = DrawableUtils.saveToFile(getContext(), R.drawable.h5, false);
            Uri iconUri = Uri.fromFile(new File(path));
            content.setImageUri(iconUri);
        }

    }

    /**
     * Dispatches on the clicked id to the matching ShareIntents call with the shared content; any
     * id outside the seven buttons does nothing.
     */
    private void handleShareClick(View v){
        switch (v.getId()) {
            case R.id.share_facebook:
                ShareIntents.shareToFacebook(activity, content);
                if (!isFacebookType() && !isLocalType() && isImageType()) {
                }
                break;
            case R.id.ph:
                ShareIntents.shareToWhatsApp(activity, content);
                if (!isFacebookType() && !isLocalType() && isImageType()) {
                }
                break;
            case R.id.pi:
                ShareIntents.shareToInstagram(activity, content);
                if (!isFacebookType() && !isLocalType() && isImageType()) {
                }
                break;
            case R.id.pj:
                ShareIntents.shareBySms(activity, content);
                if (!isFacebookType() && !isLocalType() && isImageType()) {
                }
                break;
            case R.id.pl:
                ShareIntents.shareToHangouts(activity, content);
                if (!isFacebookType() && !isLocalType() && isImageType()) {
                }
                break;
            case R.id.pm:
                ShareIntents.shareByEmail(activity, content);
                if (!isFacebookType() && !isLocalType() && isImageType()) {
                }
                break;
            case R.id.pn:
                ShareIntents.shareToLinkedIn(activity, content);
                if (!isFacebookType() && !isLocalType() && isImageType()) {
                }
                break;
            default:
                break;
        }
    }

    private void updateWidth(){
        int w =  computeWidth();

        // Touches the window only on a change, so repeated layout passes with the same width cost
        // nothing.
        if (w != dialogWidth) {
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWidth = w;
            lp.width = w;
            // Gravity is set again together with the width so the dialog stays at the bottom.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
        }
    }

    private int computeWidth(){
        int w = 0;
        // Landscape takes the larger stored dimension and portrait the smaller, so 1080 and 1920
        // give 1920 or 1080 whichever order they are stored in.
        if (isLandscape()) {
            w = Math.max(AppConstants.screenWidth,
                    AppConstants.screenHeight);
        } else {
            w = Math.min(AppConstants.screenWidth, AppConstants.screenHeight);
        }

        return w;
    }

    private boolean isLandscape(){
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void closeSelf(){
        dismiss();
    }

    private boolean isFacebookType(){
        return SHARE_TYPE_FACEBOOK_ALBUM == shareType;
    }

    private boolean isLocalType(){
        return SHARE_TYPE_WEB_PAGE == shareType;
    }

    private boolean isImageType(){
        return SHARE_TYPE_IMG_PREVIEW == shareType;
    }

    /**
     * EditedBitmapStore is cleared before the new bitmap goes in, so CropEditActivity reads only
     * this one; a null bitmap or an error shows a toast instead.
     */
    private void shareImage(){
        showLoadingDialog();
        ImageLoader.loadBitmap(activity.getApplicationContext(), content.getShareUrl(),
                new DownloadCallback<Bitmap>(){

                    @Override
                    public void onResult(Bitmap bitmap) {
                        hideLoadingDialog();
                        if (bitmap != null) {
                            EditedBitmapStore.clear();
                            EditedBitmapStore.setBitmap(bitmap);
                            activity.startActivity(new Intent(activity, CropEditActivity.class));

                        } else {
                            ToastUtils.getInstance().show(R.string.i9);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        hideLoadingDialog();
                        ToastUtils.getInstance().show(R.string.i9);
                    }
                }
        );
        if (isFacebookType() || !isImageType()) {
        }
    }

    /**
     * Starts true and only hideLoadingDialog sets it, to false; nothing here sets it back, so
     * after one finished load later loads on this dialog do not show the loading dialog.
     */
    private boolean showLoading = true;
    private void showLoadingDialog() {
        // The loading dialog appears only after 500 ms and only if hideLoadingDialog has not run
        // by then, so a fast load never shows it.
        TaskRunner.postDelayed(
                new Runnable() {
                    public void run() {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(activity);
                            loadingDialog.setMessage(getContext().getString(R.string.eo));
                        }
                        if (showLoading) loadingDialog.show();
                    }
                }, 500);
    }


    /**
     * Clearing the flag before dismissing makes a show still pending in the delayed task do
     * nothing.
     */
    final void hideLoadingDialog() {
        showLoading = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void initViews() {
        // content must already be built, since setLocalRowVisible reads its type.
        setContentView(R.layout.e8);
        localRow = (LinearLayout) findViewById(R.id.yv);
        // This button's click goes to shareImage in onClick.
        findViewById(R.id.yw).setOnClickListener(this);
        setLocalRowVisible(content.getType());
        buttonRow = (LinearLayout)findViewById(R.id.pf);

        facebookButton = (TextView)findViewById(R.id.share_facebook);
        facebookButton.setOnClickListener(this);

        whatsAppButton = (TextView)findViewById(R.id.ph);
        whatsAppButton.setOnClickListener(this);

        instagramButton = (TextView)findViewById(R.id.pi);
        instagramButton.setOnClickListener(this);

        hangoutsButton = (TextView)findViewById(R.id.pl);
        hangoutsButton.setOnClickListener(this);

        smsButton = (TextView)findViewById(R.id.pj);
        smsButton.setOnClickListener(this);

        emailButton = (TextView)findViewById(R.id.pm);
        emailButton.setOnClickListener(this);

        linkedInButton = (TextView)findViewById(R.id.pn);
        linkedInButton.setOnClickListener(this);
        // Width is set here once and again on each global layout, so a rotation resizes the
        // dialog.
        updateWidth();

        View loutRow = findViewById(R.id.yu);

        // The listener stays registered for the dialog's life; the equality check in updateWidth
        // keeps repeated layouts cheap.
        loutRow.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateWidth();
        }
    };

    @Override
    public void onClick(View v) {
        // The dialog closes before any share work, so the loading dialog and the share target
        // appear without it.
        closeSelf();
        if(v.getId() == R.id.yw){
            shareImage();
        }else if (SHARE_TYPE_FACEBOOK_ALBUM == content.getType() &&
                v.getId() != R.id.pm){
            // Without an address nothing is downloaded and a toast appears instead of sharing.
            if(content.getShareUrl() != null){
                showLoadingDialog();
                ImageLoader.loadBitmap(activity,
                        content.getShareUrl(),
                        new DownloadCallback<Bitmap>(){
                            @Override
                            public void onResult(final Bitmap bitmap) {
                                // File work runs through TaskRunner.execute, and the share itself
                                // is then posted back with TaskRunner.post.
                                TaskRunner.execute(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Deleting first means only a successful save leaves
                                                // the file, so the existence check below decides
                                                // whether a Uri is attached.
                                                new File(DownloadPathManager.getInstance().getImageDir(),
                                                        "js_share_img.jpg").delete();
                                                FileSizeFormatter.saveBitmap(
                                                        bitmap,
                                                        DownloadPathManager.getInstance()
                                                                .getImageDir(),
                                                        "js_share_img.jpg");
                                                File file = new File(
                                                        DownloadPathManager.getInstance()
                                                                .getImageDir(),
                                                        "js_share_img.jpg");
                                                if (file.exists()) {
                                                    content.setImageUri(
                                                            Uri.fromFile(new File(
                                                                    file.getAbsolutePath())));
                                                } else {
                                                    // No file was written: the image Uri is cleared and
                                                    // the share still goes ahead without it.
                                                    content.setImageUri((Uri) null);
                                                }

                                                TaskRunner.post(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideLoadingDialog();
                                                                handleShareClick(v);
                                                            }
                                                        });
                                            }
                                        });
                            }

                            @Override
                            public void onError(String s) {
                                // On a download error the share still runs, with no image
                                // attached.
                                hideLoadingDialog();
                                content.setImageUri((Uri) null);
                                handleShareClick(v);
                            }
                        });
            }else{
                ToastUtils.getInstance().show(R.string.i9);
            }

        }else{
            // Every other case shares at once with the content built in initContent.
            handleShareClick(v);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        // Dismisses a loading dialog still showing when the window goes away and drops it, so a
        // later showLoadingDialog builds a new one.
        super.onDetachedFromWindow();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
