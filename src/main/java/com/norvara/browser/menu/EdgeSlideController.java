/*
 * Moves two edge images with a horizontal drag from a screen edge and, on release, either finishes
 * a back or forward navigation or slides the image away again. The caller drives it in order:
 * onSlideStart, then previewLeftSlide or previewRightSlide while the finger moves, then
 * onSlideEnd. The start x is kept in dragStart between these calls. On release, the swipe gesture
 * mode setting picks settleSlideVertical (mode 1) or settleSlideHorizontal (mode 2), and each
 * chooses an "out" animation that navigates or a "cancel" animation that only hides the image.
 * After a finished slide, a hint popup offering the settings screen appears once.
 */
package com.norvara.browser.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvara.browser.R;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.interfaces.EdgeSlideCallback;
import com.norvara.browser.interfaces.SlideListener;
import com.norvara.browser.manager.AppContext;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.settingcenter.SettingActivity;
import com.norvara.browser.utils.HintPopup;

/**
 * Edge slide controller.
 */
public class EdgeSlideController implements EdgeSlideCallback {

    /**
     * Optional observer, checked for null and told when a slide starts and when it ends.
     */
    private SlideListener slideListener;

    private Activity activity;

    private ImageView leftImage;

    private ImageView rightImage;

    /**
     * X of the touch that began the slide, set in onSlideStart. Both settle methods read it: it
     * gives the drag direction and distance, or which screen edge the drag came from.
     */
    private float dragStart;

    private RelativeLayout overlayLayout;

    /**
     * The view lookups need the activity's layout to be set already. Both images start hidden and
     * parked just outside their edges.
     */
    public EdgeSlideController(Activity activity) {
        this.activity = activity;

        leftImage = (ImageView) this.activity.findViewById(R.id.fd);
        rightImage = (ImageView) this.activity.findViewById(R.id.fe);
        leftImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        overlayLayout = (RelativeLayout) this.activity.findViewById(R.id.f5);

        // Measured by hand so getMeasuredWidth gives a real width for the off-screen offsets, even
        // before a layout pass has run.
        measureChild(leftImage);
        measureChild(rightImage);

        leftImage.setTranslationX(-leftImage.getMeasuredWidth());
        // Screen width plus the image's own width puts it fully past the right edge, so none of it
        // shows.
        rightImage.setTranslationX(AppConstants.screenWidth + rightImage.getMeasuredWidth());
    }

    /**
     * Builds measure specs from the child's layout params and falls back to match-parent width and
     * wrap-content height when it has none.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec passed here is 0, which is UNSPECIFIED mode with size 0. A fixed pixel
        // width in the params gives an exact spec; match-parent or wrap-content leave the width
        // free.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        final int verticalPadding = 0;
        int childHeightSpec;
        // Only a positive fixed height is exact. Zero, match-parent and wrap-content all fall
        // through to UNSPECIFIED, so the view picks its own height.
        if (lp.height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(verticalPadding, View.MeasureSpec
                    .UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Shows at most once while AppConstants.slideHintShown is false, and also records in settings
     * that the guide was shown. Confirm opens the settings screen with an action asking it to
     * emphasize sliding; cancel does nothing.
     */
    private void showSettingsHint() {
        //主动引导
        if (!AppConstants.slideHintShown) {
            SettingsManager.getInstance().markSlideGuideShown();
            HintPopup.show(activity, overlayLayout, new HintPopup.HintListener() {
                @Override
                public void onConfirm(View view) {
                    Intent intent = new Intent(activity, SettingActivity.class);
                    intent.setAction("com.norvara.browser.ACTION_EMPHASIZE_SLIDING");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.a8,
                            R.anim.a_);
                }

                @Override
                public void onCancel(View view) {

                }
            }, activity.getResources().getString(R.string.i4),
                    activity.getResources().getString(R.string.gx));
            // Set after the popup is shown, so later finished slides skip the hint.
            AppConstants.slideHintShown = true;
        }
    }

    /**
     * Duration scales with the release x over the screen width: releasing at 540 on a 1080-wide
     * screen gives 400 × 540 / 1080 = 200 ms. A zero or negative result falls back to 100 ms.
     */
    private void animateRightOut(float xDelta) {
        long duration = (long) (400.0F * xDelta / AppConstants.screenWidth);
        if (duration <= 0L) {
            duration = 100L;
        }
        // The image runs off the left edge first. Navigation, the hint and the slide statistics
        // happen only once the animation ends, and the image is then parked at the screen width
        // and hidden.
        rightImage.animate().translationX(-rightImage.getMeasuredWidth()).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rightImage.setTranslationX(AppConstants.screenWidth);
                        rightImage.setVisibility(View.GONE);
                        AppContext.getInstance().goForward();
                        showSettingsHint();
                        //统计是否出现了滑动结束
                        SettingsManager.getInstance().recordSlideFinished();
                        //标记是否是第一次滑动
                        SettingsManager.getInstance().setFirstSlide(false);
                    }
                });
    }

    private void animateRightCancel(float xDelta) {
        // Time is proportional to the distance left to the right edge: releasing at 810 on a
        // 1080-wide screen gives 400 × 270 / 1080 = 100 ms.
        long duration = (long) (400.0F * (AppConstants.screenWidth - xDelta) / AppConstants.screenWidth);
        if (duration <= 0L) {
            duration = 100L;
        }
        rightImage.animate().translationX(AppConstants.screenWidth + rightImage.getMeasuredWidth())
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rightImage.setTranslationX(AppConstants.screenWidth);
                        rightImage.setVisibility(View.GONE);
                    }
                });
    }

    private void animateLeftOut(float xDelta) {
        // Releasing at x 270 on a 1080-wide screen gives 400 × 810 / 1080 = 300 ms.
        long duration = (long) (400.0F * (AppConstants.screenWidth - xDelta) / AppConstants.screenWidth);
        if (duration <= 0L) {
            duration = 100L;
        }
        // The image slides right by its own width and then goes back to its parked spot, hidden,
        // before goBack runs.
        leftImage.animate().translationX(leftImage.getMeasuredWidth()).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        leftImage.setTranslationX(-leftImage.getMeasuredWidth());
                        leftImage.setVisibility(View.GONE);
                        AppContext.getInstance().goBack();
                        showSettingsHint();
                        //统计是否出现了滑动结束
                        SettingsManager.getInstance().recordSlideFinished();
                        //标记是否是第一次滑动
                        SettingsManager.getInstance().setFirstSlide(false);
                    }
                });
    }

    private void animateLeftCancel(float xDelta) {
        // Unlike the other three animations, this divides by the image's own width rather than the
        // screen width. A 100-pixel image released at 50 gives 200 ms, and a release past the
        // image's width takes longer than 400 ms.
        long duration = (long) (400.0F * xDelta / leftImage.getMeasuredWidth());
        if (duration <= 0L) {
            duration = 100L;
        }
        leftImage.animate().translationX(-leftImage.getMeasuredWidth()).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        leftImage.setTranslationX(-leftImage.getMeasuredWidth());
                        leftImage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Whichever edge image is shown decides the direction. If neither is shown, nothing animates.
     */
    private void settleSlideHorizontal(float xdelta) {
        if (leftImage.isShown()) {
            // The left image completes only when the finger ends to the right of where it began,
            // by more than minSlideDistance. Starting at 10 and ending at 80 is a move of 70, and
            // it cancels unless 70 exceeds minSlideDistance.
            if (xdelta <= dragStart
                    || (xdelta - dragStart) <= AppConstants.minSlideDistance) {
                animateLeftCancel(xdelta);
            } else {
                animateLeftOut(xdelta);
            }
        } else if (rightImage.isShown()) {
            // Mirror rule for the right image: the finger must end to the left of where it began,
            // by more than minSlideDistance.
            if (xdelta >= dragStart
                    || (dragStart - xdelta) <= AppConstants.minSlideDistance) {
                animateRightCancel(xdelta);
            } else {
                animateRightOut(xdelta);
            }
        }
    }

    /**
     * Receives the release x from onSlideEnd. The edge the drag began at is chosen by dragStart
     * lying within edgeWidth of the left or the right side.
     */
    private void settleSlideVertical(float ydelta) {
        if (dragStart < AppConstants.edgeWidth) {
            if (leftImage.isShown()) {
                // Here the threshold is absolute, not relative to the start: the left image
                // completes once the release x reaches minSlideDistance.
                if (ydelta < AppConstants.minSlideDistance) {
                    animateLeftCancel(ydelta);
                } else {
                    animateLeftOut(ydelta);
                }
            }
        } else if (AppConstants.screenWidth - dragStart < AppConstants.edgeWidth) {
            if (rightImage.isShown()) {
                // The right image completes once the release point is at least minSlideDistance
                // away from the right edge.
                if (AppConstants.screenWidth - ydelta
                        < AppConstants.minSlideDistance) {
                    animateRightCancel(ydelta);
                } else {
                    animateRightOut(ydelta);
                }
            }
        }
    }
    @Override
    public void resetEdgeViews() {
        // After 600 ms, both images are parked off-screen and hidden, the same end state the
        // animations leave.
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightImage.setTranslationX(AppConstants.screenWidth);
                rightImage.setVisibility(View.GONE);
                leftImage.setTranslationX(-leftImage.getMeasuredWidth());
                leftImage.setVisibility(View.GONE);
            }
        }, 600L);
    }

    @Override
    public void previewLeftSlide(float xoffset) {
        // Ignored while the right image is shown, so only one edge image is visible at a time.
        if (!rightImage.isShown()) {
            leftImage.setVisibility(View.VISIBLE);
            // The offset reveals the image from the left edge: with a 120-pixel image, an offset
            // of 60 gives -60, so half of it shows.
            leftImage.setTranslationX(-leftImage.getMeasuredWidth() + xoffset);
        }
    }

    @Override
    public void onSlideStart(float x, float y) {
        // The y coordinate is not used.
        dragStart = x;
        if (slideListener != null) {
            slideListener.onSlideStarted();
        }
    }

    public void setSlideListener(SlideListener l) {
        this.slideListener = l;
    }

    @Override
    public void previewRightSlide(float xoffset) {
        if (!leftImage.isShown()) {
            rightImage.setVisibility(View.VISIBLE);
            // With a 1080-wide screen and an offset of 200, the image's left side sits at 880.
            rightImage.setTranslationX(AppConstants.screenWidth - xoffset);
        }
    }

    @Override
    public void onSlideEnd(float x, float y) {
        // Mode 1 and mode 2 pick the two settle rules; any other value settles nothing. The
        // listener is told the slide finished in every case.
        int slideMode = SettingsManager.getInstance().getSwipeGestureMode();
        if (slideMode == 1) {
            settleSlideVertical(x);
        } else if (slideMode == 2) {
            settleSlideHorizontal(x);
        }

        if (slideListener != null) {
            slideListener.onSlideFinished();
        }
    }

}
