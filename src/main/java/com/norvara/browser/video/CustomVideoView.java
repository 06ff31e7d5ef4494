/*
 * Plays a video full screen inside a layout with top and bottom control bars, a lock mode, a seek
 * bar that mirrors into a small progress bar, and swipe gestures for seeking, volume and
 * brightness. The constructors only inflate the layout, so initialize() must run before any play
 * call: it finds views, wires listeners, reads screen metrics and registers a connectivity/battery
 * receiver. play or playWithTitle hands a path to the video view, and PreparedListener then sizes
 * the seek bars, seeks to any saved position, starts playback and starts a one-second Timer that
 * posts message 1 to the handler to refresh the progress views. The seeking and tracking flags
 * hold those refreshes back during drags, and locked limits which controls show and turns off the
 * gestures. close() and resetPlayback() undo everything: they stop the player, cancel the timer
 * and pending handler work, unregister the receiver, save the chosen brightness and restore the
 * window's brightness and orientation.
 */
package com.norvara.browser.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.callback.VideoPlayerCallback;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.util.NetworkUtils;
import com.norvara.browser.utils.AnimationEndAdapter;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.DownloadRecordUtils;
import com.norvara.browser.kklibrary.utils.SystemInfo;
import com.norvara.browser.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CustomVideoView extends RelativeLayout implements View.OnClickListener, VideoPlayerCallback {
    private FullScreenVideoView videoView;
    private TextView currentTimeView;
    private TextView durationView;
    private View controlsPanel;
    private ImageView lockButton;
    private ImageView fullScreenButton;
    private ImageView networkIcon;
    private ImageView batteryIcon;
    private TextView clockView;
    private ImageView loadingView;
    private ImageView playOverlayButton;
    private SeekBar seekBar;
    private ProgressBar miniProgressBar;
    private TextView titleView;
    private ImageView playPauseButton;
    private Timer progressTimer;
    /**
     * Playback position in milliseconds that onPrepared seeks to when it is nonzero; pause() and
     * setSavedPosition set it, and resetPlayback and resetPlayer clear it.
     */
    private int savedPosition;
    /**
     * When true, the gesture handlers do nothing and the control methods show only the top bar,
     * the mini progress bar and the lock button.
     */
    private boolean locked;
    private Animation loadingAnimation;
    /**
     * Seek bar progress at the previous user-driven change; onProgressChanged compares against it
     * to pick the direction shown by rateView.
     */
    private int lastProgress;
    /**
     * Set by a horizontal swipe and cleared on ACTION_UP after the real seek; while true, message
     * 1 leaves the progress views alone so they keep the swipe preview.
     */
    private boolean seeking;
    /**
     * True while the user drags the seek bar thumb; ProgressTimerTask sends no progress messages
     * then, so the thumb is not pulled back to the playing position.
     */
    private boolean tracking;
    private View controlsBottom;
    private View controlsTop;
    /**
     * Last pointer position seen by the swipe listener; it is reset on every move, so each move
     * event's delta is the change since the previous event.
     */
    private float downX;
    private float downY;
    /**
     * Pointer position at ACTION_DOWN, used on ACTION_UP to tell a tap from a drag and to measure
     * the total horizontal seek.
     */
    private int startX;
    private int startY;
    /**
     * The longer and shorter screen sides, in landscape terms, whatever orientation the metrics
     * were read in; initScreenMetrics fills them.
     */
    private float screenWidth;
    private float screenHeight;
    private AudioManager audioManager;
    private VideoBrightnessView brightnessView;
    private VideoVoiceView voiceView;
    private VideoRateView rateView;
    /**
     * Movement threshold in pixels (8dp) below which an axis counts as unmoved for gesture
     * classification and tap detection.
     */
    private int touchSlop;
    private OnTouchListener touchConsumer = new TouchConsumer();
    private OnTouchListener swipeTouchListener = new SwipeTouchListener();
    private Runnable hideControlsTask = new HideControlsTask();
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Created during field initialization, so it is bound to the looper of the thread building the
     * view; progress messages from the Timer thread therefore run there.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new MessageHandler();
    private OnConfirmListener confirmListener;
    private CommonDialog dialog;
    /**
     * Window brightness captured at initialization; RestoreBrightnessTask writes it back after
     * playback ends.
     */
    private float originalBrightness;
    /**
     * Current brightness chosen during playback; resetPlayback saves it under key_brightness for
     * the next session.
     */
    private float brightness;
    /**
     * Path last passed to playPath; resumePlayback reloads it when an error retry fires.
     */
    private String videoPath;
    /**
     * Guards against scheduling more than one error retry; playPath clears it, and so does a
     * progress tick with a positive position.
     */
    private boolean retrying;
    private Context context;
    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener();

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.ez, this);
    }

    private void findViews() {
        videoView = (FullScreenVideoView) findViewById(R.id.a2n);
        currentTimeView = (TextView) findViewById(R.id.a2w);
        durationView = (TextView) findViewById(R.id.a2y);
        playPauseButton = (ImageView) findViewById(R.id.a2u);
        playOverlayButton = (ImageView) findViewById(R.id.a35);
        lockButton = (ImageView) findViewById(R.id.a36);
        fullScreenButton = (ImageView) findViewById(R.id.a2v);
        seekBar = (SeekBar) findViewById(R.id.a2z);
        miniProgressBar = (ProgressBar) findViewById(R.id.a30);
        controlsPanel = findViewById(R.id.o2);
        controlsTop = findViewById(R.id.a2o);
        controlsBottom = findViewById(R.id.iu);
        titleView = (TextView) findViewById(R.id.p7);
        clockView = (TextView) findViewById(R.id.a2r);
        networkIcon = (ImageView) findViewById(R.id.a2q);
        batteryIcon = (ImageView) findViewById(R.id.a2s);
        loadingView = (ImageView) findViewById(R.id.a34);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.x);
        brightnessView = (VideoBrightnessView) findViewById(R.id.a32);
        voiceView = (VideoVoiceView) findViewById(R.id.a33);
        rateView = (VideoRateView) findViewById(R.id.a31);
        // The brightness, volume and seek-rate indicators get the same top margin, which puts
        // their top edge 100dp above the middle of the screen's short side; with a short side of
        // 1080px that is 540px minus 100dp.
        RelativeLayout.LayoutParams rateLp = (LayoutParams) rateView.getLayoutParams();
        RelativeLayout.LayoutParams brLp = (LayoutParams) brightnessView.getLayoutParams();
        RelativeLayout.LayoutParams volLp = (LayoutParams) voiceView.getLayoutParams();

        int shortSide;
        if(AppConstants.screenHeight > AppConstants.screenWidth){
            shortSide = AppConstants.screenWidth;
        }else{
            shortSide = AppConstants.screenHeight;
        }

        rateLp.setMargins(0, shortSide/2 - DensityUtils.dpToPx(getContext(), 100.0F), 0, 0);
        brLp.setMargins(0, shortSide/2 - DensityUtils.dpToPx(getContext(), 100.0F), 0, 0);
        volLp.setMargins(0, shortSide/2 - DensityUtils.dpToPx(getContext(), 100.0F), 0, 0);

        rateView.setLayoutParams(rateLp);
        brightnessView.setLayoutParams(brLp);
        voiceView.setLayoutParams(volLp);
    }

    /**
     * Needs findViews to have run first, since it uses the view fields. It also registers this
     * view as the player callback with VideoPlayerManager.
     */
    private void bindListeners() {
        playPauseButton.setOnClickListener(this);
        playOverlayButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        VideoPlayerManager.getInstance().setPlayerCallback(this);
        findViewById(R.id.hy).setOnClickListener(this);
        findViewById(R.id.a2m).setOnTouchListener(
                swipeTouchListener);
        controlsBottom.setOnTouchListener(touchConsumer);
        controlsTop.setOnTouchListener(touchConsumer);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        videoView.setOnErrorListener(new ErrorListener());
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(new CompletionListener());
    }

    /**
     * The cast to Activity means this view must be created with an Activity context. updateClock
     * here needs clockView, so findViews must have run first.
     */
    private void initScreenMetrics() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if(AppConstants.screenWidth > AppConstants.screenHeight){
            screenWidth = AppConstants.screenWidth;
            screenHeight = AppConstants.screenHeight;
        }else{
            screenWidth = AppConstants.screenHeight;
            screenHeight = AppConstants.screenWidth;
        }
        // At density 2.0, touchSlop is 16px.
        touchSlop = DensityUtils.dpToPx(getContext(), 8.0F);
        updateClock();
        // This can be the platform's negative "no override" value, which leaves the system setting
        // in charge; restoring it later hands brightness back to the system.
        originalBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        confirmListener = new PlaybackListener();
    }

    /**
     * Applies the brightness saved by the last resetPlayback, or 0.5 the first time, so each video
     * starts at the user's last choice.
     */
    private void restoreBrightness() {
        brightness = DownloadRecordUtils.getFloat("key_brightness", 0.5f);
        setBrightness(brightness);
    }

    private void updateClock() {
        clockView.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    /**
     * Unlike pause(), this does not record the position, so a later reload starts from whatever
     * savedPosition already holds.
     */
    private void pausePlayback() {
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.nf);
        playOverlayButton.setVisibility(VISIBLE);
    }

    /**
     * A failure to start shows a toast, but the button icon and overlay still switch to the
     * playing state.
     */
    private void startPlayback() {
        try {
            videoView.start();
        } catch (Exception e) {
            ToastUtils.getInstance().show("系统播放器挂了！！");
        }
        playPauseButton.setImageResource(R.drawable.ni);
        playOverlayButton.setVisibility(GONE);
    }

    private void toggleLock() {
        locked = !locked;
        showControls();
    }

    /**
     * The toast uses the application context so it can still show while this view is going away.
     */
    private void showPlaybackError() {
        Toast toast = Toast.makeText(KKApp.getAppContext(), getContext().getResources().getString(R.string.gf), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * In both modes this restarts the 5-second auto-hide timer, so repeated calls push the hide
     * back instead of stacking hide tasks.
     */
    private void showControls() {
        lockButton.setVisibility(VISIBLE);
        // Locked mode shows only the top bar, the mini progress bar and the locked icon, so the
        // seek bar and play controls cannot be reached.
        if (locked) {
            controlsPanel.setVisibility(GONE);
            controlsTop.setVisibility(VISIBLE);
            controlsBottom.setVisibility(GONE);
            miniProgressBar.setVisibility(VISIBLE);
            lockButton.setImageResource(R.drawable.nc);
        } else {
            miniProgressBar.setVisibility(GONE);
            updateClock();
            controlsTop.setVisibility(VISIBLE);
            lockButton.setVisibility(VISIBLE);
            lockButton.setImageResource(R.drawable.nj);
            controlsPanel.setVisibility(VISIBLE);
            controlsTop.clearAnimation();
            controlsTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a2));
            controlsBottom.setVisibility(VISIBLE);
            controlsBottom.clearAnimation();
            controlsBottom.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a1));
        }
        // Removing the callback first keeps a single hide task pending at a time.
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }

    /**
     * Called for taps and by the auto-hide task, so each call flips the visible state instead of
     * forcing one state.
     */
    private void toggleControlsVisibility() {
        if (locked) {
            controlsTop.setVisibility(GONE);
            controlsBottom.setVisibility(GONE);
            // In locked mode the mini progress bar's visibility stands for whether the locked
            // overlay is showing.
            if (miniProgressBar.isShown()) {
                lockButton.setVisibility(GONE);
                miniProgressBar.setVisibility(GONE);
            } else {
                lockButton.setVisibility(VISIBLE);
                lockButton.setImageResource(R.drawable.nc);
                miniProgressBar.setVisibility(VISIBLE);
                controlsTop.setVisibility(VISIBLE);
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 5000);
            }
        } else {
            miniProgressBar.setVisibility(GONE);
            // Hiding animates the bars out and sets them GONE only when each animation ends, in
            // the animation listeners below, so they stay visible while sliding away.
            if (controlsPanel.isShown()) {
                lockButton.setVisibility(GONE);
                controlsTop.clearAnimation();
                handler.removeCallbacks(hideControlsTask);
                Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.a4);
                outAnim.setAnimationListener(new HideControlsAnimationListener());
                controlsTop.startAnimation(outAnim);
                controlsBottom.clearAnimation();
                Animation bv = AnimationUtils.loadAnimation(getContext(), R.anim.a3);
                bv.setAnimationListener(new HideRateAnimationListener());
                controlsBottom.startAnimation(bv);
            } else {
                updateClock();
                lockButton.setVisibility(VISIBLE);
                lockButton.setImageResource(R.drawable.nj);
                controlsTop.setVisibility(VISIBLE);
                controlsTop.clearAnimation();
                controlsTop.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a2));
                controlsBottom.setVisibility(VISIBLE);
                controlsBottom.clearAnimation();
                controlsBottom.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a1));
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 5000);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long millis) {
        // Rounds to the nearest whole second first; for example 3725400ms becomes 3725000ms.
        long seconds = Math.round(millis / 1000f) * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // A duration, not a wall-clock time: format without the local offset
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 3725000ms formats as "02:05" because mm is the minute field within the hour.
        String time = formatter.format(new Date(seconds));
        // The hour is prefixed when the value passes one hour, so 3725000ms gives "1:02:05".
        if (seconds > 1000 * 60 * 60l) {
            time = (seconds / (1000 * 60 * 60)) + ":" + time;
        }
        return time;
    }

    /**
     * The value is stored 300ms later on the TaskRunner, and onPrepared uses it only if it is
     * nonzero, so 0 means start from the beginning.
     */
    public void setSavedPosition(final int position) {
        TaskRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                savedPosition = position;
            }
        }, 300);
    }

    /**
     * Switches the activity to full screen and sensor landscape before loading. Only playPath sets
     * videoPath, shows the loading spinner and marks the manager as started.
     */
    public void play(VideoItem model) {
        SystemInfo.setFullScreen((Activity) getContext(), true);
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        restoreBrightness();
        String path = model.url;
        if (!TextUtils.isEmpty(path)) {
            playPath(path);
        }
        String title = model.title;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void playWithTitle(String path, String title) {
        restoreBrightness();
        if (!TextUtils.isEmpty(path)) {
            playUri(path);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Stores the current position before pausing so a reload in onPrepared resumes from there; the
     * null check lets this run before initialize().
     */
    @Override
    public void pause() {
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.nf);
            playOverlayButton.setVisibility(VISIBLE);
        }
    }

    /**
     * resetPlayback also unregisters the receiver, so initialize() must run again before the next
     * session gets status updates.
     */
    @Override
    public void close() {
        setVisibility(GONE);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        resetPlayback();
    }

    public void initialize() {
        findViews();
        bindListeners();
        initScreenMetrics();
        registerNetworkReceiver();
    }

    /**
     * Unregistering first means repeated initialize() calls leave only one receiver registered.
     * The battery action is a sticky broadcast, so the battery icon gets its current level right
     * after registering.
     */
    private void registerNetworkReceiver() {
        unregisterNetworkReceiver();
        receiver = new NetworkReceiver();
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(receiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Used by the error retry; it does nothing if the view is hidden or no path was stored, and
     * onPrepared then seeks back to savedPosition.
     */
    protected void resumePlayback() {
        if (isShown() && !TextUtils.isEmpty(videoPath)) {
            videoView.suspend();
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
        }
    }

    /**
     * Backward counterpart of seekForward: the seek bar previews the new spot, but the player
     * itself seeks only on ACTION_UP. A full screen width equals 100 seconds, so dragging 192px on
     * a 1920px side moves the preview 10000ms back.
     */
    private void seekByDrag(float seek2) {
        if (!locked) {
            seeking = true;
            int position = (int) ((float) seekBar.getProgress()
                    - (seek2 / screenWidth) * 100 * 1000);
            // The preview is clamped to the range from 0 to the duration.
            if (position < 0) {
                position = 0;
            } else if (position > videoView.getDuration()) {
                position = videoView.getDuration();
            }
            seekBar.setProgress(position);
            miniProgressBar.setProgress(position);
            String progress = formatTime(position);
            currentTimeView.setText(progress);
            // true tells rateView the preview moves backward.
            rateView.showRate(true, progress);
        }
    }

    /**
     * Moves the preview forward by the same scale as seekByDrag, 100 seconds per screen width.
     */
    private void seekForward(float seek) {
        if (!locked) {
            seeking = true;
            int position = (int) ((float) seekBar.getProgress()
                    + (seek / screenWidth) * 100 * 1000);
            if (position < 0) {
                position = 0;
            } else if (position > videoView.getDuration()) {
                position = videoView.getDuration();
            }
            seekBar.setProgress(position);
            miniProgressBar.setProgress(position);
            String progress = formatTime(position);
            currentTimeView.setText(progress);
            rateView.showRate(false, progress);
        }
    }

    /**
     * Shuts playback down: clearing the handler drops pending hide tasks and progress messages,
     * and cancelling the timer stops new ones from arriving.
     */
    public void resetPlayback() {
        savedPosition = 0;
        currentTimeView.setText("00:00");
        durationView.setText("00:00");
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setBackgroundResource(R.color.as);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Saves the brightness chosen this session before RestoreBrightnessTask sets the window
        // back to the original value.
        DownloadRecordUtils.putFloat("key_brightness", brightness);
        DownloadRecordUtils.commit();
        unregisterNetworkReceiver();
        VideoPlayerManager.getInstance().release();
        VideoPlayerManager.getInstance().setStarted(false);
        VideoPlayerManager.getInstance().reset();
        TaskRunner.post(new RestoreBrightnessTask());
        // Hands orientation back to portrait or to the system, depending on the portrait-lock
        // setting, undoing the landscape request in play().
        if (SettingsManager.getInstance().isPortraitLocked()) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void onClick(View v) {
        // The ids are layout resources: hy is a back/close control, a2u and a35 are the play/pause
        // button and overlay, and a36 is the lock button.
        switch (v.getId()) {
        case R.id.hy:
            // Inside VideoActivity, back finishes the activity; when embedded elsewhere it follows
            // onBack.
            if (context instanceof VideoActivity) {
                ((VideoActivity) context).finish();
            } else {
                onBack();
            }
            break;
        case R.id.a2u:
        case R.id.a35:
            if (videoView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
            break;
        case R.id.a36:
            toggleLock();
            break;
        default:
            break;
        }
    }

    /**
     * While locked, back only shows the locked controls, so the player is not closed by mistake;
     * unlocked, it closes.
     */
    @Override
    public void onBack() {
        if (locked) {
            showControls();
        } else {
            close();
        }
    }

    /**
     * The change scales with the swipe's share of the screen height, tripled. With a max of 15, a
     * 36px step on a 1080px side adds (int)(36/1080*15*3) = 1, and smaller steps add 0.
     */
    private void adjustVolumeUp(float distanceY) {
        if (!locked) {
            // increase volume
            int maxStream = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int showIndex = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC)
                    + (int) ((distanceY / screenHeight) * (float) maxStream * 3);
            // The result is capped at the stream maximum, and flag 0 changes the volume without
            // showing the system volume panel.
            if (maxStream < showIndex) {
                showIndex = maxStream;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, showIndex,
                    0);
            // Turned into a percentage for the indicator; index 8 of 15 shows 53.
            int volume = showIndex * 100 / maxStream;
            brightnessView.setVisibility(View.GONE);
            voiceView.setProgreess(volume);

        }
    }

    /**
     * Mirrors adjustVolumeUp, lowering the index by the same scaled amount and flooring it at 0.
     */
    private void adjustVolumeDown(float distanceY) {
        if (!locked) {

            int maxStream = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int showIndex = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC)
                    - (int) (((distanceY / screenHeight) * (float) maxStream) * 3);
            if (showIndex < 0) {
                showIndex = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, showIndex,
                    0);
            int volume = showIndex * 100 / maxStream;

            brightnessView.setVisibility(View.GONE);
            voiceView.setProgreess(volume);

        }

    }

    /**
     * Brightness changes by half the swipe's share of the screen height; 108px on a 1080px side
     * adds 0.05, and the result is capped at 1.
     */
    private void adjustBrightnessUp(float delta) {
        if (!locked) {
            float lp = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (lp < 1) {
                lp += (delta / screenHeight) / 2;
                if (lp > 1) {
                    lp = 1;
                }
                setBrightness(lp);
            } else {
                setBrightness(1f);
            }
            voiceView.setVisibility(View.GONE);
            brightnessView.setProgreess((int) (lp * 100));
        }
    }

    /**
     * Lowers brightness by the same scale and floors it at 0.01, not 0, which keeps a small window
     * brightness value set.
     */
    private void adjustBrightnessDown(float delta) {
        if (!locked) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            float lightness = lp.screenBrightness;
            if (lightness < 0.01f) {
                setBrightness(0.01f);
            } else {
                lightness -= (delta / screenHeight) / 2;
                if (lightness < 0.01f) {
                    lightness = 0.01f;
                }
                setBrightness(lightness);
            }
            voiceView.setVisibility(View.GONE);
            brightnessView.setProgreess((int) (lightness * 100));
        }
    }

    /**
     * Applies the seek on ACTION_UP, using the gesture's total signed horizontal distance from the
     * current playback position at 100 seconds per screen width and clamping to the range from 0
     * to the duration.
     */
    private void seekTo(float seek) {
        int position = (int) ((videoView.getCurrentPosition()) + ((seek / screenWidth) * 100) * 1000);
        if (position < 0) {
            position = 0;
        } else if (position > videoView.getDuration()) {
            position = videoView.getDuration();
        }
        videoView.seekTo(position);
    }

    /**
     * The raw level extra is compared to the thresholds as is, giving five icons: 10 or less, 11
     * to 35, 36 to 65, 66 to 85 and above 85.
     */
    private void updateBatteryIcon(int level) {
        if (level <= 10) {
            batteryIcon.setImageResource(R.drawable.iz);
        } else if (35 >= level) {
            batteryIcon.setImageResource(R.drawable.j1);
        } else if (65 >= level) {
            batteryIcon.setImageResource(R.drawable.j2);
        } else if (85 >= level) {
            batteryIcon.setImageResource(R.drawable.j3);
        } else {
            batteryIcon.setImageResource(R.drawable.j0);
        }
    }

    /**
     * The state value comes from NetworkUtils. State 1 also closes any open dialog, and state 0
     * only changes the icon.
     */
    private void updateNetworkIcon(int state) {
        if (1 == state) {
            networkIcon.setImageResource(R.drawable.k4);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            networkIcon.setImageResource(R.drawable.jk);
            // For any other nonzero state, playback pauses and the manager asks for confirmation
            // unless it was already given; PlaybackListener resumes playback on confirm.
            if (0 != state && !VideoPlayerManager.getInstance().isConfirmed()) {
                pausePlayback();
                VideoPlayerManager.getInstance().showConfirmDialog(getContext(), confirmListener);
            }
        }
    }

    private void playUri(String uri) {
        try {
            videoView.setVideoURI(Uri.parse("file://" + uri));
            videoView.requestFocus();
        } catch (Exception e) {
            showPlaybackError();
        }
    }

    /**
     * Sets videoPath and clears the retry guard before loading, so a later error retry reloads
     * this path. The loading spinner runs until onPrepared hides it.
     */
    private void playPath(String path) {
        try {
            Uri.parse(path);
            videoPath = path;
            retrying = false;
            VideoPlayerManager.getInstance().setStarted(true);
            loadingView.setVisibility(VISIBLE);
            loadingView.startAnimation(loadingAnimation);
            videoView.setVideoPath(path);
            videoView.requestFocus();
        } catch (Exception e) {
            showPlaybackError();
        }
    }

    /**
     * Called when playback completes. The display is detached around reset() and the holder
     * reattached, so the same surface can be used again, and the position is cleared so replay
     * starts at 0.
     */
    private void resetPlayer(MediaPlayer mp) {
        mp.setDisplay(null);
        mp.reset();
        mp.setDisplay(videoView.getHolder());
        savedPosition = 0;
        playPauseButton.setImageResource(R.drawable.nf);
        videoView.pause();
        VideoPlayerManager.getInstance().onPlayCompleted();
    }

    /**
     * Writes the value to the window attributes, where values from 0 to 1 set a brightness, and
     * remembers it so resetPlayback can save it.
     */
    protected void setBrightness(float brightness) {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.screenBrightness = brightness;
        ((Activity) getContext()).getWindow().setAttributes(lp);
        this.brightness = brightness;
    }

    /**
     * Posted on the TaskRunner by resetPlayback; it puts the window back to its original
     * brightness and the app's full-screen setting.
     */
    class RestoreBrightnessTask implements Runnable {
        @Override
        public void run() {
            setBrightness(originalBrightness);
            SystemInfo.setFullScreen((Activity) getContext(), SettingsManager.getInstance().isFullScreen());
        }
    }

    /**
     * Runs when the user confirms in the dialog shown by updateNetworkIcon, and resumes playback
     * where it was paused.
     */
    class PlaybackListener implements OnConfirmListener {
        @Override
        public void onConfirm() {
            videoView.start();
            playPauseButton.setImageResource(R.drawable.ni);
            playOverlayButton.setVisibility(GONE);
        }
    }

    /**
     * Consumes every touch on the top and bottom bars, so taps and drags on them are not passed to
     * views underneath.
     */
    class TouchConsumer implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Message 1 comes from ProgressTimerTask each second; message 2 toggles the controls.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if (!seeking) {
                    // A positive position shows playback has moved on, so the error retry guard is
                    // cleared and the next error may retry again.
                    if (videoView.getCurrentPosition() > 0) {
                        retrying = false;
                        int position = videoView.getCurrentPosition();
                        currentTimeView.setText(formatTime(position));
                        seekBar.setProgress(position);
                        miniProgressBar.setProgress(position);
                        // Buffered share as a time on the same millisecond scale; 40% of a
                        // 600000ms video gives 240000.
                        int secondary = (int) ((videoView.getBufferPercentage() / 100.0) * videoView.getDuration());
                        seekBar.setSecondaryProgress(secondary);
                        miniProgressBar.setSecondaryProgress(secondary);
                    } else {
                        currentTimeView.setText("00:00");
                        seekBar.setProgress(0);
                        miniProgressBar.setProgress(0);
                        seekBar.setSecondaryProgress(0);
                        miniProgressBar.setSecondaryProgress(0);
                    }
                }
                break;
            case 2:
                toggleControlsVisibility();
            default:
                break;
            }
        }
    }

    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                int state = NetworkUtils.getNetworkType(getContext());
                // When the player is hidden, only the icon changes, so no pause or confirm dialog
                // comes up.
                if (isShown()) {
                    updateNetworkIcon(state);
                } else {
                    if (1 == state) {
                        networkIcon.setImageResource(R.drawable.k4);
                    } else {
                        networkIcon.setImageResource(R.drawable.jk);
                    }
                }

            } else if (TextUtils.equals(action, Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                updateBatteryIcon(level);
            }
        }

    }

    /**
     * Fires 5 seconds after the controls were last shown. Because it calls the toggle, it hides
     * whatever is visible at that moment.
     */
    class HideControlsTask implements Runnable {
        @Override
        public void run() {
            toggleControlsVisibility();
        }
    }

    /**
     * Returning true marks the error handled, so the completion listener is not called for it.
     */
    class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                showPlaybackError();
                break;
            default:
                break;
            }
            // Only one retry is pending at a time; it runs after 2 seconds and reloads videoPath
            // through resumePlayback.
            if (!retrying) {
                retrying = true;
                TaskRunner.postDelayed(new RetryPlaybackTask(), 2000);
            }
            return true;
        }

        class RetryPlaybackTask implements Runnable {
            @Override
            public void run() {
                resumePlayback();
            }
        }
    }

    // Vertical swipes adjust brightness (left half) or volume (right half); horizontal swipes seek.
    class SwipeTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for ACTION_DOWN is what makes the following move and up events reach
            // this listener.
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                startX = (int) x;
                startY = (int) y;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                float deltaY = y - downY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                boolean changeVolume = false;
                // When both axes pass the slop, a mostly vertical move adjusts brightness or
                // volume. A mostly horizontal one keeps doing so only if a volume or brightness
                // indicator is already showing, so a vertical gesture does not turn into a seek
                // partway through.
                if ((absDeltaX > touchSlop) && (absDeltaY > touchSlop)) {
                    if (absDeltaX < absDeltaY) {
                        // Once the seek-rate indicator is showing, the gesture stays a seek.
                        if (!rateView.isShown()) {
                            changeVolume = true;
                        }
                    } else {
                        if (!rateView.isShown()) {
                            if (voiceView.isShown() || brightnessView.isShown()) {
                                changeVolume = true;
                            }
                        }
                    }
                } else {
                    // If only one axis passes the slop, the same rules apply; moves within the
                    // slop on both axes fall through to the seek branch.
                    if ((absDeltaX < touchSlop) && (absDeltaY > touchSlop)) {
                        if (!rateView.isShown()) {
                            changeVolume = true;
                        }
                    } else {
                        if (absDeltaX > touchSlop && absDeltaY < touchSlop) {
                            if (!rateView.isShown()) {
                                if (voiceView.isShown() || brightnessView.isShown()) {
                                    changeVolume = true;
                                }
                            }
                        }
                    }
                }
                if (changeVolume) {
                    // The left half of the screen controls brightness and the right half controls
                    // volume. Downward movement (positive deltaY) lowers the value.
                    if (x < screenWidth / 2) {
                        if (deltaY > 0) {
                            adjustBrightnessDown(absDeltaY);
                        } else if (deltaY < 0) {
                            adjustBrightnessUp(absDeltaY);
                        }

                    } else {
                        if (deltaY > 0) {
                            adjustVolumeDown(absDeltaY);
                        } else if (deltaY < 0) {
                            adjustVolumeUp(absDeltaY);
                        }
                    }
                } else {
                    // Horizontal moves only update the seek preview; the real seek waits for
                    // ACTION_UP.
                    if (deltaX > 0) {
                        seekForward(absDeltaX);
                    } else if (deltaX < 0) {
                        seekByDrag(absDeltaX);
                    }
                }

                // Rebasing here makes the next move's delta incremental, so the adjustments add up
                // step by step instead of being measured from the gesture's start.
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_UP:
                // Any movement past the slop from the start means the gesture was a drag, not a
                // tap.
                if (Math.abs(x - startX) > touchSlop
                        || Math.abs(y - startY) > touchSlop) {
                    tapAllowed = false;
                }
                downX = 0;
                downY = 0;
                // The final seek uses the total horizontal distance since ACTION_DOWN, not the sum
                // of the previews.
                if (seeking) {
                    seekTo(x - startX);
                    seeking = false;
                }
                startX = 0;
                startY = 0;
                if (tapAllowed) {
                    toggleControlsVisibility();
                }
                // Reset for the next gesture.
                tapAllowed = true;
                break;
            default:
                break;
            }
            return true;
        }
    }

    /**
     * Cleared on ACTION_UP when the finger travelled past the slop, so only a near-stationary
     * touch toggles the controls.
     */
    private boolean tapAllowed = true;

    /**
     * Sets the top bar GONE only after its hide animation finishes.
     */
    class HideControlsAnimationListener extends AnimationEndAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            controlsTop.setVisibility(GONE);
        }
    }

    /**
     * Sets the bottom bar GONE only after its hide animation finishes.
     */
    class HideRateAnimationListener extends AnimationEndAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            controlsBottom.setVisibility(GONE);
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (null == mp) {
                showPlaybackError();
            } else {
                resetPlayer(mp);
            }
        }
    }

    /**
     * Drives seeking from the seek bar, whose scale is milliseconds because onPrepared sets its
     * max to the duration.
     */
    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            if (fromUser) {
                String progressText = formatTime(progress);
                currentTimeView.setText(progressText);
                // Going back or staying put counts as backward (true), matching what seekByDrag
                // passes.
                rateView.showRate(lastProgress >= progress, progressText);
                lastProgress = progress;
            }
            // The mini progress bar follows every change, whether it comes from the user or from
            // the timer.
            miniProgressBar.setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The auto-hide is paused while the user drags, so the bar does not disappear from
            // under the finger.
            handler.removeCallbacks(hideControlsTask);
            lastProgress = seekBar.getProgress();
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.postDelayed(hideControlsTask, 5000);
            // The player seeks only on release, and playback resumes even if it had been paused.
            videoView.seekTo(seekBar.getProgress());
            tracking = false;
            startPlayback();
        }
    }

    /**
     * Runs once the media is ready. If the view was hidden meanwhile, pause() records the position
     * instead of starting.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaplayer) {
            if (!isShown()) {
                pause();
            } else if (null == mediaplayer) {
                showPlaybackError();
            } else {
                // Clearing the background lets the video surface show through once frames are
                // available.
                videoView.setBackgroundResource(0);
                videoView.setVideoWidth(mediaplayer.getVideoWidth());
                videoView.setVideoHeight(mediaplayer.getVideoHeight());
                loadingView.clearAnimation();
                loadingView.setVisibility(GONE);
                if (savedPosition != 0) {
                    videoView.seekTo(savedPosition);
                }
                playPauseButton.setImageResource(R.drawable.ni);
                playOverlayButton.setVisibility(GONE);
                int duration = videoView.getDuration();
                // Duration is in milliseconds, so seek bar progress values are positions in
                // milliseconds.
                seekBar.setMax(duration);
                miniProgressBar.setMax(duration);
                if (handler != null) {
                    handler.removeCallbacks(hideControlsTask);
                    handler.postDelayed(hideControlsTask, 5000);
                }
                durationView.setText(formatTime(videoView.getDuration()));
                // Any earlier timer is cancelled first, so each preparation leaves one active
                // ticker.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                // Ticks start immediately and repeat every 1000ms on the Timer's own thread.
                progressTimer.schedule(new ProgressTimerTask(), 0, 1000);
                startPlayback();
            }
        }

        /**
         * Runs on the Timer thread and only posts message 1, so all view updates happen on the
         * handler's thread. It skips posting while the seek bar thumb is dragged.
         */
        class ProgressTimerTask extends TimerTask {
            @Override
            public void run() {
                if (handler != null && !tracking) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
