/*
 * Converts server timestamps to epoch milliseconds, using a fresh UTC SimpleDateFormat per call
 * because that class is not thread-safe.
 */
package com.gartavia.app.helper;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates from the server are ISO-8601 in UTC with milliseconds, e.g. 2015-03-01T10:00:00.000Z.
 */
public class TimeHelper {

    private static final String TAG = TimeHelper.class.getSimpleName();

    /**
     * The Z is a literal. "2015-03-01T10:00:00.000Z" gives 1425204000000, but an offset such as
     * +01:00 or a missing .SSS fails and yields 0.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Epoch milliseconds of isoDate; 0 when it is empty or not in that format.
     */
    public static long getTimestamp(String isoDate) {
        if (TextUtils.isEmpty(isoDate)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Parsing is lenient, so an out-of-range field such as month 13 rolls over instead of
            // failing.
            return format.parse(isoDate).getTime();
        } catch (ParseException ex) {
            Crashlytics.log(Log.WARN, TAG, "getTimestamp(" + isoDate + "): not an ISO date");
            return 0;
        }
    }
}
