/*
 * Converts a date and time string pair to epoch milliseconds with SimpleDateFormat. It then either
 * looks up an event by title and exact start and end, or inserts one, through the calendar content
 * provider. Both calls need the matching calendar permission at run time, which EventManager asks
 * MainActivity to request.
 */
package com.galdetia.doraemon.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes events of the device calendar through CalendarContract. Dates are "yyyy/MM/dd"
 * and times "HH:mm", taken in the default time zone.
 */
public class CalendarHelper {

    /**
     * True when an event with this title starts and ends at exactly these times. The description
     * is not compared.
     */
    public boolean isEventAvailable(Context context, String title, String description, String date, String start, String end) {
        // Start and end are compared as millisecond strings, so an event that starts even one
        // minute off does not match. No column other than _ID is read.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ? AND " + CalendarContract.Events.DTEND + " = ?",
                new String[]{title, String.valueOf(toMillis(date, start)), String.valueOf(toMillis(date, end))},
                null);
        // A null cursor, which a provider may return, is treated as no match.
        if (cursor == null) {
            return false;
        }
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Writes the event into the first calendar the provider lists, or calendar 1 when it lists
     * none. Throws when the provider does not take it.
     */
    public void insertEvent(Context context, String title, String description, String date, String start, String end) {
        ContentResolver resolver = context.getContentResolver();
        // Fallback id, used only when the calendars query returns no cursor or no row.
        long calendarId = 1;
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 0 is _ID, the only column in the projection.
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, toMillis(date, start));
        values.put(CalendarContract.Events.DTEND, toMillis(date, end));
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // The event time zone is the default zone, the same one toMillis parses in, so the stored
        // times keep their wall-clock meaning.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (resolver.insert(CalendarContract.Events.CONTENT_URI, values) == null) {
            throw new IllegalStateException("calendar event not inserted: " + title);
        }
    }

    private long toMillis(String date, String time) {
        try {
            // A new SimpleDateFormat is made on each call. Text that fits the "yyyy/MM/dd HH:mm"
            // pattern gives milliseconds in the default zone. Text that cannot be read throws
            // ParseException, which is rethrown unchecked so callers need no try.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).parse(date + " " + time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
