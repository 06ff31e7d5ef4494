package com.norvara.browser.base;

import android.os.Handler;
import android.os.Looper;

/** Base of the app's Handlers bound to a given Looper. */
public class MessageHandler extends Handler {

    public MessageHandler(Looper looper) {
        super(looper);
    }
}
