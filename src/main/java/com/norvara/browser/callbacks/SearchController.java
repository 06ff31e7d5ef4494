package com.norvara.browser.callbacks;

public interface SearchController {

    void onStatus(int id, String data, boolean enabled);
}
