package com.norvara.browser.adjust;

import android.app.IntentService;
import android.content.Intent;

import com.adjust.sdk.Adjust;

public class AdjustService extends IntentService {


    public AdjustService() {
        super("AdjustService");
    }

    public AdjustService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Adjust.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Adjust.onPause();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
