/*
 * Holds three boolean flags, each with a plain getter and setter and no logic linking them, so
 * every flag reads false until its setter runs.
 */
package com.norvara.browser.kklibrary.bean;

public class ApplicationTagBean {
    private boolean adLoadBackHome;
    private boolean adLocationHome;
    private boolean presetSystemNewsData;

    /**
     * The boolean getters use the is-prefix, so JavaBean-style property names come out as
     * adLoadBackHome, adLocationHome and presetSystemNewsData.
     */
    public boolean isAdLoadBackHome() {
        return this.adLoadBackHome;
    }

    public boolean isAdLocationHome() {
        return this.adLocationHome;
    }

    public boolean isPresetSystemNewsData() {
        return this.presetSystemNewsData;
    }

    public void setAdLoadBackHome(boolean adLoadBackHome) {
        this.adLoadBackHome = adLoadBackHome;
    }

    public void setAdLocationHome(boolean adLocationHome) {
        this.adLocationHome = adLocationHome;
    }

    public void setPresetSystemNewsData(boolean presetSystemNewsData) {
        this.presetSystemNewsData = presetSystemNewsData;
    }
}
