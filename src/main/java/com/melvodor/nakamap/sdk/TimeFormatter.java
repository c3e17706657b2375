package com.melvodor.nakamap.sdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short display of a time in the list rows: "HH:mm" today, "M/d" earlier this year, "yyyy/M/d"
 * before that, in the device's time zone.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** The time (epoch milliseconds) for display; "" for 0 (no time). */
    public static String format(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy/M/d";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "M/d";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
