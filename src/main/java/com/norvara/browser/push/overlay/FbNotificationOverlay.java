/*
 * Shows one swipe-dismissable banner at the top of the screen through the WindowManager, titled
 * from a category string, and swaps it for a status-bar notification if the user leaves it alone.
 * show() inflates and adds the banner and schedules a delayed task. The touch listener it installs
 * sends down, move and up events to onTouchDown, onTouchMove and onTouchUp, which share downX,
 * downY, viewWidth, swiping and the VelocityTracker. A tap opens the link in BrowserActivity, a
 * long or fast horizontal swipe animates the banner off and removes it, and any other release
 * springs it back. Each removeView is guarded by viewAdded.
 */
package com.norvara.browser.push.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.activity.BrowserActivity;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.push.RequestCodeGenerator;

public class FbNotificationOverlay {

    /**
     * Lazily created by getInstance; the overlay keeps a single banner view at a time.
     */
    private static FbNotificationOverlay instance;

    /**
     * Milliseconds the banner stays up before show()'s delayed task swaps it for a system
     * notification; it is public and not final, so a change affects banners shown afterwards.
     */
    public static int DISPLAY_DURATION = 4000;

    private WindowManager windowManager;
    private View view;
    /**
     * True from addView in show() until a removal; every removal path checks it first, because
     * WindowManager.removeView throws for a view that is not attached.
     */
    private boolean viewAdded;
    private TextView messageView;
    /**
     * Milliseconds used for both the dismiss and the spring-back animations in onTouchUp.
     */
    private long animDuration = 300;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * Set by onTouchMove once a horizontal drag passes the slop, and cleared on release.
     */
    private boolean swiping;
    /**
     * Captured on touch down and used for the one-third dismiss threshold, the fade in onTouchMove
     * and the distance the banner flies off.
     */
    private int viewWidth;

    // Fling velocity bounds, from the view configuration in show()
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private FbNotificationOverlay() {
    }

    /**
     * Double-checked lazy creation of the shared overlay.
     */
    public static FbNotificationOverlay getInstance() {
        if (instance == null) {
            synchronized (FbNotificationOverlay.class) {
                if (instance == null) {
                    instance = new FbNotificationOverlay();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a status-bar notification whose tap launches BrowserActivity with the click action and
     * the link; only show()'s delayed task calls it, when the banner times out. Two request codes
     * are drawn from RequestCodeGenerator: one for the PendingIntent and one as the notification
     * id.
     */
    private void showNotification(Context context, String categoryTitle, String link) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setAction("com.norvara.browser.action_click_fb_notification");
        intent.putExtra("fb_link", link);
        // The tap path in onTouchUp puts an empty string under this same key, so the two kinds of
        // launch carry different values.
        intent.putExtra("FB_NOTIFY_MEG_NUMBER", "FB_NOTIFY_MEG_NUMBER");
        PendingIntent intent1 = PendingIntent.getActivity(KKApp.getInstance().getApplicationContext(),
                RequestCodeGenerator.getInstance().nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ig);
        builder.setContentTitle(context.getString(R.string.jm));
        builder.setContentText(categoryTitle);
        builder.setTicker(null);
        builder.setAutoCancel(true);
        builder.setSound(soundUri);
        builder.setContentIntent(intent1);
        // 获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager)
                KKApp.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(RequestCodeGenerator.getInstance().nextRequestCode(), builder.build());
    }

    /**
     * Records the start point and the banner width, and obtains a fresh tracker. onTouchMove does
     * nothing while the tracker is null, and onTouchUp treats a null tracker as a tap.
     */
    private void onTouchDown(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        viewWidth = view.getWidth();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(e);
    }

    /**
     * Chooses between tap, dismiss and spring-back. Example, with a slop of 8 and a 900 px banner:
     * 5 px right and 3 px down is a tap; a 320 px drag right passes 900 / 3 = 300 and dismisses to
     * the right; a 100 px drag whose x speed is 2000 px/s, inside the fling bounds and larger than
     * the y speed, also dismisses, in the direction of the signed x velocity. Any other release
     * animates the banner back to offset 0 and full alpha.
     */
    private void onTouchUp(MotionEvent e, final Context context, final String category, final String link) {
        boolean dismiss = false;
        boolean dismissRight = false;
        float deltaX = e.getX() - downX;
        float deltaY = e.getY() - downY;
        // A null tracker means no down event was seen, and that is handled as a tap too.
        if (velocityTracker == null || (Math.abs(deltaX) < AppConstants.touchSlop && Math.abs(deltaY) < AppConstants.touchSlop)) {
            // The banner is removed before the activity starts, so it does not stay over the
            // opened page.
            if (windowManager != null && view != null && viewAdded) {
                windowManager.removeView(view);
                viewAdded = false;
            }
            // A tap opens the link in the browser
            Intent i = new Intent(context, BrowserActivity.class);
            i.setAction("com.norvara.browser.action_click_fb_notification");
            i.putExtra("fb_link", link);
            i.putExtra("FB_NOTIFY_MEG_NUMBER", "");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            trackCategory(category);
            // The early return skips the cleanup at the end of the method, so the tracker is
            // recycled here.
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            swiping = false;
            return;
        }
        // Units of 1000 give pixels per second, the same unit as the fling bounds that show()
        // reads from ViewConfiguration.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = Math.abs(velocityTracker.getXVelocity());
        float velocityY = Math.abs(velocityTracker.getYVelocity());
        // Integer division truncates: a 1000 px width gives a 333 px threshold.
        if (Math.abs(deltaX) > viewWidth / 3) {
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
                && velocityY < velocityX) {
            dismiss = true;
            dismissRight = (velocityTracker.getXVelocity() > 0);
        }
        if (dismiss) {
            // dismiss
            final View animated = view;
            // The banner moves a full width left or right while fading to alpha 0.
            view.animate().translationX(dismissRight ? viewWidth : -viewWidth)
                    .alpha(0).setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (windowManager != null && view != null && view == animated && viewAdded) {
                                windowManager.removeView(view);
                                viewAdded = false;
                            }
                            // track dismiss for category
                            trackCategoryDismiss(category);
                        }
                    });
        } else {
            // cancel
            view.animate().translationX(0).alpha(1)
                    .setDuration(animDuration)
                    .setListener(null);
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swiping = false;
    }

    private void trackCategory(String category) {
        switch (category) {
            case "messages":
                
                break;
            case "requests":
                
                break;
            case "notifications":
                
                break;
        }
    }
    private void trackCategoryDismiss(String category) {
        switch (category) {
            case "messages":
                
                break;
            case "requests":
                
                break;
            case "notifications":
                
                break;
        }
    }
    /**
     * Feeds the tracker. Once the finger moves more than the slop horizontally while staying
     * within it vertically, swiping turns on and stays on until release, even if the finger later
     * drifts vertically. While swiping, the banner follows deltaX and its alpha is 1 -
     * 2·|dx|/width, clamped to [0, 1]. With width 900, a 225 px drag gives 0.5 and a drag of 450
     * px or more gives 0. Returns true so the listener keeps getting the gesture.
     */
    private boolean onTouchMove(MotionEvent e) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(e);
            // Start swiping on a horizontal drag past the touch slop
            float deltaX = e.getX() - downX;
            float deltaY = e.getY() - downY;
            if (Math.abs(deltaX) > AppConstants.touchSlop && Math.abs(deltaY) < AppConstants.touchSlop) {
                swiping = true;
                MotionEvent cancelEvent = MotionEvent.obtain(e);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                        (e.getActionIndex()
                                << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                cancelEvent.recycle();
            }
            if (swiping) {
                view.setTranslationX(deltaX);
                view.setAlpha(Math.max(0f, Math.min(1f,
                        1f - 2f * Math.abs(deltaX) / viewWidth)));
            } else {
                // Before swiping starts, the banner is held in place at full opacity.
                view.setTranslationX(0);
                view.setAlpha(1f);
            }
        }
        return true;
    }

    /**
     * Maps a category to its display string; any unknown category falls back to the messages
     * string. A null category throws NullPointerException, as switching on a null String does.
     */
    private String getCategoryTitle(String category) {
        String title;
        switch (category) {
            case "messages":
                title = KKApp.getAppContext().getString(R.string.dq);
                break;
            case "requests":
                title = KKApp.getAppContext().getString(R.string.dt);
                break;
            case "notifications":
                title = KKApp.getAppContext().getString(R.string.dr);
                break;
            default:
                title = KKApp.getAppContext().getString(R.string.dq);
                break;
        }
        return title;
    }

    public void logCategoryView(String category) {
        switch (category) {
            case "messages":
                
                break;
            case "requests":
                
                break;
            case "notifications":
                
                break;
        }
    }

    /**
     * The cancel button only closes the dialog; the OK button records in settings that the app was
     * rated, then closes it.
     */
    public void showRateDialog(final Activity activity) {
        final CommonDialog dialog = new CommonDialog(activity, activity.getString(R.string.fq),
                activity.getString(R.string.ds));
        dialog.setCancelButton(activity.getString(R.string.fr), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(activity.getString(R.string.hh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.getInstance().setRated(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces any banner now on screen with a new one for this category and link, then arms the
     * timeout that turns it into a system notification.
     */
    public void show(final Context context, boolean setRepeated, final String category,
                     final String link) {
        // Determine category title
        final String categoryTitle = getCategoryTitle(category);
        // Remove view if existing
        if (windowManager != null && view != null && viewAdded) {
            windowManager.removeView(view);
            viewAdded = false;
        }
        // The window manager and fling bounds are fetched again on each call; onTouchUp relies on
        // the bounds set here.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        view = View.inflate(context, R.layout.dk, null);
        messageView = (TextView) view.findViewById(R.id.w3);
        messageView.setText(categoryTitle);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Actions other than down, move and up, including cancel, are consumed without
                // changing any state.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        return true;
                    case MotionEvent.ACTION_UP:
                        onTouchUp(event, context, category, link);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return onTouchMove(event);
                }
                return true;
            }
        });
        // Add layout
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= 19) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Full width, height fitted to the content and pinned to the top; FLAG_NOT_FOCUSABLE
        // leaves key input with the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;

        windowManager.addView(view, params);
        viewAdded = true;
        // After DISPLAY_DURATION, replace the overlay with a system notification (if it is still this one)
        final View shown = view;
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (windowManager != null && view == shown && viewAdded) {
                    windowManager.removeView(view);
                    viewAdded = false;
                    // Shows Fb notification
                    showNotification(context, categoryTitle, link);
                    SettingsManager.getInstance().setFacebookNotifyCount(SettingsManager.getInstance().getFacebookNotifyCount() + 1);
                }
            }
        }, DISPLAY_DURATION);
    }
}
