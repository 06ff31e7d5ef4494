/*
 * Hands out request codes from a single lazily created shared instance, so every caller draws from
 * one rotating counter.
 */
package com.norvara.browser.push;

public class RequestCodeGenerator {
    private static RequestCodeGenerator instance;

    private int counter;

    /**
     * The instance is checked once without the lock and again inside it, so only the first callers
     * take the lock.
     */
    public static RequestCodeGenerator getInstance() {
        if (instance == null) {
            synchronized (RequestCodeGenerator.class) {
                if (instance == null) {
                    instance = new RequestCodeGenerator();
                }
            }
        }
        return instance;
    }

    // cycles through 200..299
    public int nextRequestCode() {
        // The counter is reduced to 0..99 right after the increment, so it never overflows. The
        // first call returns 201, and a call after 99 wraps to 0 and returns 200.
        counter++;
        counter = counter % 100;
        return 200 + counter;
    }
}
