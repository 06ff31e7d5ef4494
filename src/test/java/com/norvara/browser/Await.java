package com.norvara.browser;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Runs the main looper, with real time passing for the background threads, until a value shows up. */
public class Await {
    public static <T> T until(Supplier<T> value) {
        for (int i = 0; i < 100; i++) {
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return value.get();
    }
}
