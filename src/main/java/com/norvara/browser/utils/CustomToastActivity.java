/*
 * Shows a toast-like message as a short-lived activity positioned through window attributes, with
 * an optional clickable line that opens a screen chosen by an int code. onCreate inflates the
 * layout, places the window, reads the display time and schedules closing. onResume then fills in
 * the text, arrow and click action from the current intent. onNewIntent swaps in the new intent,
 * so a reused instance shows fresh extras.
 */
package com.norvara.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.view.OpenActivityListener;

public class CustomToastActivity extends Activity {

    private static final String TAG = CustomToastActivity.class.getSimpleName();

    /**
     * Defaults to 3000 ms and is overridden only from the intent seen in onCreate.
     */
    private int showTimeMs = 3000;

    private LinearLayout toastLayout;
    private TextView mainText;
    private View clickBar;
    private TextView clickText;
    private View arrowView;

    /**
     * Posted with a delay. closeToast skips finish when the activity is already finishing, so a
     * click followed by the timer finishes it only once.
     */
    class CloseToastTask implements Runnable {
        CloseToastTask(CustomToastActivity act) {
            activity = act;
        }
        final CustomToastActivity activity;

        @Override
        public void run() {
            activity.closeToast();
        }
    }

    void setArrowVisible(boolean visible) {
        arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void scheduleAutoClose() {
        // The delay is read when the close is scheduled, so setShowTime must be called first, as
        // onCreate does.
        clickText.postDelayed(new CloseToastTask(this), showTimeMs);
    }

    /**
     * Always makes clickText visible. The listener opens the target first and then closes the
     * toast. A missing extra passes -1 as the code.
     */
    public void setClickAction(final int click) {
        clickText.setVisibility(View.VISIBLE);
        clickText.setOnClickListener(new android.view.View.OnClickListener() {
            final CustomToastActivity activity = CustomToastActivity.this;

            @Override
            public void onClick(View view) {
                new OpenActivityListener(click).onClick(view);
                activity.closeToast();
            }
        });
    }

    public void setClickMessage(String content) {
        if (content != null) {
            clickText.setText(content);
            clickText.setVisibility(View.VISIBLE);
            clickBar.setVisibility(View.VISIBLE);
        }
    }

    public void setMainMessage(String content) {
        if (content != null) {
            mainText.setText(content);
        }
    }

    public void setShowTime(int time) {
        showTimeMs = time;
    }

    public void closeToast() {
        if (!isFinishing()) {
            finish();
        }
    }

    public void initViews() {
        // findViewById works only after setContentView, so initViews must follow it, as in
        // onCreate.
        toastLayout = (LinearLayout) findViewById(R.id.q0);
        mainText = (TextView) findViewById(R.id.q1);
        clickText = (TextView) findViewById(R.id.q3);
        clickText.setVisibility(View.GONE);
        clickBar = findViewById(R.id.q2);
        arrowView = findViewById(R.id.q4);

        Window window = getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        int toast_height = (int) KKApp.getAppContext().getResources().getDimension(R.dimen.dr);
        wmlp.x = 0;
        // For example, a screen height of 1920 and a toast height of 120 give y = 960 - 120 = 840.
        wmlp.y = AppConstants.screenHeight/2 - toast_height;
        window.setAttributes(wmlp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi);
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            setShowTime(intent.getIntExtra("toast_show_time", showTimeMs));
        }

        // Only onCreate schedules closing, so a new intent to a running instance refreshes its
        // content without restarting the timer.
        scheduleAutoClose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onResume would keep reading the first intent's extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null) {
            setMainMessage(intent.getStringExtra("toast_main_message"));
            setClickMessage(intent.getStringExtra("toast_click_message"));
            setArrowVisible(intent.getBooleanExtra("toast_is_show_bottom_arrow", false));
            setClickAction(intent.getIntExtra("toast_click_listener", -1));
        }
    }
}
