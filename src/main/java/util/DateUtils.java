package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    // The date-time format of the AMS messages, e.g. "2024-05-01 13:45:30".
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static Date toDate(String dateTime) throws ParseException {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(dateTime);
    }
}
