/*
 * Uploads one pending suggestion event that was stored as JSON in settings, tagged with the app's
 * package name and the advertising ID. Each intent is handled on the IntentService worker thread.
 * It looks up the advertising ID, sleeps for five minutes, then reads the saved JSON, clears it,
 * parses it and posts it asynchronously. The handled flag in SettingsManager is set when the
 * request succeeds or fails, or when the sleep is interrupted.
 */
package com.norvara.browser.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.norvara.browser.KKApp;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.homecenter.customlogo.JsonUtils;
import com.norvara.browser.kklibrary.bean.SuggestionEvent;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.manager.SettingsManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestionEventService extends IntentService {

    public SuggestionEventService(){
        super("SuggestionEventService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Gson gson = new Gson();
        AdvertisingIdClient.Info idInfo = null;
        try {
            // getAdvertisingIdInfo blocks, which is acceptable here because onHandleIntent runs
            // off the main thread; on any of the caught failures idInfo stays null.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(KKApp.getAppContext());
        } catch (IOException e) {

        } catch (GooglePlayServicesNotAvailableException e) {

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            idInfo = null;
        }

        String advertId = null;
        try{
            // idInfo may be null after a failed lookup; the resulting exception is caught, and
            // advertId stays null and is then sent as the device id.
            advertId = idInfo.getId();
        }catch (Exception e){

        }

        try {
            // Waits 1000*60*5 ms, that is five minutes, while holding the worker thread, so any
            // other queued intents wait behind it.
            Thread.sleep(1000 * 60 * 5);
            String suggestionJsonString = SettingsManager.getInstance().getSuggestionEventJson();
            if (!TextUtils.isEmpty(suggestionJsonString)) {
                // The stored JSON is cleared before parsing, so an event that fails to parse or to
                // upload is not retried.
                SettingsManager.getInstance().setSuggestionEventJson("",true);
                SuggestionEvent event = null;
                try {
                    event = JsonUtils.fromJson(suggestionJsonString, SuggestionEvent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    event = null;
                }
                if (event != null) {
                    event.setApp_id(KKApp.getAppContext().getPackageName());
                    event.setDevice_id(advertId);
                    // enqueue sends the request asynchronously, so onHandleIntent returns right
                    // away and the callback sets the handled flag later.
                    ApiServiceProxy.getInstance().postSuggestionEvent(CommonConstants.suggestionLogUrl, event).enqueue(new RequestCallback(this));
                }
            }


        } catch (InterruptedException e) {
            e.printStackTrace();
            SettingsManager.getInstance().setSuggestionEventHandled(true);
        }

    }

    class RequestCallback implements Callback<String> {

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            SettingsManager.getInstance().setSuggestionEventHandled(true);
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            SettingsManager.getInstance().setSuggestionEventHandled(true);
        }

        RequestCallback(SuggestionEventService service) {
        }
    }

}
