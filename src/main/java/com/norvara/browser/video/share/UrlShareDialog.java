/*
 * Presents share targets for one URL as a dialog docked to the right edge at full screen height.
 * The constructor inflates the layout, looks up seven text views, registers this dialog as their
 * click listener and builds the share content once. Each tap closes the dialog and hands that same
 * content to the matching ShareIntents helper. findViews must run before setListeners, because the
 * listeners are attached to the fields it fills.
 */
package com.norvara.browser.video.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.SafeDialog;

public class UrlShareDialog extends SafeDialog implements View.OnClickListener {

    private TextView facebookButton;
    private TextView twitterButton;
    private TextView whatsappButton;

    private TextView emailButton;
    private TextView smsButton;
    private TextView copyButton;
    private TextView shareButton;

    private ShareContent content;
    private Context context;
    private String title;
    private String url;

    public UrlShareDialog(Context context, String url) {
        super(context, R.style.jo);
        this.context = context;
        getWindow().setWindowAnimations(R.style.js);
        // Passing the same value as flag and mask turns fullscreen on for the dialog window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.c5);
        findViews();
        setListeners();
        prepareContent(url);
    }

    private void setListeners() {
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);

        emailButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
    }

    private void prepareContent(String url) {
        title = getContext().getString(R.string.i5);
        String contentString = getContext().getString(R.string.id);
        this.url = url;
        // The body is the second string, one space, then the URL, so for a string T and URL U the
        // body reads "T U", while the title stays separate.
        content = new ShareContent(title, contentString + " " + this.url);
        content.setShareUrl(this.url);
        // text-only share
        content.setType(ShareContent.TYPE_URL);
    }

    private void findViews() {
        facebookButton = (TextView) findViewById(R.id.video_share_facebook);
        twitterButton = (TextView) findViewById(R.id.re);
        whatsappButton = (TextView) findViewById(R.id.rf);

        emailButton = (TextView) findViewById(R.id.rh);
        smsButton = (TextView) findViewById(R.id.rg);
        shareButton = (TextView) findViewById(R.id.rj);
        copyButton = (TextView) findViewById(R.id.ri);
    }

    private void dismissSelf() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall to default and do nothing, so a view added to the layout without a
        // case here stays inert.
        switch (v.getId()) {
            case R.id.video_share_facebook:
                // Every branch dismisses before calling the helper, so the dialog is already
                // closing when the chosen target opens.
                dismissSelf();
                ShareIntents.shareToFacebook(context, content);
                break;
            case R.id.re:
                dismissSelf();
                ShareIntents.shareToTwitter(context, content);
                break;
            case R.id.rf:
                dismissSelf();
                ShareIntents.shareToWhatsApp(context, content);
                break;
            case R.id.rg:
                dismissSelf();
                ShareIntents.shareBySms(context, content);
                break;
            case R.id.rh:
                dismissSelf();
                ShareIntents.shareByEmail(context, content);
                break;
            case R.id.ri:
                dismissSelf();
                ShareIntents.copyToClipboard(context, content);
                break;
            case R.id.rj:
                dismissSelf();
                ShareIntents.shareGeneric(context, content);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Gravity and height are set after super.show(), on the window that show has prepared;
        // height MATCH_PARENT stretches it top to bottom, while width keeps its value from the
        // layout or theme.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.RIGHT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
}
