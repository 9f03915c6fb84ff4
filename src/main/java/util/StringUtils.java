/*
 * One null-safe check. trim strips spaces and control characters, so "  " counts as no text.
 */
package util;

/**
 * Text checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Whether the text holds anything besides white space. */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
