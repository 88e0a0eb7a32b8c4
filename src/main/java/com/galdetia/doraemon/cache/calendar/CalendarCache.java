/*
 * A process-wide map from id to CalendarData sits behind a lazily created singleton. put replaces
 * any earlier entry for the same id. Nothing is ever removed, and getInstance has no locking.
 */
package com.galdetia.doraemon.cache.calendar;

import com.galdetia.doraemon.util.calendar.CalendarData;

import java.util.HashMap;
import java.util.Map;

/**
 * Calendar ranges kept for the life of the process, by id.
 */
public class CalendarCache {

    private static CalendarCache instance;
    private Map<String, CalendarData> calendars = new HashMap<>();

    public static CalendarCache getInstance() {
        if (instance == null) {
            instance = new CalendarCache();
        }
        return instance;
    }

    /**
     * Null when nothing is kept under id.
     */
    public CalendarData get(String id) {
        return calendars.get(id);
    }

    public void put(String id, CalendarData data) {
        calendars.put(id, data);
    }
}
