/*
 * Static check for Facebook URLs by host: null or empty input and a null host give false, and
 * because a substring test is used, any host containing the text matches.
 */
package com.norvara.browser.video.share;

import android.text.TextUtils;

import com.norvara.browser.utils.UrlUtils;

public class ShareUrlChecker {
    /**
     * whether the host of the url contains m.facebook.com
     */
    public static boolean isFacebookUrl(String url){
        if(!TextUtils.isEmpty(url)){
            String host = UrlUtils.getHost(url);
            return host != null && host.contains("m.facebook.com");
        }
        return false;
    }
}
