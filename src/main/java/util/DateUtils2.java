package util;

import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers. Ranges are pairs of epoch milliseconds (first and last millisecond, inclusive) of a
 * week that starts on Monday, in the device's time zone.
 */
public final class DateUtils2 {

    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private DateUtils2() {
    }

    /** This week. */
    public static Pair<Long, Long> getCurrentRange() {
        return weekOf(Calendar.getInstance());
    }

    /** The week before this one. */
    public static Pair<Long, Long> getPreviousRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        return weekOf(calendar);
    }

    /** The seven days from a week's first day, given as "yyyy-MM-dd". */
    public static Pair<Long, Long> parseWeekRange(String weekStart) {
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(weekStart).getTime();
            return new Pair<>(start, start + WEEK - 1);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + weekStart, e);
        }
    }

    /** A date and time as the server writes it ("yyyy-MM-dd HH:mm:ss", ISO "T" form, or a day); 0 when unreadable. */
    public static long toMillis(String date) {
        if (date == null) return 0;
        String text = date.replace('T', ' ');
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    private static Pair<Long, Long> weekOf(Calendar calendar) {
        // Days since Monday: Monday 0 ... Sunday 6.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        return new Pair<>(start, start + WEEK - 1);
    }
}
