/*
 * Mutable event holding a boolean value and a string key. The constructor sets both, and the
 * setters can replace either one later.
 */
package com.norvara.browser.kklibrary.bean.events;

public class SPConfigChangedEvent {

    private boolean value;
    /**
     * Stored as passed, so null is accepted and returned unchanged.
     */
    private String ConfigDefineValue;


    public SPConfigChangedEvent(boolean value, String configDefineValue) {
        this.value = value;
        ConfigDefineValue = configDefineValue;
    }

    public String getConfigDefineValue() {
        return ConfigDefineValue;
    }

    public boolean isValue() {
        return value;
    }

    public void setConfigDefineValue(String configDefineValue) {
        ConfigDefineValue = configDefineValue;
    }

    public void setValue(boolean value) {

        this.value = value;
    }
}
