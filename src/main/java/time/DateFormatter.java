package time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import util.DateUtils;

public final class DateFormatter {
    private DateFormatter() {
    }

    /**
     * Shortens an AMS date-time to what an alarm card shows: "2024-05-01 13:45:30" gives
     * "05-01 13:45:30". Text that does not parse is shown as it came.
     */
    public static String formatDateTime(String dateTime) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(DateUtils.toDate(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
