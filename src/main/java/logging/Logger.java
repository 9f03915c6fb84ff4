/*
 * Static entry points hand out small Tag objects, which pass each call straight to
 * android.util.Log at the level the method sets. debug and d log at debug level; log and logFormat
 * at info; warn at warning; and error, e and exception at error.
 */
package logging;

import android.util.Log;

/**
 * Logs to logcat under a tag: Logger.tag("X").debug("...").
 */
public final class Logger {

    private Logger() {
    }

    /**
     * tag and forTag do the same thing, and each call creates a new Tag.
     */
    public static Tag tag(String tag) {
        return new Tag(tag);
    }

    public static Tag forTag(String tag) {
        return new Tag(tag);
    }

    /**
     * Always logs under the fixed tag "App".
     */
    public static void error(Throwable t, String message) {
        Log.e("App", message, t);
    }

    /** The log calls under one tag. */
    public static final class Tag {

        private final String tag;

        private Tag(String tag) {
            this.tag = tag;
        }

        public void debug(String message) {
            Log.d(tag, message);
        }

        public void debug(String format, Object... args) {
            // Formats with String.format in the default locale, and the formatting runs even when
            // debug output is filtered.
            Log.d(tag, String.format(format, args));
        }

        public void d(String message) {
            Log.d(tag, message);
        }

        public void log(String message) {
            Log.i(tag, message);
        }

        public void logFormat(String format, Object... args) {
            Log.i(tag, String.format(format, args));
        }

        public void warn(String message) {
            Log.w(tag, message);
        }

        public void error(String message) {
            Log.e(tag, message);
        }

        public void e(String message) {
            Log.e(tag, message);
        }

        public void error(Throwable t, String message) {
            Log.e(tag, message, t);
        }

        public void exception(Throwable t, String message) {
            Log.e(tag, message, t);
        }
    }
}
