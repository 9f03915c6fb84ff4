/*
 * Alias of Preconditions.checkNotNull: returns the value, or throws NullPointerException on null.
 */
package app.spliterator;

public final class NullChecks {

  public static <T> T requireNonNull(T value) {
    return Preconditions.checkNotNull(value);
  }
}
