package com.norvara.browser.kklibrary.bean;

/**
 * The search-suggestion usage record that is posted to the suggestion provider's log, with this app and device.
 */
public class SuggestionEvent {
    private String app_id;
    private String device_id;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
