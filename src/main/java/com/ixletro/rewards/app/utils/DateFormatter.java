/*
 * Formats timestamps with a fixed US locale, so digits and month names do not change with the
 * device language.
 */
package com.ixletro.rewards.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern such as "MM/dd/yyyy".
     */
    public static String format(long time, String pattern) {
        // A new formatter is built on each call, so callers on different threads never share one
        // SimpleDateFormat.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
