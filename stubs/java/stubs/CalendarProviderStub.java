package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device calendar: registered under CalendarContract.AUTHORITY, it holds one
 * calendar (id 1) and the events inserted into it, in memory, for as long as the instance lives.
 *
 * Supported, as util.CalendarHelper uses them:
 * - query Calendars.CONTENT_URI (selection ignored): the one calendar, columns as projected (_ID);
 * - query Events.CONTENT_URI with no selection, or a selection of "COLUMN = ?" terms joined by
 *   " AND " (one selectionArgs entry per term, compared with the stored value as text);
 * - insert into Events.CONTENT_URI: stores the values under a new _ID and returns its uri.
 * Anything else (update, delete, other uris) changes nothing.
 */
public class CalendarProviderStub extends ContentProvider {

    private final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike the platform calendar provider, a null projection makes this MatrixCursor throw
        // instead of giving all columns, and sortOrder is ignored, so events keep insertion order.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(CalendarContract.Calendars.CONTENT_URI)) {
            ContentValues calendar = new ContentValues();
            calendar.put(CalendarContract.Calendars._ID, 1L);
            addRow(cursor, projection, calendar);
        } else if (uri.equals(CalendarContract.Events.CONTENT_URI)) {
            String[] terms = selection == null ? new String[0] : selection.split(" AND ");
            for (ContentValues event : events) {
                boolean matches = true;
                for (int i = 0; i < terms.length; i++) {
                    String column = terms[i].replace("= ?", "").trim();
                    matches &= selectionArgs[i].equals(event.getAsString(column));
                }
                if (matches) {
                    addRow(cursor, projection, event);
                }
            }
        }
        return cursor;
    }

    private void addRow(MatrixCursor cursor, String[] projection, ContentValues values) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = values.get(projection[i]);
        }
        cursor.addRow(row);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!uri.equals(CalendarContract.Events.CONTENT_URI)) {
            return null;
        }
        // The platform provider refuses an event lacking calendar id, start time or time zone, and
        // checks calendar permissions; this stores any values.
        ContentValues event = new ContentValues(values);
        event.put(CalendarContract.Events._ID, (long) events.size() + 1);
        events.add(event);
        return ContentUris.withAppendedId(uri, events.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
