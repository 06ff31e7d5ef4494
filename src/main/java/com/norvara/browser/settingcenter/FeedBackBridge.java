/*
 * Exposes one JavaScript-callable method that opens the feedback screen from a web page, starting
 * it through the context passed at construction.
 */
package com.norvara.browser.settingcenter;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 问题反馈的 JS 接口
 */
public class FeedBackBridge {

    private Context context;

    public FeedBackBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onFeedBack() {
        Intent intent = new Intent(context, FeedBackActivity.class);
        // Lets the start succeed when the stored context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
