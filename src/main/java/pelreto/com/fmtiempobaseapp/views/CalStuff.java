/*
 * Reads the display name of every calendar on the device into the public calendars list, which
 * LoadCalendars rebuilds on each call.
 */
package pelreto.com.fmtiempobaseapp.views;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's calendars, read from CalendarContract.
 */
public class CalStuff {
    private Context context;
    public List<String> calendars = new ArrayList<>();

    public CalStuff(Context context) {
        this.context = context;
    }

    public void LoadCalendars() {
        // Cleared first so each load replaces the list instead of appending to it.
        calendars.clear();
        try {
            Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                // Names are added in the order the provider returns them, duplicates included.
                calendars.add(cursor.getString(0));
            }
            cursor.close();
        } catch (SecurityException e) {
            // calendar permission not granted
            e.printStackTrace();
        }
    }
}
