/*
 * Full-screen overlay for a video taken from a web page: attachView places the video view under a
 * layer of controls and hooks its touches to a gesture detector, and detachView removes it again.
 * Single taps show or hide the lock button and control bar, which hide themselves two seconds
 * later; vertical drags on the left half change window brightness, and on the right half they
 * change music volume. Locking hides the control bar, ignores drags and swallows the back key. The
 * share and download buttons ask the current web page to run script functions.
 */
package com.norvara.browser.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.ToastUtils;
import com.norvara.browser.video.share.ShareUrlChecker;

public class H5FullscreenVideoView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout videoContainer;
    private ImageView closeButton;
    private ImageView lockButton;
    private ImageView shareButton;
    private ImageView downloadButton;
    private View controlBar;
    private VideoBrightnessView brightnessBar;
    private VideoVoiceView volumeBar;
    /**
     * While true, drags are ignored, the control bar stays hidden and the back key is consumed.
     */
    private boolean locked;
    /**
     * Message 0 on this handler hides the controls; it uses the looper of the thread that builds
     * the view.
     */
    private Handler hideHandler = new HideHandler(this);
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
    /**
     * Window brightness read at construction and put back after detachView; a negative value means
     * the window follows the system setting.
     */
    private float originalBrightness;
    /**
     * The larger screen dimension; half of it splits the brightness side from the volume side,
     * which assumes a landscape screen.
     */
    private int longerSide;
    private int shorterSide;
    private AudioManager audioManager; //音量相关

    public H5FullscreenVideoView(Context context) {
        super(context);
        init();
    }

    public H5FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: views exist only after inflation, listeners need the found buttons, and
     * readScreenState needs the Context to be an Activity or its cast fails.
     */
    private void init() {
        inflateLayout();
        findViews();
        bindClickListeners();
        readScreenState();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.ce, this);
    }

    /**
     * 调整音量大小
     *
     * @param offset
     */
    private void adjustVolume(float offset) {
        // Only the sign of offset counts: each scroll event moves the volume one step, kept
        // between 0 and the maximum. With a maximum of 15 and a current volume of 7, an upward
        // drag gives 8 and shows 8*100/15 = 53 percent.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        int volume;
        if (offset > 0) {
            if (streamVolume < maxVolume) {
                volume = streamVolume + 1;
            } else {
                volume = streamVolume;
            }
        } else {
            if (streamVolume > 0) {
                volume = streamVolume - 1;
            } else {
                volume = 0;
            }
        }

        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            int precent = volume * 100 / maxVolume;
            // Hiding the brightness indicator keeps only one indicator on screen; any exception
            // here, including division by zero when the maximum is 0, is ignored.
            brightnessBar.setVisibility(GONE);
            volumeBar.setProgreess(precent);
        } catch (Exception e) {
        }


    }

    private void readScreenState() {
        audioManager = (AudioManager) KKApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (AppConstants.screenWidth > AppConstants.screenHeight) {
            longerSide = AppConstants.screenWidth;
            shorterSide = AppConstants.screenHeight;
        } else {
            longerSide = AppConstants.screenHeight;
            shorterSide = AppConstants.screenWidth;
        }
        originalBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
    }

    private void findViews() {
        videoContainer = (RelativeLayout) findViewById(R.id.t3);
        brightnessBar = (VideoBrightnessView) findViewById(R.id.t5);
        volumeBar = (VideoVoiceView) findViewById(R.id.t6);
        lockButton = (ImageView) findViewById(R.id.t4);
        closeButton = (ImageView) findViewById(R.id.t8);
        controlBar = findViewById(R.id.t7);
        shareButton = (ImageView) findViewById(R.id.t_);
        downloadButton = (ImageView) findViewById(R.id.t9);
        //音量和亮度布局需要调整位置 取较短边为屏幕高度
        LayoutParams brightnessLp = (LayoutParams) brightnessBar.getLayoutParams();
        LayoutParams volumeeLp = (LayoutParams) volumeBar.getLayoutParams();
        int shortSide = AppConstants.screenHeight > AppConstants.screenWidth ? AppConstants.screenWidth : AppConstants.screenHeight;
        // Puts the top of each indicator 100dp above the middle of the shorter screen side; the
        // casts require both indicators to sit in a RelativeLayout.
        brightnessLp.setMargins(0, shortSide / 2 - DensityUtils.dpToPx(KKApp.getAppContext(), 100f), 0, 0);
        volumeeLp.setMargins(0, shortSide / 2 - DensityUtils.dpToPx(KKApp.getAppContext(), 100f), 0, 0);
        brightnessBar.setLayoutParams(brightnessLp);
        volumeBar.setLayoutParams(volumeeLp);
    }

    private void refreshShareButtons() {
        // With no current web view, the buttons keep whatever visibility they had.
        if (AppContext.getInstance() != null && AppContext.getInstance().getCurrentWebView() != null) {
            // Share and download are offered only for URLs that ShareUrlChecker accepts.
            if (ShareUrlChecker.isFacebookUrl(AppContext.getInstance().getCurrentWebView().getUrl())) {
                shareButton.setVisibility(VISIBLE);
                downloadButton.setVisibility(VISIBLE);
            } else {
                shareButton.setVisibility(GONE);
                downloadButton.setVisibility(GONE);
            }
        }
    }

    private void bindClickListeners() {
        lockButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    private void resetLockState() {
        // Called on detach so the next video starts unlocked with its controls visible.
        locked = false;
        lockButton.setImageResource(R.drawable.nj);
        lockButton.setVisibility(VISIBLE);
        controlBar.setVisibility(VISIBLE);
    }

    private void downloadVideo() {
        if (AppContext.getInstance() != null && AppContext.getInstance().getCurrentWebView() != null) {
            // The work is done by the page's own fullScreenDownload script function.
            AppContext.getInstance().getCurrentWebView().loadUrl("javascript:fullScreenDownload();", 0);
        }
    }

    private void shareVideo() {
        if (AppContext.getInstance() != null && AppContext.getInstance().getCurrentWebView() != null) {
            AppContext.getInstance().getCurrentWebView().loadUrl("javascript:fullScreenShare();", 0);
        }
    }

    private void closeVideo() {
        // Leaving goes through FullscreenVideoHelper's back handling rather than detaching here.
        FullscreenVideoHelper.getInstance().onBackPressed();
    }

    private void toggleControls() {
        //优先切换lock状态
        if (lockButton.isShown()) {
            lockButton.setVisibility(INVISIBLE);
        } else {
            lockButton.setVisibility(VISIBLE);
        }

        // isShown also checks ancestors; while locked, the bar is forced hidden instead of
        // toggled, so a tap only flips the lock button.
        if (locked) {
            controlBar.setVisibility(View.INVISIBLE);
        } else {
            if (controlBar.isShown()) {
                controlBar.setVisibility(View.INVISIBLE);
            } else {
                controlBar.setVisibility(View.VISIBLE);
            }
        }

    }

    private void toggleLock() {
        // Only flips the flag and the icon and shows a toast; the control bar is hidden on the
        // next tap.
        locked = !locked;

        if (locked) {
            lockButton.setImageResource(R.drawable.nc);
            ToastUtils.getInstance().show(R.string.jb);
        } else {
            lockButton.setImageResource(R.drawable.nj);
            ToastUtils.getInstance().show(R.string.jc);
        }

    }

    private void scheduleHide() {
        // Dropping the pending message first restarts the two-second timer on every tap.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void hideControls() {
        lockButton.setVisibility(INVISIBLE);
        controlBar.setVisibility(INVISIBLE);
    }

    private void setBrightness(float brightness) {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        // Changes only this Activity window's brightness, where a negative value defers to the
        // system setting.
        lp.screenBrightness = brightness;
        ((Activity) getContext()).getWindow().setAttributes(lp);
    }

    public void adjustBrightness(float offset) {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // offset is the scroll's distanceY, positive for upward movement, and 255 pixels span the
        // full range. From 0.5, an upward step of 51 gives 0.7 and shows 70.
        lp.screenBrightness += offset / 255f;
        // Clamped to between 0.01 and 1; a negative starting value, which means system brightness,
        // also lands on 0.01.
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1f;
        } else if (lp.screenBrightness <= 0) {
            lp.screenBrightness = 0.01f;
        }

        window.setAttributes(lp);
        // Hides the volume indicator so the two indicators never show together.
        volumeBar.setVisibility(GONE);
        brightnessBar.setProgreess((int) (lp.screenBrightness * 100));
    }

    public void attachView(View videoView) {
        if (videoView == null) {
            return;
        }
        refreshShareButtons();
        // Index 0 puts the video beneath the control views from the layout.
        videoContainer.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (videoView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) videoView;
            if (frameLayout != null) {
                int childCount = frameLayout.getChildCount();
                if (childCount <= 0) {
                    return;
                }
                // Touches are taken from the only child, or from the second child when there are
                // more; a FrameLayout with no children returns before the brightness is set.
                View touchView = childCount == 1 ? frameLayout.getChildAt(0) : frameLayout.getChildAt(1);
                touchView.setOnTouchListener(new ControlTouchListener(this));
            }

        }
        // Starts each session at half brightness; originalBrightness keeps the value to restore.
        setBrightness(0.5f);
    }

    public void detachView(View videoView) {
        if (videoView != null) {
            videoContainer.removeView(videoView);
            // Restoring runs as a task posted to TaskRunner instead of directly.
            TaskRunner.post(new RestoreBrightnessTask(this));
        }
        // Runs even for a null view, clearing the lock state and any pending hide.
        resetLockState();
        hideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While locked, the back key is consumed so it cannot leave the video.
        if (locked && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The ids map to the lock, close, download and share buttons found in findViews.
        switch (v.getId()) {
            case R.id.t4:
                toggleLock();
                break;
            case R.id.t8:
                closeVideo();
                break;
            case R.id.t9:
                downloadVideo();
                break;
            case R.id.t_:
                shareVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the window brightness to the value read in readScreenState.
     */
    class RestoreBrightnessTask implements Runnable {
        private final H5FullscreenVideoView owner;

        RestoreBrightnessTask(H5FullscreenVideoView owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.setBrightness(owner.originalBrightness);
        }
    }


    /**
     * Handles only message 0, which scheduleHide sends two seconds after a tap.
     */
    class HideHandler extends Handler {
        final H5FullscreenVideoView owner;

        HideHandler(H5FullscreenVideoView owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    owner.hideControls();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Installed on the video's touch view, and every event goes to the gesture detector first.
     */
    class ControlTouchListener implements OnTouchListener {
        final H5FullscreenVideoView owner;

        ControlTouchListener(H5FullscreenVideoView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            owner.onTouchEvent(event);
            // When unlocked, only moves are consumed, so drags don't reach the video view while
            // taps and presses do; when locked, every event is consumed.
            if (!owner.locked) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    default:
                        return false;
                }
            }
            return true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        final H5FullscreenVideoView owner;
        final double horizontalThreshold;
        final double verticalThreshold;

        private GestureListener(H5FullscreenVideoView owner) {
            this.owner = owner;
            // Minimum distance in pixels, for both total and per-event movement, before a drag
            // counts.
            horizontalThreshold = 0.5;
            verticalThreshold = 0.5;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Each tap toggles the controls and restarts the hide timer, even when the tap has
            // just hidden them.
            toggleControls();
            scheduleHide();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!locked) {
                // e1 is where the drag began and e2 is the current event; a drag is vertical when
                // its total vertical movement exceeds its horizontal one.
                boolean verticalMode = Math.abs(e1.getY()
                        - e2.getY()) > Math.abs(e1.getX() - e2.getX()) ? true
                        : false;
                // The side is chosen by where the drag started, measured against half of the
                // longer screen side.
                if (e1.getX() < longerSide / 2) {
                    // 亮度调节
                    if (e1.getY() - e2.getY() > verticalThreshold
                            && Math.abs(distanceY) > verticalThreshold
                            && verticalMode) {
                        // 向上滑动
                        adjustBrightness(distanceY);
                    }
                    // The two tests split on total movement, but both pass distanceY, so the
                    // direction of the last step decides whether brightness rises or falls; a
                    // total of exactly 0.5 matches neither test.
                    if (e1.getY() - e2.getY() < verticalThreshold
                            && Math.abs(distanceY) > verticalThreshold
                            && verticalMode) {
                        // 亮度调小
                        adjustBrightness(distanceY);
                    }
                } else {
                    // 音量调节
                    if (e1.getY() - e2.getY() > verticalThreshold
                            && Math.abs(distanceY) > verticalThreshold
                            && verticalMode) {
                        // 向上滑动增加
                        adjustVolume(distanceY);
                    }
                    // Same split as for brightness, giving one volume step per qualifying event.
                    if (e1.getY() - e2.getY() < verticalThreshold
                            && Math.abs(distanceY) > verticalThreshold
                            && verticalMode) {
                        // 向下滑动减少
                        adjustVolume(distanceY);
                    }
                }
            }
            return true;
        }
    }
}
