/*
 * Shows a web page's custom video view in an overlay container inside the activity, switching to
 * landscape and full screen while it is up and putting both back afterwards. init must run first
 * with an Activity: it finds the container and the host video view once and loads the poster
 * bitmap, and until then enterFullscreen returns without effect. enterFullscreen and
 * exitFullscreen share customView, callback and originalOrientation, so a second enter while a
 * view is shown is refused by hiding the new view through its own callback. Entering also removes
 * the inline player held by VideoPlayerManager. release clears the context and the shared instance
 * so the next getInstance builds a fresh helper.
 */
package com.norvara.browser.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.utils.BitmapUtils;
import com.norvara.browser.kklibrary.utils.SystemInfo;

public class FullscreenVideoHelper {
	private static FullscreenVideoHelper instance;
	private Context context;
	private RelativeLayout container;
	private H5FullscreenVideoView videoView;
	private View customView;
	private View placeholderView;
	private Bitmap posterBitmap;
	private WebChromeClient.CustomViewCallback callback;
	/**
	 * Requested orientation saved on enter; exit puts it back only when the current request
	 * differs from it.
	 */
	private int originalOrientation;
	private boolean fullscreen;

	public static FullscreenVideoHelper getInstance(){
		if(null == instance){
			instance = new FullscreenVideoHelper();
		}
		return instance;
	}
	
	public void init(Context context){
		// Only the first context is kept, so a later init with another activity keeps the old one
		// until release.
		if(null == this.context){
			this.context = context;
		}
		if(null == container){
			Activity act = (Activity) context;
			placeholderView = act.getLayoutInflater().inflate(R.layout.eo, null);
			container = (RelativeLayout) act.findViewById(R.id.fi);
			videoView = (H5FullscreenVideoView) 
					container.findViewById(R.id.fj);
			// An empty listener makes the container clickable, so taps on the overlay are consumed
			// instead of reaching views beneath it.
			container.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
				}
			});
			if(posterBitmap == null){
				posterBitmap = BitmapUtils.decodeResource(
					KKApp.getAppContext(), R.drawable.h2);
			}
		}
	}
	
	public void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback){
		// A view is already shown: the new one is dismissed at once through its callback and the
		// first one stays.
		if(customView != null){
			callback.onCustomViewHidden();
			return;
		}
		if(null == container){
			return;
		}
		container.setVisibility(View.VISIBLE);
		videoView.attachView(view);
		customView = view;
		this.callback = callback;
		
		Activity activity = (Activity)context; 
		if (activity != null && activity instanceof Activity) {
            originalOrientation = activity.getRequestedOrientation();
            if(originalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

		VideoPlayerManager.getInstance().removeVideoView(context);
		SystemInfo.setFullScreen((Activity)context, true);
		
		// A SurfaceView child is set on top in z-order so its surface is drawn above the window
		// that holds the container.
		if(view instanceof FrameLayout){
			FrameLayout frameLayout = (FrameLayout) view;
			if(frameLayout!=null){
				View contentView=frameLayout.getChildAt(0);
				if(contentView instanceof SurfaceView){
					((SurfaceView)contentView).setZOrderOnTop(true);
				}
			}
		}
		fullscreen = true;

	}
	
	public Bitmap getPoster(){
		return posterBitmap;
	}
	
	public boolean isFullscreen(){
		return fullscreen;
	}
	
	public void onBackPressed(){
		exitFullscreen();
	}
	
	public View getPlaceholder(){
		// Returns null before init; each call makes the placeholder visible again.
		if(null == placeholderView){
			return null;
		}else{
			placeholderView.setVisibility(View.VISIBLE);
			return placeholderView;
		}
	}

	public void exitFullscreen(){
		if(null != container){
			// Returning here also skips the flag and callback reset below, so both keep their
			// values.
			if(null == customView){
				return;
			}
			videoView.detachView(customView);
			container.setVisibility(View.INVISIBLE);
			customView = null;
			if(callback != null){
				callback.onCustomViewHidden();
			}
			
			Activity activity = (Activity)context; 
			if (activity != null && activity instanceof Activity) {
	            if(activity.getRequestedOrientation() != originalOrientation){
	            	activity.setRequestedOrientation(originalOrientation);
	            }
	        }
			SystemInfo.setFullScreen((Activity)context, false);
		}
		
		// Also runs when init never ran, so the flag is cleared in that case too.
		fullscreen = false;
		callback = null;
	}
	
	public void release(){
		context = null;
		instance = null;
	}
	
}
