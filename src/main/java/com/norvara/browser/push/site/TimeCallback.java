/*
 * Single-method callback that receives one long time value.
 */
package com.norvara.browser.push.site;

public interface TimeCallback {
    void onTime(long time);
}
