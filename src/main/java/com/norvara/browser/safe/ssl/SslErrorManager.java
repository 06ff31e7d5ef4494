/*
 * Keeps pending WebView SSL errors by numeric id so that the SSLDialog activity can answer them.
 * registerError stores the handler and the error under the next id and launches SSLDialog with
 * that id. The dialog looks the entry up and calls proceed or cancel, which forward to the
 * SslErrorHandler and then remove the entry from the map.
 */
package com.norvara.browser.safe.ssl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;

import com.norvara.browser.KKApp;

import java.util.HashMap;
import java.util.Map;

public class SslErrorManager {
    private static SslErrorManager instance;

    /**
     * Ids start at 0 and go up by one per registration, so one process never reuses an id.
     */
    private long nextErrorId = 0;
    @SuppressLint("UseSparseArrays")
    private Map<Long, SslErrorEntry> entries = new HashMap<>();

    /**
     * Ties one SslErrorHandler and its error to the id it is stored under, so resolving it can
     * also remove it.
     */
    public static class SslErrorEntry {
        private SslErrorHandler handler;
        private SslError error;
        private long errorId;

        public SslErrorEntry(SslErrorHandler handler, SslError error, long errorId) {
            this.handler = handler;
            this.error = error;
            this.errorId = errorId;
        }

        public SslError getError() {
            return error;
        }

        public void proceed() {
            handler.proceed();
            SslErrorManager.getInstance().removeEntry(errorId);
        }

        public void cancel() {
            handler.cancel();
            SslErrorManager.getInstance().removeEntry(errorId);
        }

    }

    public static SslErrorManager getInstance() {
        if (instance == null) {
            synchronized (SslErrorManager.class) {
                if (instance == null) {
                    instance = new SslErrorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an id that was never registered or has already been removed.
     */
    public SslErrorEntry getEntry(long errorId) {
        return entries.containsKey(errorId) ? entries.get(errorId) : null;
    }

    public void registerError(SslErrorHandler handler, SslError error) {
        Long errId = nextErrorId++;
        entries.put(errId, new SslErrorEntry(handler, error, errId));

        Bundle b = new Bundle();
        b.putLong("SafeSslErrorContext", errId);

        Intent i = new Intent(KKApp.getInstance().getApplicationContext(), SSLDialog.class);
        i.putExtras(b);
        // The activity is started from the application context rather than from an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KKApp.getInstance().getApplicationContext().startActivity(i);
    }


    public void removeEntry(long errorId) {
        if (entries.containsKey(errorId)) {
            entries.remove(errorId);
        }
    }
}
