package com.norvara.browser.bean;

import java.util.List;

/**
 * The server's list of config files: the request's cv echoed, and each file's name, MD5 and address.
 */
public class UpdateConfigInfo {
    private String cv;
    private List<UpdateConfigDataInfo> data;

    public String getCv() {
        return cv;
    }

    public List<UpdateConfigDataInfo> getData() {
        return data;
    }
}
