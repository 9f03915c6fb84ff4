/*
 * Holds static constants and checks for the school calendar: a weekday formatter for the month
 * grid, the accepted schedule entry type codes, and the rules on which document types may be
 * downloaded or opened.
 */
package constants;

import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Constants shared by the school calendar and its documents.
 */
public final class AppConstants {

  /** The month grid's weekday columns: the weekday's first letter. */
  public static final WeekDayFormatter WEEK_DAY = dayOfWeek -> {
    // Uses a fresh Calendar moved to the requested weekday, so that its date formats as that
    // weekday's short name in the default locale.
    Calendar day = Calendar.getInstance();
    day.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    // Keeps only the first character, upper-cased with the default locale; for example, an English
    // "Mon" gives "M".
    return new SimpleDateFormat("EEE", Locale.getDefault()).format(day.getTime()).substring(0, 1).toUpperCase();
  };

  private AppConstants() {
  }

  /** Schedule entry types: activities (classes), events and other (occurrences). */
  public static final class ScheduleTypes {
    public static final Set<String> VALID = new HashSet<>(Arrays.asList("A", "E", "O"));
  }

  /** Which document types can be saved to the device, and which opened in another app. */
  public static final class FileChecks {

    public static boolean isDownloadable(String type) {
      // String.valueOf turns null into "null", so a null type returns false instead of throwing.
      // Case is ignored, so "PDF" also counts.
      return Arrays.asList("pdf", "jpg", "png").contains(String.valueOf(type).toLowerCase());
    }

    public static boolean isOpenable(String type) {
      // Only PDFs can be opened; equalsIgnoreCase returns false for a null type.
      return "pdf".equalsIgnoreCase(type);
    }
  }
}
