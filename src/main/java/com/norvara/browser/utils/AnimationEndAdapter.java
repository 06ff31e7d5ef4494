package com.norvara.browser.utils;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, for listeners that only need onAnimationEnd.
 */
public abstract class AnimationEndAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
