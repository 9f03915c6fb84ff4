/*
 * Parses and formats the server's day and time text. Each call makes a fresh SimpleDateFormat in
 * Locale.US, so digits stay ASCII. Parse failures give 0 rather than an exception.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them: days "yyyy-MM-dd", times "HH:mm", in the device's time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date getNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls the month and year over when the day passes the end of the month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Epoch millis of a day's start; 0 when the text is not a day. */
    public static long parseDate(String date) {
        return parseDateTime(date, "00:00");
    }

    /** Epoch millis of a day and time; 0 when the text is not a day and time. */
    public static long parseDateTime(String date, String time) {
        try {
            // A null date turns into the text "null 00:00", which fails to parse and so gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
