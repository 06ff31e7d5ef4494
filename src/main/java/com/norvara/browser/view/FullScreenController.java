/*
 * Shows or hides the browser chrome through two BrowserControl panels and the SearchBar, driven by
 * a floating button and by onTriggered. init wires the panels, reads the full-screen setting and
 * registers for setting changes. It must run before onTriggered, onClick, hideChrome or
 * showChrome, because all of them use the panels or views it sets. chromeHidden records whether
 * hideChrome or showChrome ran last, and fullScreenEnabled gates both the trigger and the button.
 * unregisterListener removes the registration made in init.
 */
package com.norvara.browser.view;

import android.app.Activity;
import android.view.View;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.ActionCallback;
import com.norvara.browser.callbacks.BrowserControl;
import com.norvara.browser.callbacks.FileOperationListener;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.DensityUtils;

public class FullScreenController implements View.OnClickListener,
		FileOperationListener,
		ActionCallback{	
	
	private Activity activity;
	private FullScreenButton fullScreenButton;
	private BrowserControl primaryPanel;
	private BrowserControl secondaryPanel;
	private SearchBar searchBar;
	private View closeView;
	/**
	 * Set true by hideChrome and false by showChrome. init also sets it to true when full screen
	 * is off.
	 */
	private boolean chromeHidden;
	private boolean fullScreenEnabled;

	public FullScreenController(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Acts only when full screen is on and hideChrome ran last, and then restores the chrome as if
	 * the user had clicked.
	 */
	@Override
	public void onTriggered() {
		if (fullScreenEnabled) {
			if (chromeHidden)
				showChrome(true);
		}
	}
	
	public void init(BrowserControl primaryPanel, BrowserControl secondaryPanel,
			SearchBar searchBar) {
		this.primaryPanel = primaryPanel;
		this.secondaryPanel = secondaryPanel;
		this.searchBar = searchBar;

		fullScreenButton = (FullScreenButton) activity.findViewById(R.id.f6);
		fullScreenButton.setOnClickListener(this);
		
		closeView = activity.findViewById(R.id.fg);
		
		fullScreenEnabled = SettingsManager.getInstance().isFullScreen();
		// Place the button near the bottom-right corner once the layout is ready
		TaskRunner.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The position is the stored screen size minus a fixed 110 and a 10 dp margin. For
				// example, a 1080-wide screen with dpToPx returning 30 gives x = 1080 - 110 - 30 =
				// 940.
				fullScreenButton.setPosition(AppConstants.screenWidth - 110 - DensityUtils.dpToPx(activity, 10.0F),
						AppConstants.screenHeight - 110 - DensityUtils.dpToPx(activity, 10.0F));
				// fullScreenEnabled is read when the task runs, so a setting change within the 100
				// ms still decides whether the button is shown.
				if (fullScreenEnabled)
					fullScreenButton.setVisibility(View.VISIBLE);
			}
		}, 100L);
		
		if (fullScreenEnabled) {
			chromeHidden = false;
		} else {
			fullScreenButton.setVisibility(View.GONE);
			chromeHidden = true;
		}

		SettingsManager.getInstance().addListener(this);
	}

	@Override
	public void onIntChanged(String key, int newValue) {

	}

	@Override
	public void onStringChanged(String key, String newValue) {
		
	}

	/**
	 * Only updates the flag. The button's visibility changes on the next hideChrome, showChrome or
	 * delayed positioning task.
	 */
	@Override
	public void onBooleanChanged(String key, boolean newValue) {
		if (key.equals("ENABLE_FULL_SCREEN"))
			fullScreenEnabled = newValue;
	}

	/**
	 * userClick chooses stop or reload on the primary panel. An expanded SearchBar is stopped in
	 * place of the secondary panel, so only one of the two is stopped.
	 */
	public void hideChrome(boolean userClick) {
		if (userClick) {
			primaryPanel.stop();
		} else {
			primaryPanel.reload();
		}
		if (searchBar.isExpanded())
			searchBar.stop();
		else
			secondaryPanel.stop();
		fullScreenButton.setVisibility(View.GONE);
		chromeHidden = true;
	}

	/**
	 * Repeats the delayed button placement from init using the current AppConstants screen size,
	 * and leaves visibility alone.
	 */
	public void postButtonPosition() {
		TaskRunner.postDelayed(new Runnable() {

			@Override
			public void run() {
				fullScreenButton.setPosition(AppConstants.screenWidth - 110 - DensityUtils.dpToPx(activity, 10.0F),
						AppConstants.screenHeight - 110 - DensityUtils.dpToPx(activity, 10.0F));
			}
		}, 100L);
	}

	/**
	 * Each panel is stepped only when its canGoBack is true. For the primary panel, userClick
	 * picks goBack and otherwise goForward. The button is shown whatever fullScreenEnabled holds.
	 */
	public void showChrome(boolean userClick) {
		if (primaryPanel.canGoBack()) {
			if (userClick) {
				primaryPanel.goBack();
			} else
				primaryPanel.goForward();
		}
		if (secondaryPanel.canGoBack())
			secondaryPanel.goBack();

		fullScreenButton.setVisibility(View.VISIBLE);
		chromeHidden = false;
	}

	public void unregisterListener() {
		SettingsManager.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		hideChrome(true);
		closeView.setVisibility(View.INVISIBLE);
	}

}
