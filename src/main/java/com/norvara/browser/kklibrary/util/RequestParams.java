package com.norvara.browser.kklibrary.util;

import android.content.Context;

import com.norvara.browser.device.info.DeviceInfo;
import com.norvara.browser.kklibrary.utils.SystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters that tell the app server which app and device ask (version, version code, language).
 */
public class RequestParams {

    public static Map<String, String> build(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", DeviceInfo.getVersionName(context));
        params.put("vercode", String.valueOf(SystemInfo.getVersionCode()));
        params.put("lan", DeviceInfo.getLanguage());
        return params;
    }
}
