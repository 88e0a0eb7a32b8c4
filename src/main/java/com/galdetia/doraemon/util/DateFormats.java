/*
 * Formats and parses dates with SimpleDateFormat patterns in the default locale, and CalendarDay
 * uses the day pattern to label each cell's date.
 */
package com.galdetia.doraemon.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns and the formatting and parsing done with them.
 */
public class DateFormats {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * A calendar day's date.
     */
    public static final String DATETIME_FORMAT_CALENDAR_DAY = "yyyy/MM/dd";
    /**
     * A calendar month's key.
     */
    public static final String DATETIME_FORMAT_CALENDAR_MONTH = "yyyy/MM";

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is built on every call because instances aren't thread-safe and
        // must not be shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Text that does not match the pattern throws IllegalArgumentException.
     */
    public static Date parse(String text, String pattern) {
        try {
            // The parse is lenient by default, so trailing text is ignored and out-of-range fields
            // roll over.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
