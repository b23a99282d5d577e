/*
 * Turns dates into short relative labels or a full localized date and time, taking the relative
 * words from the app's string resources. toShortFriendlyString compares the date with today's
 * local midnight shifted by whole days. ISO_DATE_FORMAT is also the pattern GsonHelper uses for
 * JSON dates.
 */
package com.xf.erich.prep.utilities;

import com.xf.erich.prep.App;
import com.xf.erich.prep.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    public static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Milliseconds in one day, 86,400,000; the shifts below assume every day has this length.
     */
    public static final int ONE_DAY = 1000 * 60 * 60 * 24;

    public static String toShortFriendlyString(Date date) {
        // Truncating the current time to today's midnight gives the base for every range.
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        ca.set(Calendar.MILLISECOND, 0);
        DateFormat fmt;
        // Checks run from latest to earliest. After midnight plus three days a short date is
        // shown, then the day after tomorrow, tomorrow, a time only for later today, yesterday and
        // the day before yesterday; anything older gets a short date. Comparisons are strict, so
        // exactly midnight today counts as yesterday.
        if (date.after(new Date(ca.getTime().getTime() + 3 * ONE_DAY)))
            fmt = DateFormat.getDateInstance(DateFormat.SHORT);
        else if (date.after(new Date(ca.getTime().getTime() + 2 * ONE_DAY))) {
            return App.getContext().getString(R.string.the_day_after_tomorrow);
        } else if (date.after(new Date(ca.getTime().getTime() + ONE_DAY))) {
            return App.getContext().getString(R.string.tomorrow);
        } else if (date.after(ca.getTime())) {
            fmt = DateFormat.getTimeInstance(DateFormat.SHORT);
        } else if (date.after(new Date(ca.getTime().getTime() - ONE_DAY))) {
            return App.getContext().getString(R.string.yesterday);
        } else if (date.after(new Date(ca.getTime().getTime() - 2 * ONE_DAY))) {
            return App.getContext().getString(R.string.the_day_before_yesterday);
        } else {
            fmt = DateFormat.getDateInstance(DateFormat.SHORT);
        }

        return fmt.format(date);
    }

    public static String toLongFriendlyString(Date date) {
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
        return fmt.format(date);
    }

}
