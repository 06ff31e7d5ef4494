/*
 * Single shared controller for the inline video player inside BrowserActivity. It finds the player
 * by looking up a child view under a parent container and casting that child's parent to
 * CustomVideoView; play, removeVideoView, saveProgress and restoreProgress all use this lookup,
 * and attachVideoView creates and adds a hidden player when none exists. The play position is
 * saved into savedPosition on pause and handed back on restore, which also forces full screen and
 * sensor landscape while the player is shown. For network types other than 0 and 1 a confirm
 * dialog gates playback until the user accepts once. Listeners and callbacks are plain fields
 * notified on demand.
 */
package com.norvara.browser.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.callback.VideoPlayerCallback;
import com.norvara.browser.listener.VideoCallback;
import com.norvara.browser.listener.VideoStateListener;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.util.NetworkUtils;
import com.norvara.browser.kklibrary.utils.SystemInfo;

public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    // save current video item
    private VideoItem videoItem;
    // save current progress
    private int savedPosition;
    /**
     * Set by the dialog's OK button; nothing in this class resets it, so one confirmation covers
     * every later check.
     */
    private boolean confirmed = false;
    private boolean started;
    private VideoStateListener stateListener;
    private VideoCallback callback;
    private VideoPlayerCallback playerCallback;
    private CommonDialog confirmDialog;


    private VideoPlayerManager() {
    }


    public static VideoPlayerManager getInstance() {
        if (null == instance) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * The item is stored before attaching because attachVideoView and isCurrentVideo read it from
     * the field.
     */
    public void play(VideoItem item, Context context) {
        videoItem =item;
        attachVideoView(context);
    }

    private void attachVideoView(Context context) {
        // Only a BrowserActivity has the parent container; any other context makes this a no-op,
        // while videoItem stays set.
        if ((context instanceof BrowserActivity)) {
            BrowserActivity activity = (BrowserActivity) context;
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.e1);
            View view = parent.findViewById(R.id.a2m);
            CustomVideoView videoView;
            // No player yet: a new one is added hidden and initialized, and it becomes visible
            // only after play below.
            if (view == null) {
                videoView = new CustomVideoView(context);
                parent.addView(videoView);
                videoView.initialize();
                videoView.setVisibility(View.GONE);
            } else {
                // The looked-up id belongs to a child of the player, so the player itself is that
                // child's parent.
                videoView = (CustomVideoView) view.getParent();
                videoView.initialize();
            }
            if (!videoView.isShown()) {
            }
            videoView.play(videoItem);
            videoView.setVisibility(View.VISIBLE);
        }

    }


    public void removeVideoView(Context context) {
        if ((context instanceof BrowserActivity)) {
            BrowserActivity activity = (BrowserActivity) context;
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.e1);
            View view = parent.findViewById(R.id.a2m);
            if (view != null) {
                // A failed cast or removal is swallowed, so a mismatched parent leaves the view in
                // place without throwing.
                try {
                    RelativeLayout videoWrapper = (CustomVideoView) view.getParent();
                    // After removal the lookup finds nothing, so the next attachVideoView builds a
                    // new player.
                    parent.removeView(videoWrapper);
                    ((CustomVideoView) videoWrapper).setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The listener's onPause runs first even when no player is found; the context must be a
     * BrowserActivity or the cast throws.
     */
    public void saveProgress(Context context) {
        if (stateListener != null) {
            stateListener.onPause();
        }
        BrowserActivity activity = (BrowserActivity) context;
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.e1);
        if (parent != null) {
            View view = parent.findViewById(R.id.a2m);
            if (view != null) {
                CustomVideoView videoWrapper = (CustomVideoView) view.getParent();
                savedPosition = videoWrapper.getCurrentPosition();
            }
        }
    }

    /**
     * Requires a BrowserActivity whose parent container exists. The position goes back only while
     * the player is shown, and savedPosition is not cleared, so a later restore reuses it.
     */
    public void restoreProgress(Context context) {
        BrowserActivity activity = (BrowserActivity) context;
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.e1);
        View view = parent.findViewById(R.id.a2m);
        if (view != null) {
            CustomVideoView videoWrapper =  (CustomVideoView) view.getParent();
            if (videoWrapper.isShown()) {
                SystemInfo.setFullScreen((Activity) context, true);
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                videoWrapper.setSavedPosition(savedPosition);
            }
        }
    }
    
	public void showConfirmDialog(final Context context, final OnConfirmListener listener){
		    // A new dialog is built only when none exists or the previous one is hidden, so
		    // repeated calls while it is up add nothing.
		    if(confirmDialog == null || !confirmDialog.isShowing()){
		        confirmDialog = new CommonDialog(context,
		                context.getString(R.string.iw),
		                context.getString(R.string.gg));
		        confirmDialog.setMessage(R.string.gg);
		        confirmDialog.setCancelButton(context.getString(R.string.gd), new OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                confirmDialog.dismiss();
		                if (stateListener != null) {
		                    stateListener.onCancel();
		                }
		            }
		        });

		        confirmDialog.setOkButton(context.getString(R.string.ge), new OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                // Dismissal and the confirm action are posted through TaskRunner rather
		                // than run inside the click handler.
		                TaskRunner.post(new Runnable() {
		                    public void run() {
		                        confirmDialog.dismiss();
		                        confirmed = true;
		                        // With no listener the manager attaches the player itself and
		                        // plays the stored videoItem.
		                        if (listener != null) {
		                                listener.onConfirm();
		                            } else {
		                                attachVideoView(context);
		                            }
		                        }
		                    });
		            }
		        });
		
		        confirmDialog.show();
		    }
	}
	
	public boolean needsConfirm(Context context){
		int networkType = NetworkUtils.getNetworkType(context);
		// True only before the first confirmation and for network types other than 0 and 1; e.g.
		// unconfirmed with type 2 gives true, type 1 gives false.
		return !confirmed && 1 != networkType && 
				networkType != 0;
	}
	
	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isCurrentVideo(String url){
		// Needs a stored non-empty url equal to the argument, so a null or empty url never
		// matches.
		return videoItem != null && 
				!TextUtils.isEmpty(videoItem.url) &&
				TextUtils.equals(videoItem.url, url);
	}
	
	public void setStateListener(VideoStateListener listener){
		this.stateListener = listener;
	}

	public void setPlayerCallback(VideoPlayerCallback playerCallback) {
		this.playerCallback = playerCallback;
	}

	/**
	 * Clears only playerCallback; the state listener, callback and stored video stay as they are.
	 */
	public void release() {
		playerCallback = null;
	}

	public void onPlayCompleted() {
		started = false;
		notifyStateListener();
	}

	public void setCallback(VideoCallback callback) {
		this.callback = callback;
	}
	
	public void notifyCallback(){
		if(callback != null){
			callback.onNotify();
		}
	}
	
	public void clearCallback(){
		callback = null;
	}
	
	public void clearStateListener(){
		stateListener = null;
	}
	
	public void notifyStateListener(){
		if(stateListener != null){
			stateListener.onStateChanged();
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Forgets the current video so isCurrentVideo returns false, then tells the callback.
	 */
	public void reset(){
		videoItem = null;
		if(callback != null){
			callback.onReset();
		}
	}
}
