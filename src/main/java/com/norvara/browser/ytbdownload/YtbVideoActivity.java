/*
 * Screen that lists download options for a video whose address arrives in the launching intent.
 * onCreate inflates the layout and binds views, then creates a VideoPresenter, which calls back
 * into the YtbVideoView methods here to toggle the message, thumbnail and content areas. Up to
 * five fixed item rows show the returned formats. Each row gets the same listener, which closes
 * this activity with a fade once a download starts. Tapping the thumbnail opens the in-app
 * browser, and onDestroy detaches the presenter so late network results no longer touch these
 * views.
 */
package com.norvara.browser.ytbdownload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.kklibrary.bean.YouTubeVidVo;
import com.norvara.browser.kklibrary.utils.ListUtils;

import java.util.List;

public class YtbVideoActivity extends Activity implements View.OnClickListener, YtbVideoView {
    private ImageView thumbnailView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private RelativeLayout messageLayout;
    private TextView messageText;

    /**
     * Fixed slots for at most five download options; rows that showItems does not reach are left
     * untouched.
     */
    private YtbVideoItem firstItem;
    private YtbVideoItem secondItem;
    private YtbVideoItem thirdItem;
    private YtbVideoItem fourthItem;
    private YtbVideoItem fifthItem;

    private VideoPresenter presenter;
    /**
     * Shared by every bound row; created in the constructor so it exists before any item is bound.
     */
    private DownloadStartListener finishListener;

    public YtbVideoActivity() {
        // The finisher only stores the reference and calls back into this activity when a download
        // starts.
        finishListener = new ActivityFinisher(this);
    }

    private void bindViews() {
        thumbnailView = (ImageView) findViewById(R.id.ru);

        contentLayout = (LinearLayout) findViewById(R.id.rv);
        scrollView = (ScrollView) findViewById(R.id.s0);
        messageLayout = (RelativeLayout) findViewById(R.id.rs);
        messageText = (TextView) findViewById(R.id.rt);
        firstItem = (YtbVideoItem) findViewById(R.id.s1);
        secondItem = (YtbVideoItem) findViewById(R.id.s2);
        thirdItem = (YtbVideoItem) findViewById(R.id.s3);
        fourthItem = (YtbVideoItem) findViewById(R.id.s4);
        fifthItem = (YtbVideoItem) findViewById(R.id.s5);
        // Only the thumbnail is wired to onClick; the item rows handle their own download clicks.
        thumbnailView.setOnClickListener(this);
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        // With no intent or an empty URL, no presenter is created, so the screen keeps its initial
        // layout and onDestroy has nothing to detach.
        if (intent == null) return;

        String videoUrl = intent.getStringExtra("youtube_url");
        if (!TextUtils.isEmpty(videoUrl)) {
            presenter = new VideoPresenter(this);
            // The thumbnail address comes from CommonConstants, not from the intent; only the
            // video URL changes per launch.
            presenter.loadVideo(CommonConstants.adIconUrl, videoUrl);
        }
    }

    @Override
    public void hideMessage() {
        messageLayout.setVisibility(View.GONE);
    }

    /**
     * Used for both loading and error text; showing it does not hide the other areas, so the
     * presenter hides those itself.
     */
    @Override
    public void showMessage(int type, String message) {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(message);
    }

    @Override
    public void showThumbnail(Bitmap bitmap) {
        thumbnailView.setVisibility(View.VISIBLE);
        thumbnailView.setImageBitmap(bitmap);
    }

    @Override
    public void showItems(List<YouTubeVidVo.DownloadInfo> downloadInfos, YouTubeVidVo.VideoInfo videoInfo) {
        // An empty list leaves every row as it was.
        if (ListUtils.isEmpty(downloadInfos)) return;

        // Binds the first min(size, 5) entries to rows in order: three entries fill the first
        // three rows and leave the fourth and fifth untouched, while seven entries fill all five
        // and skip the last two.
        if (1 == downloadInfos.size()) {
            firstItem.bind(downloadInfos.get(0), videoInfo, finishListener);
        } else if (2 == downloadInfos.size()) {
            firstItem.bind(downloadInfos.get(0), videoInfo, finishListener);
            secondItem.bind(downloadInfos.get(1), videoInfo, finishListener);
        } else if (3 == downloadInfos.size()) {
            firstItem.bind(downloadInfos.get(0), videoInfo, finishListener);
            secondItem.bind(downloadInfos.get(1), videoInfo, finishListener);
            thirdItem.bind(downloadInfos.get(2), videoInfo, finishListener);
        } else if (4 == downloadInfos.size()) {
            firstItem.bind(downloadInfos.get(0), videoInfo, finishListener);
            secondItem.bind(downloadInfos.get(1), videoInfo, finishListener);
            thirdItem.bind(downloadInfos.get(2), videoInfo, finishListener);
            fourthItem.bind(downloadInfos.get(3), videoInfo, finishListener);
        } else if (5 <= downloadInfos.size()) {
            firstItem.bind(downloadInfos.get(0), videoInfo, finishListener);
            secondItem.bind(downloadInfos.get(1), videoInfo, finishListener);
            thirdItem.bind(downloadInfos.get(2), videoInfo, finishListener);
            fourthItem.bind(downloadInfos.get(3), videoInfo, finishListener);
            fifthItem.bind(downloadInfos.get(4), videoInfo, finishListener);
        }
    }

    @Override
    public void hideThumbnail() {
        thumbnailView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Ends the screen with no enter animation and a fade-out; the download listener triggers it.
     */
    public void closeWithFade() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens BrowserActivity with a fixed action and a URL from CommonConstants in a new
            // task; this screen does not finish, only the fade transition is applied.
            case R.id.ru: {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.setAction("ACTION_OPEN_PRODUCT_ABOUT");
                intent.putExtra("system_content_url", CommonConstants.adUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(0, android.R.anim.fade_out);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.c7);
        bindViews();
        // Runs after bindViews because the presenter immediately calls view methods that use the
        // bound fields.
        loadUrlFromIntent();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detaching clears the presenter's view, so pending callbacks stop updating this
            // finished activity.
            presenter.detach();
            presenter = null;
        }
        // Rows already bound keep their own reference to the finisher, so clearing this field only
        // affects later binds.
        if (finishListener != null) {
            finishListener = null;
        }
        super.onDestroy();
    }

    /**
     * Turns a started download into closing this screen.
     */
    class ActivityFinisher implements DownloadStartListener {
        final YtbVideoActivity activity;

        ActivityFinisher(YtbVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDownloadStarted() {
            activity.closeWithFade();
        }
    }

}
