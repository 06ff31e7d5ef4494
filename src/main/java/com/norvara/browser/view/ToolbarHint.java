/*
 * Shows a hint container and an icon when a web page becomes active, provided the toolbar hint
 * setting is on. onOpen either shows the one-time hint container and schedules the icon's entry
 * animation 4 s later, or reschedules showRunnable so the icon appears 2 s after the last call.
 * onClose cancels that runnable and hides the icon. A click on the a2j view plays the entry
 * animation at once and stops any later one.
 */
package com.norvara.browser.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.callbacks.OpenCloseListener;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.StatsReporter;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.UrlUtils;

public class ToolbarHint implements View.OnClickListener,
		OpenCloseListener {

	private Activity activity;
	/**
	 * Cleared by showHint, so the one-time branch in onOpen can run only before the first
	 * showHint.
	 */
	private boolean firstTime;
	/**
	 * True only from when the one-time hint appears until showHint runs or onClose cancels it, and during that time it
	 * blocks the delayed path.
	 */
	private boolean shown;
	private ImageView icon;
	private View hintContainer;
	private boolean dismissedByUser;

	public ToolbarHint(Activity activity, ImageView shareIcon, View shareHint) {
		firstTime = true;
		shown = false;
		dismissedByUser = false;
		this.activity = activity;
		this.icon = shareIcon;
		this.hintContainer = shareHint;
		onInit();
		bindClicks();
	}

	private final Runnable autoHideRunnable = new Runnable() {

		@Override
		public void run() {
			showHint();
		}
	};

	private void scheduleAutoHide() {
		TaskRunner.postDelayed(autoHideRunnable, 4000L);
	}

	private void showHint() {
		if (dismissedByUser)
			return;
		hintContainer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.ac));
		icon.setVisibility(View.VISIBLE);
		icon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.ab));
		firstTime = false;
		shown = false;
	}

	private void bindClicks() {
		activity.findViewById(R.id.a2j).setOnClickListener(this);
		icon.setOnClickListener(this);
	}

	private void onInit() {
	}

	@Override
	public void onOpen() {
		if (!isVisible() && AppContext.getInstance() != null && AppContext.getInstance().getCurrentTab() != null &&
				UrlUtils.isWebUrl(AppContext.getInstance().getCurrentTab().getUrl()) &&
				SettingsManager.getInstance().isToolbarHintEnabled()) {
			if (firstTime && SettingsManager.getInstance().isFirstHintPending()) {
				// Clearing the pending setting first means later onOpen calls skip this branch
				// even after firstTime is reset.
				SettingsManager.getInstance().setFirstHintPending(false);
				shown = true;
				hintContainer.setVisibility(View.VISIBLE);
				scheduleAutoHide();
			} else if (!shown) {
				// Removing the runnable before posting it again keeps a single pending run, so
				// rapid onOpen calls show the icon 2 s after the last one.
				TaskRunner.getMainHandler().removeCallbacks(showRunnable);
				TaskRunner.postDelayed(showRunnable, 2000L);
			}
		}
	}

	private Runnable showRunnable = new Runnable() {

		@Override
		public void run() {
			// The conditions are checked again when this runs, since the current tab may have
			// changed during the delay.
			if (icon != null && AppContext.getInstance() != null && AppContext.getInstance().getCurrentTab() != null && UrlUtils.isWebUrl(AppContext.getInstance().getCurrentTab().getUrl())&&
					SettingsManager.getInstance().isToolbarHintEnabled())
				icon.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onClose() {
		// Cancelling first stops a pending run from showing the icon again after it is hidden.
		TaskRunner.getMainHandler().removeCallbacks(showRunnable);
		if (shown) {
			TaskRunner.getMainHandler().removeCallbacks(autoHideRunnable);
			hintContainer.setVisibility(View.GONE);
			firstTime = false;
			shown = false;
		}
		if (icon.isShown()) {
			icon.setVisibility(View.GONE);
		}
	}

	public boolean isVisible() {
		return shown || icon.isShown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.a2j:
				((TextView)activity.findViewById(R.id.a2j)).setClickable(false);
				// showHint runs before dismissedByUser is set, so this call still animates, while
				// the pending call from scheduleAutoHide will return early.
				showHint();
				dismissedByUser = true;
				break;
			case R.id.eu:
				StatsReporter.report(AppContext.getInstance().getCurrentTab().getPage().getId());
				break;
			default:
				break;
		}
	}
}
