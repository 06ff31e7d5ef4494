package com.norvara.browser.bean;

/**
 * A page script from the downloaded config ("kk-injectList"): its folder (extName), the host it is for ("common"
 * for all), its file (hook) and the load timings it runs at ("1" load, "2", "3" navigate, "4" finish).
 */
public class JsInfo {
    private String extName;
    private String host;
    private String hook;
    private String injectTiming;

    public String getExtName() {
        return extName;
    }

    public String getHost() {
        return host;
    }

    public String getHook() {
        return hook;
    }

    public String getInjectTiming() {
        return injectTiming;
    }
}
