/*
 * Plays a two-arrow overlay animation and reports its end through OverlayListener. inflateOverlay
 * must run once before showOverlay or hideOverlay, since both use the views it inflates. The two
 * methods differ only in which arrow gets which animation resource. The arrow running aj hides the
 * overlay, calls onHidden and then posts onShown, while the other arrow only hides itself when it
 * finishes.
 */
package com.norvara.browser.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norvara.browser.R;
import com.norvara.browser.manager.TaskRunner;

public class OverlayAnimator {

	private Activity activity;
	private View overlayView;
	private ImageView leftArrow;
	private ImageView rightArrow;

	public OverlayAnimator(Activity activity, View toolbarLayout) {
		this.activity = activity;
	}

	/**
	 * A ViewStub inflates only once and then leaves the layout, so a second call would find no
	 * stub. Call this method only once.
	 */
	public void inflateOverlay() {
		ViewStub overlayStub = (ViewStub) activity.findViewById(R.id.fc);
		overlayView = overlayStub.inflate();
		leftArrow = (ImageView) overlayView.findViewById(R.id.a3i);
		rightArrow = (ImageView) overlayView.findViewById(R.id.a3j);
	}

	/**
	 * Here the right arrow runs aj, so the end of its animation, not the left arrow's, finishes
	 * the sequence and notifies the listener.
	 */
	public void showOverlay(final OverlayListener listener) {
		final Animation rightArrowAnim = AnimationUtils.loadAnimation(
				activity.getApplicationContext(), R.anim.aj);
		final Animation leftArrowAnim = AnimationUtils.loadAnimation(
				activity.getApplicationContext(), R.anim.ak);
		overlayView.setVisibility(View.VISIBLE);
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		leftArrow.startAnimation(leftArrowAnim);
		rightArrow.startAnimation(rightArrowAnim);
		rightArrowAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				rightArrow.setVisibility(View.GONE);
				overlayView.setVisibility(View.GONE);
				// onHidden runs directly inside the animation callback. onShown is posted with
				// zero delay, so it runs after this callback returns, and it is followed by
				// clearing both arrows' animations.
				listener.onHidden();
				TaskRunner.postDelayed(new Runnable() {

					@Override
					public void run() {
						listener.onShown();
						leftArrow.clearAnimation();
						rightArrow.clearAnimation();
					}
				}, 0L);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		leftArrowAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				leftArrow.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Mirrors showOverlay with the resources swapped. The left arrow runs aj and drives the
	 * listener, and the right arrow runs ak and only hides itself.
	 */
	public void hideOverlay(final OverlayListener listener) {
		final Animation leftArrowAnim = AnimationUtils.loadAnimation(
				activity.getApplicationContext(), R.anim.aj);
		final Animation rightArrowAnim = AnimationUtils.loadAnimation(
				activity.getApplicationContext(), R.anim.ak);
		overlayView.setVisibility(View.VISIBLE);
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		leftArrow.startAnimation(leftArrowAnim);
		rightArrow.startAnimation(rightArrowAnim);
		leftArrowAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				leftArrow.setVisibility(View.GONE);
				overlayView.setVisibility(View.GONE);
				listener.onHidden();
				TaskRunner.postDelayed(new Runnable() {

					@Override
					public void run() {
						listener.onShown();
						leftArrow.clearAnimation();
						rightArrow.clearAnimation();
					}
				}, 0L);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		rightArrowAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				rightArrow.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * In both animation paths onHidden is called first, and onShown follows on a later message.
	 */
	public static interface OverlayListener {
		void onShown();
		void onHidden();
	}
}
