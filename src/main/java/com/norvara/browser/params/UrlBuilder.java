/*
 * Static helpers that build request URLs by string concatenation. Base URLs from CommonConstants
 * get device, locale, version and system values appended as name=value pairs, each value passed
 * through urlEncode first. The join helpers add a pair with no separator, while appendParam puts
 * '&' before it, so the result is well formed only if the base already ends with the right
 * separator. The class also marks a notice setting as shown and sends a download report through
 * ApiServiceProxy.
 */
package com.norvara.browser.params;

import com.norvara.browser.KKApp;
import com.norvara.browser.common.net.CommonConstants;
import com.norvara.browser.device.info.DeviceInfo;
import com.norvara.browser.kklibrary.bean.base.Result;
import com.norvara.browser.kklibrary.network.ResultCallback;
import com.norvara.browser.kklibrary.network.api.ApiServiceProxy;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.kklibrary.utils.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class UrlBuilder {
    public static void setNoticeShown() {
        boolean shown = SettingsManager.getInstance().isNoticeShown();
        if (shown) {
        }
        // Always stores true; the value read above does not change the result.
        SettingsManager.getInstance().setNoticeShown(true);
    }

    public static void submitRequest(int type, String url, String header, String disposition,
                                     String mimetype, long length, final String referer,
                                     final String page) {
        // Enqueued asynchronously, and both callbacks are empty, so the outcome of the report is
        // discarded.
        ApiServiceProxy.getInstance().reportDownload(type, url, header, disposition,
                mimetype, length, referer, page).enqueue(new ResultCallback<String>() {
            @Override
            public void handleResult(String result, Call<Result<String>> call,
                                     Response<Result<String>> response) {
            }

            @Override
            public void handleError(Call<Result<String>> call, Throwable t) {
            }
        });
    }


    /**
     * 拼接通用请求参数
     */
    public static String buildPrimaryParams() {
        String url = CommonConstants.primaryUrl;

        String mpValue = UrlBuilder.urlEncode("a");
        String mcc = UrlBuilder.urlEncode(DeviceInfo.getMcc(KKApp.getInstance()));
        String lan = UrlBuilder.urlEncode(DeviceInfo.getLanguage());

        // joinParam adds no separator, so a base ending in '?' becomes '...?mp=a', then gets
        // '&c=<mcc>&lan=<language>'.
        url = UrlBuilder.joinParam(url, "mp", mpValue);
        url = UrlBuilder.appendParam(url, "c", mcc);
        url = UrlBuilder.appendParam(url, "lan", lan);
        return url;
    }

    /**
     * 拼接Android 专用的请求参数
     */
    public static String buildAndroidParams() {
        String url = CommonConstants.androidUrl;
        String mpValue = UrlBuilder.urlEncode("android");

        String ver = UrlBuilder.urlEncode(DeviceInfo.getVersionName(KKApp.getInstance()));
        String mmod = UrlBuilder.urlEncode(DeviceInfo.getModel());
        String os = UrlBuilder.urlEncode(DeviceInfo.getOsVersion());
        String mid = UrlBuilder.urlEncode(SystemInfo.getDeviceId(KKApp.getInstance()));
        String lan = UrlBuilder.urlEncode(DeviceInfo.getLanguage());
        String area = UrlBuilder.urlEncode(DeviceInfo.getArea());
        String mcc = UrlBuilder.urlEncode(DeviceInfo.getMcc(KKApp.getInstance()));
        String vercode = UrlBuilder.urlEncode(String.valueOf(SystemInfo.getVersionCode()));
        // ncs is "1" when the setting is on and "0" otherwise.
        String ncs = SettingsManager.getInstance().isNcsEnabled() ? UrlBuilder.urlEncode("1") : UrlBuilder.urlEncode("0");
        // A random value from 0 to 49999, drawn again on each call, so two otherwise equal URLs
        // usually differ.
        String cv = UrlBuilder.urlEncode(String.valueOf(new Random().nextInt(50000)));

        // Unlike the primary builder, the first pair here goes through appendParam, so androidUrl
        // is followed by '&mp=android'.
        url = UrlBuilder.appendParam(url, "mp", mpValue);

        url = UrlBuilder.appendParam(url, "ver", ver);
        url = UrlBuilder.appendParam(url, "mmod", mmod);
        url = UrlBuilder.appendParam(url, "os", os);
        url = UrlBuilder.appendParam(url, "mid", mid);

        url = UrlBuilder.appendParam(url, "lan", lan);
        url = UrlBuilder.appendParam(url, "area", area);
        url = UrlBuilder.appendParam(url, "mcc", mcc);

        url = UrlBuilder.appendParam(url, "vercode", vercode);
        url = UrlBuilder.appendParam(url, "ncs", ncs);
        url = UrlBuilder.appendParam(url, "cv", cv);

        return url;
    }

    /**
     * 拼接备用通用请求参数
     */
    public static String buildFallbackParams() {
        String url = CommonConstants.backupUrl;

        String mpValue = UrlBuilder.urlEncode("a");
        String mcc = UrlBuilder.urlEncode(DeviceInfo.getMcc(KKApp.getInstance()));
        String lan = UrlBuilder.urlEncode(DeviceInfo.getLanguage());

        // Same layout as buildPrimaryParams; only the base is backupUrl.
        url = UrlBuilder.joinParam(url, "mp", mpValue);
        url = UrlBuilder.appendParam(url, "c", mcc);
        url = UrlBuilder.appendParam(url, "lan", lan);
        return url;
    }

    public static String appendCommonParams(String url) {
        // Adds ver, os, mmod and mid through appendDeviceParams.
        url = appendDeviceParams(url, false);
        return url;
    }

    /**
     * Appends four '&'-separated pairs: app version name, OS version, model and device id, each
     * URL-encoded.
     */
    public static String appendDeviceParams(String url, boolean isMoble) {
        String ver = UrlBuilder.urlEncode(DeviceInfo.getVersionName(KKApp.getInstance()));
        String os = UrlBuilder.urlEncode(DeviceInfo.getOsVersion());
        String mmod = UrlBuilder.urlEncode(DeviceInfo.getModel());

        url = UrlBuilder.appendParam(url, "ver", ver);
        url = UrlBuilder.appendParam(url, "os", os);
        url = UrlBuilder.appendParam(url, "mmod", mmod);
        url = UrlBuilder.appendParam(url, "mid", UrlBuilder.urlEncode(SystemInfo.getDeviceId(KKApp.getInstance())));
        return url;
    }

    public static String appendSystemParams(String url) {
        // Each system value is turned into a string where needed, encoded, and appended as one of
        // eight '&' pairs in a fixed order.
        String cpu = UrlBuilder.urlEncode(String.valueOf(SystemInfo.getCpuInfo()));
        String mem = UrlBuilder.urlEncode(SystemInfo.getMemoryInfo(KKApp.getInstance()));
        String sd = UrlBuilder.urlEncode(SystemInfo.getSdCardInfo());
        String sr = UrlBuilder.urlEncode(String.valueOf(SystemInfo.getScreenResolution()));
        String bro = UrlBuilder.urlEncode(String.valueOf(SystemInfo.getBrowserFlag(KKApp.getInstance())));
        String mk = UrlBuilder.urlEncode(String.valueOf(SystemInfo.getMkValue(KKApp.getInstance())));
        String safe = UrlBuilder.urlEncode(String.valueOf(SystemInfo.getSafeFlag(KKApp.getInstance())));
        String dbr = UrlBuilder.urlEncode(String.valueOf(SystemInfo.getDefaultBrowserFlag(KKApp.getInstance())));

        url = UrlBuilder.appendParam(url, "cpu", cpu);
        url = UrlBuilder.appendParam(url, "mem", mem);
        url = UrlBuilder.appendParam(url, "sd", sd);
        url = UrlBuilder.appendParam(url, "sr", sr);
        url = UrlBuilder.appendParam(url, "bro", bro);
        url = UrlBuilder.appendParam(url, "mk", mk);
        url = UrlBuilder.appendParam(url, "safe", safe);
        url = UrlBuilder.appendParam(url, "dbr", dbr);
        return url;
    }

    public static String appendHashParam(String url, String name, String value) {
        // Adds a fragment rather than a query pair, and inserts the value without encoding.
        return url + "#" + name + "=" + value;
    }

    public static String joinParam(String url, String name, String value) {
        // Plain concatenation with no separator and no encoding, so callers must encode values
        // beforehand.
        return url + name + "=" + value;
    }

    public static String appendParam(String url, String name, String value) {
        // Always puts '&' before the pair and never '?', so the URL must already contain its query
        // start.
        return url + "&" + name + "=" + value;
    }

    public static String joinQueryParam(String url, String name, String value) {
        return url + name + "=" + value;
    }

    public static String urlEncode(String url) {
        try {
            // Form encoding: spaces become '+' and reserved characters become %XX, so "en US"
            // becomes "en+US".
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // If UTF-8 were reported as unsupported, the input would come back unencoded.
        return url;
    }
}
