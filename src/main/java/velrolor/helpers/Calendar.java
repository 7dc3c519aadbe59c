/*
 * Adds and deletes events in the device calendar through the Android calendar content provider,
 * choosing between two code paths by API level. On API 14 and later it uses the CalendarContract
 * tables. Below that it writes raw column names to whichever legacy provider authority answers a
 * query. Each add and delete first resolves a calendar id into _calId via GetCalenders, and
 * inserts read that field, so the lookup must run before any insert. Results and error messages
 * are appended to a caller-supplied StringBuilder, while the return value tells success.
 */
package velrolor.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Calendar {
    Activity _activity;

    /**
     * Column 0 must stay _id, because getCalendarIcsAndBeyond reads the calendar id from that
     * position.
     */
    public static final String [] EVENT_PROJECTION = new String[] { "_id", "account_name", "calendar_displayName", "ownerAccount"};
    private static final String DEBUG_TAG = "CalendarActivity";
    static Boolean _connected = false;
    /**
     * Calendar id written into each inserted event; -1 means none was found, and GetCalenders
     * refreshes it on every add or delete.
     */
    int _calId = -1;
    /**
     * The expected input is day-month-year, then 24-hour hours and minutes; parsing uses the
     * device's default time zone.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    public Calendar(Activity activity) {
        this._activity = activity;
    }

    /**
     * Converts a formatted date string to epoch milliseconds, returning -1 when it cannot be
     * parsed so addEvent can reject it with a message.
     */
    private long getDateAsLongFromString(String dateTime) {
        long longDate;
        try {
            Date date = df.parse(dateTime);
            longDate = date.getTime();
        } catch (ParseException e) {
            longDate = -1;
        }
        return longDate;
    }

    /**
     * Inserts the event through CalendarContract and appends the new event id, taken from the last
     * segment of the returned URI, to response. A 15-minute alert reminder is added only when
     * alarm is set, and true is returned once the inserts have been made.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean addEventIcsAndBeyond(long startMillis, long endMillis, String title, String location, String description, boolean allDay, boolean alarm, StringBuilder response) {

        ContentResolver cr = _activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.CALENDAR_ID, _calId);
        values.put(CalendarContract.Events.ALL_DAY, allDay);

        // The stored event time zone is fixed to this zone, independent of the zone used to parse
        // the times.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Copenhagen");
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        long eventId = Long.parseLong(uri.getLastPathSegment());
        response.append(eventId);

        // The reminder row needs the id of the inserted event, so it can only be written after the
        // event insert.
        if (alarm)

        // reminders
        {
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.MINUTES, 15);
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        }

        return true;
    }

    /**
     * Updates only the title column of the event with the given id; true means exactly one row
     * changed.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean editEventIcsAndBeyond(long eventId, StringBuilder response) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, "New event title");
        Uri updateUri = null;
        updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        int rows = _activity.getContentResolver().update(updateUri, values, null, null);

    return rows == 1;
    }

    /**
     * Deletes by appending the event id to the events URI and returns the number of rows the
     * provider removed.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int deleteEventIcsAndBeyond(long eventId, StringBuilder response) {
        Uri deleteUri = null;
        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        int rows = _activity.getContentResolver().delete(deleteUri, null, null);
        return rows;
    }


    /**
     * Queries all calendars and returns the _id of the first row, or -1 when there are none. No
     * selection or sort order is given, so the provider decides which calendar comes first.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getCalendarIcsAndBeyond() {
        ContentResolver cr = _activity.getContentResolver();
        // Run query
        Cursor cur = null;
        Uri uri =  CalendarContract.Calendars.CONTENT_URI;

        cur = cr.query(uri, EVENT_PROJECTION, null, null, null);

        if (cur.moveToNext()) {
            int cal_id_column = 0;

            int cal_id_value = (int) cur.getLong(cal_id_column);
            return cal_id_value;
        }

        return -1;
    }



    /**
     * Parses both times with the dd-MM-yyyy HH:mm format; an unparseable string becomes -1 and is
     * rejected by the overload below, which appends an error message to response.
     */
    public boolean addEvent(String title, String location, String description, String startTime, String endTime, Boolean isAllDayEvent, Boolean withAlarm, StringBuilder response) {
        return addEvent(title, location, description, this.getDateAsLongFromString(startTime), this.getDateAsLongFromString(endTime), isAllDayEvent, withAlarm, response);
    }

    /**
     * Returns true with the new event id appended to response, or false with an error message
     * appended. For an all-day event the end time is replaced by the start time before validation,
     * so only the start must be valid.
     */
    public boolean addEvent(String title, String location, String description, long startTime, long endTime, Boolean isAllDayEvent, Boolean withAlarm, StringBuilder response) {
        if (! this.GetCalenders()) {
            response.append("Could not get a handle to the calendar");
            return false;
        }

        boolean allDayEvent = false;

        if (isAllDayEvent) {
            allDayEvent = true;
            endTime = startTime;
        }

        if (startTime == -1 || endTime == -1) {
            response.append("Wrong start or end time in parameters");
            return false;
        }

        // HONEYCOMB_MR2 is API 13, so API 14 and later take the CalendarContract path and the
        // legacy code below runs only on older devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
            return addEventIcsAndBeyond(startTime, endTime, title, location, description, allDayEvent, withAlarm, response);


        // Legacy providers have no public column constants, so raw column names are used here.
        ContentValues values = new ContentValues();
        values.put("calendar_id", _calId);
        values.put("title", title);
        if (Helpers.isSet(description))
            values.put("description", description);
        values.put("eventLocation", location);

        if (isAllDayEvent) {
            if (startTime == -1) {
                response.append("Ugyldigt start tidspunkt - kunne ikke tilføjes til kalenderen");
                return false;
            }
            values.put("dtstart", startTime);
            values.put("dtend", startTime);
        }
        else {
            if (startTime == -1 || endTime == -1) {
                response.append("Ugyldigt start eller slut tidspunkt - kunne ikke tilføjes til kalenderen");
                return false;
            }
            values.put("dtstart", startTime);
            values.put("dtend", endTime);
        }

        values.put("allDay", allDayEvent ? 1 : 0);
        values.put("eventStatus", 1);
        values.put("visibility", 0);
        values.put("transparency", 0);
        if (withAlarm) {
            values.put("hasAlarm", 1);
        }
        else {
            values.put("hasAlarm", 0);
        }
        Uri uriSaved = Uri.parse(getCalendarUriBase() + "events");
        uriSaved = _activity.getContentResolver().insert(uriSaved, values);

        // The new event id is the last path segment of the returned URI; a path ending in
        // /events/42 appends 42.
        String uriAsString = uriSaved.getPath();
        int startIndex = uriAsString.lastIndexOf('/');
        String id = uriAsString.substring(startIndex+1);
        response.append(id);

        return true;
    }



    /**
     * Deletes the event with the given id and returns the number of rows deleted, choosing the
     * provider path by API level the same way addEvent does.
     */
    public int delEntry(int entry_ID) {
        this.GetCalenders();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
            return deleteEventIcsAndBeyond(entry_ID, new StringBuilder());

        int iNumRowsDeleted = 0;

        Uri eventUri = ContentUris
                .withAppendedId(Uri.parse(getCalendarUriBase() + "events"), entry_ID);
        iNumRowsDeleted = _activity.getContentResolver().delete(eventUri, null, null);

        Log.i(DEBUG_TAG, "Deleted " + iNumRowsDeleted + " calendar entry.");

        return iNumRowsDeleted;
    }

    /**
     * Finds a calendar id, stores it in _calId and returns whether one was found. On API 14 and
     * later it takes the first calendar row. On older devices it lists calendars with selected=1
     * and takes the first row whose name is not null.
     */
    private boolean GetCalenders() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            this._calId = getCalendarIcsAndBeyond();
            return _calId == -1 ? false : true;
        }

        String[] l_projection = new String[] {"_id", "name"};

        Cursor l_managedCursor =
                this.getCalendarManagedCursor(l_projection,"selected=1","calendars");
        // moveToFirst returns false for an empty result, which is handled the same as having no
        // cursor.
        if (l_managedCursor != null && l_managedCursor.moveToFirst()) {
            String calName;
            String calID;

            int l_nameColumn =
                    l_managedCursor.getColumnIndex("name");
            int l_idColumn =
                    l_managedCursor.getColumnIndex("_id");

            Log.i(DEBUG_TAG, "Listing Selected Calendars Only");

            do {
                calName = l_managedCursor.getString(l_nameColumn);
                calID = l_managedCursor.getString(l_idColumn);
                Log.i(DEBUG_TAG, "Found Calendar '" + calName + "' " +
                        "(ID=" + calID + ")");
                if (calName != null) {
                    _calId = Integer.parseInt(calID);
                    return true;
                }
            } while(l_managedCursor.moveToNext());

            return false;
        }
        else {
            Log.i(DEBUG_TAG, "No Calendars");
        }
        return false;

    }


    private Cursor getCalendarManagedCursor(String[] p_projection, String p_selection, String p_path) {
        Uri l_path1 = Uri.parse("content://calendar/" + p_path);
        Cursor l_result = null;
        try {
            l_result =
                    _activity.managedQuery(l_path1,
                            p_projection,p_selection,null,null);
        } catch (IllegalArgumentException e) {
            String l_libMsg = "Failed " +
                    "to get provider at [" +
                    l_path1.toString() + "]";
            Log.w(DEBUG_TAG, l_libMsg);
            l_result = null;
        }
        // The second authority is tried only when the first gave no cursor, so the first working
        // provider wins.
        if (l_result == null) {
            Uri l_path2 = Uri.parse("content://com.android." +
                    "calendar/" + p_path);
            try {
                l_result =
                        _activity.managedQuery(l_path2,
                                p_projection,p_selection,null,null);
            } catch (IllegalArgumentException e) {
                String l_libMsg = "Failed " +
                        "to get provider at [" +
                        l_path2.toString() + "]";
                Log.w(DEBUG_TAG, l_libMsg);
                l_result = null;
            }
        }
        return l_result;
    }

    /**
     * Probes the same two authorities as getCalendarManagedCursor. It returns the base URI, with a
     * trailing slash, of the first one whose calendars query gives a cursor, or null when neither
     * does. Any exception from a query is swallowed and counted as a failure.
     */
    private String getCalendarUriBase() {
        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = _activity.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars =
                    Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = _activity.managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }
        return calendarUriBase;
    }
}
