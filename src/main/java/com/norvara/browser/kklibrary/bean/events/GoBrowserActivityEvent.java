/*
 * Immutable event pairing an integer type with a long delay, both fixed by the constructor and
 * exposed through getters.
 */
package com.norvara.browser.kklibrary.bean.events;

public class GoBrowserActivityEvent {

    private int type;
    private long delay;

    public GoBrowserActivityEvent(int type, long delay) {
        this.delay = delay;
        this.type = type;
    }

    public long getDelay() {
        return delay;
    }

    public int getType() {
        return type;
    }
}
