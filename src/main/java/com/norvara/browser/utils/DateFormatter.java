package com.norvara.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows a time in milliseconds as date and time. */
public class DateFormatter {

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }
}
