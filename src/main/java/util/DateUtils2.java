/*
 * Converts between the server's "yyyy-MM-dd" text, epoch milliseconds, Calendar, Date and
 * CalendarDay, and builds Monday-to-Sunday week ranges. Server formats use Locale.US, while titles
 * shown to the user use the device locale. Each call makes its own SimpleDateFormat. On bad input
 * most parsers return 0 or null, or echo the text back; only parseWeekRange throws.
 */
package util;

import android.util.Pair;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Ranges are pairs of epoch milliseconds (first and last millisecond, inclusive) of a
 * week that starts on Monday, in the device's time zone.
 */
public final class DateUtils2 {

    /**
     * Seven 24-hour days in milliseconds. A range ends at start + WEEK - 1, so its last
     * millisecond stays inside the week.
     */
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
        // Moves back one week before weekOf snaps to that week's Monday.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        return weekOf(calendar);
    }

    /** The seven days from a week's first day, given as "yyyy-MM-dd". */
    public static Pair<Long, Long> parseWeekRange(String weekStart) {
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(weekStart).getTime();
            return new Pair<>(start, start + WEEK - 1);
        } catch (ParseException e) {
            // Unlike the other parsers this one throws. isCurrentWeek checks the text with the
            // same pattern first, so it never gets here.
            throw new IllegalArgumentException("not a date: " + weekStart, e);
        }
    }

    /** A date and time as the server writes it ("yyyy-MM-dd HH:mm:ss", ISO "T" form, or a day); 0 when unreadable. */
    public static long toMillis(String date) {
        if (date == null) return 0;
        // The ISO form's 'T' becomes a space, so the same patterns read both forms.
        String text = date.replace('T', ' ');
        // The longest pattern comes first because parse reads from the start and ignores leftover
        // text. Trying "yyyy-MM-dd" first would accept a full date-time and drop its time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** Today as the server writes a day, "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A day's tab title, e.g. "seg 16/12". */
    public static String format(long timestamp) {
        // Uses the device locale, so weekday names follow the user's language.
        return new SimpleDateFormat("EEE dd/MM", Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formatWeekday(long timestamp) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(timestamp));
    }

    /** The weekday of a "yyyy-MM-dd" day; the text as it is when it is no such day. */
    public static String formatWeekdayText(String day) {
        Long time = parseDay(day);
        return time == null ? day : formatWeekday(time);
    }

    public static String formatDateText(String day) {
        Long time = parseDay(day);
        return time == null ? day : formatDate(time);
    }

    public static boolean isToday(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Compares local calendar days as text, so any two times on the same day in the device's
        // zone match.
        return format.format(new Date(timestamp)).equals(format.format(new Date()));
    }

    /** Whether now falls in the seven days from that "yyyy-MM-dd" week start. */
    public static boolean isCurrentWeek(String weekStart) {
        // Bad or null text returns false here, before parseWeekRange could throw.
        if (parseDay(weekStart) == null) return false;
        Pair<Long, Long> week = parseWeekRange(weekStart);
        long now = System.currentTimeMillis();
        return now >= week.first && now <= week.second;
    }

    private static Long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** A day as the server writes it: "yyyy-MM-dd". */
    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String calendarToString(Calendar calendar) {
        return dateToString(calendar.getTime());
    }

    public static String calendarDayToString(CalendarDay day) {
        return dateToString(toDate(day));
    }

    /** The first day of a month; month is 1-based. */
    public static Date dateFor(int year, int month) {
        return toDate(CalendarDay.from(year, month, 1));
    }

    public static Date toDate(CalendarDay day) {
        return toCalendar(day).getTime();
    }

    public static Calendar toCalendar(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight of that day.
        calendar.clear();
        // CalendarDay months are 1-based and Calendar's are 0-based, hence the - 1; toCalendarDay
        // adds it back.
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return calendar;
    }

    /** The day of a "yyyy-MM-dd" text, or null when it is not one. */
    public static CalendarDay toCalendarDay(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** A day's title, such as "terça-feira, 16 de dezembro"; the text itself when it is not a day. */
    public static String formatDayTitle(String day) {
        CalendarDay calendarDay = toCalendarDay(day);
        return calendarDay == null ? day
                : new SimpleDateFormat("EEEE, d 'de' MMMM", Locale.getDefault()).format(toDate(calendarDay));
    }

    /** The day of the month of a time. */
    public static String formatDay(long timestamp) {
        return new SimpleDateFormat("d", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (day + 5) % 7 gives 0 for Monday (2) and 6
     * for Sunday (1). Going back that many days and zeroing the time gives Monday's local
     * midnight.
     */
    private static Pair<Long, Long> weekOf(Calendar calendar) {
        // Days since Monday: Monday 0 ... Sunday 6.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // The end is inclusive: the millisecond before the next Monday, counted as seven 24-hour
        // days.
        return new Pair<>(start, start + WEEK - 1);
    }
}
