/*
 * Folds a long into an int by XORing its upper 32 bits into its lower 32.
 */
package app.hash;

public final class LongHash {
  public static int hash(long value) {
    return (int)(value ^ value >>> 32L);
  }
}
