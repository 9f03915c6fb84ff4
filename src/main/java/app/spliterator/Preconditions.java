/*
 * Null check that returns its argument, so it can be used inline.
 */
package app.spliterator;

public final class Preconditions {

  public static <T> T checkNotNull(T value) {
    if (value == null) {
      throw new NullPointerException();
    }
    return value;
  }
}
